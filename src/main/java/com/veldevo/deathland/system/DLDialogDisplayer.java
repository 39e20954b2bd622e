/*
 * Shows and hides named progress dialogs on the handler thread from DeathLand.getContext(), and
 * passes progress-bar work to SplashManager. Each shown dialog is recorded with its name in
 * dialogs. A hide looks the name up there, dismisses the first match and removes that entry. A
 * hide that arrives before its dialog is recorded can leave the name in removeDialog, and the
 * dialog is then hidden as soon as it registers. Reads and writes of both lists happen while
 * holding the lock on dialogs.
 */
package com.veldevo.deathland.system;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.scenario.SplashManager;
import com.veldevo.mmoframework.utils.DialogDisplayer;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.resource.RFileManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * デフォルトのダイアログ表示処理
 *
 */
public class DLDialogDisplayer implements DialogDisplayer, ProgressManager {

	/**
	 * This is the one shared instance that get returns.
	 */
	private static final DLDialogDisplayer self = new DLDialogDisplayer();

	private final String tagClass = DLDialogDisplayer.class.getSimpleName();

	/**
	 * Pairs of name and dialog, kept in the order they were shown. Names may repeat, and a lookup
	 * acts only on the first match.
	 */
	private final List<Pair<String,Dialog>> dialogs = new ArrayList<Pair<String, Dialog>>();

	private DLDialogDisplayer() {

	}

	public static DLDialogDisplayer get() {
		return self;
	}

	private void showProgDialog(final String name, final String title,
			final String message) {
		// The dialog is built inside a posted runnable, so this method returns before the dialog
		// exists or is recorded.
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(
						DeathLand.getContext(),
						RFileManager.get().getID("R.style.ProgressCustomStyle"));
				dialog.setContentView(RFileManager.get().getID("R.layout.dialog_custom_progress"));
				TextView tvTitle = (TextView) dialog.findViewById(RFileManager
						.get().getID("R.id.dialog_title"));
				if (tvTitle != null) {
					tvTitle.setText(title);
				}
				TextView tvMessage = (TextView) dialog
						.findViewById(RFileManager.get().getID(
								"R.id.dialog_message"));
				if (tvMessage != null) {
					tvMessage.setText(message);
				}
				dialog.setCancelable(false);
				// 表示中はフォーカスを取らせず、画面のUI表示設定を引き継いでから解除する
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				dialog.show();
				dialog.getWindow().getDecorView().setSystemUiVisibility(
						DeathLand.getContext().getWindow().getDecorView()
								.getSystemUiVisibility());
				dialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				// Recording happens only after show, so a hide posted earlier may find nothing;
				// removeDialog covers that case.
				onProgDialogShowed(dialog,name);
			}
		});

	}

	/**
	 * 引数で渡されたnameのダイアログを関連づけます。
	 *
	 * @param diag
	 * @param name
	 */
	private void onProgDialogShowed(Dialog diag,String name) {
		synchronized ( dialogs ) {
			dialogs.add(new Pair<String, Dialog>(name,diag));

			// A hide asked for earlier is honoured now. hideProgressDialog posts another runnable,
			// so the dismissal runs after this one finishes.
			if ( removeDialog.contains(name) ) {
				removeDialog.remove(name);
				hideProgressDialog(name);
			}
		}
	}


	private void hideProgDialog(Dialog progressDialog) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showProgressDialog(String name, final String title, final String message) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("DLDialogDisplayer", "DLDialogDisplayer.showProgressDialog(" + title + ", " + message + ")");
		}
		showProgDialog(name,title, message);
	}

	public void hideProgressDialog(final String name) {
		hideProgressDialog(name, true);
	}

	/**
	 * When no recorded dialog matches, skipReserve true keeps the name in removeDialog to hide on
	 * a later show, and false drops the request.
	 */
	public void hideProgressDialog(final String name, final boolean skipReserve) {
		DeathLand.getContext().getHandler().post(new Runnable() {

			@Override
			public void run() {
				synchronized ( dialogs ) {
					// A value of -1 means no recorded dialog has this name.
					int removeIdx = -1;
					int len = dialogs.size();

					for ( int i = 0; i < len; i++ ) {
						Pair<String,Dialog> dig = dialogs.get(i);
						if ( dig.getFirst().equals(name) ) {
							hideProgDialog(dig.getSecond());
							removeIdx = i;
							break;
						}
					}
					if ( removeIdx != -1 ) {
						dialogs.remove(removeIdx);
					} else {
						if ( skipReserve ) {
							removeDialog.add(name);
						}
					}
				}
			}
		});
	}

	/**
	 * First hides every non-protected dialog, then gives the splash a new image and tip and resets
	 * its gauge to max.
	 */
	public void showProgressDialogWBar(final int max) {
		clearDialogsWithoutBar();
		SplashManager.get().changeSplashImage();
		SplashManager.get().changeTipsText();
		SplashManager.get().clearGauge();
		SplashManager.get().setGaugeMax(max);
	}

	/**
	 * Names are copied under the lock and hidden outside it. Hides use false so that names gone by
	 * run time are not kept for later.
	 */
	private void clearDialogsWithoutBar() {
		List<String> names = new ArrayList<String>();
		synchronized (dialogs) {
			for ( Pair<String,Dialog> dig : dialogs ) {
				names.add(dig.getFirst());
			}
		}


		for ( String name : names ) {
			if ( protectedDialogs.contains(name) ) continue;

			hideProgressDialog(name, false);
		}
	}

	/**
	 * Only diff reaches the gauge; comment is used just for logging.
	 */
	public void incrementProgressBy(final int diff, String comment) {
		SplashManager.get().addGauge(diff);
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "increment progress by " + diff + ": " + comment);
		}
	}

	public void hideProgressDialogWBar() {
		SplashManager.get().hideSplash();
	}

	@Override
	public void showDebugDialog(String message, boolean uiThread) {
		BuildManager.get().showDebugDialog(message, uiThread);
	}

	/**
	 * Names whose hide came before their dialog was recorded. Each is consumed by the next show
	 * with that name.
	 */
	List<String>	removeDialog	=	new ArrayList<String>();

	@Override
	public void reset() {
		// This is posted, so shows queued earlier are dismissed too, while shows posted after it
		// survive. Pending hides are forgotten.
		DeathLand.getContext().getHandler().post(new Runnable() {

			@Override
			public void run() {
				synchronized ( dialogs ) {
					for ( Pair<String,Dialog> dig : dialogs ) {
						hideProgDialog(dig.getSecond());
					}
					dialogs.clear();
					removeDialog.clear();
				}
			}
		});

	}

	@Override
	public boolean isShowingDialog(String name) {
		synchronized (dialogs) {
			boolean result = false;
			for ( Pair<String,Dialog> dig : dialogs ) {
				if ( dig.getFirst().equals(name) ) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * These names are left shown by clearDialogsWithoutBar; Arrays.asList gives a fixed-size list.
	 */
	List<String>	protectedDialogs = Arrays.asList("autoLogin");

}
