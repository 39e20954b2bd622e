/*
 * Runs the area-start sequence over several frames. Each notify(World) asks AreaTransitionManager
 * to run the current step and advances step only when it reports completion. isFinished reports
 * true once step parses to END. Only the World overload acts.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.user.User;

public class AreaStartNotify implements MultiFrameNotifyEvent {
	/**
	 * Step counter starting at 0; it grows by one per completed step.
	 */
	private int step = 0;
	
	@Override
	public void notify(final Area area) {
	}

	@Override
	public void notify(final User user) {
	}

	@Override
	public void notify(final PlayerCharacter character) {
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
		
	}

	@Override
	public void notify(final CharacterView characterView) {
		
	}

	@Override
	public void notify(final World world) {
		// A false result keeps the same step, so it is retried on the next frame.
		if(AreaTransitionManager.get().onAreaStartNotify(step)) {
			step++;
		}
	}

	@Override
	public boolean isFinished() {
		return AreaTransitionManager.AREA_START_STEP.parse(step) == AreaTransitionManager.AREA_START_STEP.END;
	}
}
