/*
 * Wraps an information window that darkens the screen behind it and closes when the player touches
 * outside it. While the UI has come in, onDraw covers the whole virtual screen with a rectangle
 * drawn by the fader shader, using the four uniform pairs prepared in onLoad. A touch outside the
 * InformationWindow child reports DIALOG_OK to the DialogResult right away and then leaves.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.component.UIAbsoluteSizeWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通のウィンドウヘルパーUIです。
 */
public class StandardWindowUI extends WindowBaseTopUI {

	/**
	 * Pairs of an index and a float passed to the fader draw; filled once.
	 */
	private List<Pair<Integer,Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	private String faderShader = "";
	private DIALOG_RESULT selectedResult = DIALOG_RESULT.NONE;
	private DialogResult dialogResult = null;

	public StandardWindowUI(DialogResult result) {
		dialogResult = result;
	}

	@Override
	protected void onLoad() {
		faderShader = ShaderManager.getShaderName("fader", "fader");
		// The size check keeps a second onLoad from adding the four pairs again.
		if ( winUniforms.size() == 0 ) {
			winUniforms.add(new Pair<Integer,Float>(0, 0.7f));
			winUniforms.add(new Pair<Integer,Float>(1, 0.0f));
			winUniforms.add(new Pair<Integer,Float>(2, 0.0f));
			winUniforms.add(new Pair<Integer,Float>(3, 0.0f));
		}
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// インフォメーションウィンドウの外をタッチしたらDIALOG_OK
		if ( UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, (UIAbsoluteSizeWindow)getChildByName("InformationWindow")) ) {
			selectedResult = DIALOG_RESULT.DIALOG_OK;
			if ( dialogResult != null ) {
				// Unlike StandardDialogUI, the result is delivered before getOut rather than on
				// removal from the tree.
				dialogResult.onDialogClosed(selectedResult);
			}
			getOut();
		}
	}

	@Override
	protected void onDraw() {
		if ( isCameIn() ) {
			SpriteBatch.get().drawRect(faderShader, 0, 0, -99.0f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

}
