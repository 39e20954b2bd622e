/*
 * Routes in-game screen touches for up to two pointers. A down that lands on free screen, with no
 * banner, chat or spirit ring in use, places either the movement cursor board or the camera cursor
 * board centred on the touch, depending on the camera-area option. The board records that pointer
 * as its owner. A drag of a pointer with no recorded down is replayed as a down, and a two-finger
 * drag while neither board moves becomes a pinch zoom that resets both boards. An up frees the
 * pointer's slot and, unless it ended a board's movement, offers the touch to the target listener;
 * downX, downY and draggingPointer are the per-pointer state this shares with the clear methods.
 */
package com.veldevo.deathland.ui.goldtree.listener;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.chat.ChatWindowManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.component.UICameraCursorBoard;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.component.UILocPanel;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.touchtarget.TouchTargetListener;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.listener.ScreenTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class InGameScreenTouchListener implements ScreenTouchListener {

	/**
	 * Only pointer ids 0 and 1 are tracked, matching the two slots of each per-pointer array;
	 * higher ids are ignored.
	 */
	private final static int MAX_POINTER_ID = 2;

	/**
	 * Where each pointer went down, -1 when its slot holds no down; both coordinates at -1 make
	 * the next drag of that pointer run as a down.
	 */
	private int[] downX;
	private int[] downY;
	/**
	 * 1 while the pointer in that slot is pressed, 0 otherwise; getDraggingPointerCount counts the
	 * ones.
	 */
	int[] draggingPointer;
	/**
	 * Compared by hasTheLock; in this class it is only ever reset to -1, when no pointer stays
	 * pressed or an up event is null.
	 */
	private int lockedPointerId;
	TouchTargetListener targetTouchListener;
	/**
	 * Pointer that brought up the movement board, or -1; cameraKeyPointerId does the same for the
	 * camera board.
	 */
	private int virtualKeyPointerId;
	private int cameraKeyPointerId;

	// 仮想キー処理時に選択されている場合、移動中フラグが立っていること
	private boolean virtualKeyMoving;
	private boolean cameraKeyMoving;
	private float virtualKeyPercent;// 画面の有効割合1.0=100% 0.5=50%

	public InGameScreenTouchListener() {
		super();
		this.downX = new int[] {-1, -1};
		this.downY = new int[] {-1, -1};
		this.draggingPointer = new int[] {0, 0};
		this.lockedPointerId = -1;
		this.targetTouchListener = new TargetTouchListenerBase();
		this.virtualKeyPointerId = -1;
		this.cameraKeyPointerId = -1;
		virtualKeyPercent = 0.0f;
		virtualKeyMoving = false;
		cameraKeyMoving = false;
		// Example: a property of 30 gives (100 - 30) / 100 = 0.7, so with the camera-area option
		// off, touches in the top 70% of the screen height show the camera board.
		virtualKeyPercent = (100L - SystemPropertyFacade.get().getProperty("virtualpad_height_percent")) / 100.0f;
	}

	@Override
	public int onTouchDrag(BsMotionEventWrap touchEvent) {
		if (touchEvent == null) {
			return -1;
		}
		// With no camera, drags are handled only while some pointer is already pressed.
		if (CameraManager.get().getCurrentCamera() == null) {
			// カメラが有効ではない場合
			if (getDraggingPointerCount() == 0) {
				return -1;
			}
		}
		InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");

		if (inGameUI == null || !inGameUI.isCameIn()) {
			return -1;
		}

		if (inGameUI.isBannerDragging()) {
			// バナーがドラッグ中の場合
			return -1;
		}
		// チャット移動中はなにもしない
		if (ChatWindowManager.get().getIsTouched() || ChatWindowManager.get().getIsFling()) {
			return -1;
		}

		//  移動中状態を保持
		UICursorBoard cursorBoard = (UICursorBoard)inGameUI.getChildByName("cursorBoard");
		// Refreshed on every drag so that onTouchUp can tell whether a release ended a board's
		// movement.
		virtualKeyMoving = cursorBoard != null && cursorBoard.isMoving();//移動中を保持
		UICameraCursorBoard cameraCursorBoard = (UICameraCursorBoard)inGameUI.getChildByName("cameraCursorBoard");
		cameraKeyMoving = cameraCursorBoard != null && cameraCursorBoard.isMoving();//移動中を保持

		/* マルチ移動マルチズーム機能
		 * 移動中ではない & 2点以上 & 開始マップ中/ロード前  場合
		 *  カメラのズーム有効化 & 移動情報リセット
		 * */
		if (!virtualKeyMoving && !cameraKeyMoving
			&& touchEvent.getPointerCount() >= 2
			&& InGameUI.isStartMap()) {
			// Zooming here means the scale factor feeds the camera and both boards are reset, so
			// no movement runs alongside the pinch.
			CameraManager.get().setEnableZoom(true);
			CameraManager.get().updateCameraZoomParam(PlatformFactory.get().getScaleFactor(touchEvent));
			if (cursorBoard != null) {
				cursorBoard.callOnReset();// 操作盤の移動を終了させる
			}
			if (cameraCursorBoard != null) {
				cameraCursorBoard.callOnReset();// カメラの移動を終了させる
			}
			return -1;
		}
		// まだ押下されていないポインタはタッチダウンとして扱う
		int pid = touchEvent.getPointerId();
		// A down that was rejected or cleared leaves -1 coordinates, so the next drag of that
		// pointer retries it, with the event's action set to 0 first.
		if ((pid < MAX_POINTER_ID) && (downX[pid] == -1) && (downY[pid] == -1)) {
			touchEvent.setAction(0);
			return onTouchDown(touchEvent);
		} else {
			return -1;
		}
	}

	@Override
	public int onTouchUp(BsMotionEventWrap touchEvent) {
		// Done before the null check so the chat fling flag is cleared on every up.
		ChatWindowManager.get().setIsFling(false);
		if (EmotionManager.get().isEnable() && EmotionManager.get().isUIVisible() == false) {
			EmotionManager.get().resetTapStartTime();
		}

		if (touchEvent == null) {
			// タッチ情報が取れなかった場合全ポインターをリリースする
			lockedPointerId = -1;
			return -1;
		}

		int nowDragging = -1;

		int pid = touchEvent.getPointerId();

		// Only a pointer still marked pressed is handled; for any other, the lock is just freed
		// when nothing stays pressed.
		if ((pid < MAX_POINTER_ID) && (draggingPointer[pid] == 1)) {
			draggingPointer[pid] = 0;
			if (getDraggingPointerCount() == 0) {
				lockedPointerId = -1;
			}
			// A release that ended cursor or camera movement is not treated as a tap on a target.
			if (pid == this.virtualKeyPointerId && virtualKeyMoving) {
				clearVirtualKeyPointerId();
			} else if (pid == this.cameraKeyPointerId && cameraKeyMoving) {
				clearCameraKeyPointerId();
			} else {
				if (targetTouchListener != null) {
					// カメラが移動中の場合は処理しない
					if (!cameraKeyMoving) {
						// On a hit, the pointer's board slots are cleared and its id returned; on
						// a miss, the touch target displayer's setAutoAttackOrUnSetTarget runs.
						if (targetTouchListener.onTouchDown(touchEvent)) {
							if (pid == this.virtualKeyPointerId) {
								clearVirtualKeyPointerId();
							}
							if (pid == this.cameraKeyPointerId) {
								clearCameraKeyPointerId();
							}
							return pid;
						} else {
							//対象物では無い
							GameUIManager.get().getTouchTargetDisplayer().setAutoAttackOrUnSetTarget();
						}
					}
				}
			}
			//移動終了
			if (pid == this.virtualKeyPointerId) {
				clearVirtualKeyPointerId();
			}

			if (pid == this.cameraKeyPointerId) {
				clearCameraKeyPointerId();
			}
		} else {
			if (getDraggingPointerCount() == 0) {
				lockedPointerId = -1;
			}
		}
		// Still -1 here; only a target hit returns the pointer id.
		return nowDragging;
	}

	@Override
	public int onExit(BsMotionEventWrap touchEvent) {
		// Leaving the screen is handled as a release, and its result is dropped.
		onTouchUp(touchEvent);
		return -1;
	}

	@Override
	public boolean hasTheLock(int pointerId) {
		return lockedPointerId == pointerId;
	}

	@Override
	public int onTouchDown(BsMotionEventWrap touchEvent) {
		// ズーム無効化 & スケール情報保存
		CameraManager.get().setEnableZoom(false);
		// Every down turns zoom off and stores the current scale factor as the base for the next
		// pinch.
		CameraManager.get().setPrevScaleFactor(PlatformFactory.get().getScaleFactor(touchEvent));

		// タッチ対象を座標で保存
		int pid = touchEvent.getPointerId();
		int touchX;
		int touchY;
		if (pid < MAX_POINTER_ID) {
			touchX = touchEvent.getMultiX(pid);
			touchY = touchEvent.getMultiY(pid);
			downX[pid] = touchX;
			downY[pid] = touchY;
			draggingPointer[pid] = 1;
		} else {
			return -1;
		}

		// The recorded down is undone so the next drag of this pointer retries it. A touch that turns the
		// spirit ring (its circle lies partly outside its UI's images) is the ring's, not the screen's.
		HideNShowUI spiritRing = OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
		if (!GoldTree.get().touchOnScreen(downX[pid], downY[pid]) || (spiritRing != null
				&& ((SpiritChangePanelListener) spiritRing.getTouchListener()).isDragging())) {
			// 座標が対象外の場合
			downX[pid] = -1;
			downY[pid] = -1;
			draggingPointer[pid] = 0;
			return -1;
		}

		InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if (inGameUI == null) {
			return -1;
		}
		if (inGameUI.isBannerDragging()) {
			return -1;
		}
		// チャット移動中はなにもしない
		if (ChatWindowManager.get().getIsTouched() || ChatWindowManager.get().getIsFling()) {
			return -1;
		}
		// 操作盤領域に入っている場合、カメラ操作設定で仮想キー・カメラ入替が必要
		
		if (OptionsManager.get().getOptions().isChangeCameraOperationArea()) {
			if (downX[pid] > VirtualManager.get().getScreenWidthHalf()) {
				appearCameraCursor(touchX, touchY, pid);
				return -1;
			}
		} else {
			if (downY[pid] < VirtualManager.get().getScreenHeight() * virtualKeyPercent) {// 仮想パッド領域より上をタッチした場合
				appearCameraCursor(touchX, touchY, pid);
				return -1;
			}
		}

		// The movement board appears only once the player has come in, with 2D markers hidden and
		// a DLActionFilter active.
		if (inGameUI.isCameIn() && !ArrowDisplayer.get().is2DMarkersVisible()
			&& GoldTree.get().getActionFilter() instanceof DLActionFilter) {
			lockedPointerId = -1;
			UICursorBoard cursorBoard = (UICursorBoard)inGameUI.getChildByName("cursorBoard");
			// すでに押下中もしくは移動中の場合は表示しない
			if (cursorBoard != null && !cursorBoard.isHolding() && !cursorBoard.isMoving()) {
				virtualKeyPointerId = pid;//キー保持
				// タッチ位置を中心に操作盤を配置
				int ox = VirtualManager.get().getDefaultScaleInt((touchX - (cursorBoard.getWidth() / 2)));
				// Example: touchX 300, touchY 600, board 200 by 200 and screen height 1000 give
				// raw offsets 300 - 100 = 200 and -(1000 - 600) + 100 = -300 before
				// getDefaultScaleInt.
				int oy = VirtualManager.get().getDefaultScaleInt(-(VirtualManager.get().getScreenHeight() - touchY) + (cursorBoard.getHeight() / 2));
				cursorBoard.setOffsetX(ox);
				cursorBoard.setOffsetY(oy);
				cursorBoard.appearCursor();
			}
			// The in-game UI's touch listener is handed to the touch synchronizer even when the
			// board was already busy.
			OpenGLView.getUpdateTask().getTouchSynchronizer().updateTouchListener(inGameUI.getTouchListener());
		}
		return -1;
	}

	@Override
	public int onFling(BsMotionEventWrap touchEvent) {
		return this.onTouchUp(touchEvent);
	}

	@Override
	public int onDoubleTap(BsMotionEventWrap touchEvent) {
		return this.onTouchDown(touchEvent);
	}

	@Override
	public int onDoubleTapDrag(BsMotionEventWrap touchEvent) {
		return this.onTouchDrag(touchEvent);
	}

	@Override
	public int onEnter(BsMotionEventWrap touchEvent) {
		// Entering the screen does nothing and returns -1.
		return -1;//処理中止
	}

	public int getUILocPanelMode() {
		UILocPanel uiLocPanel = (UILocPanel) ((InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI")).getChildByName("locPanel");
		// Falls back to mode 0 when the in-game UI has no locPanel child.
		return uiLocPanel != null ? uiLocPanel.getMode() : 0;
	}

	private int getDraggingPointerCount() {
		int count = 0;
		int len = draggingPointer.length;
		for (int i = 0; i < len; i++) {
			if (draggingPointer[i] == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Frees the owner pointer's slot and the moving flag so that a later down can bring the board
	 * up again; clearCameraKeyPointerId does the same for the camera board.
	 */
	public void clearVirtualKeyPointerId() {
		if (virtualKeyPointerId != -1) {
			// このポインタのタッチ情報をリセット
			downX[virtualKeyPointerId] = -1;
			downY[virtualKeyPointerId] = -1;
			draggingPointer[virtualKeyPointerId] = 0;
		}
		virtualKeyMoving = false;
		virtualKeyPointerId = -1;
	}

	public void clearCameraKeyPointerId() {
		if (cameraKeyPointerId != -1) {
			// このポインタのタッチ情報をリセット
			downX[cameraKeyPointerId] = -1;
			downY[cameraKeyPointerId] = -1;
			draggingPointer[cameraKeyPointerId] = 0;
		}
		cameraKeyMoving = false;
		cameraKeyPointerId = -1;
	}

	// タッチ位置にカメラ操作盤を表示する
	private void appearCameraCursor(int touchX, int touchY, int pid) {
		InGameUI inGameUI;
		inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
		// The same gates as the movement board, except that no lock is reset; the pointer becomes
		// the camera key only if the board is neither held nor moving.
		if (inGameUI != null && inGameUI.isCameIn() && !ArrowDisplayer.get().is2DMarkersVisible()
			&& GoldTree.get().getActionFilter() instanceof DLActionFilter) {
			UICameraCursorBoard cursorBoard = (UICameraCursorBoard)inGameUI.getChildByName("cameraCursorBoard");
			// すでに押下中もしくは移動中の場合は表示しない
			if (cursorBoard != null && !cursorBoard.isHolding() && !cursorBoard.isMoving()) {
				cameraKeyPointerId = pid;//キー保持
				// タッチ位置を中心に操作盤を配置
				int ox = VirtualManager.get().getDefaultScaleInt((touchX - (cursorBoard.getWidth() / 2)));
				int oy = VirtualManager.get().getDefaultScaleInt(-(VirtualManager.get().getScreenHeight() - touchY) + (cursorBoard.getHeight() / 2));
				cursorBoard.setOffsetX(ox);
				cursorBoard.setOffsetY(oy);
				cursorBoard.appearCursor();
			}
			OpenGLView.getUpdateTask().getTouchSynchronizer().updateTouchListener(inGameUI.getTouchListener());
		}
	}
}
