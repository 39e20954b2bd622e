/*
 * Chooses each frame which animation an enemy plays, from the player animation set of its current
 * battle slot. On the first update it starts idle. A pending damage state takes precedence and is
 * cleared once that animation stops. Otherwise stackable motions are started and ended, and when
 * none is active the enemy walks if moving or turning and idles otherwise. An animation is started
 * only when it differs from the current one, so a running loop is not restarted.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.character.animation.ANIM_DAMAGE_TYPE;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;

/**
 * <p>
 * アニメーションの状態をコントールするクラス
 * </p>
 */
public class EnemyAnimator extends CharacterAnimator {

	public EnemyAnimator( DLCharacterView parent, int animGroupId ) {
		super(parent, animGroupId);
	}


	@Override
	public void update() {

		// The set comes from the slot resolved by BattleSlots, so outside combat maps it is slot
		// 0's set unless the lobby weapon flag is on.
		AnimationSet animSet = parentCharacterView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
		Animation currentScene = parentCharacterView.getCurrentAnimation();

		// 現在アニメーションが動作していなければ立ちアニメーションを起動する。新規作成時などが該当する
		if ( currentScene == null ) {
			Animation standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey( 1 ));
			// 立ちのアニメーションが見つからなかったらエラーを出す
			if ( standScene == null ) {
				errorAnimationNotFound("IDLE", 0);
			}

			// Only this first start passes the animation key as well; later switches use the
			// overload without it.
			parentCharacterView.setCurrentAnimationAndPlay(standScene, Animation.ANIM_TYPE.LOOPON, MagicActionType.IDLE.getAnimKey( 1 ));
		}

		// ダメージモーションが優先
		ANIM_DAMAGE_TYPE curDamage = getDamageState();
		if ( curDamage != null ) {
			// The damage type is mapped to an action type, and that action's variant-1 animation
			// key is looked up.
			Animation damScene = animSet.getAnimation(damageToActionType(curDamage).getAnimKey( 1 ));

			// 現在のダメージモーションが見つからなければエラー
			if ( damScene == null ) {
				errorAnimationNotFound("DAMAGE", 0);
			}

			// カレントシーンと異なれば切り替え
			// 同じものはリトライされないように
			if ( damScene != currentScene ) {
				// Compared by reference, so the same Animation object keeps playing rather than
				// restarting.
				parentCharacterView.setCurrentAnimationAndPlay(damScene, Animation.ANIM_TYPE.LOOPON);
			}

			// ダメージモーション再生終了
			if ( !damScene.isScenePlaying() ) {
				// Once cleared, the next update takes the non-damage branch.
				setDamageState(null);
			}
		}
		// ダメージモーションなし
		else {
			// 強制アニメ開始状態に
			checkAndPlayStackableMotion();
			// 強制アニメ終了状態に
			checkForStackableMotionEnd();

			// 強制アニメ中は通常アニメをすべてオフにする
			if (getCurrentStackableMotion() == null) {

				// Turning in place also counts as moving, so a turning enemy plays the walk
				// animation at speed 0.
				if ( (getWalkSpeed() > 0.0f) || isTurning() ) {

					// The variant-2 walk is preferred, with variant 1 as the fallback.
					Animation runScene = animSet.getAnimation(MagicActionType.WALK.getAnimKey( 2 ));
					if ( runScene == null ) {
						runScene = animSet.getAnimation(MagicActionType.WALK.getAnimKey( 1 ));
					}

					if ( runScene == null ) {
						errorAnimationNotFound("WALK", 0);
					}

					if ( runScene != currentScene ) {
						parentCharacterView.setCurrentAnimationAndPlay(runScene, Animation.ANIM_TYPE.LOOPON);
					}
				}
				else {

					Animation standScene = animSet.getAnimation(MagicActionType.IDLE.getAnimKey( 1 ));

					// 立ちのアニメーションが見つからなかったらエラーを出す
					if ( standScene == null ) {
						errorAnimationNotFound("IDLE", 0);
					}

					if ( currentScene != standScene ) {
						parentCharacterView.setCurrentAnimationAndPlay(standScene, Animation.ANIM_TYPE.LOOPON);
					}
				}
			}
		}
	}

	/**
	 * damageState is inherited from CharacterAnimator; these accessors expose it publicly.
	 */
	public ANIM_DAMAGE_TYPE getDamageState() {
		return damageState;
	}

	public void setDamageState(final ANIM_DAMAGE_TYPE damageType) {
		damageState = damageType;
	}
}
