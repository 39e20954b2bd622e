/*
 * Describes a unit that effects are placed on and aimed at: its transform, its effect scale, a
 * display position that depends on timing, and callbacks for bullets reaching it.
 */
package com.veldevo.deathland.effect;

import com.veldevo.utils.Vector3F;

public interface EffectTarget {

	public Vector3F getPosition();
	public Vector3F getRotation();
	public Vector3F getScale();
	public Vector3F getEffectScale();
	
	/**
	 * エフェクトを呼び出す場所にオフセットを付加して返す
	 * @param flip プレイヤーキャラの場合反転するキャラクタがいるので
	 * @param timing 呼び出すエフェクトのタイミング。位置の調整が必要なエフェクトの場合のみ使う。
	 * @return
	 */
	public Vector3F getEffectDisplayPosition(boolean flip, EffectSet.EffectTiming timing);

	public void onBulletReachedTarget(long skillID, EffectTarget caster, EffectSet.EffectTiming timing);
	public void reachedByBullet(long skillID, int bulletIndex);
}
