package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.engine.nks3d.NKCamera;
import com.veldevo.nks.engine.nks3d.NKCameraFocus;
import com.veldevo.utils.Vector3F;

/*
 * MOVE_FOCUS_RELATIVE is very similar to MOVE_FOCUS,
 * but there are some differences.
 * <BR>
 * MOVE_FOCUS_RELATIVE treats (xCord, yCord, zCord) as an offset from
 * where the focus is when this command starts,
 * rotated by the direction from the camera to the camera focus,
 * on the other hand,
 * MOVE_FOCUS sets the fixed coordinate of the focus.
 */

public class MOVE_FOCUS_RELATIVE extends MOVE_FOCUS
{
    @Override public void onStart()
    {
        // Does not call the parent's onStart, so the timer and start point are set here.
        super.timer.set((int)getScriptEngine().framesToMillis(frameLength));
        NKCamera camera =  getScriptEngine().getNk3dWorld().getCamera();
        NKCameraFocus focus = getScriptEngine().getNk3dWorld().getCameraFocus();
        startPoint.set(focus.getPosition());
        // The rotation comes from the camera-to-focus direction, so the same offset moves the
        // focus differently as the camera turns.
        Vector3F focusRotation = new Vector3F(
        		(float)Math.toDegrees(camera.getPosition().getXAngleToForGLBase(focus.getPosition())),
        		(float)Math.toDegrees(camera.getPosition().getYAngleTo(focus.getPosition())),
        		0);
        Vector3F tempDest = new Vector3F(startPoint);
        tempDest.addWithAxisRotation(this.destinationPoint, focusRotation);
        destinationPoint.set(tempDest);
    }

}
