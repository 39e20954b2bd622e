/*
 * Shows a coin-purchase list window. A background thread fetches product and spending-limit data
 * over HTTP and fills parallel per-product arrays. It then posts work to the update task handler,
 * which rebuilds the list panel from templates and brings the window in. Each entry's background
 * button gets an action string that either starts platform billing for that product or, when the
 * monthly limit would be exceeded or the product is disabled, offers the age-setting screen. While
 * any beginner product is listed, a timer counts down in onUpdate and reloads the window when it
 * runs out.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIDateTime;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.top.gameui.AgeSettingButtonUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.ui.goldtree.window.StandardWindowDisplayer;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingUI extends WindowBaseTopUI {

	/**
	 * Resolved in onLoad; a touch outside this window's area closes the UI.
	 */
	private UIDynamicWindow refAddonWindow = null;

	/**
	 * Parallel arrays indexed by product position in the server response. All are reallocated
	 * together on each OK response, so they share one length, and setBillingInfo reads them all
	 * with the same index.
	 */
	private int[] disable;
	private long[] price;
	private long[] point;
	private String[] product_id;
	private int[] icon;
	private int[] beginner;
	/**
	 * Stored relative to serverTime, as the server end timestamp minus server_ts; zero for
	 * products whose beginner_flag is 0.
	 */
	private int[] beginnerEventEndTime;
	private int[] beginnerEndTime;
	private String[] eventMessage;
	private String[] messageColor;
	private int serverTime;
	/**
	 * Passed to platform billing; it is replaced only when a response comes back OK.
	 */
	private String returnUrl = null;

	/**
	 * Action prefixes on list buttons. For the billing prefix the text after it is the product id,
	 * so "billingActionABC" yields "ABC"; for the failure prefix it is the would-be total spend.
	 */
	private final static String BILLING_ACTION = "billingAction";
	private final static String FAIL_BILLING_ACTION = "failBillingAction";
	/**
	 * rate[0] is the point count and rate[1] the price of the product with the fewest points, set
	 * in updateBillingListUI and used as the reference unit price for the discount label.
	 */
	private long rate[] = new long[2];
	/**
	 * Lowered to the earliest beginner end time during a load; it runs only while enableCountDown
	 * is true.
	 */
	private HotTimer timer = new HotTimer();
	private boolean enableCountDown = false;
	/**
	 * Spend so far and the spending limit from the response; a noLimitFlag of 1 turns off the
	 * limit check in setBillingInfo.
	 */
	private int payMoney = 0;
	private int payLimit = 0;
	private int noLimitFlag = 0;

	private final static String WINDOW_MESSAGE1 = "13歳未満設定の為、コイン購入は行えません。$年齢情報をご確認ください。";
	private final static String WINDOW_MESSAGE2 = "今月の課金上限を超えてしまうため、購入できません。$年齢情報をご確認下さい。";

	/**
	 * The purchase prefix is tested first and makes the method return true. The failure prefix is
	 * also handled but leaves processed false.
	 */
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {

		boolean processed = false;
		if (actionComponent.action.startsWith(BILLING_ACTION)) {
			int bilingIndex = BILLING_ACTION.length();
			String productId = actionComponent.action.substring(bilingIndex);
			if (productId != null) {
				callBilling(productId);
			}
			processed = true;
		} else if (actionComponent.action.startsWith(FAIL_BILLING_ACTION)) {
			getOutAndRun(new Runnable() {

				@Override
				public void run() {
					// The suffix is the total spend string written by setBillingInfo, parsed back
					// here for the age-setting UI.
					int failedBillingIndex = FAIL_BILLING_ACTION.length();
					final int money = Integer.parseInt(actionComponent.action
							.substring(failedBillingIndex));
					String message = "";
					// A limit of 0 selects WINDOW_MESSAGE1; any other limit selects
					// WINDOW_MESSAGE2.
					switch (payLimit) {
					/* pay_limitが0の場合 */
					case 0:
						message = WINDOW_MESSAGE1;
						break;
					/* pay_limitが設定されている場合 */
					default:
						message = WINDOW_MESSAGE2;
					}
					StandardWindowDisplayer
							.get()
							.showInformationWindow(
									message,
									false,
									true,
									new DialogResult() {
										@Override
										public void onDialogClosed(
												DIALOG_RESULT dialogResult) {
											// Only an OK close opens age setting. The UI is looked
											// up by name and skipped if it is not loaded, and it
											// is given the total of the purchase that failed.
											if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
												AgeSettingButtonUI ageSettingButtonUI = (AgeSettingButtonUI) OnTheSpotLoadUIManager
														.get().getUI(
																"ageSettingButtonUI");
												if (ageSettingButtonUI != null) {
													ageSettingButtonUI
															.setFailedMoney(money);
													ageSettingButtonUI
															.showAgeSettingWebView(
																	true, true);
												}
											}
										}
									});
				}

			});
		}
		return processed;
	}

	@Override
	protected void onLoad() {
		refAddonWindow = (UIDynamicWindow) this
				.getChildByName("MainWindow");
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Leaving on an outside touch makes the window dismissable by tapping anywhere outside it.
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent,
				refAddonWindow))
			getOut();

	}

	@Override
	public void updateAndComeIn() {
		// Reloads with an empty return URL, which replaces returnUrl once the response is OK.
		updateAndComeIn("");
	}

	public void updateAndComeIn(final String url) {
		// The blocking HTTP call runs on its own thread; all list and window changes are posted
		// back to the update task handler. The timer is reset and the countdown stopped first, so
		// an old countdown cannot fire during the reload.
		new Thread(new Runnable() {

			@Override
			public void run() {
				timer.reinit();
				enableCountDown = false;
				VirtualManager
						.get()
						.getDialogDisplayer()
						.showProgressDialog("LoadingDialog",
								"Loading",
								"Please wait...");

				long user_id = User.getLocalUser().getPlayingCharacter()
						.getCharacterId();
				String response = HttpConnectionManager
						.get()
						.doGetAndGetStringInstant(
								PersonalURL.PRODUCTS2 + "?user_id=" + user_id,
								PersonalURL.AUTH_USERNAME,
								PersonalURL.AUTH_PASSWORD);

				try {
					if (LogUtil.isEnable())
						LogUtil.logi(getClass().getSimpleName(), "response: "
								+ response);
					// A malformed body or a missing key throws and falls to the catch below, and
					// nothing is shown.
					JSONObject jsonObj = new JSONObject(response);
					String result =

					DLNetUtil.urlDecode(jsonObj.getString("result"));
					// On any other result the arrays and returnUrl keep their previous values and
					// the window does not come in.
					if (result.equals("OK")) {
						returnUrl = url;
						JSONArray products = jsonObj.getJSONArray("products");
						final int productsCount = products.length();

						price = new long[productsCount];
						point = new long[productsCount];
						product_id = new String[productsCount];
						icon = new int[productsCount];
						beginner = new int[productsCount];
						beginnerEventEndTime = new int[productsCount];
						beginnerEndTime = new int[productsCount];
						eventMessage = new String[productsCount];
						messageColor = new String[productsCount];
						// Read before the loop because the beginner times are stored relative to
						// it.
						serverTime = jsonObj.getInt("server_ts");
						disable = new int[productsCount];

						payMoney = jsonObj.getInt("pay_money");
						payLimit = jsonObj.getInt("pay_limit");
						noLimitFlag = jsonObj.getInt("no_limit_flag");
						for (int i = 0; i < productsCount; ++i) {
							JSONObject obj = products.getJSONObject(i);

							price[i] = obj.getLong("price");
							point[i] = obj.getLong("point");
							product_id[i] = DLNetUtil.urlDecode(obj
									.getString("product_id"));

							icon[i] = obj.getInt("icon");
							beginner[i] = obj.getInt("beginner_flag");
							disable[i] = obj.getInt("disable");
							// Example: with beginner_end_ts 5000 and server_ts 2000,
							// beginnerEndTime becomes 3000.
							if (beginner[i] != 0) {
								beginnerEventEndTime[i] = obj
										.getInt("beginner_event_end_ts")
										- serverTime;
								beginnerEndTime[i] = obj.getInt("beginner_end_ts")
										- serverTime;
								eventMessage[i] = DLNetUtil.urlDecode(obj
										.getString("beginner_msg"));
								String message = DLNetUtil.urlDecode(obj
										.getString("beginner_msg_color"));

								// The colour is accepted only when it is exactly six characters
								// from 0-9 or A-Z. "FF0000" becomes "#FF0000", while "ff0000" or
								// "FFF" fall back to white.
								Pattern p = Pattern.compile("^[0-9A-Z]+$");
								Matcher m = p.matcher(message);
								// 大文字英数字6桁以外は白にする
								if (m.find() && message.length() == 6) {
									messageColor[i] = "#" + message;
								} else {
									messageColor[i] = "#FFFFFF";
								}
								// Keeps the smallest end time among beginner products, so the
								// countdown ends with the earliest offer.
								if (timer.getDuration() > beginnerEndTime[i]) {
									timer.set(beginnerEndTime[i]);
								}
								enableCountDown = true;
							} else {
								beginnerEventEndTime[i] = 0;
								beginnerEndTime[i] = 0;
								eventMessage[i] = "";
								messageColor[i] = "#FFFFFF";
							}

							if (LogUtil.isEnable())
								LogUtil.logi(getClass().getSimpleName(),
										"price[" + i + "] = " + price[i]
												+ ", point[" + i + "] = "
												+ point[i] + ", product_id["
												+ i + "] = " + product_id[i]);
						}

						VirtualManager.get().getDialogDisplayer()
								.hideProgressDialog("LoadingDialog");

						// Both the list rebuild and the window entry run on the update task, not
						// on this network thread.
						OpenGLView.getUpdateTask().getHandler()
								.postRunnable(new Runnable() {
									@Override
									public void run() {
										updateBillingListUI();
										comeIn();
									}
								});

					} else {
						if (LogUtil.isEnable())
							LogUtil.logi(getClass().getSimpleName(),
									PersonalURL.PRODUCTS
											+ " failed with result: " + result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Must run after updateBillingListUI has set rate. The index + 1 <= point.length check skips
	 * indexes past the array.
	 */
	private void setBillingInfo(final UIPanel template, final int index) {
		UIButtonEx backgroundWindow = (UIButtonEx) template
				.getChildByName("backgroundWindow");
		if (backgroundWindow != null) {
			if (index + 1 <= point.length) {
				backgroundWindow.name = "BillingWindow_" + point[index];
				final UILabel point_label = (UILabel) backgroundWindow
						.getChildByName("billingTitleWindow").getChildByName(
								"coin");
				if (point_label != null) {
					point_label.setText(UITextFormatUtil
							.getCoinString(point[index]));
					point_label.addRetainCount();
					point_label.setVisible(true);
				}
				// ディスカウント率を表示
				final UILabel comparePerCoinLabel = (UILabel) backgroundWindow
						.getChildByName("billingTitleWindow").getChildByName(
								"sale");
				if (comparePerCoinLabel != null) {
					// 最小単価のときは何も表示しない
					long maxcoin = point[index] / rate[0];
					if ((rate[1] * maxcoin) > price[index]) {
						float tmpRatio = (float) price[index]
								/ (float) (rate[1] * maxcoin);
						int ratio = Math.round(((float) 1 - tmpRatio) * 100);
						if (beginner[index] == 0) {
							comparePerCoinLabel.setText(ratio + "%OFF!!");
						} else {
							comparePerCoinLabel
									.setText(ratio
											+ "%OFF!!");
						}
						comparePerCoinLabel.textColor = "#FFA500";
						comparePerCoinLabel.addRetainCount();
						comparePerCoinLabel.setVisible(true);
					} else {
						comparePerCoinLabel.addRetainCount();
						comparePerCoinLabel.setVisible(false);
					}
				}
				final UILabel money = (UILabel) backgroundWindow
						.getChildByName("billingTitleWindow").getChildByName(
								"money");
				if (money != null) {
					// The price is shown with a yen sign and grouped digits.
					money.setText("￥" + UITextFormatUtil.getNumberString(price[index]));
					money.addRetainCount();
					money.setVisible(true);
				}

				UIImage coinIcon = (UIImage) template.getChildByName("coinIcon");
				if (coinIcon != null) {
					coinIcon.setDontParseImageDef(true);
					coinIcon.setImageTexture(TxtInterfaceBase
							.getUsageInfo(getCoinIcon(icon[index])));
					coinIcon.setVisible(true);
				}
				// Example: with payMoney 4000, price 1000 and payLimit 5000, the total of 5000 is
				// not below the limit, so the action becomes failBillingAction5000. With payLimit
				// 0, every product gets the failure action.
				if (noLimitFlag != 1) {
					if (payMoney + price[index] < payLimit && disable[index] != 1) {
						backgroundWindow.action = BILLING_ACTION
								+ product_id[index];
					} else { // 上限金額以上になるか、Disableの場合
						backgroundWindow.action = FAIL_BILLING_ACTION
								+ (payMoney + price[index]);
					}
				} else { // 上限なしフラグが立っている場合
					backgroundWindow.action = BILLING_ACTION + product_id[index];
				}

				if (beginner[index] != 0) {
					// 残り時間の表示
					UIDateTime timeImage = (UIDateTime) template
							.getChildByName("time");
					if (timeImage != null) {
						// The relative event end time is divided by 1000 before it is passed to
						// setTime.
						timeImage.setTime(beginnerEventEndTime[index] / 1000, true);
					}
					UILabel messageText = (UILabel) template
							.getChildByName("limitText");
					if (messageText != null) {
						messageText.setText(eventMessage[index]);
						messageText.textColor = messageColor[index];
						// The limit message is hidden when the message is empty.
						messageText.setVisible(!eventMessage[index].equals(""));
					}
				}
			}
		}
	}

	/**
	 * Adds a full-width spacer of fixed height; it is used for padding above and below the product
	 * entries.
	 */
	private void addDummyPanel(UIPanel listPanel, int height) {
		UIPanel panelDummy = new UIPanel();
		panelDummy.widthType = "fill_parent";
		panelDummy.heightType = "absolute";
		panelDummy.height = height;
		panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		panelDummy.load();

		listPanel.addSubUI(panelDummy);
	}

	/**
	 * Rebuilds the list from scratch. It unlocks sizes, unloads the old entries, adds a 4-high top
	 * spacer, one template per product and a 20-high bottom spacer, then reloads, repositions and
	 * relocks the list and scrolls back to the top.
	 */
	private void updateBillingListUI() {

		unlockSize();

		// リストを取得
		UIPanel listPanel = (UIPanel) this.getChildByName(
				"ListWindow").getChildByName("ListPanel");
		listPanel.unlockSize();

		listPanel.unload();
		addDummyPanel(listPanel, 4);
		// With no products, the list holds only the two spacers.
		if (point.length > 0 && price.length > 0) {
			// 最小コイン数の商品を基準単価にする
			long minuteTime = point[0];
			int maxindex = 0;
			// Finds the product with the fewest points. Ties go to the last such index, so points
			// {500, 100, 100} give maxindex 2.
			for (int i = 1, len = point.length; i < len; i++) {
				minuteTime = Math.min(minuteTime, point[i]);
				if (minuteTime == point[i]) {
					maxindex = i;
				}
			}
			rate[0] = point[maxindex];
			rate[1] = price[maxindex];

			for (int index = 0; index < price.length; ++index) {

				UIPanel template = null;
				// Beginner products use the limited-offer template, which also has the time and
				// limitText children.
				if (beginner[index] == 0)
					template = (UIPanel) OnTheSpotLoadUIManager
							.get()
							.loadComponent("UIBillingListTemplate.gto");
				else
					template = (UIPanel) OnTheSpotLoadUIManager
							.get()
							.loadComponent(
									"UILimitBillingTemplate.gto");
				// XML properties are applied before load and again before and after the entry is
				// filled.
				template.notifyOnXmlPropertiesSet(GoldTree.get()
						.getStandardXMLParser());
				template.load();
				if (template != null) {
					template.notifyOnXmlPropertiesSet(GoldTree.get()
							.getStandardXMLParser());
					setBillingInfo(template, index);
					template.notifyOnXmlPropertiesSet(GoldTree.get()
							.getStandardXMLParser());
					listPanel.addSubUI(template);
				}
			}
		}
		addDummyPanel(listPanel, 20);
		listPanel.load();
		recalculatePosition();

		listPanel.lockSize();

		UIDynamicWindow ListWindow = (UIDynamicWindow) this
				.getChildByName("ListWindow");
		if (ListWindow != null) {
			ListWindow.resetScrollPointer();
		}
		lockSize();
	}

	private void callBilling(final String productId) {

		// Leaves the window first, then hands the product id and returnUrl to the platform billing
		// call.
		getOutAndRun(new Runnable() {

			@Override
			public void run() {
				PlatformFactory.get().callBilling(productId, returnUrl);
			}

		});
	}

	/**
	 * Maps icon ids 0 to 5 to coin images; any other id falls back to the 100-coin image.
	 */
	private TxtInterfaceBase.IMGID getCoinIcon(int iconId) {
		TxtInterfaceBase.IMGID imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_100;
		switch (iconId) {
		case 0:
			imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_100;
			break;
		case 1:
			imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_1000;
			break;
		case 2:
			imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_2500;
			break;
		case 3:
			imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_5000;
			break;
		case 4:
			imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_10000;
			break;
		case 5:
			imgid = TxtInterfaceBase.IMGID.IMG_ID_COIN_LIMIT;
			break;
		}
		return imgid;
	}

	@Override
	protected void onUpdate() {
		// Runs each update while a beginner countdown is active. When the timer finishes, the
		// window stops counting, leaves and reloads through updateAndComeIn, which resets
		// returnUrl to an empty string.
		if (enableCountDown) {
			timer.run();
			if (timer.isFinished()) {
				enableCountDown = false;
				timer.reinit();
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						updateAndComeIn();
					}
				});
			}
		}

	}

}
