/*
 * A panel that passes touches down to its children through TreeDispatchListener and accepts drops
 * through StandardDropListener, both attached when it is constructed.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.listener.StandardDropListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;

public class UIDroppablePanel extends UIPanel {

	public UIDroppablePanel() {
		setTouchListener(new TreeDispatchListener(this));
		setDragAndDropListener(new StandardDropListener(this));
	}
	
}
