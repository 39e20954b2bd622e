/*
 * Runs a wait-for-rescue overlay during a quest. On the first update after it has come in, it may
 * send a support request and stops walking. If the local character still has HP above zero, it
 * leaves at once and starts the in-game rescue kit effect; otherwise it stays until the quest
 * clears. While up, it pauses single-player units, offers a give-up prompt that reports quest
 * failure, and cycles camera focus through the other players.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.online.apcommands.QuestFailedAPCommand;
import com.veldevo.deathland.online.apcommands.SpecialQuestFailedAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.List;

public class WaitRescueUI extends HideNShowUI {

	/**
	 * Cleared by comeIn and set by the first onUpdate after the panel has fully come in, so the
	 * entry setup runs once per showing and later updates only watch for quest clear.
	 */
	private boolean showing = false;

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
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
	public void onStateChanged(UIComponent changedComponent,
			StateChangedEvent stateChangedEvent) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow dynamicWindow) {
	}

	@Override
	public void reconnectUpdate() {
	}

	/**
	 * Returns true only for the two action names handled here, marking the event as consumed; any
	 * other action returns false.
	 */
	@Override
	public boolean onActionPerformed(UIComponent uiComponent) {
		boolean accept = false;
		if (uiComponent.action.equals("giveUpAction")) {
			accept = true;
			exitAction();
		} else if (uiComponent.action.equals("changeFocusAction")) {
			accept = true;
			changeFocus();
		}
		return accept;
	}

	@Override
	public void onChildAdded(UIComponent component) {

	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {
	}

	@Override
	protected void onUpdate() {
		if (isCameIn()) {
			if (!showing) {
				// The support request is sent only when the global switch is exactly 1, and the
				// manager is re-initialised before each send.
				if (SystemProperties.get().getEnableSupportRequestAll() == 1) {
					SupportRequestManager.get().init();
					SupportRequestManager.get().sendRequest(2);
				}

				GameUIManager.get().characterWalkingStop();
				showing = true;

				final DLStandardCharacter chara = (DLStandardCharacter) User
						.getLocalUser().getPlayingCharacter();
				// Only a living character leaves at once: the panel hides, then, if the in-game UI
				// is loaded, its rescue kit effect starts and the game UI comes back. With no
				// character or zero HP the panel stays up.
				if (chara != null && chara.getCurrentHP() > 0) {
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							((DLCharacterView) User.getLocalUser()
									.getPlayingCharacter().getContentView())
									.getCharacterAnimator().cancelAllMotions();
							UIBlurHelper.get().fadeOut(null);
							InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager
									.get().getUI("inGameUI");
							if (inGameUI != null) {
								inGameUI.startRescueKitEffect();
								GameUIManager.get().comeIn();
							}
						}
					});
				}
			} else {
				// Quest clear closes the panel even for a downed character, without the rescue
				// effect.
				if (QuestClear.get().isQuestClear()) {
					getOut();
				}
			}
		}
		// This runs every frame while coming in or shown. A single-player quest whose units are
		// not yet paused gets paused; every other case, including multiplayer and already-paused
		// single-player, calls resetTAI instead.
		if (isCameIn() || isComingIn()) {
			if (!SinglePlayerQuestManager.get().isUnitsPaused()
					&& SinglePlayerQuestManager.get().isSinglePlayer()) {
				SinglePlayerQuestManager.get().onPause();
			} else {
				DummyPlayerAIUtil.resetTAI();
			}
		}
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean isVisible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * Only a Yes answer hides the panel, clears the blur, restores the game UI and reports the
	 * failure; No leaves the panel shown.
	 */
	private void exitAction() {
		StandardDialogDisplayer
				.get()
				.showQuestionDialog(
						"ギブアップすると作戦に失敗し、ク$リアしたときに受け取れるアイテム$が手に入らない場合があります。$"
								+ "よろしいですか？",
						true,
						new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
									getOutAndRun(new Runnable() {
										@Override
										public void run() {
											UIBlurHelper.get().fadeOut(null);
											GameUIManager.get().comeIn();
											sendQuestFailedAPCommand();
										}
									});
								} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
								}
							}
						}, -1,
						-96);
	}

	/**
	 * A current multiplayer quest room sends the normal failure command; otherwise the special
	 * quest ID from QuestManager is reported.
	 */
	private void sendQuestFailedAPCommand() {
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		if (roomInfo != null) {
			QuestFailedAPCommand.sendQuestFailedAPCommand();
		} else if (roomInfo == null) {
			final int questID = QuestManager.get().getSpecialQuestID();
			SpecialQuestFailedAPCommand
			.sendSpecialQuestFailedAPCommand(questID);
		}
	}

	/**
	 * Closes any tutorial dialog and calls selectQuestionDialogNo before anything else. In
	 * single-player the quest is reported failed and the panel does not come in; in multiplayer
	 * other main-menu UIs are closed first.
	 */
	public void updateAndComeIn() {
		SuggestionManager.get().getOutTutorialDialog();
		StandardDialogDisplayer.get().selectQuestionDialogNo();
		if (SinglePlayerQuestManager.get().isSinglePlayer()) {
			sendQuestFailedAPCommand();
		} else {
			MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get()
					.getUI("mainmenuUI");
			if (mainmenuUI != null) {
				mainmenuUI.getOutOtherUI();
			}
			comeIn();
		}
	}

	@Override
	public void comeIn() {
		GameUIManager.get().characterWalkingStop();
		showing = false;
		super.comeIn();
	}

	/**
	 * Moves focus to the next user after the one the camera now focuses, skipping users without a
	 * character. With users A, B, C: focus on B moves to C, while focus on C, or on no one, wraps
	 * to A. This only acts for a PointAutoRotCamera on a combat map.
	 */
	public void changeFocus() {
		Camera camera = CameraManager.get().getCurrentCamera();
		if (camera != null && camera instanceof PointAutoRotCamera) {
			boolean bNextChange = false;
			boolean bChanged = false;
			DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld()
					.getCurrentArea();
			if (dlArea != null && dlArea.isCombatMap()) {
				List<User> users = dlArea.getUsers();
				if (users != null) {
					DLStandardCharacter stdChara;
					for (User user : users) {
						stdChara =(DLStandardCharacter)user.getPlayingCharacter();
						if (stdChara == null) {
							continue;
						}
						
						if (bNextChange) {
							stdChara.setFocusPlayerCamera();
							bChanged = true;
							break;
						}
						if (((PointAutoRotCamera) camera).isFocusing(stdChara
								.getContentView())) {
							bNextChange = true;
						}
					}

					// Wrap around to the first user when no next character was found
					if (!bChanged) {
						// If the first user has no character, focus stays where it was.
						stdChara = (DLStandardCharacter) users.get(0).getPlayingCharacter();
						if (stdChara != null) {
							stdChara.setFocusPlayerCamera();
						}
					}
				}
			}
		}
	}
}
