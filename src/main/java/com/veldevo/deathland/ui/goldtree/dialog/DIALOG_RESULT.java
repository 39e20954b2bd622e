package com.veldevo.deathland.ui.goldtree.dialog;

/**
 * <pre>
 *     ゴールドツリーのダイアログで使う返り値の列挙型クラス
 *     @see ListDialogUI
 * </pre>
 */

public enum DIALOG_RESULT {
    /**
     * NONE means no result was produced; the other values each name how the dialog was closed.
     */
    NONE,/// 無効値
    DIALOG_OK,/// ダイアログがOKボタンで閉じられた
    DIALOG_YES,/// ダイアログがYESボタンで閉じられた
    DIALOG_NO,/// ダイアログがNOボタンで閉じられた
    DIALOG_TIME,/// ダイアログが時間切れで閉じられた
}
