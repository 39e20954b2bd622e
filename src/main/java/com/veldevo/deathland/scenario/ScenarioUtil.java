/*
 * Handles app suspend and resume while a GameScenario is active. suspend records the time, hides
 * the lobby weapon and calls reserveGB and sayGB when the network is available. It then
 * disconnects and drops any pending dialog. resume starts a version check if the app was suspended
 * long enough or the last check failed, then raises the error and area-restoration flags and
 * notifies the online layer. resumeCheck must be called repeatedly to advance that check, and on
 * error it shows a retry dialog or opens a browser.
 */
package com.veldevo.deathland.scenario;

import android.content.DialogInterface;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.ResumeCheckResult;
import com.veldevo.deathland.online.login.ResumeChecker;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;

public class ScenarioUtil {
	static private ScenarioUtil self = new ScenarioUtil();	
	public static ScenarioUtil get(){
		return self;
	}
	
	/**
	 * The minimum suspend length in milliseconds (10 s) before resume runs a version check.
	 */
	private final int RESUME_CHECK_MIN_TIME = 10 * 1000;
	private final String RESUME_CHECK_ERROR_MESSAGE = "更新確認中に予期せぬエラーが発生しました。リトライしますか？";
	boolean	networkErrorFlag = false;
	boolean requestAreaRestoration = false;
	/**
	 * Holds the retry dialog that is currently built or shown. While it is non-null,
	 * showMessageLoginDialog creates no new dialog.
	 */
	CustomDialogFragment dialog = null;
	
	/**
	 * Set at construction as well as in suspend, so a resume that has no earlier suspend measures
	 * the time from startup.
	 */
	long suspendTime;
	
	private ScenarioUtil() {
		suspendTime = System.currentTimeMillis();
	}
	
	public void suspend() {
		suspendTime = System.currentTimeMillis();
		Scenario scenario = ScenarioManager.get().getCurrentScenario();
		if( scenario != null ) {
			if( scenario instanceof GameScenario ) {
				try {
					// Any exception from this lookup or cast is printed and ignored, so the area
					// calls and the disconnect below still run.
					DLCharacterView characterView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
					characterView.getBattleSlots().setShowWeaponInLobby(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if( DeathLand.getContext().networkAvailable() ) {
					Area nowArea = null;
					World nowWorld = WorldManager.get().getCurrentWorld();
					if( nowWorld != null )  {
						nowArea = nowWorld.getCurrentArea();
					}
					AreaTransitionManager.get().reserveGB();
					// nowArea stays null when there is no current world.
					AreaTransitionManager.get().sayGB(nowArea);
				}
				MMO1Wrap.get().disconnect();
				if( dialog != null ) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}
	public void resume() {
		// For example, a suspend at 1,000 ms and a resume at 12,000 ms give 11,000 ≥ 10,000, so
		// the check starts.
		long curTime = System.currentTimeMillis();
		Scenario scenario = ScenarioManager.get().getCurrentScenario();
		if( scenario != null ) {
			if( scenario instanceof GameScenario ) {
				//一定時間以上経過した場合、または前回エラーの場合はresume時に更新チェックを行う。
				if( (int)(curTime - suspendTime) >= RESUME_CHECK_MIN_TIME || ResumeChecker.get().isError() ) {
					//progressダイアログを出す。
					DLDialogDisplayer.get().showProgressDialog("resume_check", "通信中", "更新確認を行っています。");
					//resumeチェック実行
					int verCode = PlatformFactory.get().getAppVersionCode();
					int binId = LoginManager.get().getBinaryID();
					ResumeChecker.get().start(verCode, binId, false);
				}
				// Both flags are set on every resume in a game, even when no check was started.
				networkErrorFlag = true;	//resume時にはエリアバック移動を行う。
				requestAreaRestoration = true;	//ページイン時にエリアバック移動を行う。
				((GameScenario) scenario).setNeedsReconnectBySuspend();
				MMO1Wrap.get().notifyNetworkError("suspend time out.");
			}
		}
	}
	public boolean isNetworkErrorBySuspend() {
		return networkErrorFlag;
	}
	public void setNetworkErrorBySuspend( boolean f ) {
		networkErrorFlag = f;
	}
	
	/**
	 * Each call advances a running check by one update. Once the check stops running, it hides the
	 * progress dialog. Only on error does it show the result's message in a retry dialog, or else
	 * open the result's URL, or else show the fixed retry message.
	 */
	public void resumeCheck() {
		//チェック中
		if( ResumeChecker.get().isRunning() ) {
			ResumeChecker.get().update();
			//チェック完了
			if( !ResumeChecker.get().isRunning() ) {
				//progressダイアログを閉じる。
				DLDialogDisplayer.get().hideProgressDialog("resume_check",false);
				//エラーが発生した場合
				if( ResumeChecker.get().isError() ) {
					ResumeCheckResult result = ResumeChecker.get().getResult();
					String msg = result.getMessage();
					String url = result.getUrl();
					if( msg != null ) {
						//メッセージがあれば、ダイアログを出す。
						showMessageLoginDialog(msg);
					}
					else if( url != null ) {
						LoginManager.get().callBrowser(url);
					}
					else {
						showMessageLoginDialog(RESUME_CHECK_ERROR_MESSAGE);
					}
				}
			}
		}
	}

	/**
	 * Builds an OK/NO dialog. OK clears the field, then either opens the result's URL or restarts
	 * the check under a progress dialog. NO or cancel shows an error dialog, and its OK or cancel
	 * finishes the activity.
	 */
	private void showMessageLoginDialog( String message ) {
		// Only one dialog at a time. suspend() and the OK retry clear this field, so later errors
		// show nothing until then.
		if( dialog == null ) {
			Runnable posi = new Runnable() {
				@Override
				public void run() {
					// The field is cleared first, so that a failure of the restarted check can
					// show a new dialog.
					dialog = null;
					String url = ResumeChecker.get().getResult().getUrl();
					if( url != null ) {
						LoginManager.get().callBrowser(url);
					}
					else {
						//progressダイアログを出す。
						DLDialogDisplayer.get().showProgressDialog("resume_check", "通信中", "更新確認を行っています。");
						//resumeチェック実行
						int verCode = PlatformFactory.get().getAppVersionCode();
						int binId = LoginManager.get().getBinaryID();
						ResumeChecker.get().start(verCode, binId, false);
					}
				}
			};
			Runnable nega = new Runnable() {
				@Override
				public void run() {
					// NO posts its error dialog through the handler, while the cancel listener
					// below shows its dialog directly.
					DeathLand.getContext().getHandler().post(new Runnable() {
						@Override
						public void run() {
							CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("", "通信エラーです。\n電波状況を確認の上、改めて接続をお願いいたします。", "OK", new Runnable() {
								@Override
								public void run() {
									DeathLand.getContext().finish();
								}
							}, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									DeathLand.getContext().finish();
								}
							} );
							dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
						}
					});
				}
			};
			DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CustomDialogFragment dialog2 = CustomDialogFragment.createOkDialog("", "通信エラーです。\n電波状況を確認の上、改めて接続をお願いいたします。", "OK", new Runnable() {
						@Override
						public void run() {
							DeathLand.getContext().finish();
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							DeathLand.getContext().finish();
						}
					} );
					dialog2.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			};
			// The field is assigned now, but the dialog is shown later on the handler. The null
			// check there skips showing it if suspend cleared the field in the meantime.
			dialog = CustomDialogFragment.createYesNoDialog( "", message, "OK", "NO", new CustomDialogListener(posi,nega,cancel));
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					if( dialog != null ) {
						dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
					}
				}
			});
		}
	}
	
	public boolean isRequestAreaRestoration() {
		return requestAreaRestoration;
	}
	public void clearRequestAreaRestoration() {
		requestAreaRestoration = false;
	}
	
}
