/*
 * Singleton that collects MethodCall objects in three lists: offscreen calls, regular calls, and
 * calls recorded between startRenderBackBuffer and endRenderBackBuffer. getCalls moves offscreen
 * calls, then regular calls, into the caller's list. endRenderBackBuffer moves the recorded batch,
 * between start and end markers, into the regular queue as one block. Every method that touches
 * the lists is synchronized on the instance.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

import java.util.ArrayList;
import java.util.List;

/**
 * 裏面画用のバッファにGLメソッド呼び出しのキャッシュを残してから
 * レンダースレッドで一括した呼び出しをする
 * startRenderBackBufferと同時に endRenderBackBufferを利用すること
 *
 */
public class GL20CallManager {
	private static GL20CallManager self = new GL20CallManager();

	List<MethodCall> offscreenCalls = new ArrayList<MethodCall>();
	List<MethodCall> methodCalls = new ArrayList<MethodCall>();
	List<MethodCall> renderMethodCalls = new ArrayList<MethodCall>();

	boolean renderMethodFlg = false;


	public static GL20CallManager get () {
		return self;
	}

	public void registerCall(MethodCall methodCall) {
		registerCall(methodCall, false);
	}

	public synchronized void registerCall(MethodCall methodCall, boolean offscreen) {
		if (offscreen) {
			offscreenCalls.add(methodCall);
		} else {
			if (renderMethodFlg) {
				// 裏面画処理中の呼び出しは endRenderBackBuffer でまとめて追加する
				renderMethodCalls.add(methodCall);
			} else {
				methodCalls.add(methodCall);
			}
		}
	}

	/**
	 * Unlike registerCall, non-offscreen calls here go straight to methodCalls even during a
	 * back-buffer pass.
	 */
	public synchronized void registerCalls(List<MethodCall> methodCallList, boolean offscreen) {
		if (offscreen) {
			for (int i = 0, SIZE = methodCallList.size(); i < SIZE; i++) {
				offscreenCalls.add(methodCallList.get(i));
			}
		} else {
			for (int i = 0, SIZE = methodCallList.size(); i < SIZE; i++) {
				methodCalls.add(methodCallList.get(i));
			}
		}
	}

	/**
	 * Offscreen calls are queued before regular ones. Pending back-buffer calls are kept
	 * while mid-render.
	 */
	public synchronized void getCalls(List<MethodCall> methodCallList) {
		for (int i = 0, SIZE = offscreenCalls.size(); i < SIZE; i++) {
			methodCallList.add(offscreenCalls.get(i));
		}
		offscreenCalls.clear();
		for (int i = 0, SIZE = methodCalls.size(); i < SIZE; i++) {
			methodCallList.add(methodCalls.get(i));
		}
		methodCalls.clear();
		// Outside a back-buffer pass, any calls left in renderMethodCalls are dropped; during a
		// pass they are kept for endRenderBackBuffer.
		if (!renderMethodFlg) {
			renderMethodCalls.clear();
		}
	}

	public synchronized void startRenderBackBuffer(int texId) {
		renderMethodFlg = true;
		// The start marker for texId goes first, so it runs before the recorded calls.
		renderMethodCalls.add(new GL20Calls.StartRenderingSpriteOffscreen(texId));
	}

	public synchronized void endRenderBackBuffer() {
		renderMethodFlg = false;

		for (int i = 0, SIZE = renderMethodCalls.size(); i < SIZE; i++) {
			methodCalls.add(renderMethodCalls.get(i));
		}
		// The end marker follows the recorded calls, closing the block begun by the start marker.
		methodCalls.add(new GL20Calls.EndRenderingSpriteOffscreen());
		renderMethodCalls.clear();
	}

	public synchronized void reset() {
		offscreenCalls.clear();
		methodCalls.clear();
		renderMethodCalls.clear();
		renderMethodFlg = false;
	}
}
