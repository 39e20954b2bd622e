package com.veldevo.deathland.character;

/**
 * ワープ可否インターフェース
 */
public interface Warpable{
	/**
	 * 出現待ち状態か？
	 * 
	 * @return true: 出現待ち中
	 */
	public boolean isWarpAppear();
	
	/**
	 * 出現待ち終了したか？
	 * 
	 * @return true: 出現待ち終了
	 */
	public boolean isWarpAppearDone();
	
	/**
	 * 出現待ちを開始する
	 */
	public void startWarpAppear();
	
	/**
	 * 退場状態か？
	 * 
	 * @return true: 退場中
	 */
	public boolean isWarpDisappear();
	
	/**
	 * 退場終了したか？
	 * 
	 * @return true: 退場終了
	 */
	public boolean isWarpDisappearDone();
	
	/**
	 * 退場を開始する
	 */
	public void startWarpDisappear();
	
	/**
	 * 終了する
	 */
	public void endWarp();	
}
