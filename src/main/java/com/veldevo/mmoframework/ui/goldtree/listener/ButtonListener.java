package com.veldevo.mmoframework.ui.goldtree.listener;

/**
 * Callbacks a button fires when it is pressed, selected or unselected.
 */
public interface ButtonListener {
	
	
	/**
	 * when a button is pressed, dispatch this method
	 */
	void onButtonPressed();
	
	/**
	 * when a button is selected
	 */
	void onButtonSelected();
	
	/**
	 * when a button is unselected
	 */
	void onButtonUnselected();
	
}
