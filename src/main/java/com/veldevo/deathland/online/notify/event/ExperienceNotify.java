/*
 * Applies an experience or level update for the player with the given mmo id. notify(World)
 * forwards to the current area. For the local player it stores the experience and, on a level-up,
 * does several things: resets the active-point decrease, reports the level reached, plays the
 * level-up jingle and, if asked, shows the level-up effect. For other players only level-ups
 * matter: the user's level is set and the level on their character's visual interface is
 * refreshed.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.info.InfoEffectManager;
import com.veldevo.deathland.effect.info.LevelUpEffect;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ExperienceNotify implements NotifyEvent {
	int mmoid;
	long xp;
	/**
	 * levelUp and playEffect are flags; only the value 1 counts as set.
	 */
	int levelUp;
	int nowLevel;
	int playEffect;

	public ExperienceNotify(int mmoid, long xp, int levelUp, int nowLevel, int playEffect) {
		this.mmoid = mmoid;
		this.xp = xp;
		this.levelUp = levelUp;
		this.nowLevel = nowLevel;
		this.playEffect = playEffect;
	}

	@Override
	public void notify(Area area) {

		// Experience is stored only for the local player; for other users this event carries just
		// their level.
		if(mmoid==User.getLocalUser().getMmoPlayerID()) {
			UserFacade.get().getLocalUser().getUsingCharacter().setExperience(xp);
			if(levelUp == 1) {
				OverdoseManager.get().resetActivePointDecreased();
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_REACHING_LV, nowLevel);
				PlatformFactory.get().getSEManager().playJingle(SoundEffects.PLAYER_LEVELUP);
				// The jingle plays on every local level-up, and the visual effect is added only
				// when playEffect is 1.
				if(playEffect==1) {
					LevelUpEffect lue = new LevelUpEffect();
					lue.setCurrentLvl(nowLevel);
					InfoEffectManager.get().play(lue);
				}
			}
		}else if(levelUp == 1){
			// Only users found in this area are updated.
			User user = area.searchUser(mmoid);
			if(user == null) {
				return;
			}

			user.setLevel(nowLevel);
			PlayerCharacter pc = user.getPlayingCharacter();
			// Each link from character to view to visual interface may be null, and a missing link
			// skips the refresh without error.
			if(pc !=null) {

				CharacterView cv = pc.getContentView();
				if(cv!=null) {

					StandardCharVI charVI = (StandardCharVI) cv.getVisualInterface();
					if(charVI!=null) {
						charVI.updateLevel(user.getLevel());
					}
				}
			}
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
	}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}

}
