/*
 * Steers the horizontal heading of PointCamera as baseXZAngle plus a look-around offset. Normally,
 * with autoSwitch on and look-around off, the base eases toward the target's rotation X. While
 * resetting, elevation, offset and base each move a third of the remaining gap per update, then
 * snap to their targets. super.updateCameraPosRot runs before the new heading is passed to
 * PointCamera, so each frame draws with the previous frame's heading.
 */
package com.veldevo.mmoframework.gl3d.camera;

public class PointAutoRotCamera extends PointCamera {

    /** 自動でカメラの向きを変える */
    private boolean autoSwitch = true;

    /** town look around */
    private boolean lookaround = false;

    /** カメラ向きをリセットしてる */
    private boolean resetting = false;

    private float baseXZAngle;

    /** XZ回転角度補正値。正面が0度で右が正方向 */
    private float lookaroundXZOffset = 0;

    @Override
    protected void updateCameraPosRot() {
        super.updateCameraPosRot();

        if (resetting) {
            // Moves a third of the way each frame: yAngle 30 toward a reset angle of 60 gives a
            // diff of 30 and a new value of 40. Adding 360 before the modulo keeps the result in
            // [0, 360).
            float diff = getAngleDifference(getYAngle(), getResetToYAngle());
            setYAngle((getYAngle() + diff / 3 + 360) % 360);

            float aroundDiff = getAngleDifference(lookaroundXZOffset, 0);
            lookaroundXZOffset = (lookaroundXZOffset + aroundDiff / 3 + 360) % 360;

            // A trial step toward the target's facing; it is applied only if it moves more than
            // one degree.
            float base = (baseXZAngle + getAngleDifference(baseXZAngle, following.getRotation().getX()) / 3 + 360) % 360;

            if (Math.abs(getAngleDifference(base, baseXZAngle)) > 1.0f) {
                baseXZAngle = (baseXZAngle + getAngleDifference(baseXZAngle, following.getRotation().getX()) / 3 + 360) % 360;
            }
            // Reset continues while the offset is still at least one degree away from zero on
            // either side. On finish, everything snaps exactly to its target.
            if ((1 <= lookaroundXZOffset && lookaroundXZOffset <= 359)
                || Math.abs(getAngleDifference(base, baseXZAngle)) >= 1.0f)
            {
                // リセット継続
            } else {
                resetting = false;
                lookaroundXZOffset = 0;
                setYAngle(getResetToYAngle());
                baseXZAngle = following.getRotation().getX();
            }
            super.setRotXZAngle(baseXZAngle + lookaroundXZOffset);
        } else {
            if (isAutoSwitch() && !isLookAroundMode()) {
                // Eases by an eighth of the gap: base 0 toward target 80 moves to 10. Once the gap
                // is 8 degrees or less, the step is at most one degree and the base stops moving.
                float base = (baseXZAngle + (getAngleDifference(baseXZAngle, following.getRotation().getX()) / 8) + 360) % 360;
                // base 回転角度はプレイヤーの回転角度に漸進的に追従させる
                if (Math.abs(getAngleDifference(base, baseXZAngle)) > 1.0f) {
                    baseXZAngle = base;
                }
            }
            super.setRotXZAngle(baseXZAngle + lookaroundXZOffset);

        }
    }

    /**
     * Overrides the parent setter to change only the base; the combined angle reaches PointCamera
     * during the next update.
     */
    public void setRotXZAngle(float rot) {
        baseXZAngle = rot;
    }

    public float getBaseXZAngle() {
        return baseXZAngle;
    }

    /**
     * 2つの角度の差を -180～180 度の範囲で返す
     * @param src 角度（度）
     * @param dest 角度（度）
     * @return dest - src の角度差
     */
    private float getAngleDifference(float src, float dest) {
        // Shortest signed turn from src to dest, for example from 350 to 10 gives -340, which
        // becomes 20.
        float diff = dest - src;
        while (diff < -180) {
            diff += 360;
        }
        while (180 < diff) {
            diff -= 360;
        }
        return diff;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public boolean isAutoSwitch() {
        return autoSwitch;
    }

    public void enterLookAroundMode() {
        this.lookaround = true;
    }

    public void exitLookAroundMode() {
        lookaround = false;
        // Folds the offset into the base so the visible heading stays the same when leaving
        // look-around.
        baseXZAngle += lookaroundXZOffset;
        lookaroundXZOffset = 0;
    }

    public void incrLookAroundOffset(float lookaround) {
        // Adding 360 keeps the result non-negative for increments down to -360.
        this.lookaroundXZOffset = (this.lookaroundXZOffset + lookaround + 360) % 360;
    }

    public float getLookaroundXZOffset() {
        return lookaroundXZOffset;
    }

    private boolean isLookAroundMode() {
        return lookaround;
    }

    public void reset() {
        resetting = true;
    }

    /**
     * Snaps at once instead of over several frames; following must be set, because its rotation is
     * read.
     */
    public void instantReset() {
        setYAngle(getResetToYAngle());
        lookaroundXZOffset = 0;
        baseXZAngle = following.getRotation().getX();
    }

}
