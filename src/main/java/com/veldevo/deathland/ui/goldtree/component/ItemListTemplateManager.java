/*
 * Shared pool of item-list buttons. createTemplate loads a template button from a layout file once
 * and deep-clones it 120 times. getItemTempList hands out the pool, and releaseTemplate unloads
 * the template and every clone, then empties the list so the next createTemplate builds the pool
 * again.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;

import java.util.ArrayList;
import java.util.List;

/**
 * アイテムリスト用テンプレートマネージャー
 */
public class ItemListTemplateManager {
	
	/** 自身のインスタンス */
	private static ItemListTemplateManager self = new ItemListTemplateManager();
	/**
	 * 自身のインスタンスを取得します
	 * @return ItemListTemplateManager
	 */
	public static ItemListTemplateManager get(){
		return self;
	}
	
	/** テンプレートリスト数 */
	public static final int LIST_TEMPLATE_NUM = 120;
	/** テンプレートリスト */
	private List<UISelectableButton> itemTempList = new ArrayList<UISelectableButton>();
	/** 複製元テンプレート */
	private UISelectableButton itemTemplate;
	
	/**
	 * テンプレートを作ります
	 */
	public void createTemplate(){
		// An empty list is the only trigger, so repeated calls do nothing until releaseTemplate
		// has emptied the list.
		if (itemTempList.size() == 0) {
			UISelectableButton itemButtonTemp = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIItemListWithCheckTemplate.gto");
			// The XML properties are applied before load, and every clone is taken from the loaded
			// template.
			itemButtonTemp.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			itemButtonTemp.load();
			itemTemplate = itemButtonTemp;
			// リストにアイテムテンプレートを追加
			for (int i = 0; i < LIST_TEMPLATE_NUM; ++i) {
				UISelectableButton item = (UISelectableButton) itemButtonTemp.deepClone();
				itemTempList.add(item);
			}
		}
	}
	/**
	 * アイテムテンプレートリストを返します
	 * @return List<UISelectableButton>
	 */
	public List<UISelectableButton> getItemTempList(){
		// Callers get the manager's own list, so any change they make to it alters the pool.
		return itemTempList;
	}
	/**
	 * テンプレートを解放します
	 */
	public void releaseTemplate() {
		for (UISelectableButton temp : itemTempList) {
			temp.unload();
		}
		if (itemTemplate != null) {
			itemTemplate.unload();
			itemTemplate = null;
		}
		itemTempList.clear();
    }
}
