package com.veldevo.deathland.ui.goldtree.dialog;

/**
 * The ID passed is the zero-based index of the chosen entry in the text list given to
 * ListDialogUI.showDialog.
 */
public interface ListDialogResult {
    /**
     * どのアイテムが選択されたか
     * @param selected 選択したアイテムのID
     */
    void onSelectedList(int selected);
}
