/*
 * Table view that loads its parent panel before its own content, then attaches a touch listener
 * bound to itself.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.listener.DLTableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.component.UITableView;

/**
 * テーブル
 */
public class DLUITableView extends UITableView{
	
	/**
	 * ロードします
	 */
	public void load(){
		
		parentPanel.load();
		super.load();
		
		// タッチリスナーを設定
		setTouchListener(new DLTableTouchListener(this));
	}
}
