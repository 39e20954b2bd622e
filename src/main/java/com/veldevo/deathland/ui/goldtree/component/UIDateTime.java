/*
 * Shows a duration in seconds as days, hours, minutes and seconds, using eight digit images and
 * four unit images in a horizontal panel, and can count that duration down. onXmlPropertiesSet
 * builds the images once and wires them into parentPanel. setTime arms the HotTimer, and
 * setTimeTexture splits a value into two digits per field. updateTimeTexture retextures only the
 * images whose digit changed, comparing against oldTimeIndex. While a countdown is enabled,
 * onUpdate turns the timer's elapsed ratio into the remaining seconds on each frame.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.List;

public class UIDateTime extends UIHideNShowComponent {

	/**
	 * Digit slots come in pairs: 0-1 days, 2-3 hours, 4-5 minutes, 6-7 seconds, matching the
	 * indices of timeIndex and imageNum.
	 */
	protected static final int TIME_IMAGE_NUM = 8;
	protected static final int UNIT_IMAGE_NUM = 4;
	public NumbersDefinition numbersDefinition = null;
	//InfoPanel
	protected UIPanel parentPanel;
	/**
	 * Filled only by onXmlPropertiesSet, so setUseShader and setMyUniforms, which walk every
	 * entry, need that call to have run first.
	 */
	protected UIImage[] imageNum = new UIImage[TIME_IMAGE_NUM];
	protected UIImage[] unitLabel = new UIImage[UNIT_IMAGE_NUM];
	/**
	 * Keeps onXmlPropertiesSet from building the child images and panel a second time.
	 */
	protected boolean loaded = false;
	public int padding = 0;
	public int showSecond = 1;
	public int useColon = 0;

	//Time
	protected int []timeIndex = new int[TIME_IMAGE_NUM];
	protected int []oldTimeIndex = new int[TIME_IMAGE_NUM];
	/**
	 * Each unit label gets its texture once, until resetCheckData clears these flags.
	 */
	protected boolean []unitLoaded = new boolean[UNIT_IMAGE_NUM];
	protected boolean enableCountDown = false;
	protected HotTimer timer = new HotTimer();
	protected boolean countDownEnded = false;
	/**
	 * In seconds; setTime hands the timer stime * 1000.
	 */
	public long time = 0;

	public UIPanel getParentPanel() {
		return parentPanel;
	}

	@Override
	public int getWidth() {
		// Stays 0 until onXmlPropertiesSet has created parentPanel.
		return isCalculateSize() && parentPanel != null ? parentPanel.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return isCalculateSize() && parentPanel != null ? parentPanel.getHeight() : 0;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		if(!loaded) {
			// numbersDefinition starts as null and must be assigned before the XML properties are
			// applied.
			numbersDefinition.parseAndUse(parser);
			ListLayout layout = new ListLayout();
			layout.orientation = Orientation.HORIZONTAL;
			layout.padding = padding;
			// The same layout object, with the same padding, is used by this component and by
			// parentPanel.
			setContentLayout(layout);

			parentPanel = new UIPanel();
			parentPanel.name = "parentPanel";
			parentPanel.setContentLayout(layout);
			parentPanel.zValue = zValue;
			
			int i;
			for( i = 0; i < TIME_IMAGE_NUM; ++i ) {
				imageNum[i] = new UIImage();
				imageNum[i].name = "num" + i;
				imageNum[i].zValue = zValue;
				imageNum[i].align = Align.TOPLEFT;
				imageNum[i].imageDef = "";
				imageNum[i].setDontParseImageDef(true);
			}

			for( i = 0; i < UNIT_IMAGE_NUM; ++i ) {
				unitLabel[i] = new UIImage();
				unitLabel[i].name = "unit" + i;
				unitLabel[i].zValue = zValue;
				unitLabel[i].align = Align.TOPLEFT;
				unitLabel[i].imageDef = "";
				unitLabel[i].setDontParseImageDef(true);
			}
			
			// Order is DD unit HH unit MM [unit] [SS unit]. The minutes unit is left out only when
			// useColon is nonzero and showSecond is not 1; for example useColon=1 with
			// showSecond=0 gives DD d HH h MM.
			parentPanel.addSubUI(imageNum[0]);
			parentPanel.addSubUI(imageNum[1]);
			parentPanel.addSubUI(unitLabel[0]);
			parentPanel.addSubUI(imageNum[2]);
			parentPanel.addSubUI(imageNum[3]);
			parentPanel.addSubUI(unitLabel[1]);
			parentPanel.addSubUI(imageNum[4]);
			parentPanel.addSubUI(imageNum[5]);
			if(useColon == 0 || showSecond == 1) {
				parentPanel.addSubUI(unitLabel[2]);
			}
			if(showSecond == 1) {
				parentPanel.addSubUI(imageNum[6]);
				parentPanel.addSubUI(imageNum[7]);
				parentPanel.addSubUI(unitLabel[3]);
			}
			
			parentPanel.notifyOnXmlPropertiesSet(parser);
			addSubUI(parentPanel);
			
			// With every oldTimeIndex at -1, the setTimeTexture call that follows retextures all
			// eight digits and all four units.
			resetCheckData();
			parentPanel.recalculatePosition();
			// This arms the timer with the stored time, then sets every texture for it.
			setTime(time, false);
			setTimeTexture(time);
			loaded = true;
		}
	}

	@Override
	protected void onUpdate() {
		if(enableCountDown) {
			timer.run();
			// The ratio runs from 0 to 1, so the shown value falls from time toward zero.
			updateTime(timer.getElapsedTimeRatio());
			if(timer.isFinished()) {
				// With ratio 1, time - time leaves 0 on screen once the timer finishes.
				updateTime(1);
				countDownEnded = true;
				enableCountDown = false;
			}
		}
	}

	protected void resetCheckData() {
		int i;
		for( i = 0; i < TIME_IMAGE_NUM; ++i ) {
			timeIndex[i] = 0;
			//あえてありえない値にする
			oldTimeIndex[i] = -1;
		}
		for( i = 0; i < UNIT_IMAGE_NUM; ++i ) {
			unitLoaded[i] = false;
		}
	}
	
	public void setTime(long stime, boolean isCountDown) {
		long beforeTime = time;
		time = stime;
		// A countdown from a non-positive value ends at once and leaves the textures unchanged.
		if(stime <= 0 && isCountDown) {
			enableCountDown = false;
			countDownEnded = true;
		} else {
			// When isCountDown is false the timer is still set, but onUpdate ignores it.
			enableCountDown = isCountDown;
			timer.set(stime * 1000);
			countDownEnded = false;
			// Textures are skipped when the value is unchanged, which is why onXmlPropertiesSet
			// calls setTimeTexture itself.
			if(beforeTime != time) {
				setTimeTexture(stime);
			}
		}
	}

	protected void setTimeTexture(long stimeValue) {
		long tempTime = stimeValue;
		// Example: 93784 s gives date 1, then 7384 s left, hour 2, then 184 s left, min 3, sec 4,
		// so the digits are 0 1 0 2 0 3 0 4.
		long date =  tempTime / (24 * 3600);
		tempTime = tempTime % (24 * 3600);
		int hour = (int)(tempTime / 3600);
		tempTime = tempTime % 3600;
		int min = (int)(tempTime / 60);
		int sec = (int)(tempTime % 60);
		
		// Above 99 days the tens digit exceeds 9; for 123 days, timeIndex[0]=12 is drawn as 9 by
		// updateTimeTexture.
		timeIndex[0] = (int)(date / 10);
		timeIndex[1] = (int)(date % 10);
		timeIndex[2] = hour / 10;
		timeIndex[3] = hour % 10;
		timeIndex[4] = min / 10;
		timeIndex[5] = min % 10;
		timeIndex[6] = sec / 10;
		timeIndex[7] = sec % 10;

		// Layout is recalculated only when at least one texture was replaced.
		if(updateTimeTexture()) parentPanel.recalculatePosition();
	}

	/**
	 * Returns true if any digit or unit image received a new texture.
	 */
	protected boolean updateTimeTexture() {
		boolean ret = false;
		for( int i = 0; i < TIME_IMAGE_NUM; ++i ) {
			if(oldTimeIndex[i] != timeIndex[i]) {
				int digit = timeIndex[i] > 9 ? 9 : timeIndex[i];
				imageNum[i].setImageTexture(numbersDefinition.getNum(digit));
				ret = true;
			}
			oldTimeIndex[i] = timeIndex[i];
		}

		// Unit labels are textured on the first call after resetCheckData, including any unit left
		// out of parentPanel.
		if(!unitLoaded[0]) {
			unitLabel[0].setImageTexture(numbersDefinition.getDate());
			unitLoaded[0] = true;
			ret = true;
		}

		if(!unitLoaded[1]) {
			unitLabel[1].setImageTexture(numbersDefinition.getHour());
			unitLoaded[1] = true;
			ret = true;
		}

		if(!unitLoaded[2]) {
			unitLabel[2].setImageTexture(numbersDefinition.getMin());
			unitLoaded[2] = true;
			ret = true;
		}

		if(!unitLoaded[3]) {
			unitLabel[3].setImageTexture(numbersDefinition.getSec());
			unitLoaded[3] = true;
			ret = true;
		}

		return ret;
	}

	private void updateTime( float ratio ) {
		// Remaining seconds equal time minus the elapsed share; for time 60 and ratio 0.25 that is
		// 60 - 15 = 45.
		setTimeTexture(time - (int)(time * ratio));
	}

	public boolean isCountDownEnded() {
		return countDownEnded;
	}
	
	public boolean isEnableCountDown() {
		return enableCountDown;
	}
	
	public long getTime() {
		return time;
	}

	public void pause() {
		// pause and resume do nothing after the countdown has ended; resume continues through
		// HotTimer.restart.
		if(!countDownEnded && timer != null)
			timer.pause();
	}

	public boolean isPause() {
		return !countDownEnded && timer != null ? timer.isPause() : false;
	}

	public void resume() {
		if(!countDownEnded && timer != null)
			timer.restart();
	}

	public void setUseShader( String useShader ) {
		// Applies to all twelve images, whether or not they were added to parentPanel.
		for( int i = 0, len = imageNum.length; i < len; ++i )
			imageNum[i].setUseShader(useShader);
		for( int i = 0, len = unitLabel.length; i < len; ++i )
			unitLabel[i].setUseShader(useShader);		
	}

	public void setMyUniforms( List<Pair<Integer, Float>> myUniforms ) {
		for( int i = 0, len = imageNum.length; i < len; ++i )
			imageNum[i].setMyUniforms(myUniforms);
		for( int i = 0, len = unitLabel.length; i < len; ++i )
			unitLabel[i].setMyUniforms(myUniforms);
	}
}
