/*
 * Abstract base for individual tutorial managers. Subclasses decide whether they can start and how
 * they start, and they drive the public running and willStartTutorial flags that TutorialManager
 * polls. It supplies shared helpers for ending a tutorial, showing a suggestion in the tutorial
 * dialog, and reading the current area.
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.suggestion.Suggestion;
import com.veldevo.deathland.entity.facade.suggestion.SuggestionFacade;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialInformationDialogUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;

public abstract class TutorialManagerBase {

	public abstract boolean isPossibleStart();

	public abstract void startTutorial();

	/**
	 * Public and never changed by this class; subclasses set them.
	 */
	public boolean willStartTutorial = false;
	public boolean running = false;

	public boolean isRunningTutorial() {
		return running;
	}

	public boolean isWillStartTutorial() {
		return willStartTutorial;
	}

	/**
	 * Restores the default action filter and outside touches, but leaves running unchanged.
	 */
	public void endTutorial() {
		GoldTree.get().setActionFilter(new DLActionFilter());
		UITouchHelper.setEnableTouchOutside();
	}

	public void showTutorialDialog(int suggestionId, DialogResult dialogResult) {
		Suggestion suggestion = SuggestionFacade.get().findById(suggestionId);
		if (suggestion != null) {
			TutorialInformationDialogUI tutorialInformationDialogUI = (TutorialInformationDialogUI) OnTheSpotLoadUIManager.get().getUI("tutorialInformationDialogUI");
			// Shows the dialog only while it is currently out, so a call made while it is visible
			// does nothing.
			if (tutorialInformationDialogUI != null && tutorialInformationDialogUI.isWentOut()) {
				tutorialInformationDialogUI.showDialog(suggestion.getMessage(), getTempleIMGID(suggestion.getNpc_code()), dialogResult, false);
			}
		}
	}

	private TxtInterfaceBase.IMGID getTempleIMGID(int index) {
		// Uses the NPC code as an ordinal into IMGID; a code outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		return TxtInterfaceBase.IMGID.values()[index];
	}

	protected DLArea getCurrentArea() {
		World world = WorldManager.get().getCurrentWorld();
		return world == null ? null : (DLArea) world.getCurrentArea();
	}
}
