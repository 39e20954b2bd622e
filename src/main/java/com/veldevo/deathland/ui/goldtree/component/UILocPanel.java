/*
 * Refreshes an on-screen debug readout on every update. It shows a location and two angles, quest
 * step, temp and target flags, multiplayer quest flags and temps, and the current area's map
 * master ID. When the camera panel is shown, it also shows camera zoom, position and rotation with
 * their debug offsets. The mode field, set through setMode, picks where the location comes from,
 * and visibleDebugCameraLog shows or hides the camera panel. Each value is read fresh from the
 * manager singletons on every update, so the panel keeps no game state between frames.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.user.User;

public class UILocPanel extends UIPanel{

    /**
     * Only MODE_CAMERA changes what onUpdate shows; MODE_NONE, MODE_PLAYER, MODE_DEBUG_CAMERA and
     * any other int all take the player branch.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PLAYER = 1;
    public static final int MODE_CAMERA = 2;
    public static final int MODE_DEBUG_CAMERA = 3;


    /**
     * Starts as MODE_NONE, so a new panel reads the local player's position until setMode selects
     * the camera.
     */
    private int mode = MODE_NONE;

    /**
     * Looks up every child by name on each call and casts it to UILabel or UINumberValue, so the
     * layout must hold each named panel and child with that type; of the methods shown, only
     * visibleDebugCameraLog checks for a missing child. The local user's playing character is read
     * even in camera mode, so one must exist whenever the panel updates.
     */
    @Override
    public void onUpdate(){
        super.onUpdate();

        /* Get Player */
        CharacterView view = User.getLocalUser().getPlayingCharacter().getContentView();

        UIComponent mainPanel = getChildByName("mainPanel");

        // Step and temp flags fill children temp0Panel to temp10Panel with indices 0 to 10, while
        // target flags fill only temp0Panel to temp9Panel with indices 0 to 9; stepFlgPanel also
        // holds mapidPanel for the current area's map master ID.
        UIComponent stepFlgPanel = getChildByName("stepFlgPanel");
        UIComponent tempFlgPanel = getChildByName("tempFlgPanel");
        UIComponent targetFlgPanel = getChildByName("targetFlgPanel");

        // Multiplayer flags 1 to 5 go to flg1Panel to flg5Panel, and multiplayer temps 0 to 4 go
        // to temp0Panel to temp4Panel.
        UIComponent rqFlgPanel = getChildByName("rqFlgPanel");

        // Filled only while visible, which visibleDebugCameraLog controls; the main, step, temp,
        // target and multiplayer panels are written on every update regardless.
        UIComponent debugCameraPanel = getChildByName("debugCameraPanel");


        /* Get Location*/
        float xp;
        float yp;
        float zp;

        int xAngle ;
        int yAngle ;

        // Camera mode reads the current camera's position and rotation; every other mode reads the
        // player character's view.
        if(mode == MODE_CAMERA) {
            // Camera coordinates are scaled by 100 and truncated toward zero before being stored
            // as floats, so the label shows a whole number ending in .0: an X of 1.2345 becomes
            // 123.45, then 123, shown as "123.0". Player coordinates in the else branch are shown
            // unscaled.
            xp = (int)(CameraManager.get().getCurrentCamera().getPosition().getX() * 100);
            yp = (int)(CameraManager.get().getCurrentCamera().getPosition().getY() * 100);
            zp = (int)(CameraManager.get().getCurrentCamera().getPosition().getZ() * 100);

            // Adding 540 rather than 180 keeps the sum non-negative for rotations down to -540,
            // since Java's % keeps the sign of its left operand. The result is the angle shifted
            // by 180 into 0 to 359, so -90 gives 450 % 360 = 90 and 0 gives 180. The int cast
            // drops the fraction before the remainder is taken.
            xAngle = ( (int)(CameraManager.get().getCurrentCamera().getRotation().getX() + 540) ) % 360;
            yAngle = ( (int)(CameraManager.get().getCurrentCamera().getRotation().getY() + 540) ) % 360;
        } else {

            xp = view.getPosition().getX();
            yp = view.getPosition().getY();
            zp = view.getPosition().getZ();

            // Same 540 shift and truncation as the camera branch, so both modes report angles on
            // one 0 to 359 scale.
            xAngle = ( (int)(view.getRotation().getX() + 540) ) % 360;
            yAngle = ( (int)(view.getRotation().getY() + 540) ) % 360;

        }

        /* Camera Position */
        if(debugCameraPanel.isVisible()) {

            // These values come from the current camera whatever the mode. Zoom is shown as the
            // debug zoom offset plus the zoom factor, divided by 2.4, and position is the camera
            // position plus its debug offset on each axis. For rotation, % binds tighter than the
            // string +, so each sum of rotation and debug offset is reduced modulo 360 as a float
            // before concatenation, and a negative sum stays negative: -30 plus 0 shows -30.0.
            Camera camera = CameraManager.get().getCurrentCamera();

            /* Zoom */
            float zoomFactor      = camera.getZoomFactor();
            ((UILabel) debugCameraPanel.getChildByName("zoomPanel").getChildByName("z")).setText(""+ ((camera.getDebugZoomFactorOffset() + zoomFactor) / 2.4f) );
            /* Pos */
            ((UILabel) debugCameraPanel.getChildByName("posXPanel").getChildByName("pos[x]")).setText("" + (camera.getPosition().getX() + camera.getDebugPosOffset().getX()));
            ((UILabel) debugCameraPanel.getChildByName("posYPanel").getChildByName("pos[y]")).setText("" + (camera.getPosition().getY() + camera.getDebugPosOffset().getY()));
            ((UILabel) debugCameraPanel.getChildByName("posZPanel").getChildByName("pos[z]")).setText("" + (camera.getPosition().getZ() + camera.getDebugPosOffset().getZ()));

            /* Rot */
            ((UILabel) debugCameraPanel.getChildByName("rotXPanel").getChildByName("rot[x]")).setText("" + (camera.getRotation().getX() + camera.getDebugRotOffset().getX()) % 360);
            ((UILabel) debugCameraPanel.getChildByName("rotYPanel").getChildByName("rot[y]")).setText("" + (camera.getRotation().getY() + camera.getDebugRotOffset().getY()) % 360);
            ((UILabel) debugCameraPanel.getChildByName("rotZPanel").getChildByName("rot[z]")).setText("" + (camera.getRotation().getZ() + camera.getDebugRotOffset().getZ()) % 360);

        }

        ((UILabel) mainPanel.getChildByName("xPanel").getChildByName("x")).setText("" + xp);
        ((UILabel) mainPanel.getChildByName("yPanel").getChildByName("y")).setText("" + yp);
        ((UILabel) mainPanel.getChildByName("zPanel").getChildByName("z")).setText("" + zp);


        ((UINumberValue)mainPanel.getChildByName("xAnglePanel").getChildByName("xAngle")).updateValue(xAngle);
        ((UINumberValue)mainPanel.getChildByName("yAnglePanel").getChildByName("yAngle")).updateValue(yAngle);

        ((UINumberValue)mainPanel.getChildByName("mqPanel").getChildByName("mq")).updateValue(QuestManager.get().getMQ_FLG());

        ((UINumberValue)mainPanel.getChildByName("replayPanel").getChildByName("val")).updateValue( (true == QuestManager.get().isReplay()) ? 1 : 0);

        /* Steps */
        ((UINumberValue)stepFlgPanel.getChildByName("temp0Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(0));
        ((UINumberValue)stepFlgPanel.getChildByName("temp1Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(1));
        ((UINumberValue)stepFlgPanel.getChildByName("temp2Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(2));
        ((UINumberValue)stepFlgPanel.getChildByName("temp3Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(3));
        ((UINumberValue)stepFlgPanel.getChildByName("temp4Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(4));
        ((UINumberValue)stepFlgPanel.getChildByName("temp5Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(5));
        ((UINumberValue)stepFlgPanel.getChildByName("temp6Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(6));
        ((UINumberValue)stepFlgPanel.getChildByName("temp7Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(7));
        ((UINumberValue)stepFlgPanel.getChildByName("temp8Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(8));
        ((UINumberValue)stepFlgPanel.getChildByName("temp9Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(9));
        ((UINumberValue)stepFlgPanel.getChildByName("temp10Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_step(10));

        /* MAP_ID */
        ((UINumberValue)stepFlgPanel.getChildByName("mapidPanel").getChildByName("val")).updateValue(WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID());

        ((UINumberValue)tempFlgPanel.getChildByName("temp0Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(0));
        ((UINumberValue)tempFlgPanel.getChildByName("temp1Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(1));
        ((UINumberValue)tempFlgPanel.getChildByName("temp2Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(2));
        ((UINumberValue)tempFlgPanel.getChildByName("temp3Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(3));
        ((UINumberValue)tempFlgPanel.getChildByName("temp4Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(4));
        ((UINumberValue)tempFlgPanel.getChildByName("temp5Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(5));
        ((UINumberValue)tempFlgPanel.getChildByName("temp6Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(6));
        ((UINumberValue)tempFlgPanel.getChildByName("temp7Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(7));
        ((UINumberValue)tempFlgPanel.getChildByName("temp8Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(8));
        ((UINumberValue)tempFlgPanel.getChildByName("temp9Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(9));
        ((UINumberValue)tempFlgPanel.getChildByName("temp10Panel").getChildByName("val")).updateValue(QuestManager.get().getMq_Temp(10));

        ((UINumberValue)targetFlgPanel.getChildByName("temp0Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(0));
        ((UINumberValue)targetFlgPanel.getChildByName("temp1Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(1));
        ((UINumberValue)targetFlgPanel.getChildByName("temp2Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(2));
        ((UINumberValue)targetFlgPanel.getChildByName("temp3Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(3));
        ((UINumberValue)targetFlgPanel.getChildByName("temp4Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(4));
        ((UINumberValue)targetFlgPanel.getChildByName("temp5Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(5));
        ((UINumberValue)targetFlgPanel.getChildByName("temp6Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(6));
        ((UINumberValue)targetFlgPanel.getChildByName("temp7Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(7));
        ((UINumberValue)targetFlgPanel.getChildByName("temp8Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(8));
        ((UINumberValue)targetFlgPanel.getChildByName("temp9Panel").getChildByName("val")).updateValue(QuestManager.get().getMqTarget(9));

        /*  Multi Play Quest */
        ((UINumberValue)rqFlgPanel.getChildByName("flg1Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQFlag(1));
        ((UINumberValue)rqFlgPanel.getChildByName("flg2Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQFlag(2));
        ((UINumberValue)rqFlgPanel.getChildByName("flg3Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQFlag(3));
        ((UINumberValue)rqFlgPanel.getChildByName("flg4Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQFlag(4));
        ((UINumberValue)rqFlgPanel.getChildByName("flg5Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQFlag(5));

        ((UINumberValue)rqFlgPanel.getChildByName("temp0Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQTemp(0));
        ((UINumberValue)rqFlgPanel.getChildByName("temp1Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQTemp(1));
        ((UINumberValue)rqFlgPanel.getChildByName("temp2Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQTemp(2));
        ((UINumberValue)rqFlgPanel.getChildByName("temp3Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQTemp(3));
        ((UINumberValue)rqFlgPanel.getChildByName("temp4Panel").getChildByName("val")).updateValue(MultiplayerQuestManager.get().getRQTemp(4));

    }

    /**
     * Takes any int without checking; any value other than MODE_CAMERA keeps onUpdate on the
     * player branch.
     */
    public void setMode(int mode) {this.mode = mode;}

    public int getMode() {return this.mode;}


    /**
     * Decides whether onUpdate fills the camera panel's zoom, position and rotation fields; if the
     * layout has no debugCameraPanel, the call does nothing.
     */
    public void visibleDebugCameraLog(boolean flg) {
        UIComponent debugCameraPanel = getChildByName("debugCameraPanel");
        if(debugCameraPanel != null)
            debugCameraPanel.setVisible(flg);
    }
}
