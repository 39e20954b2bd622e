/*
 * Decides when to show one-off guidance dialogs ("suggestions") to the player and records which
 * ones have been seen. Area and combat entry handlers compare the current map with the stored
 * previous map id and combat flag. When the gate in isShowDialog passes, they walk an ordered
 * chain of conditions and show at most one suggestion per call. Dismissals are kept as named flags
 * in OptionsData and persisted with OptionsManager.save; "later" flags are cleared once the day
 * stamp advances. When no suggestion fits, control passes to other UI flows: either the friend
 * request, tutorial and event chain, or a pending web view.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.skill.SkillDetailType;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.suggestion.Suggestion;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.suggestion.SuggestionFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.TutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.UITime;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialInformationDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialTextQuestionDialogUI;
import com.veldevo.deathland.ui.goldtree.top.EquipUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.MyRoomContextUI;
import com.veldevo.deathland.ui.goldtree.top.MyRoomUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.DefaultCamera;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Single instance reached through get(); it holds the map transition state and the lose and solo
 * flags that are shared across calls. Suggestion lookup, display and eligibility
 * (isCanShowCondition, showInformationDialog, showQuestionDialog, getCurrentArea) come from
 * SuggestionManagerBase.
 */
public class SuggestionManager extends SuggestionManagerBase {

	/**
	 * Each KIKKU id is used twice in its branch: first with isCanShowCondition to check
	 * eligibility, then with SuggestionFacade.findById to fetch the suggestion to display.
	 */
	private static final long KIKKU_COMBAT_INTERRUPTION = 201;
	private static final long KIKKU_BLUE_WARP = 203;

	private static final long KIKKU_FOR_SET_RECOVER_HP_ITEM = 300;
	private static final long KIKKU_FOR_SOLO = 304;
	private static final long KIKKU_FOR_RARE2 = 305;
	private static final long KIKKU_FOR_RARE3 = 306;
	private static final long KIKKU_FOR_PARTY_FIRST = 307;
	private static final long KIKKU_FOR_PARTY_SECOND = 308;
	private static final long KIKKU_FOR_ENEMY_ATTRIBUTE = 309;
	private static final long KIKKU_FOR_WEAPON = 310;

	private static final long KIKKU_MAGATAMA_PRAYER = 351;
	private static final long KIKKU_ITEM_SLOTSIZE = 352;
	private static final long KIKKU_ITEM_SELL = 353;
	private static final long KIKKU_FELLOW_BESAVED = 354;
	private static final long KIKKU_INVITE = 355;
	private static final long KIKKU_HP_RECOVER = 356;
	private static final long KIKKU_RARE_WEAPON = 357;
	private static final long KIKKU_MAGIC_SYNTHESIZE = 358;

	private static final long KIKKU_SPIRIT_FULL = 350;

	/**
	 * The solo and multi quest suggestions have separate ids for iOS builds, but eligibility is
	 * always checked against the non-iOS id; only the fetched suggestion differs.
	 */
	private static final long KIKKU_FOR_SOLO_QUEST = 20001;
	private static final long KIKKU_FOR_MULTI_PLAY = 20002;
	private static final long KIKKU_FOR_SOLO_QUEST_IOS = 20003;
	private static final long KIKKU_FOR_MULTI_PLAY_IOS = 20004;


	/**
	 * Item master id looked up in the user's items; holding at least one such item makes the
	 * prayer place suggestion the first candidate in the general area-start chain.
	 */
	private static final long MAGATAMA_WINSFALL_ID = 107010110000L;
	/**
	 * Threshold used by isFellowPoint: 199 points fail, 200 points pass.
	 */
	private static final long JUGE_FELLOW_POINT = 200;
	/**
	 * Compared with the longest remaining time found by getMostTakeTimeSynthesize; a value of 300
	 * or more makes suggestion 500 eligible.
	 */
	private static final int JUGE_SYNTHESIZE_TIME = 300;
	/**
	 * Compared with the map master id divided by 10^10. For example, a master id of 270000000001
	 * gives 27 and matches.
	 */
	private static final int REPEAT_QUEST_ID = 27;

	private static SuggestionManager self = new SuggestionManager();
	/**
	 * Set through setLose before an area check after a quest failure, and read only in the
	 * failed-quest branch. It is cleared after that branch, after the general chain, after a
	 * combat check that passes the gate, and whenever isShowDialog blocks dialogs.
	 */
	private boolean lose = false;
	/**
	 * Chooses between solo advice and party advice in the failed-quest chain; it is cleared at the
	 * same points as lose.
	 */
	private boolean solo = false;

	/**
	 * Combat flag and map master id from an earlier check, written by setMapInfo (and, for the id,
	 * by invalidAreaStartTutorial). The area chain fires only when the map id changed or a combat
	 * map was left; the combat chain fires only when entering a combat map from a non-combat one.
	 */
	private boolean prevCombatMap = false;
	private long prevMapID = 0;

	public static SuggestionManager get() {
		return self;
	}

	private SuggestionManager() {
	}

	/**
	 * True while either tutorial dialog is on screen or animating in; isShowDialog uses it so
	 * gated checks do not stack a new suggestion on a visible one.
	 */
	private boolean isDialogShowing() {
		TutorialInformationDialogUI infoDialog = (TutorialInformationDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialInformationDialogUI");
		TutorialTextQuestionDialogUI textQuestionDialog = (TutorialTextQuestionDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialTextQuestionDialogUI");
		return infoDialog.isCameIn() || infoDialog.isComingIn() || textQuestionDialog.isCameIn() || textQuestionDialog.isComingIn();
	}

	public void setLose(boolean flg) {
		lose = flg;
	}

	public void setSolo(boolean flg) {
		solo = flg;
	}

	/**
	 * Common gate for the gated suggestion checks. It returns false when a dialog web view is
	 * open, the main quest tutorial is unfinished, a tutorial dialog is showing, checkCamera is
	 * true and the current camera is a DefaultCamera, the special quest option is set, the quest
	 * clear effect is running, the XY blur is active, or the area has a pending friend request or
	 * destroy item. A blocked call also clears lose and solo, so stale failure state does not
	 * carry into a later check.
	 */
	private boolean isShowDialog(boolean checkCamera) {
		boolean showDialog = true;
		DLArea currentArea = getCurrentArea();

		boolean specialQuest = OptionsManager.get().getOptions().isSpecialQuest();
		boolean isQuestClear = QuestClear.get().isQuestClear();
		UIBlurHelper uIBlurHelper = UIBlurHelper.get();
		// Runs the daily reset before any gate test, so "later" flags from an earlier day are
		// already cleared when the chains read them; this happens even when the gate then blocks.
		checkLaterDateAndResetLater();
		boolean isDefaultCamera = checkCamera && CameraManager.get().getCurrentCamera() instanceof DefaultCamera;

		if (DeathLand.getContext().isShowingDialogWebView() || !isTutorialQuestComplete()
				|| isDialogShowing() || isDefaultCamera || specialQuest || isQuestClear
				|| uIBlurHelper.effectIsActiveXYBlur() || currentArea.isExistFriendRequestOrExistDestroyItem()) {
			lose = false;
			solo = false;
			showDialog = false;
		}
		return showDialog;
	}

	/**
	 * Shows the character creation notice; this is not routed through isShowDialog and needs only
	 * the suggestion option to be on. The flag is stored only when the dialog closes with OK, so
	 * any other result lets the notice show again.
	 */
	public void checkAndCharacterEditDialogShow() {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (optData.isSuggestion() && !optData.isDisplayed("tutorial_character_edit")) {
			StandardDialogDisplayer.get().showInformationDialog(":code-X デスランドで遊ぶキャラクター(あなたの$分身)を作成してください。", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						optData.setDisplayed("tutorial_character_edit", true);
						OptionsManager.get().save();
					}
				}
			});
		}
	}

	/**
	 * Area-start check with combatMapChange false, so only a move to a different start, my room or
	 * guild room map can trigger the chain.
	 */
	public void checkAndAreaStartTutorialDialogShow(boolean questFailed) {
		checkAndAreaStartTutorialDialogShow(false, questFailed);
	}

	/**
	 * Shows at most one combat-start hint. This requires entering a combat map from a non-combat
	 * one, a map whose top id digits equal REPEAT_QUEST_ID, and a multiplayer time limit of 0. The
	 * interruption hint is tried first; the blue warp hint is tried only when that one is already
	 * seen or not eligible, and it also needs warp points on the map.
	 */
	public void checkAndCombatStartTutorialDialogShow() {
		DLArea currentArea = getCurrentArea();
		if (currentArea == null) {
			return;
		}

		final OptionsData optionsData = OptionsManager.get().getOptions();
		boolean isCombatMap = currentArea.isCombatMap();
		int warpPointsLength = currentArea.getWarpPoints().size();
		// Integer division keeps only the digits above the tenth place; see REPEAT_QUEST_ID for a
		// traced value.
		int topID = (int)(currentArea.getMapMasterID() / 10000000000L);

		if (isShowDialog(true) && optionsData.isSuggestion()) {
			if (isCombatMap && !prevCombatMap && topID == REPEAT_QUEST_ID && MultiplayerQuestManager.get().getTime_limit() == 0) {
				if (!optionsData.isDisplayed("tutorial_combat_interruption") && isCanShowCondition(KIKKU_COMBAT_INTERRUPTION)) {
					final Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_COMBAT_INTERRUPTION);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optionsData.setDisplayed("tutorial_combat_interruption", true);
								OptionsManager.get().save();
							}
						}
					});
				} else if (warpPointsLength != 0 && !optionsData.isDisplayed("tutorial_bule_warp") && isCanShowCondition(KIKKU_BLUE_WARP)) {
					final Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_BLUE_WARP);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optionsData.setDisplayed("tutorial_bule_warp", true);
								OptionsManager.get().save();
							}
						}
					});
				}
			}
			// Map info is recorded on both paths, so the next call compares against this map even
			// when the gate blocked the dialogs.
			setMapInfo(isCombatMap, currentArea.getMapMasterID());
			lose = false;
			solo = false;
		} else {
			setMapInfo(isCombatMap, currentArea.getMapMasterID());
		}
	}

	/**
	 * Main area-start chain. It fires when moving onto a different start, my room or guild room
	 * map, or when combatMapChange reports a combat map change that landed on a non-combat map.
	 * After a failed quest it runs the failure advice chain; otherwise it runs the general chain.
	 * Each chain shows only the first eligible suggestion, and most close handlers continue to the
	 * follow-up flow: checkAndShowOtherUI for failures, the web view check otherwise.
	 */
	public void checkAndAreaStartTutorialDialogShow(boolean combatMapChange, boolean questFailed) {

		DLArea currentArea = getCurrentArea();
		if (currentArea == null) {
			return;
		}
		final OptionsData optionsData = OptionsManager.get().getOptions();
		boolean isStartMap = (currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId())
				|| (currentArea.getMapMasterID() == SystemProperties.get().getMyroomMap())
				|| (currentArea.getMapMasterID() == SystemProperties.get().getGuildroomMap());
		boolean isCombatMap = currentArea.isCombatMap();
		// Bag capacity; the warehouse and sell hints compare the item count with 30% and 60% of
		// it. With 100 slots, a total of 45 items passes the warehouse test (45 >= 30) but fails
		// the sell test (45 < 60).
		int maxValue = UserCharacterManager.get().getHeldBagMax();
		int itemSlotSize = getItemSlotSize();

		if (isShowDialog(true) && optionsData.isSuggestion()) {
			// prevMapID holds the last map checked, so returning to the same start map does not
			// rerun the chain; invalidAreaStartTutorial relies on this to skip the chain for the
			// current map.
			if ((isStartMap && prevMapID != currentArea.getMapMasterID()) || (combatMapChange && !isCombatMap)) {
				// With lose set, the failure branch picks at most one advice dialog in this order:
				// unset HP recovery item, solo play, missing rarity 2 spirit, missing rarity 3
				// spirit, two party hints, enemy attribute, weak weapon. Without lose it goes
				// straight to checkAndShowOtherUI.
				if (questFailed) {
					if (lose) {
						// Offered only when an HP recovery consumable is in the inventory but none
						// is on the belt. The left button opens the inventory item view and marks
						// the hint seen for good. The right button marks the "later" key, so the
						// hint can return on a later day.
						if (!isSetPouchRecoverItem(SkillDetailType.RECOVER_HP) && isHaveRecoverItem(SkillDetailType.RECOVER_HP)
								&& !optionsData.isDisplayed("tutorial_no_set_recoverhp_gameover") && !optionsData.isDisplayed("later_no_set_recoverhp_gameover")
								&& isCanShowCondition(KIKKU_FOR_SET_RECOVER_HP_ITEM)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_SET_RECOVER_HP_ITEM);
							showQuestionDialog(suggestion, new TextQuestionDialogResult() {
								@Override
								public void onLeftSelected() {
									quickComeInUi(uiAction.open_inventory_item);
									optionsData.setDisplayed("tutorial_no_set_recoverhp_gameover", true);
									OptionsManager.get().save();
								}
								@Override
								public void onRightSelected() {
									setDisplayedKeyLater("later_no_set_recoverhp_gameover");
								}
							});
						} else if (solo && !optionsData.isDisplayed("tutorial_solo_gameover") && isCanShowCondition(KIKKU_FOR_SOLO)) {
							// Solo failures get the solo advice, while the party hints below
							// require solo to be false, so a failure only ever reaches one of
							// these groups.
							final Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_SOLO);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_solo_gameover", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else if (!optionsData.isDisplayed("tutorial_no_rare2_gameover") && !isHaveRareSpirit(2) && isCanShowCondition(KIKKU_FOR_RARE2)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_RARE2);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_no_rare2_gameover", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else if (!optionsData.isDisplayed("tutorial_no_rare3_gameover") && !isHaveRareSpirit(3) && isCanShowCondition(KIKKU_FOR_RARE3)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_RARE3);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_no_rare3_gameover", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else if (!solo && !optionsData.isDisplayed("tutorial_join_party_gameover_first") && isCanShowCondition(KIKKU_FOR_PARTY_FIRST)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_PARTY_FIRST);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_join_party_gameover_first", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else if (!solo && !optionsData.isDisplayed("tutorial_join_party_gameover_second") && isCanShowCondition(KIKKU_FOR_PARTY_SECOND)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_PARTY_SECOND);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_join_party_gameover_second", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else if (!optionsData.isDisplayed("tutorial_enemy_attribute") && isCanShowCondition(KIKKU_FOR_ENEMY_ATTRIBUTE)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_ENEMY_ATTRIBUTE);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_enemy_attribute", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else if (getEquipWeaponStrengthValue() < 3 &&!optionsData.isDisplayed("tutorial_get_strength_weapon") && isCanShowCondition(KIKKU_FOR_WEAPON)) {
							Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FOR_WEAPON);
							showInformationDialog(suggestion, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										optionsData.setDisplayed("tutorial_get_strength_weapon", true);
										OptionsManager.get().save();
										checkAndShowOtherUI();
									}
								}
							});
						} else {
							checkAndShowOtherUI();
						}
					} else {
						checkAndShowOtherUI();
					}

					// The return also skips setMapInfo below, so prevMapID and prevCombatMap keep
					// their earlier values for the next call.
					lose = false;
					solo = false;
					return;
				}
				// General chain, first match wins: prayer place, warehouse, sell, fellow point,
				// invite, spirit making, HP recovery purchase, rare weapon, material synthesis.
				// With none eligible, the pending web view is checked.
				if (UserItemFacade.get().findByMasterID(MAGATAMA_WINSFALL_ID).size() > 0 && isCanShowCondition(KIKKU_MAGATAMA_PRAYER)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_MAGATAMA_PRAYER);
					// No displayed flag is written here, so this hint is limited only by
					// isCanShowCondition and by the item being held; enterPrayerPlace runs
					// whatever the dialog result.
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							}
							enterPrayerPlace();
						}
					});
				} else if (itemSlotSize >= maxValue*0.3 && !optionsData.isDisplayed("tutorial_use_warehouse") && !optionsData.isDisplayed("later_use_warehouse")
						&& isCanShowCondition(KIKKU_ITEM_SLOTSIZE)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_ITEM_SLOTSIZE);
					showQuestionDialog(suggestion, new TextQuestionDialogResult() {
						@Override
						public void onLeftSelected() {
							quickComeInUi(uiAction.open_warehouse_armor);
							setDisplayedKeyLater("tutorial_use_warehouse");
						}
						@Override
						public void onRightSelected() {
							setDisplayedKeyLater("later_use_warehouse");
							checkWebViewFromGCM();
						}
					});
				} else if (itemSlotSize >= maxValue*0.6 && getUnnecessaryItemNum() == 0
						&& !optionsData.isDisplayed("later_sell_item") && isCanShowCondition(KIKKU_ITEM_SELL)) {

					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_ITEM_SELL);
					showQuestionDialog(suggestion, new TextQuestionDialogResult() {
						@Override
						public void onLeftSelected() {
							quickComeInUi(uiAction.open_inventory_sell);
						}
						@Override
						public void onRightSelected() {
							setDisplayedKeyLater("later_sell_item");
							checkWebViewFromGCM();
						}
					});
				} else if (isFellowPoint() && !optionsData.isDisplayed("tutorial_fellow_point_besaved") && isCanShowCondition(KIKKU_FELLOW_BESAVED)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_FELLOW_BESAVED);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optionsData.setDisplayed("tutorial_fellow_point_besaved", true);
								OptionsManager.get().save();
								checkWebViewFromGCM();
							}
						}
					});
				} else if (!optionsData.isDisplayed("tutorial_invite_id") && !optionsData.isDisplayed("later_invite_id") &&
						PlatformFactory.get().isEnableInviteIdFunction() && isCanShowCondition(KIKKU_INVITE)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_INVITE);
					showQuestionDialog(suggestion, new TextQuestionDialogResult() {
						@Override
						public void onLeftSelected() {
							DeathLand.getContext().callDialogWebViewWithTransactionId(0, User.getLocalUser().getPlayingCharacter().getCharacterId(), PersonalURL.INVITE_CHECK, false, false);
							optionsData.setDisplayed("tutorial_invite_id", true);
							OptionsManager.get().save();
						}
						@Override
						public void onRightSelected() {
							setDisplayedKeyLater("later_invite_id");
							checkWebViewFromGCM();
						}
					});
				} else if (getMagatamaSize() > 0 && !isHaveSpiritFullAndDisplayed() && isCanShowCondition(KIKKU_SPIRIT_FULL)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_SPIRIT_FULL);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								checkWebViewFromGCM();
							}
						}
					});
				} else if (!isHaveRecoverItem(SkillDetailType.RECOVER_HP) && !isSetPouchRecoverItem(SkillDetailType.RECOVER_HP)
						&& !optionsData.isDisplayed("tutorial_buy_hp_recover") && isCanShowCondition(KIKKU_HP_RECOVER)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_HP_RECOVER);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optionsData.setDisplayed("tutorial_buy_hp_recover", true);
								OptionsManager.get().save();
								checkWebViewFromGCM();
							}
						}
					});
				} else if (isHaveStrongWeaponInBag(2) && !optionsData.isDisplayed("tutorial_get_rare_weapon") && isCanShowCondition(KIKKU_RARE_WEAPON)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_RARE_WEAPON);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optionsData.setDisplayed("tutorial_get_rare_weapon", true);
								OptionsManager.get().save();
								checkWebViewFromGCM();
							}
						}
					});
				} else if (!optionsData.isDisplayed("tutorial_get_material_synthesize") && isCanShowCondition(KIKKU_MAGIC_SYNTHESIZE)) {
					Suggestion suggestion = SuggestionFacade.get().findById(KIKKU_MAGIC_SYNTHESIZE);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optionsData.setDisplayed("tutorial_get_material_synthesize", true);
								OptionsManager.get().save();
								checkWebViewFromGCM();
							}
						}
					});
				} else {
					checkWebViewFromGCM();
				}
				lose = false;
				solo = false;
			}
			// Recorded whether or not a chain ran, so the next call sees this map as the previous
			// one.
			setMapInfo(isCombatMap, currentArea.getMapMasterID());
		} else {
			setMapInfo(isCombatMap, currentArea.getMapMasterID());
			// With dialogs blocked or the suggestion option off, the other UI flows still get
			// their turn.
			checkAndShowOtherUI();
		}
	}

	/**
	 * Whenever a spirit is obtained, the make-spirit hint is marked seen in memory; it is saved
	 * only when the rarity 2 dialog closes with OK or another path saves. If the gate allows,
	 * suggestion 800 is then shown once, for a rarity 2 spirit only.
	 */
	public void checkAndRareSpiritGetDialogShow(int rarity) {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (!optData.isDisplayed("tutorial_make_spirit")) {
			optData.setDisplayed("tutorial_make_spirit", true);
		}
		if (isShowDialog(false) && optData.isSuggestion()) {
			if (rarity == 2 && !optData.isDisplayed("tutorial_rare_spirit_get") && isCanShowCondition(800)) {
				Suggestion suggestion = SuggestionFacade.get().findById(800);
				showInformationDialog(suggestion, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							optData.setDisplayed("tutorial_rare_spirit_get", true);
							OptionsManager.get().save();
						}
					}
				});
			}
		}
	}

	/**
	 * Shows suggestion 402 once when a spirit synthesis yields 1000 or more skill points. The
	 * camera check is skipped here and in the other spirit screen checks.
	 */
	public void checkAndSpiritSynthesizeResultDialogShow(long skillPoint) {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (isShowDialog(false) && optData.isSuggestion()) {
			if (skillPoint >= 1000 && !optData.isDisplayed("tutorial_siprit_synthesize_skill_point") && isCanShowCondition(402)) {
				Suggestion suggestion = SuggestionFacade.get().findById(402);
				showInformationDialog(suggestion, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							optData.setDisplayed("tutorial_siprit_synthesize_skill_point", true);
							OptionsManager.get().save();
						}
					}
				});
			}
		}
	}

	/**
	 * Shows suggestion 401 once, when the gate and isCanShowCondition allow it.
	 */
	public void checkAndMaterialSpiritSelectDialogShow() {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (isShowDialog(false) && optData.isSuggestion()) {
			if (!optData.isDisplayed("tutorial_siprit_synthesize_success") && isCanShowCondition(401)) {
				Suggestion suggestion = SuggestionFacade.get().findById(401);
				showInformationDialog(suggestion, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							optData.setDisplayed("tutorial_siprit_synthesize_success", true);
							OptionsManager.get().save();
						}
					}
				});
			}
		}
	}

	/**
	 * Shows suggestion 500 once, when the longest-running synthesis in spiritData still has
	 * JUGE_SYNTHESIZE_TIME or more left.
	 */
	public void checkAndSynthesizeDialogShow(List<SpiritSynthesizeData> spiritData) {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (isShowDialog(false) && optData.isSuggestion()) {
			if (!optData.isDisplayed("tutorial_siprit_synthesize_time_crunch") &&
					getMostTakeTimeSynthesize(spiritData) >= JUGE_SYNTHESIZE_TIME && isCanShowCondition(500)) {
				Suggestion suggestion = SuggestionFacade.get().findById(500);
				showInformationDialog(suggestion, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							optData.setDisplayed("tutorial_siprit_synthesize_time_crunch", true);
							OptionsManager.get().save();
						}
					}
				});
			}
		}
	}

	/**
	 * Two-step hint: 600 is shown first, and 601 is tried only in a later call, once 600 is marked
	 * seen or not eligible.
	 */
	public void checkAndSynthesizePredictionDialogShow() {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (isShowDialog(false) && optData.isSuggestion()) {
			if (!optData.isDisplayed("tutorial_siprit_synthesize_boost_first") && isCanShowCondition(600)) {
				Suggestion suggestion = SuggestionFacade.get().findById(600);
				showInformationDialog(suggestion, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							optData.setDisplayed("tutorial_siprit_synthesize_boost_first", true);
							OptionsManager.get().save();
						}
					}
				});
			} else if (!optData.isDisplayed("tutorial_siprit_synthesize_boost_second") && isCanShowCondition(601)) {
					Suggestion suggestion = SuggestionFacade.get().findById(601);
					showInformationDialog(suggestion, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								optData.setDisplayed("tutorial_siprit_synthesize_boost_second", true);
								OptionsManager.get().save();
							}
						}
					});
			}
		}
	}

	/**
	 * Shows suggestion 602 once, when the gate and isCanShowCondition allow it.
	 */
	public void checkAndSpiritEvolutionDialogShow() {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (isShowDialog(false) && optData.isSuggestion()) {
			if (!optData.isDisplayed("tutorial_spirit_evolution") && isCanShowCondition(602)) {
				Suggestion suggestion = SuggestionFacade.get().findById(602);
				showInformationDialog(suggestion, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							optData.setDisplayed("tutorial_spirit_evolution", true);
							OptionsManager.get().save();
						}
					}
				});
			}
		}
	}

	public void checkAndGuildQuestDialogShow() {
	}

	/**
	 * Shows the solo quest notice without the isShowDialog gate or the suggestion option, using
	 * the iOS text on iOS builds. It returns true when a dialog was shown, and the runnable then
	 * runs only after OK. On false nothing was shown and the runnable is not run, so the caller
	 * must carry on itself.
	 */
	public boolean checkAndSoloDialogShow(final Runnable runnable) {
		boolean shown = true;
		final OptionsData optData = OptionsManager.get().getOptions();
		if (!optData.isDisplayed("tutorial_solo_quest") && isCanShowCondition(KIKKU_FOR_SOLO_QUEST)) {
			Suggestion suggestion;
			if (BuildManager.get().isIos()) {
				suggestion = SuggestionFacade.get().findById(KIKKU_FOR_SOLO_QUEST_IOS);
			} else {
				suggestion = SuggestionFacade.get().findById(KIKKU_FOR_SOLO_QUEST);
			}
			showInformationDialog(suggestion, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						if (runnable != null) {
							runnable.run();
						}
						TutorialInformationDialogUI tutorialInformationDialogUI =
								(TutorialInformationDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialInformationDialogUI");
						// The seen flag is stored only when the dialog's check box is set; closing
						// without it lets the notice show again.
						if (tutorialInformationDialogUI != null && tutorialInformationDialogUI.isCheck()) {
							optData.setDisplayed("tutorial_solo_quest", true);
							OptionsManager.get().save();
						}
					}
				}
			}, true);
		} else {
			shown = false;
		}

		return shown;
	}

	/**
	 * Same flow as checkAndSoloDialogShow, for the multiplayer notice and its own flag.
	 */
	public boolean checkAndMultiDialogShow(final Runnable runnable) {
		boolean shown = true;
		final OptionsData optData = OptionsManager.get().getOptions();
		if (!optData.isDisplayed("tutorial_multi_quest") && isCanShowCondition(KIKKU_FOR_MULTI_PLAY)) {
			Suggestion suggestion;
			if (BuildManager.get().isIos()) {
				suggestion = SuggestionFacade.get().findById(KIKKU_FOR_MULTI_PLAY_IOS);
			} else {
				suggestion = SuggestionFacade.get().findById(KIKKU_FOR_MULTI_PLAY);
			}
			showInformationDialog(suggestion, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						if (runnable != null) {
							runnable.run();
						}
						TutorialInformationDialogUI tutorialInformationDialogUI =
								(TutorialInformationDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialInformationDialogUI");
						if (tutorialInformationDialogUI != null && tutorialInformationDialogUI.isCheck()) {
							optData.setDisplayed("tutorial_multi_quest", true);
							OptionsManager.get().save();
						}
					}
				}
			}, true);
		} else {
			shown = false;
		}

		return shown;
	}

	/**
	 * メインクエストのチュートリアルが終了したかチェックします.
	 * @return	true:終了していれば true. false:まだの場合.
	 */
	public boolean isTutorialQuestComplete() {
		// Flag values 0 and 1 count as unfinished, which blocks all gated dialogs in isShowDialog.
		return QuestManager.get().getMQ_FLG() >= 2;
	}

	/**
	 * ポーチにアイテムのスキルが登録されているか.
	 * @param skillDetailType	スキルの種類
	 * @return	true:スキルが登録されている.	false:登録されていない.
	 */
	private boolean isSetPouchRecoverItem(SkillDetailType skillDetailType) {
		// Scans the belt items. For each item with a use skill, it looks up the skill's rank
		// detail for the item's skill rank and compares the detail type with the requested type's
		// index. Items with skill id 0 and details that are not found are skipped; the first match
		// returns true.
		List<BagItem> bagItems = ItemBag.get().getItemListByGroup(ItemGroup.BELT);
		for (int i = 0; i < bagItems.size(); i++) {
			UserItem userItem = bagItems.get(i).getUserItem();

			Item item = userItem.getItem();
			long skillId = item.getUse_skill_id();
			int skillRank = item.getUse_skill_rank();
			if (skillId != 0) {
				Skill skill = SkillFacade.get().findById(skillId);
				SkillDetail skillDetail = SkillDetailFacade.get().findById(skill.getRank_detail(skillRank,0));
				if (skillDetail == null) {
					continue;
				}

				if (skillDetail.getDetail_type() == skillDetailType.getIndex()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 所持アイテムに指定した種類のスキルが登録されているか.
	 * @param skillDetailType	スキルの種類
	 * @return	TRUE:指定したスキルがある. FALSE:指定したスキルがない.
	 */
	private boolean isHaveRecoverItem(SkillDetailType skillDetailType) {
		// Same lookup as isSetPouchRecoverItem, but over inventory consumables read through
		// UserItemFacade instead of over the belt.
		List<UserItem> userItems = UserItemFacade.get().findByGroupAndType(ItemGroup.INVENTORY, ItemType.CONSUME);
		for (int i = 0, len = userItems.size(); i < len; i++) {
			Item item = userItems.get(i).getItem();
			long skillId = item.getUse_skill_id();
			int skillRank = item.getUse_skill_rank();
			if (skillId != 0) {
				Skill skill = SkillFacade.get().findById(skillId);
				SkillDetail skillDetail = SkillDetailFacade.get().findById(skill.getRank_detail(skillRank,0));
				if (skillDetail == null) {
					continue;
				}
				if (skillDetail.getDetail_type() == skillDetailType.getIndex()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * インベントリ内のマガタマの数を取得
	 * @return マガタマの数
	 */
	public int getMagatamaSize() {
		// Counts the inventory skill item entries the facade returns; the spirit-making hint needs
		// at least one.
		List<UserItem> userItems = UserItemFacade.get().findByGroupAndType(ItemGroup.INVENTORY, ItemType.SKILLITEM);
		return userItems.size();
	}

	/**
	 * Solo means a current multiplayer quest room with zero members; with no current quest the
	 * result is false. This is independent of the solo field.
	 */
	public boolean isSolo() {
		boolean isSolo = false;
		QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		if(questRoomInfo != null){
			int memberNum = questRoomInfo.getMemberNum();
			if (memberNum == 0) {
				isSolo = true;
			}
		}
		return isSolo;
	}

	/**
	 * 現在の霊魂の所持数取得
	 */
	public int getHaveSpirits() {
		// Counts the character's spirits that are neither in battle slots 1 to 6 nor carry a
		// non-zero last digit in their state. For example, states 10, 20 and 21 with none slotted
		// give a count of 2. Returns 0 when there is no using character.
		int spiritCount = 0;
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (userChar != null) {
			List<UserSpirit> spirits = UserSpiritFacade.get().findByCharacter(userChar.getId());
			DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null && charaView.getBattleSlots() != null) {
				BattleSlots slot = charaView.getBattleSlots();
				for (int slotIndex = 1; slotIndex <= 6; slotIndex++) {
					if (slot.getSpirit(slotIndex) != null) {
						// List.remove(Object) matches by UserSpirit equality and removes from the
						// list the facade returned.
						spirits.remove(slot.getSpirit(slotIndex).getUserSpirit());
					}
				}
			}

			// Removals are collected first and applied after the loop, because removing from a
			// standard list during a for-each over it throws ConcurrentModificationException.
			List<UserSpirit> removeList = new ArrayList<UserSpirit>();
			for (UserSpirit sp : spirits) {
				int index = sp.getSpiritState() % 10;
				if ((index != 0)) {
					removeList.add(sp);
				}
			}

			for (UserSpirit sp : removeList) {
				spirits.remove(sp);
			}
			spiritCount = spirits.size();
		}

		return spiritCount;
	}

	/**
	 * フェローポイントが一定以上貯まっているかの判定
	 * @return JUGE_FELLOW_POINT以上でtrue
	 *           JUGE_FELLOW_POINT未満でfalse
	 */
	private boolean isFellowPoint() {
		return UserFacade.get().getLocalUser().getUsingCharacter().getFellow_point() >= JUGE_FELLOW_POINT;
	}

	/**
	 * アイテムスロットのサイズ取得
	 * @return アイテムスロットのサイズ
	 */
	public int getItemSlotSize() {
		// Totals the entries in the inventory, equipped and belt groups; a group that returns null
		// adds nothing. For example, 40 + 5 + 3 gives 48, which the area chain compares with the
		// bag maximum.
		int itemLength = 0;
		ItemGroup[] itemGroups = {
			ItemGroup.INVENTORY, ItemGroup.EQUIPPED, ItemGroup.BELT
		};
		for (ItemGroup itemGroup : itemGroups) {
			List<BagItem> inventoryItems = ItemBag.get().getItemListByGroup(itemGroup);
			if (inventoryItems != null) {
				itemLength += inventoryItems.size();
			}
		}
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "getItemSlotSize/itemLength=" + itemLength);
		}

		return itemLength;
	}

	/**
	 * Screens that quickComeInUi can open.
	 */
	private enum uiAction {
		open_inventory_weapon, open_inventory_item, open_inventory_sell, open_inventory_autosell,
		open_mainmenu, open_equip, open_warehouse_armor, open_change_spirit
	}

	/**
	 * 渡されたアクションに応じたUIを呼び出す。
	 * @param callAction	uiActionのどれか
	 */
	private void quickComeInUi(final uiAction callAction) {

		// Does nothing unless the in-game UI is fully in. Otherwise the blur fades in, the game UI
		// leaves, and the target screen is opened only inside the leave callback, so it appears
		// after the game UI is out.
		final uiAction action = callAction;
		HideNShowUI inGameUI = OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if (!inGameUI.isCameIn()) {
			return;
		}
		UIBlurHelper.get().fadeIn(new Runnable() {
			@Override
			public void run() {
				GameUIManager.get().getOut(new Runnable() {
					@Override
					public void run() {
						// Either lookup can return null, and each case that uses one checks it
						// first.
						final GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
						final MyRoomUI myRoomUI = (MyRoomUI)OnTheSpotLoadUIManager.get().getUI("myroomUI");
						switch (action) {
						case open_inventory_weapon:
						{
							if (gameMainMenuUI != null) {
								gameMainMenuUI.comeInInventoryWeaponUIFromOutside();
							}
							break;
						}
						case open_inventory_item:
						{
							if (gameMainMenuUI != null) {
								gameMainMenuUI.comeInInventoryUIFromOutside();
							}
							break;
						}
						case open_inventory_sell:
						{
							if (gameMainMenuUI != null) {
								gameMainMenuUI.comeInInventorySellArmorUIFromOutside();
							}
							break;
						}
						case open_inventory_autosell:
						{
							if (gameMainMenuUI != null) {
								gameMainMenuUI.comeInInventoryUIAutoSellFromOutside();
							}
							break;
						}
						// Opens the main menu only when no synthesizer font animation or quest
						// clear is running and the menu is fully out. It hides the web view
						// dialog, then runs a second leave of the game UI and a blur fade before
						// updateAndComeIn.
						case open_mainmenu:
						{
							if (!SynthesizerFontEffect.get().isDuringAnimation() && !QuestClear.get().isQuestClear()) {
								if (gameMainMenuUI != null && gameMainMenuUI.isWentOut()) {
									DeathLand.getContext().getWebView().hideDialog(false);
									GameUIManager.get().getOut(new Runnable() {
										@Override
										public void run() {
											UIBlurHelper.get().fadeIn(new Runnable() {
												@Override
												public void run() {
													gameMainMenuUI.updateAndComeIn();
												}
											});
										}
									});
								}
							}
							break;
						}
						case open_equip:
						{
							if (myRoomUI != null) {
								myRoomUI.updateWithCurrentEntities();
							}
							EquipUI equipUI = (EquipUI)OnTheSpotLoadUIManager.get().getUI("equipUI");
							equipUI.comeIn();
							break;
						}
						// Refreshes the my room entities first so the item box shows current data,
						// then opens the box on the armor category.
						case open_warehouse_armor:
						{
							if (myRoomUI != null) {
								myRoomUI.updateWithCurrentEntities();
							}
							MyRoomContextUI myroomContextUI = (MyRoomContextUI)OnTheSpotLoadUIManager.get().getUI("myroomContextUI");
							if (myroomContextUI != null) {
								myroomContextUI.openItemBox(InventoryUI.ShowCategory.ARMOR);
							}
							break;
						}
						// Same sequence as open_mainmenu, but it ends in the main menu's
						// empty-slot spirit view.
						case open_change_spirit:
						{
							if (!SynthesizerFontEffect.get().isDuringAnimation() && !QuestClear.get().isQuestClear()) {
								if (gameMainMenuUI != null && gameMainMenuUI.isWentOut()) {
									DeathLand.getContext().getWebView().hideDialog(false);
									GameUIManager.get().getOut(new Runnable() {
										@Override
										public void run() {
											UIBlurHelper.get().fadeIn(new Runnable() {
												@Override
												public void run() {
													gameMainMenuUI.updateAndComeInRotEmptySlot();
												}
											});
										}
									});
								}
							}
							break;
						}
						default:
						{
							break;
						}
						}
					}
				});
			}
		});
	}

	/**
	 * アイテムを自動で売る機能を使って、不要なアイテムがどのくらいあるかを調べる
	 * @return 不要なアイテム数
	 */
	private int getUnnecessaryItemNum() {
		// The inventory UI computes the auto-sell candidates; the two fresh lists are handed to it
		// and not read afterwards, and only the returned count is used.
		List<InventoryItemInfo> itemLists = new ArrayList<InventoryItemInfo>();
		List<Integer> itemNumList = new ArrayList<Integer>();
		InventoryUI inventoryUI = (InventoryUI)OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		return inventoryUI.createUnnecessaryItemList(itemLists, itemNumList);
	}

	/**
	 * 指定したキーを表示済みにし、今日の日付を保存します.
	 */
	private void setDisplayedKeyLater(String keyword) {
		// Builds a day stamp as the year followed by a two-digit month and a two-digit day in one
		// int. Calendar.MONTH is zero-based, so the month digits run from 00 to 11;
		// checkLaterDateAndResetLater builds its stamp the same way, so the two compare
		// consistently.
		Calendar calender = Calendar.getInstance(TimeZone.getDefault());
		String strYear = Integer.toString(calender.get(Calendar.YEAR));
		String strMonth = Integer.toString(calender.get(Calendar.MONTH));
		String strDay = Integer.toString(calender.get(Calendar.DATE));
		if (strMonth.length() == 1) {
			strMonth = "0" + strMonth;
		}
		if (strDay.length() == 1) {
			strDay = "0" + strDay;
		}
		int date = Integer.parseInt(strYear + strMonth + strDay);
		OptionsData optData = OptionsManager.get().getOptions();
		// The key and the stamp are saved together, so a hint dismissed with "later" stays hidden
		// until the day changes.
		optData.setDisplayed(keyword, true);
		optData.setSuggestionLaterDate(date);

		OptionsManager.get().save();
	}

	/**
	 * 日付が変わっていれば「後で」の表示済みフラグをリセットします。
	 */
	private void checkLaterDateAndResetLater() {
		// Uses the same stamp format as setDisplayedKeyLater. A stamp later than the stored one
		// clears every "later" key plus the extended warehouse hint, then stores today, so each
		// day starts fresh.
		Calendar calender = Calendar.getInstance(TimeZone.getDefault());
		String strYear = Integer.toString(calender.get(Calendar.YEAR));
		String strMonth = Integer.toString(calender.get(Calendar.MONTH));
		String strDay = Integer.toString(calender.get(Calendar.DATE));
		if (strMonth.length() == 1) {
			strMonth = "0" + strMonth;
		}
		if (strDay.length() == 1) {
			strDay = "0" + strDay;
		}

		int today = Integer.parseInt(strYear + strMonth + strDay);
		OptionsData optData = OptionsManager.get().getOptions();
		int suggestionLaterDate = optData.getSuggestionLaterDate();
		if (today > suggestionLaterDate) {
			optData.setDisplayed("later_no_set_recoverhp_gameover", false);
			optData.setDisplayed("later_sell_item", false);
			optData.setDisplayed("later_treasure_box_empty", false);
			optData.setDisplayed("later_invite_id", false);
			optData.setDisplayed("later_use_warehouse", false);
			optData.setDisplayed("tutorial_extended_warehouse", false);
			optData.setSuggestionLaterDate(today);
			OptionsManager.get().save();
		}
	}

	/**
	 * Strength of the first equipped weapon entry, or -1 when none is equipped.
	 */
	private long getEquipWeaponStrengthValue() {
		List<UserItem> userItems = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.WEAPON);
		if (userItems.size() == 0) {
			return -1;
		}
		return userItems.get(0).getStrengthValue();
	}
	
	
	/**
	 * 合成待ち時間が一番長い霊魂ーを探す
	 * @param spiritData	合成中の霊魂のデータ
	 * @return　霊魂合成の待ち時間
	 */
	private int getMostTakeTimeSynthesize(List<SpiritSynthesizeData> spiritData) {
		// Reads remaining times from the senior synthesize screen's slot widgets, located by each
		// entry's slot index, and keeps the largest among enabled, unfinished entries. It returns
		// 0 when the main panel is missing or no time widget is found; for example, times 120 and
		// 350 give 350.
		int time = 0;
		UIPanel mainPanel = (UIPanel)OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI").getChildByName("MainWindow").getChildByName("MainPanel");
		
		if(mainPanel == null) {
			return time;
		}
		

		for (int i = 0; i < spiritData.size(); i++) {
			SpiritSynthesizeData data = spiritData.get(i);
			if (data != null && data.isEnable() && (data.isSyntesizeEnded() == false)) {
				UITime uITime = (UITime)mainPanel.getChildByName("slot" + data.getSlotIndex()).getChildByName("statusPanel").getChildByName("panel").getChildByName("restTime");
				if (uITime == null) {
					continue;
				}
				int tempTime = uITime.getTime();
				if (time < tempTime) {
					time = tempTime;
				}
			}
		}
		return time;
	}

	/**
	 * 強化値が指定値以下で、基本ダメージとランダムダメージの合計が100以上の武器がインベントリにあるか判定
	 * @return true:持っている false:持ってない
	 */
	private boolean isHaveStrongWeaponInBag(int strengthValue) {
		List<BagItem> bagItems = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
		for (int i = 0, len = bagItems.size(); i < len; i++) {
			UserItem userItem = bagItems.get(i).getUserItem();
			// Item types are compared by the ordinal of ItemType.
			if (userItem.getItem_type() == ItemType.WEAPON.ordinal()) {
				if (userItem.getStrengthValue() <= strengthValue) {
					ItemWeapon bagWeapon = userItem.getItem().getWeapon();
					// For example, base damage 70 plus random damage 30 sums to 100 and qualifies;
					// guild items are excluded even when they match.
					if (bagWeapon.getBace_damage() + bagWeapon.getRandom_damage() >= 100) {
						if (!userItem.isGuildItem()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 霊魂所持数が上限に達しているか、霊魂作成の案内が表示済みか判定.
	 *
	 * @return 霊魂所持数が上限値、または表示済みの場合 True.
	 *         どちらでもない場合 False.
	 */
	private boolean isHaveSpiritFullAndDisplayed() {
		// Starts as true and becomes false only when the spirit count is not 100 and the hint was
		// never marked. When the result is true and the hint is unmarked, the flag is set in
		// memory without a save.
		boolean full = true;
		OptionsData optData = OptionsManager.get().getOptions();
		if (getHaveSpirits() != 100 && !optData.isDisplayed("tutorial_make_spirit")) {
			full = false;
		} else if(!optData.isDisplayed("tutorial_make_spirit")) {
			optData.setDisplayed("tutorial_make_spirit", true);
		}
		return full;
	}
	

	/**
	 * 指定したレアランクの霊魂があるか.
	 *
	 * @return 	true:ある.	false:なし.
	 */
	private boolean isHaveRareSpirit(int rare) {
		// Applies the same state filter as getHaveSpirits but keeps spirits that sit in battle
		// slots; it stops at the first spirit of the given rarity.
		boolean found = false;
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (userChar != null) {
			List<UserSpirit> spirits = UserSpiritFacade.get().findByCharacter(userChar.getId());
			List<UserSpirit> removeList = new ArrayList<UserSpirit>();
			for (UserSpirit sp : spirits) {
				int index = sp.getSpiritState() % 10;
				if ((index != 0)) {
					removeList.add(sp);
				}
			}

			for (UserSpirit sp : removeList) {
				spirits.remove(sp);
			}
			for (UserSpirit sp : spirits) {
				if (sp.getSpirit().getRarity() == rare) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Sends either tutorial dialog out if it is fully in; a dialog that is still coming in is left
	 * as it is.
	 */
	public void getOutTutorialDialog() {
		TutorialInformationDialogUI tutorialInformationDialogUI =
				(TutorialInformationDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialInformationDialogUI");
		if (tutorialInformationDialogUI.isCameIn()) {
			tutorialInformationDialogUI.getOut();
		}
		TutorialTextQuestionDialogUI tutorialTextQuestionDialogUI =
				(TutorialTextQuestionDialogUI)OnTheSpotLoadUIManager.get().getUI("tutorialTextQuestionDialogUI");
		if (tutorialTextQuestionDialogUI.isCameIn()) {
			tutorialTextQuestionDialogUI.getOut();
		}
	}

	/**
	 * Acts only on the start map. It runs the area's ONMAKESPIRIT script handle when one exists
	 * and the prayer place UI's canMakeSpirit returns non-zero; a missing UI is only logged.
	 */
	private void enterPrayerPlace() {
		DLArea currentArea = getCurrentArea();
		if (currentArea != null && currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId()) {
			Handle handle = currentArea.getNKScriptSet().getNko().getAreaHandle(HandleType.ONMAKESPIRIT);
			if (handle != null) {
				PrayerPlaceTopUI prayerPlaceTopUI = (PrayerPlaceTopUI)OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
				if (prayerPlaceTopUI == null) {
					if (LogUtil.isEnable()) {
						LogUtil.loge("TutorialManager", "error: prayerPlaceTopUI is null");
					}
				} else if(prayerPlaceTopUI.canMakeSpirit() != 0) {
					currentArea.getScriptEngine().runOrQueueCommands(handle, currentArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
				}
			}
		}
	}

	/**
	 * Records the current map as already seen, so the next area-start check on this map does not
	 * run the chain.
	 */
	public void invalidAreaStartTutorial() {
		DLArea currentArea = getCurrentArea();
		if (currentArea != null) {
			prevMapID = currentArea.getMapMasterID();
		}
	}

	/**
	 * Hands off to the next flow in this order: friend request dialog, tutorial, first-time quest
	 * suggestion, web suggestion, lobby event script; each later step runs only when the earlier
	 * one returns false. If none of them takes over, the quest continue dialog shows when pending;
	 * otherwise the blur fades out.
	 */
	private void checkAndShowOtherUI() {
		if (BeginnerManager.get().isExistFriendRequestList()) {
			BeginnerManager.get().checkAndFriendRequestDialogShow();
		} else if (!TutorialManager.get().checkAndShowTutorial()) {
			if (!FirstTimeQuestSuggestionManager.get().checkAndShowDialog() &&
					!WebSuggestionManager.get().checkAndShowShowWebSuggestion()&&
					!LobbyEventManager.get().checkAndRunLobbyEventScript()) {
				if (QuestContinueManager.get().isShowContinue()) {
					QuestContinueManager.get().showContinueDialog();
				} else {
					UIBlurHelper.get().fadeOut(null);
				}
			}
		}
	}

	/**
	 * The parameters become the previous-map state that the next combat or area check compares
	 * against.
	 */
	public void setMapInfo(boolean prevCombatMap, long prevMapID) {
		this.prevCombatMap = prevCombatMap;
		this.prevMapID = prevMapID;
	}

	/**
	 * When the context reports that the app was started from mail or a web view push message, the
	 * pending web view dialog is opened after a suggestion has finished or when none was due.
	 */
	private void checkWebViewFromGCM() {
		if (DeathLand.getContext().startedFromMailorWebViewGcm()) {
			DeathLand.getContext().callDialogWebViewFromGCM();
		}
	}
	
}
