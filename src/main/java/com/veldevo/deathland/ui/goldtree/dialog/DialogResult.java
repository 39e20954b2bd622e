package com.veldevo.deathland.ui.goldtree.dialog;

/**
 * ダイアログの結果を受け取る
 */

public interface DialogResult {
    /**
     * ダイアログが閉じられたときに呼ばれる
     * @param result ダイアログの返り値
     */
    void onDialogClosed(DIALOG_RESULT result);
}
