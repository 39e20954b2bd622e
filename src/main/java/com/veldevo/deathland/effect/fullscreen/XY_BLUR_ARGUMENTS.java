/*
 * Supplies preset JSON argument sets for XYBlur, one per constant, built by ordinal with keys
 * matching those XYBlur.onSetUp reads. Time is in frames, and the two INSTANT presets use 0, which
 * makes XYBlur finish its blend on the first update. The FADE_IN presets move luminance from 1.0
 * to 0.5, and the FADE_OUT presets move it back.
 */
package com.veldevo.deathland.effect.fullscreen;

import org.json.JSONException;
import org.json.JSONObject;

public enum XY_BLUR_ARGUMENTS {
	FADE_IN,
	FADE_OUT,
	FADE_IN_INSTANT,
	FADE_OUT_INSTANT,
	;

	XY_BLUR_ARGUMENTS() {
		try {
			switch (ordinal()) {

				case 0:
					arguments.put("Time", 3);
					arguments.put("Type", "FADE_IN");
					arguments.put("StartLuminance", 1.0);
					arguments.put("EndLuminance", 0.5);
					break;
				case 1:
					arguments.put("Time", 3);
					arguments.put("Type", "FADE_OUT");
					arguments.put("StartLuminance", 0.5);
					arguments.put("EndLuminance", 1.0);
					break;
				case 2:
					arguments.put("Time", 0);
					arguments.put("Type", "FADE_IN_INSTANT");
					arguments.put("StartLuminance", 1.0);
					arguments.put("EndLuminance", 0.5);
					break;

				case 3:
					arguments.put("Time", 0);
					arguments.put("Type", "FADE_OUT_INSTANT");
					arguments.put("StartLuminance", 0.5);
					arguments.put("EndLuminance", 1.0);
					break;

				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * This initializer runs before the constructor body despite its position, so the puts in the
	 * switch see a non-null object.
	 */
	private JSONObject arguments = new JSONObject();

	public JSONObject getArguments() {
		return arguments;
	}
}
