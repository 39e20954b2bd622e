/*
 * Touch handler that lets the player drag the chat window and remembers where it was dropped. Each
 * event first goes to a GestureDetector, whose callbacks clear or set the manager's fling flag.
 * MOVE then shifts the view's margins by the raw-pointer delta since the previous event, and UP or
 * CANCEL adjusts the final position through InGameView, stores it in the options and saves them.
 * oldx and oldy carry the last raw position between events. A child scroll area, if present, gets
 * its own listener that hands its touches to the in-game chat scroll view.
 */
package com.veldevo.deathland.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.resource.RFileManager;
import com.veldevo.utils.Pair;

/**
 * チャットウィンドウのタッチリスナ
 */
public class ChatWindowTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {
	/** タッチViewの座標移動に使う変数 */
    private int oldx, oldy;
    /** ロングクリック検出用 */
    private boolean longClick = false;
    /** スクロールビュー上でタッチされているかの判定 */
    private boolean scrollActive = false;
    /** 判定対象のView */
    private View dragView;
	/** GestureDetector */
	private GestureDetector gestureDetector;


    /**
     * コンストラクタ
     * @param dragView : 対象のView
     */
    public ChatWindowTouchListener(View dragView) {
    	super();
        this.dragView = dragView;

			gestureDetector = new GestureDetector(DeathLand.getContext(), this);

			// Looked up by resource name; if it is not found, the scroll area gets no listener.
			FrameLayout frame = (FrameLayout)dragView.findViewById(RFileManager.get().getID("R.id.scroll_area"));
			if(frame != null)
				setScrollArea(frame);
    }

    public boolean onTouch(View v, MotionEvent event) {
    	// タッチされたのでタッチフラグを立てる
    	ChatWindowManager.get().setIsTouched(true);

    	// Raw screen coordinates are used because the view moves under the finger, so
    	// view-relative ones would shift during the drag.
    	int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Fed before the switch so that onDown clears the fling flag at the start of each press.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE: {
           // A view with no layout params gets wrap-content FrameLayout params so the cast below
           // succeeds.
           if(dragView.getLayoutParams() == null) {
        	   FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                     FrameLayout.LayoutParams.WRAP_CONTENT,
                     FrameLayout.LayoutParams.WRAP_CONTENT);
        	   dragView.setLayoutParams(layoutParams);
           }

           FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)dragView.getLayoutParams();
           // For example, leftMargin 100, previous rawX 300 and current rawX 320 give left 120.
           int left = layoutParams.leftMargin + (rawX - oldx);
           int top = layoutParams.topMargin + (rawY - oldy);
           layoutParams.setMargins(left, top, 0, 0);
           dragView.setLayoutParams(layoutParams);

           break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
           longClick = false;

           // レイアウトパラメータを取得
           android.widget.FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)dragView.getLayoutParams();
           // 現在位置を計算
           int left = layoutParams.leftMargin + (rawX - oldx);
           // Same delta as in MOVE, giving the drop position from the release event.
           int top = layoutParams.topMargin + (rawY - oldy);
           Pair<Integer, Integer> pos = new Pair<Integer, Integer>(left, top);
           // When this returns true, the values now in pos are applied to the view; in either case
           // pos is what gets saved.
           if(InGameView.checkAndAdjustPos(pos, dragView)) {
        	   layoutParams.setMargins(pos.getFirst(), pos.getSecond(), 0, 0);
        	   dragView.setLayoutParams(layoutParams);
           }

           // Saved on every release or cancel, even a tap with no movement.
           OptionsManager.get().getOptions().setChatWindowPos(pos);
           // オプション書き出し
           OptionsManager.get().save();

           if(LogUtil.isEnable()) {
        	   LogUtil.logi(getClass().getSimpleName(), "save pos (" + pos.getFirst() + "," + pos.getSecond() + ")");
           }

           // タッチ検出終了
           ChatWindowManager.get().setIsTouched(false);

           break;
        }
     }

     // Updated for every action, including DOWN, so the first MOVE is measured from the press
     // point.
     oldx = rawX;
     oldy = rawY;
     // Returning true consumes the gesture so MOVE and UP events keep arriving.
     return true;
	}

	/* (non-Javadoc)	GestureDetectorのメソッド定義		ここから	*/
	@Override
	public boolean onDown(MotionEvent e) {
	  // Each new press clears the flag; only onFling sets it again.
	  ChatWindowManager.get().setIsFling(false);
	  return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	  longClick = true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	  return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    		float distanceY) {
	  return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    		float velocityY) {
		ChatWindowManager.get().setIsFling(true);
	  return false;
	}
	/* (non-Javadoc)	GestureDetectorのメソッド定義		ここまで	*/

	/**
	 * スクロールエリアの設定
	 */
	private void setScrollArea(View scrollArea) {
		scrollArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			  	// Consuming the event keeps touches on the scroll area from reaching the window's
			  	// drag listener, so they scroll instead of moving the window.
			  	DeathLand.getContext().getInGameView().getChatScrollView().onTouchEvent(event);
				return true;
			}
		});
	}
}
