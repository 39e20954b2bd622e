/*
 * Guides the player into the first quest by moving an arrow marker from one button to the next and
 * limiting input to the marked button's action. startTutorial shows dialog 10601; on OK it marks
 * the main menu quest button and installs a DLTutorailActionFilter holding only that button's
 * action. As the player moves on, setFirstFloorMarker, comeInFloorList, setFirstQuestMarker and
 * setStartMarker each mark the next button and, when that button is found, replace the filter with
 * one holding just its action. Marker names are keys into ArrowDisplayer, so each unset call must
 * pass the same name its matching set call used. All callers share the one instance from get().
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyMakeUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestFloorListUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.CircumdatorMarker2D;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHighlightButton;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIMirrorButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;

import java.util.ArrayList;
import java.util.List;

public class QuestTutorialManager extends TutorialManagerBase {
	/**
	 * Compared with the number parsed from a floor button's action after its "questJoinAction"
	 * prefix.
	 */
	public static final long FIRST_QUEST_ID = 270100010300L;
	/**
	 * Appended to "QuestWindow_" to build the floor button's name, giving "QuestWindow_28".
	 */
	public static final long FIRST_QUEST_FLOOR_ID = 28;

	/**
	 * Created when the class loads and returned by every get() call.
	 */
	private static QuestTutorialManager self = new QuestTutorialManager();

	public static QuestTutorialManager get() {
		return self;
	}

	@Override
	public boolean isPossibleStart() {
		// This tutorial has no start condition.
		return true;
	}

	@Override
	public void startTutorial() {
		// Set before the dialog opens; if the dialog closes with anything but OK, it stays true
		// and running is not set.
		willStartTutorial = true;
		// Replaces any earlier tutorial filter with a plain DLActionFilter while the opening
		// dialog is shown.
		GoldTree.get().setActionFilter(new DLActionFilter());
		showTutorialDialog(10601, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT dialogResult) {
				if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					running = true;
					willStartTutorial = false;
					// Only the last lookup in the chain is null-checked, so a missing mainmenuUI,
					// questBg or highlight throws NullPointerException.
					UIHighlightButton mainbutton = (UIHighlightButton) OnTheSpotLoadUIManager.get().getUI("mainmenuUI")
							.getChildByName("questBg")
							.getChildByName("highlight")
							.getChildByName("questbutton");
					// If the button is missing, running is already true but no marker or filter is
					// set.
					if (mainbutton != null) {
						ArrowDisplayer.get().setMarker2D(MARKER_NAME_QUEST, new LittleTrainMarker2D(mainbutton));
						List<String> actions = new ArrayList<>();
						actions.add(mainbutton.action);
						GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));

						UITouchHelper.setDisableTouchOutside();
					}
				}
			}
		});
	}

	@Override
	public void endTutorial() {
		super.endTutorial();
		ArrowDisplayer.get().unsetAll();
		running = false;
	}

	/**
	 * Keys under which each marker is registered in ArrowDisplayer.
	 */
	private static final String MARKER_NAME_QUEST = "marker_name_quest";
	private static final String MARKER_NAME_FIRST_FLOOR = "marker_name_first_floor";
	private static final String MARKER_NAME_FIRST_QUEST = "marker_name_first_quest";
	private static final String MARKER_NAME_GOTO_QUEST = "marker_name_goto_quest";
	
	public void unsetQuestMarker() {
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_QUEST);
	}

	public void setFirstFloorMarker(QuestListUI questListUI) {
		if (questListUI == null) return;

		// Does nothing until the quest list has come in, so its panel and buttons exist.
		if (questListUI.isCameIn()) {
			UIDynamicWindow dynamicWindow = (UIDynamicWindow) questListUI.getChildByName("MainWindow");
			UIPanel panel = (UIPanel) dynamicWindow.getChildByName("MainPanel");
			if (panel != null) {
				// The floor marker is placed only when ArrowDisplayer reports no 2D marker
				// visible.
				if (!ArrowDisplayer.get().is2DMarkersVisible()) {
					UIMirrorButton button = (UIMirrorButton) panel.getChildByName("QuestWindow_" + FIRST_QUEST_FLOOR_ID);
					if (button != null) {
						ArrowDisplayer.get().setMarker2D(MARKER_NAME_FIRST_FLOOR, new LittleTrainMarker2D(button));

						List<String> actions = new ArrayList<>();
						actions.add(button.action);
						GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
					}
				}
			}
		}
	}

	public void comeInFloorList(FloorInfo floorInfo) {
		// Removes the floor marker first; the floor id is passed to QuestContinueManager only if
		// the floor list UI exists.
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_FIRST_FLOOR);
		QuestFloorListUI questFloorListUI = (QuestFloorListUI) OnTheSpotLoadUIManager.get().getUI("questFloorListUI");
		if (questFloorListUI != null) {
			questFloorListUI.updateAndComeIn(floorInfo);
			QuestContinueManager.get().setFloorid(floorInfo.getFloorId());
		}
	}

	public void setFirstQuestMarker(QuestFloorListUI questFloorListUI) {
		if (!ArrowDisplayer.get().is2DMarkersVisible() && questFloorListUI != null) {
			// Checks buttons newFloorButton0 to newFloorButton3 without breaking early, so if
			// several match, the last one ends up with the marker and the filter.
			for (int i = 0; i < 4;i ++) {
				UIButtonEx newFloorButton = (UIButtonEx) questFloorListUI.getChildByName("newFloorButton" + i);
				// Requiring more characters than the prefix keeps the suffix non-empty:
				// "questJoinAction270100010300" yields 270100010300. A non-numeric suffix makes
				// parseLong throw NumberFormatException.
				if (newFloorButton != null && newFloorButton.action.length() > "questJoinAction".length()) {
					long questId = Long.parseLong(newFloorButton.action.substring("questJoinAction".length()));
					if (questId == FIRST_QUEST_ID) {
						ArrowDisplayer.get().setMarker2D(MARKER_NAME_FIRST_QUEST, new LittleTrainMarker2D(newFloorButton));

						List<String> actions = new ArrayList<>();
						actions.add(newFloorButton.action);
						GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
					}
				}
			}
		}
	}

	public void setStartMarker(PartyMakeUI partyMakeUI) {
		if (partyMakeUI != null) {
			UILabelButtonEx gotoWaitingRoomButton = (UILabelButtonEx) partyMakeUI.getChildByName("gotoWaitingRoomButton");
			if (gotoWaitingRoomButton != null) {
				// Uses a CircumdatorMarker2D here, not the LittleTrainMarker2D used on the earlier
				// buttons.
				ArrowDisplayer.get().setMarker2D(MARKER_NAME_GOTO_QUEST, new CircumdatorMarker2D(gotoWaitingRoomButton));

				List<String> actions = new ArrayList<>();
				actions.add(gotoWaitingRoomButton.action);
				GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
			}
		}
	}

	public void unsetFloorButtonMarker() {
		ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_FIRST_QUEST);
	}

	public void restartTutorial() {
		// Runs QuestCounterUI.exitAction before the opening dialog is shown again.
		QuestCounterUI.exitAction();
		startTutorial();
	}
}
