package com.veldevo.deathland.character;

import com.veldevo.utils.HotTimer;

public class DamagePopUpData {


	/**
	 * 小さくなったダメージポップアップの消去時間の余韻
	 */
	private static final int DISPOSAL_TIME = 1000;

	/**
	 * 小さくなるのを開始する時間
	 */
	private HotTimer gakuttoTimer = new HotTimer();

	/**
	 * 完全消滅のタイミング
	 */
	private HotTimer disposalTimer = new HotTimer();

	/**
	 * スキルID
	 */
	private long skillId;

	/**
	 * 攻撃者ID
	 */
	private long casterId;

	/**
	 * 対象者ID
	 */
	private long targetId;


	/**
	 * インスタンス生成
	 * @param gakuttoTime 小さくなるタイミング
	 * @param skillId
	 * @param casterId
	 * @param targetId
	 */
	public DamagePopUpData(int gakuttoTime, long skillId, long casterId, long targetId){

		//小さくなるタイミングをセット
		gakuttoTimer.set(gakuttoTime);
		//完全消滅のタイミングをセット
		disposalTimer.set(gakuttoTime + DISPOSAL_TIME);

		//タイマースタート
		gakuttoTimer.run();
		// Both timers start together, so disposal always comes DISPOSAL_TIME after shrinking; e.g.
		// a gakuttoTime of 500 gives disposal at 1500.
		disposalTimer.run();

		//IDをセット
		this.skillId = skillId;
		this.casterId = casterId;
		this.targetId = targetId;

	}

	/**
	 * 完全消滅タイマーを返します
	 */
	public HotTimer getDisposalTimer() {
		return disposalTimer;
	}



	/**
	 * データ確認
	 * @param skillId
	 * @param casterId
	 * @param targetId
	 * @return データが合った場合ガクットタイマー、それ以外(ダメージポップアップ要素じゃなかった場合)nullを返します
	 */
	public HotTimer check(long skillId, long casterId, long targetId){
		//とりあず順序的に一番あり得るスキルIDを確認
		if(this.skillId == skillId &&
				this.casterId == casterId &&
				this.targetId == targetId){
			//返す!
			return gakuttoTimer;
		}

		// A mismatch in any of the three IDs yields null. A match returns this object's own
		// running timer.
		return null;

	}
}
