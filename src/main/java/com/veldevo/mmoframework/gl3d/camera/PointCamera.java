/*
 * Follows the target's position but takes the heading from its own rotXZAngle instead of the
 * target's facing. Each update builds a temporary position and rotation: the target position plus
 * posOffset, raised by offsetY minus zoomOffsetY, with rotation X replaced. Both are passed to
 * updatePosRotCore. With no target, it circles the origin.
 */
package com.veldevo.mmoframework.gl3d.camera;

import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.utils.Vector3F;

public class PointCamera extends FollowCamera {

    private float offsetY = 0.0f;

    /** キャラの向きに依らず、カメラを任意の向きに */
    float rotXZAngle = 0.0f;

    protected Vector3F posOffset = new Vector3F();

    public float getRotXZAngle() {
        return rotXZAngle;
    }

    public void setRotXZAngle(float rotXZAngle) {
        this.rotXZAngle = rotXZAngle;
    }

    public void incrRotXZAngle(float incr) {
        // Wraps into [0, 360): 350 plus 20 gives 10.
        rotXZAngle = (rotXZAngle + incr + 360 ) % 360;
    }

    /**
     * Clears posOffset and restores offsetY to DEFAULT_OFFSET_Y. The three-argument overload calls
     * this method too, so the reset also applies there.
     */
    public void setFollowView(PreparableView followView, float distance, float yAngle, boolean adjustAndCheckCollision) {
        super.setFollowView(followView, distance, yAngle, adjustAndCheckCollision);
        posOffset.set(0.0f, 0.0f, 0.0f);
        offsetY = DEFAULT_OFFSET_Y;
    }

    /**
     * 対象キャラの位置を基準に、キャラの向きではなく rotXZAngle の向きでカメラを更新する
     */
    @Override
    protected void updateCameraPosRot() {
        Vector3F tmpPos = new Vector3F();
        Vector3F tmpRot = new Vector3F();

        if (null != following) {
            tmpPos.set(following.getPosition());
            tmpPos.add(posOffset);
            tmpRot.set(following.getRotation());
        } else {
            tmpPos.set(0.0f, 0.0f, 0.0f);
            tmpRot.set(0.0f, 0.0f, 0.0f);
        }
        tmpRot.setX(rotXZAngle);

        zoomOffsetY = 1.3f;
        // With the defaults this lifts the point by 2.9 minus 1.3, which is 1.6.
        tmpPos.add(0.0f, offsetY - zoomOffsetY, 0.0f);

        updatePosRotCore(tmpPos, tmpRot);
    }

    public void setRoofLimitedFlg(boolean flg) {
    }

    /**
     * Returns the live vector, so changes to it take effect on the next update.
     */
    public Vector3F getPosOffset() {
        return posOffset;
    }

    public void setOffsetY(float offset_y) {
        offsetY = offset_y;
    }
}
