/*
 * Declares one entry point for each settings screen that a platform menu implementation opens.
 */
package com.veldevo.deathland.menu;

public interface OptionsMenu {
	public void openNotifySettings();
	public void openChatSettings();
	public void openSoundSettings();
	public void openOtherSettings();
	public void openOperationSettings();
	public void openCameraSettings();
	public void openRecordSettings();
}
