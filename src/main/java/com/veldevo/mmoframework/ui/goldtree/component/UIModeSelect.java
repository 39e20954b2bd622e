/*
 * Shows exactly one child at a time and cycles through the children with onModeChanged, which also
 * reports MODE_SELECTED to the top UI. getCurrentMode and setToMode cast children to UIModeButton,
 * so any other child type throws ClassCastException there. The reported size is the first child's
 * size.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.STD_STATE_CHANGED_EVENT;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UIModeSelect extends UIHideNShowComponent {

	private int	currentModeIdx;

	public UIModeSelect() {
		setTouchListener(new TreeDispatchListener(this));
	}

	@Override
	public int getWidth() {
		
		// Calling this with no children throws, because get(0) is read whenever size calculation
		// is on.
		return isCalculateSize() ? getChilds().get(0).getWidth() : 0;
		
	}

	@Override
	public int getHeight() {
		return isCalculateSize() ? getChilds().get(0).getHeight() : 0;
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onUnload() { }

	@Override
	protected void onLoad() {
		
		// Each load resets the selection to the first child.
		setCurrentMode(0);

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) { }

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

		updateVisibility();

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	protected void onReset() {

	}

	private void setCurrentMode(int btIdx) {
		currentModeIdx = btIdx;
		updateVisibility();
	}

	public UIModeButton getCurrentMode() {
		return (UIModeButton) getChilds().get(currentModeIdx);
	}

	public void onModeChanged() {
		// Wraps around; with 3 children, index 2 becomes 3 and then 0.
		currentModeIdx++;
		if (currentModeIdx == getChilds().size()) {
			currentModeIdx = 0;
		}

		updateVisibility();

		getTopUI().onStateChanged(this, STD_STATE_CHANGED_EVENT.MODE_SELECTED);
	}

	public void setToMode(String _mode) {

		for (int i = 0; i < getChilds().size(); i++) {

			// There is no break, so the last matching child wins; no match leaves the mode
			// unchanged, and unlike onModeChanged no state event is sent.
			if (((UIModeButton) getChilds().get(i)).mode.equals(_mode)) {
				setCurrentMode(i);
			}
		}

	}

	private void updateVisibility() {

		// The selected child is shown before the others are hidden.
		getChilds().get(currentModeIdx).setVisible(true);

		for (UIComponent c : getChilds()) {

			if (c != getChilds().get(currentModeIdx)) {
				c.setVisible(false);
			}

		}

	}

}
