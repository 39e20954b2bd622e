/*
 * Singleton debug helper that outlines the hit areas of UI components. drawContainsDebug walks
 * every visible top-level UI from GoldTree depth first and skips hidden subtrees. Each target
 * component is asked to draw its hit area with a fixed shader name and uniform list. Only buttons
 * with a non-empty action and 3D mesh panels are targets. The enable flag is only stored and
 * returned here, and drawContainsDebug does not read it.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class DLGoldtreeDebugTool {

	private static DLGoldtreeDebugTool self = new DLGoldtreeDebugTool();

	/**
	 * Goldtree Debug用抜け穴ツールです。
	 */
	public static DLGoldtreeDebugTool get() {
		return self;
	}

	private boolean containsDebugEnable = false;
	/**
	 * Four index/value pairs for indices 0 to 3, filled once in the constructor and passed
	 * unchanged to every outline draw.
	 */
	private List<Pair<Integer, Float>> containsUniforms = new ArrayList<Pair<Integer, Float>>();
	private String containsfaderShader = "fader_fader";

	/**
	 * Goldtreeのデバッグ抜け穴ツールです。
	 */
	DLGoldtreeDebugTool() {
		// The same list instance is shared by all draw calls, so a change here affects every
		// outline.
		containsUniforms.add(new Pair<Integer, Float>(0, 0.3f));
		containsUniforms.add(new Pair<Integer, Float>(1, 1.0f));
		containsUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		containsUniforms.add(new Pair<Integer, Float>(3, 0.0f));
	}

	/**
	 * コンポーネントの当たり判定含む表示フラグを取得します。
	 */
	public boolean isContainsDebugEnable() {
		return containsDebugEnable;
	}

	/**
	 * コンポーネントの当たり判定含む表示フラグを設定します。
	 */
	public void setContainsDebugEnable(boolean enable) {
		containsDebugEnable = enable;
	}

	/**
	 * コンポーネントの当たり判定含む描画を行います。
	 */
	public void drawContainsDebug() {
		List<HideNShowUI> uis = GoldTree.get().getUIs();
		for (HideNShowUI ui : uis) {
			if (ui.isVisible()) {
				drawContainsDebug(ui);
			}
		}
	}

	/**
	 * コンポーネントの当たり判定含む描画を行います。
	 */
	private void drawContainsDebug(UIComponent uic) {
		// Children of a hidden component are never visited, even if they are visible themselves.
		for (UIComponent ch : uic.getChilds()) {
			if (ch.isVisible()) {
				if (isContainsDebugTargetUI(ch)) {
					ch.drawContainsDebugDraw(containsfaderShader, containsUniforms);
				}
				// Recursion goes into the children whether or not the parent itself was drawn as a
				// target.
				drawContainsDebug(ch);
			}
		}
	}

	/**
	 * コンポーネントの当たり判定含む描画を行うためのフィルターです。
	 */
	private boolean isContainsDebugTargetUI(UIComponent uic) {
		if (uic instanceof UIButton) {
			return !uic.action.isEmpty();

		} else if (uic instanceof UI3DMeshPanel) {
			return true;
		}
		return false;
	}
}
