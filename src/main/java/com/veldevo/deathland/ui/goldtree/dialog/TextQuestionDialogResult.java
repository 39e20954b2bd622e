/*
 * Callback that a two-choice dialog calls with the player's left or right choice.
 */
package com.veldevo.deathland.ui.goldtree.dialog;

public interface TextQuestionDialogResult {

	public void onLeftSelected();
	public void onRightSelected();
}
