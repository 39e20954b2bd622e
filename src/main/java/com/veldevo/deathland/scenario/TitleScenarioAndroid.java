/*
 * Drives the Android title screen as a per-frame state machine. A passing SD card check is
 * required before anything else runs; then the terms web view, a time-based notice, a
 * first-download confirmation and the opening movie must pass before the title screen appears.
 * After a touch, the flow handles age setting, picks a Google+, Facebook or device-UUID login, and
 * deals with handover, interrupted-battle restoration and support-request notifications, then a
 * wipe jumps to the next scenario. Dialog and login callbacks run outside onUpdate and talk to it
 * only by writing the shared mode and dialogResult fields, which the wait states poll every frame.
 */
package com.veldevo.deathland.scenario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Vibrator;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.GCMParameters;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.build.BuildServerType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.facebook.FacebookDataManager;
import com.veldevo.deathland.facebook.FacebookStatusResult;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FirstDownload;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.DLAccountType;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginResult;
import com.veldevo.deathland.plus.PlusSignInListener;
import com.veldevo.deathland.plus.PlusUtil;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.RawFileLoader;
import com.veldevo.deathland.system.DLUUID;
import com.veldevo.deathland.system.resource.DLFont;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.AgeSettingButtonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.OtherOptionButtonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.PlayOpeningMovieButtonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SdCardDeleteButtonUI;
import com.veldevo.deathland.userdata.LastPositionDataManager;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.deathland.util.SDCardUtil.OnCheckOrDeleteSDCardCompletionListener;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.deathland.webview.DialogWebViewKeyResult;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.user.system.UUIDType;
import com.veldevo.mmoframework.utils.ApplicationUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.nks.language.parser.NKSParser;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.SafeFileOutputStream;
import com.veldevo.utils.fastcipher.FastCipherOutputStream;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Fills in TitleScenario's platform hooks (asset copying, shader and table loading, application
 * utilities) and adds the login flow on top of the base class's title, console and magatama
 * helpers.
 */
public class TitleScenarioAndroid extends TitleScenario {

	private static final String TAG = TitleScenarioAndroid.class.getSimpleName();

	/**
	 * Frames that checkPlayMovie counts after onEnterCore2 arms movieDelay at 0. With 2,
	 * successive onLoad calls see 0 then 1 then 2, so playback is posted on the third call.
	 */
	private static final int MOVIE_DELAY_FRAMES = 2;

	/**
	 * Gate for onWaitSmartPassAuth. In this class only onWaitTouch sets it, together with
	 * skipTouch, just before entering WAIT_SMARTPASSAUTH.
	 */
	private boolean doneSmartPass = false;	// スマートパス認証完了フラグ
	/**
	 * When true, onWaitSmartPassAuth continues to age setting or login without waiting for a new
	 * touch-down.
	 */
	private boolean skipTouch = false;		// タッチをスキップするか
	/**
	 * First argument to LoginManager.login. onSelectAccount sets it false when the saved
	 * auto-login account does not match the current UUID, and this class never sets it true.
	 */
	private boolean autoLoginFlg = false;	// 自動ログインフラグ
	/**
	 * Chosen before SELECTACCOUNT is entered. It decides where the account ID comes from, which
	 * DLAccountType code is sent, and whether the local UUID is deleted after a successful login.
	 * It stays null until a login path assigns it.
	 */
	UUIDType loginType;						// ログインタイプ（FBかG＋かデフォルト）
	/**
	 * Set by onEnterCore2 to the opening movie asset right after that asset is copied to the SD
	 * card.
	 */
	AssetsFileLoader movieLoader;

	/**
	 * Written from a Runnable posted to DeathLand's handler and read by onUpdate, so access goes
	 * through the synchronized accessors below. Once true, the console view starts updating during
	 * LOAD.
	 */
	private boolean moviePlayed;
	/**
	 * Set by the movie completion callback, or at once on a launch that is not the first. It gates
	 * the title screen in onLoad and console drawing in onDraw.
	 */
	private boolean movieDone;
	/**
	 * -1 means idle. A value of 0 or more counts frames toward MOVIE_DELAY_FRAMES.
	 */
	private int movieDelay = -1;
	/**
	 * One 131072-byte (128 KiB) buffer that every copyAssetToSDCard call reuses, instead of
	 * allocating a new one per file.
	 */
	private byte[] copyAssetBuff = new byte[128*1024];

	/**
	 * Five values have no case in onUpdate: WAIT_FACEBOOK_LOGIN, ERROR, WAIT_WIPE,
	 * WAIT_GOOGLE_PLUS_ERROR and WAIT_SET_AGE. Nothing is polled while mode holds one of them, so
	 * mode changes only when a callback assigns it.
	 */
	public enum Mode {
		LOAD,
		WAIT_TITLE_SPINE,
		WAIT_TOUCH,
		WAIT_SMARTPASSAUTH,
		SELECTACCOUNT,
		WAIT_SELECT_LOGIN,
		WAIT_FACEBOOK_LOGIN,
		WAIT_LOGIN,
		WAIT_SELECT_HANDOVER,
		WAIT_HANDOVER,
		WAIT_NO_HANDOVER,
		WAIT_CHECK_HANDOVER_RESULT,
		WAIT_CHECK_HANDOVER_TIME,
		WAIT_TERMS_RESULT,
		WAIT_AREA_RESTORATION,
		WAIT_SUPPORT_REQUEST,	// GCMで通知を受けたサポート要請の確認ダイアログの返事待ち
		ERROR,
		WAIT_WIPE,
		WAIT_GOOGLE_PLUS,
		WAIT_GOOGLE_PLUS_ERROR,
		WAIT_SELECT_AGE,
		WAIT_SET_AGE	// 年齢設定するためにmyServerに通信中
	}

	/**
	 * Starts in LOAD. onUpdate ignores it until mountedSD becomes true.
	 */
	private Mode mode = Mode.LOAD;

	/**
	 * Stays false until the SD check's completion listener has run onEnterCore. Until then onDraw
	 * does nothing, and onUpdate only drains queued posts.
	 */
	private boolean mountedSD = false;

	/**
	 * The synchronized accessors for moviePlayed and movieDone share this instance's lock, so
	 * writes from the handler thread are visible to the frame loop.
	 */
	private synchronized void setMoviePlayed(boolean played) {
		moviePlayed = played;
	}

	private synchronized boolean isMoviePlayed() {
		return moviePlayed;
	}

	private synchronized void setMovieDone(boolean done) {
		movieDone = done;
	}

	private synchronized boolean isMovieDone() {
		return movieDone;
	}

	/**
	 * Answer slot shared by dialog callbacks and the polling wait states. OTHER is set only by the
	 * quick-login button of the account-select dialog, and WAITING means no answer has arrived
	 * yet.
	 */
	private enum DialogResult {
		WAITING, YES, NO, CANCEL, OTHER // OTHERはクイックログイン選択時
	}

	/**
	 * onWaitSelectLogin reads the field directly; the other polling states go through this getter.
	 */
	private synchronized DialogResult getDialogResult() {
		return dialogResult;
	}

	private synchronized void setDialogResult(DialogResult result) {
		dialogResult = result;
	}
	/**
	 * Each path that shows a dialog resets this to WAITING first, so a wait state cannot act on an
	 * answer left over from an earlier dialog.
	 */
	private DialogResult dialogResult = DialogResult.WAITING;

	private final String titleToMountSD =
				"SDカードエラー";
	private final String messageToMountSD =
				"SDカードが認識されていません。\nSDカードを本体にさして、『設定』より\nSDカードのマウントを行なって下さい。\n※さした時点でマウントされる端末もあります。";
	private final String txtPBToMountSD =
				"リトライ";
	private final String txtNBToMountSD =
				"アプリ終了";

	// SDカードのマウントを促すダイアログを表示
	private void showDialogToMountSDCard() {
		// Shows the same Retry/Quit dialog in one of two ways: through DLDialogBuilder when it
		// reports enabled, otherwise as a CustomDialogFragment created inside a Runnable posted to
		// DeathLand's handler. Retry runs the SD check again and, if it still returns false, shows
		// this dialog again. The user stays in this loop until the check passes or the app is
		// closed.
		if (DLDialogBuilder.get().isEnable()) {
			OnClickListener onYesClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call onPositiveButtonClickListener");
					}
					OnCheckOrDeleteSDCardCompletionListener listener = new OnCheckOrDeleteSDCardCompletionListener() {
						@Override
						public void onCompletion() {
							// onEnterCore is called before mountedSD is set, so the entry checks
							// start before the per-frame state machine begins.
							onEnterCore();
							mountedSD = true;
						}
					};
					if (!SDCardUtil.checkOrDeleteSDCard(listener)) {
						showDialogToMountSDCard();
					}
				}
			};
			OnClickListener onNoClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call onNegativeButtonClickListener");
					}
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call finish()");
					}
					// Quit ends the activity; it does not move to any later title state.
					DeathLand.getContext().finish();
				}
			};

			OnCancelListener onCancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call onCancelListener");
					}
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call finish()");
					}
					// Cancelling the dialog (for example with the back key) also finishes the
					// activity, so the user cannot go on without a mounted card.
					DeathLand.getContext().finish();
				}
			};

			DLDialogBuilder.get().showDialog(titleToMountSD, messageToMountSD, txtPBToMountSD, txtNBToMountSD,
					new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener), false);
		} else {
			Runnable onYesClickListener = new Runnable() {
				@Override
				public void run() {
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call onPositiveButtonClickListener");
					}
					OnCheckOrDeleteSDCardCompletionListener listener = new OnCheckOrDeleteSDCardCompletionListener() {
						@Override
						public void onCompletion() {
							onEnterCore();
							mountedSD = true;
						}
					};
					if (!SDCardUtil.checkOrDeleteSDCard(listener)) {
						showDialogToMountSDCard();
					}
				}
			};
			Runnable onNoClickListener = new Runnable() {
				@Override
				public void run() {
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call onNegativeButtonClickListener");
					}
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call finish()");
					}
					DeathLand.getContext().finish();
				}
			};

			OnCancelListener onCancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call onCancelListener");
					}
					if (LogUtil.isEnable()) {
						LogUtil.logi(TAG, "call finish()");
					}
					DeathLand.getContext().finish();
				}
			};

			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog(titleToMountSD, messageToMountSD,
							txtPBToMountSD, txtNBToMountSD,
							new CustomDialogListener(onYesClickListener, onNoClickListener, onCancelListener));
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			});
		}
	}

	@Override
	protected void setApplicationUtil() {
		// Registers the callbacks the shared framework uses: deleting all resources goes to
		// SDCardUtil, the default font path comes from DLFont, and vibration uses the system
		// vibrator service.
		VirtualManager.get().setApplicationUtil(new ApplicationUtil() {
			@Override
			public void triggerAllResourceDelete() {
				SDCardUtil.triggerAllResourceDelete();
			}

			@Override
			public String getDefaultFont() {
				return DLFont.get().getPath();
			}

			@Override
			public void vibrate(int timeMillis) {
				// The vibrator service is looked up again on every call rather than kept in a
				// field.
				Vibrator vibrator = (Vibrator) DeathLand.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(timeMillis);
			}
		});
	}

	@Override
	protected void checkSDCard() {
		// Entry gate: checkOrDeleteSDCard returns false when the card cannot be used, which opens
		// the mount dialog. On success the listener starts onEnterCore and then enables the frame
		// loop.
		OnCheckOrDeleteSDCardCompletionListener listener = new OnCheckOrDeleteSDCardCompletionListener() {
			@Override
			public void onCompletion() {
				onEnterCore();
				mountedSD = true;
			}
		};
		if (!SDCardUtil.checkOrDeleteSDCard(listener)) {
			showDialogToMountSDCard();
		}
	}

	/**
	 * First entry check. If options are loaded and the terms have not been agreed to, the terms
	 * web view is shown and the flow stops here; otherwise it moves on to the notice check.
	 * notifyTermsAgree calls this method again, so the agreement flag is checked once more from
	 * the top.
	 */
	private void onEnterCore() {
		OptionsData optionsData = OptionsManager.get().getOptions();
		// 利用規約に同意していなければ規約を表示
		if (optionsData != null && !optionsData.isAgreeToTerms()) {
			// Basic auth is set before each dialog web view is opened here, as it is for the
			// notice page below.
			DeathLand.getContext().setBasicAuthForDialogWebView();
			// The back key on the terms page finishes the activity, so dismissing the page never
			// skips agreement.
			DeathLand.getContext().showDialogWebView(PersonalURL.KIYAKU_FIRST, false, false, DialogWebViewCalledByType.None, true, new DialogWebViewKeyResult() {
				@Override
				public void onBackKeyClicked() {
					DeathLand.getContext().finish();
				}

			}, false);
		} else {
			checkServiceFinshNotice();
		}
	}

	/**
	 * Decides from the current time and the last recorded show time whether to display the service
	 * notice page. When the page is shown, this method does not continue the flow; in the code
	 * shown, notifyServiceFinishCheck is the other way back to onEnterCore3.
	 */
	private void checkServiceFinshNotice() {
		OptionsData optionsData = OptionsManager.get().getOptions();
		Calendar cal = Calendar.getInstance();
		int now_h = cal.get(Calendar.HOUR_OF_DAY);
		int now_d = cal.get(Calendar.DAY_OF_MONTH);
		int now_m = cal.get(Calendar.MONTH);
		int now_y = cal.get(Calendar.YEAR);
		long now_millis = cal.getTimeInMillis();
		long prev_time = optionsData.getServiceFinishNoticeShowDate();
		// The stored long packs year, month, day and hour as Y*1000000 + M*10000 + D*100 + H.
		// Peeling fields off with % 100 and / 100 recovers them, and a stored 0 decodes to year 0,
		// which makes the ten-day test below pass.
		int prev_h = (int)(prev_time % 100);
		int prev_d = (int)(prev_time / 100 % 100);
		int prev_m = (int)(prev_time / 10000 % 100);
		int prev_y = (int)(prev_time / 1000000);
		Calendar prev_cal = Calendar.getInstance();
		// The month goes straight into Calendar.set, so the stored month uses Calendar's
		// zero-based MONTH. Minutes are forced to 0, while seconds and milliseconds keep the
		// values from getInstance.
		prev_cal.set(prev_y, prev_m, prev_d, prev_h, 0);
		long prev_millis = prev_cal.getTimeInMillis();

		// 前回表示から10日を超えたか、前回表示後に当日14時を過ぎていればお知らせを表示
		boolean showNotice = false;
		// 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms, which fits in an int. A gap of more than ten
		// days always shows the notice.
		if (now_millis - prev_millis > 10 * 24 * 60 * 60 * 1000) {
			showNotice = true;
		}
		else {
			// Builds 14:00 today in a copy of prev_cal. The notice shows when that moment falls
			// after the last show and before now. Example: last shown yesterday at 20:00 and now
			// 15:00, so it shows; if now is 13:00, it does not.
			Calendar check_cal = (Calendar) prev_cal.clone();
			check_cal.set(now_y, now_m, now_d, 14, 0);
			if (check_cal.compareTo(prev_cal) > 0
					&& check_cal.compareTo(cal) < 0) {
				showNotice = true;
			}
		}
		if (showNotice) {
			// Posted with a 1000 ms delay, and the web view cache is cleared first so the page is
			// fetched again. The back-key callback is left empty, so the back key does not
			// continue the flow.
			DeathLand.getContext().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DeathLand.getContext().setBasicAuthForDialogWebView();
					DeathLand.getContext().getWebView().clearCache(null);
					DeathLand.getContext().showDialogWebView(PersonalURL.SERVICE_FINISH_NOTICE, false, false, DialogWebViewCalledByType.None, false, new DialogWebViewKeyResult() {
						@Override
						public void onBackKeyClicked() {
						}
					}, false);
				}
			}, 1000);
		} else {
			onEnterCore3();
		}
	}

	/**
	 * Last entry check. If the ALL_PARALLEL first download is already recorded as done, the flow
	 * goes straight on. Otherwise an OK-only notice about the first-launch data download is shown,
	 * and pressing OK continues to onEnterCore2.
	 */
	private void onEnterCore3() {

		// 全データダウンロード完了フラグが立っていなければ確認ダイアログを出す
		if (DownloadManager.get().isFirstDownloadDone(FirstDownload.ALL_PARALLEL.name())) {
			onEnterCore2();
		}
		else {
			DeathLand.getContext().getHandler().post(new Runnable() {
				public void run() {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							onEnterCore2();
						}
					};
					CustomDialogFragment dialog = CustomDialogFragment.createOkDialog(
							"確認"
							, ":Code-X デスランドは快適に遊んでいただくため、初回起動時にデータの通信を行います。ダウンロードにはLTE通信かWi-Fi環境が推奨です。通信時間はLTE回線では３～５分程度かかります。電波が安定したところでお遊びください。"
							, "OK"
							, runnable
							, true);
					dialog.show(DeathLand.getContext().getFragmentManager(), "firstDownloadConfirmDialog");
				}
			});
		}
	}

	@Override
	protected void initNKS() {
		// The file is copied to the SD card before the grammar loads, because NKSParser reads the
		// SD copy.
		final AssetsFileLoader nksLoader = new AssetsFileLoader("ctg/nanteska-kanktka.mp3", true);
		copyAssetToSDCard(nksLoader.getPath());
		try {
			NKSParser.get().loadGrammar(nksLoader.toSDCardFileLoader(), VirtualManager.get().getLogger());
		} catch (Exception e) {
			// Any failure while loading deletes the SD copy and copies it again. copyAssetToSDCard
			// skips files that already exist, so without the delete the retry would read the same
			// file. A second failure is not caught here.
			SDCardFileLoader sLoader = nksLoader.toSDCardFileLoader();
			SDCardUtil.deleteRecursive(sLoader.getPath());
			copyAssetToSDCard(nksLoader.getPath());
			NKSParser.get().loadGrammar(sLoader, VirtualManager.get().getLogger());
		}
	}

	/**
	 * Starts the base class's common setup on its own thread and copies the movie asset. Setting
	 * movieDelay to 0 arms checkPlayMovie for the next onLoad frames.
	 */
	private void onEnterCore2() {
		onEnterCommonOnSeparateThread();

		movieLoader = (new AssetsFileLoader("movie/S5_1000kbps.mp4", true));
		copyAssetToSDCard(movieLoader.getPath());

		movieDelay = 0;
	}

	/**
	 * Per-frame driver. It first drains runnables posted to the update task's handler so their
	 * effects are visible to this frame, then runs the handler for the current mode, then updates
	 * the visuals that belong to the current phase.
	 */
	@Override
	protected void onUpdate(long frameTimeNanos) {
		// 要求されていた処理を持つランナブルを実行
		OpenGLView.getUpdateTask().getHandler().dispatchPosts();

		if (mountedSD) {
			switch (mode) {
				case LOAD:
					onLoad();
					break;
				case WAIT_TITLE_SPINE:
					onWaitTitleSpine();
					break;
				case WAIT_TOUCH:
					onWaitTouch();
					break;
				case WAIT_SMARTPASSAUTH:
					onWaitSmartPassAuth();
					break;
				case WAIT_SELECT_LOGIN:
					onWaitSelectLogin();
					break;
				case SELECTACCOUNT:
					onSelectAccount();
					break;
				case WAIT_LOGIN:
					onWaitLogin();
					break;
				case WAIT_SELECT_HANDOVER:
					onWaitSelectHandover();
					break;
				case WAIT_NO_HANDOVER:
					onWaitNoHandover();
					break;
				case WAIT_HANDOVER:
					onWaitHandover();
					break;
				case WAIT_CHECK_HANDOVER_RESULT:
					onWaitCheckHandoverResult();
					break;
				case WAIT_CHECK_HANDOVER_TIME:
					onWaitCheckHandoverTime();
					break;
				case WAIT_TERMS_RESULT:
					onWaitTermsResult();
					break;
				case WAIT_AREA_RESTORATION:
					onWaitAreaRestoration();
					break;
				case WAIT_SUPPORT_REQUEST:
					onWaitSupportRequest();
					break;
				case WAIT_GOOGLE_PLUS:
					onWaitGooglePlus();
					break;
				case WAIT_SELECT_AGE:
					waitSelectAge();
					break;
			}
			// During LOAD only the console view updates, and only after playback has been started.
			// Every later mode updates the magatama, the wipe and GoldTree, and the title spine
			// animates only while waiting on the title screen.
			if (mode == Mode.LOAD) {
				// ムービー再生開始後にコンソールを更新する
				if (isMoviePlayed()) {
					updateConsoleView(frameTimeNanos);
				}
			} else {
				if (mode == Mode.WAIT_TOUCH || mode == Mode.WAIT_TITLE_SPINE) {
					updateTitleSpine();
				}
				updateMagatama();
				WipeManager.get().update();
				GoldTree.get().update();
			}
		}
	}

	/**
	 * Called every frame while in LOAD. checkPlayMovie counts down the delay and starts playback;
	 * once the movie is done and the base class reports the title screen shown, the title buttons
	 * slide in, the BGM starts, and the mode leaves LOAD.
	 */
	private void onLoad() {
		checkPlayMovie();

		// ムービー再生完了後にタイトル画面を表示する
		if (isMovieDone()) {
			// Until checkAndShowTitleScreen returns true, this block runs again on every frame.
			if (checkAndShowTitleScreen()) {
				OtherOptionButtonUI otherOptionButtonUI = (OtherOptionButtonUI)OnTheSpotLoadUIManager.get().getUI("otherOptionButtonUI");
				if (otherOptionButtonUI != null) {
					otherOptionButtonUI.comeIn();
				}
				PlayOpeningMovieButtonUI playOpeningMovieButtonUI = (PlayOpeningMovieButtonUI)OnTheSpotLoadUIManager.get().getUI("playOpeningMovieButtonUI");
				if (playOpeningMovieButtonUI != null) {
					playOpeningMovieButtonUI.comeIn();
				}
				AgeSettingButtonUI ageSettingButtonUI = (AgeSettingButtonUI)OnTheSpotLoadUIManager.get().getUI("ageSettingButtonUI");
				if (ageSettingButtonUI != null) {
					ageSettingButtonUI.comeIn();
				}
				SdCardDeleteButtonUI sdCardDeleteButtonUI = (SdCardDeleteButtonUI)OnTheSpotLoadUIManager.get().getUI("sdCardDeleteButtonUI");
				if (sdCardDeleteButtonUI != null) {
					sdCardDeleteButtonUI.comeIn();
				}

				// BGM再生開始
				PlatformFactory.get().getBGMManager().setNPlayBGM(new AssetsFileLoader("sound/BGM_Dungeon17.ogg", true).toSDCardFileLoader(), 100);
					// If setupTitleSpine returns true, its intro animation plays first. If it
					// returns false, the loop animation starts at once and the title waits for a
					// touch.
					if (setupTitleSpine()) {
						mode = Mode.WAIT_TITLE_SPINE;
					}
					else {
						startLoopSpine();
						mode = Mode.WAIT_TOUCH;
					}
			}
		}
	}

	/**
	 * A touch skips the intro animation; otherwise the state waits for it to finish. Either way
	 * the loop animation starts and the title waits for a touch.
	 */
	private void onWaitTitleSpine() {
		if (checkScreenTouch() || checkTitleInitSpineFinished()) {
			mode = Mode.WAIT_TOUCH;
			startLoopSpine();
		}
	}

	@Override
	protected void onExit() {
		super.onExit();
	}

	@Override
	protected boolean isLaunchUI() {
		return OpenGLView.getView().isLaunchUI();
	}

	@Override
	protected boolean appIsFinising() {
		return DeathLand.getContext().isFinishing();
	}

	/**
	 * Does nothing while movieDelay is -1. At MOVIE_DELAY_FRAMES it resets to -1 before posting,
	 * so playback is posted only once per arming.
	 */
	private void checkPlayMovie() {
		if (movieDelay >= 0) {
			if (movieDelay >= MOVIE_DELAY_FRAMES) {
				// ディレイの更新状態を初期化
				movieDelay = -1;
				// マスターテーブルリセット
				resetMasterTables();
				// The movie decision and the background loads run on DeathLand's handler.
				// setMoviePlayed is called last, after the downloads and loads have been started.
				DeathLand.getContext().getHandler().post(new Runnable() {
					@Override
					public void run() {
						// Only the first launch plays the opening movie, and its completion
						// callback sets movieDone. Other launches mark the movie done at once, so
						// the title screen appears on the next frame that sees the flag.
						if (DeathLand.getContext().isFirstLaunch()) {
							// 初回起動ならオープニングムービー
							PlatformFactory.get().makeMoviePlayer(true, "movie/S5_1000kbps.mp4", new Runnable() {
								@Override
								public void run() {
									if (LogUtil.isEnable()) {
										LogUtil.logw(DeathLand.class.getSimpleName(), "movie oncomplete");
									}
									setMovieDone(true);
								}
							}).play(true);
						}
						else {
							// 二度目以降の起動時はムービーを流さない
							setMovieDone(true);
						}
						downloadMasterTablesOnSeparateThread();
						loadOnSeparateThread();
						setMoviePlayed(true);
					}
				});
			} else {
				movieDelay++;
			}
		}
	}

	@Override
	protected void onAfterDownloadAll(boolean success) {

	}

	/**
	 * In launch-UI mode a touch jumps straight to the next scenario. Otherwise it marks the auth
	 * step done and skipped, so the next frame runs startAgeSettingOrLogin without a second tap.
	 */
	private void onWaitTouch() {
		if (checkScreenTouch()) {
			if (OpenGLView.getView().isLaunchUI()) {
				jumpToNext();
			}
			else {
				mode = Mode.WAIT_SMARTPASSAUTH;
				doneSmartPass = true;
				skipTouch = true;
			}
		}
	}

	/**
	 * Touch listeners are updated before the event is checked, so an entity such as a title button
	 * can claim the touch. Returns true only for a down event that GoldTree did not handle.
	 */
	private boolean checkScreenTouch() {
		BsTouchSynchronizer touchSynchronizer = OpenGLView.getUpdateTask()
				.getTouchSynchronizer();
		// 自前用のタッチリスナを持つエンティティからタッチイベントを送る
		GoldTree.get().updateTouchListeners(touchSynchronizer);

		return DLBsTouchSynchronizer.isDownEvent(touchSynchronizer.getTouchEvent()
				.getAction())
				&& !GoldTree.get().getTouchEventHandled();
	}

	/**
	 * Polls until sign-in is no longer in progress. On success it saves the auto-login preference
	 * for the next launch and goes to SELECTACCOUNT; on failure it shows an OK dialog whose
	 * callback returns the user to WAIT_TOUCH.
	 */
	private void onWaitGooglePlus() {
		if (!PlatformFactory.get().getPlusUtil().isConnecting()) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("PlusUtilAndroid", "onWaitGooglePlus not connecting signedIn="+PlatformFactory.get().getPlusUtil().isSignedIn());
			}
			if (PlatformFactory.get().getPlusUtil().isSignedIn()) {
				// サインイン済みなのでログイン処理へ
				OptionsManager.get().getOptions().setAutoSnsLoginPlus(true);
				OptionsManager.get().save();

				loginType = UUIDType.UUIDTypeGooglePlus;
				mode = Mode.SELECTACCOUNT;
			}
			else {
				mode = Mode.WAIT_GOOGLE_PLUS_ERROR;
				// Google+ログイン失敗時のダイアログ表示
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mode = Mode.WAIT_TOUCH;
					}
				};
				// The dialog is built on this thread but shown from a Runnable posted to
				// DeathLand's handler. While it is open the mode is WAIT_GOOGLE_PLUS_ERROR, which
				// onUpdate does not poll.
				final CustomDialogFragment dialog = CustomDialogFragment.createOkDialog(
						""
						, "Google+にログインできませんでした"
						, "OK"
						, runnable
						, true);
				DeathLand.getContext().getHandler().post(new Runnable() {
					@Override
					public void run() {
						dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
					}
				});
			}
		}
	}

	/**
	 * Touch listeners are updated on every call, even when skipTouch is set, so GoldTree's touch
	 * state stays current.
	 */
	private void onWaitSmartPassAuth() {
		if (doneSmartPass) {
			BsTouchSynchronizer touchSynchronizer = OpenGLView.getUpdateTask()
					.getTouchSynchronizer();
			// 自前用のタッチリスナを持つエンティティからタッチイベントを送る
			GoldTree.get().updateTouchListeners(touchSynchronizer);

			// && binds tighter than ||, so skipTouch alone is enough, and otherwise an unhandled
			// touch-down is needed.
			if (skipTouch
					|| DLBsTouchSynchronizer.isDownEvent(touchSynchronizer.getTouchEvent()
							.getAction())
							&& !GoldTree.get().getTouchEventHandled()) {
				startAgeSettingOrLogin();
			}
		}
	}

	/**
	 * Builds the login identity from loginType. Facebook uses the user's "id" field, Google+ uses
	 * its user ID, and the default type leaves accountID null. The server code is that account ID
	 * for SNS logins and the UUID otherwise. The UUID also becomes the local user's email field
	 * and the Crashlytics user identifier.
	 */
	private void onSelectAccount() {
			// ログイン種別でユーザーIDの種類を変える
			String accountID = null;
			if (loginType == UUIDType.UUIDTypeFacebook) {
				if (LogUtil.isEnable()) {
					LogUtil.logi("Facebook login test", "FacebookUtil is null = " + (PlatformFactory.get().getFacebookUtil() != null));
				}
				if (LogUtil.isEnable()) {
					LogUtil.logi("Facebook login test", "getUser is null = " + (PlatformFactory.get().getFacebookUtil().getUser() != null));
				}
				if (LogUtil.isEnable()) {
					LogUtil.logi("Facebook login test", "getId is null = " + (PlatformFactory.get().getFacebookUtil().getUser().optString("id") != null));
				}
				accountID = PlatformFactory.get().getFacebookUtil().getUser().optString("id");
			}
			else if (loginType == UUIDType.UUIDTypeGooglePlus) {
				accountID = PlatformFactory.get().getPlusUtil().getUserID();
			}
			String uuid = DLUUID.get().uuid(loginType, accountID);
			String user_specification_code;
			if (loginType == UUIDType.UUIDTypeFacebook
					|| loginType == UUIDType.UUIDTypeGooglePlus) {
				user_specification_code = accountID;
			} else {
				user_specification_code =uuid;
			}
			User.getLocalUser().setEmail(uuid);
			Crashlytics.setUserIdentifier(uuid);
			int account_code;
			if (loginType == UUIDType.UUIDTypeFacebook) {
				account_code = DLAccountType.FACEBOOK.getValue();
			}
			else if (loginType == UUIDType.UUIDTypeGooglePlus) {
				account_code = DLAccountType.GOOGLE_PLUS.getValue();
			}
			else {
				account_code = DLAccountType.ANDROID_UUID.getValue();
			}

			User.getLocalUser().setUuidType(loginType);
			OptionsData optionsData = OptionsManager.get().getOptions();
			// Auto-login that is on but stored for a different UUID, or for none, is switched to
			// asking again: the saved account code, account and character are cleared and
			// autoLoginFlg is set false. These option changes are not saved in this method.
			if (optionsData != null
					&& optionsData.getAutoLogin()
					&& ((optionsData.getAutoLoginAccount() != null
					    && !optionsData.getAutoLoginAccount().equals(uuid))
						|| optionsData.getAutoLoginAccount() == null)
					) {
				optionsData.setShowAutoLoginDialog(true);
				optionsData.setAutoLoginAccountCode(-1);
				optionsData.setAutoLoginAccount("");
				optionsData.setAutoLoginCharacterID(-1L);
				autoLoginFlg = false;
			}
			// ログイン
			VirtualManager.get().getDialogDisplayer().showProgressDialog("login", "Connecting...", "通信中です。しばらくお待ちください。");
			PartyManager.get().setWorldInfoGettable(LoginManager.get());
			// The second argument is false here and true in onWaitNoHandover. A true return moves
			// to WAIT_LOGIN, which polls for the connection result; false hides the progress
			// dialog and returns to the title.
			boolean result = LoginManager.get().login(autoLoginFlg, false, user_specification_code, account_code, uuid);
			if (result) {
				mode = Mode.WAIT_LOGIN;
			} else {
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("login");
				mode = Mode.WAIT_TOUCH;
			}
	}

	/**
	 * Acts on the account choice. YES means Google+ sign-in, NO means Facebook, and OTHER means
	 * quick login with the device UUID. WAITING and CANCEL fall through, so the state is polled
	 * again on the next frame.
	 */
	private void onWaitSelectLogin() {
		switch (dialogResult) {
			case YES:
				PlusUtil plusUtil = PlatformFactory.get().getPlusUtil();
				if (LogUtil.isEnable()) {
					LogUtil.logi("Google Plus Login", "plusUtil.signedIn= " + plusUtil.isSignedIn()
							+ ", autoLoginFlag=" + OptionsManager.get().getOptions().getAutoSnsLoginPlus());
				}

				// When the auto-login flag is already set, sign-in runs with no listener.
				// Otherwise the listener sets and saves the flag once sign-in succeeds.
				if (OptionsManager.get().getOptions().getAutoSnsLoginPlus()) {
					plusUtil.signIn(null);
				}
				else {
					plusUtil.signIn(new PlusSignInListener() {
						@Override
						public void onSignIn() {
							OptionsManager.get().getOptions().setAutoSnsLoginPlus(true);
							OptionsManager.get().save();
						}
					});
				}
				mode = Mode.WAIT_GOOGLE_PLUS;
				break;
			case NO:
				// While the Facebook callbacks are pending, mode is WAIT_FACEBOOK_LOGIN, which
				// onUpdate does not poll; each callback moves it to SELECTACCOUNT on success or
				// WAIT_TOUCH on failure.
				mode = Mode.WAIT_FACEBOOK_LOGIN;
				FacebookDataManager.get().setStartProcess();
				if (PlatformFactory.get().getFacebookUtil().isSessionOpened()) {
					FacebookDataManager.get().setSuccess();
					// An open session with no user loaded is logged out and logged in again, so
					// onSelectAccount can read the user's "id". An open session that has a user
					// goes straight to SELECTACCOUNT.
					if (PlatformFactory.get().getFacebookUtil().getUser() == null) {
						PlatformFactory.get().getFacebookUtil().logout(null);
						FacebookDataManager.get().setStartProcess();
						PlatformFactory.get().getFacebookUtil().login(new FacebookStatusResult() {
							@Override
							public void onCompleted(boolean success) {
								if (success) {
									FacebookDataManager.get().setSuccess();
									loginType = UUIDType.UUIDTypeFacebook;
									mode = Mode.SELECTACCOUNT;
								} else {
									mode = Mode.WAIT_TOUCH;
								}
							}
						});
					} else {
						loginType = UUIDType.UUIDTypeFacebook;
						mode = Mode.SELECTACCOUNT;
					}
				} else {
					PlatformFactory.get().getFacebookUtil().login(new FacebookStatusResult() {
						@Override
						public void onCompleted(boolean success) {
							if (success) {
								FacebookDataManager.get().setSuccess();
								loginType = UUIDType.UUIDTypeFacebook;
								mode = Mode.SELECTACCOUNT;
							} else {
								mode = Mode.WAIT_TOUCH;
							}
						}
					});
				}
				break;
			case OTHER:	// クイックログインの場合
				loginType = UUIDType.UUIDTypeDefault;
				mode = Mode.SELECTACCOUNT;
				break;
			default:
		}
	}

	/**
	 * Does nothing until the login connection result exists. Then it branches on the error code,
	 * and the progress dialog is hidden on every branch.
	 */
	private void onWaitLogin() {
		if (LoginManager.get().getLoginConnectionResult() != null) {
			LoginResult loginResult = LoginManager.get().getLoginResult();
			if (!DLErrorCode.isError(loginResult.getErrorCode())) {

				LapTimeLogger.get().logLap("login");

				// Only SNS logins with a positive auth status delete the locally stored UUID. A
				// quick login never deletes it here.
				if (loginType != UUIDType.UUIDTypeDefault) {
					if (loginResult.getAuthStatus() > 0) {
						// ローカルのUUIDを削除する
						DLUUID.get().deleteLocal();
					}
				}

				// A non-null invitation ID from the server is saved to options right away.
				String invitationID = loginResult.getInvitationID();
				if (invitationID != null) {
					OptionsManager.get().getOptions().setLastInvitationID(invitationID);
					OptionsManager.get().save();
				}

				// A non-empty handover time means this account was already handed over. An OK
				// dialog quotes that time, and its callback sets YES, which
				// WAIT_CHECK_HANDOVER_TIME then acts on.
				if (loginResult.getHandoverTime() != null
						&& loginResult.getHandoverTime().length() > 0) {
					setDialogResult(DialogResult.WAITING);
					if (DLDialogBuilder.get().isEnable()) {
						OnClickListener onYesClickListener = new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setDialogResult(DialogResult.YES);
							}
						};

						DLDialogBuilder.get().showAlertDialogOK(loginResult.getHandoverTime() + "に正式リリース版への引継ぎが完了しております。β版のプレイデータを再度正式リリース版に引継ぐことはできません。ご了承ください。",
								new DLDialogListener(onYesClickListener), false);
					}
					else {
						DeathLand.getContext().getHandler().post(new Runnable() {
							@Override
							public void run() {
								final CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("",
										loginResult.getHandoverTime()+"に正式リリース版への引継ぎが完了しております。"
												+"β版のプレイデータを再度正式リリース版に引継ぐことはできません。ご了承ください。",
										"OK",
										new Runnable() {
											@Override
											public void run() {
												setDialogResult(DialogResult.YES);
											}
										}
								);
								dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
							}
						});

					}
					mode = Mode.WAIT_CHECK_HANDOVER_TIME;
				}
				else if (LoginManager.get().getAreaRestorationData() == 1) {
					// A restoration flag of exactly 1 asks whether to resume the interrupted
					// battle, and that question comes before the support-request check.
					showAreaRestorationDialog();
					mode = Mode.WAIT_AREA_RESTORATION;
				}
				else {
					checkAndShowSupportRequest();
				}
			} else if ((loginResult.getErrorCode() == DLErrorCode.NEEDS_HANDOVER_OLD_TO_PRIMARY || loginResult
					.getErrorCode() == DLErrorCode.NEEDS_HANDOVER_PRIMARY)) {
				// Both of these codes show the handover yes/no dialog; answering no leads to a
				// confirmation before a fresh start.
				setDialogResult(DialogResult.WAITING);

				showSelectHandoverDialog(loginResult);

				mode = Mode.WAIT_SELECT_HANDOVER;
			} else if (loginResult.getErrorCode() == DLErrorCode.NEEDS_HANDOVER_OLD_TO_LOCAL
					|| loginResult.getErrorCode() == DLErrorCode.NEEDS_OVERWRITE) {
				// These two codes show the same dialog, but WAIT_NO_HANDOVER treats yes as going
				// ahead with a fresh login.
				setDialogResult(DialogResult.WAITING);

				showSelectHandoverDialog(loginResult);

				mode = Mode.WAIT_NO_HANDOVER;
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge("TitleScenario.java", "getErrorCode()=" + loginResult.getErrorCode());
				}
				// Any other error code parks the flow in ERROR, which onUpdate does not poll.
				mode = Mode.ERROR;
			}
			VirtualManager.get().getDialogDisplayer().hideProgressDialog("login");
		}
	}

	/**
	 * Asks whether to resume the interrupted battle. Unlike the other dialogs, the whole choice
	 * between DLDialogBuilder and CustomDialogFragment runs inside the posted Runnable. Each
	 * button or cancel writes its result for onWaitAreaRestoration.
	 */
	private void showAreaRestorationDialog() {
		setDialogResult(DialogResult.WAITING);

		final OnClickListener onYesClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogResult(DialogResult.YES);
			}
		};
		final OnClickListener onNoClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogResult(DialogResult.NO);
			}
		};
		final OnCancelListener onCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setDialogResult(DialogResult.CANCEL);
			}
		};
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (DLDialogBuilder.get().isEnable()) {
					DLDialogBuilder.get().showDialog("",
							"戦闘中断データがあります\n再開しますか？",
							"はい",
							"いいえ",
							new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener),
							true
					);
				} else {
					Runnable runnableYes = new Runnable() {
						@Override
						public void run() {
							setDialogResult(DialogResult.YES);
						}
					};
					Runnable runnableNo = new Runnable() {
						@Override
						public void run() {
							setDialogResult(DialogResult.NO);
						}
					};
					OnCancelListener onCancelListener = new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							setDialogResult(DialogResult.CANCEL);
						}
					};
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog(
							"",
							"戦闘中断データがあります\n再開しますか？",
							"はい",
							"いいえ",
							new CustomDialogListener(runnableYes, runnableNo, onCancelListener)
					);
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			}
		});
	}

	/**
	 * YES resumes the battle, and a pending support-request notification is dropped by clearing
	 * the GCM parameters. NO or CANCEL clears the restoration data and goes on to the
	 * support-request check.
	 */
	private void onWaitAreaRestoration() {
		// ダイアログの回答待ち
		DialogResult result = getDialogResult();
		switch (result) {
			case YES:
				if (PlatformFactory.get().isStartFromSupportRequestGCM()) {
					if (!PlatformFactory.get().getGcmParamExpansion_00().equals("")) {
						PlatformFactory.get().clearGCMParameters();
					}
				}
				jumpToNext();
				break;
			case NO:
			case CANCEL:
				LoginManager.get().clearAreaRestorationData();
				checkAndShowSupportRequest();
				break;
			default:
		}
	}

	/**
	 * 応援要請通知チェック後、次の画面に進める処理
	 */
	private void checkAndShowSupportRequest() {
		// The flag and the non-empty check come from PlatformFactory, while the key that is parsed
		// comes from GCMParameters.
		if (PlatformFactory.get().isStartFromSupportRequestGCM()
				&& !PlatformFactory.get().getGcmParamExpansion_00().equals("")) {
			String kvsKey = GCMParameters.get().getExpansion_00();
			if (!kvsKey.startsWith("SRQ")) {
				// 応援要請ではない
				jumpToNext();
			} else {
				// Expected form is "SRQ_<questId>,<a>,<b>…". For "SRQ_123,4,5", splitting on "_"
				// gives ["SRQ","123,4,5"] and splitting on "," gives three fields, so questId is
				// 123. A key with a second underscore fails the length check and skips the dialog.
				String[] splitData = kvsKey.split("_");
				if (splitData.length != 2) {
					// 応援要請の通知でない
					jumpToNext();
				} else {
					// Fewer than three comma fields skips the dialog. Long.parseLong throws
					// NumberFormatException when the first field is not an integer, and nothing
					// here catches it.
					String[] splitParam = splitData[1].split(",");
					if (splitParam.length < 3) {
						// 該当仕様でない
						jumpToNext();
					} else {
						// GCMで受け取ったparamExpansionの構造
						// SRQ_クエストID,...
						// クエストID取得
						long questId = Long.parseLong(splitParam[0]);
						// Only the first entry in the character list is compared with the
						// notification's character ID. An empty list counts as a mismatch.
						CharacterInfo characterInfo = null;
						if (!LoginManager.get().getCharacterInfoList().isEmpty()) {
							characterInfo = LoginManager.get().getCharacterInfoList().get(0);
						}
						// On a mismatch the GCM parameters are cleared before moving on. When the
						// quest is not found, the parameters are kept.
						if ((characterInfo != null
								&& GCMParameters.get().getCharacterId() != characterInfo.id)
								|| characterInfo == null) {
							// パラメータと選択しているキャラクタが不一致なのでスルー
							GCMParameters.get().clear();
							jumpToNext();
						} else {
							// パラメータと選択しているキャラクタが一致しているので、ダイアログを出す
							Quest quest = QuestFacade.get().findById(questId);
							if (quest == null) {
								jumpToNext();
							} else {
								// The message adds the quest name and its energy cost to the fixed
								// prompt. The answer is polled in WAIT_SUPPORT_REQUEST.
								String message = "応援要請を受けています。\n仲間を助けに行きますか？\n"
										+ quest.getName()
										+ "\n【気力】" + quest.getActive_cost() + "消費";
								setDialogResult(DialogResult.WAITING);
								showSupportRequestDialog(message);
								mode = Mode.WAIT_SUPPORT_REQUEST;
							}
						}
					}
				}
			}
		}
		else {
			// GCMからの応援要請で起動していない場合は次へ
			jumpToNext();
		}
	}

	/**
	 * Same two-way dialog pattern as showAreaRestorationDialog, with the given message. YES, NO
	 * and cancel each write their result for onWaitSupportRequest.
	 */
	private void showSupportRequestDialog(final String message) {
		setDialogResult(DialogResult.WAITING);

		final OnClickListener onYesClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogResult(DialogResult.YES);
			}
		};
		final OnClickListener onNoClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogResult(DialogResult.NO);
			}
		};
		final OnCancelListener onCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setDialogResult(DialogResult.CANCEL);
			}
		};
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (DLDialogBuilder.get().isEnable()) {
					DLDialogBuilder.get().showDialog("",
							message,
							"はい",
							"いいえ",
							new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener),
							true
					);
				} else {
					Runnable runnableYes = new Runnable() {
						@Override
						public void run() {
							setDialogResult(DialogResult.YES);
						}
					};
					Runnable runnableNo = new Runnable() {
						@Override
						public void run() {
							setDialogResult(DialogResult.NO);
						}
					};
					OnCancelListener onCancelListener = new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							setDialogResult(DialogResult.CANCEL);
						}
					};
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog(
							"",
							message,
							"はい",
							"いいえ",
							new CustomDialogListener(runnableYes, runnableNo, onCancelListener)
					);
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			}
		});
	}

	/**
	 * Either answer moves on. Only NO or CANCEL clears the GCM parameters, so a YES leaves them in
	 * place for the scenarios that follow.
	 */
	private void onWaitSupportRequest() {
		// ダイアログの回答待ち
		DialogResult result = getDialogResult();
		switch (result) {
			case YES:
				jumpToNext();
				break;
			case NO:
			case CANCEL:
				// ここでGCMのパラメータを削除する
				GCMParameters.get().clear();
				jumpToNext();
				break;
			default:
		}
	}

	/**
	 * Turns auto-login off and clears the saved account, code and character, then saves, so the
	 * next launch asks for the account again. Then it shows the handover yes/no dialog with the
	 * server's Japanese message.
	 */
	private void showSelectHandoverDialog(final LoginResult loginResult) {
		OptionsManager optionsManager = OptionsManager.get();
		OptionsData optionsData = optionsManager.getOptions();
		if (optionsData.getAutoLogin()) {
			optionsData.setAutoLogin(false);
			optionsData.setShowAutoLoginDialog(true);
			optionsData.setAutoLoginAccountCode(-1);
			optionsData.setAutoLoginAccount("");
			optionsData.setAutoLoginCharacterID(-1L);
			optionsManager.save();
		}

		setDialogResult(DialogResult.WAITING);

		if (DLDialogBuilder.get().isEnable()) {
			OnClickListener onYesClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDialogResult(DialogResult.YES);
				}
			};
			OnClickListener onNoClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDialogResult(DialogResult.NO);
				}
			};

			OnCancelListener onCancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setDialogResult(DialogResult.CANCEL);
				}
			};
			DLDialogBuilder.get().showDialog("引継ぎ確認",
					loginResult.getMessageJA(),
					"はい",
					"いいえ",
					new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener), false);
		} else {
			Runnable onYesClickListener = new Runnable() {
				@Override
				public void run() {
					setDialogResult(DialogResult.YES);
				}
			};
			Runnable onNoClickListener = new Runnable() {
				@Override
				public void run() {
					setDialogResult(DialogResult.NO);
				}
			};

			OnCancelListener onCancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setDialogResult(DialogResult.CANCEL);
				}
			};
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog("引継ぎ確認",
							loginResult.getMessageJA(),
							"はい",
							"いいえ",
							new CustomDialogListener(onYesClickListener, onNoClickListener, onCancelListener)
							);
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			});
		}
	}

	/**
	 * YES starts the handover request using the same account-code rules as login, but the UUID is
	 * always generated with the default type, whatever loginType is. NO or CANCEL asks to confirm
	 * starting fresh without a handover.
	 */
	private void onWaitSelectHandover() {
		// ダイアログの回答を待っている状態
		DialogResult result = getDialogResult();
		switch (result) {
			case YES:
				LapTimeLogger.get().start();

				VirtualManager.get().getDialogDisplayer().showProgressDialog("handover", "Connecting...", "通信中です。しばらくお待ちください。");
				String accountID = null;
				if (loginType == UUIDType.UUIDTypeFacebook) {
					accountID = PlatformFactory.get().getFacebookUtil().getUser().optString("id");
				}
				else if (loginType == UUIDType.UUIDTypeGooglePlus) {
					accountID = PlatformFactory.get().getPlusUtil().getUserID();
				}
				String uuid = DLUUID.get().uuid(UUIDType.UUIDTypeDefault, null);
				String user_specification_code;
				if (loginType == UUIDType.UUIDTypeFacebook
						|| loginType == UUIDType.UUIDTypeGooglePlus) {
					user_specification_code = accountID;
				} else {
					user_specification_code = uuid;
				}
				User.getLocalUser().setEmail(uuid);

				Crashlytics.setUserIdentifier(uuid);
				int account_code;
				if (loginType == UUIDType.UUIDTypeFacebook) {
					account_code = DLAccountType.FACEBOOK.getValue();
				}
				else if (loginType == UUIDType.UUIDTypeGooglePlus) {
					account_code = DLAccountType.GOOGLE_PLUS.getValue();
				}
				else {
					account_code = DLAccountType.ANDROID_UUID.getValue();
				}
				// A true return moves to WAIT_HANDOVER, which polls for the handover result; false
				// hides the progress dialog and returns to the title.
				boolean handoverStarted = LoginManager.get().handover(user_specification_code, account_code, uuid);
				if (handoverStarted) {
					mode = Mode.WAIT_HANDOVER;
				} else {
					VirtualManager.get().getDialogDisplayer().hideProgressDialog("handover");
					mode = Mode.WAIT_TOUCH;
				}
				break;
			case NO:
			case CANCEL:
				setDialogResult(DialogResult.WAITING);

				if (DLDialogBuilder.get().isEnable()) {
					OnClickListener onYesClickListener = new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setDialogResult(DialogResult.YES);
						}
					};
					OnClickListener onNoClickListener = new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setDialogResult(DialogResult.NO);
						}
					};

					OnCancelListener onCancelListener = new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							setDialogResult(DialogResult.CANCEL);
						}
					};
					DLDialogBuilder.get().showDialog( "引継ぎ確認",
							"引継ぎを行わず、新規にゲームを始めます。よろしいですか？",
							"はい",
							"いいえ",
							new DLDialogListener(onYesClickListener, onNoClickListener, onCancelListener), false);
				} else {
					Runnable onYesClickListener = new Runnable() {
						@Override
						public void run() {
							setDialogResult(DialogResult.YES);
						}
					};
					Runnable onNoClickListener = new Runnable() {
						@Override
						public void run() {
							setDialogResult(DialogResult.NO);
						}
					};

					OnCancelListener onCancelListener = new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							setDialogResult(DialogResult.CANCEL);
						}
					};
					DeathLand.getContext().getHandler().post(new Runnable() {
						@Override
						public void run() {
							CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialog("引継ぎ確認",
									"引継ぎを行わず、新規にゲームを始めます。よろしいですか？",
									"はい",
									"いいえ",
									new CustomDialogListener(onYesClickListener, onNoClickListener, onCancelListener)
									);
							dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
						}
					});
				}
				// Fresh-start confirmation is polled in WAIT_NO_HANDOVER, the same state used for
				// the OLD_TO_LOCAL and OVERWRITE codes.
				mode = Mode.WAIT_NO_HANDOVER;
				break;
		}
	}

	/**
	 * YES logs in again with the second login argument true, and a started request returns to
	 * WAIT_LOGIN. NO or CANCEL goes back to the handover choice when the last error was
	 * NEEDS_HANDOVER_PRIMARY, and otherwise to the title. The result is a loop: handover? no →
	 * fresh start? no → handover? again.
	 */
	private void onWaitNoHandover() {
		// ダイアログの回答を待っている状態
		DialogResult result = getDialogResult();
		switch (result) {
			case YES:
				VirtualManager.get().getDialogDisplayer().showProgressDialog("login", "Connecting...", "通信中です。しばらくお待ちください。");
				String accountID = null;
				if (loginType == UUIDType.UUIDTypeFacebook) {
					accountID = PlatformFactory.get().getFacebookUtil().getUser().optString("id");
				}
				else if (loginType == UUIDType.UUIDTypeGooglePlus) {
					accountID = PlatformFactory.get().getPlusUtil().getUserID();
				}
				String uuid = DLUUID.get().uuid(loginType, accountID);
				String user_specification_code;
				if (loginType == UUIDType.UUIDTypeFacebook
						|| loginType == UUIDType.UUIDTypeGooglePlus) {
					user_specification_code = accountID;
				} else {
					user_specification_code = uuid;
				}
				int account_code;
				if (loginType == UUIDType.UUIDTypeFacebook) {
					account_code = DLAccountType.FACEBOOK.getValue();
				}
				else if (loginType == UUIDType.UUIDTypeGooglePlus) {
					account_code = DLAccountType.GOOGLE_PLUS.getValue();
				}
				else {
					account_code = DLAccountType.ANDROID_UUID.getValue();
				}
				// Unlike onSelectAccount, this path does not set the local user's email or the
				// Crashlytics identifier.
				boolean loginStarted = LoginManager.get().login(autoLoginFlg, true, user_specification_code, account_code, uuid);
				if (loginStarted) {
					mode = Mode.WAIT_LOGIN;
				} else {
					VirtualManager.get().getDialogDisplayer().hideProgressDialog("login");
					mode = Mode.WAIT_TOUCH;
				}
				break;
			case NO:
			case CANCEL:
				if (LoginManager.get().getLoginResult().getErrorCode() == DLErrorCode.NEEDS_HANDOVER_PRIMARY) {
					showSelectHandoverDialog(LoginManager.get().getLoginResult());
					mode = Mode.WAIT_SELECT_HANDOVER;
				} else {
					mode = Mode.WAIT_TOUCH;
				}
				break;
		}
	}

	/**
	 * Polls until the handover result exists. Success shows an OK dialog whose YES is handled by
	 * WAIT_CHECK_HANDOVER_RESULT; any error code goes to ERROR. The handover progress dialog is
	 * hidden either way.
	 */
	private void onWaitHandover() {
		if (LoginManager.get().getHandoverConnectionResult() != null) {
			LoginResult loginResult = LoginManager.get().getLoginResult();
			if (!DLErrorCode.isError(loginResult.getErrorCode())) {

				LapTimeLogger.get().logLap("handover");

				setDialogResult(DialogResult.WAITING);
				final OnClickListener onYesClickListener = new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setDialogResult(DialogResult.YES);
					}
				};

				if (DLDialogBuilder.get().isEnable()) {
					DLDialogBuilder.get().showAlertDialogOK("引継ぎに成功しました。",
							new DLDialogListener(onYesClickListener), false);
				}
				else {
					DeathLand.getContext().getHandler().post(new Runnable() {
						@Override
						public void run() {
							final CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("",
									"引継ぎに成功しました。",
									"OK",
									new Runnable() {
										@Override
										public void run() {
											setDialogResult(DialogResult.YES);
										}
									}
							);
							dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
						}
					});
				}

				mode = Mode.WAIT_CHECK_HANDOVER_RESULT;
				// The suggestion flag is cleared in options but not saved in this method.
				OptionsManager.get().getOptions().setSuggestion(false);
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "getErrorCode()=" + loginResult.getErrorCode());
				}
				mode = Mode.ERROR;
			}
			VirtualManager.get().getDialogDisplayer().hideProgressDialog("handover");
		}

	}

	/**
	 * Waits for OK on the handover-success dialog, then restarts the lap timer and leaves the
	 * title flow.
	 */
	private void onWaitCheckHandoverResult() {
		DialogResult dialogResult = getDialogResult();
		switch (dialogResult) {
			case YES:
				LapTimeLogger.get().start();
				jumpToNext();
				break;
		}
	}

	/**
	 * Waits for OK on the already-handed-over notice; NO and CANCEL are never set by that OK-only
	 * dialog.
	 */
	private void onWaitCheckHandoverTime() {
		DialogResult dialogResult = getDialogResult();
		switch (dialogResult) {
			case YES:
				LapTimeLogger.get().start();
				jumpToNext();
				break;
		}
	}

	/**
	 * Chooses the login path. With auto-login on, quick login is the default, but a saved Google+
	 * or Facebook auto preference sets YES or NO before WAIT_SELECT_LOGIN, so that branch runs on
	 * the next frame without a dialog. It also zeroes the unread mail count.
	 */
	private void onWaitTermsResult() {
		boolean autoLogin = false;
		OptionsData optionsData = OptionsManager.get().getOptions();
		if (optionsData != null && optionsData.getAutoLogin()) {
			autoLogin = true;
		}

		if (autoLogin) {
			loginType = UUIDType.UUIDTypeDefault;
			mode = Mode.SELECTACCOUNT;

			if (OptionsManager.get().getOptions().getNewMails() != 0) {
				OptionsManager.get().getOptions().setNewMails(0);
				OptionsManager.get().save();
			}

			if (optionsData != null) {
				if (optionsData.getAutoSnsLoginPlus()) {
					setDialogResult(DialogResult.YES);
					mode = Mode.WAIT_SELECT_LOGIN;
				} else if (optionsData.getAutoSnsLogin()) {
					setDialogResult(DialogResult.NO);
					mode = Mode.WAIT_SELECT_LOGIN;
				}
			}
		} else {
			// Without auto-login, a three-button dialog maps Google+ to YES, Facebook to NO and
			// quick login to OTHER; cancelling returns to the title.
			mode = Mode.WAIT_SELECT_LOGIN;

			setDialogResult(DialogResult.WAITING);
			Runnable runnableLocal = new Runnable() {
				@Override
				public void run() {
					setDialogResult(DialogResult.YES);
				}
			};
			Runnable runnableFacebook = new Runnable() {
				@Override
				public void run() {
					setDialogResult(DialogResult.NO);
				}
			};
			Runnable runnableOther = new Runnable() {
				@Override
				public void run() {
					setDialogResult(DialogResult.OTHER);
				}
			};
			OnCancelListener onCancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mode = Mode.WAIT_TOUCH;
				}
			};

			CustomDialogFragment dialog = CustomDialogFragment.createAccountSelectDialog("",
					"Google+またはFacebookでログインすれば、複数の端末でゲームデータを共有できます。",
					"Google+ログイン",
					"Facebookログイン",
					"クイックログイン",
					new CustomDialogListener(runnableLocal, runnableFacebook, runnableOther, onCancelListener));
			// This dialog is shown directly on the calling thread rather than through a posted
			// Runnable.
			dialog.show(DeathLand.getContext().getFragmentManager(), "accountSelectDialog");
		}
	}

	/**
	 * Re-runs the whole entry chain from the terms check.
	 */
	public void notifyTermsAgree() {
		onEnterCore();
	}

	/**
	 * Resumes the entry chain after the notice page, at the first-download check.
	 */
	public void notifyServiceFinishCheck() {
		onEnterCore3();
	}

	/**
	 * 初回の年齢設定が済んでいれば規約結果待ちへ、済んでいなければ年齢設定画面を表示する
	 */
	public void startAgeSettingOrLogin () {
		// Once the first age setting is recorded, the flow goes straight to login. Otherwise the
		// age is reset to the -1 sentinel and the age web view opens, and waitSelectAge polls
		// until a value arrives. If the age UI is absent, the reset and web view are skipped but
		// the mode still changes.
		if (OptionsManager.get().getOptions().getSetFirstAgeSetting()) {
			mode = Mode.WAIT_TERMS_RESULT;
		}
		else {
			AgeSettingButtonUI ageSettingButtonUI = (AgeSettingButtonUI)OnTheSpotLoadUIManager.get().getUI("ageSettingButtonUI");
			if (ageSettingButtonUI != null) {
				LoginManager.get().setAge(-1);
				ageSettingButtonUI.showAgeSettingWebView(false, false);
			}
			mode = Mode.WAIT_SELECT_AGE;
		}
	}

	/**
	 * 年齢設定画面での値設定を待機する
	 */
	public void waitSelectAge () {
		// Any age other than -1 ends the wait. The first-setting flag is saved, so later launches
		// skip the age web view.
		if (LoginManager.get().getAge() != -1) {
			OptionsManager.get().getOptions().setSetFirstAgeSetting(true);
			OptionsManager.get().save();
			mode = Mode.WAIT_TERMS_RESULT;
		}
	}

	/**
	 * The console view is drawn once the movie is done. The wipe, debug info and GoldTree are
	 * drawn only after LOAD, matching what onUpdate updates.
	 */
	@Override
	protected void onDraw(long frameTimeNanos) {
		if (mountedSD) {
			if (isMovieDone()) {
				drawConsoleView();
			}
			if (mode != Mode.LOAD) {
				WipeManager.get().draw();
				// デバッグ表示
				BuildManager.get().drawDebugInfo();

				GoldTree.get().draw();
			}
		}
	}

	/**
	 * When the build does not target the release server, a file with the same name under the SD
	 * card's "debug/" folder overrides the asset. Example: "mrf/title_magatama.mp3" is first
	 * looked up at ROOT_PATH + "debug/title_magatama.mp3". The boolean passed to the loaders is
	 * false only for .mp3 paths.
	 */
	@Override
	protected ResourceLoader getMagatamaLoader(String assetsPath) {
		ResourceLoader loader;
		if (BuildManager.get().getPhpServerType() != BuildServerType.RELEASE_SERVER) {
			String newPath = SDCardUtil.ROOT_PATH + "debug/"
					+ (new File(assetsPath)).getName();
			loader = new SDCardFileLoader(newPath, !newPath.endsWith(".mp3"));
			if (SDCardUtil.fileExists(loader.getPath())) {
				return loader;
			}
		}
		loader = new AssetsFileLoader(assetsPath, !assetsPath.endsWith(".mp3")).toSDCardFileLoader();
		return loader;
	}

	/**
	 * RAW shaders are loaded by name alone from raw resources. Others are loaded as assets named
	 * name + "." + type, so a vertex name "v" with type "vsh" reads "v.vsh". A null shaderName
	 * picks the overload without a name.
	 */
	@Override
	protected String loadShaderFromFile(String vName, String vType,
			String fName, String fType, String shaderName,
			ShaderFileType shaderFileType) {

		if (shaderName == null) {
			return (shaderFileType == ShaderFileType.RAW) ?
					ShaderManager.get().loadShaderFromLoader(new RawFileLoader(vName), new RawFileLoader(fName)) :
					ShaderManager.get().loadShaderFromLoader(new AssetsFileLoader(vName + "." + vType, true),
							new AssetsFileLoader(fName + "." + fType, true));
		} else {
			return (shaderFileType == ShaderFileType.RAW) ?
					ShaderManager.get().loadShaderFromLoader(new RawFileLoader(vName), new RawFileLoader(fName), shaderName) :
					ShaderManager.get().loadShaderFromLoader(new AssetsFileLoader(vName + "." + vType, true),
							new AssetsFileLoader(fName + "." + fType, true), shaderName);
		}
	}

	/**
	 * Leaves the title flow. With no age set (-1), the wipe starts at once. Otherwise a background
	 * thread sends the age first, and the wipe is posted only if the age UI exists and
	 * sendMyServer returns true; otherwise mode stays in WAIT_SET_AGE, which onUpdate does not
	 * poll.
	 */
	protected void jumpToNext()
	{
		mode = Mode.WAIT_SET_AGE;
			if (LoginManager.get().getAge() == -1) {
				setWipe();
			}
			else {
				new Thread(new Runnable() {
					public void run() {
						// myServerに年齢を通知中。通信が終わるまで待つ
						AgeSettingButtonUI ageSettingButtonUI = (AgeSettingButtonUI)OnTheSpotLoadUIManager.get().getUI("ageSettingButtonUI");
						if (ageSettingButtonUI != null && ageSettingButtonUI.sendMyServer(LoginManager.get().getAge())) {

							// 通信完了したらセットアップ続行
							DeathLand.getContext().getHandler().post(new Runnable() {
								@Override
								public void run() {
									setWipe();
								}
							});
						}
					}
				}).start();

			}
	}

	/**
	 * Starts the wipe and slides out the four title buttons that onLoad brought in. When the wipe
	 * has covered the screen, the listener replaces this scenario.
	 */
	private void setWipe() {
		mode = Mode.WAIT_WIPE;
		// Test builds go to the UI test scenario in launch-UI mode and to the SD-loading scenario
		// otherwise. Normal builds go to InitializationScenario.
		WipeManager.get().start(new WipeInListener() {
			@Override
			public void onWipeIn() {

				if (OpenGLView.getView().isTest()) {
					if(OpenGLView.getView().isLaunchUI()) {
						ScenarioManager.get().jumpTo(new UITestInitScenario());
					}
					else {
						ScenarioManager.get().jumpTo(new UILoadFromSDScenario());
					}
				}
				else {
					ScenarioManager.get().jumpTo(new InitializationScenario());
				}
			}
		}, null, true);
		SdCardDeleteButtonUI sdCardDeleteButtonUI = (SdCardDeleteButtonUI)OnTheSpotLoadUIManager.get().getUI("sdCardDeleteButtonUI");
		if (sdCardDeleteButtonUI != null) {
			sdCardDeleteButtonUI.getOut();
		}
		OtherOptionButtonUI otherOptionButtonUI = (OtherOptionButtonUI)OnTheSpotLoadUIManager.get().getUI("otherOptionButtonUI");
		if (otherOptionButtonUI != null) {
			otherOptionButtonUI.getOut();
		}
		PlayOpeningMovieButtonUI playOpeningMovieButtonUI = (PlayOpeningMovieButtonUI)OnTheSpotLoadUIManager.get().getUI("playOpeningMovieButtonUI");
		if (playOpeningMovieButtonUI != null) {
			playOpeningMovieButtonUI.getOut();
		}
		AgeSettingButtonUI ageSettingButtonUI = (AgeSettingButtonUI)OnTheSpotLoadUIManager.get().getUI("ageSettingButtonUI");
		if (ageSettingButtonUI != null) {
			ageSettingButtonUI.getOut();
		}
	}

	/**
	 * Copies the files the title screen needs to the SD card before the loaders read their SD
	 * copies, for example the BGM played in onLoad.
	 */
	@Override
	protected void copyAssetsToSDCardCore() {
		final String[] copyList = {
				// タイトルスプラッシュ関連
				"texture/splash/splash00.mp3",
				"texture/splash/interface_loading_bar.mp3",
				"sound/BGM_Dungeon17.ogg",
				"model/splash/ob_nanc_0026.mp3",
				"model/splash/ob_nanc_0027.mp3",
				"texture/splash/ob_nanc_0026.mp3",
				"texture/splash/ob_nanc_0027_A.mp3",
				"mrf/title_magatama.mp3",
				"animation/bbm/ob_nanc_0027.mp3",
				"animation/bbm/ob_nanc_0029.mp3",
		};
		for (String copyFile : copyList) {
			copyAssetToSDCard(copyFile);
		}
	}

	/**
	 * Copies one bundled asset to its SD-card path and skips files that already exist there.
	 * Sound, movie and ctg files are copied as-is through SafeFileOutputStream; every other path
	 * is read raw and written through FastCipherOutputStream with the asset's size.
	 */
	private void copyAssetToSDCard(String relativePath) {
		AssetsFileLoader aLoader = new AssetsFileLoader(relativePath, true);
		File file = new File(aLoader.toSDCardFileLoader().getPath());
		if (SDCardUtil.fileExists(file)) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "already saved file: " + file.getPath());
			}
		} else {
			// Anything left at the target path is removed and the parent folders are created
			// before writing.
			SDCardUtil.deleteRecursive(file);
			SDCardUtil.createDirectory(file.getParentFile());
			InputStream input = null;
			SafeFileOutputStream output = null;
			try {
				int len;
				if (relativePath.startsWith("sound")
						|| relativePath.startsWith("movie")
						|| relativePath.startsWith("ctg")) {
					input = aLoader.openInputStream();
					output = new SafeFileOutputStream(file);
				} else {
					input = aLoader.openInputStreamRaw();
					output = new FastCipherOutputStream(file, aLoader.getSize());
				}
				// read returns -1 at end of stream, and the > 0 test also stops on a 0-byte read.
				while ((len = input.read(copyAssetBuff)) > 0) {
					output.write(copyAssetBuff, 0, len);
				}
				output.flush();
				output.close();
				input.close();
				// copyFromTmp runs only after both streams have closed without error. The fields
				// are then set to null so the finally block does not close them again.
				output.copyFromTmp();
				// 正常に閉じたストリームは再度閉じない
				output = null;
				input = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("failed to copy assets files to SD card: " + file.getPath(), e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("failed to copy assets files to SD card" + file.getPath(), e);
			} finally {
				// Cleanup after a failure. Errors while closing are only logged, so they cannot
				// hide the exception already being thrown.
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void loadPartsFilterTable() {
		// Reads the whole CSV asset into memory and passes the bytes to the native-side filter
		// table loader.
		final AssetsFileLoader data = new AssetsFileLoader("csv/parts_filter_table.csv");
		GL20Wrap.loadPartsFilterTable(data.getByteData());
	}

	@Override
	protected void loadRenderPriorityList() {
		// Same pattern: the render priority text asset is read whole and passed to GL20Wrap.
		final AssetsFileLoader data = new AssetsFileLoader("settings/deathland_render_priority.txt");
		GL20Wrap.loadRenderPriorityList(data.getByteData());
	}

	@Override
	protected void loadLastPosition() {
		LastPositionDataManager.get().load();
	}

	@Override
	protected void onLoadFontFinished() {
	}
}
