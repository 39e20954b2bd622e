/*
 * Shows a web page in an Android Dialog over the GL scene, or preloads one in the background.
 * createDialog inflates the orientation's layout, configures its WebView via settingWebView and
 * builds the dialog. show either only loads a page (cacheOnly while hidden) or marks itself
 * showing, may fade in a blur, then on the Handler creates or reuses the dialog. hideDialog undoes
 * this in timed steps, and setDefaultPage starts a preload that reloadAccessPage repeats every ten
 * minutes. webView, dialog, extraHeaders, accessPageURL and the synchronized showing flag are
 * shared across these paths, and most view work is posted to the constructor's Handler.
 */
package com.veldevo.deathland.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.fullscreen.XYBlur;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFX;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.resource.RFileManager;

import java.util.HashMap;

public class DialogWebView {

	/** クラスTAG */
	private final String CLASS_TAG = DialogWebView.class.getSimpleName();
	private Context context;
	private Handler handler;
	private Dialog dialog;
	private WebView webView;
	private View view;
	/** 戻るボタン */
	private Button backButton;
	/**
	 * HTTP auth values handed to the WebView each time settingWebView runs, so a change through
	 * setBasicAuth or clearBasicAuth only takes effect on the next configuration.
	 */
	private String host = "";
	private String realm = "";
	private String userName = "";
	private String password = "";
	/**
	 * Replaced by a new client on every settingWebView call; the page-load queries at the end of
	 * the class read whichever client was created last.
	 */
	private DLWebViewClient webViewClient = null;
	/** キー押下判定 */
	private boolean backKeyEnableFlag;
	/** webViewをコールした画面種類 */
	private DialogWebViewCalledByType calledByType = DialogWebViewCalledByType.None;
	private boolean widthFillParent;
	/**
	 * True when hideDialog must fade the blur out: set from forcedBlurFadeOut or when show started
	 * the blur itself, and cleared again after hiding.
	 */
	private boolean blurred = false;
	/** WebViewが表示中か判定 */
	private boolean showing = false;
	/**
	 * Preloaded page; while it is non-null and not about:blank, show displays the already loaded
	 * page instead of the given url, and hideDialog reloads it.
	 */
	private String accessPageURL = null;
	/**
	 * DialogWebViewKeyResult
	 */
	private DialogWebViewKeyResult dlgKeyResultListener;
	/** Extra headers */
	private HashMap<String, String> extraHeaders;

	/** 一定時間毎に先読み{@link #accessPageURL}を開き直す */
	private Runnable runnableReloadAccessPage = new Runnable() {

		@Override
		public void run() {
			// reloadAccessPage schedules this same Runnable again, so once started the reload
			// repeats until cancelReloadPage removes it or the transaction id comes back empty.
			reloadAccessPage();
		}

	};

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param handler
	 */
	public DialogWebView(Context context, Handler handler) {

		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "call DialogWebView");
		}

		this.context = context;
		this.handler = handler;
		// Both headers read "unknown" until setExtraHeaders supplies real values.
		this.extraHeaders = new HashMap<String, String>();
		this.extraHeaders.put("X-Deathland-Version", "unknown");
		this.extraHeaders.put("X-Deathland-Character-Id", "unknown");
	}

	/**
	 * WebViewが表示中か判定<BR>
	 *
	 * @return true - 表示中<BR>
	 *         false - 表示していない<BR>
	 */
	public synchronized boolean isShowing() {
		// Synchronized because show sets the flag on the calling thread while hideDialog's delayed
		// Runnable clears it on the Handler's thread.
		return showing;
	}

	/**
	 * WebViewの表示・非表示を設定
	 *
	 * @param flag WebViewの表示・非表示<BR>
	 */
	public synchronized void setShowing(boolean flag) {
		this.showing = flag;
	}

	/**
	 * WebViewのヘッダにextendHeadersを追加
	 *
	 * @param version
	 * @param characterId
	 */
	public void setExtraHeaders(String version, String characterId) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "call setExtraHeaders/version=" + version
					+ "/characterId=" + characterId);
		}

		// Builds a fresh map, so any other entry, such as the transaction id header added by
		// reloadAccessPage, is dropped until the next reload adds it back.
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("X-Deathland-Version", version);
		extraHeaders.put("X-Deathland-Character-Id", characterId);

		this.setExtraHeaders(extraHeaders);
	}

	/**
	 * WebViewのヘッダにextendHeadersを設定
	 *
	 * @param extraHeaders
	 */
	public void setExtraHeaders(HashMap<String, String> extraHeaders) {
		// Stored by reference; null is allowed, and every load then falls back to loadUrl without
		// headers.
		this.extraHeaders = extraHeaders;
	}

	/**
	 * ダイアログを作成<BR>
	 * {@link DialogWebView#createDialog(String, boolean, boolean, boolean)}をコールして<BR>
	 *
	 * @param defaultURL
	 * @param visibleBackKey
	 * @param showCloseButton
	 */
	public void createDialog(String defaultURL, boolean visibleBackKey,
			boolean showCloseButton) {
		// Passes true, which settingWebView receives as disableDraw2D for the new client.
		this.createDialog(defaultURL, visibleBackKey, showCloseButton, true);
	}

	/**
	 * ダイアログを作成<BR>
	 * <BR>
	 * @param defaultURL
	 * @param visibleBackKey
	 * @param showCloseButton
	 * @param enable2DFlag
	 */
	public void createDialog(String defaultURL, boolean visibleBackKey,
			boolean showCloseButton, boolean enable2DFlag) {

		LayoutInflater factory = LayoutInflater.from(context);

		// The layout is picked from the orientation at the moment the dialog is built.
		if (ScreenOrientationManager.get().isLandscape()) {
			view = factory.inflate(RFileManager.get().getID(
					"R.layout.dialog_webview"), null);
		}
		else {
			view = factory.inflate(RFileManager.get().getID(
					"R.layout.dialog_webview_portrait"), null);
		}

		// Tears down the previous WebView before the field is pointed at the one in the new
		// layout; destroy is only called on API level 18 or lower.
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			if (Build.VERSION.SDK_INT <= 18) {
				webView.destroy();
			}
			webView = null;
		}
		webView = (WebView) view
				.findViewById(RFileManager.get().getID("R.id.webView"));
		backButton = (Button) view.findViewById(RFileManager.get().getID(
				"R.id.close_button1"));
		backButton.setOnClickListener(new View.OnClickListener() {
			// 閉じるボタン
			@Override
			public void onClick(View v) {
				// The button only acts when the last show enabled the back key; the listener is
				// told first, then the dialog hides.
				if (backKeyEnableFlag) {
					if (dlgKeyResultListener != null) {
						dlgKeyResultListener.onBackKeyClicked();
					}
					hideDialog();
				}
			}

		});

		// 戻るボタン表示・非表示セット
		backButton.setVisibility((visibleBackKey && showCloseButton) ? View.VISIBLE
				: View.INVISIBLE);

		// The returned params are FILL_PARENT in both directions and later size the dialog window.
		ViewGroup.LayoutParams layoutparams = settingWebView(webView,
				enable2DFlag, true);

		if (extraHeaders != null) {
			webView.loadUrl(defaultURL, extraHeaders);
		}
		else {
			webView.loadUrl(defaultURL);
		}

		// The window flags and title feature are set before setContentView, since Android requires
		// requestWindowFeature to precede adding content.
		dialog = new Dialog(context);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Transparent window and a transparent WebView background together let the scene behind
		// show through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.setContentView(view);
		dialog.getWindow().setLayout(layoutparams.width, layoutparams.height);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			/**
			 * ハードキー押下時のイベントハンドラ<BR>
			 */
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the key: search is always swallowed, while back acts and
				// is consumed only on ACTION_UP, so ACTION_DOWN returns false and one press closes
				// once.
				boolean result = false;

				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
					result = true;
					break;
				case KeyEvent.KEYCODE_BACK:
					if (event.getAction() == KeyEvent.ACTION_UP) {

						if (backKeyEnableFlag) {
							if (dlgKeyResultListener != null) {
								dlgKeyResultListener.onBackKeyClicked();
							}
							hideDialog();
						}

						result = true;
					}
					break;
				default:
					break;
				}

				return result;
			}
		});

		// フォーカスアウトしないウィンドウとして使用する
		dialog.setCancelable(false);

	}

	/**
	 * WebViewを開いて表示（webViewの状態を元に回復）<BR>
	 *
	 * @param url
	 * @param fullScreenFX
	 * @param calledByType
	 */
	public void show(String url, boolean fullScreenFX,
			DialogWebViewCalledByType calledByType) {
		// Defaults: not cache-only, back key enabled, no listener, no forced blur fade-out, close
		// button and back key both visible.
		this.show(url, fullScreenFX, calledByType, false, true, null, false,
				true, true);
	}

	/**
	 * WebViewを事前読み込
	 *
	 * @param url
	 * @param fullScreenFX
	 * @param calledByType
	 * @param cacheOnly
	 * @param showCloseButton
	 */
	public void show(String url, boolean fullScreenFX,
			DialogWebViewCalledByType calledByType, boolean cacheOnly,
			boolean showCloseButton) {
		// The caller's showCloseButton lands in the visibleBackKey slot; because the button shows
		// only when both are true, the result is the same.
		this.show(url, fullScreenFX, calledByType, cacheOnly, true, null, false,
				true, showCloseButton);
	}

	/**
	 * WebViewを事前読み込
	 *
	 * @param url
	 * @param fullScreenFX
	 * @param calledByType
	 * @param cacheOnly
	 * @param forcedBlurFadeOut
	 * @param showCloseButton
	 */
	public void show(String url, boolean fullScreenFX,
			DialogWebViewCalledByType calledByType, boolean cacheOnly,
			boolean forcedBlurFadeOut, boolean showCloseButton) {
		this.show(url, fullScreenFX, calledByType, cacheOnly, true, null,
				forcedBlurFadeOut, true, showCloseButton);
	}

	/**
	 * WebViewを開いて表示（webViewの状態を元に回復）<BR>
	 *
	 * @param url
	 * @param fullScreenFX
	 * @param calledByType
	 * @param cacheOnly
	 * @param enableBackKey
	 * @param keyResultListener
	 * @param forcedBlurFadeOut
	 * @param showCloseButton
	 * @param visibleBackKey
	 */
	public void show(String url, boolean fullScreenFX,
			DialogWebViewCalledByType calledByType, boolean cacheOnly,
			boolean enableBackKey,
			DialogWebViewKeyResult keyResultListener,
			boolean forcedBlurFadeOut, boolean showCloseButton,
			boolean visibleBackKey) {

		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "show/url: " + url + " fullScreenFX: "
					+ fullScreenFX + " calledByType: " + calledByType);
		}

		// Preloading applies only while hidden; if the dialog is already showing, cacheOnly is
		// ignored and the full show path runs.
		if (this.isShowing() == false && cacheOnly) {

			if (LogUtil.isEnable()) {
				LogUtil.logw(CLASS_TAG, "cacheOnly: " + cacheOnly);
			}

			onlyLoadPage(url);
		}
		else {
			this.calledByType = calledByType;

			// blurred starts as forcedBlurFadeOut; with fullScreenFX and no active XYBlur the blur
			// fades in and blurred becomes true, while an already active blur leaves blurred as
			// given.
			this.blurred = forcedBlurFadeOut;

			// WebViewを表示中に設定
			this.setShowing(true);
			// 戻るボタン押下フラグ設定
			backKeyEnableFlag = enableBackKey;
			// キーイベントリスナー設定
			dlgKeyResultListener = keyResultListener;

			// Fullscreen時のブラー設定
			if (fullScreenFX) {
				// 3Dシーンにブラーをかける
				FullScreenFX effect = new XYBlur();

				// 3Dシーンにブラー効果がかかっていない場合
				if (!(FullScreenFXManager.get().effectIsActive(effect))) {
					// フェードイン
					UIBlurHelper.get().fadeIn(null);
					// 強制ブラー
					this.blurred = true;

					if (LogUtil.isEnable()) {
						LogUtil.logi(this.getClass().getSimpleName(),
								"3D blurred when showing webview");
					}
				}
			}

			final String tmpUrl = url;

			// Dialog work is posted, so show returns with showing already true before the dialog
			// is visible; calledByType is set first so settingWebView builds JsObj with it.
			handler.post(new Runnable() {
				public void run() {
					try {

						// The first call builds the dialog around the given url; later calls reuse
						// the existing dialog and WebView.
						if (dialog == null) {
							createDialog(tmpUrl, visibleBackKey,
									showCloseButton);
							// The same window flag value is set before show and cleared after,
							// with the activity's system UI visibility copied onto the dialog's
							// decor view in between.
							dialog.getWindow().setFlags(8, 8);
							dialog.show();
							dialog.getWindow().getDecorView()
									.setSystemUiVisibility(
											DeathLand.getContext().getWindow()
													.getDecorView()
													.getSystemUiVisibility());
							dialog.getWindow().clearFlags(8);
						}
						else {
							// 戻るボタン表示・非表示セット
							backButton
									.setVisibility((visibleBackKey && showCloseButton) ? View.VISIBLE
											: View.INVISIBLE);

							// With a preloaded page the url argument is ignored: the periodic
							// reload stops and 2D drawing is turned off; otherwise the WebView is
							// reconfigured and loads the url.
							if (accessPageURL != null
									&& !accessPageURL.equals("about:blank")) {
								cancelReloadPage();
								// 2D非更新
								SpriteBatch.get().setEnableDraw2D(false);
							}
							else {
								settingWebView(webView, true, true);
								if (extraHeaders != null) {
									webView.loadUrl(tmpUrl, extraHeaders);
								}
								else {
									webView.loadUrl(tmpUrl);
								}
							}

							dialog.getWindow().setFlags(8, 8);
							dialog.show();
							dialog.getWindow().getDecorView()
									.setSystemUiVisibility(
											DeathLand.getContext().getWindow()
													.getDecorView()
													.getSystemUiVisibility());
							dialog.getWindow().clearFlags(8);

							// Viewの展開アニメーション
							ScaleAnimation scale = new ScaleAnimation(0.0f,
									1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
									0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							// The view grows from scale 0 to 1 about its centre over 250 ms,
							// starting 200 ms after the dialog is shown.
							scale.setDuration(250);
							scale.setStartOffset(200);
							view.startAnimation(scale);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * WebViewの設定<BR>
	 *
	 * @param wv
	 * @param disableDraw2D
	 * @param getResponseHeader
	 * @return LayoutParams
	 */
	private ViewGroup.LayoutParams settingWebView(WebView wv,
			boolean disableDraw2D, boolean getResponseHeader) {

		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		WebSettings wbsetting = wv.getSettings();
		wbsetting.setAppCacheEnabled(true);
		// A cached copy is served whenever one exists, whatever its age; hideDialog empties that
		// cache through clearCache.
		wbsetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wbsetting.setBuiltInZoomControls(true);

		// Javascriptを有効化
		wbsetting.setJavaScriptEnabled(true);

		// Page scripts reach JsObj under the name "JsObj"; it carries the calledByType current at
		// configuration time.
		wv.addJavascriptInterface(new JsObj(handler, calledByType), "JsObj");

		wbsetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// スクロールバーを表示
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		wv.setVerticalScrollbarOverlay(true);

		wv.setHttpAuthUsernamePassword(host, realm, userName, password);

		// The client captures the current extraHeaders reference and both flags, so later header
		// changes reach it only after the next settingWebView.
		webViewClient = new DLWebViewClient(context, extraHeaders,
				disableDraw2D, getResponseHeader);
		wv.setWebViewClient(webViewClient);

		// 背景透過
		wv.setBackgroundColor(Color.TRANSPARENT);

		return layoutparams;
	}

	/**
	 * cacheOnly = true対応（webViewを開かずにロード）
	 *
	 * @param tmpUrl
	 */
	private void onlyLoadPage(final String tmpUrl) {
		// Runs on the Handler: stops any current load, creates a WebView not attached to a dialog
		// if none exists, configures it without disabling 2D and loads the page; a failure stops
		// loading again.
		handler.post(new Runnable() {
			public void run() {
				clean();
				try {
					if (webView == null) {
						webView = new WebView(context);
					}
					settingWebView(webView, false, false);
					if (extraHeaders != null) {
						webView.loadUrl(tmpUrl, extraHeaders);
					}
					else {
						webView.loadUrl(tmpUrl);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					clean();
				}
			}
		});
	}

	/**
	 * webviewをクリア<BR>
	 */
	private void clean() {
		// webviewをクリア
		cleanWebView();
	}

	/**
	 * ダイアログのクリア<BR>
	 */
	private void cleanDialog() {
		// Dismisses and drops the dialog, then re-enables 2D drawing unless
		// isFacebookProcessDuring reports true.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;

			// FB処理中でない場合のみ設定
			if (PlatformFactory.get().getFacebookUtil()
					.isFacebookProcessDuring() == false) {
				SpriteBatch.get().setEnableDraw2D(true);
			}
		}
	}

	/**
	 * WebViewのクリア<BR>
	 */
	private void cleanWebView() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "call cleanWebView");
		}

		// Only stops loading; the WebView itself is kept for reuse.
		if (webView != null) {
			try {
				webView.stopLoading();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				if (LogUtil.isEnable()) {
					LogUtil.loge(CLASS_TAG, "error: cleanWebView");
				}
			}
		}

		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "end call cleanWebView");
		}
	}

	/**
	 * WebViewを閉じる
	 */
	public void hideDialog() {
		// Passes true, so a blur this dialog forced is faded out.
		this.hideDialog(true);
	}

	/**
	 * WebViewを閉じる
	 *
	 * @param keepBlur 強制ブラー時にブラーをフェードアウトするか
	 */
	public void hideDialog(final boolean keepBlur) {
		// Does nothing when not showing; the close runs as an animation now, cleanup after 150 ms,
		// and the hide after a further 300 ms.
		if (this.isShowing()) {

			handler.post(new Runnable() {
				/**
				 * インバースアニメーション
				 */
				public void run() {
					// 展開と逆向きのアニメーション
					ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f,
							1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scale.setDuration(250);
					// setFillAfter keeps the view at scale 0 until the dialog is hidden, so it
					// does not flash back to full size.
					scale.setFillAfter(true);
					view.startAnimation(scale);
				}
			});

			if (LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(),
						"hideDialog by Handler");
			}

			// 一定時間待ってからVisible=falseへ
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// At 150 ms the cache is cleared and the page blanked; at 450 ms the dialog
					// hides, 2D returns, the blur may fade and showing and calledByType reset.
					clearCache(context);

					int WAIT_TIME = 300;

					// A preload page is blanked and fetched again, which also restarts the
					// ten-minute cycle that show cancelled.
					if (accessPageURL != null
							&& !accessPageURL.equals("about:blank")) {
						webView.loadUrl("about:blank");
						// 再取得
						reloadAccessPage();

					}
					else if (webView != null) {
						// 読み込み中Stop
						webView.stopLoading();
						webView.loadUrl("about:blank");
					}
					
					handler.postDelayed(new Runnable() {
						public void run() {
							// hide keeps the Dialog for the next show; the 2D switch is posted to
							// the GL update task's handler.
							if (dialog != null) {
								dialog.hide();
								OpenGLView.getUpdateTask().getHandler()
										.postRunnable(new Runnable() {
											public void run() {
												// FB処理中でない場合のみ設定
												if (PlatformFactory.get()
														.getFacebookUtil()
														.isFacebookProcessDuring() == false) {

													// 2D描画有効化
													SpriteBatch.get()
															.setEnableDraw2D(
																	true);
												}
											}
										});
							}

							// ブラーが強制ブラーか
							if (blurred) {
								// keepBlur false leaves the blur on, yet blurred is still cleared,
								// so a later hide will not fade it.
								if (keepBlur) {
									OpenGLView.getUpdateTask().getHandler()
											.postRunnable(new Runnable() {
												public void run() {
													UIBlurHelper.get()
															.fadeOut(null);
												}
											});
								}
								// 強制ブラー消し
								blurred = false;
							}

							// WebViewを非表示にする
							setShowing(false);
							// 何のためのWebViewであるかフラグをOFF状態へ戻す
							calledByType = DialogWebViewCalledByType.None;

						}
					}, WAIT_TIME);
				}
			}, 150);
		}
	}

	/**
	 * BASIC認証クリア
	 * 
	 * @param host
	 * @param realm
	 */
	public void clearBasicAuth(String host, String realm) {

		// Keeps host and realm but blanks both credentials for the next settingWebView.
		this.host = host;
		this.realm = realm;
		userName = "";
		password = "";

	}

	/**
	 * BASIC認証設定
	 * 
	 * @param host
	 * @param realm
	 * @param uname
	 * @param pass
	 */
	public void setBasicAuth(String host, String realm, String uname,
			String pass) {

		this.host = host;
		this.realm = realm;
		userName = uname;
		password = pass;

	}

	/**
	 * WebViewのwidth設定<BR>
	 * 
	 * @param flg
	 */
	public void setWidthFillParent(boolean flg) {
		widthFillParent = flg;
	}

	/**
	 * WebViewのキャッシュクリア<BR>
	 * 
	 * @param context
	 */
	public void clearCache(Context context) {

		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "call clearCache");
		}

		try {
			// Without a WebView nothing happens; any exception is only printed.
			if (webView != null) {
				webView.clearCache(true);
				webView.clearFormData();
				webView.clearHistory();
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 戻る（クローズ）ボタンの表示・非表示設定<BR>
	 * 
	 * @param hidden true - 表示<BR>
	 */
	public void setVisibleCloseButton(final boolean hidden) {
		// Posted to the Handler; true shows the button, and nothing happens before createDialog
		// has set backButton.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (backButton != null) {
					backButton.setVisibility((hidden) ? View.VISIBLE
							: View.INVISIBLE);
				}
			}

		});
	}

	/**
	 * 最初に開くURL<BR>
	 * 
	 * @param url
	 */
	public void setDefaultPage(String url) {
		// Cancelling first keeps only one reload pending; a null or about:blank url ends the
		// cycle, because reloadAccessPage then does nothing.
		this.accessPageURL = url;

		// リロード停止
		cancelReloadPage();
		// 再取得
		reloadAccessPage();
	}

	/**
	 * リロード停止
	 */
	private void cancelReloadPage() {
		handler.removeCallbacks(runnableReloadAccessPage);
	}

	/**
	 * 先読みページ{@link #accessPageURL}を再取得し、次回のリロードを予約
	 */
	private void reloadAccessPage() {

		// Fetches the transaction id on a new thread; an empty id loads nothing and schedules no
		// further reload, so the cycle stops.
		if (accessPageURL != null && !accessPageURL.equals("about:blank")) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					final String transactionId = DeathLand.getContext()
							.getTransactionId();

					if (!transactionId.equals("")) {
						handler.post(new Runnable() {
							public void run() {
								// Copies the current headers and adds the transaction id; as the
								// stored map already holds that key, each reload overwrites it
								// rather than adding one.
								HashMap<String, String> extraHeaders = new HashMap<String, String>();
								if (DialogWebView.this.extraHeaders != null) {
									extraHeaders.putAll(DialogWebView.this.extraHeaders);
								}
								extraHeaders.put("X-DEATHLAND-TRANSACTION_ID",
										transactionId);
								setExtraHeaders(extraHeaders);

								if (webView != null) {
									webView.stopLoading();
									settingWebView(webView, false, false);
									webView.loadUrl(accessPageURL,
											DialogWebView.this.extraHeaders);
								}
							}
						});

						// リロード処理
						handler.postDelayed(runnableReloadAccessPage,
								60 * 1000 * 10); // 10分
					}
				}
			}).start();
		}
	}

	/**
	 * ページ読み込みフラグ初期化<BR>
	 */
	public void clearPageLoadFinished() {
		if (this.webViewClient != null) {
			this.webViewClient.clearPageLoad();
		}
	}

	/**
	 * ページの読み込み完了たかを判定<BR>
	 * 
	 * @return true - 読み込み完了<BR>
	 *         false - 読み込み不完全<BR>
	 */
	public boolean isPageLoadFinished() {
		// Reports false until a client has been created by settingWebView.
		boolean retValue = false;

		if (this.webViewClient != null) {
			retValue = this.webViewClient.isPageLoadFinish();
		}

		return retValue;
	}
}
