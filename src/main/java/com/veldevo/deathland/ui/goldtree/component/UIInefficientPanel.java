/*
 * A panel that updates and draws every child each frame, with no visibility check on the children.
 * Its own drawing is skipped only when it lies fully outside its final clip rectangle. Children
 * are drawn before the panel's own background, content and ornaments. An unset clip region, marked
 * by -1, defaults to the whole screen. Both position and clipping recalculation pass down to every
 * child.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * Panelクラス
 * 子コンポーネントは表示判定を行わずにそのまま更新・描画するUI。
 * 
 */
public class UIInefficientPanel extends UIPanel {

	public UIInefficientPanel() {
		super();
	}

	@Override
	public void update(){
		// Order each frame: hide animation, then every child, then the onUpdate hook.
		updateHideAnim();

		// The child count is read once, so children added during the loop are not updated this
		// frame.
		for (int i = 0, len = childs.size(); i < len; ++i) {
			childs.get(i).update();
		}
		onUpdate();
	}

	/**
	 * ローカル独自のUI更新処理
	 */
	public void onUpdate(){

	}

	@Override
	public void draw() {
		if (isVisible()) {
			// Clip margins are only recalculated lazily, when the flag is set, and the flag is
			// cleared first.
			if (recalculateClippingMargins) {
				recalculateClippingMargins = false;
				recalculateClippingMargins();
			}

            // 子コンポーネントの描画はそのまま行う
			int len = childs.size();
			for (int i = 0; i < len; ++i) {
				childs.get(i).draw();
			}

			// 自身がクリッピング領域外なら描画しない
			if (getXPosition() >= finalClipRight ||
	            (getXPosition()+getWidth()) <= finalClipLeft ||
	            getYPosition() >= finalClipBottom ||
	            (getYPosition()+getHeight()) <= finalClipTop) {
			} else {
	    		onDrawBackground();
	    		if (staticUI) onDrawStatic(); else onDraw();
	    		onDrawOrnaments();
			}
		}
	}

	public void onDraw(){

	}

	/**
	 * 自身の位置とクリッピング領域を更新し、子供の位置も再計算する。
	 */
	@Override
	public void recalculatePosition() {
		// A root panel places itself at its own offsets; a child asks its parent for its position.
		if (getParent() == null) positionX = getOffsetX();
		else positionX = getParent().inferXPosition(this);

		if (getParent() == null) positionY = getOffsetY();
		else positionY = getParent().inferYPosition(this);
		
    	recalculateClippingMarginsReg();

		for (UIComponent child : childs) {
			child.recalculatePosition();
		}
	}

	/**
	 * クリッピング領域が未設定の場合は画面全体とし、子供にも再計算を伝搬する。
	 */
	@Override
	public void recalculateClippingMargins() {
		// -1 on the top edge marks the whole clip region as unset, so all four edges are filled in
		// together.
		if ( clipTopY == -1 ) {
			clipTopY = 0;
			clipLeftX = 0;
			clipRightX = VirtualManager.get().getScreenWidth();
			clipBottomY = VirtualManager.get().getScreenHeight();
		}

		finalClipTop = getFinalClippingTopY();
		finalClipBottom = getFinalClippingBottomY();
		finalClipRight = getFinalClippingRightX();
		finalClipLeft = getFinalClippingLeftX();

		updateClipUniforms();

		for (UIComponent child : childs) {
			child.recalculateClippingMargins();
		}
	}
}
