/*
 * Connects a web page in the dialog web view to the game's native screens. Each public method
 * hides or closes the web view, takes down screens that would overlap the target (the friend list,
 * mail menu and game main menu), and brings in a screen looked up by name from
 * OnTheSpotLoadUIManager. The profile and guild jumps post their work to a handler and fade in a
 * blur. They then send a blocking server command and open the screen only on an OK response. On
 * failure an information dialog's OK reopens the web view at the passed URL if it is not already
 * showing.
 */
package com.veldevo.deathland.webview;

import android.os.Handler;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.WarehouseAddonUI;
import com.veldevo.deathland.ui.goldtree.top.friend.FriendListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildDetailUI;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.deathland.ui.goldtree.top.guild.OtherGuildUI;
import com.veldevo.deathland.ui.goldtree.top.mail.MailMenuUI;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaScript用クラス
 */
public class JsObjUI{

	private final String CLASS_TAG = JsObj.class.getSimpleName();
	
	/**
	 * Set by the first closeWindow call and never reset, so later closeWindow calls, including
	 * those made by showWarehouseAddonUI and comeInBillingUI, do not hide the dialog again.
	 */
	private boolean closeCalled = false;

	/**
	 * Used only by mailboxCheckGuild; the profile and guild jumps post to the context's handler
	 * instead.
	 */
	private Handler handler;

	/**
	 * Selects the mailboxCheckGuild path: with MailMenuUI the mail menu must go out before guild
	 * detail can open.
	 */
	private DialogWebViewCalledByType calledByType;
	
	/**
	 * コンストラクタ
	 * @param handler ハンドオーバ先　主にUIハンドラを想定
	 * @param calledByType どの機能から呼ばれたか
	 */
	public JsObjUI(final Handler handler, DialogWebViewCalledByType calledByType) {
		this.handler = handler;
		this.calledByType = calledByType;
	}
	
	/**
	 * ページ側から渡された宛先でメール送信画面を開く
	 */
	public void returnApp(final String param) {
		if (LogUtil.isEnable()) LogUtil.logi("JsObj", "JsObj.returnApp(" + param + ");");
		
		// 2D drawing is re-enabled unless the Facebook process flag reports a process in progress.
		if(!PlatformFactory.get().getFacebookUtil().isFacebookProcessDuring()){
			SpriteBatch.get().setEnableDraw2D(true);
		}

		// The friend list is taken out only if it is currently in, before the mail send screen
		// comes in.
		FriendListUI friend = (FriendListUI)OnTheSpotLoadUIManager.get().getUI("friendListUI");
		if(friend != null){
			if(friend.isCameIn()){
				friend.getOut();
			}
		}
		
		MailSendUI ui = (MailSendUI)OnTheSpotLoadUIManager.get().getUI("mailSendUI");
		// param becomes the recipient address; if the mail send UI is not loaded, nothing opens.
		if (ui != null) ui.updateAndComeInWithAddress(param ,MailSendUI.MessageType.Mail);
	}

	/**
	 * 設置ページ側からWebViewを強制的に閉じる場合に呼ばれる。
	 */
	public void closeWindow() {
		if (!closeCalled) {
			closeCalled = true;
			if (LogUtil.isEnable()) LogUtil.logi("JsObj", "JsObj.closeWindow()");
			DeathLand.getContext().getWebView().hideDialog();
		}
	}

	/**
	 * メールボックスからギルド詳細を表示する
	 * @param guildId ギルドID
	 * @param mailId メールID
	 */
	public void mailboxCheckGuild(final long guildId, final long mailId){
		if (LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "guild id: " + guildId + " mail id: " + mailId);
		
		// Without a handler nothing is posted, so the dialog stays open and only an error is
		// logged.
		if(this.handler == null){
			if (LogUtil.isEnable()) LogUtil.loge(this.CLASS_TAG, "mailboxCheckGuild/handler is null");
			return;
		}
		
		//画面を直接呼び出さずにハンドラに任せる
		if(this.calledByType.equals(DialogWebViewCalledByType.MailMenuUI) == true){
			this.handler.post(new Runnable() {
				public void run() {
					DeathLand.getContext().getWebView().hideDialog(false);
					
					MailMenuUI mailUi = (MailMenuUI) OnTheSpotLoadUIManager.get().getUI("mailMenuUI");
					if(mailUi != null){
						if(mailUi.isCameIn()){
							//メールUIを閉じてからギルド詳細を表示
							mailUi.getOutAndRun(new Runnable(){
								public void run(){
									PlayerInformationUI infoUi = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
									if(infoUi != null){
										infoUi.showGuildDetailUI(guildId);
									}
								}
							});							
						} else {
							PlayerInformationUI infoUi = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
							if(infoUi != null){
								infoUi.showGuildDetailUI(guildId);
							}
						}
					}
				}
			});
		}
		else{
			// Any other caller opens guild detail straight after hiding the dialog.
			this.handler.post(new Runnable() {
				public void run(){
					DeathLand.getContext().getWebView().hideDialog(false);
					
					PlayerInformationUI infoUi = (PlayerInformationUI)OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
					if(infoUi != null){
						infoUi.showGuildDetailUI(guildId);
					}
				}
			});		
		}
	}

	/**
	 * プレイヤー情報画面へ（戻るとWebViewへ）
	 */
	public void getPlayerInfoAndComeIn(final long gameMyCharaId,final String url){
		// Overload that passes 0 as topicsUrlindex.
		getPlayerInfoAndComeIn(gameMyCharaId,url,0);
	}
	public void getPlayerInfoAndComeIn(final long gameMyCharaId,final String url,final int topicsUrlindex){
		if (LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "getPlayerInfoAndComeIn");
		if(LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "return ranking url = " + url);
		
		// The mail menu and friend list go out only if they are in, while the game main menu is
		// sent out whenever it is loaded, so none stays under the profile.
		MailMenuUI mailUi = (MailMenuUI) OnTheSpotLoadUIManager.get().getUI("mailMenuUI");
		if(mailUi != null && mailUi.isCameIn()) mailUi.getOut();
		FriendListUI friend = (FriendListUI)OnTheSpotLoadUIManager.get().getUI("friendListUI");
		if(friend != null){
			if(friend.isCameIn()){
				friend.getOut();
			}
		}
		GameMainMenuUI mainmenu = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
		if(mainmenu != null){
			mainmenu.getOut();
		}		
		
		comeInPlayerInfo(gameMyCharaId, url, topicsUrlindex);
	}

	private void comeInPlayerInfo(final long gameMyCharaId,final String url,final int topicsUrlindex){
		// The work is posted to the context handler: the HUD goes out first, and the server fetch
		// runs inside the blur fadeIn callback.
		DeathLand.getContext().getHandler().post(new Runnable() {
			public void run(){
				DeathLand.getContext().getWebView().hideDialog(false);

				GameUIManager.get().getOut(null);
				//ブラーのフェードイン後にキャラクター情報を取得
				UIBlurHelper.get().fadeIn(new Runnable(){
					public void run(){
						final GetCharacterInfoAPCommand commandMine = new GetCharacterInfoAPCommand(gameMyCharaId);
						// Blocks until the server answers; any response type other than OK takes
						// the failure dialog branch.
						MMO1Manager.get().sendCommandAndBlockUntilAnswer(commandMine);
						if(commandMine.getResponseType() == WaitingAPCommand.ResponseType.OK){
							PartyMember partyMember = commandMine.getPartyMember();
							// The returned member is stamped with the requested id.
							partyMember.setCharaId(gameMyCharaId);

							GuildDetailUI ui = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
							if(ui != null){
								// A guild detail opened from this profile gets playerInformationUI
								// as its back scene.
								ui.setBackScene("playerInformationUI");
							}
							final PlayerInformationUI detailUi = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
							if(detailUi != null){
								
								List<PlayerInformationUI.CommandMenuType> commands = new ArrayList<PlayerInformationUI.CommandMenuType>();
								// Example: viewing id 200 while playing 100 gives REQUEST_FRIEND
								// then ENABLE_BLACKLIST, and viewing id 100 gives only
								// ENABLE_BLACKLIST.
								long id = User.getLocalUser().getPlayingCharacter().getCharacterId();
								//自分以外ならフレンド申請を表示
								if(gameMyCharaId != id){
									commands.add(PlayerInformationUI.CommandMenuType.REQUEST_FRIEND);
								}
								commands.add(PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST);
								
								// The back scene "return_webView", url and topicsUrlindex are
								// handed to the profile screen for its way back to the page.
								detailUi.setBackScene("return_webView");
								detailUi.setReturnUrlAndReturnText(url, topicsUrlindex);
								detailUi.updateAndComeInWithoutDownload(partyMember, 0L, false, false, commands, true, false, false);
							}
						}
						else{
							// Only a DIALOG_OK close acts: it fades the blur out, brings the game
							// HUD back and then, if the web view is not showing, reopens url for
							// the playing character.
							StandardDialogDisplayer.get().showInformationDialog("詳細情報の取得に失敗しました", true, new DialogResult(){
								public void onDialogClosed(DIALOG_RESULT result) {
									if(result == DIALOG_RESULT.DIALOG_OK){
										UIBlurHelper.get().fadeOutInstant(new Runnable(){
											public void run(){
												GameUIManager.get().comeIn(new Runnable(){
													public void run(){
														//WebViewを開き直す
														if(!DeathLand.getContext().getWebView().isShowing()) {
															final Long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
															// Extra headers carrying the playing character id
															// are set before the web view call that uses them.
															DeathLand.getContext().setExtraHeadersForDialogWebView(null, charaId.toString());
															int webId = User.getLocalUser().getMmoPlayerID();
															long charaCurrentId = User.getLocalUser().getPlayingCharacter().getCharacterId();
															DeathLand.getContext().callDialogWebViewWithTransactionId(webId, charaCurrentId, url,false,true);
														}
													}
												});
											}
										});
									}
								}
							});
						}
					}
				});

			}
		});		
	}
	
	/**
	 * ギルド詳細画面へ
	 * @param targetGuildId ギルドID
	 */
	public void comeInGuildDetail(final long targetGuildId,final String url){
		if (LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "comeInGuildDetail");
		if(LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "return ranking url = " + url);
		
		MailMenuUI mailUi = (MailMenuUI) OnTheSpotLoadUIManager.get().getUI("mailMenuUI");
		// The same overlapping screens are cleared as in getPlayerInfoAndComeIn.
		if(mailUi != null && mailUi.isCameIn()) mailUi.getOut();
		FriendListUI friend = (FriendListUI)OnTheSpotLoadUIManager.get().getUI("friendListUI");
		if(friend != null){
			if(friend.isCameIn()){
				friend.getOut();
			}
		}
		GameMainMenuUI mainmenu = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
		if(mainmenu != null){
			mainmenu.getOut();
		}		
		
		DeathLand.getContext().getHandler().post(new Runnable() {
			public void run(){
				DeathLand.getContext().getWebView().hideDialog(false);
				UIBlurHelper.get().fadeIn(new Runnable(){
					public void run(){
						final GetGuildAllAPCommand command = new GetGuildAllAPCommand(targetGuildId);
						if(command != null) {
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
							if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

								// Unlike the profile path, the HUD goes out only after an OK
								// response, so on failure it was never taken away.
								GameUIManager.get().getOut(null);
								
								//自分のギルドなら編集画面、それ以外は他ギルド画面
								boolean mine = true;
								// Example: if guild 7 is fetched while the player's guild is 7 and
								// no join is pending, the edit screen opens. Guild 8, or guild 7
								// with a pending join, opens the other-guild view with the fetched
								// information.
								if (command.getGuildInformation().getGuildId() != GuildManager.get().getGuildId()){
									mine = false;
								}
								boolean wait = GuildManager.get().isWaitingJoin();
								if (mine == true && wait == false){
									GuildEditUI ui  = (GuildEditUI)OnTheSpotLoadUIManager.get().getUI("guildEditUI");
									if(ui != null){
										// Both guild screens receive "return_ranking" and url for
										// their return path.
										ui.updateAndComeIn("return_ranking",url);
									}
								}
								else{
									final OtherGuildUI ui = (OtherGuildUI)OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
									if(ui != null){
										ui.updateAndComeIn("return_ranking", command.getGuildInformation(),url);
									}
								}
							}
							else{
								if(LogUtil.isEnable()){
									LogUtil.logw(CLASS_TAG,"GetGuildAllAPCommand.ResponseType.NG");
								}
								// On DIALOG_OK the blur fades out and, unless the web view is
								// already showing, it is reopened at url for the playing
								// character; the HUD is not brought back here.
								StandardDialogDisplayer.get().showInformationDialog("部隊情報の取得に失敗しました", true, new DialogResult(){
									public void onDialogClosed(DIALOG_RESULT result) {
										if(result == DIALOG_RESULT.DIALOG_OK){
											UIBlurHelper.get().fadeOutInstant(new Runnable(){
												public void run(){
											if(!DeathLand.getContext().getWebView().isShowing()) {
												final long id = User.getLocalUser().getPlayingCharacter().getCharacterId();
												int webId = User.getLocalUser().getMmoPlayerID();
												DeathLand.getContext().setExtraHeadersForDialogWebView(null, Long.toString(id));
												DeathLand.getContext().callDialogWebViewWithTransactionId(webId, id, url, false, true);
											}
												}
											});
										}
									}
								});
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 倉庫拡張画面へ
	 * @param url
	 */
	public void showWarehouseAddonUI(final String url){
		if (LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "showWarehouseAddonUI");
		if(LogUtil.isEnable()) LogUtil.logi(this.CLASS_TAG, "url = " + url);
		// The web view is closed before any screen change, so it is closed even when the main menu
		// UI is not loaded and the add-on never opens.
		closeWindow();
		// The game main menu (with its context) goes out too, as for a profile or a guild: the add-on's close
		// brings the HUD back, not the menu.
		GameMainMenuUI mainmenu = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
		if(mainmenu != null){
			mainmenu.getOut();
		}
		// The add-on opens only if the main menu UI is loaded; each callback starts the next step:
		// main menu out, then HUD out, then blur in, then the warehouse add-on comes in with url.
		MainMenuUI mainUi = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		if(mainUi != null){
			mainUi.getOutAndRun(new Runnable(){
				public void run(){

					GameUIManager.get().getOut(new Runnable(){
						public void run(){
							UIBlurHelper.get().fadeIn(new Runnable(){
								public void run(){
									WarehouseAddonUI ui = (WarehouseAddonUI) OnTheSpotLoadUIManager.get().getUI("warehouseAddonUI");
									if(ui != null){
										ui.updateAndComeIn(WarehouseAddonUI.AddonType.WAREHOUSE, url);
									}
								}
							});
						}
					});

				}
			});
		}
	}

	/**
	 * 課金画面へ
	 * @param url
	 */
	public void comeInBillingUI(final String url){
		if (LogUtil.isEnable())	LogUtil.logi(this.CLASS_TAG, "comeInBillingUI");

		// The window is closed only when the billing UI is loaded; otherwise the call does nothing
		// and the page stays open.
		final BillingUI ui = (BillingUI) OnTheSpotLoadUIManager.get().getUI("billingUI");
		if(ui != null){
			closeWindow();
			ui.updateAndComeIn(url);
		}
	}

}
