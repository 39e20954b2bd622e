/*
 * Turns a finger on a virtual pad into movement of the local player's character. The first touch
 * on the board is claimed by its pointer id, and each frame its offset from the board centre
 * becomes a direction and a distance. These either walk and turn the character or, while the
 * location panel is in camera mode, pan the camera. Movement starts only once the finger leaves a
 * dead zone, and speed then ramps up frame by frame. Releasing the owning pointer, or a reset,
 * stops the character and hides the cursor. A shared alpha uniform fades the cursor in while it is
 * held, and an optional sine/cosine camera sway runs while the character runs and winds down
 * through one cycle after release.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.DistanceMeter;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.SpiritAI;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.listener.ScreenTouchListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;

/**********************************************************************************************
 * ターゲットカーソルのベースのボード部分のアニメです。
 *
 **********************************************************************************************/
public class UICursorBoard extends UIHideNShowComponent implements TouchListener {

	/**
	 * Applied to every child by scaleCheck when the screen is in landscape; the portrait value
	 * below is used otherwise.
	 */
	final static private float LANDSCAPE_DEFAULT_SCALE = 0.6f;//横持時のスケール
	final static private float PORTRAIT_DEFAULT_SCALE  = 1.0f;//縦持時のスケール

	/**
	 * Value hideCursor writes into the shared alpha uniform, so a hidden cursor starts its next
	 * fade from zero.
	 */
	final static private float INIT_ALPHA = 0.0f; // 初期アルファ

	// 点滅する
	final static private int ALPHA_ANIME_INTERVAL = 400;// 点滅間隔
	/**
	 * Ceiling of the fade ramp in onUpdate, where alpha is this value times the timer's elapsed
	 * ratio.
	 */
	final static private float HOLDING_ALPHA = 0.5f;// ホールド表示半透明

	/**
	 * Pixel offset of the cursor sprite from the board centre. Its length never exceeds the
	 * movement radius, and it stays zero inside the dead zone.
	 */
	private int cursorX;
	private int cursorY;

	//textures
	private UITextureInf cursorTex = null;

	/**
	 * Last screen position of the owning pointer, written by onTouchDown and onTouchDrag and read
	 * once per frame by onUpdate.
	 */
	private int tx = -1;
	private int ty = -1;
	/**
	 * Id of the pointer that owns the board, or -1 when it is free. Only this pointer's drags and
	 * releases are acted on.
	 */
	private int touchPointerIdx = -1;
	private boolean isHolding = false;// 押し込み監視
	private boolean isMoving  = false;// 移動を開始したかどうか

	/**
	 * A fraction of the movement radius; any normalised distance below it is treated as zero, so
	 * small jitters do not start a walk.
	 */
	private final float ignoreDistance = 0.35f;// 無効となる移動距離
	/**
	 * At 0.08 per frame, a full-stick push reaches 1.0 after 13 frames (12 frames give 0.96, the
	 * 13th clamps to 1.0).
	 */
	private final float defAddDistance = 0.08f;// 連続移動時は、毎フレームこの値が加算される。最大値は1.0f

	/**
	 * Ramped speed factor that climbs toward the current stick distance. decideAngle multiplies it
	 * by the character's max move speed.
	 */
	private float currentDistance = 0.0f;

	/**
	 * Set after onReset sends one forced position sync, and cleared on every moving frame, so
	 * repeated resets without movement sync only once.
	 */
	private boolean forceUpdate = false;//移動がなくても連続通信したか

	private UIImage board = null;// カーソルのベースとなるUIImage

	/**
	 * This one pair object is also the sole element of alphaUniform, so setSecond on it changes
	 * what the shader receives for both the board and the cursor.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer,Float>(0, 0f);
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<Pair<Integer, Float>>();
	/**
	 * Alpha-capable sprite shader, used by the board image and by onDraw for the cursor.
	 */
	private String alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");

	/**
	 * Armed by appearCursor; while it is unset, onUpdate leaves the alpha untouched.
	 */
	private HotTimer cursorAlphaTimer = new HotTimer();

	// カメラワーク
	private boolean isSinCamera = false;
	/**
	 * Sway wave lengths and amplitudes, read from SystemProperties on every onLoad.
	 */
	private float xRotWaveLength = 0.0f;
	private float xRotAmplitude = 0.0f;
	private float yRotWaveLength = 0.0f;
	private float yRotAmplitude = 0.0f;

	/**
	 * Frame counters fed to the wave functions. They grow while the character runs, and
	 * stopShakeCamera returns them to 0 after finishing the cycle.
	 */
	private int xRate = 0;
	private int yRate = 0;
	/**
	 * Set by stopMove to request the sway wind-down. Cleared by shakeCamera while the character is
	 * running, or once both axes have settled.
	 */
	private boolean shakeAuto = false;

	/** カメラワークの有効/無効フラグ */
	private boolean isShakeCameraEnable = true;

	/***************************************************************************
	 * コンストラクタ.<BR>
	 ***************************************************************************/
	public UICursorBoard() {
		super();
		// The board is its own touch listener, so the onTouch callbacks below receive its touch
		// events.
		setTouchListener(this);
	}


	public int getWidth() {
		// Size follows the "board" child resolved in onLoad, so it must be loaded before size is
		// calculated.
		return isCalculateSize() ? board.getWidth() : 0;
	}


	public int getHeight() {
		return isCalculateSize() ? board.getHeight() : 0;
	}


	public void onChildAdded(UIComponent child) {

	}


	/**
	 * Ends a hold the same way stopMove does, but skips the camera sway wind-down and also cancels
	 * any touch-target route and virtual key pointer. It is reached through getOut and
	 * callOnReset.
	 */
	protected void onReset() {
		touchPointerIdx = -1;
		hideCursor();
		isHolding = false;
		isMoving  = false;

	    // Performs any touch-target unset that was deferred while the stick was held.
	    GameUIManager.get().checkReserveUnsetTouchTarget();

		currentDistance = 0.0f;

		cursorX = 0;
		cursorY = 0;

		// A route being walked toward a touched target is abandoned only when touch-target
		// movement is enabled.
		if(PlayerControllerManager.get().isTouchTargetMoveEnable()) {
			// タッチでのキャラ移動中に、テンキーで移動したら、ルートが中断されます
			PlayerControllerManager.get().stopMove();
		}

		// 仮想ゲームパッドのポインタIDを初期化
		ScreenTouchListener touchListener = GoldTree.get().getScreenTouchListener();
		// Only the in-game listener tracks a virtual key pointer id; other listeners are left
		// alone.
		if(touchListener != null && touchListener instanceof InGameScreenTouchListener) {
			((InGameScreenTouchListener)touchListener).clearVirtualKeyPointerId();
		}

		User user = User.getLocalUser();
		if(user != null) {
			PlayerCharacter pc = user.getPlayingCharacter();

			if (null != pc) {
				DLCharacterView charaView = (DLCharacterView) pc.getContentView();

				if(charaView != null) {
					CharacterAnimator animator = charaView.getCharacterAnimator();
					animator.setWalkSpeed(0f);

					// One forced position sync per stop; the flag blocks further syncs until a
					// moving frame clears it.
					if(!forceUpdate) {
						CharacterRemoCon remoCon = charaView.getRemocon();
						remoCon.forceUpdatePosition();
						forceUpdate = true;
					}
					charaView.update();
				}
			}
		}
	}


	protected void onUnload() {
		// Releases the cursor texture that onLoad created; the board child is kept.
		if(cursorTex != null) {
			cursorTex.release();
			cursorTex = null;
		}
	}


	protected void onLoad() {
		hideCursor();

		// Clearing first keeps reloads from adding the shared alpha pair twice; afterwards the
		// list holds exactly that one entry.
		alphaUniform.clear();

		alphaUniform.add(alpha);

		cursorTex = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_VIRTUALKEY));
		if(cursorTex != null) {
			cursorTex.load();
		}

		// The board is looked up only on the first load; the cast requires a child named "board"
		// that is a UIImage.
		if(board == null) {
			board = (UIImage)getChildByName("board");
			board.setMyUniforms(alphaUniform);
			board.setUseShader(alphaShader);
		}

		cursorX = 0;
		cursorY = 0;
		// Scale is reapplied on every load because orientation may have changed while unloaded.
		scaleCheck();

		// カメラワーク初期設定
		SystemProperties systemProperties = SystemProperties.get();
		// Sway settings are re-read on each load, so a value given to setShakeCameraEnable lasts
		// only until the next onLoad.
		isSinCamera = systemProperties.isEnableSinCamera();
		xRotWaveLength = systemProperties.getSinCameraXRotWaveLength();
		xRotAmplitude = systemProperties.getSinCameraXRotAmplitude();
		yRotWaveLength = systemProperties.getSinCameraYRotWaveLength();
		yRotAmplitude = systemProperties.getSinCameraYRotAmplitude();

		OptionsData optionsData = OptionsManager.get().getOptions();
		isShakeCameraEnable = optionsData.isShakeCamera();
	}


	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		scaleCheck();
	}


	/**
	 * All children get the same uniform scale: 0.6 in landscape, 1.0 otherwise.
	 */
	private void scaleCheck() {
		float scale = PORTRAIT_DEFAULT_SCALE;
		if(ScreenOrientationManager.get().isLandscape()) {
			scale = LANDSCAPE_DEFAULT_SCALE;
		}
		for(UIComponent ui : getChilds()) {
			ui.setScale(scale, scale);
		}
	}


	/**
	 * Runs every frame. It fades the cursor, flushes a deferred target unset, and, while the stick
	 * is held and the player is alive, converts the finger offset into cursor position, character
	 * movement or camera panning. Finally it advances the sway wind-down.
	 */
	protected void onUpdate() {
		if(isVisible()) {
			if(!cursorAlphaTimer.isUnset()) {
				cursorAlphaTimer.run();
				// For the first 40% of the interval the alpha is left alone; afterwards it follows
				// the ratio, e.g. ratio 0.6 gives 0.5 × 0.6 = 0.3, rising to 0.5 at the end.
				if(cursorAlphaTimer.getElapsedTimeRatio() > 0.4f) {
					alpha.setSecond( HOLDING_ALPHA * cursorAlphaTimer.getElapsedTimeRatio());
					if(cursorAlphaTimer.isFinished()) {
						// When the interval ends, the timer is reinitialised and alpha is pinned
						// to the full holding value.
						cursorAlphaTimer.reinit();
						alpha.setSecond(HOLDING_ALPHA);
					}
				}
			}

	        final GameUIManager gameUIManager = GameUIManager.get();
	        if(gameUIManager.isReserveUnsetTouchTarget()) {
	        	gameUIManager.checkReserveUnsetTouchTarget();
	        }

	        // A dead player's stick input is ignored, but the fade and the sway wind-down still
	        // run.
	        boolean isDead = false;
	        DLStandardCharacter stdChara = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
	        if(stdChara != null) {
	        	UnitTheater ut = stdChara.getTheater();
	        	if(ut != null) {
	        		isDead = ut.isDead();
	        	}
	        }

			if(isHolding && !isDead) {


				TouchTarget curTarget = gameUIManager.getTouchTarget();
				boolean isTargetMode = false;

				// The finger's offset from the board centre, in screen pixels with y pointing
				// down.
				int dx = tx - getXPosition() - getWidth() / 2;
				int dy = ty - getYPosition() - getHeight() / 2;



				// 右向き=0°、下向き=90°の画面座標系から、キャラクタの向きの座標系に変換する


				// 角度（ラジアン）を取得し、道なりの向きに変換する
				float angle = 6.2831855f - (float)(java.lang.Math.atan2(dy, dx)) - 1.5707964f;

				// The angle above is measured counter-clockwise from screen-up. A finger straight
				// above gives atan2 = -π/2, so angle = 2π, folded to 0. A finger to the right
				// gives 3π/2, folded to -π/2; a finger to the left gives π/2. These loops fold the
				// angle into [-π, π).
				for (; angle < -3.1415927f; angle += 6.2831855f);
				for (; angle >= 3.1415927f; angle -= 6.2831855f);

				float angleDiff = angle;

				Camera currentCamera = CameraManager.get().getCurrentCamera();
				// Compared by exact class, so PointAutoRotCamera subclasses keep auto-switch on
				// while the stick is held.
				if(currentCamera != null && currentCamera.getClass() == PointAutoRotCamera.class) {

					((PointAutoRotCamera)currentCamera).setAutoSwitch(false);
				}

				// カーソルが動ける半径
				final float radius = (float)(getWidth() + VirtualManager.get().getScaleInt(cursorTex.getClippingRectWidth())) / 2.0f
						   - VirtualManager.get().getScaleFloat(cursorTex.getClippingRectWidth() * getScaleX() / 2.0f);

				// 移動距離を取得し、一定値以下の動きは歩行とするための処理
				float dist = (float)(Math.min(Math.sqrt(dx * dx + dy * dy), radius)) / radius;

				// Worked case: with radius 100, a finger at (30,40) is 50 px away, giving 0.5 and
				// a walk. A finger at (20,20) gives about 0.28, which is zeroed.
				if(dist < ignoreDistance) {
					dist = 0.0f;
				} else if(!isMoving){

					// This branch runs once per hold, on the first frame past the dead zone, and
					// clears any route, emotion and ongoing action before walking begins.
					isMoving = true;

					SpiritUtil.toggleAIs(true);


					PlayerControllerManager.get().stopMove();
					// エモーションを止める
					EmotionManager.get().notifyEmotionCanceled();

					// ゾンビフラグを立てる
					zombieCheck();


					//キャラクターの攻撃中とかのアクションを殺す
					User user = User.getLocalUser();
					if (user != null) {
						PlayerCharacter pc = user.getPlayingCharacter();
						if (pc != null) {
							pc.cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_MOVE);
						}
					}
				}

				// Once moving, returning inside the dead zone gives dist 0. The cursor then
				// recentres, currentDistance clamps to 0 and decideAngle sets walk speed to 0,
				// while isMoving stays true until release.
				if(isMoving){

					BattleManager.get().setAutoAttackAndRestReserve();


					double arcTangent = Math.atan2(dy, dx);

					// The offset is rebuilt from the clamped distance, e.g. a finger 300 px right
					// with radius 100 puts the cursor at (100, 0).
					cursorX = (int)(Math.cos(arcTangent) * dist * radius);
					cursorY = (int)(Math.sin(arcTangent) * dist * radius);

					if(isTargetMode)
						dist = getLimitDistance(dist, arcTangent);

					// Speed ramps up by a fixed step but drops at once when the stick is pulled
					// back, because the clamp applies immediately.
					currentDistance += defAddDistance;
					if(currentDistance > dist) currentDistance = dist;

					//視点の変更処理
					if(UILocPanel.MODE_CAMERA == getUILocPanelMode()) {
						// In camera mode the cursor offset pans the view instead of moving the
						// character; integer division means an offset of 47 adds 4.
						if(currentCamera != null) {
							((PointAutoRotCamera)currentCamera).incrLookAroundOffset(cursorX / 10);
							((PointAutoRotCamera)currentCamera).incrFollowViewYAngle(cursorY / 10);
						}
					} else {
						// 57.295776 is degrees per radian, used to convert angleDiff in target
						// mode.
						decideAngle(currentCamera, curTarget, isTargetMode, dist, angle, 57.295776f, angleDiff);
					}

					forceUpdate = false;

					if(currentCamera != null) {
						// DebugCameraManager update
						DebugCameraManager.get().update();

						// Refreshing the camera here, and flagging it as updated, makes this
						// frame's turn or pan visible at once.
						currentCamera.update();
						CameraManager.get().setCameraUpdated(true);
					}
				} // if(isMoving)
			} // if(isHolding && !isDead)
		}

		// Called outside the visibility check, so the sway keeps winding down after the cursor has
		// been hidden.
		stopShakeCamera();

		//	移動開始と同時にエモーション一覧を隠す
		if(EmotionManager.get().isEnable() && isHolding && EmotionManager.get().isShowEmotionList()){
			EmotionManager.get().reset();
		}
	}


	/**
	 * Steers and moves the character for one frame, but only if it is movable, the stick is
	 * outside the dead zone and its current motion may be cancelled. Otherwise it just zeroes the
	 * walk speed. It also corrects the turn for strafing, updates the spirit AI and sways the
	 * camera.
	 */
	private void decideAngle(Camera currentCamera, TouchTarget curTarget, boolean isTargetMode, float dist, float angle, float kRadToDeg, float angleDiff) {
		User user = User.getLocalUser();
		if(user != null) {
			PlayerCharacter pc = user.getPlayingCharacter();
			if(pc != null) {
				DLCharacterView charaView = (DLCharacterView) pc.getContentView();

				if(charaView != null) {
					DLCharacterAnimator animator = (DLCharacterAnimator) charaView.getCharacterAnimator();
					CharacterRemoCon remoCon = charaView.getRemocon();

					if (pc.isMovable() && dist > 0 && charaView.isMovableMotionExAttack() && animator.isCancelAttackMotion()) {

						// 移動方向を取得する
						if(currentCamera instanceof PointAutoRotCamera) {
							PointAutoRotCamera camera = (PointAutoRotCamera)currentCamera;
							// The stick angle is relative to the camera, so the camera's base yaw
							// plus its look-around offset (both in degrees) is added. For example,
							// stick-up with a 90° camera yaw turns the character to 90°.
							float cameraCoordAngle = (float)(angle + Math.toRadians(camera.getBaseXZAngle() + camera.getLookaroundXZOffset()));
							remoCon.turnTo((float)Math.toDegrees(cameraCoordAngle));
						}

						// The character's facing is read back after the turn; it is the base for
						// the correction below.
						float newAngle = charaView.getRotation().getX();


						// 歩く速さを設定する
						if(isTargetMode) {
							newAngle = (float)Math.toDegrees(charaView.getPosition().getXAngleToForGLBase(curTarget.getPosition()));
							// Facing a target cuts speed to 40% of the normal stick speed.
							charaView.setCurrentSpeed(currentDistance * charaView.getMaxMoveSpeed() * 0.4f);
						} else {
							charaView.setCurrentSpeed(currentDistance * charaView.getMaxMoveSpeed());
						}

                        // char move unit
						charaView.calculateDistanceFromEnemy();

						// Converts the per-frame speed into the distance moved this frame.
						remoCon.moveForwardBy(DistanceMeter.get().getFrameDistance(currentDistance * charaView.getMaxMoveSpeed()));

						// 移動方向と現在の向きのずれを取得する
						if(isTargetMode) {
							// ターゲットに向いてる時はターゲットの方向を見るよ
							animator.setObliquenessAngleDiff(kRadToDeg * angleDiff);
						} else {
							animator.setObliquenessAngleDiff(Vector3F.angleDiff(charaView.getRotation().getX(), newAngle));
						}

						// 角度のずれに応じて向きを補正する
						float obliquenessAngleDiff = animator.getObliquenessAngleDiff();

						// The turn correction is derived from the offset between the move
						// direction and the facing, which the animator has just stored.
						float turnCorrectionAngle = calculateTurnCorrectionAngle(obliquenessAngleDiff);

						remoCon.turnTo(newAngle + turnCorrectionAngle);

						// 斜め移動を設定する
						animator.setWalkSpeed(charaView.getCurrentSpeed() / charaView.getMaxMoveSpeed());

						if(isTargetMode && GameUIManager.get().isReserveUnsetTouchTarget()) {
							// A deferred target unset is applied only once the character faces
							// within ±45° of the target.
							if(obliquenessAngleDiff > -45 && obliquenessAngleDiff < 45) {

								GameUIManager.get().checkReserveUnsetTouchTarget();
							}
						}

						//向いてる正面をスピリットに教えます
	                    BattleSlots battleSlots = charaView.getBattleSlots();
	                    // The spirit AI is told the player's facing and position; each link in the
	                    // chain may be missing, and then the step is skipped.
	                    if (battleSlots != null) {
	                        SpiritView spiritView = battleSlots.getCurrentSpirit();
	                        if (spiritView != null) {
	                            if (spiritView.getUnitAI() != null) {
	                                SpiritAI spiritAI = (SpiritAI) spiritView.getUnitAI();
	                                spiritAI.addOrClearPlayerMoveInfo(charaView.getRotation().getX(),charaView.getPosition());
	                            }
	                        }
	                    }

	                    // カメラワーク
	                    shakeCamera(currentCamera, charaView.getCharacterAnimator());
					} else {
						// This frame is not eligible to move, so the character stands still,
						// though the stick may still be held.
						animator.setWalkSpeed(0f);
					}
				}
			}
		}
	}



	/**
	 * Looks up the local player's view through user and character, returning null when any link is
	 * absent.
	 */
	private DLCharacterView getDLCharacterView() {
		DLCharacterView view = null;
		User user = User.getLocalUser();
		if(user != null) {
			PlayerCharacter pc = user.getPlayingCharacter();
			if(pc != null) {
				view = (DLCharacterView) pc.getContentView();
			}
		}
		return view;
	}


	/**
	 * Scales the stick distance by screen direction: up (-60..-120°) keeps it all, sideways keeps
	 * 0.41, diagonals keep 0.4, and straight down (60..120°) keeps 0.23. For example, distance 0.5
	 * pointing down becomes 0.115.
	 */
	private float getLimitDistance(float distance, double arcTangent) {
		float ret = 0.0f;

		final double degreeMeasure = Math.toDegrees(arcTangent);

		if(degreeMeasure <= -60 && degreeMeasure >= -120) {
			ret = distance;
		} else if((degreeMeasure < -120 && degreeMeasure >= -165) || (degreeMeasure > -60 && degreeMeasure <= -15)) {
			ret = distance * 0.4f;
		} else if((degreeMeasure < -165 && degreeMeasure >= -180) || (degreeMeasure <= 180 && degreeMeasure >= 150) || (degreeMeasure > -15 && degreeMeasure <= 0) || (degreeMeasure >= 0 && degreeMeasure <= 30)) {
			ret = distance * 0.41f;
		} else if((degreeMeasure < 150 && degreeMeasure >= 120) || (degreeMeasure > 30 && degreeMeasure <= 60)) {
			ret = distance * 0.4f;
		} else if((degreeMeasure < 120 && degreeMeasure > 60)) {
			ret = distance * 0.23f;
		} else {
			// デバッグ目的
			if(LogUtil.isEnable()){
				LogUtil.loge(getClass().getSimpleName(), "error: getLimitDistance/unknown degreeMeasure: " + String.valueOf(degreeMeasure));
			}
		}

		return ret;
	}


	/******************************************************
	 * 角度のずれに応じた向きの補正値を求める
	 *
	 ******************************************************/
	private float calculateTurnCorrectionAngle(float obliquenessAngleDiff) {
		// Below 30° there is no correction. From 30 to 90° the turn is 35° in the same direction
		// as the offset, and from 90 to 120° it is 35° the opposite way. From 120° on there is
		// none again. For example, 50 gives +35 and -100 gives +35.
		float angle = 0.0f;
		float absAngleDiff = Math.abs(obliquenessAngleDiff);

		if(absAngleDiff < 30.0f) {
			// same >>> nothing
		} else if(absAngleDiff < 90.0f) {
			angle = obliquenessAngleDiff > 0.0f ? 35.0f : -35.0f;

		} else if(absAngleDiff < 120.0f) {

			angle = obliquenessAngleDiff < 0.0f ? 35.0f : -35.0f;

		}

		return angle;
	}

	private native boolean isIPad();



	protected void onDraw() {
		if(cursorTex != null) {
			// The cursor is drawn at the board centre plus its offset, with the same alpha shader
			// and uniform list as the board.
			SpriteBatch.get().draw2D(alphaShader, cursorTex.getTextureUsageInf(), getXPosition() + getWidth() / 2 + cursorX, getYPosition() + getHeight() / 2 + cursorY, zValue, 0.0f, getScaleX(), getScaleY(), Align.CENTER, alphaUniform);
		}
	}


	protected void onSetVisible(boolean visible) {
	}


	/**
	 * Double taps and double-tap drags are handled exactly like plain touch down and drag.
	 */
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return onTouchDown(touchEvent);
	}


	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return onTouchDrag(touchEvent);
	}


	public int onTouchDown(BsMotionEventWrap touchEvent) {
		int result = -1;

		// Only one pointer can own the board; a second finger gets -1 and is left for other
		// listeners.
		if(touchPointerIdx == -1){
			touchPointerIdx = touchEvent.getPointerId();
			isHolding = true;

			if(CameraManager.get().getCurrentCamera() instanceof PointAutoRotCamera) {
				PointAutoRotCamera camera = (PointAutoRotCamera)CameraManager.get().getCurrentCamera();
				if(camera != null) {
					// Auto-switch is turned on at touch down; onUpdate turns it off again on the
					// first held frame for an exact PointAutoRotCamera.
					camera.setAutoSwitch(true);
					// 見回しモード以外では見回しを終了する
					if(UILocPanel.MODE_CAMERA != getUILocPanelMode()) {
						camera.exitLookAroundMode();
					}
				}
			}

			tx = touchEvent.getX();
			ty = touchEvent.getY();

			cursorX = 0;
			cursorY = 0;

			result = touchEvent.getPointerId();
		}

		return result;
	}


	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		for(int i = 0; i < touchEvent.getPointerCount(); i++){
			// Only the owning pointer updates the finger position; the return value is the owner
			// id, or -1 when the board is free.
			if(touchPointerIdx == touchEvent.getMultiPointerId(i)){
				tx = touchEvent.getMultiX(touchPointerIdx);
				ty = touchEvent.getMultiY(touchPointerIdx);
			}
		}

		return touchPointerIdx;
	}

	public int onTouchUp(BsMotionEventWrap touchEvent) {
		int result = -1;
		// Releases from any other pointer are ignored and return -1.
		if (touchEvent.getPointerId() != touchPointerIdx) {
		} else {
			stopMove();
			result = touchEvent.getPointerId();
		}
		return result;
	}


	public int onEnter(BsMotionEventWrap touchEvent) {
		return -1;
	}


	public int onExit(BsMotionEventWrap touchEvent) {
		return -1;
	}


	protected void onXmlPropertiesSet(UIParser parser) {

	}


	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		// A fling is treated as a release, so it stops movement.
		return onTouchUp(touchEvent);
	}


	public int getUILocPanelMode() {
		int ret = 0;
		// Finds the "locPanel" child of the in-game UI; 0 is returned when the panel is absent,
		// and callers compare the result with UILocPanel.MODE_CAMERA.
		UILocPanel uiLocPanel = (UILocPanel)((InGameUI)(OnTheSpotLoadUIManager.get()).getUI("inGameUI")).getChildByName("locPanel");
		if(uiLocPanel != null) {
			ret = uiLocPanel.getMode();
		}
		return ret;
	}

	public void getOut() {
		// The board state is reset before the superclass leaves.
		onReset();
		super.getOut();
}
	public void callOnReset(){ onReset();	}


	private void zombieCheck() {
		QuestRoomInfo qri = MultiplayerQuestManager.get().getCurrentQuest();
		// Turning a buried player into a zombie applies only in guild quests.
		if(qri != null && qri.getQuest().isGuildQuest()) {
			User user = User.getLocalUser();
			if(user != null) {
				PlayerCharacter pc = user.getPlayingCharacter();
				if(pc != null && pc instanceof DLStandardCharacter) {
					UnitTheater ut = ((DLStandardCharacter)pc).getTheater();

					// Each buried player is marked only once; an existing zombie flag skips the
					// motion cancel.
					if(ut != null && ut.isBuried() && !ut.isZombie()) {

						// モーションのキャンセルもする
						DLCharacterView chara = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();

						CharacterAnimator animator = chara.getCharacterAnimator();

						animator.cancelAllMotions();

						// ゾンビフラグを立てる
						ut.setZombie(true);
					}
				}
			}
		}
	}

	public boolean isHolding(){

		return isHolding;
	}

	public boolean isMoving(){

		return isMoving;
	}


	/**
	 * Shows the board and its children and arms the fade timer with the 400 ms interval.
	 */
	public void appearCursor(){
		setVisible(true);
		for(UIComponent ui : getChilds()) {
			ui.setVisible(true);
		}
		cursorAlphaTimer.set(ALPHA_ANIME_INTERVAL);
	}


	/**
	 * Hides the board and all its children and zeroes the alpha, so the next appearCursor fades in
	 * from nothing.
	 */
	public void hideCursor(){
		setVisible(false);
		for(UIComponent ui : getChilds()) {
			ui.setVisible(false);
		}
		alpha.setSecond(INIT_ALPHA);
	}


	public float getCurrentDistance() {
		return currentDistance;
	}

	/**
	 * The release path. It also requests the sway wind-down and turns off camera auto-switch, and
	 * during auto attack it leaves the walk speed and position alone.
	 */
	public void stopMove(){

		touchPointerIdx = -1;
		hideCursor();
		isHolding = false;
		isMoving = false;

		// 停止した後、カメラワークを実行。終わらせるには時間がかかる
		shakeAuto = true;

	    GameUIManager.get().checkReserveUnsetTouchTarget();

		currentDistance = 0.0f;
		User user = User.getLocalUser();

		if(user != null) {
			PlayerCharacter pc = user.getPlayingCharacter();

			if(pc != null) {
				DLCharacterView charaView = (DLCharacterView) pc.getContentView();

				if(charaView != null) {
					cursorX = 0;
					cursorY = 0;

					if(!BattleManager.get().isAutoAttack()) {
						// オートアタック中はスルー
						CharacterAnimator animator = charaView.getCharacterAnimator();
						if (animator != null) {
							animator.setWalkSpeed(0f);
						}

						CharacterRemoCon remocon = charaView.getRemocon();
						if(remocon != null) {
							remocon.forceUpdatePosition();
						}
					}

					Camera currentCamera = CameraManager.get().getCurrentCamera();
					// Auto-switch, enabled at touch down, is turned off again when the stick is
					// released.
					if(currentCamera != null && currentCamera instanceof PointAutoRotCamera) {
						PointAutoRotCamera camera = (PointAutoRotCamera)currentCamera;
						if(camera != null) {
							camera.setAutoSwitch(false);
						}
					}
				}
			}
		}
	}

	/**
	 * カメラワークの有効/無効を設定する.<BR>
	 *
	 * @param enable true:有効, false:無効
	 */
	public void setShakeCameraEnable(final boolean enable) {
		isShakeCameraEnable = enable;
	}


	/***************************************************************************
	 * カメラをゆらゆらさせる.<BR>
	 *
	 * @param camera カメラ
	 * @param animator キャラクタアニメーター
	 **************************************************************************/
	private void shakeCamera(Camera camera, CharacterAnimator animator) {
		// The sway needs three things: the system property, the cached enable flag, and the live
		// option, which is re-read each frame, while the character plays a run motion.
		if(isSinCamera && isShakeCameraEnable) {
			OptionsData optionsData = OptionsManager.get().getOptions();
			// カメラ揺らぎの設定と走っている場合はカメラワークを有効にする.
			if(optionsData.isShakeCamera() && animator instanceof DLCharacterAnimator &&
				((DLCharacterAnimator)animator).isRunMotion()) {

				// xラジアン角の角度 = xレート / xの周期
				float addX = cosWave(xRotWaveLength, xRotAmplitude, xRate++);
				// Each call advances both counters by one frame, so the sway phase moves forward
				// only while running.
				float addY = sinWave(yRotWaveLength, yRotAmplitude, yRate++);
				camera.addShakeRot(addX, addY);

				// Active running cancels a pending wind-down; it is requested again at the next
				// stopMove.
				shakeAuto = false;
			}
		}
	}


	/***************************************************************************
	 * sin波を求める.<BR>
	 *
	 * @param waveLength 周期
	 * @param amplitude 振幅
	 * @param rate offsetに入る値
	 **************************************************************************/
	private float sinWave(float waveLength, float amplitude, int rate){
		// rate / waveLength is read as degrees, e.g. waveLength 2 and rate 180 give 90°, so the
		// full amplitude is returned.
		float x = rate / waveLength;

		final float degree = x % 360.0f;
		final double radian = degree * Math.PI / 180.0;

		return (float)Math.sin(radian) * amplitude;
	}


	/***************************************************************************
	 * cos波を求める.<BR>
	 *
	 * @param waveLength 周期
	 * @param amplitude 振幅
	 * @param rate offsetに入る値
	 **************************************************************************/
	private float cosWave(float waveLength, float amplitude, int rate){
		// Same phase mapping as sinWave but with cosine, so rate 0 already returns the full
		// amplitude.
		float x = rate / waveLength;

		final float degree = x % 360.0f;
		final double radian = degree * Math.PI / 180.0;

		return (float)Math.cos(radian) * amplitude;
	}

	/***************************************************************************
	 * 揺らぎカメラを止める.<BR>
	 **************************************************************************/
	private void stopShakeCamera() {
		// Each axis keeps advancing until its phase passes 360°, and then snaps back to zero.
		if(isSinCamera && isShakeCameraEnable) {
			if(shakeAuto) {

				Camera camera = CameraManager.get().getCurrentCamera();

				float xRadian = xRate / xRotWaveLength;
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "xRadian = " + xRadian);
				}
				// An axis whose counter is already 0 has phase 0 and is zeroed at once; otherwise
				// it continues, e.g. waveLength 2 lets the counter run up to 720.
				if(xRadian > 0.0f && xRadian <= 360.0f) {
					float addX = cosWave(xRotWaveLength, xRotAmplitude, xRate++);
					camera.addShakeRot(addX, 0.0f);
				} else {
					xRate = 0;
					camera.getShakeRot().setX(0f);
				}


				float yRadian = yRate / yRotWaveLength;
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "yRadian = " + yRadian);
				}
				if(yRadian > 0.0f && yRadian <= 360.0f) {
					float addY = sinWave(yRotWaveLength, yRotAmplitude, yRate++);
					camera.addShakeRot(0.0f, addY);
				} else {
					yRate = 0;
					camera.getShakeRot().setY(0f);
				}

				// The wind-down ends only when both counters are back at 0; until then the camera
				// is refreshed each frame.
				if(xRate == 0 && yRate == 0) {
					shakeAuto = false;
				} else {
					camera.update();
				}
			}
		}
	}

} // class: UICursorBoard
