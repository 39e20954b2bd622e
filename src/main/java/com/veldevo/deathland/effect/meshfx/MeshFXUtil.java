/*
 * Builds a transform matrix from a position, a rotation in radians and a scale, read either from
 * three vector globals of a MuMRunner or from Vector3F values; both public overloads feed the
 * private one.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.semantic.value.VecValue;
import com.veldevo.utils.Matrix4F;
import com.veldevo.utils.Vector3F;

public class MeshFXUtil {

    public static void calcMatrix(Matrix4F mat, MuMRunner generalMummer) {

        VecValue fxPos = (VecValue) generalMummer.getGlobal("mm_FxPos");
        VecValue fxRot = (VecValue) generalMummer.getGlobal("mm_FxRot");
        VecValue fxScl = (VecValue) generalMummer.getGlobal("mm_FxScl");

        // If any of the three globals is missing, mat is left as it was; each must be a VecValue
        // with at least three components.
        if (fxPos != null && fxRot != null && fxScl != null) {
            // rot is rad
            calcMatrix(mat,
                    (float) fxPos.getValue(0).getDouble(),
                    (float) fxPos.getValue(1).getDouble(),
                    (float) fxPos.getValue(2).getDouble(),
                    (float) fxRot.getValue(0).getDouble(),
                    (float) fxRot.getValue(1).getDouble(),
                    (float) fxRot.getValue(2).getDouble(),
                    (float) fxScl.getValue(0).getDouble(),
                    (float) fxScl.getValue(1).getDouble(),
                    (float) fxScl.getValue(2).getDouble());
        }
    }
    public static void calcMatrix(Matrix4F mat, Vector3F fxPos, Vector3F fxRot, Vector3F fxScl) {

        // rot is rad
        calcMatrix(mat,
                fxPos.getX(), fxPos.getY(), fxPos.getZ(),
                fxRot.getX(), fxRot.getY(), fxRot.getZ(),
                fxScl.getX(), fxScl.getY(), fxScl.getZ());
    }

    private static void calcMatrix(Matrix4F mat,
                                   float posX, float posY, float posZ,
                                   float rotX, float rotY, float rotZ,
                                   float sclX, float sclY, float sclZ) {
        // Resetting mat first keeps its previous contents out; the steps run translate, rotate Z,
        // X, Y, then scale, and reordering them changes the result.
        mat.setIdentity();
        mat.translate(posX, posY, posZ);
        mat.rotateZ(rotZ);
        mat.rotateX(rotX);
        mat.rotateY(rotY);
        mat.scale(sclX, sclY, sclZ);
    }
}
