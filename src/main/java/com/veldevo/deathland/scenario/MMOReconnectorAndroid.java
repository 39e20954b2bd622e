/*
 * Asks the player through a retry-or-quit dialog whether to reconnect, and reports the answer held
 * in retryListener for the caller to poll.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DialogResult;

/**
 * Androidのダイアログ形式でサーバーへの再接続を行うかを指定するクラス<br>
 */
public class MMOReconnectorAndroid implements MMOReconnectable {
	/**
	 * 再接続ダイアログのテキスト
	 */
	private static final String message = "サーバへの接続に失敗しました。";
	private static final String title = "通信エラー";
	private static final String buttonYes = "リトライ";
	private static final String buttonNo = "終了";
	private final CustomDialogListener retryListener = new CustomDialogListener();

	@Override
	public void showDialog() {
		// Resetting the listener first makes isDialogDone false again until the new dialog is
		// answered.
		retryListener.reset();
		//リトライダイアログ生成
		final CustomDialogFragment dialog = CustomDialogFragment.createYesNoOnlyDialog(title, message, buttonYes, buttonNo, retryListener);
		// Only the show call is posted to the context's handler; the fragment itself is built on
		// the calling thread.
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
			}
		});
	}

	@Override
	public boolean isDialogDone() {
		return retryListener.getResult() != DialogResult.WAITING;
	}

	@Override
	public boolean shouldRetry() {
		return retryListener.getResult() == DialogResult.YES;
	}

}
