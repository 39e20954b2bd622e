/*
 * Mutable record of a warp point's position, target area master id, exit position, angle and type;
 * AreaView reads position and type when building entrance views.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.utils.Vector3F;

public class WarpPointEntrance {
    public Vector3F pos = new Vector3F();
    public Vector3F exitPos = new Vector3F();
    public float angle;
    public long targetAreaMstId;
    public int type;

    /**
     * The constructor writes into the fields' preallocated vectors through set, whereas setPos and
     * setExitPos replace the field with the caller's object, so later changes to that object show
     * through.
     */
    public WarpPointEntrance(Vector3F pos, long targetAreaMstId, Vector3F exitPos, float angle, int type) {
        this.pos.set(pos);
        this.targetAreaMstId = targetAreaMstId;
        this.exitPos.set(exitPos);
        this.angle = angle;
        this.type = type;
    }

    public Vector3F getPos() {
        return pos;
    }

    public long getTargetAreaMstId() {
        return targetAreaMstId;
    }

    public Vector3F getExitPos() {
        return exitPos;
    }

    public float getAngle() {
        return angle;
    }

    public void setPos(Vector3F pos) {
        this.pos = pos;
    }

    public void setTargetAreaMstId(int targetAreaMetId) {
        this.targetAreaMstId = targetAreaMetId;
    }

    public void setExitPos(Vector3F exitPos) {
        this.exitPos = exitPos;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getType() {
        return type;
    }
}
