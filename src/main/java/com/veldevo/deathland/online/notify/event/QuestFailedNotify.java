/*
 * Starts the local game-over sequence when a quest-failure notice reaches the world; every other
 * notify overload ignores it. When the area is ready but the player is not on a combat map,
 * nothing happens. It also does nothing when the local character's theater already reports death,
 * or when GameOverer is already in game-over. Otherwise it resets GameOverer, pauses
 * OverdoseManager, moves the game UI out and runs the player's death handler. It then starts the
 * game over with a callback that resets the player's theater.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class QuestFailedNotify implements NotifyEvent {
	public QuestFailedNotify() {
	}
	
	public void notify(Area area) {
	}

	public void notify(User user) {
	}

	public void notify(PlayerCharacter character) {
	}

	public void notify(EnemyCharacter enemy) {
	}

	public void notify(CharacterView characterView) {
	}

	public void notify(World world) {
		// エリア準備済みで戦闘マップ以外にいる場合は何もしない
		if(AreaTransitionManager.get().isAreaReady()) {
			DLArea currentArea = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
			if(!currentArea.isCombatMap()) {
				return;
			}
		}
		
		DLStandardCharacter stdChara = (DLStandardCharacter)User.getLocalUser().getPlayingCharacter();
		// The sequence runs when the character or its theater is missing, or when the theater is
		// not already dead, so a death already shown by the theater is not turned into a second
		// game over.
		if (stdChara == null
			|| stdChara.getTheater() == null
			|| !stdChara.getTheater().isDead()) {

			// Because of this guard, repeated failure notices leave a game over that is already
			// running alone.
			if (!GameOverer.get().isGameOver()) {
				GameOverer.get().reset();
				OverdoseManager.get().pause();
				GameUIManager.get().getOut(null);
				// Declared final so the Runnable below can capture it; it is the same playing
				// character as above, cast to DLPlayerCharacter.
				final DLPlayerCharacter chara = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
				if (null != chara) {
					chara.onPlayerDeathHandle();
				}
				
				// GameOverer runs this callback later; it resets the theater only when both the
				// character and its theater exist at that time.
				GameOverer.get().setGameOver(new Runnable() {
					public void run() {
						if (null != chara) {
							if ((null != chara.getTheater())) {
								chara.getTheater().reset();
							}
						}
					}});
			}
		}
	}
}
