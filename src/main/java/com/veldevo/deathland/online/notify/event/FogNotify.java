/*
 * Changes or restores the fog on the current area's view. The no-argument constructor marks a
 * reset to the area's own fog settings, and the three-argument one carries a colour and a distance
 * range. notify(World) forwards to the current area, notify(CharacterView) throws
 * UnsupportedOperationException, and the other overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;

public class FogNotify implements NotifyEvent {

	private Vector3F fogColor = new Vector3F();
	/**
	 * When this is true the colour and distances are ignored.
	 */
	private boolean reset = false;
	private float fogMinDist;
	private float fogMaxDist;

	public FogNotify() {
		reset = true;
	}

	public FogNotify(Vector3F fogColor, float fogMinDist, float fogMaxDist) {
		this.fogColor = fogColor;
		this.fogMinDist = fogMinDist;
		this.fogMaxDist = fogMaxDist;
		reset = false;
	}

	@Override
	public void notify(Area area) {
		// A reset restores the area's fog settings; otherwise the given colour and minimum and
		// maximum distances are passed unchanged.
		if (reset) {
			area.getContentView().setFogByAreaSettings();
		} else {
			area.getContentView().setFogByAreaSettings(this.fogColor, this.fogMinDist, this.fogMaxDist);
		}
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}

}
