/*
 * Wraps an ItemIcon as a drag-and-drop payload that remembers its source panel and cell. Both draw
 * calls delegate to the icon. A drop that lands on no target puts the icon back into its source
 * cell and then tells the sound-effects listener, if one is set. The setters let callers retarget
 * the source before the drop resolves.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.sfx.SoundEffectsListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;

public class ItemIconDnD implements DragAndDroppable, Serializable {
	private ItemIcon icon;
	
	// 取ってきた場所を記憶しておく。ドロップできなかったらここに戻す
	private UIItemSelectPanel tookFromPanel;
	/**
	 * Cell coordinates later passed straight to tookFromPanel.setItem on a failed drop.
	 */
	private int tookFromX;
	private int tookFromY;
	
	public ItemIconDnD(ItemIcon icon, UIItemSelectPanel tookFromPanel, int itemX, int itemY) {
		this.icon = icon;
		this.tookFromPanel = tookFromPanel;
		this.tookFromX = itemX;
		this.tookFromY = itemY;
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
		if (LogUtil.isEnable()) {
			LogUtil.logi("ItemIcon", "dropped on nothing.");
		}
		// The icon is restored before the sound callback fires. tookFromPanel must be non-null
		// here.
		tookFromPanel.setItem(tookFromX, tookFromY, icon);
		SoundEffectsListener seListener = GoldTree.get().getSoundEffectsListener();
		if (seListener != null) {
			// The listener receives this wrapper, not the bare icon.
			seListener.onComponentDropOnNothing(this);
		}
	}

	public ItemIcon getIcon() {
		return icon;
	}

	public void setIcon(ItemIcon icon) {
		this.icon = icon;
	}

	public UIItemSelectPanel getTookFromPanel() {
		return tookFromPanel;
	}

	public void setTookFromPanel(UIItemSelectPanel tookFromPanel) {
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
