/*
 * Runs the screen where the player chooses to create a guild, browse existing guilds, or go back
 * to the main menu. onActionPerformed routes each button action, and each route hands a runnable
 * to getOutAndRun that loads the next screen through OnTheSpotLoadUIManager. Guild creation is
 * gated first by a system-wide enable flag and then by the character's hunter level, and each
 * failed gate shows an information dialog instead. A shared background effect is advanced in
 * onUpdate and drawn in onDraw. The money info window is shown alongside this screen by
 * updateAndComeIn and sent out again by getOut.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildListUI;
import com.veldevo.deathland.ui.goldtree.top.guild.MakeGuildUI;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MakeOrJoinGuildUI extends HideNShowUI {

	/**
	 * Static, so every instance of this screen advances and draws the same effect object.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {}

	@Override
	public void updateWithCurrentEntities() {	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}

	/**
	 * Returns true when the action name matched one of the three known actions, including when
	 * creation is refused by a dialog, and false otherwise so the action can be handled elsewhere.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = true;
		if(actionComponent.action.equals("makeGuildAction")) {
			// Creation is only allowed when the enable setting is exactly 1; any other value shows
			// the dialog saying new guilds cannot be created during the pre-open period.
			if(SystemProperties.get().getEnableGuildEdit() != 1) {
				StandardDialogDisplayer.get().showInformationDialog("プレオープン期間中の為、部隊の新規作成は出来ません。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				});
				return ret;
			}
			// The level is read from the character currently in use by the local user, so
			// switching characters changes the outcome.
			int hunterLevel = com.veldevo.deathland.entity.facade.user.UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
			// A strict comparison: with a required level of 10, a level 9 character gets the
			// refusal dialog and a level 10 character passes.
			if( hunterLevel < SystemProperties.get().getGuildMakeLevel() ) {
				StandardDialogDisplayer.get().showInformationDialog("部隊作成に必要なレベルに到達していない為$部隊をまだ作成できません。", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				});
				return ret;
			}
			// Both gates have passed at this point; the runnable only brings in the creation
			// screen if the loader returns it.
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					MakeGuildUI ui = (MakeGuildUI)OnTheSpotLoadUIManager.get().getUI("makeGuildUI");
					if(ui != null) {
						ui.updateAndComeIn();
					}
				}
			});
		}else if(actionComponent.action.equals("joinGuildAction")) {
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					GuildListUI ui = (GuildListUI)OnTheSpotLoadUIManager.get().getUI("guildListUI");
					if(ui != null) {
						// Passes this screen's registered name as the back scene, so the guild
						// list knows where to return.
						ui.comeInWithBackScene("makeOrJoinGuildUI");
					}
				}
			});
		}else if(actionComponent.action.equals("exitAction")) {
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					GameMainMenuUI ui = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
					if(ui != null) {
						// Uses the main menu's entry variant that keeps its current rotation.
						ui.comeInWithoutResetRotate();
					}
				}
			});
		}else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onChildAdded(UIComponent child) {}

	@Override
	protected void onUnload() {}

	@Override
	protected void onLoad() {}

	@Override
	protected void onUpdate() {
		bgEffect.update();
	}

	@Override
	protected void onDraw() {
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean b) {}

	@Override
	protected void onReset() {}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}

	@Override
	public void reconnectUpdate() {
	}

	/**
	 * The money panel is refreshed with the current character before it comes in, so it never
	 * appears with stale values; this screen comes in even if the money panel is not available.
	 */
	public void updateAndComeIn() {
		MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(ui != null) {
			ui.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			ui.comeIn();
		}
		comeIn();
	}


	@Override
	public void getOut() {
		// Mirrors updateAndComeIn: the money panel is refreshed and sent out together with this
		// screen before the base class handles this screen's exit.
		MoneyInfoUI ui = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(ui != null) {
			ui.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			ui.getOut();
		}
		super.getOut();
	}
}
