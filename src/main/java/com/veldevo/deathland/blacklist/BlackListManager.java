/*
 * Keeps two lists of character ids in memory, the characters the local player has blacklisted
 * (blackList) and those that blacklisted the player (blackedList), and hides every matching
 * character in the current area. Server requests to fetch, add, delete and look up entries block
 * until the reply arrives, and a failure is shown in an information dialog. After an add or
 * delete, updateBlackList fetches the list again and rebuilds the friend list table, then
 * decideVisibleToUsers applies visibility again. The public syncBlackList applies pushed updates:
 * REFRESH rebuilds both lists, while SET and DEL change only blackedList.
 */
package com.veldevo.deathland.blacklist;

import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.online.apcommands.blacklist.AddBlackListAPCommand;
import com.veldevo.deathland.online.apcommands.blacklist.DeleteBlackListAPCommand;
import com.veldevo.deathland.online.apcommands.blacklist.GetBlackListAPCommand;
import com.veldevo.deathland.online.apcommands.blacklist.GetInformationBlackListAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.friend.FriendListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackListManager
{
    
    /**
     * Shared instance returned by get(); the constructor is public, so any other instance would
     * keep its own separate lists.
     */
    private static BlackListManager self = new BlackListManager();
    
    private final String MSG_NO_BLACKLIST = "ブラックリストに登録されている$ユーザーはいません。";
    private final String MSG_FAILED_GETINFORMATIONBLACKLIST = "ユーザー詳細の取得に失敗しました。";
    private final String MSG_FAILED_GETBLACKLIST = "ブラックリストの取得に失敗しました。";
    public final String MSG_CHECK_ADDBLACKLIST = "このユーザーを通報しますか？$" +
            "(対象のユーザーはブラックリストに登録され、$ 以降表示されなくなります。)";
    /**
     * Appended directly after partyMember.getUserName() in addBlackList, which is why it starts
     * mid-sentence.
     */
    private final String MSG_SUCCESS_ADDBLACKLIST = "さんを通報し、$ブラックリストに入れました。$" +
            "解除する場合は$メニュー→フレンド→ブラックリスト$から解除が可能です。";
    private final String MSG_FAILED_ADDBLACKLIST = "登録に失敗しました。";
    private final String MSG_OVERMEMBARS_ADDBLACKLIST = "人数が上限に達している$ため登録できません。";
    public final String MSG_CHECK_DELETEBLACKLIST = "このユーザーの通報を解除しますか？$" +
            "(対象のユーザーはブラックリストから外れ、$ 通常のユーザーに戻ります。)";
    private final String MSG_SUCCESS_DELETEBLACKLIST = "対象のユーザーの通報を解除しました。$";
    private final String MSG_FAILED_DELETEBLACKLIST = "解除に失敗しました。";
    
    /**
     * Public labels and action keys, read by other code, for the add and delete entries; none of
     * them is used in this class.
     */
    public final String MSG_ICONNAME_ADDBLACKLIST = "通報する";
    public final String MSG_ICONNAME_DELETEBLACKLIST = "通報解除";
    public final String MSG_ACTIONNAME_ADDBLACKLIST = "add_blacklist";
    public final String MSG_ACTIONNAME_DELETEBLACKLIST = "delete_blacklist";
    
    /**
     * Public dialog size and font values; nothing in this class reads them.
     */
    public final int DIALOG_WIDTH = 400;
    public final int DIALOG_HEIGHT = 200;
    public final int DIALOG_FONTSIZE = 18; //UIDialog固定値
    
    /**
     * Entries come either as full FriendData copies from GetBlackListAPCommand or as id-only
     * entries from a REFRESH sync; blackedList only ever gets id-only entries.
     */
    private List<FriendData> blackList = new ArrayList<FriendData>(); //ブラックリスト
    private List<FriendData> blackedList = new ArrayList<FriendData>(); //ブラックされたリスト
    /**
     * Row component loaded lazily by updateBlackListUI and cloned for each row; it stays cached
     * until unloadUITemplate releases it.
     */
    private UISelectableButton loadedTemplate = null;
    
    
    //===========================
    //コンストラクタ
    //===========================
    public BlackListManager() {
        
    }
    
    public static BlackListManager get() {
        return self;
    }
    
    //=========================
    //リストを持っているかチェックする
    //=========================
    //ブラックリストにあるかどうか
    public boolean isExist(long charaId) {
        // Same union rule that decideVisibleToUsers uses: a match in either list counts.
        if (isExistInBlackeList(charaId) || isExistInBlackedList(charaId)) {
            return true;
        }
        return false;
    }
    
    /*
     自分がブラックリストに入れた
     */
    public boolean isExistInBlackeList(long charaId) {
        // Linear scan that stops at the first match, so duplicate ids do not change the result.
        for (FriendData data : blackList) {
            if (data.getCharacterId() == charaId) {
                return true;
            }
        }
        return false;
    }
    
    /*
     自分がブラックリストに入れられた
     */
    public boolean isExistInBlackedList(long charaId) {
        for (FriendData data : blackedList) {
            if (data.getCharacterId() == charaId) {
                return true;
            }
        }
        return false;
    }
    
    //========================
    //リストを取得する
    //========================
    public List<FriendData> getList() {
        // Returns the live list, not a copy; a later sync clears and refills this same object.
        return blackList;
    }
    
    /*
     * SyncBlackListAPCommand用の同期メソッド
     * UpdateBlackListでは使わない
     */
    
    public void syncBlackList(String command, List<Long> blockList, List<Long> blockedList) {
        // A null command throws NullPointerException. An unknown command changes no list but still
        // runs the visibility pass. Example: REFRESH with blockList [5,7] and blockedList [9]
        // leaves two id-only entries in blackList and one in blackedList.
        if (command.equals("REFRESH")) {
            blackList.clear();
            for (Long charaId : blockList) {
                addBlackListWithCharaId(blackList, charaId);
            }
            blackedList.clear();
            for (Long charaId : blockedList) {
                addBlackListWithCharaId(blackedList, charaId);
            }
        } else if (command.equals("SET")) {
            // SET ignores blockList and appends without checking for duplicates, so SET [9] twice
            // gives two entries for id 9.
            for (Long charaId : blockedList) {
                addBlackListWithCharaId(blackedList, charaId);
            }
        } else if (command.equals("DEL")) {
            // DEL removes at most one entry per listed id, the first one that matches.
            for (Long charaId : blockedList) {
                for (FriendData data : blackedList) {
                    if (data.getCharacterId() == charaId) {
                        // Breaking right after remove ends the for-each before it takes another
                        // step, which avoids a ConcurrentModificationException.
                        blackedList.remove(data);
                        break;
                    }
                }
            }
        }
        
        // Runs after every command so hidden and shown characters follow the updated lists at
        // once.
        decideVisibleToUsers();
    }
    
    //========================
    //ブラックリストをコマンドから同期
    //========================
    private boolean syncBlackList(GetBlackListAPCommand command) {
        //一度消して、APからもらったリストのデータを流し込む
        blackList.clear();
        // Each entry is copied with the FriendData copy constructor, so the list shares no objects
        // with the command. The true/false result depends only on whether the list is non-empty,
        // and updateBlackList ignores it.
        for (FriendData data : command.getList()) {
            blackList.add(new FriendData(data));
        }
        
        // Every successful fetch also rebuilds the friend list table from the new contents.
        updateBlackListUI();
        
        if (blackList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    //==========================
    //キャラIDを引数にリストを作成
    //==========================
    private void addBlackListWithCharaId(List<FriendData> addList, long charaId) {
        // Id-only entry: the other FriendData fields keep whatever the no-argument constructor
        // gives them.
        FriendData data = new FriendData();
        data.setCharacterId(charaId);
        addList.add(data);
    }
    
    //==========================
    //ブラックリスト更新
    //==========================
    public boolean updateBlackList(boolean noticeFailed) {
        //コマンドから同期
        GetBlackListAPCommand command = new GetBlackListAPCommand();
        // The calling thread waits here. Any response other than OK leaves blackList unchanged.
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
            syncBlackList(command);
        } else {
            if (noticeFailed) {
                // Callers refreshing after their own add or delete pass false, so only their own
                // dialogs appear.
                StandardDialogDisplayer.get().showInformationDialog(MSG_FAILED_GETBLACKLIST, true,
                        new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                    
                                }
                            }
                        });
            }
            return false;
        }
        
        return true;
    }
    
    //===========================
    //ブラックリストに追加
    //===========================
    public boolean addBlackList(PartyMember partyMember) {
        long charaId = partyMember.getCharaId();
        // An id of 0 is only logged; the command is still sent with it.
        if (charaId == 0) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(BlackListManager.class.getSimpleName(), "charaId=" + charaId);
            }
        }
        //通報コマンドを送信
        AddBlackListAPCommand command = new AddBlackListAPCommand(charaId);
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
            //追加に成功したら更新
            if (command.isSuccess()) {
                // The refresh result is ignored, so the success dialog appears even if fetching
                // the list fails.
                updateBlackList(false);
                //キャラクターの表示状態を更新
                decideVisibleToUsers();
                //ダイアログを出す
                StandardDialogDisplayer.get().showInformationDialog(partyMember.getUserName() +
                        MSG_SUCCESS_ADDBLACKLIST, true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                            
                        }
                    }
                });
                return true;
            } else { //上限だったとき
                // An unsuccessful reply with a limit above 0 shows the limit message. With limit 0
                // it falls through to the generic failure dialog below.
                if (command.getLimit() > 0) {
                    StandardDialogDisplayer.get().showInformationDialog(MSG_OVERMEMBARS_ADDBLACKLIST,
                            true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                
                            }
                        }
                    });
                    return false;
                }
            }
        }
        
        // Reached on a non-OK response, or on an unsuccessful reply whose limit is 0 or less.
        StandardDialogDisplayer.get().showInformationDialog(MSG_FAILED_ADDBLACKLIST,
                true, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                    
                }
            }
        });
        
        return false;
    }
    
    //==========================
    //ブラックリストから解除
    //==========================
    public boolean deleteBlackList(long charaId) {
        //解除コマンドを送信
        DeleteBlackListAPCommand command = new DeleteBlackListAPCommand(charaId);
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
        if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
            //ブラックリストに対象がいるか確認
            boolean found = false;
            // This check runs only after the server has answered OK, and it looks at the local
            // list as it was last fetched.
            for (FriendData data : blackList) {
                if (data.getCharacterId() == charaId) {
                    found = true;
                    break;
                }
            }
            
            //対象がいなかったら失敗
            if (!found) {
                StandardDialogDisplayer.get().showInformationDialog(MSG_FAILED_DELETEBLACKLIST,
                        true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                            
                        }
                    }
                });
                return false;
            }
            
            //更新
            updateBlackList(false);
            //UIを更新
            decideVisibleToUsers();
            
            return true;
        }
        
        StandardDialogDisplayer.get().showInformationDialog(MSG_FAILED_DELETEBLACKLIST,
                true, new DialogResult() {
            @Override
            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                    
                }
            }
        });
        
        return false;
    }
    
    //==========================
    //通報したいユーザーの情報を取得
    //==========================
    public GetInformationBlackListAPCommand getGetInformation(long charaId) {
        // 詳細を取得
        GetInformationBlackListAPCommand command = new GetInformationBlackListAPCommand(charaId);
        // Returns the command itself so callers can read its fields. It returns null after showing
        // a dialog on any non-OK response, so callers must check for null.
        MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
        if (command.getResponseType() != WaitingAPCommand.ResponseType.OK) {
            StandardDialogDisplayer.get().showInformationDialog(MSG_FAILED_GETINFORMATIONBLACKLIST,
                    true, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                        
                    }
                }
            });
            return null;
        }
        return command;
    }
    
    /*
     * フレンドリストをブラックリストとして出すUIの更新
     */
    
    public void updateBlackListUI() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(BlackListManager.class.getSimpleName(), "updateBlackListUI");
        }
        // 一番上に来るフレンドUIを取得する
        FriendListUI friendListUI = (FriendListUI) OnTheSpotLoadUIManager.get().getUI("friendListUI");
        UISlashParameter value = (UISlashParameter)
                friendListUI.getChildByName("subTitleWindow").getChildByName("value");
        ((UILabel) friendListUI.getChildByName("subTitleWindow").getChildByName("subTitleLabel")).
                setText("ブラックリスト");
        
        // The counter's maximum is fixed at 100 here, and its value is set to blackList.size()
        // after the rows are added.
        value.setMaxValue(100); //フレンドのとき最大値
        
        // 使い回すデータを読み込む
        if (loadedTemplate == null) {
            // Loaded only once: XML properties are applied before load(), and every row later
            // copies this instance.
            loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().
                    loadComponent("UIFriendListTemplate.gto");
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();
        }
        // リストを付けるテーブルを取得
        DLUITableView memberListTable = (DLUITableView)
                friendListUI.getChildByName("memberListTable");
        
        //tableにブラックリストを追加していく
        if (memberListTable != null) {
            //まず一度消去
            memberListTable.clearItems();
            
            // Row position passed to setMembers; it counts up from 0 in list order.
            int index = 0;
            //ブラックリストのデータをテーブルに入れる
            for (FriendData member : blackList) {
                // コピーコンストラクタでコンポーネントを複製
                UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
                //フレンドリストUIと同じような配置でデータを入れ込む
                friendListUI.setMembers(template, member, index);
                // フレンドテーブルに登録
                memberListTable.addItem(template);
                index++;
            }
            // 人数を更新
            value.setValue(blackList.size());
            // スクロールバーを整理
            memberListTable.resetScrollPointer();
        }
        
        //その他位置調整
        friendListUI.unlockSize();
        friendListUI.recalculatePosition();
        //サイズを固定
        friendListUI.lockSize();
        
    }
    
    /*
     * ブラック対象がログイン、ロケーション移動などで来た場合、
     * 即座に表示非表示を決める(view)
     */
    
    public void decideVisibleToUsers() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(BlackListManager.class.getSimpleName(), "decideVisibleToUsers");
        }
        // Returns early when there is no world or area yet; the lists stay as they are, so a later
        // call applies them.
        World world = WorldManager.get().getCurrentWorld();
        if (world == null) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(BlackListManager.class.getSimpleName(),
                        "not have current world");
            }
            return;
        }
        
        Area area = world.getCurrentArea();
        if (area == null) //エリアがまだ作られていない
        {
            if (LogUtil.isEnable()) {
                LogUtil.logw(BlackListManager.class.getSimpleName(),
                        "not have created area");
            }
            return;
        }
        
        // Null entries and the local user are skipped, so the player's own character is never
        // hidden.
        for (User user : area.getUsers()) {
            if (user == null) {
                continue;
            }
            if (user == User.getLocalUser()) {
                continue;
            }
            
            CharacterView characterView = null;
            
            // Both lists are scanned, and a match in either one hides the character; a match in
            // both just picks the same view twice.
            for (FriendData data : blackList) {
                //該当キャラクターなら通報されたとみなしてデータを確保
                if (data.getCharacterId() == user.getPlayingCharacter().getCharacterId()) {
                    characterView = user.getPlayingCharacter().getContentView();
                    break;
                }
            }
            
            for (FriendData data : blackedList) {
                //該当キャラクターなら通報されたとみなしてデータを確保
                if (data.getCharacterId() == user.getPlayingCharacter().getCharacterId()) {
                    characterView = user.getPlayingCharacter().getContentView();
                    break;
                }
            }
            
            //クリックできないように
            if (characterView != null) {
                characterView.setBlackListFlg();
                characterView.setVisible(false);
            } else {
                //みえるに
                user.getPlayingCharacter().getContentView().unsetBlackListFlg();
                user.getPlayingCharacter().getContentView().setVisible(true);
            }
        }
        
        // Clears the touch target after every pass, even when no character changed state.
        GameUIManager.get().unsetTouchTarget();
    }
    
    /*
     * BlackListUIテンプレート用
     */
    public void unloadUITemplate() {
        // Safe to call more than once; the next updateBlackListUI loads the template again.
        if (loadedTemplate == null) {
            return;
        }
        
        loadedTemplate.unload();
        loadedTemplate = null;
    }
}
