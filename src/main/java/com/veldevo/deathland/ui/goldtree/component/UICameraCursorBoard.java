/*
 * Turns a single-finger hold into a virtual stick that steers the current camera each frame.
 * onTouchDown claims one pointer and records its position, and onTouchDrag keeps that position
 * current. onUpdate measures the offset from the board's centre, clips it to the board radius, and
 * once the offset is past a dead zone turns it into a cursor offset. That offset drives a
 * PointAutoRotCamera: the vertical position offset in slide mode, the pitch otherwise, and the
 * horizontal look-around in both. onTouchUp, onFling, getOut and onReset return the board to its
 * idle, hidden state, and the child named "board" draws through an alpha shader fed by a shared
 * alpha pair.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.listener.ScreenTouchListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class UICameraCursorBoard extends UIHideNShowComponent implements TouchListener{
	/**
	 * Per-frame step by which currentDistance ramps up toward the clipped distance.
	 */
	private static final float DEF_ADD_DISTANCE = 0.08f;
	private static final float INIT_ALPHA = 0.0f;
	/**
	 * Dead zone as a fraction of the board radius: the cursor starts moving only once the touch is
	 * at least 10% of the way to the rim.
	 */
	private static final float IGNORE_DISTANCE = 0.1f;
	
	private static final float PORTRAIT_DEFAULT_SCALE = 1.0f;
	private static final float LANDSCAPE_DEFAULT_SCALE = 1.2f;

	/**
	 * Base factor of the camera speed; the sensitivity option is added to it in onUpdate.
	 */
	private static final float CAMERA_DRAG_SPEED = 0.1f;
	/**
	 * Bounds of the camera's vertical position offset in slide mode.
	 */
	private static final float CAMERA_YOFFSET_MIN = -1.5f;
	private static final float CAMERA_YOFFSET_MAX = 0.6f;
	
	/**
	 * Cursor offset from the board's centre in pixels, clipped to the radius; it sets both camera
	 * speeds.
	 */
	private int cursorX, cursorY;

	private UITextureInf cursorTex = null;
	/**
	 * Last screen position of the claimed pointer, read by onUpdate.
	 */
	private int tx = -1, ty = -1;
	
	/**
	 * Id of the pointer that owns the board, or -1 when no finger holds it.
	 */
	private int touchPointerIdx = -1;
	private boolean isHolding = false;
	private boolean isMoving = false;
	private float currentDistance = 0.0f;
	
	private UIImage board = null;
	
	/**
	 * The single uniform value shared with the board's shader; alphaUniform holds this same
	 * object, so setSecond on it changes what the board draws with.
	 */
	private Pair<Integer, Float> alpha = new Pair<>(0, INIT_ALPHA);
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<>();
	private String alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
	
	public UICameraCursorBoard() {
		// Registers itself so the touch callbacks below receive the events.
		setTouchListener(this);
	}
	
	@Override
	public int getWidth() {
		if(!isCalculateSize()) {
			return 0;
		}
		// Size comes from the board child, so it needs onLoad to have found that child first.
		return board.getWidth();
	}

	@Override
	public int getHeight() {
		if(!isCalculateSize()) {
			return 0;
		}
		return board.getHeight();
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onReset() {
		this.touchPointerIdx = -1;
		hideCursor();
		this.isHolding = false;
		this.isMoving = false;
		this.currentDistance = 0.0f;
		this.cursorX = 0;
		this.cursorY = 0;
		// Besides clearing the same fields as stopMove, this also releases the camera key pointer
		// id held by the in-game screen listener when that listener is the active one.
		ScreenTouchListener touchListener = GoldTree.get().getScreenTouchListener();
		if(touchListener instanceof InGameScreenTouchListener) {
			((InGameScreenTouchListener)touchListener).clearCameraKeyPointerId();
		}
	}

	@Override
	protected void onUnload() {
		// Releases the cursor texture; onLoad creates a fresh one.
		if(this.cursorTex != null) {
			this.cursorTex.release();
			this.cursorTex = null;
		}
	}

	@Override
	protected void onLoad() {
		hideCursor();
		// Cleared before adding so that repeated loads leave exactly one entry.
		this.alphaUniform.clear();
		this.alphaUniform.add(this.alpha);
		
		this.cursorTex = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_VIRTUALKEY));
		if(this.cursorTex != null) {
			this.cursorTex.load();
		}
		// Looked up and wired to the alpha shader only once; later loads reuse it.
		if(this.board == null) {
			this.board = (UIImage)getChildByName("board");
			this.board.setMyUniforms(this.alphaUniform);
			this.board.setUseShader(this.alphaShader);
		}
		this.cursorX = 0;
		this.cursorY = 0;
		scaleCheck();
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		scaleCheck();
	}
	
	/**
	 * Applies a scale of 1.0 in portrait and 1.2 in landscape to every child.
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

	@Override
	protected void onUpdate() {
		// Runs only while the board is visible and a finger holds it.
		if(isVisible() && isHolding) {
			// Touch offset from the board's centre in screen pixels.
			int ox=tx-this.getXPosition()-this.getWidth()/2;
			int oy=ty-this.getYPosition()-this.getHeight()/2;

			VirtualManager vm = VirtualManager.get();

			// 引き伸ばされてグラフィックが画面端から大きく見切れないようにする
			float max = ((this.getWidth() + vm.getScaleFloat( this.cursorTex.getClippingRectWidth()*this.board.getScaleX() )) / 2);
			// max is the radius the cursor may reach, combining the board size with the cursor
			// texture width at the board's and this component's scales.
			max -= vm.getScaleFloat( this.cursorTex.getClippingRectWidth()*this.getScaleX()/2 );
			
			// 中心からの距離
			float sx = (float)Math.min( Math.sqrt(ox * ox + oy * oy), max );
			
			// カーソルをタップしてる座標が中心点からより遠い場合は、カーソルは外周にクリッピングされる。
			float distance = sx / max;

			// distance is sx/max in [0,1]. For example, with max 100 an offset of (30,40) gives
			// 50/100 = 0.5, while (300,400) is clipped to 100 and gives 1.0. isMoving latches true
			// once the dead zone is crossed and stays true until stopMove or onReset.
			if(distance >= IGNORE_DISTANCE && !isMoving) {
				isMoving = true;
			}
			
			// 距離が十分な場合のみカーソル移動開始する
			if(isMoving) {
				
				// 現在の角度を算出
				double angle = Math.atan2(oy, ox);
			
				// カーソル統一半径比率計算
				this.cursorX = (int) (Math.cos(angle) * distance * max);
				// The offset is rebuilt at the clipped radius, so a touch beyond the rim still
				// gives a cursor on the rim in the same direction: (300,400) with max 100 becomes
				// (60,80).
				this.cursorY = (int) (Math.sin(angle) * distance * max);
				
				/////// カメラ移動開始 ///////
				
				if(distance >= IGNORE_DISTANCE) {
					// currentDistance climbs 0.08 per frame up to distance, so a held distance of
					// 0.3 reads 0.08, 0.16, 0.24, then 0.3. In this class it is read only by
					// getCurrentDistance.
					currentDistance += DEF_ADD_DISTANCE;
					if(currentDistance > distance) {
						currentDistance = distance;
					}
						
					OptionsData optionsData = OptionsManager.get().getOptions();
					float d = optionsData.getCameraSensitivity() * 0.01f;
					// The sensitivity option adds a hundredth of its value: a sensitivity of 50
					// gives d = 0.1 + 0.5 = 0.6.
					d = CAMERA_DRAG_SPEED + d;
					
					// 画面解像度に合わせて移動量を補正する
					float mulX = 1280.0f/vm.getScreenWidth();
					// Scales speed against a 1280x720 reference so the same deflection turns the
					// camera alike at other resolutions.
					float mulY = 720.0f/vm.getScreenHeight();
					
					// On a 1280x720 screen with d = 0.6, a cursor of (60,30) gives speedX = 10 *
					// 0.6 = 6 and speedY = 10 * 0.6 * 0.5 = 3.
					float speedX = (cursorX / 6.0f) * d * mulX ;
					float speedY = (cursorY / 3.0f) * d * mulY * 0.5f;
					
					////////////////////////////////////////////  新カメラ移動↓
				    CameraManager cameraManager = CameraManager.get();
					Camera c = cameraManager.getCurrentCamera();
					// Other camera types are left untouched. The horizontal look-around is applied
					// in both branches, negated unless reverse rotation is set.
					if (c instanceof PointAutoRotCamera) {
						PointAutoRotCamera nowCamera = (PointAutoRotCamera) c;
					    if (cameraManager.isCameraSlideMode()) {
							float yOff;
							// The vertical step per frame is cursorY/2000, with its sign set by
							// the reverse option: a cursorY of 100 moves the offset by -0.05
							// normally.
							if(optionsData.isReverseCameraRotation())yOff =  (float)cursorY/2000;//反転の場合
							else yOff = (float)-cursorY/2000; //順に回転の場合
							float nowYOff = nowCamera.getPosOffset().getY();
							// At either bound the offset is pinned to that bound while the input
							// pushes further outward; set also zeroes the X and Z components.
							if(nowYOff >= CAMERA_YOFFSET_MAX && yOff > 0) {
								nowCamera.getPosOffset().set(0, CAMERA_YOFFSET_MAX, 0);
							} else if (nowYOff <= CAMERA_YOFFSET_MIN && yOff < 0) {
								nowCamera.getPosOffset().set(0, CAMERA_YOFFSET_MIN, 0);
							} else {
								// A mostly horizontal drag, with |cursorY| under 50 and |cursorX|
								// over 50, keeps the height unchanged.
								if (Math.abs(cursorY) < 50 && Math.abs(cursorX) > 50) {
									yOff = 0;
								}
								nowCamera.getPosOffset().add(0, yOff, 0);
						    }
							if(LogUtil.isEnable()) {
								LogUtil.logi("UICameraCursor", "now Camera yOff:"+nowCamera.getPosOffset().getY());
							}
						} else {
						    //カメラがスライドしてない場合はもとに戻す
						    nowCamera.getPosOffset().set(0,0,0);
						    // Y角度が範囲外にならないように制限する
						    float nowAngle =  nowCamera.getFollowViewYAngle();
						    // The pitch step is applied only if the resulting angle passes the
						    // manager's limit check. Otherwise the angle snaps to the max angle
						    // when the step would reach or exceed it, and to the min angle in
						    // every other case.
						    if (cameraManager.checkTheLimitsOfYAngle(nowAngle+speedY)) {
						    	nowCamera.incrFollowViewYAngle(speedY);
						 	} else { 
						 		nowCamera.setYAngle(nowAngle+speedY >= cameraManager.getMaxYAngle()?cameraManager.getMaxYAngle():cameraManager.getMinYAngle() );//範囲外なら最大or最小の角度に回転
						 	}
						}
						//オプション設定に合わせて左右回転を反転
						if(!optionsData.isReverseCameraRotation()) nowCamera.incrLookAroundOffset(-speedX);
						else nowCamera.incrLookAroundOffset(speedX);
					} 
					////////////////////////新カメラ移動↑
		
				}
			}
		//--  カメラ操作中はエモーション一覧を閉じる
			if (EmotionManager.get().isEnable() && isHolding && EmotionManager.get().isShowEmotionList()) {
				EmotionManager.get().reset();
			}
		}
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		// A double tap is handled as a normal press, so it can also claim the board.
		return onTouchDown(touchEvent);
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return onTouchDrag(touchEvent);
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		// Enter and exit events are always declined.
		return -1;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		return -1;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		// 既に別の指で操作中なら受け付けない
		if(this.touchPointerIdx == -1) {
			// Returns the claimed pointer id; the -1 below declines any further finger while one
			// is held.
			this.touchPointerIdx = touchEvent.getPointerId();
			this.isHolding = true;
			this.tx = touchEvent.getX();
			this.ty = touchEvent.getY();
			
			// The cursor restarts at the centre; onUpdate recomputes it from tx and ty on the next
			// frame.
			this.cursorX = 0;
			this.cursorY = 0;
			return touchEvent.getPointerId();
		}
		return -1;
	}
	
	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		// Updates the position only when the claimed pointer is among the event's pointers, and
		// returns the claimed id, which is -1 when nothing is held.
		for(int i=0;i<touchEvent.getPointerCount();++i) {
			if(this.touchPointerIdx == touchEvent.getMultiPointerId(i)) {
				this.tx = touchEvent.getMultiX(this.touchPointerIdx);
				this.ty = touchEvent.getMultiY(this.touchPointerIdx);
			}
		}
		return this.touchPointerIdx;
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		// Only the release of the claimed pointer ends the hold.
		if(touchEvent.getPointerId() != this.touchPointerIdx) {
			return -1;
		}
		
		stopMove();
		
		// タッチを初期化
		
		return touchEvent.getPointerId();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		// A fling ends the hold the same way as a release.
		return onTouchUp(touchEvent);
	}

	@Override
	public void getOut() {
		// onReset runs before the parent's getOut, so pointer and camera-key state are cleared
		// first.
		onReset();
		super.getOut();
	}
	
	public boolean isHolding() {
		return this.isHolding;
	}
	
	public boolean isMoving() {
		return this.isMoving;
	}
	
	public void appearCursor() {
		this.setVisible(true);
		for(UIComponent ui : getChilds()) {
			ui.setVisible(true);
		}
		// Both appearCursor and hideCursor reset the shared alpha to INIT_ALPHA.
		this.alpha.setSecond(INIT_ALPHA);
	}
	
	public void hideCursor() {
		this.setVisible(false);
		for(UIComponent ui : getChilds()) {
			ui.setVisible(false);
		}
		this.alpha.setSecond(INIT_ALPHA);
	}
	
	public float getCurrentDistance() {
		return this.currentDistance;
	}
	
	/**
	 * Clears the hold but, unlike onReset, leaves the screen listener's camera key pointer alone.
	 */
	public void stopMove() {
		this.touchPointerIdx = -1;
		hideCursor();
		this.isHolding = false;
		this.isMoving = false;
		this.currentDistance = 0.0f;
		this.cursorX = 0;
		this.cursorY = 0;
	}
	
	/**
	 * Public entry to onReset for callers outside the component lifecycle.
	 */
	public void callOnReset() {
		onReset();
	}

	private native boolean isIPad();
}
