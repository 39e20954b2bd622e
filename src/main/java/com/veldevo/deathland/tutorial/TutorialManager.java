/*
 * Holds a single shared instance that stores one integer per tutorial achievement and decides
 * which tutorial, if any, to begin when checkAndShowTutorial is called. That check reads the
 * current world area, camera, options and main-quest flag. If every gate passes, it tries the
 * login-bonus condition first, then the lobby tutorials in a fixed priority, then the combat-map
 * tutorial, and after any success it resets quest-continue and suggestion state. update keeps
 * context menus and the cursor board out of the way while the tutorial dialog is visible, and it
 * forwards updates to the running spirit gacha and spirit cylinder tutorials.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialInformationDialogUI;
import com.veldevo.deathland.ui.goldtree.top.CharacterContextUI;
import com.veldevo.deathland.ui.goldtree.top.ObjectContextUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.userdata.FirstTimeQuestSuggestionManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.userdata.WebSuggestionManager;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.DefaultCamera;
import com.veldevo.nks.utils.LogUtil;

public class TutorialManager {

	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	private static TutorialManager self = new TutorialManager();
	/**
	 * Holds one slot per TutorialAchievement constant before MaxNum, so MaxNum's ordinal is the
	 * length and MaxNum itself has no slot.
	 */
	private int[] achievements = new int[TutorialAchievement.MaxNum.ordinal()];

	public static TutorialManager get() {
		return self;
	}

	private TutorialManager() {
		// Marks every slot as -1, which getAchievement returns until a value is loaded.
		for (int i = 0, len = achievements.length; i < len; i++) {
			achievements[i] = -1;
		}
	}

	/**
	 * Loads all slots at once. An array shorter than the slot count is ignored entirely, and
	 * entries past the slot count are not read. A non-numeric entry makes parseInt throw, and
	 * slots before it keep their new values.
	 */
	public void setAchievements(String[] data) {
		if (data.length >= TutorialAchievement.MaxNum.ordinal()) {
			for (int i = 0, len = achievements.length; i < len; i++) {
				achievements[i] = Integer.parseInt(data[i]);
			}
		}
	}

	/**
	 * An index at or past the slot count is ignored without error.
	 */
	public void setAchievement(int index, int param) {
		if (achievements.length > index) {
			achievements[index] = param;
		}
	}

	/**
	 * Returns -1 for MaxNum rather than indexing one past the array end.
	 */
	public int getAchievement(TutorialAchievement achievement) {
		return achievement == TutorialAchievement.MaxNum ? -1 : achievements[achievement.ordinal()];
	}

	public boolean checkAndShowTutorial() {
		boolean result = false;
		LogUtil.logi(this.getClass().getSimpleName(), "checkAndShowTutorial called");

		DLArea currentArea = getCurrentArea();
		// True when the current camera is a DefaultCamera; the gate below proceeds only when it is
		// not.
		boolean eventCamera = CameraManager.get().getCurrentCamera() instanceof DefaultCamera;
		boolean specialQuest = OptionsManager.get().getOptions().isSpecialQuest();
		// A main-quest flag of 0 or 1 counts as the tutorial quest still playing; the gate needs a
		// value of 2 or more.
		boolean tutorialQuestPlaying = QuestManager.get().getMQ_FLG() <= 1;

		if (!eventCamera && !specialQuest && !tutorialQuestPlaying) {

			// Login-bonus case: bonus info exists, its counter is non-zero, its UI should show,
			// and the player is on the start map. This reports true without starting any tutorial
			// here.
			result = LoginManager.get().getLoginBonusInfo() != null && LoginManager.get().getLoginBonusInfo().getLoginCounter() != 0
					&& LoginManager.get().getLoginBonusInfo().isShowUI()
					&& currentArea != null && currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId();

			// Each success path runs the same cleanup, so whichever branch wins, the continue and
			// suggestion state is reset exactly once.
			if (result) {
				clearContinueAndSuggestion(currentArea);
			} else {
				result = checkAndShowLobbyTutorial();
				if (result) {
					clearContinueAndSuggestion(currentArea);
				} else {
					result = checkAndShowCombatMapTutorial();
					if (result) {
						clearContinueAndSuggestion(currentArea);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Drops saved quest room and floor data, records the area's combat flag and map id for
	 * suggestions when an area is known, reinitialises web suggestions and clears the first-time
	 * quest-clear flag.
	 */
	private void clearContinueAndSuggestion(DLArea currentArea) {
		QuestContinueManager.get().clearQuestRoomInfoAndFloorId();
		if (currentArea != null) {
			SuggestionManager.get().setMapInfo(currentArea.isCombatMap(), currentArea.getMapMasterID());
		}
		WebSuggestionManager.get().init();
		FirstTimeQuestSuggestionManager.get().setQuestClear(false);
	}

	private boolean checkAndShowLobbyTutorial() {

		boolean result = false;
		DLArea currentArea = getCurrentArea();

		// Lobby tutorials apply only on the start map when it is not a combat map.
		if (currentArea != null && !currentArea.isCombatMap() && currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId()) {

			// Priority order is make-spirit, then synthesize-spirit, then equip-weapon-or-armor;
			// only the first that can start is begun. willLobbyTutorialStart runs before
			// startTutorial so the quest-list fetch is triggered first.
			if (MakeSpiritTutorialManager.get().isPossibleStart()) {
				willLobbyTutorialStart();
				MakeSpiritTutorialManager.get().startTutorial();
				result = true;
			} else if (SynthesizeSpiritTutorialManager.get().isPossibleStart()) {
				willLobbyTutorialStart();
				SynthesizeSpiritTutorialManager.get().startTutorial();
				result = true;
			} else if (EquipWeaponOrArmorTutorialManager.get().isPossibleStart()) {
				willLobbyTutorialStart();
				EquipWeaponOrArmorTutorialManager.get().startTutorial();
				result = true;
			}

			if (result) {
				onLobbyTutorialStart();
			}
		}

		return result;
	}

	private boolean checkAndShowCombatMapTutorial() {
		boolean result = false;
		DLArea currentArea = getCurrentArea();
		LogUtil.logi(this.getClass().getSimpleName(), "checkAndShowCombatMapTutorial called isCombatMap=" + (currentArea != null && currentArea.isCombatMap()));

		// Skipped while an area load is pending or once the current special quest is cleared; the
		// spirit cylinder tutorial is the only candidate.
		if (currentArea != null && currentArea.isCombatMap() && !AreaTransitionManager.get().isAreaLoadWait()
				&& !QuestManager.get().isCurrentSpecialQuestCleared()) {
			LogUtil.logi(this.getClass().getSimpleName(), "checkAndShowCombatMapTutorial called combatmap areaid=" + currentArea.getAreaId() + ", getMapMasterID="
					+ currentArea.getMapMasterID());

			if (SpiritCylinderTutorialManager.get().isPossibleStart()) {
				LogUtil.logi(this.getClass().getSimpleName(), "checkAndShowCombatMapTutorial SpiritCylinderTutorialManager available to start.");
				SpiritCylinderTutorialManager.get().startTutorial();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Not gated by the checks in checkAndShowTutorial; callers use it directly.
	 */
	public boolean checkAndShowSkillRankUpTutorial() {
		boolean result;
		if (SkillRankUpTutorialManager.get().isPossibleStart()) {
			SkillRankUpTutorialManager.get().startTutorial();
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	private void onLobbyTutorialStart() {
	}

	private void willLobbyTutorialStart() {
		World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			DLArea currentArea = (DLArea) world.getCurrentArea();
			// Repeats the start-map test itself, so a call from any other map does nothing.
			if (currentArea != null && currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId()) {
				QuestManager.get().forceDisturbFetchQuestList();
			}

		}
	}

	private DLArea getCurrentArea() {
		World world = WorldManager.get().getCurrentWorld();
		// Casts the world's current area to DLArea; a missing world yields null, which every
		// caller checks.
		return world == null ? null : (DLArea) world.getCurrentArea();
	}

	public void resetTutorialFlags() {
		DLArea currentArea = getCurrentArea();
		// Spirit cylinder flags are reset only outside combat maps; with no current area nothing
		// happens.
		if (currentArea != null && !currentArea.isCombatMap()) {
			SpiritCylinderTutorialManager.get().resetFlags();
		}
	}

	public void update() {
		final TutorialInformationDialogUI tutorialInformationDialogUI = (TutorialInformationDialogUI) OnTheSpotLoadUIManager.get().getUI(
				"tutorialInformationDialogUI");
		// Runs only while the tutorial information dialog exists and has not gone out, meaning it
		// is on screen.
		if (tutorialInformationDialogUI != null && !tutorialInformationDialogUI.isWentOut()) {

			final ObjectContextUI objectContextUI = (ObjectContextUI) OnTheSpotLoadUIManager.get().getUI("objectcontextUI");
			// Skipped when the menu is already out or leaving, so the exit and the GameUIManager
			// comeIn callback are not queued twice.
			if (objectContextUI != null && !objectContextUI.isWentOut() && !objectContextUI.isGettingOut()) {
				objectContextUI.getOutAndRun(new Runnable() {
					@Override
					public void run() {
						GameUIManager.get().comeIn();
					}
				});
			}

			final CharacterContextUI characterContextUI = (CharacterContextUI) OnTheSpotLoadUIManager.get().getUI("charactercontextUI");
			if (characterContextUI != null && !characterContextUI.isWentOut() && !characterContextUI.isGettingOut()) {
				characterContextUI.getOutAndRun(new Runnable() {
					@Override
					public void run() {
						GameUIManager.get().comeIn();
					}
				});
			}

			// Release a held cursor board while the tutorial dialog is shown
			InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
			if (inGameUI != null) {
				UICursorBoard cursorBoard = (UICursorBoard) inGameUI.getChildByName("cursorBoard");
				if (cursorBoard != null && cursorBoard.isHolding()) {
					cursorBoard.callOnReset();
				}
			}

		}

		// Only the spirit gacha and spirit cylinder tutorials receive updates from here.
		if (SpiritGachaTutorialManager.get().isRunningTutorial()) {
			SpiritGachaTutorialManager.get().update();
		}

		if (SpiritCylinderTutorialManager.get().isRunningTutorial()) {
			SpiritCylinderTutorialManager.get().update();
		}
	}

	public boolean isTutorialRunning() {
		// True if any of the eight tutorial managers reports running.
		return EquipWeaponOrArmorTutorialManager.get().isRunningTutorial() || EquipSpiritTutorialManager.get().isRunningTutorial()
				|| MakeSpiritTutorialManager.get().isRunningTutorial() || QuestTutorialManager.get().isRunningTutorial()
				|| SkillRankUpTutorialManager.get().isRunningTutorial() || SpiritCylinderTutorialManager.get().isRunningTutorial()
				|| SpiritGachaTutorialManager.get().isRunningTutorial() || SynthesizeSpiritTutorialManager.get().isRunningTutorial();
	}

	public boolean isWillStartTutorial() {
		// True if any of the same eight managers has a pending start.
		return EquipWeaponOrArmorTutorialManager.get().isWillStartTutorial() || EquipSpiritTutorialManager.get().isWillStartTutorial()
				|| MakeSpiritTutorialManager.get().isWillStartTutorial() || QuestTutorialManager.get().isWillStartTutorial() || SkillRankUpTutorialManager.get().isWillStartTutorial()
				|| SpiritCylinderTutorialManager.get().isWillStartTutorial() || SpiritGachaTutorialManager.get().isWillStartTutorial()
				|| SynthesizeSpiritTutorialManager.get().isWillStartTutorial();
	}
}
