/*
 * Horizontal slider built from a frame image, a fill bar and a draggable cursor button, all taken
 * from a SliderDefinition that must be set before XML properties are applied. onXmlPropertiesSet
 * creates the three children and starts the slider at ratio 0. recalculatePosition refreshes the
 * screen-space range the cursor may move in. The cursor's touch listener feeds positions to
 * onCursorMove, which clamps them to that range, turns them into a ratio from 0 to 1, fills the
 * bar to match and notifies the top UI. setRatio places the cursor and the bar from a ratio given
 * in code.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.listener.SliderCursorTouchListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.SliderDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UISlider extends UIHideNShowComponent
{
	public SliderDefinition sliderDefinition = null;

	public int barOffsetX = 0;
	public int barOffsetY = 0;

	//last loaded data
	private UIImage frameImage = null;
	private UIBar barImage = null;
	private UIButton cursorButton = null;
	private int cursorMinPosX = 0;
	private int cursorMAXPosX = 0;
	/**
	 * Bar width in source pixels. scaleBarWidth is the same width in screen pixels and sets the
	 * length of the cursor's range.
	 */
	private int barWidth = 0;
	private int scaleBarWidth = 0;
	private int cursorHalfWidth = 0;
	private float valueRatio = 0f;


	public UISlider()
	{
		super();
		setTouchListener(new TreeDispatchListener(this));
	}

	@Override
	protected void onUnload()
	{
		if(sliderDefinition != null) {
			sliderDefinition.release();
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		sliderDefinition.parseAndUse(parser);

		barWidth = sliderDefinition.barImageTex.getClippingRect().width();
		scaleBarWidth = VirtualManager.get().getScaleInt(barWidth);

		//create frame Image
		frameImage = new UIImage();
		frameImage.zValue = zValue;
		frameImage.align = Align.TOPLEFT;
		frameImage.setDontParseImageDef(true);
		frameImage.setImageTexture(sliderDefinition.frameImageTex);

		//create Bar
		barImage = new UIBar();
		barImage.zValue = zValue - 0.3f;
		barImage.offsetX = this.barOffsetX;
		barImage.offsetY = this.barOffsetY;

		barImage.align = Align.TOPLEFT;
		barImage.setDontParseImageDef(true);
		barImage.setUseImageTexture(sliderDefinition.barImageTex);
		barImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

		//create cursor button
		int cursorOffY = sliderDefinition.frameImageTex.getClippingRect().height() / 2;
		cursorButton = new UIButton();
		cursorButton.zValue = zValue - 0.5f;
		cursorButton.offsetX = this.barOffsetX;
		cursorButton.offsetY = cursorOffY;
		cursorButton.align = Align.CENTER;
		cursorButton.imageDef = sliderDefinition.cursorImage;
		cursorButton.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

		//add child
		this.addSubUI(frameImage);
		this.addSubUI(barImage);
		this.addSubUI(cursorButton);

		// Taken from the unscaled texture width. It is subtracted from the touch x so that the
		// pointer grabs the cursor by its middle.
		cursorHalfWidth = sliderDefinition.cursorImageTex.getClippingRect().width()/2;

		setRatio(0.0f); //set first position is zero

		this.cursorButton.setTouchExpansion(20, 20);
		this.cursorButton.setTouchListener(new SliderCursorTouchListener(this, cursorButton));
	}

	@Override
	protected void onLoad()
	{
		this.recalculatePosition();
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode)
	{
		// do nothing
	}

	//必ず原点（左上））指定
	@Override
	public void recalculatePosition()
	{
		super.recalculatePosition();

		// The move range is in absolute coordinates, so it must follow the slider whenever the
		// slider's position changes.
		updateMoveArea();
	}

	@Override
	public int getWidth()
	{
		return isCalculateSize() && sliderDefinition != null && sliderDefinition.frameImageTex != null ? VirtualManager.get().getScaleInt(sliderDefinition.frameImageTex.getClippingRect().width()) : 0;
	}

	@Override
	public int getHeight()
	{
		return isCalculateSize() && sliderDefinition != null && sliderDefinition.frameImageTex != null ? VirtualManager.get().getScaleInt(sliderDefinition.frameImageTex.getClippingRect().height()) : 0;
	}

	@Override
	public void onChildAdded(UIComponent child)
	{

	}

	@Override
	protected void onUpdate()
	{
	}

	@Override
	protected void onDraw()
	{
	}

	@Override
	protected void onSetVisible(boolean visible)
	{
	}

	@Override
	protected void onReset()
	{
		// nothing
	}

	private void updateMoveArea(){
		cursorMinPosX = this.getXPosition() + barOffsetX;
		cursorMAXPosX = this.cursorMinPosX + scaleBarWidth;
	}

	public void onCursorMove(int x, int y)
	{
		// Example: with a range of 100 to 300 (scaled bar 200) and a cursor half width of 10, a
		// touch at 210 gives dstX 200 and ratio 0.5. A touch at 400 clamps to 300 and gives ratio
		// 1.
		int dstX = x - this.cursorHalfWidth;
		if(dstX <= cursorMinPosX)
			dstX = cursorMinPosX;
		if(dstX >= cursorMAXPosX)
			dstX = cursorMAXPosX;

		float fWidth = (float)(dstX - cursorMinPosX);
		valueRatio = fWidth / (float)scaleBarWidth;
		barImage.setFilledness(valueRatio);
		cursorButton.setXPosition(dstX);

		if (this.getTopUI() != null)
		{
			this.getTopUI().performAction(this);
		}
	}

	public float getRatio()
	{
		return valueRatio;
	}

	public void setRatio(float ratio)
	{
		updateMoveArea();
		this.valueRatio = ratio;
		// offsetX uses the unscaled bar width while the absolute position uses the scaled one. At
		// ratio 0.5 with a bar of 200 that scales to 300, offsetX gains 100 and X becomes the
		// minimum plus 150.
		this.cursorButton.offsetX = barOffsetX + (int)((float)barWidth * this.valueRatio);
		this.cursorButton.setXPosition( cursorMinPosX + (int)((float)scaleBarWidth * this.valueRatio));
		this.barImage.setFilledness(ratio);
	}
}
