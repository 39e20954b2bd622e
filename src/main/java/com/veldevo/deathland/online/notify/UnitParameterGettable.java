package com.veldevo.deathland.online.notify;

import java.util.List;

/**
 * ユニットデータから、ステータス変更Notifyの生成に必要となる改変対象パラメータを取得するためのインターフェース
 */
public interface UnitParameterGettable {
	
	/**
	 * 装備しているスカルMstIDを取得する
	 */
	public long[] getEquipMstIds();
	
	/**
	 * 性別を取得する
	 * @return	0: 男, 1: 女
	 */
	public int getSex();
	
	/**
	 * 顔を取得する
	 * @return 0 ～
	 */
	public int getFace();

	/**
	 * 髪色を取得する
	 * @return 0 ～
	 */
	public int getHairColor();
	
	/**
	 * 髪型を取得する
	 * @return 0 ～
	 */
	public int getHairStyle();
	
	/**
	 * 肌色を取得する
	 * @return 0 ～
	 */
	public int getSkinColor();
	
	/**
	 * 大破状態を取得する
	 */
	public int getOverdose();
	
	/**
	 * MAXのHPを取得する。この値は表示用
	 */
	public int getMaxHP();
	
	/**
	 * 現在のHPを取得する。この値は実際の値を使う
	 */
	public int getCurHP();
	
	/**
	 * デバフを取得する。取得したbuffは加算する
	 */
	public long[][] getNegativeBuff();
	
	/**
	 * バフを取得する。取得したbuffは加算する
	 */
	public long[][] getPositiveBuff();
	
	/**
	 * 精霊との連携スカルのステータスを取得する
	 */
	public List<long[][]> getSpiritNegativeBuffList();
	
	/**
	 * Positive counterpart of getSpiritNegativeBuffList, with one long[][] per list entry.
	 */
	public List<long[][]> getSpiritPositiveBuffList();
	
	/**
	 * 移動命令を使用した場合の時間を取得する
	 */
	public long getTimeMsOfSendAM();
	
	/**
	 * 装備しているスノドロのIDを取得する
	 */
	public long getWeaponId();
}
