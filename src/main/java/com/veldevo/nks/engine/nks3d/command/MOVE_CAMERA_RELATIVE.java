package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.utils.Vector3F;

/*
 * MOVE_CAMERA_RELATIVE is very similar to MOVE_CAMERA,
 * but there are some differences.
 * <BR>
 * MOVE_CAMERA_RELATIVE treats (xCord, yCord, zCord) as an offset from
 * where the camera is when this command starts,
 * rotated by the direction from the camera to the camera focus,
 * on the other hand,
 * MOVE_CAMERA sets the fixed coordinate of the camera.
 */

public class MOVE_CAMERA_RELATIVE extends MOVE_CAMERA
{
    /**
     * Replaces the parent's onStart instead of calling it, so the timer and start point must be
     * set here again.
     */
    @Override public void onStart()
    {
        super.timer.set((int)getScriptEngine().framesToMillis(frameLength));
        NKCamera camera =  getScriptEngine().getNk3dWorld().getCamera();
        NKCameraFocus focus = getScriptEngine().getNk3dWorld().getCameraFocus();
        startPoint.set(camera.getPosition());
        // Camera-to-focus angles converted from radians to degrees, with no z rotation; the offset
        // is rotated by these before it is added.
        Vector3F cameraRotation = new Vector3F(
        		(float)Math.toDegrees(camera.getPosition().getXAngleToForGLBase(focus.getPosition())),
        		(float)Math.toDegrees(camera.getPosition().getYAngleTo(focus.getPosition())),
        		0);
        Vector3F tempDest = new Vector3F(startPoint);
        tempDest.addWithAxisRotation(this.destinationPoint, cameraRotation);
        // From here destinationPoint holds the absolute target instead of the script offset, and
        // onUpdate interpolates toward it.
        destinationPoint.set(tempDest);
    }
}
