/*
 * Shows the weapon shop menu over a full-screen fader backdrop and sends each of its three button
 * actions to the next screen: weapon power-up, material enhancement or the weapon repair web view.
 * onLoad finds the three buttons and prepares the shader and its uniforms, which onDraw and
 * onTouchEvent then use. A touch outside the buttons closes the shop and brings back the main menu
 * dialog, unless the level notice dialog is open. The isShowDialog flag links the material action
 * to touch handling.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuDialogUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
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

public class WeaponShopUI extends HideNShowUI {
	
	/**
	 * Resolved once in onLoad and kept across later loads; onDraw passes it to drawRect.
	 */
	private String faderShader = null; 
	/**
	 * Index and value pairs for the fader shader, rebuilt on each load: index 0 gets 0.7 and
	 * indices 1 to 3 get 0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();
	
	private UIButtonLikeWin7 refPowerUpButton = null;
	private UIButtonLikeWin7 refMaterialButton = null;
	private UIButtonLikeWin7 refRepairButton = null;
	
	/**
	 * Stays true from when the level notice opens until it closes with DIALOG_OK, and blocks
	 * touch-outside closing meanwhile.
	 */
	private boolean isShowDialog = false;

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
	public void onWindowClosed(UIDynamicWindow window) {
		
	}

	@Override
	public void updateWithCurrentEntities() {
		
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

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Stays true for every recognised action, including when the material branch does nothing
		// because there is no character.
		boolean res = true;
		// The action string is compared with equals, so a component reaching here must have a
		// non-null action.
		if(actionComponent.action.equals("powerUpAction")) {
			// Power-up and material both close the main menu, but repair does not.
			getOutGameMainMenuUI();
			
			getOutAndRun(new Runnable() {
				public void run() {
					SelectBaseWeaponUI ui = (SelectBaseWeaponUI) OnTheSpotLoadUIManager.get().getUI("selectBaseWeaponUI");
					if(ui != null) {
						ui.updateAndComeIn();
					}
				}
			});
		} else if(actionComponent.action.equals("materialAction")) {
			// With no character in use, the material branch does nothing but still reports the
			// action as handled.
			UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
			if(player != null ) {
				long level_cap = SystemPropertyFacade.get().getProperty("synthesize_material_level_cap");
				// The cap is a system property and the check is strict: with a cap of 10, level 9
				// gets the notice and level 10 goes on to material selection.
				if(player.getHunter_level() < level_cap) {
					// Set before the dialog is shown, so touches outside the buttons cannot close
					// the shop while the notice is up.
					isShowDialog = true;
					StandardDialogDisplayer.get().showInformationDialog("レベル"+level_cap+"以上から素材強化が行えるようになります", true, new DialogResult() {
						
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							// Only DIALOG_OK clears the flag; any other close result leaves
							// touch-outside closing blocked.
							if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
								isShowDialog = false;
							}
						}
					});
				} else {
					getOutGameMainMenuUI();
					
					getOutAndRun(new Runnable() {
						public void run() {
							SelectBaseMaterialUI ui = (SelectBaseMaterialUI) OnTheSpotLoadUIManager.get().getUI("selectBaseMaterialUI");
							if(ui != null) {
								ui.updateAndComeIn();
							}
						}
					});
				}
			}
			
		} else if(actionComponent.action.equals("repairAction")) {
			// Reads the local user's MMO player id and current character id when the runnable
			// runs, and opens the repair page in a dialog web view.
			getOutAndRun(new Runnable() {
				public void run() {
					int mmoPlayerId = User.getLocalUser().getMmoPlayerID();
					long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
					DeathLand.getContext().callDialogWebViewWithTransactionId(mmoPlayerId, 
							characterId, PersonalURL.REPAIR_WEAPON, false, true);
				}
			});
		} else {
			// Returning false reports that this UI did not handle the action.
			res = false;
		}
		
		return res;
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		// Clearing first stops repeated loads from adding the four entries again.
		this.winUniforms.clear();
		this.winUniforms.add(new Pair<Integer, Float>(0 , .7f));
		this.winUniforms.add(new Pair<Integer, Float>(1 , .0f));
		this.winUniforms.add(new Pair<Integer, Float>(2 , .0f));
		this.winUniforms.add(new Pair<Integer, Float>(3 , .0f));
		
		if(this.faderShader == null)
			this.faderShader = ShaderManager.getShaderName("fader", "fader");
		
		// These casts fail if the layout gives these names a different component type, and touch
		// handling treats these three as the shop's active area.
		refPowerUpButton =  (UIButtonLikeWin7) getChildByName("powerUpButton");
		refMaterialButton = (UIButtonLikeWin7) getChildByName("materialButton");
		refRepairButton = (UIButtonLikeWin7) getChildByName("repairButton");
	}

	@Override
	protected void onUpdate() {
		
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// onLoad must have set the button references before touches arrive.
		if(isShowDialog == false ) {
			// A touch outside all three buttons closes the shop and brings in the main menu
			// dialog, if it is loaded.
			if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refPowerUpButton, refMaterialButton, refRepairButton)) {
				getOutAndRun(new Runnable() {
					public void run() {
						GameMainMenuDialogUI ui = (GameMainMenuDialogUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuDialogUI");
						
						if(ui != null) {
							ui.comeIn();
						}
					}
				});
			}
		}
	}

	/**
	 * Fills the whole virtual screen at depth -49 with the fader shader, using the uniforms from
	 * onLoad as the backdrop.
	 */
	@Override
	protected void onDraw() {
		/**
		 * バックグラウンド描画
		 */
		SpriteBatch.get().drawRect(this.faderShader, 
				0, 0, -49f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), this.winUniforms);
	}

	@Override
	protected void onSetVisible(boolean visible) {
		
	}

	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode nextScreenOrientationMode) {
		
	}
	
	/**
	 * Leaves the shop's action handling unaffected when the main menu UI is not loaded.
	 */
	private void getOutGameMainMenuUI() {
		GameMainMenuUI ui = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
		if (ui != null) {
			ui.getOut();
		}
	}
	
	/**
	 * Lets callers bring the shop in without needing an update step first.
	 */
	public void updateAndComeIn() {
		comeIn();
	}

}
