/*
 * After the normal load, recomputes the position, fixes width and height at their original values
 * and marks both axes as absolute size.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

public class UIAbsoluteSizeWindow extends UIDynamicWindow {

	@Override
    protected void onLoad() {
        super.onLoad();
        recalculatePosition();
        width = getOriginalWidth();
        height = getOriginalHeight();
        setTypeT(SIZE_TYPE.ABSOLUTE, SIZE_TYPE.ABSOLUTE);
    }
}
