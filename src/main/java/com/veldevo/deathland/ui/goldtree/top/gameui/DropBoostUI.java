/*
 * Shows a drop-boost countdown and percentage, and leaves the screen by itself once the countdown
 * ends. Behind the timer, onDraw paints a rectangle with the "fader" shader. onUpdate animates the
 * first shader uniform from the shared flash timer, which makes the background pulse.
 * updateWithCurrentEntities hides the icon and shifts the panel on combat maps. onLoad must run
 * before onDraw, isRunningDropBoost and isTimerAllFinish, because they use the timer reference
 * without a null check.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.ui.goldtree.component.UITime;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class DropBoostUI extends HideNShowUI {
	
	@Override
	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(final UIDynamicWindow window) {

	}

	@Override
	public void updateWithCurrentEntities() {
		// Despite the variable names, the outer panel is "mainPan". On a combat map the icon is
		// hidden and the panel's Y offset is 40; otherwise, including when there is no area, the
		// icon is shown and the offset is 70.
		UIPanel treasureBoostPan = (UIPanel)getChildByName("mainPan");
		if (treasureBoostPan != null) {
			UIComponent mainWin = treasureBoostPan.getChildByName("treasureBoostPan");
			if (mainWin != null) {
				UIImage icon = (UIImage)mainWin.getChildByName("icon");
				if (icon != null) {
					DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
					if (area!=null && area.isCombatMap()) {
						icon.setVisible(false);
						treasureBoostPan.setOffsetY(40);
					} else {
						icon.setVisible(true);
						treasureBoostPan.setOffsetY(70);
					}
				}
			}
		}
	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {

	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		return false;
	}

	@Override
	public void onChildAdded(final UIComponent child) {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onLoad() {
		faderShader = ShaderManager.getShaderName("fader", "fader");
		
		// The uniforms are filled only once, so a reload does not append duplicates. Only index 0
		// changes afterwards.
		if (winUniforms.size() == 0) {
			winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
			winUniforms.add(new Pair<Integer, Float>(1, 1.0f));
			winUniforms.add(new Pair<Integer, Float>(2, 0.9f));
			winUniforms.add(new Pair<Integer, Float>(3, 0.4f));
		}
		
		UIPanel panel = (UIPanel) getChildByName("mainPan");
		// The chained lookup throws if "mainPan" or "treasureBoostPan" is missing.
		refDropBoostTime = (UITime)(panel.getChildByName("treasureBoostPan").getChildByName("dropBoostTime"));
	}

	private UITime refDropBoostTime;
	
	private String faderShader = "";
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	
	@Override
	protected void onUpdate() {
		
		// Leaves automatically once the countdown has ended while the UI is shown.
		if (refDropBoostTime != null && refDropBoostTime.isCountDownEnded() && this.isCameIn()) {
			getOut();
		}
		
		// 点滅に合わせて背景の不透明度を変える
		if (GameUIManager.get().getFlashTimerRatio() <= 0.5f) {
			winUniforms.get(0).setSecond(0.7f - GameUIManager.get().getFlashTimerRatio() * 1.6f);
		} else {
			winUniforms.get(0).setSecond(0.1f + (GameUIManager.get().getFlashTimerRatio()-0.5f) * 1.6f);
		}
	}

	@Override
	protected void onDraw() {
		// The rectangle is anchored to the timer's position, starting 36 scaled units left and 14
		// up, and is 96 by 38 scaled units in size.
		SpriteBatch.get().drawRect(faderShader, (refDropBoostTime.getXPosition() - VirtualManager.get().getScaleInt(24 + 12)), (refDropBoostTime.getYPosition() - VirtualManager.get().getScaleInt(14)), 0.7f, VirtualManager.get().getScaleInt(96), VirtualManager.get().getScaleInt(38), winUniforms);
	}

	@Override
	protected void onSetVisible(final boolean visible) {

	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode mode) {}

	@Override
	protected void onReset() {

	}
	
	
	@Override
	protected void onXmlPropertiesSet(final UIParser parser) {

	}

	
	@Override
	public void customAfterComingInFinished() {
		// Uses the WithoutSE variants both here and in setOutState.
		doCustomAfterComingInFinishedWithoutSE();
	}
	
	@Override
	protected void setOutState() {
		doSetOutStateWithoutSE();
	}
	
	
	
	public void setDropBoostInfo(final int time, final int value) {
		if (refDropBoostTime != null) {
			// Milliseconds are converted to whole seconds by integer division, so 90000 becomes 90
			// and 1500 becomes 1. A time of 0 gives 0 either way. update() refreshes the timer
			// after the change.
			if (time == 0) {
				refDropBoostTime.setTime(time, true);
			} else {
				refDropBoostTime.setTime(time / 1000, true);
			}
			refDropBoostTime.update();
		}
		UILabel valueLabel = (UILabel)((UIPanel)getChildByName("mainPan")).getChildByName("treasureBoostPan").getChildByName("value");
		if (valueLabel != null) {
			// For example, a value of 50 gives "Drop +50%UP". The chained casts assume the panels
			// exist.
			valueLabel.setText("Drop +" + value + "%UP");
		}
	}

	public boolean isRunningDropBoost() {
		refDropBoostTime.update();
		// (ended || enabled) && !ended reduces to enabled && !ended, so this is true only while a
		// countdown is active and not finished.
		return (refDropBoostTime.isCountDownEnded() || refDropBoostTime.isEnableCountDown()) && !refDropBoostTime.isCountDownEnded();
	}
	
	public boolean isTimerAllFinish() {
		refDropBoostTime.update();
		// True when the countdown has ended, or when it has neither ended nor been enabled. It is
		// false only while a countdown is running.
		return (!refDropBoostTime.isCountDownEnded() && !refDropBoostTime.isEnableCountDown()) ? true : refDropBoostTime.isCountDownEnded();
	}

	public void updateAndComeIn() {
		// Refreshes the icon and offset before coming in.
		updateWithCurrentEntities();
		super.comeIn();
	}
}
