/*
 * Runs a short camera cut-in on one enemy. A start method finds the enemy in the current area,
 * sets the phase timings, replaces the current camera with a new DLPointAutoRotCamera and plays
 * the cut-in jingle. After that, update() moves the camera each tick through a FOCUS phase and
 * then a WAIT phase until the timers run out, and onFinish puts a follow camera back on the local
 * player. VER000 takes its timing from SystemProperties. VER001 reads per-monster CutInCamera
 * master data and moves the camera along quadratic curves for distance and height. All of this
 * state lives on the shared singleton instance.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.effect.CutInCamera;
import com.veldevo.deathland.entity.facade.effect.CutInCameraFacade;
import com.veldevo.deathland.gl3d.camera.DLPointAutoRotCamera;
import com.veldevo.deathland.gl3d.view.RotSmoother;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.userdata.CameraData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.camera.PointCamera;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

public class InsertEffect {

	/**
	 * Pitch used by ROTATION, both as the follow Y angle and to work out the camera distance and
	 * height offset.
	 */
	private static final float CAMERA_ROTATION_ANGLE_Y = -15.0f;

	private static final float CAMERA_APPROACH_ANGLE_Y = 5.0f;

	private static final float CAMERA_ROTATION_START_ANGLE_Y = -30.0f;

	/**
	 * ROTATION sweeps its yaw from +30 to -30 degrees around the direction behind the character.
	 */
	private static final float CAMERA_ROTATION_START_ANGLE_X = 30.0f;
	private static final float CAMERA_ROTATION_END_ANGLE_X = -30.0f;

    /**
     * Despite the constant-style name, this is overwritten by each VER000 start with insertAngleY
     * and serves as the pitch that APPROACH ends on.
     */
    private float CAMERA_ROTATION_END_ANGLE_Y = 0.0f;

	private enum STATE {
		INIT, FOCUS, WAIT
	}

	private enum CutInType {
		NONE, APPROACH, ROTATION;

		/**
		 * Matches by ordinal, so 1 gives APPROACH and 2 gives ROTATION; -1 or 5 give NONE, which
		 * makes initCamera return false so no cut-in starts.
		 */
		public static CutInType getEnum(int cutinType) { 
            for (CutInType type : CutInType.values()) {
                if (cutinType != type.ordinal()) {
                    continue;
                }
                return type;
            }
			return NONE;
		}
	}

	private static InsertEffect self = new InsertEffect();

	public static InsertEffect get() {
		return self;
	}

	/**
	 * reset() returns this to FOCUS, so every started cut-in begins in the focus phase.
	 */
	private STATE state = STATE.FOCUS;
	private Version version = Version.VER000;
	private DLEnemyCharacter focusCharacter = null;
    /**
     * Gates updateInsertEffect; it is only set once initCamera has succeeded.
     */
    private boolean isInsert = false;

	/**
	 * Per-tick increments spread over focusTimeMs * 0.03 steps; for example 2000 ms gives 60
	 * steps.
	 */
	private float cameraAnimAngleX;
	private float cameraAnimAngleY;
	private float cameraAnimDist;


	private CutInType insertType;

	private HotTimer focusTimer = new HotTimer();
    private HotTimer waitTimer = new HotTimer();

	private int focusTimeMs;
    private int waitTimeMs;

	/**
	 * VER001 curve control values, in world units after the master data is scaled by 0.01.
	 */
	private float initHeight  = 0.0f;
	private float middleHeight = 0.0f;
	private float endHeight   = 0.0f;
    private float wayPoint = 0.0f;
    private float currentAngle = 0.0f;
    private float currentY = 0.0f;
    private float endAngle = 0.0f;
    private float animationDistance = 0.0f;
    private float monsterDistance = 0.0f;
    private float monsterDistance2 = 0.0f;
	private float moveDistance = 0.0f;

	public void startInsertEffect(long focusMMOID, int insertType, float x, float y, float z, float angleX, float angleY, float angleZ,
                                  float insertAngleY) {
		this.version = Version.VER000;

		// If the enemy is not found, the method returns and leaves isInsert and the timers
		// untouched.
		Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		focusCharacter = (DLEnemyCharacter)area.searchEnemyByID(focusMMOID, true, true);
		if (focusCharacter == null) {
			return;
		}
        this.insertType = CutInType.getEnum(insertType);
		// For example, a 3000 ms insert duration gives 1998 ms of focus and 1002 ms of wait.
		this.focusTimeMs = (int)(SystemProperties.get().getInsertDuration() * 0.666f);
        this.waitTimeMs = SystemProperties.get().getInsertDuration() - focusTimeMs;
        this.CAMERA_ROTATION_END_ANGLE_Y = insertAngleY;
        // Succeeds only when the current camera is a PointAutoRotCamera and the type is APPROACH
        // or ROTATION.
        if (this.initCamera()) {
            this.isInsert = true;
            this.focusTimer.set(this.focusTimeMs);
            PlatformFactory.get().getSEManager().playJingle(SoundEffects.CUT_IN);
        }
    }

    public void startNewInsertEffect(long focusMMOID) {
        this.version = Version.VER001;
        Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
        focusCharacter = (DLEnemyCharacter)area.searchEnemyByID(focusMMOID, true, true);
        if (focusCharacter == null) {
            return;
        }
        // When no CutInCamera row exists, initParam changes nothing, so type and timings keep
        // whatever values they had before.
        initParam(focusCharacter.getMonsterMasterID());
        // Called before initCamera, which reads this view's rotation to place the camera.
        focusCharacter.setCutinStartAngle();
        if (this.initCamera()) {
            this.isInsert = true;
            this.focusTimer.set(this.focusTimeMs);
            PlatformFactory.get().getSEManager().playJingle(SoundEffects.CUT_IN);
            //プレイヤーの非表示
            User.getLocalUser().getPlayingCharacter().getContentView().setVisible(false);
            WorldManager.get().getCurrentWorld().getCurrentArea().setHideOtherPlayers(true);
        }
    }

	/**
	 * Clears the flag, state, target and VER001 path values; version, timings and the per-tick
	 * increments are kept until the next start overwrites them.
	 */
	public void reset() {
		this.isInsert = false;
		this.state = STATE.FOCUS;
		focusCharacter = null;
		insertType = CutInType.NONE;
		initHeight  = 0.0f;
		middleHeight = 0.0f;
		endHeight   = 0.0f;
        wayPoint = 0.0f;
        currentAngle = 0.0f;
        currentY = 0.0f;
        endAngle = 0.0f;
        animationDistance = 0.0f;
        monsterDistance = 0.0f;
        monsterDistance2 = 0.0f;
	}

	public boolean isInsert() {
		return this.isInsert;
	}

	public void update() {
        this.updateInsertEffect();
	}

	private void updateInsertEffect() {
		if (!this.isInsert) {
			return;
		}

		switch (this.state) {
		case FOCUS:
			this.onCameraFocus();
			break;
        case WAIT:
            this.onWait();
            break;
		default:
			break;
		}
	}

	/**
	 * Builds a new camera instead of changing the current one; a null or non-PointAutoRotCamera
	 * current camera makes it fail. Depth of field and MSAA are turned on only with the HQ option.
	 */
	private boolean initCamera() {
		CameraManager cameraManager = CameraManager.get();
		Camera camera = cameraManager.getCurrentCamera();
		if (camera == null || !(camera instanceof PointAutoRotCamera)) {
			return false;
		}
		DLCharacterView view = this.focusCharacter.getContentView();
		DLPointAutoRotCamera parCamera = new DLPointAutoRotCamera();
		boolean isHQ = OptionsManager.get().getOptions().isHQEnabled();
        parCamera.setMinDOFDistance(isHQ
			? SystemProperties.get().getMinDOFDistance() : 0.0f);
        parCamera.setMaxDOFDistance(isHQ
			? SystemProperties.get().getMaxDOFDistance() : 0.0f);
                parCamera.setMSAA(isHQ);
		switch (this.insertType) {
		case APPROACH: {


            // VER001 places the camera the enemy radius plus monsterDistance beyond the curve's
            // starting distance.
            if (this.version == Version.VER001) {
                approachInit(view, parCamera, focusCharacter.getSizeRadius() + this.monsterDistance);
            } else {
                RotSmoother rotSmoother = (RotSmoother)view.getRotSmoother();
                float rotX = ((rotSmoother != null) ?
                        rotSmoother.getCurrentRotationX() : view.getRotation().getX()) + 180.0f;
                // The setting is in hundredths, so 1000 gives 10.0.
                float distance = (SystemProperties.get().getInsertDistance() * 0.01f);
                parCamera.setAutoSwitch(false);
                parCamera.setFollowView(view, focusCharacter.getSizeRadius() + distance,
                                        CAMERA_APPROACH_ANGLE_Y, false);
                parCamera.setRotXZAngle(rotX);
                parCamera.setYAngle(CAMERA_ROTATION_START_ANGLE_Y);
                // Closes the distance by (distance - 5.5) over the focus steps; with distance 10
                // and 60 steps, each tick adds -0.075.
                this.cameraAnimDist =
                        -(distance - 5.5f)
                        / (this.focusTimeMs * 0.03f);
                // Moves the pitch from -30 toward the end angle; with an end angle of 0 and 60
                // steps, each tick adds +0.5.
                this.cameraAnimAngleY =
                        -(CAMERA_ROTATION_START_ANGLE_Y - this.CAMERA_ROTATION_END_ANGLE_Y)
                        / (this.focusTimeMs * 0.03f);
            }

		} break;

		case ROTATION:
			// Adding 180 puts the camera in front of the character's facing.
			float rotX = view.getRotation().getX() + 180.0f;
			float rotxStart = rotX + CAMERA_ROTATION_START_ANGLE_X;
			float rotxEnd = rotX + CAMERA_ROTATION_END_ANGLE_X;
			// rdist is the horizontal gap and dist the slanted distance at 15 degrees of tilt.
			// With a radius of 1: rdist is 6.5, dist is about 6.73, and the offset is about 1.74 +
			// 0.8 = 2.54.
			float rdist = focusCharacter.getSizeRadius() + 5.5f;
			float dist = (float)(rdist / Math.cos(Math.toRadians(-CAMERA_ROTATION_ANGLE_Y)));
			float yPosOffset = (float)(rdist * Math.tan(Math.toRadians(-CAMERA_ROTATION_ANGLE_Y)))
				+ 0.8f;
			parCamera.setAutoSwitch(false);
			parCamera.setFollowView(view, dist, CAMERA_ROTATION_ANGLE_Y, false);
			parCamera.setOffsetY(yPosOffset);
			parCamera.setRotXZAngle(rotxStart);
			// A 60-degree sweep spread over the steps, so 60 steps give -1 degree per tick.
			this.cameraAnimAngleX = -(rotxStart - rotxEnd) / (this.focusTimeMs * 0.03f);
			if (LogUtil.isEnable())
				LogUtil.logi(this.getClass().getSimpleName(),
							 "initCamera"
							 + " realDist:" + rdist
							 + ", cameraDist:" + dist
							 + ", offsetY:" + yPosOffset);
			break;

		default:
			return false;
		}
		// The current camera is replaced only when one of the two cut-in types was set up.
		cameraManager.setCurrentCamera(parCamera);
		return true;
	}

	/**
	 * Once the focus timer ends, or the camera is no longer a DLPointAutoRotCamera, the effect
	 * switches to WAIT and runs the first wait tick at once.
	 */
	private void onCameraFocus() {
		this.focusTimer.run();
		Camera camera = CameraManager.get().getCurrentCamera();
		if (this.focusTimer.isFinished() || camera == null
            || !(camera instanceof DLPointAutoRotCamera)) {
			this.focusTimer.reset();
            this.waitTimer.set(this.waitTimeMs);
            this.state = STATE.WAIT;
            // VER001 APPROACH keeps pulling in during WAIT. For example, monsterDistance2 of 1.5
            // over 1000 ms (30 steps) gives -0.05 per tick.
            if (this.version == Version.VER001 && this.insertType == CutInType.APPROACH) {
                this.cameraAnimDist =
                        -this.monsterDistance2
                        / (this.waitTimeMs * 0.03f);
            }
            this.onWait();
			return;
		}

		DLCharacterView view = this.focusCharacter.getContentView();

		switch (this.insertType) {
		case APPROACH:
			if (this.version == Version.VER001) {
				this.onApproachCameraFocusVer001(camera, view);
			} else {
				this.onApproachCameraFocus(camera, view);
			}
			break;

		case ROTATION: {
			DLPointAutoRotCamera parCamera = (DLPointAutoRotCamera)camera;
			parCamera.setRotXZAngle(parCamera.getRotXZAngle() + this.cameraAnimAngleX);
			DebugCameraManager.get().update();
			parCamera.update();
			CameraManager.get().setCameraUpdated(true);
		} break;

		default:
			 break;
		}
	}

	/**
	 * When the wait timer ends, reset() runs before onFinish restores the player camera. VER000
	 * simply holds the camera where it is while waiting.
	 */
	private void onWait() {
        this.waitTimer.run();
        if (this.waitTimer.isFinished()) {
            this.waitTimer.reset();
            this.reset();
            this.onFinish();
        } else if (this.version == Version.VER001) {
            switch (this.insertType) {
            case APPROACH: {
                Camera camera = CameraManager.get().getCurrentCamera();
                DLCharacterView view = this.focusCharacter.getContentView();

                this.updateCamera(camera, view);
            } break;
            default:
                // Any type other than APPROACH ends on the first VER001 wait tick, without waiting
                // out waitTimeMs.
                this.waitTimer.reset();
                this.reset();
                this.onFinish();
                break;
            }
        }
	}

	/**
	 * Reads the character's facing again every tick, so the camera stays in front of it while it
	 * turns.
	 */
	private void onApproachCameraFocus(Camera camera, DLCharacterView view) {
		RotSmoother rotSmoother = (RotSmoother)view.getRotSmoother();
		float rotX = ((rotSmoother != null) ?
					  rotSmoother.getCurrentRotationX() : view.getRotation().getX()) + 180.0f;
		DLPointAutoRotCamera parCamera = (DLPointAutoRotCamera)camera;
		parCamera.incFollowViewDistance(this.cameraAnimDist);
		parCamera.setRotXZAngle(rotX);
		parCamera.incrFollowViewYAngle(this.cameraAnimAngleY);
		DebugCameraManager.get().update();
		parCamera.update();
		CameraManager.get().setCameraUpdated(true);
	}

	/**
	 * Places the camera on the curves by the focus timer's elapsed ratio, and takes the pitch from
	 * the path's direction by sampling the curve again at ratio + 0.001.
	 */
	private void onApproachCameraFocusVer001(Camera camera, DLCharacterView view) {
		RotSmoother rotSmoother = (RotSmoother)view.getRotSmoother();
		DLPointAutoRotCamera parCamera = (DLPointAutoRotCamera)camera;

        float ratio = this.focusTimer.getElapsedTimeRatio();
        //距離
		float currentAnimDistance = getPoint(this.animationDistance, this.animationDistance * this.wayPoint, 0, ratio);
        parCamera.setFollowViewDistance(this.moveDistance + currentAnimDistance);

        Vector3F pos = parCamera.getPosOffset();
        pos.setY(getPoint(this.initHeight, this.middleHeight, this.endHeight, ratio));
        this.currentY = pos.getY();
		float followDist = getPoint(this.animationDistance, this.animationDistance * this.wayPoint, 0, ratio + 0.001f);
		float followY = getPoint(this.initHeight, this.middleHeight, this.endHeight, ratio + 0.001f);

		// The height change over the distance given up between the two samples gives the pitch in
		// degrees.
		float deg = (float)(Math.atan2(followY - this.currentY, currentAnimDistance - followDist) * 180 / Math.PI);
		parCamera.setYAngle(deg);
		this.currentAngle = parCamera.getFollowViewYAngle();

		if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(),
                         "ratio:" + ratio
                         + ", distance:" + parCamera.getFollowViewDistance()
                         + ", currentY:" + this.currentY + ", angleY:" + deg);
		}

		DebugCameraManager.get().update();
		parCamera.update();
		CameraManager.get().setCameraUpdated(true);
	}

	/**
	 * Quadratic Bezier: time 0 gives t1, time 1 gives t3, and 0.5 gives 0.25*t1 + 0.5*t2 +
	 * 0.25*t3.
	 */
	private float getPoint(float t1, float t2, float t3, float time) {
		return (1f-time) * t1 * (1f-time) + 2f * t2 * time * (1f-time)	+ t3 * time * time;
	}

	/**
	 * Most master values are in hundredths and speed is scaled by 1e-5. A final_point of 300 at
	 * speed 150 gives 3.0 / 0.0015 = 2000 ms of focus. end_point is used directly as the wait in
	 * ms. A speed of 0 makes the quotient infinite, and the int cast turns that into
	 * Integer.MAX_VALUE.
	 */
	private void initParam(long monsterId) {
        CutInCamera camera = CutInCameraFacade.get().findByMonsterId(monsterId);

        if (camera != null) {
            this.insertType = CutInType.getEnum(camera.getCutin_type());
            float speed = camera.getSpeed() * 0.00001f;
            this.wayPoint = camera.getWaypoint() * 0.01f;
            float endPoint = camera.getFinal_point() * 0.01f;
            float point2 = endPoint / speed;
            this.focusTimeMs = (int)(point2);
            this.waitTimeMs = camera.getEnd_point();
            this.initHeight   = camera.getInit_height() * 0.01f;
            this.middleHeight = camera.getMiddle_height() * 0.01f;
            this.endHeight    = camera.getEnd_height() * 0.01f;
            this.endAngle = camera.getEnd_angle();
            this.animationDistance = camera.getFinal_point() * 0.01f;
            this.monsterDistance = camera.getFocus_middle_point() * 0.01f;
            this.monsterDistance2 = camera.getEnd_point_move() * 0.01f;
        }
    }
    private void approachInit(DLCharacterView view, DLPointAutoRotCamera parCamera, float move) {
        RotSmoother rotSmoother = (RotSmoother)view.getRotSmoother();
        float rotX = ((rotSmoother != null) ?
                      rotSmoother.getCurrentRotationX() : view.getRotation().getX()) + 180.0f;
        parCamera.setAutoSwitch(false);
        this.moveDistance = move;
		// The starting pitch comes from the curve's direction at ratio 0.001, so it matches the
		// first focus tick.
		float followDist = getPoint(this.animationDistance, this.animationDistance * this.wayPoint, 0, 0.001f);
		float followY = getPoint(this.initHeight, this.middleHeight, this.endHeight, 0.001f);

		float deg = (float)(Math.atan2(followY - this.initHeight, this.animationDistance - followDist) * 180 / Math.PI);

        parCamera.setFollowView(view, this.moveDistance + this.animationDistance,
								deg, false);
        parCamera.setRotXZAngle(rotX);
        parCamera.setOffsetY(this.initHeight);
        this.cameraAnimDist = -this.monsterDistance2 / (this.focusTimeMs * 0.03f);
		this.currentAngle = parCamera.getFollowViewYAngle();
	}

    /**
     * Keeps the pitch fixed at the last focus angle and raises the height by each distance step
     * times tan(angle), so the camera slides along its line of sight. A step of -0.05 at 10
     * degrees adds about 0.0088.
     */
    private void updateCamera(Camera camera, DLCharacterView view) {
		if (!(camera instanceof DLPointAutoRotCamera)) {
			return;
		}
		RotSmoother rotSmoother = (RotSmoother)view.getRotSmoother();
        DLPointAutoRotCamera parCamera = (DLPointAutoRotCamera)camera;
        parCamera.incFollowViewDistance(this.cameraAnimDist);
        parCamera.setYAngle(this.currentAngle);
        DebugCameraManager.get().update();
        Vector3F pos = parCamera.getPosOffset();
        this.currentY += -this.cameraAnimDist * Math.tan(this.currentAngle * Math.PI / 180.0);
        pos.setY(this.currentY);
        if(LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(),
                         "distance:" + parCamera.getFollowViewDistance()
                         + ", currentY:" + this.currentY
                         + ", currentAngle:" + this.currentAngle);
        }
        parCamera.update();
        CameraManager.get().setCameraUpdated(true);
    }

	/**
	 * Shows the players again and puts a follow camera on the local player at distance 4, using
	 * the combat pitch from the options and the player's facing.
	 */
	private void onFinish() {
        User.getLocalUser().getPlayingCharacter().getContentView().setVisible(true);
        WorldManager.get().getCurrentWorld().getCurrentArea().setHideOtherPlayers(false);
		Area curArea = WorldManager.get().getCurrentWorld().getCurrentArea();
		PointCamera followCamera = CameraManager.get().createCamera();
		CameraData cameraData = OptionsManager.get().getOptions().getCameraAngleAndZoomData();
		followCamera.setFollowView(User.getLocalUser().getPlayingCharacter().getContentView(),
								   4.0f, cameraData.getCombatYAngle());
		followCamera.setRoofLimitedFlg(curArea.getRoofLimitedFlg());
		CameraManager.get().setYAngle(cameraData.getCombatYAngle());
		followCamera.setMapInfo(true);
		CameraManager.get().setCurrentCamera(followCamera);
		((PointAutoRotCamera)CameraManager.get().getCurrentCamera())
			.setRotXZAngle(User.getLocalUser().getPlayingCharacter()
						   .getContentView().getRotation().getX());
		((PointAutoRotCamera)CameraManager.get().getCurrentCamera()).instantReset();
		followCamera.update();
		CameraManager.get().keepPositionAndRotationForPointAutoRotCamera();

		if (LogUtil.isEnable())
			LogUtil.logi(this.getClass().getSimpleName(), "follow camera set");
	}

	private enum Version {
		VER000, VER001
	}
}
