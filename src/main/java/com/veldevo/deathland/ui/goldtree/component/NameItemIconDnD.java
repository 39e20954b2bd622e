/*
 * Wraps a NameItemIcon as a drag-and-drop payload and remembers the panel cell it came from and
 * its stack count at pickup. Drawing is delegated to the icon. A drop on nothing restores the
 * saved count, puts the icon back into its original cell and notifies the sound effects listener
 * if one is set.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.sfx.SoundEffectsListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;

public class NameItemIconDnD implements DragAndDroppable, Serializable {

	private NameItemIcon icon;

	private UINameItemSelectPanel tookFromPanel;
	private int tookFromX;
	private int tookFromY;
	/**
	 * Stack count when the icon was taken; only the constructor sets it, since there is no setter.
	 */
	private int saveNumber;

	public NameItemIconDnD(NameItemIcon icon, UINameItemSelectPanel tookFromPanel, int tX, int tY, int stack) {
		this.icon = icon;
		this.tookFromPanel = tookFromPanel;
		this.tookFromX = tX;
		this.tookFromY = tY;
		this.saveNumber = stack;
	}

	@Override
	public void draw(int x, int y, float zValue, Align alignment) {
		icon.draw(x, y, zValue, alignment);
	}

	@Override
	public void drawWhileDrag(int x, int y, float zValue, Align alignment) {
		icon.drawWhileDrag(x, y, zValue, alignment);
	}

	@Override
	public void onDroppedOnNothing() {
		if (LogUtil.isEnable()) LogUtil.logi("NameItemIcon", "dropped on nothing." + saveNumber);
		// The count is restored before setItem, so the panel gets the icon back with its original
		// stack number.
		icon.setStackNum(saveNumber);
		tookFromPanel.setItem(tookFromX, tookFromY, icon);
		SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener();
		if (seListener != null) {
			seListener.onComponentDropOnNothing(this);
		}
	}

	public NameItemIcon getIcon() {
		return icon;
	}

	public void setIcon(NameItemIcon icon) {
		this.icon = icon;
	}

	public UINameItemSelectPanel getTookFromPanel() {
		return tookFromPanel;
	}

	public void setTookFromPanel(UINameItemSelectPanel tookFromPanel) {
		this.tookFromPanel = tookFromPanel;
	}

	public int getTookFromX() {
		return tookFromX;
	}

	public void setTookFromX(int tookFromX) {
		this.tookFromX = tookFromX;
	}

	public int getTookFromY() {
		return tookFromY;
	}

	public void setTookFromY(int tookFromY) {
		this.tookFromY = tookFromY;
	}

}
