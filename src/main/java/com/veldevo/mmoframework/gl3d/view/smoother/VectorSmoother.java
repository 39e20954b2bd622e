/*
 * Computes a smoothed position vector for a given character view.
 */
package com.veldevo.mmoframework.gl3d.view.smoother;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.utils.Vector3F;

public interface VectorSmoother {

    Vector3F run(CharacterView view);
}
