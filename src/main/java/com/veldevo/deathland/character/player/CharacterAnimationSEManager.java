/*
 * Plays and stops sound effects tied to a character's animations. checkAndPlaySE(int) maps a
 * damage or death animation key to a voice clip, and checkAndStopSE(int) stops the run, walk and
 * dash loops. Both of these act only when the view's touch target is the user type. The
 * SoundEffects overloads look each effect up by name through SoundFacade before asking the
 * platform SE manager to play or stop it.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.google.j2objc.annotations.Weak;

public class CharacterAnimationSEManager {
	private int DAMAGE_ANIM_KEY = StackableMotion.MotionType.DAMAGE.getActionType().getAnimKey(1);  /** ダメージのアニメーションキー */
	private int DEATH_ANIM_KEY = StackableMotion.MotionType.DEATH.getActionType().getAnimKey(1);  /** 死亡のアニメーションキー */
	/**
	 * Weak under j2objc, so every method null-checks it before reading its touch target.
	 */
	@Weak final DLCharacterView characterView;

	public CharacterAnimationSEManager(DLCharacterView characterView) {
		this.characterView=characterView;
	}


	public void checkAndPlaySE(int animKey) {
		if ((characterView != null)&&(characterView.getTouchTarget() != null)) {
			if (characterView.getTouchTarget().getTargetType()== TouchTarget.TouchTargetType.TARGET_USER) {
				// ユーザーキャラ
				if (SystemProperties.get().getEnableCharacterVoice() != 1) {
					// Reached for any voice setting other than 1: damage plays the hurt clip,
					// death plays the generic death clip, and other keys play nothing.
					if (animKey == DAMAGE_ANIM_KEY) {
						// ダメージモーション
						PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.HURT_MALE));
					} else if  (animKey == DEATH_ANIM_KEY) {
						// 死亡モーション
						PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.DEATH_MALE));
					}
				} else {
					// 死亡モーション
					if (animKey == DEATH_ANIM_KEY) {
						// With the setting at exactly 1 only death has a clip, so damage
						// animations stay silent.
						PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.DEATH_PLAYER_MALE));
					}
				}
			}
		}
	}

	public void checkAndStopSE(int animKey) {
		if ((characterView != null)&&(characterView.getTouchTarget() != null)) {
			if (characterView.getTouchTarget().getTargetType()== TouchTarget.TouchTargetType.TARGET_USER) {
				//歩き、移動のSEをストップ
				checkAndStopSE(SoundEffects.RUN);
				checkAndStopSE(SoundEffects.WALK);
				checkAndStopSE(SoundEffects.DASH);
			}
		}
	}

	public void checkAndPlaySE(SoundEffects sound, boolean loop) {
		Sound soundE = SoundFacade.get().findByName(sound.getName());
		// 同じSEが再生中なら重ねて再生しないようチェック
		if (soundE == null || !PlatformFactory.get().getSEManager().isPlaying(soundE.getResource_code())) {
			PlatformFactory.get().getSEManager().play(sound, loop);
		}
	}

	public void  checkAndStopSE(SoundEffects sound) {
		Sound soundE = SoundFacade.get().findByName(sound.getName());
		// Stop is requested only for effects that have a Sound record, so unknown names are
		// ignored.
		if (soundE != null) {
			PlatformFactory.get().getSEManager().stop(sound);
		}
	}

}
