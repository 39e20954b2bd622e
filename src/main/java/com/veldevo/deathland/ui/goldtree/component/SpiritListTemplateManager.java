/*
 * Keeps one process-wide list of UIPanel templates, indexed by the order they were added.
 * releaseTemplate unloads every panel and empties the list.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>スピリットリストのテンプレートを管理します.</p>
 */
public class SpiritListTemplateManager {
	private static SpiritListTemplateManager self = new SpiritListTemplateManager();
	public static SpiritListTemplateManager get() {
		return self;
	}

	private List<UIPanel> spiritTempList = new ArrayList<UIPanel>();

	/**
	 * <p>初期状態のテンプレートを取得します.</p>
	 * @return 該当するテンプレート. 存在しない場合は null.
	 */
	public UIPanel getSpiritTemplate(int id) {
		// Ids are positions in add order; any id at or beyond the list size returns null.
		if(spiritTempList.size() <= id) return null;
		return spiritTempList.get(id);
	}

	public void addSpiritTemplate(UIPanel panel) {
		spiritTempList.add(panel);
	}

	/**
	 * <p>リソースを解除します。</p>
	 */
	public void releaseTemplate() {
		for(UIPanel item:spiritTempList) {
			item.unload();
		}
		spiritTempList.clear();
	}
}
