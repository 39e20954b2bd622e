/*
 * Contract for components with selected and highlighted flags and a reset of their button status.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

public interface SelectableComponent {
	abstract boolean isSelected();
	abstract void setSelected(boolean b);
	abstract void setHighlighted(boolean b);
	abstract boolean isHighlighted();
	abstract void clearButtonStatus();
}
