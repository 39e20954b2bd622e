/*
 * Runs the synthesis success screen in two phases, tracked by animeMode. updateAndComeIn loads the
 * item's icon and name, hides the result window, arms SynthesizerFontEffect and shows the UI.
 * While animeMode is 0, onUpdate advances the effect, onDraw draws it and touches are ignored.
 * Once the effect finishes, it is reset, animeMode becomes 1, and the window appears over a
 * full-screen fader rectangle. A touch outside the window then closes this UI and the one named by
 * getoutUIName, and brings back the SelectBaseWeaponUI named by comeInName.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SynthesizeMaterialResultUI extends HideNShowUI {
	private String faderShader = null;
	/**
	 * Uniform pairs handed to the fader shader on each draw in phase 1; the list is cleared and
	 * refilled on every load.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	/**
	 * 0 while the text effect plays, 1 once the result window is shown.
	 */
	private int animeMode = 0;

	/**
	 * Both UI names are replaced on each updateAndComeIn call.
	 */
	private String getoutUIName = null;
	private String comeInName = null;
	
	private UIDynamicWindow refWindow = null;
	private UIImage refIconBg = null;
	private UIImage refIcon = null;
	private UILabel refName = null;
	
	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onLoad() {

		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f));
		if (faderShader == null) {
			// The shader name is looked up only once and kept across reloads.
			faderShader = ShaderManager.getShaderName("fader", "fader");
		}
		
		refWindow = (UIDynamicWindow)getChildByName("window");
		// These chained lookups require the "window" and "weapon" children to exist at load time.
		refIconBg = (UIImage)refWindow.getChildByName("weapon");
		refIcon = (UIImage)refIconBg.getChildByName("icon");
		refName = (UILabel)refWindow.getChildByName("nameLabel");
	}
	
	@Override
	protected void onUnload() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onUpdate() {
		if (animeMode == 0) {
			SynthesizerFontEffect.get().update();
			// The effect is reset as soon as it finishes so it is not updated again, and the
			// window is made visible in the same update.
			if (SynthesizerFontEffect.get().isFinished()) {
				SynthesizerFontEffect.get().reset();
				animeMode = 1;
				if (refWindow != null) {
					refWindow.setVisible(true);
				}
			}
		}
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Touches are swallowed until the effect has finished.
		if (animeMode == 0) {
			return;
		}
		
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)) {
			getOutAndRun(new Runnable() {
				
				@Override
				public void run() {
					if (getoutUIName != null) {
						// The UI behind the result is closed first; the list UI then rebuilds and
						// shows its items.
						OnTheSpotLoadUIManager.get().getUI(getoutUIName).getOut();
					}

					SelectBaseWeaponUI ui = (SelectBaseWeaponUI)OnTheSpotLoadUIManager.get().getUI(comeInName);
					if (ui != null) {
						ui.updateAndComeIn();
					}
				}
			});
		}
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	protected void onDraw() {
		if (animeMode == 0) {
			SynthesizerFontEffect.get().draw();
		} else {
			// Draws across the whole virtual screen at depth -9 with the uniforms built in onLoad.
			SpriteBatch.get().drawRect(faderShader, 0, 0, -9.0f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void reconnectUpdate() {
	}

	public void updateAndComeIn(Item item, String uiName, String comeInName) {
		this.getoutUIName = uiName;
		this.comeInName = comeInName;
		// Resetting to 0 restarts the two-phase sequence even if this UI was shown before.
		this.animeMode = 0;
		
		if (this.refIcon != null) {
			refIcon.imageDef = item.getIconImageDef();
		}
		
		if (this.refIconBg != null) {
			refIconBg.imageDef = item.getIconBgImageDef();
			refIconBg.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
			refIconBg.load();
		}
		
		if (this.refName != null) {
			// The label shows the item name followed by a fixed Japanese suffix.
			refName.setText(item.getName() + "ができました。");
		}
		
		if (refWindow != null) {
			// Kept hidden until onUpdate sees the effect finish.
			refWindow.setVisible(false);
		}
		
		SynthesizerFontEffect.get().reset();
		SynthesizerFontEffect.get().setText("SUCCESS!", 0, -56, "成功", 0, 80, true);
		comeIn();
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent changedEvent) {
	}
}
