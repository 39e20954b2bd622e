package com.veldevo.mmoframework.ui.goldtree.listener;

/**
  * This TouchListener can check if an inactive part of the screen belong to
  * which pointer
  * This must be implemented with a comprehensive activeSlider system
  */
public interface ScreenTouchListener extends TouchListener {
	/**
	 * <pre>
	 * This method check if an inactive slider belong to the ptId.
	 * 
	 * This method must be CHECKED (usually candidate) by the OUTER slider system
	 * which has an overview of whole sliders !!!
	 * </pre>
	 * @param pointerId The pointer to be checked
	 * @return true if this TouchListener contains the pointerId
	 */
	boolean hasTheLock(int pointerId);

}
