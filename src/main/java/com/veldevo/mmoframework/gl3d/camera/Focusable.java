/*
 * Declares one accessor that returns a Vector3F focus point.
 */
package com.veldevo.mmoframework.gl3d.camera;

import com.veldevo.utils.Vector3F;

public interface Focusable {
    Vector3F getFocus();
}
