package com.veldevo.mmoframework.online.remocon;

/**
 * Drives one character view. The PC controller also sends its position to the server. The RPC
 * controller only moves the view locally.
 */
public interface CharacterRemoCon {
	
	/**
	 * 指定した絶対ワールド座標に移動する
	 * @param positionX
	 * @param positionY
	 * @param positionZ
	 */
	public void moveTo(float positionX, float positionY, float positionZ);
	
	/**
	 * 指定したベクトル分だけ移動する
	 * @param bx 
	 * @param by
	 * @param bz
	 */
	public void moveBy(float bx, float by, float bz);
	
	/**
	 * 指定した距離だけ前に移動する。
	 * @param distance
	 */
	public void moveForwardBy(float distance);
	
	/**
	 * 現在の位置から指定した角度だけ左向きに旋回する。
	 * @param angle
	 */
	public void turnLeftBy(float angle);
	
	/**
	 * 現在の位置から指定した角度だけ右向きに旋回する。
	 * @param angle
	 */
	public void turnRightBy(float angle);
	
	/**
	 * Sets an absolute heading in degrees. The implementations here replace only the X rotation,
	 * which moveForwardBy reads as the heading.
	 */
	public void turnTo(float angle);
	
	/**
	 * 強制的に位置の同期を取る。（MMORPG用）
	 */
	public void forceUpdatePosition();
	
}
