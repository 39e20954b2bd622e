/*
 * Lets the player pick an inventory item to give to another player, reusing InventoryUI's list,
 * tabs and shared fields such as itemLists and currentItem. updateAndComeIn stores the recipient,
 * resets to the weapon tab, rebuilds the list and shows the screen. Tab buttons switch category,
 * and picking a row fills the info panel. The present button asks for confirmation before
 * presentAction sends a blocking server command. On success the item is removed locally, the send
 * is recorded in ItemPresentManager with status SENDING and the screen exits. Server codes 2 and 3
 * get their own messages, and other failures show an error that resyncs the inventory.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.community.ItemPresentManager;
import com.veldevo.deathland.community.ItemPresentStatus;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.present.ItemPresentAPCommand;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * アイテム選択
 */
public class SelectPresentItemUI extends InventoryUI {
    
    // 贈り先のユーザーのMMOID
    private long targetMmoId = 0;

    // 贈り先のキャラクターID
    private long targetCharacterId = 0;
    
    // 贈り先ユーザー名
    private String targetUserName = "";

    // 送信個数
    private int sendItemNum = 1;

    /**
     * All recipient fields keep their defaults until updateAndComeIn sets them.
     */
    public SelectPresentItemUI() {
        super();
    }

    public boolean onActionPerformed(UIComponent clickedComponent) {
    	boolean actionDoneFlag = true;
    	// The action carries the row index as a suffix, for example "selectItemAction3", and
    	// itemListSelected turns it into an index with getItemIndex.
    	if (clickedComponent.action.startsWith("selectItemAction")) {
            // 選択(処理済みとしては扱わない)
    		itemListSelected(clickedComponent.action, true);
    		actionDoneFlag = false;
    	} else if ( clickedComponent.action.equals("tabWeaponAction")) {
            // 武器タブ
    		changeShowCategory(ShowCategory.WEAPON.ordinal());
    	} else if ( clickedComponent.action.equals("tabArmorAction")) {
            // 防具タブ
    		changeShowCategory(ShowCategory.ARMOR.ordinal());
    	} else if ( clickedComponent.action.equals("tabItemAction")) {
            // アイテムタブ
    		changeShowCategory(ShowCategory.ITEM.ordinal());
    	} else if ( clickedComponent.action.equals("tabChainAction")) {
            // チェインタブ
    		changeShowCategory(ShowCategory.CHAIN.ordinal());
    	} else if ( clickedComponent.action.equals("presentAction")) {
            // 受け渡し
            if (currentItem != null) {
                // The dialog opens only when an item is selected. Only a YES answer runs
                // presentAction; any other result leaves everything unchanged.
                StandardDialogDisplayer.get().showQuestionDialog(
                        currentItem.getBagItem().getUserItem().getItem().getName()
                        + "$を渡します。$よろしいですか？$", true, new DialogResult() {
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                            // アイテム受け渡し
                            presentAction();
                        }
                    }
                });
            }
    	} else {
    		actionDoneFlag = false;
    	}

    	return actionDoneFlag;
    }

    // =========================================================================================
    // 表示
    private void exitAction() {
        // Steps run in a chain: the exit animation finishes, then the blur fades out, then the
        // game UI comes back and the in-game badges are refreshed.
        getOutAndRun(new Runnable() {
            public void run() {
                UIBlurHelper.get().fadeOut(
                        new Runnable() {
                            public void run() {
                                GameUIManager.get().comeIn();
                                // バッジ更新
                                InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
                                if (inGameUI != null) {
                                    inGameUI.updateUIBadgeNums();
                                }
                            }
                });
            }
        });
    }
    
    // アイテム受け渡しアクション
    private void presentAction() {
        if (currentItem != null) {
            
            // Becomes true only on full success, meaning the server accepted the gift and the
            // local removal worked.
            boolean badgeUpdate = false;
    
            if(LogUtil.isEnable()) LogUtil.logw("SelectPresentItemUI", "presentAction()"
            		+" targetMmoId="+targetMmoId+", targetCharacterId="+targetCharacterId
            		+", currentItem.getGroup().ordinal()="+currentItem.getGroup().ordinal()
            		+", getInventory_id="+currentItem.getBagItem().getUserItem().getInventory_id()
            		+", item_id="+currentItem.getBagItem().getUserItem().getItem().getId());
            // コマンド
            ItemPresentAPCommand command =
                new ItemPresentAPCommand(
                        targetCharacterId,
                        currentItem.getGroup().ordinal(),
                        currentItem.getBagItem().getUserItem().getInventory_id(),
                        currentItem.getBagItem().getUserItem().getItem().getId(),
                        sendItemNum);
    
            if (command != null) {
                // The call blocks until the server answers, so the response fields read below are
                // already filled in.
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    // Code 0 means the server accepted the gift, and getPresentId then gives the
                    // id stored with the send record.
                    if (command.getResponseCode() == 0) {
                        // 成功
                        // プレゼントID
                        int presentId = command.getPresentId();
                        // 削除
                        final ItemBag.ItemMoveResult move_result =
                            ItemBag.get().deleteManual(currentItem.getBagItem(), sendItemNum);
    
                        // sendItemNum units leave the local bag only after the server has
                        // accepted. If the local removal fails, the error dialog's resync reloads
                        // the inventory.
                        if (move_result == ItemBag.ItemMoveResult.SUCCESS) {
                            // 送信ユーザーアイテムを設定
                            ItemPresentManager.get().setSendItemData(
                                    targetMmoId, targetCharacterId, targetUserName
                                    , currentItem.getBagItem().getUserItem().getItem().getId(), sendItemNum, presentId);
                            // ステータス
                            ItemPresentManager.get().setSendStatus(ItemPresentStatus.SENDING);
                            // 画面を閉じる
                            exitAction();
                            // exitAction's work runs only after its animations, so the badge
                            // update below happens first and exitAction refreshes the badges a
                            // second time later.
                            badgeUpdate = true;
                        } else {
                            showPresentErrorDialog();
                        }
                    } else if (command.getResponseCode() == 2) {
                        // 受け渡し中
                        StandardDialogDisplayer.get().showInformationDialog(
                                "相手が他人から受渡し中です。$", true, new DialogResult() {
                                    // Closing this notice does nothing more, so the screen stays
                                    // open for another choice.
                                    public void onDialogClosed(
                                            DIALOG_RESULT dialogResult) {
                                    }
                        });
                    } else if (command.getResponseCode() == 3) {
                        // 上限
                        StandardDialogDisplayer.get().showInformationDialog(
                                "相手の持ち物が一杯で渡すことが$できませんでした。$", true, new DialogResult() {
                                    public void onDialogClosed(
                                            DIALOG_RESULT dialogResult) {
                                    }
                        });
                    } else {
                        // エラー
                        showPresentErrorDialog();
                    }
                } else {
                    // エラー
                    showPresentErrorDialog();
                }
            }
    
            if (badgeUpdate) {
                // バッジ更新
                InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
                if (inGameUI != null) {
                    inGameUI.updateUIBadgeNums();
                }
            }
        }
    }
    
    // アイテム贈答エラーダイアログ
    private void showPresentErrorDialog() {
        // Closing the dialog resyncs the inventory and reloads the list, so it matches the server
        // state after a failed or partial send.
        StandardDialogDisplayer.get().showInformationDialog(
                "アイテム譲渡に失敗しました。$", true, new DialogResult() {
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        // アイテムリストを更新する
                        syncInventoryAndReload();
                    }
        });
    }

    @Override
    public void updateWithCurrentEntities() {
        // 消す
        itemLists.clear();
        // Selection is cleared together with the list so that no stale item can be sent after a
        // rebuild.
        currentItem = null;
        currentEquipTarget = null;

        // ユーザー取得、もし無かったら返す
        UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
        // With no character in use, the list stays empty, but the table view is not cleared.
        if (userChar != null) {

            // テーブルビューに選択肢を読み込ましてく
            DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
            tableView.clearItems();
            tableView.resetScrollPointer();
            // Size is unlocked while the rows are added and positioned, then locked again once
            // recalculatePosition has placed them.
            tableView.unlockSize();
            
            setupItemList(tableView, false, true);

            // 選択肢の位置を算出する
            recalculatePosition();
            tableView.lockSize();

            // The first row is selected on its own, both as data through "selectItemAction0" and
            // as the table's highlighted button "itemButton0", so index 0 must exist; this check
            // ensures that.
            if (itemLists.size() != 0) {
            	itemListSelected("selectItemAction0", true);
                // selectionの設定
                UISelectableButton sel = (UISelectableButton) tableView.getItemByName("itemButton0");
                ((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
            } else {
            	// An empty action means no selection: currentItem becomes null, and the info panel
            	// and present button are hidden.
            	itemListSelected("", false);
            }
        }
    }

    protected void onUpdate() {
        // Called on every update so that a category change that began on a tab press can finish.
        this.checkChangeShowCategoryProgress();
    }

    // 選択
    private void itemListSelected(String action, boolean showFlag) {
    	// An empty string is the only way to clear the selection; any other action must end in a
    	// valid index into itemLists.
    	if (action.equals("")) {
    		currentItem = null;
    	} else {
    		currentItem = itemLists.get(this.getItemIndex(action));
    	}
        UIDynamicWindow win = (UIDynamicWindow) getChildByName("scrollWindow");
        if (win != null) {
            UIPanel itemInfoPanel = (UIPanel) win.getChildByName("itemInfoPanel");
            if (itemInfoPanel != null) {
                itemInfoPanel.setVisible(showFlag);
                itemInfoPanel.setCalculateSize(showFlag);

                UIButtonEx presentButton = (UIButtonEx) getChildByName("itemInfoWindow").getChildByName("presentButton");
                if (presentButton != null) {
                    presentButton.setVisible(showFlag);
                }
                // Details are filled in only when the panel is shown and an item is selected, and
                // the scroller is reset so a long description starts at the top.
                if (showFlag) {
                    if (currentItem != null) {
                        // 情報をセットする
                        UserItem userItem = currentItem.getBagItem().getUserItem();
                        // The item's strength value is cast to int for display.
                        this.setItemInformation(itemInfoPanel, userItem.getItem(), (int) userItem.getStrengthValue(), null);
                        // スクローラーの位置を調整する
                        win.resetScrollPointer();
                    }
                }
                
            }
        }
    }

    /**
     * 指定したユーザーへ贈るアイテムの選択
     * @param targetMmoId 贈り先のMMOID
     * @param targetCharacterId 贈り先
     * @param targetUserName 贈り先ユーザー名
     */
    public void updateAndComeIn(long targetMmoId, long targetCharacterId, String targetUserName) {
        // Order matters here: the group, recipient and weapon tab are set first so that
        // checkCategoryTab and the list rebuild use them, and comeIn runs last on the finished
        // list.
        showItemGroup = ItemGroup.INVENTORY;
        this.targetMmoId = targetMmoId;
        this.targetCharacterId = targetCharacterId;
        // The name is copied into a new String; a null name throws NullPointerException here.
        this.targetUserName = new String(targetUserName);
        currentShowCategory = ShowCategory.WEAPON;
        checkCategoryTab();
        updateWithCurrentEntities();
        comeIn();
    }

    // 各種アクション
    public void reconnectUpdate() {}
    
    // 表示
    public void comeIn() {
        superComeIn();
    }

    // 消える
    public void getOut() {
        superGetOut();
    }

    // タッチ
    public void onTouchEvent(BsMotionEventWrap event){
		// このクラスのリスナーが有効の時は、以外を触ると元の画面に戻る
		if (DLBsTouchSynchronizer.isDownEvent(event.getAction())) {
			// Touches are ignored while the screen is not touchable, so an outside tap then does
			// not close the screen.
			if( DeathLand.getContext().isScreenTouchable() ) {
				// 何か触った場所で判定
				if (!UITouchHelper.isTouchInsideOfChildsComponentArea(event, this)) {
					exitAction();
				}
			}
		}
	}
}
