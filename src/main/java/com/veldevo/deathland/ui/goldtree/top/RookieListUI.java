/*
 * Shows a table of rookie players, or of users matching a search text, and opens the player
 * information screen for a tapped row. comeInWithBackScene sends a blocking list or search command
 * and copies the returned entries into rookieList. It then starts a thread that fades in the blur,
 * rebuilds the table rows from a cached template and shows the screen. Each row's action string
 * ends with its index in rookieList, which onActionPerformed parses back to find the entry and
 * fetch its character details. A touch-down outside the child components calls exitAction, which
 * fades out and either shows backScene or clears the table and deactivates this UI.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.RookieData;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.apcommands.GetCharacterInfoAPCommand;
import com.veldevo.deathland.online.apcommands.GetRookieListAPCommand;
import com.veldevo.deathland.online.apcommands.SearchUserAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildDetailUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * (新人リストUI)
 *
 */
public class RookieListUI extends HideNShowUI{

	/** テーブルに登録するコンポーネント名(メンバー欄) */
	public static final String MEMBER_NAME = "member";

	/** メンバー欄アクション名 */
	public static final String MEMBER_ACTION = "memberAction";

	/** 新人リスト　*/
	private List<RookieData> rookieList = new ArrayList<RookieData>();

	/** メンバーリストテーブルに設定するコンポーネントのテンプレート*/
	private UISelectableButton loadedTemplate = null;

	/** 戻り先画面 */
	private String backScene = null;

	@Override
	public boolean onDrop(
		DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(
		int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(
		int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(
			UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Starts as handled; only actions with the member prefix keep it true, and every other
		// action falls to the else branch and reports false.
		boolean handled = true;

		// setMembers builds these actions as MEMBER_ACTION + index, so "memberAction3" yields
		// index 3; a suffix that is not a number makes parseInt throw NumberFormatException.
		if (actionComponent.action.startsWith(MEMBER_ACTION)) {
			// メンバー欄が選択されているときの処理

			// 選択しているメンバーを取得
			int memberIndex = Integer.parseInt(
					actionComponent.action.substring(MEMBER_ACTION.length()));
			// The index matches rookieList order because updateMemberLocal numbers the rows while
			// walking that list; list.get throws if the index is out of range.
			final RookieData selectedRookie = this.rookieList.get(memberIndex);

			if (selectedRookie != null) {
				// キャラクタIDから詳細情報を取得
				final GetCharacterInfoAPCommand command = new GetCharacterInfoAPCommand(selectedRookie.getCharacterId());

				if (command != null) {
					// 問い合わせの実行
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

					// 結果の確認
					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						// 結果がOKの場合
						getOutAndRun(new Runnable() {

							@Override
							public void run() {

								// キャラクタIDの設定
								final PartyMember partyMember = command.getPartyMember();
								// The entry's character id is written onto the returned party
								// member before it is passed to the player information screen.
								partyMember.setCharaId(selectedRookie.getCharacterId());

								// ギルド詳細UIの戻り先を新人リストに設定
								GuildDetailUI guildDetailUI = (GuildDetailUI) OnTheSpotLoadUIManager.get().getUI("guildDetailUI");
								// getUI returns null when that UI is not available, and then its
								// back scene is left as it was.
								if (guildDetailUI != null) {
									guildDetailUI.setBackScene("rookieListUI");
								}

								// 遷移先画面を プレイヤー情報ダイアログ(戻り先は新人リスト)　に設定
								PlayerInformationUI playerInformationUI = (PlayerInformationUI) OnTheSpotLoadUIManager.get().getUI("playerInformationUI");
								if (playerInformationUI != null) {
									// Only the blacklist and friend request commands are offered
									// on the player information screen opened from this list.
									List<PlayerInformationUI.CommandMenuType> commandMenuList = new ArrayList<PlayerInformationUI.CommandMenuType>();
									commandMenuList.add(PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST);
									commandMenuList.add(PlayerInformationUI.CommandMenuType.REQUEST_FRIEND);
									playerInformationUI.setBackScene("rookieListUI");
									playerInformationUI.updateAndComeInWithoutDownload(partyMember, 0L, false, false, commandMenuList);
								}
							}
						});
					} else {
						/*
						 * 詳細情報の取得失敗
						 */
						StandardDialogDisplayer.get().showInformationDialog(
								"詳細情報の取得に失敗しました",
								true,
								new DialogResult() {
									@Override
									public void onDialogClosed(DIALOG_RESULT dialogResult) {
										if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
										};
									}
								} );
					}
				}
			}

		} else {
			handled = false;
		}

		return handled;
	}

	/***
	 * アニメーション退出処理を実行する
	 */
	private void exitAction() {

		// backScene is set by comeInWithBackScene or setBackScene; when it is non-null, leaving
		// this screen brings that named UI back in.
		if (this.backScene != null) {
			//画面遷移

			// ボカシのフェードアウト処理
			UIBlurHelper.get().fadeOut(new Runnable() {
				@Override
				public void run() {
					// 画面へ戻る処理
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							// When no UI has that name, nothing comes in after this screen leaves.
							HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
							if (ui != null) {
								ui.comeIn();
							}
						}
					} );
				}
			});

		} else {
			// ボカシのフェードアウト処理
			UIBlurHelper.get().fadeOut(new Runnable() {
				@Override
				public void run() {

					getOutAndRun(new Runnable() {

						@Override
						public void run() {

							// With no back scene, the rows are unloaded and the table emptied
							// before this UI is deactivated.
							DLUITableView memberListTable = (DLUITableView) getChildByName("memberListTable");
							if (memberListTable != null) {
								List<UIComponent> items = memberListTable.getItems();
								for (UIComponent ui : items) {
									ui.unload();
								}
								memberListTable.clearItems();
							}

							// 無効化する
							setFunctionalityActive(false);
						}
					});
				}
			});
		}
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		// Drops the cached row template so that the next updateMemberLocal loads a fresh one for
		// the new orientation.
		if (this.loadedTemplate != null) {
			this.loadedTemplate.unload();
			this.loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean isVisible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/** 
	 * スーパークラス（HideNShowUI）のゲットイン
	 */
	public void superComeIn() {
		// comeIn is overridden to fetch data first, so the Runnable in comeInWithBackScene uses
		// this method to reach the plain HideNShowUI.comeIn.
		super.comeIn();
	}

	@Override
	public void comeIn() {
		// With no back scene and no search text, this fetches the rookie list, and leaving only
		// deactivates this UI.
		comeInWithBackScene(null, null);
	}

	/***
	 * カムイン
	 */
	public void comeInWithBackScene(String backScene) {
		comeInWithBackScene(backScene, null);
	}

	/***
	 * カムイン
	 */
	public void comeInWithBackScene(String backScene, String searchText)   {

		this.backScene = backScene;
		// Any non-null search text switches to search mode, which changes both the command sent
		// and the title.
		boolean searchModeFlg = (searchText != null)? true : false;

		// コマンドの作成
		final DeathlandWaitingAPCommand command;
		if (searchModeFlg) {
			command = new SearchUserAPCommand(searchText);
		} else {
			command =  new GetRookieListAPCommand();
		}

		// タイトルボードイメージ ビュー モードによって切替
		UIImage titleBoardImage = (UIImage) this.getChildByName("titleBoardImage");
		if (titleBoardImage != null) {
			UILabel titleBoardImageLabel = (UILabel) titleBoardImage.getChildByName("label");
			if (titleBoardImageLabel != null) {
				if (searchModeFlg) {
					titleBoardImageLabel.setText("ユーザーリスト");
				} else {
					titleBoardImageLabel.setText("新人リスト");
				}
			}
		}

		if (command != null) {
			// 問い合わせの実行
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

			// 結果の確認
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// 結果がOKの場合

				if (searchModeFlg) {

					// An empty search result opens the not-found UI and returns without showing
					// this screen, although backScene has already been stored.
					List<RookieData> rookieList = ((SearchUserAPCommand)command).getRookieList();
					// 結果が無い場合
					if (rookieList.size() == 0) {
						SearchContextUI.showSearchNotFoundUI(null);
						return;
					}
					copyRookieList(rookieList);
				} else {
					// copyRookieList ignores null, so a null result keeps the entries already in
					// rookieList.
					copyRookieList(((GetRookieListAPCommand)command).getRookieList());
				}

				// RookieListUIに遷移
				Thread appearThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// ボカシの範囲設定・フェードイン処理
						UIBlurHelper.get().fadeIn(new Runnable() {
							@Override
							public void run() {
								// RookieListUIのメンバーリスト更新
								updateMemberLocal();

								// RookieListUIに遷移
								superComeIn();
							}
						});
					}
				});
				appearThread.start();
			} else {
				// Pressing OK on the failure dialog calls exitAction, which returns to backScene
				// if one is set.
				StandardDialogDisplayer.get().showInformationDialog(
						"新人リストの取得に失敗しました",
						true,
						new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
									//画面遷移
									exitAction();
								};
							}
						} );
			}
		}
	}

	/***
	 * カムイン（ダウンロード無し）
	 * */
	public void comeInWithoutLoad() {
		// Shows the screen without a request, using whatever rows the table already holds.
		superComeIn();
	};

	/**
	 * 新人リストのコピー
	 * @param rookieList コピーの新人リスト
	 */
	public void copyRookieList(List<RookieData> rookieList) {
		// A null argument leaves the current entries untouched.
		if (rookieList == null) return;

		// The list is cleared and refilled with new RookieData objects built from each source
		// entry, so it shares no RookieData instances with the caller's list.
		this.rookieList.clear();
		for (RookieData member : rookieList) {
			this.rookieList.add(new RookieData(member));
		}
	}

	/**
	 * リスト表示のメンバーを更新する
	 * 　　非同期取得は無しの一時的な更新のみ実行。
	 */
	private void updateMemberLocal() {

		// ロック関連を解除
		unlockSize();

		// Old rows are unloaded and removed first, so each rebuild starts from an empty table.
		DLUITableView memberListTable = (DLUITableView) this.getChildByName("memberListTable");
		if (memberListTable != null) {
			for (UIComponent item : memberListTable.getItems()) {
				item.unload();
			}
			memberListTable.clearItems();

			// The template is loaded once and cached until an orientation change discards it; the
			// status icon texture is set before load().
			if(this.loadedTemplate == null) {
				this.loadedTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UIRookieListTemplate.gto");
				this.loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

				// ステータスアイコン
				UIImage statusIcon = (UIImage) this.loadedTemplate.getChildByName("statusIcon");
				if (statusIcon != null) {
					statusIcon.setDontParseImageDef(true);
					statusIcon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_MEMBER));
				}

				this.loadedTemplate.load();
			}

			int index = 0;
			// index is the entry's position in rookieList; for example, the third entry becomes
			// row "member2" with action "memberAction2".
			for(RookieData member : this.rookieList){
				// Each row is its own instance made from the cached template, so every row can get
				// different names and texts.
				UISelectableButton template = CopyConstructorUtil.createNewInstance(this.loadedTemplate);

				// パラメータの設定
				setMembers(template, member, index);

				memberListTable.addItem(template);
				index ++;
			}

			// ビューのリセット
			memberListTable.resetScrollPointer();
		}

		// 座標計算を行う
		recalculatePosition();

		// ロック関連を実行
		lockSize();
	}

	/**
	 * 新人リストのテンプレートを設定する
	 * @param button 設定するテンプレート
	 * @param rookie 新人データ
	 * @param index  設定するインデックス
	 */
	public static void setMembers(UISelectableButton button, RookieData rookie, int index) {
		// A null button does nothing, but rookie must not be null because its login status is
		// read.
		if (button != null){
			// 番号設定
			button.name = MEMBER_NAME + index;
			button.action = MEMBER_ACTION + index;

			// 色が変わるコンポーネントの色設定
			String color = "#FF7005";
			// The color applies only to the login status label: orange "#FF7005" for every status
			// except OFF_LINE, which gets gray.
			if (rookie.getLoginStatus() == LoginStatus.OFF_LINE) {
				color = "gray";
			}

			// ユーザ名
			UILabel nameLbl = (UILabel)button.getChildByName("nameLbl");
			if(nameLbl != null) {
				nameLbl.textColor = "white";
				nameLbl.setText(rookie.getUserName());
			}

			// レベル(レベル+レベル数値）
			UILabel levelLbl = (UILabel)button.getChildByName("levelLbl");
			if(levelLbl != null) {
				levelLbl.textColor = "white";
				levelLbl.setText(
						UITextFormatUtil.getLevelString(rookie.getLevel())
				);
			}

			// ギルド 略称
			UILabel typeLbl = (UILabel)button.getChildByName("typeLbl");
			if(typeLbl != null) {
				typeLbl.textColor = "white";
				typeLbl.setText(
						rookie.getGuildShortName()
				);

				// The guild short name is shown only when the guild enable property is exactly 1,
				// and is hidden for any other value.
				if (SystemProperties.get().getGuildEnable() == 1) {
					typeLbl.setVisible(true);
				} else {
					typeLbl.setVisible(false);
				}
			}

			// ログイン状態
			UILabel netLbl = (UILabel)button.getChildByName("netLbl");
			if(netLbl != null){
				netLbl.textColor = color;
				netLbl.setText(rookie.getLoginStatus().toString());
			}
		}
	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty here, so reconnecting does not reload the list.
		updateWithCurrentEntities();
	}

	/***
	 * 戻り先画面を設定する
	 */
	public void setBackScene(String backScene) {
		this.backScene = backScene;
	}

	/**
	 * タッチイベントを設定
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap event)
	{
		// Only down events are checked, and a touch outside every child component's area leaves
		// this screen.
		if(DLBsTouchSynchronizer.isDownEvent(event.getAction())) {
			//当たり判定を取る
			boolean isTouched = UITouchHelper.isTouchInsideOfChildsComponentArea(event, this);
			if (!isTouched) {
				// 画面戻るアクション
				exitAction();
			}
		}
	}

}
