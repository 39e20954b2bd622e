/*
 * Shows a dimmed full-screen menu with a weapon-shop and an item-shop entry. onLoad fills the
 * uniform list, resolves the fader shader once and looks up the two button children. onDraw paints
 * a screen-sized rectangle with that shader and list, and onTouchEvent dismisses the dialog on a
 * touch outside both buttons. The "open_codex_weapon_shop" action shows the weapon shop UI from
 * inside getOutAndRun. The "open_codex_item_shop" action leaves the dialog and opens the item shop
 * URL in a web view keyed by the local player and character IDs. Drawing and touch handling read
 * fields that onLoad sets, so they depend on it having run.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.weapon.WeaponShopUI;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonLikeWin7;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class GameMainMenuDialogUI extends HideNShowUI {

	/**
	 * Set only while null, so the lookup in onLoad happens once and the name is reused on later
	 * loads of the same instance.
	 */
	private String faderShader = null;
	/**
	 * Index/value pairs handed to drawRect every frame. onLoad rebuilds the list to index 0 = 0.7
	 * and indices 1 to 3 = 0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	
	// reference
	private UIButtonLikeWin7 refWeaponShopButton = null;
	/**
	 * Both button references are filled by name in onLoad. Together they form the area where a
	 * touch does not close the dialog.
	 */
	private UIButtonLikeWin7 refItemShopButton = null;
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Starts true and is cleared only in the final else, so the method returns true just for
		// the two shop action strings.
		boolean isActionPerformed = true;
		if(actionComponent.action.equals("open_codex_weapon_shop")) {
			// The weapon shop is shown from the Runnable passed to getOutAndRun rather than
			// directly, tying its appearance to this dialog's exit.
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// The lookup can return null, in which case the dialog still exits but no shop
					// appears.
					WeaponShopUI weaponShopUI = (WeaponShopUI)OnTheSpotLoadUIManager.get().getUI("weaponShopUI");
					if(weaponShopUI != null){
						weaponShopUI.comeIn();
					}
				}
			});
		} else if (actionComponent.action.equals("open_codex_item_shop")) {
			openShop();
		} else {
			isActionPerformed = false;
		}
		return isActionPerformed;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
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
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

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
	public void reconnectUpdate() {

	}

	@Override
	public void updateWithCurrentEntities() {

	}
	
	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onLoad() {
		// Clearing first keeps the list at exactly four entries when onLoad runs more than once.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0,0.7f));
		winUniforms.add(new Pair<Integer, Float>(1,0f));
		winUniforms.add(new Pair<Integer, Float>(2,0f));
		winUniforms.add(new Pair<Integer, Float>(3,0f));
		if (faderShader == null) {
			faderShader = ShaderManager.getShaderName("fader","fader");
		}
		
		refWeaponShopButton = (UIButtonLikeWin7)this.getChildByName("weaponShopButton");
		refItemShopButton = (UIButtonLikeWin7)this.getChildByName("itemShopButton");
		
	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onUpdate() {

	}
	
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// No action type is checked, so any touch event that lands outside both buttons (not just
		// a press) closes the dialog.
		if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, this.refWeaponShopButton, this.refItemShopButton)){
			getOut();
		}
	}

	@Override
	protected void onDraw() {
		// The rectangle spans from the origin to the virtual screen width and height at a fixed
		// depth, covering the whole screen behind the buttons.
		SpriteBatch.get().drawRect(faderShader, 0, 0, -49.0f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {
		
	}
	
	/**
	 * Requires a local user with a playing character, since the character ID is read through
	 * getPlayingCharacter. The URL is opened through the shared context along with both IDs.
	 */
	private void openWebView(String url) {
		int userId = User.getLocalUser().getMmoPlayerID();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		DeathLand.getContext().setExtraHeadersForDialogWebView(null);
		
		DeathLand.getContext().callDialogWebViewWithTransactionId(userId, charaId, url,false,true);
	}

	/**
	 * Public as well as used by the item-shop action. The dialog is sent out before the web view
	 * is requested.
	 */
	public void openShop() {
		getOut();
		openWebView(PersonalURL.ITEM_SHOP);
	}
}
