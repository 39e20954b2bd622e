/*
 * Supplies preset JSON argument sets for the radial blur, one per constant, filled in by ordinal
 * in the constructor. The keys match those RadialBlur.onSetUp reads; times are in milliseconds and
 * the fade bounds are fractions of LengthMillis.
 */
package com.veldevo.deathland.effect.fullscreen;

import org.json.JSONException;
import org.json.JSONObject;

public enum RADIAL_BLUR_ARGUMENTS {
    NORMAL;   //通常残像

    RADIAL_BLUR_ARGUMENTS() {
        try {
            switch (ordinal()) {

                // NORMAL: power goes from 0 to -5 over the first 20% of 3000 ms (0 to 600 ms),
                // holds until 80% (2400 ms), then returns to 0 by 3000 ms.
                case 0:{
                    arguments.put("FrameMillis", 0);
                    arguments.put("LengthMillis", 3000);
                    arguments.put("FadeInStart", 0.0);
                    arguments.put("FadeInEnd", 0.2);
                    arguments.put("FadeOutStart", 0.8);
                    arguments.put("FadeOutEnd", 1.0);
                    arguments.put("StartPower", 0.0);
                    arguments.put("MiddlePower", -5.0);
                    arguments.put("EndPower", 0.0);
                    break;
                }

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Though declared after the constructor, this initializer runs before the constructor body, so
     * the puts above see a non-null object.
     */
    private JSONObject arguments = new JSONObject();

    public JSONObject getArguments() {
        return arguments;
    }
}
