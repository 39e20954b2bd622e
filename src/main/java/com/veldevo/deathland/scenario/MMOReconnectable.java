package com.veldevo.deathland.scenario;

/**
 * サーバーへ再接続できる画面 または ダイアログ
 */
public interface MMOReconnectable {
	/**
	 * 再接続をするかどうかの判定を行うための画面 または ダイアログを表示する
	 */
	void showDialog ();
	/**
	 * 再接続をするかどうかを判定するダイアログが操作済みかどうか
	 * 
	 * @return 操作済みかどうか (再接続をするかどうかが既に確定しているのか) 
	 */
	boolean isDialogDone ();
	/**
	 * 再接続をするかどうか
	 * 
	 * @return 再接続を行うかどうか (isDialogDoneの結果を踏まえて使用) 
	 */
	boolean shouldRetry ();
}
