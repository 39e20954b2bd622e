/*
 * Shows the synthesis success overlay for one user item. updateAndComeIn stores two screen names,
 * fills the icon, name and rank, hides the window, primes SynthesizerFontEffect with its text and
 * slides in. While animeMode is 0, onUpdate advances the effect and onDraw draws it; when the
 * effect finishes, the mode becomes 1, the window is shown, and onDraw draws a full-screen fader
 * rectangle instead. In mode 1, a touch outside the window slides this out, takes out the screen
 * named getoutUIName and brings in the comeInName screen. onLoad resolves the child references
 * that updateAndComeIn and onTouchEvent use.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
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
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class PowerUpResultUI extends HideNShowUI {

	/**
	 * Resolved once in onLoad and reused on later loads.
	 */
	private String faderShader							= null;
	/**
	 * Uniform index and value pairs passed to the fader draw; index 0 gets 0.7 and the rest get 0.
	 */
	private List<Pair<Integer, Float>> winUniforms 	= new ArrayList<Pair<Integer, Float>>();

	/**
	 * 0 while the font effect plays; 1 once the window is shown and touches are accepted.
	 */
	private int animeMode = 0;

	/**
	 * Name of a screen to take out when this one closes; when null, that step is skipped.
	 */
	private String getoutUIName		= null;
	/**
	 * Name of the screen to bring in afterwards, which is cast to SelectBaseWeaponUI.
	 */
	private String comeInName		= null;

	private UIDynamicWindow refWindow           = null;
	private UIImage   refIconBg         		= null;
	private UIImage   refIcon           		= null;
	private UIPanel   refItemInfoPanel     		= null;
	private UILabel   refName           		= null;
	private UIRank    refRank    				= null;
	private UILabel   refAfterName           	= null;


	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onLoad() {
		// Cleared first so repeated loads keep exactly four entries.
		this.winUniforms.clear();
		this.winUniforms.add( new Pair<Integer, Float>(0, 0.7f) );
		this.winUniforms.add( new Pair<Integer, Float>(1, 0.0f) );
		this.winUniforms.add( new Pair<Integer, Float>(2, 0.0f) );
		this.winUniforms.add( new Pair<Integer, Float>(3, 0.0f) );

		if ( this.faderShader == null )
			this.faderShader = ShaderManager.getShaderName( "fader", "fader" );

		// The icon hangs under the icon background, and the name, rank and after-name labels hang
		// under the info panel inside the window.
		this.refWindow         = (UIDynamicWindow)this.getChildByName( "window"   	  );
		this.refItemInfoPanel    = (UIPanel)       this.refWindow  .getChildByName( "itemInfoPanel"  );
		this.refIconBg         = (UIImage)  this.refWindow  .getChildByName( "weapon"   );
		this.refIcon           = (UIImage)  this.refIconBg  .getChildByName( "icon"     );
		this.refName           = (UILabel)  this.refItemInfoPanel .getChildByName( "nameLabel" );
		this.refRank   = (UIRank)  this.refItemInfoPanel .getChildByName( "powerupValue" );
		this.refAfterName      = (UILabel)  this.refItemInfoPanel .getChildByName( "nameAfterLabel" );
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onUpdate() {
		// The switch to mode 1 happens once per play, and the effect is reset so it can be primed
		// again.
		if ( this.animeMode == 0 ) {
			SynthesizerFontEffect.get().update();
			if ( SynthesizerFontEffect.get().isFinished() ) {
				SynthesizerFontEffect.get().reset();
				this.animeMode = 1;
				if ( this.refWindow != null )
					this.refWindow.setVisible( true );
			}
		}
	}

	@Override
	protected void onDraw() {
		if ( this.animeMode == 0 ) {
			SynthesizerFontEffect.get().draw();
		} else {
			// Covers the full virtual screen size at depth -9.0.
			SpriteBatch.get().drawRect(faderShader, 0, 0, -9.0f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void reconnectUpdate() {
	}

	@Override
	public void updateWithCurrentEntities() {
	}


	/**
	 * Resets the mode to 0 before filling the widgets, so the effect replays on every call.
	 */
	public void updateAndComeIn (final UserItem userItem, final String uiName, final String comeInName) {
		this.getoutUIName = uiName;
		this.comeInName   = comeInName;
		this.animeMode = 0;

		if ( this.refIcon != null )
			this.refIcon.imageDef = userItem.getItem().getIconImageDef();

		if ( this.refIconBg != null ) {
			this.refIconBg.imageDef = userItem.getItem().getIconBgImageDef();
			this.refIconBg.notifyOnXmlPropertiesSet( DLXMLParser.get().getParser() );
			this.refIconBg.load();
		}

		// The rank and after-name label are set only when the name label exists; the strength
		// value is cast to int for the rank.
		if ( this.refName != null ) {
			this.refName.setText( userItem.getItem().getName() );
			this.refRank.setRank( (int)userItem.getStrengthValue() );
			this.refRank.setVisible( true );
			this.refAfterName.setText( "ができました。" );
			this.refItemInfoPanel.recalculatePosition();
		}

		// Hidden so that only the effect shows until onUpdate reveals the window.
		if ( this.refWindow != null )
			this.refWindow.setVisible(  false );

		// Reset before setText so the effect starts again from the beginning.
		SynthesizerFontEffect.get().reset();
		SynthesizerFontEffect.get().setText("SUCCESS!", 0, -56, "成功", 0, 80, true);

		this.comeIn();
	}


	@Override
	public void onTouchEvent(BsMotionEventWrap touch) {
		// Touches are ignored while the effect is still playing.
		if ( animeMode != 0 ) {
			if ( UITouchHelper.isTouchOutsideOfComponentArea(touch, this.refWindow) ) {
				getOutAndRun(new Runnable() {
					public void run() {
						// The screen named getoutUIName is taken out as well, so both screens
						// leave before the next one comes in.
						if ( getoutUIName != null )
							OnTheSpotLoadUIManager.get().getUI(getoutUIName).getOut();

						SelectBaseWeaponUI ui = (SelectBaseWeaponUI)OnTheSpotLoadUIManager.get().getUI(comeInName);
						if ( ui != null )
							ui.updateAndComeIn();
					}
				});
			}
		}
	}
}
