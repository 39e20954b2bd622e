/*
 * Runs in-app coin purchases through IabHelper and registers each purchase with the game server
 * before consuming it. create builds the helper, and when setup succeeds it queries the inventory
 * with no SKU so that purchases left unconsumed are recovered. launchPurchaseFlow stores a SKU and
 * queries again; the shared inventory listener either recovers owned purchases after a dialog or,
 * if none are owned, launches the purchase flow. sendMyServer fills point and delta, which
 * updateUI and notifySuccess read afterwards. The activity must forward its results to
 * handleActivityResult for a launched flow to finish.
 */
package com.veldevo.deathland.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.login.ResumeChecker;
import com.veldevo.deathland.scenario.ScenarioUtil;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillingManager {
	private final String CLASS_TAG = BillingManager.class.getSimpleName();

	/**
	 * Eager singleton; launchPurchaseFlow and handleActivityResult only log and return until
	 * create has run.
	 */
	private static final BillingManager self = new BillingManager();
	public static BillingManager get() {return self;}
	private BillingManager() {}

	/**
	 * Japanese notice shown when owned purchases are found, telling the user that an earlier
	 * purchase did not finish and will be checked.
	 */
	private static final String DIALOG_MESSAGE = "前回行った課金処理が正常に\n終了しませんでした。\nGoogle Playに接続して\n\n確認手続きを行います。";

	private IabHelper iabHelper;
	private Activity activity;
	private long userMasterId;
	private boolean debugFlg;
	/**
	 * querySku holds the SKU waiting to be bought; null or empty makes the inventory listener skip
	 * launching a purchase.
	 */
	private String host,userName,password,querySku;
	private String result,logId;
	private String returnUrl;
	/**
	 * point is the coin balance and delta the coins added, both from the last successful server
	 * reply.
	 */
	private long point,delta;
    private long err_code;
	private boolean created = false;
	/**
	 * Set when any recovered purchase fails to register, which blocks consuming the whole batch.
	 */
	private boolean sendErorr;

	/**
	 * created becomes true once startSetup returns, but setup itself finishes later in its
	 * listener.
	 */
	public void create(Activity activity,String host,String userName,String password,long userMasterId,boolean debugFlg) {
		logI("create");

		this.host = host;
		this.userName = userName;
		this.password = password;
		this.userMasterId = userMasterId;
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnha6O+1fWf4Z/lr9DiZYEtXAK9j6TcW9+RMdPrZjRo4l7aRbnUqxaU6jUwCRD+5HxZWe0lu2MCcOeVnSAyM6HdPBi5xjnBx9rScR+MFXxcXdJ0kUG/rEaB0EdYL22XfLmktE+pEmoBvvHj3MM6VAoQoVIe3KxhTHdiUc291KQPxEDyfzYQTyPmaoIEtmICazXeu88op7IlhIWdirIacdPsl4DdSoZBgWn7NnDgGF7L03l2Oh3IS1GkiK0gUFh8mPxFlEHEIqrrn7BFzIB0tctrHKQ0ug+/5tT9MFbyQyOJgrgmRQI49e6zyTJiRzOD/FUFuO+FTgyBTEceMfmqhN+QIDAQAB";
		// The key string goes to IabHelper together with the application context.
		iabHelper = new IabHelper(activity.getApplicationContext(), base64EncodedPublicKey);
		this.debugFlg = debugFlg;
		iabHelper.enableDebugLogging(debugFlg);
		this.activity = activity;

		startSetup();

		created = true;
	}

	private void startSetup() {
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					logE("startSetup/error: " + result);
				} else {
					logI("startSetup/success: " + result);
					//初回起動前のおかえりチェック用
					querySku = null;
					iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
				}
			}
		});
	}

	/**
	 * Shared by setup and launchPurchaseFlow. Owned purchases take priority: while any exist, the
	 * requested SKU is not launched in this pass.
	 */
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			if (result.isFailure()) {
				logE("onQueryInventoryFinished/error: " + result);
				if (DeathLand.getContext().isShowingDialogWebView()) {
					DeathLand.getContext().getWebView().hideDialog();
				}
			} else {
				logI("onQueryInventoryFinished/success: " + result);
				final List<Purchase> allPurchases = inventory.getAllPurchases();
				logI("allPurchases size: " + allPurchases.size());
				if (allPurchases.size() > 0) {
					Runnable runnableOk = new Runnable() {
						@Override
						public void run() {
							// sendMyServer makes blocking network calls, so the loop runs off the
							// UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									final List<Purchase> purchases = new ArrayList<Purchase>();
									for(Purchase purchase : allPurchases) {
										logI("onQueryInventoryFinished/signature: " + purchase.getSignature());
										logI("onQueryInventoryFinished/originalJson: " + purchase.getOriginalJson());
										if (!sendMyServer(purchase)) {
											sendErorr = true;
										}
										// Each purchase joins the list whatever its server result;
										// the batch is consumed only if none failed.
										purchases.add(purchase);
									}
									// After a failure nothing is consumed, so the purchases stay
									// owned and the next inventory query finds them again.
									if(!isSendErorr()) {
										DeathLand.getContext().getHandler().post(new Runnable() {
											@Override
											public void run() {
												// point here comes from the last purchase that
												// registered successfully in the loop.
												updateUI();
												iabHelper.consumeAsync(purchases,onConsumeMultiFinishedListener);
												CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("", "コインの付与が完了しました。", "OK", null, true);
												dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
											}
										});
									}
								}
							}).start();
						}
					};
					CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("お知らせ", DIALOG_MESSAGE, "OK", runnableOk, true);
					dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							// A null or empty SKU means the setup query found nothing owned, and
							// nothing more happens.
							if(querySku!=null&&querySku.length()>0){
								DeathLand.getContext().getHandler().post(new Runnable() {
									@Override
									public void run() {
										// 666 is the request code that handleActivityResult later
										// passes back to IabHelper.
										iabHelper.launchPurchaseFlow(activity, querySku, 666, onIabPurchaseFinishedListener);
									}
								});
								ScenarioUtil.get().setNetworkErrorBySuspend(true);
							}
						}
					}).start();
				}
			}
		}
	};

	private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result,Purchase purchase) {
			// Cleared first so that later inventory queries cannot launch the same SKU again.
			querySku = null;
			if (result.isFailure()) {
				int response = result.getResponse();
				if(response==IabHelper.IABHELPER_USER_CANCELLED) {
					logW("onIabPurchaseFinished/warning: " + result);
				} else if(response==IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					logE("onIabPurchaseFinished/error: " + result);
				} else {
					logE("onIabPurchaseFinished/error: " + result);
				}
				if (DeathLand.getContext().isShowingDialogWebView()) {
					DeathLand.getContext().getWebView().hideDialog();
				}
				ResumeChecker.get().setSkipCheck(false);
			} else {
				logI("onIabPurchaseFinished/success: " + result);
				final Purchase curPurchase = purchase;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only a registered purchase, including one the server already had, is
						// shown and consumed; a failed one stays owned for recovery.
						if(sendMyServer(curPurchase)) {
							// The coin display and notifications run on the update task's handler,
							// and only then is the consume posted to the UI handler.
							OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
								@Override
								public void run() {
									updateUI();
									notifySuccess();
									//consumeAsyncはUI処理なので、ハンドラに登録して呼ぶ
									DeathLand.getContext().getHandler().post(new Runnable() {
										@Override
										public void run() {
											consumeAsync(curPurchase);
										}
									});
								}
							});
						}
					}
				}).start();
			}
		}
	};

	/**
	 * Consume results are only logged; ITEM_NOT_OWNED is logged as a warning rather than an error.
	 */
	private IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			for(IabResult result : results) {
				if(result.isSuccess()) {
					logI("onConsumeMultiFinished/success: " + result);
				} else if(result.getResponse()==IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED) {
					logW("onConsumeMultiFinished/warning: " + result);
				} else {
					logE("onConsumeMultiFinished/error: " + result);
				}
			}
		}
	};

	/**
	 * The launch itself does not happen here; it happens in the inventory listener once the query
	 * finds no owned purchases.
	 */
	public void launchPurchaseFlow(String querySku,String returnUrl) {
		if (!created) {
			logE("launchPurchaseFlow/this system not created");
		} else {
			this.returnUrl=returnUrl;
			DeathLand.setShutdownThreadInvalid(true);
			//課金開始するときにFALSEに設定する
			sendErorr=false;
			logI("launchPurchaseFlow/querySku: " + querySku);
			this.querySku = querySku;
			List<String> skus = new ArrayList<String>();
			skus.add(querySku);
			// true asks for SKU details, limited to the one requested SKU.
			iabHelper.queryInventoryAsync(true, skus, queryInventoryFinishedListener);
		}
	}

	/**
	 * Wraps one purchase in a list so the same multi-consume listener handles it.
	 */
	private void consumeAsync(Purchase purchase) {
		if(purchase==null) {
			logE("consumeAsync/error: purchase is null");
		} else {
			List<Purchase> purchases = new ArrayList<Purchase>();
			purchases.add(purchase);
			iabHelper.consumeAsync(purchases, onConsumeMultiFinishedListener);
		}
	}

	/**
	 * Returns IabHelper's answer, so the activity can tell whether the result belonged to billing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (!created) {
			logE("handleActivityResult/this system not created");
			return false;
		} else {
			logI("handleActivityResult/requestCode: " + requestCode);
			logI("handleActivityResult/resultCode: " + resultCode);
			return iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void destroy() {
		logI("destroy");
		if (!created) {
			logE("destroy/this system not created");
		} else {
			if (iabHelper != null) {
				iabHelper.dispose();
				iabHelper = null;
			}
		}
	}

	//**********************************************************************
	// 以下はBillingManager関連サブ処理)
	//**********************************************************************
	private File tempFile = new File(VirtualManager.get().getExternalStoragePath() + SDCardUtil.ROOT_PATH + "tmp2008.bin");
	/**
	 * The original JSON is Base64-encoded before it is sent; the signature is sent as it is.
	 */
	private boolean sendMyServer(Purchase purchase) {
		if(purchase==null) {
			logE("sendMyServer/error: purchase is null");
			return false;
		} else {
			return sendMyServer(purchase.getSignature(),Base64.encode(purchase.getOriginalJson().getBytes()));
		}
	}

	/**
	 * Posts "json=" followed by the URL-encoded {data, signature, user_master_id}. Returns true
	 * for result "OK" or err_code 7, and false for null input, any other error code, or an
	 * exception.
	 */
	private boolean sendMyServer(String signature,String originalJson) {

		if(signature==null) {
			logE("sendMyServer/error: signature is null");
			return false;
		}
		if(originalJson==null) {
			logE("sendMyServer/error: originalJson is null");
			return false;
		}

		String url = BillingConfig.URL_REGISTER_PURCHASE;
		logI("sendMyServer/URL: " + url);

		String sendData;

		try {
			JSONObject params = new JSONObject();
			params.put("data", originalJson);
			params.put("signature", signature);
			params.put("user_master_id", userMasterId);
			sendData = "json=" + DLNetUtil.urlEncode(params.toString());
			logI("sendData="+sendData);
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		try {
			String responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(url,sendData,userName,password);
			logI("sendMyServer/responseBody: " + responseBody);
			// Any non-empty reply deletes the temp file under the external storage root.
			if(responseBody!=null&&responseBody.length()>0) {
				SDCardUtil.deleteRecursive(tempFile);
			}


			// A null reply makes this constructor throw, which the catch below turns into false.
			JSONObject result = new JSONObject(responseBody);
			this.result = result.optString("result");
			logI("sendMyServer/result: " + this.result);
			if (!this.result.equals("OK")) {
				err_code = result.optLong("err_code");
				logE("sendMyServer/err_code: " + err_code);
				// already registered on the server: treated as success
				if(err_code==7){
					logW("sendMyServer/warning: " + "has already been sent my server!!");
					return true;
				}
				logE("sendMyServer/error: " + "can not send my server!!");
				return false;
			} else {
				// optLong gives 0 when a key is missing, so updateUI would then set the balance to
				// 0.
				delta = result.optLong("delta");
				point = result.optLong("point");
				logId = result.optString("log_id");
				logI("sendMyServer/delta: " + delta);
				logI("sendMyServer/point: " + point);
				logI("sendMyServer/logId: " + logId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		logI("sendMyServer/success: " + "send my server!!");
		return true;
	}

	/**
	 * Logs only when create received debugFlg true; before create runs, debugFlg is false and
	 * nothing is logged.
	 */
	private void logI(String msg) {
		if(debugFlg) {
			Log.i(CLASS_TAG, msg);
		}
	}

	private void logE(String msg) {
		if(debugFlg) {
			Log.e(CLASS_TAG, msg);
		}
	}

	private void logW(String msg) {
		if(debugFlg) {
			Log.w(CLASS_TAG, msg);
		}
	}

	private void updateUI() {
		UserCoinManager.get().setCurrentCoin(point);
		UserCoinManager.get().updateUI();
	}

	/**
	 * returnUrl is used once and then reset to empty. The cast picks the tracking case: delta 1000
	 * sends CONVERSION_BUY_COIN_1000 and an event value of 800, while a delta outside the five
	 * cases only gets the toast.
	 */
	private void notifySuccess() {
		DeathLand.showToast(delta + "コイン付与されました。");
		if(returnUrl!=null&&!returnUrl.equals("")){
			PlatformFactory.get().setBillingCompleteUrl(returnUrl);
		}
		returnUrl="";
		switch ((int)delta){
			case 100:
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_BUY_COIN_100);
				DeathLand.sendEvent("billingComplete", delta + "コイン購入完了", (long)100);
				break;
			case 1000:
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_BUY_COIN_1000);
				DeathLand.sendEvent("billingComplete", delta + "コイン購入完了", (long)800);
				break;
			case 2500:
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_BUY_COIN_2500);
				DeathLand.sendEvent("billingComplete", delta + "コイン購入完了", (long)1900);
				break;
			case 5000:
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_BUY_COIN_5000);
				DeathLand.sendEvent("billingComplete", delta + "コイン購入完了", (long)3500);
				break;
			case 10000:
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_BUY_COIN_10000);
				DeathLand.sendEvent("billingComplete", delta + "コイン購入完了", (long)6100);
				break;
		}
	}

	private boolean isSendErorr(){
		return sendErorr;
	}

}
