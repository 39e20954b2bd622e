/*
 * Callback for the left and right choices of SupportRequestDialogUI.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

public interface SupportRequestDialogResult {
	public void onLeftSelected();
	public void onRightSelected();
}
