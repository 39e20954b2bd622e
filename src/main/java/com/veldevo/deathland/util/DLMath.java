package com.veldevo.deathland.util;

public class DLMath {
	/**
	 * キュービックイージング
	 * @param t 進捗(0～1)
	 * @param type 0:ease_in, 1:ease_out, other:ease_in_out
	 * @return イージング後の経過割合 (0～1)
	 */
	public static float cubicEase(float t, int type) {
		if (type == 0) {
			// easy in
			return t*t*t;
		} else if (type == 1) {
			// easy out
			t = t-1;
			// Ease-out example: t=0.5 gives -0.125+1 = 0.875.
			return t*t*t+1;
		} else {
			// t outside 0..1 is not clamped; t=0.5 gives 0.5.
			return t*t*(3-2*t);
		}
	}
}
