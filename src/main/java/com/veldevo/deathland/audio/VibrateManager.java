/*
 * Platform-neutral vibration interface: a plain timed vibration, a typed haptic vibration, and a
 * reset of repeated-vibration interval state.
 */
package com.veldevo.deathland.audio;

public interface VibrateManager {
	/**振動 */
	public void vibrate(final long time);
	/**Haptic振動 */
	public void vibrate(final long time, final VibrateType type);
	/**振動間隔の連続フラグリセット */
	public void resetInterval();

	//Haptic振動種類
	public enum VibrateType {
		IMPACT_LIGHT,
		IMPACT_MEDIUM,
		IMPACT_HEAVY,
		SELECTION,
		NOTIFY_ERROR,
		NOTIFY_SUCCESS,
		NOTIFY_WARNING,
	}
}
