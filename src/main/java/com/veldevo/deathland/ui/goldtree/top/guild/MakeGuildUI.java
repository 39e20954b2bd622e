/*
 * Screen for creating a guild: it holds a name label and a description text box, opens text
 * editors capped by length limits read from system properties, and on the make action checks the
 * name and the player's money before sending anything. When the name is filled in and funds cover
 * the creation cost, makeGuild sends a create command and then a guild-detail request, each
 * blocking until the server answers, and only after both succeed does it leave for the guild edit
 * screen. The money info panel is refreshed and shown when this screen comes in, and hidden when
 * it goes out.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.guild.GetGuildDetailAPCommand;
import com.veldevo.deathland.online.apcommands.guild.MakeGuildAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MakeOrJoinGuildUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MakeGuildUI extends HideNShowUI {
	/**
	 * Static, so one effect is shared by every instance of this screen; it is advanced in onUpdate
	 * and drawn in onDraw.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);

	/**
	 * Returns true for the four recognized action strings and false for any other, so unhandled
	 * actions are reported back to the caller.
	 */
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		boolean handled = true;

		if (LogUtil.isEnable())
			LogUtil.logw("MakeGuildUI", "MakeGuildUI.onActionPerformed() action = " + actionComponent.action);

		if (actionComponent.action.equals("exitAction")) {
			// The make-or-join screen is looked up only when the runnable runs and may be null if
			// it is not loaded, in which case nothing is shown.
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					MakeOrJoinGuildUI ui = (MakeOrJoinGuildUI)OnTheSpotLoadUIManager.get().getUI("makeOrJoinGuildUI");
					if (ui != null){
						ui.updateAndComeIn();
					}
				}
			});

		} else if (actionComponent.action.equals("nameEditAction")) {
			UILabel guildNameText = (UILabel) getChildByName("nameWindow").getChildByName("namePan").
					getChildByName("guildName");
			// The limit is read from system properties each time and narrowed to int before being
			// handed to the editor along with the current text.
			int limit = (int)SystemPropertyFacade.get().getProperty(
					"guild_name_input_limit");
			InGameView.showGuildNameText(guildNameText.text, limit);
		}

		else if (actionComponent.action.equals("descriptionEditAction")) {
			UITextBox guildDetailText = (UITextBox) getChildByName("skeltonWindow").getChildByName("description");
			// Same pattern as the name editor, but with its own description limit property and
			// reading from the description text box.
			int limit = (int)SystemPropertyFacade.get().getProperty(
					"guild_description_input_limit");
			InGameView.showGuildDescriptionText(guildDetailText.text, limit);
		}

		else if (actionComponent.action.equals("guildMakeAction")) {
			guildMakeAction();
		}

		else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Checks run in a fixed order: an empty name stops with a dialog, then a money shortfall opens
	 * the coin screen, and only when both pass is makeGuild called.
	 */
	private void guildMakeAction(){
		UILabel guildNameText = (UILabel) getChildByName("nameWindow").getChildByName("namePan").
				getChildByName("guildName");

		int len = guildNameText.text.length();
		// A freshly shown screen always lands here until a name is entered, because
		// updateWithCurrentEntities resets the name to an empty string.
		if (len == 0){
			DialogResult displayDialogResult = new DialogResult() {

				@Override
				public void onDialogClosed(final DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					}
				}
			};
			StandardDialogDisplayer.get().showInformationDialog
					("\u90e8\u968a\u540d\u304c\u7a7a\u6b04\u3067\u3059$", true, displayDialogResult);
		}else{

			long myMoney = UserMoneyManager.get().getMoney();
			// Strict less-than, so money exactly equal to the creation cost is enough. Example:
			// 300 held against a cost of 1000 passes 700 to the coin screen.
			if (myMoney < SystemProperties.get().getGuildMakeMoney()){
				CoverCoinUI ui = (CoverCoinUI)OnTheSpotLoadUIManager.get().getUI("coverCoinUI");
				if (ui != null){
					ui.updateAndComeIn(SystemProperties.get().getGuildMakeMoney() - myMoney);
				}
			}else{
				makeGuild();
			}
		}
	}

	@Override
	public boolean onDrop(final DragAndDroppable itemDropped,
			final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY,
			final DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY,
			final DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onExitDragOver(final int dragX, final int dragY,
			final DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent,
			final StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(final UIDynamicWindow window) {
		
	}

	/**
	 * Clears both fields to empty white text so earlier input does not carry over; updateAndComeIn
	 * calls this each time the screen is shown.
	 */
	@Override
	public void updateWithCurrentEntities() {
		UILabel guildNameText = (UILabel) getChildByName("nameWindow").getChildByName("namePan").
				getChildByName("guildName");
		UITextBox guildDetailText = (UITextBox) getChildByName("skeltonWindow").getChildByName("description");

		if (guildNameText != null) {
			guildNameText.textColor = "white";
			guildNameText.setText("");
		}
		if (guildDetailText != null) {
			guildDetailText.textColor = "white";
			guildDetailText.setText("");
		}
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
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onUnload() {
		
	}
	
	@Override
	protected void onLoad() {
		
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode sideMode) {
		
	}

	@Override
	protected void onUpdate() {
		bgEffect.update();
	}

	@Override
	protected void onDraw() {
		bgEffect.draw();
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
	
	/**
	 * Order matters: fields are reset first, then the money panel is refreshed with the local
	 * user's current character and shown, and finally this screen slides in.
	 */
	public void updateAndComeIn() {
		updateWithCurrentEntities();
		
		MoneyInfoUI moneyInfoUI = ((MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI"));
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.comeIn();
		}
		
		comeIn();
	}
	
	@Override
	public void reconnectUpdate() {
		
	}
	
	/**
	 * Both texts are URL-encoded before the command is built. Each send blocks the calling thread
	 * until the server answers, and there are three outcomes for the create: OK, an error with a
	 * server message, or any other response, which gets a fixed message.
	 */
	public void makeGuild(){
		UILabel guildNameText = (UILabel) getChildByName("nameWindow").getChildByName("namePan").
				getChildByName("guildName");
		UITextBox guildDetailText = (UITextBox) getChildByName("skeltonWindow").getChildByName("description");
		final String guildName = DLNetUtil.urlEncode(guildNameText.text);
		final String description = DLNetUtil.urlEncode(guildDetailText.text);
		MakeGuildAPCommand makeGuild = new MakeGuildAPCommand(guildName, description);
		
		if (makeGuild != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(makeGuild);
			if (makeGuild.getResponseType() == WaitingAPCommand.ResponseType.OK) {

				// The guild id is read from GuildManager only after the create returned OK, so
				// this request targets the newly created guild.
				GetGuildDetailAPCommand getGuildDetail = new GetGuildDetailAPCommand(GuildManager.get().getGuildId());
				if (getGuildDetail != null) {
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(getGuildDetail);
					if (getGuildDetail.getResponseType() == WaitingAPCommand.ResponseType.OK) {

						// Leaving this screen happens only when both the create and the detail
						// request returned OK; the guild list is deactivated and the edit screen's
						// back scene is set to the main menu before it shows the success state.
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								OnTheSpotLoadUIManager.get().getUI("guildListUI").setFunctionalityActive(false);
								
								GuildEditUI ui = (GuildEditUI)OnTheSpotLoadUIManager.get().getUI("guildEditUI");
								if (ui != null){
									ui.setBackScene("gameMainMenuUI");
									ui.showMakeGuildSuccessAndComeIn();
								}
							}
						});
					} else {
						// Reached when the create succeeded but the detail request did not, so the
						// player stays on this screen and only an information dialog is shown.
						if (LogUtil.isEnable())
							LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");

						DialogResult displayDialogResult = new DialogResult() {

							@Override
							public void onDialogClosed(final DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						};
						StandardDialogDisplayer.get().showInformationDialog("\u90e8\u968a\u60c5\u5831\u306e\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f", true, displayDialogResult);
						
					}
				}
			} else if (makeGuild.isError()){
				
				DialogResult displayDialogResult = new DialogResult() {

					@Override
					public void onDialogClosed(final DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				};
				StandardDialogDisplayer.get().showInformationDialog(makeGuild.getErrorMessage(), true, displayDialogResult);
			} else {
				DialogResult displayDialogResult = new DialogResult() {

					@Override
					public void onDialogClosed(final DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						}
					}
				};
				StandardDialogDisplayer.get().showInformationDialog("\u90e8\u968a\u306e\u4f5c\u6210\u306b\u5931\u6557\u3057\u307e\u3057\u305f", true, displayDialogResult);
			}
		}
	}
	
	/**
	 * Refreshes the money panel with the current character and hides it before this screen's own
	 * exit, so both panels leave together.
	 */
	@Override
	public void getOut() {
		MoneyInfoUI moneyInfoUI = ((MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI"));
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.getOut();
		}
		super.getOut();
	}
}
