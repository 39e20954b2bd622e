/*
 * Drives a remotely controlled character view from position and angle notifications, and is
 * updated and stopped per view.
 */
package com.veldevo.mmoframework.online;

import com.veldevo.mmoframework.character.CharacterView;

public interface RemoteCharacterController {

	public void onNotifyPosition(float x, float y, float z, float speed, int type);
	public void onNotifyAngle(float angle);
	public void update(CharacterView view);

	public void stop(CharacterView view);

}
