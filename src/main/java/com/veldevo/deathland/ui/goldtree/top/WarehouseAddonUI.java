/*
 * Shows a confirmation window for buying one more step of capacity with coins, for one of three
 * kinds picked by AddonType: warehouse, bag or held spirits. updateAndComeIn must run first. It
 * stores the kind and an optional return URL in fields, reads the cost, step size, current count
 * and maximum, fills the labels, and arms the add button only while the current count is below the
 * maximum. Pressing that button reaches onActionPerformed, which looks up the cost again, checks
 * the local coin count, sends the matching server command and waits for its answer. On success it
 * stores the coin count the server returned and notifies the screens that track that capacity.
 * Closing, after success or by a touch outside the window, goes through closeAction: with no
 * return URL it just leaves, otherwise it brings back the game screens and opens that URL in a
 * dialog web view.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserWarehouseRankManager;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.system.CoinPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.entity.facade.warehouse.WarehouseFacade;
import com.veldevo.deathland.online.apcommands.item.AddInventoryAPCommand;
import com.veldevo.deathland.online.apcommands.item.AddSpaceAPCommandBase;
import com.veldevo.deathland.online.apcommands.item.AddSpiritAPCommand;
import com.veldevo.deathland.online.apcommands.item.AddWarehouseAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildPointExchangeUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritResultUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * 倉庫・カバン・所持霊拡張UI
 *
 *  用途に応じて以下のActionを行う
 *
 *    AddonType.WAREHOUSE  倉庫拡張
 *    AddonType.INVENTORY  カバン拡張
 *    AddonType.SPIRIT     所持霊拡張
 *
 */
public class WarehouseAddonUI extends WindowBaseTopUI {
	
	/**
	 * 拡張種別
	 */
	public enum AddonType {
		/**
		 * Each kind picks its own cost source, server command, label text and the screens notified
		 * on success.
		 */
		WAREHOUSE, INVENTORY, SPIRIT
	}
	
	/// 「枠の拡張」ボタン
	private static final String ADD_WAREHOUSE_ACTION = "addAction";

	
	/**
	 * Null means closing simply leaves this window. Non-null makes both closeAction and the
	 * coin-shortage path restore the main menu and game UI first. Every updateAndComeIn call
	 * overwrites it, so a call without a URL clears one left from an earlier call.
	 */
	private String returnUrl = null; // 拡張後に戻るページを指定
	
	/**
	 * Read by onActionPerformed when the button is pressed, so it always reflects the most recent
	 * updateAndComeIn call.
	 */
	private AddonType addonType = AddonType.WAREHOUSE;
	
	//このUIの主ウィンドウ(window)を格納
	private UIDynamicWindow refWindow = null;
	
	/**
	 * Handles only ADD_WAREHOUSE_ACTION, which is used for all three kinds. On success it closes
	 * through closeAction. On a server error or a coin shortage it leaves through getOutAndRun and
	 * shows a dialog.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean result = false;
		
		if(actionComponent.action.equals(ADD_WAREHOUSE_ACTION)) {
			
			// The cost is looked up again here instead of being reused from the window, so it
			// follows the rank held when the button is pressed.
			int needCoin = 0; // 必要コイン
			AddSpaceAPCommandBase command = null;
			
			if(addonType == AddonType.WAREHOUSE) {
				int myWarehouseRank = UserWarehouseRankManager.get().getCurrentRank();
				// The price is the cost_coin of the next rank; for example, at rank 3 the row for
				// rank 4 is read.
				needCoin = WarehouseFacade.get().findByWarehouse_rank(myWarehouseRank+1).getCost_coin();
				command = new AddWarehouseAPCommand();
			}
			else if(addonType == AddonType.INVENTORY) {
				needCoin = (int) CoinPropertyFacade.get().getProperty("expansion_bag_item");
				command = new AddInventoryAPCommand();
			}
			else if(addonType == AddonType.SPIRIT) {
				needCoin = (int) CoinPropertyFacade.get().getProperty("expansion_held_spirit");
				command = new AddSpiritAPCommand();
			}
			
			// 現在のコイン数と比較
			if(UserCoinManager.get().getCurrentCoin() >= needCoin) {
				if(command != null) {
					// The response fields are read straight after this call returns, so the answer
					// is expected to be in place by then.
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						// コインの減算を反映
						UserCoinManager.get().setCurrentCoin(command.getCurrentCoin());
						UserCoinManager.get().updateUI();
						
						// Each interested screen is fetched by name and skipped when the manager
						// returns null for it.
						if(addonType == AddonType.WAREHOUSE) {
							// 「倉庫UI」に倉庫の拡張が成功したことを通知
							WarehouseUI warehouseUI = (WarehouseUI)OnTheSpotLoadUIManager.get().getUI("warehouseUI");
							if(warehouseUI != null) {
								warehouseUI.notifyWarehouseAddSuccess();
							}
						}
						else if(addonType == AddonType.INVENTORY) {
							// 「鞄UI」に鞄の拡張が成功したことを通知
							InventoryUI inventoryUI = (InventoryUI)OnTheSpotLoadUIManager.get().getUI("inventoryUI");
							if(inventoryUI != null) {
								inventoryUI.notifyInventoryAddSuccess();
							}
							// 「ギルドポイント交換UI」に鞄の拡張が成功したことを通知
							GuildPointExchangeUI guildPointExchangeUI = (GuildPointExchangeUI)OnTheSpotLoadUIManager.get().getUI("guildPointExchangeUI");
							if(guildPointExchangeUI != null) {
								guildPointExchangeUI.notifyInventoryAddSuccess();
							}
						}
						else if(addonType == AddonType.SPIRIT) {
							// 「合成結果UI」に所持霊の拡張が成功したことを通知
							MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI)OnTheSpotLoadUIManager.get().getUI("makeSpiritResultUI");
							if(makeSpiritResultUI != null) {
								makeSpiritResultUI.notifyHeldSpiritAddSuccess();
							}
							// 「メインメニューUI」に所持霊の拡張が成功したことを通知
							GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
							if(gameMainMenuUI != null) {
								gameMainMenuUI.notifyHeldSpiritAddSuccess();
							}
						}

						
						// Only the success path closes through closeAction and so honours
						// returnUrl. The failure paths leave through getOutAndRun instead.
						closeAction();
					}else{

						// These three error codes show the server message and then open the
						// billing UI on OK; any other code only shows the message.
						if (command.getErrorCode() == 320 || command.getErrorCode() == 340 || command.getErrorCode() == 350) {
							// エラーダイアログを表示し、OK時に課金UIを表示
							final String errorMessage = command.getErrorMessage();
							this.getOutAndRun(new Runnable() {
								public void run() {
									StandardDialogDisplayer.get().showInformationDialog(errorMessage, true, new DialogResult() {
										@Override
										public void onDialogClosed(DIALOG_RESULT dialogResult) {
											if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
												// 課金UIを表示
												BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
												if(billingUI != null) {
													billingUI.updateAndComeIn();
												}
											}
										}
									});
								}
							});
						}else {
							// エラーダイアログ
							final String errorMessage = command.getErrorMessage();
							this.getOutAndRun(new Runnable(){
								public void run() {
									StandardDialogDisplayer.get().showInformationDialog(errorMessage, true, new DialogResult() {
										@Override
										public void onDialogClosed(DIALOG_RESULT dialogResult) {
											if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
											}
										}
									});
								}
							});
						}
					}
				}
			}
			// コインが足りない場合は現在ページをFadeOutさせて「課金UI」を表示
			else {
				// On a shortage no command is sent; the player is told and then offered the
				// billing UI.
				this.getOutAndRun(new Runnable() {
					@Override
					public void run() {
						StandardDialogDisplayer.get().showInformationDialog("コインが足りません。", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
									// 戻り先URLがない場合はそのまま課金UIを表示
									if(returnUrl == null) {
										// 課金UIを表示
										BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
										if(billingUI != null) {
											billingUI.updateAndComeIn();
										}
									}
									else {
										
										// 現在表示中UIを即座にFadeOutさせたあとで「課金UI」へ遷移
										UIBlurHelper.get().fadeOutInstant(new Runnable() {
											@Override
											public void run() {
												MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
												if(mainmenuUI != null) {
													mainmenuUI.comeIn();
												}
												
												GameUIManager.get().comeIn(new Runnable() {
													@Override
													public void run() {
														// 課金UIを表示
														BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
														if(billingUI != null) {
															billingUI.updateAndComeIn();
														}
													}
												});
												
											}
										});
										
									}
								}
							}
						});
					}
				});
			}
			
			// True for every press of the add action, whether it succeeded, failed or lacked
			// coins, which marks the action as handled.
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		
		// Cached for updateAndComeIn, which fills no labels while this is null, and for the
		// outside-touch test.
		refWindow = (UIDynamicWindow) this.getChildByName("window");
	}
	
	
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		super.onTouchEvent(touchEvent);
		
		// A touch outside the main window closes through closeAction, so a stored return URL is
		// honoured here too.
		if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)) {
			closeAction();
		}
	}
	
	@Override
	protected void onUpdate() {
		super.onUpdate();
	}
	

	
	/**
	 * 戻り先URLなしで画面表示を呼び出す
	 */
	public void updateAndComeIn(AddonType type) {
		// A null return URL makes a later close just leave this window.
		updateAndComeIn(type, null);
	}
	
	/**
	 * 画面表示を呼び出す
	 */
	public void updateAndComeIn(AddonType type, String returnUrl) {
		
		// Stored before the null checks below, so the button uses the new kind even when the
		// labels are not refilled.
		this.addonType = type;
		this.returnUrl = returnUrl;
		
		// ユーザデータを取得
		UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
		
		// ユーザデータ存在時にのみ設定可能
		if (this.refWindow != null && player != null) {
			
			// 分岐処理に必要な変数を初期化
			int addNum = 0; //枠数
			// If the type matches no branch these stay at zero, so currentNum >= warehouseMax
			// holds and the add button is disabled.
			int needCoin = 0; // 必要コイン
			int currentNum = 0; // 所持数
			int warehouseMax = 0; // 最大所持数
			String typeText = ""; // 日本語種別テキスト

			if(this.addonType == AddonType.WAREHOUSE) {
				typeText = "倉庫";
				int myWarehouseRank = UserWarehouseRankManager.get().getCurrentRank();
				// The step is the difference in warehouse_extend between the next rank and the
				// current one; for example, 40 at the next rank minus 30 now gives 10.
				addNum     = WarehouseFacade.get().findByWarehouse_rank(myWarehouseRank+1).getWarehouse_extend();
				addNum    -= WarehouseFacade.get().findByWarehouse_rank(myWarehouseRank).getWarehouse_extend();
				needCoin   = WarehouseFacade.get().findByWarehouse_rank(myWarehouseRank+1).getCost_coin();
				currentNum = UserCharacterManager.get().getWarehouseMax();
				// The ceiling is the warehouse_extend of the highest rank.
				warehouseMax = WarehouseFacade.get().findByWarehouse_rank(WarehouseFacade.get().getMaxRank()).getWarehouse_extend();
			}
			else if(this.addonType == AddonType.INVENTORY) {
				typeText = "カバン";
				// Bags and spirits use a fixed step and ceiling from SystemProperties instead of
				// per-rank rows.
				addNum     = SystemProperties.get().getBagItemExtendNum();
				needCoin   = (int) CoinPropertyFacade.get().getProperty("expansion_bag_item");
				currentNum = UserCharacterManager.get().getHeldBagMax();
				warehouseMax = SystemProperties.get().getHeldBagItemMax();
			}
			else if(this.addonType == AddonType.SPIRIT) {
				typeText = "憑神";
				addNum     = SystemProperties.get().getHeldSpiritExtendNum();
				needCoin   = (int) CoinPropertyFacade.get().getProperty("expansion_held_spirit");
				currentNum = UserCharacterManager.get().getHeldSpiritMax();
				warehouseMax = SystemProperties.get().getHeldSpiritMax();
			}
			
			// Logged only when logging is enabled.
			if(LogUtil.isEnable())LogUtil.logi("WarehouseAddonUI", "WarehouseAddonUI addNum=" + addNum + ", needCoin=" + needCoin + ", currentNum=" + currentNum + ", warehouseMax=" + warehouseMax);
			
			// タイトルを表示
			UIDynamicWindow subTitleWindow = (UIDynamicWindow) this.getChildByName("subTitleWindow");
			if(subTitleWindow != null) {
				UILabel subTitleLabel = (UILabel) subTitleWindow.getChildByName("subTitleLabel");
				if(subTitleLabel != null) {
					subTitleLabel.setText(typeText + "枠の拡張");
				}
			}
			
			UILabel coinValue = (UILabel) refWindow.getChildByName("coinSubPan").getChildByName("value");
			if (coinValue != null) {
				coinValue.setText(UITextFormatUtil.getCoinString(UserCoinManager.get().getCurrentCoin()));
			}

			UILabel titleLabel = (UILabel) refWindow.getChildByName("titleLabel");
			if (titleLabel != null) {
				// For example, typeText 倉庫, addNum 10 and needCoin 100 give "倉庫10枠を", then the
				// formatted coin string for 100, then "で拡張します。".
				titleLabel.setText(typeText + addNum + "枠を" + UITextFormatUtil.getCoinString(needCoin) + "で拡張します。");
			}
			
			UILabel needCoinLabel = (UILabel) refWindow.getChildByName("needCoinLabel");
			if (needCoinLabel != null) {
				needCoinLabel.setText(UITextFormatUtil.getCoinString(needCoin));
			}

			UILabel statusLabel = (UILabel) refWindow.getChildByName("statusLabel");
			if (statusLabel != null) {
				// The status, limit, warning and button blocks all use the same test, currentNum
				// >= warehouseMax. At or over the ceiling the status and limit labels hide, the
				// warning shows and the button is disabled.
				if(currentNum >= warehouseMax) {
					statusLabel.setVisible(false);
				}
				else {
					statusLabel.setVisible(true);
					statusLabel.setText("現在"+currentNum + "　⇒　" + (currentNum+addNum));
				}
			}

			UILabel limitLabel = (UILabel) refWindow.getChildByName("limitLabel");
			if (limitLabel != null) {
				if(currentNum >= warehouseMax) {
					limitLabel.setVisible(false);
				}
				else {
					limitLabel.setVisible(true);
					limitLabel.setText("一度拡張した" + typeText + "枠は、期限なくご利用いただけます。");
					// iOS以外は位置調整
					if(BuildManager.get().isIos() == false) {
						// Shifts the label 20 to the right on every platform except iOS.
						limitLabel.setOffsetX(20);
					}
				}
			}
			
			UILabel warningLabel = (UILabel) refWindow.getChildByName("warningLabel");
			if (warningLabel != null) {
				if(currentNum >= warehouseMax) {
					warningLabel.setVisible(true);
					warningLabel.setText("現在" + currentNum + "　" + typeText + "枠上限です。");
				}
				else {
					warningLabel.setVisible(false);
				}
			}

			UILabelButtonEx addButton = (UILabelButtonEx) refWindow.getChildByName("addButton");
			if (addButton != null) {
				if(currentNum >= warehouseMax) {
					addButton.captionTextColor = "gray";
					addButton.setButtonAnimeEnable(false);
					// An empty action stops onActionPerformed from matching, so presses do
					// nothing. A later call made while below the ceiling restores the action.
					addButton.action = "";
				}
				else {
					addButton.captionTextColor = "white";
					addButton.setButtonAnimeEnable(true);
					addButton.action = ADD_WAREHOUSE_ACTION;
				}
				addButton.setCaption("枠を拡張する");
			}
			
			
		}
		
		
		// Runs even when refWindow or player is null, in which case the labels keep whatever text
		// they had before.
		this.recalculatePosition();
		this.comeIn();
	}
	
	
	// ダイアログWebViewの表示を行う
	private void showDialogWebView(String url) {
		
	 	// The isShowing check and the call that opens the web view run under this object's lock,
	 	// so calls through this UI cannot interleave between them.
	 	synchronized(this) {
			
	    	// ダイアログWebViewの表示状況を確認
			if(DeathLand.getContext().getWebView().isShowing() == false) {
				// 追加ヘッダーの設定
				Long charId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				// The character ID is passed as its decimal string in the extra headers.
				DeathLand.getContext().setExtraHeadersForDialogWebView(null, charId.toString());
				// トランザクションID付きでダイアログWebViewを表示
				int mmoId  = User.getLocalUser().getMmoPlayerID();
				long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId, characterId, url, false, true);
			}
		}
	}
	
	// 画面を閉じる
	private void closeAction() {
		// Each step starts only in the previous step's callback: fade out, leave this window,
		// bring in the game UI, bring in the main menu, then open returnUrl in the web view.
		if(returnUrl != null) {
			UIBlurHelper.get().fadeOutInstant(new Runnable() {
				@Override
				public void run() {
					getOutAndRun(new Runnable() {
						public void run() {
							// ゲームUIを表示
							GameUIManager.get().comeIn(new Runnable() {
								@Override
								public void run() {
									// メインメニューUIを表示させる
									MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
									if(mainmenuUI != null) {
										mainmenuUI.comeInAndRun(new Runnable() {
											@Override
											public void run() {
												// 戻り先URLをダイアログWebViewで表示
												showDialogWebView(returnUrl);
											}
										});
									}
								}
							});
						}
					});
				}
			});
		}
		else {
			// With no return URL there is nothing to restore, so the window just leaves.
			getOut();
		}
	}
}
