package com.veldevo.deathland;

/**
 * 距離単位を統一して計測するためのクラス
 */
public class DistanceMeter
{

	private static DistanceMeter self = new DistanceMeter();
	public static DistanceMeter get() { return self; }

	/**
	 * 一フレームで移動する距離
	 * @param speedMtPSec 秒速（m/sec）
	 * @return フレームで移動する距離
	 */
	public float getFrameDistance(final float speedMtPSec) {
		// フレームタイムなるものを取得する。frametime [sec] = 1フレームにかかった時間
		// VECTOR.length * frametime [sec] => 1フレームの移動距離
		return (speedMtPSec * OpenGLView.getUpdateTask().getFrametimeSecs());
	}

	/**
	 * 現在のフレームにかかった時間（秒）を返す
	 * @return　1フレームの時間
	 */
	public float getCurrentFrameTime()
	{
		// This is the value getFrameDistance scales by. For example, 3 m/sec × 1/30 sec gives 0.1
		// m per frame.
		return OpenGLView.getUpdateTask().getFrametimeSecs();
	}




}
