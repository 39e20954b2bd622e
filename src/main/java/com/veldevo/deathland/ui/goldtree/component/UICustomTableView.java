/*
 * A table view that replaces the base class's item panel with a top-left-anchored gravity panel
 * that fills the width and wraps its height. Items are added to that panel, and orderItem places
 * the visible ones in a grid by setting each one's offset. load loads the panel before the base
 * view and then installs a DLTableTouchListener.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.listener.DLTableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITableView;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;

/**
 * 拡張型UITableView
 * 
 */
public class UICustomTableView extends UITableView {
	
	public UICustomTableView() {
		super();
		
		// 差し替え
		parentPanel = new UIPanel();
		parentPanel.name = "ListPanel";
		parentPanel.widthType = "fill_parent";
		parentPanel.heightType = "wrap_content";
		parentPanel.offsetX = 0;
		// 左上揃え
		parentPanel.gravity = Gravity.NORTHWEST;

		parentPanel.setContentLayout(new GravityLayout());
		
		scrollable = true;
		closable = false;
	}
	
	/**
	 * リスナーのセットアップ
	 */
	@Override
	public void load() {
		parentPanel.load();
		super.load();
		// Each load call sets a new listener instance.
		this.setTouchListener( new DLTableTouchListener( this ));
	}
	
	/**
	 * リスト項目の追加
	 * @param item リスト項目
	 */
	@Override
	public void addItem(UIComponent item) {
		if (!isInterfaceIncluded(item)) {
			// Items that lack the SelectableComponent interface are rejected with a
			// RuntimeException.
			throw new RuntimeException(name + ": addItem() item must include \"SelectableComponent\". ");
		}
		parentPanel.addSubUI(item);
	}
	
	/**
	 * インデックスによる要素の表示/非表示
	 * @param index 要素のインデックス
	 * @param vis 表示するか否か
	 */
	public void setVisibleChild(final int index, final boolean vis) {
		getItems().get(index).setVisible(vis);
	}
	
	/**
	 * 要素の手動配置
	 * @param horizontalItemNum x方向配置数目安
	 * @param startX 項目の配置スタートx座標
	 * @param width 項目一つの横方向表示幅
	 * @param height 項目一つの縦方向表示幅
	 */
	public void orderItem(  int horizontalItemNum, int startX, int width, int height ) {
		int xc = 0;
		int x = 0;	// 項目配置ｘ座標
		int y = 0;	// 項目配置ｙ座標
		
		int itemNum = getItems().size();
		
		// 座標の調整
		parentPanel.offsetX = startX;
		
		// レイアウト変更
		parentPanel.recalculatePosition();
		
		for( int i = 0;i < itemNum; i++){
			// 表示項目のみ
			if (getItems().get(i).isVisible()) {
				
				// 指定以上の数項目が並んだら段変更
				if( horizontalItemNum <= xc ){
					xc = 0;
					x = 0;
					y += height;
				}
				// UI項目をずらす
				getItems().get(i).setOffset(x, y);
				
				// x軸を移動させる
				x += width;
				xc++;
			}
		}
	}
}
