/*
 * Callbacks for playing sound effects on UI events: a component being activated, a top-level UI
 * entering or leaving, a default window button, and a drag dropped on no target.
 */
package com.veldevo.mmoframework.ui.goldtree.sfx;

import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;

public interface SoundEffectsListener {

    void onComponentActivatedSFX(UIComponent component);

    void onUIEnterSFX(HideNShowUI ui);

    void onUIExitSFX(HideNShowUI ui);

    void onDefaultWindowButtonActivated(UIButtonEx button);

    void onComponentDropOnNothing(DragAndDroppable dadComponent);
}
