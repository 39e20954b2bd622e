/*
 * A singleton holds the local player's friend list and fills it from GetFriendListAPCommand
 * responses. The fetch is either blocking (updateFriendList) or polled on the calling thread
 * (updateFriendListAsync), and the async path posts the list copy to the OpenGL update task's
 * handler. updateFriendFlg records a successful fetch, so checkAndUpdateFriendList and
 * isFriendFull fetch only until one succeeds. friendExist is recomputed only by copyFriendList and
 * cleared with the list by setFriendExist(false).
 */
package com.veldevo.deathland.character.friend;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.friend.GetFriendListAPCommand;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * フレンド情報（メンバー情報）を管理するクラスです
 */
public class FriendManager {
    private static FriendManager self = new FriendManager();
    /**
     * addFriend and the remove methods do not update this flag.
     */
    boolean friendExist = false;
    /**
     * Set only after an OK fetch response and never cleared in this class.
     */
    boolean updateFriendFlg = false;

    List<FriendData> friendList = new ArrayList<FriendData>();
    
    public static FriendManager get() {
        return self;
    }
    
    public List<FriendData> getFriendList(){
        return friendList;
    }
    /**
     * Stores the caller's list itself, so a later copyFriendList clears and refills that same
     * list.
     */
    public void setFriendList(List<FriendData> friends) {
        this.friendList = friends;
    }
    
    /**
     *  フレンド情報リストを複製します
     *  <br>
     *  フレンド情報をコピーします
	 * @param other コピー元のリスト
     */
    public void copyFriendList(List<FriendData> other) {
        if(other != null){                               // リストの参照が無効でなければ以下の処理を実行
            // Clears and rebuilds the list with per-entry copies, so later changes to the source
            // entries do not reach this list.
            this.friendList.clear();
            for(FriendData member : other){
                friendList.add(new FriendData(member));     // フレンド情報の複製をリストに追加
            }
            this.friendExist = this.friendList.size()!=0;   // フレンドが一人以上いるならフレンドの存在フラグを立てる
        }
    }
    
    /**
     *   フレンド情報をリストに追加します
	 * @param friend 追加するフレンド情報
     */
    public void addFriend(FriendData friend) {
        if(friend!=null){
            friendList.add(friend);
        }
    }
    
    /**
     *  フレンド情報をリストから削除します
	 * @param id 削除するフレンドのID
     */
    public void removeFriend(long id) {
        // Removes only the first entry with a matching friend id and skips null entries.
        Iterator<FriendData> itr = friendList.iterator();
        while(itr.hasNext()) {
            FriendData member = itr.next();
            if(member!=null && member.getFriendId() == id){
                itr.remove();
                break;
            }
        }
    }
    
    /**
     *   フレンド情報リストを削除します
     */
    public void clearFriendList() {
    	this.friendList.clear();
    }
    /**
    *  フレンド情報をリストから削除します
	 * @param characterId 削除するキャラクターのID
    */
   public void removeFriendByCharacterId(long characterId) {
       Iterator<FriendData> itr = friendList.iterator();
       while(itr.hasNext()) {
           FriendData member = itr.next();
           if(member!=null && member.getCharacterId() == characterId){
               itr.remove();
               break;
           }
       }
   }
    
    public boolean isFriendExist() {
        return this.friendExist;
    }
    
    /**
     * Passing false also empties the list, while true leaves the list as it is.
     */
    public void setFriendExist(boolean exist){
        this.friendExist = exist;
        if(!exist){
            this.friendList.clear();         // 既存のフレンド情報リストを削除
        }
    }
    
    /**
     *  character_idをIDにもつフレンドのIDを取得します
	 * @param characterId 対象のキャラクター
	 * @return フレンドのID
     */
    public long getFriendIdFromList(long characterId){

        for(FriendData data : friendList){
            if(data!=null && data.getCharacterId() == characterId){
                return data.getFriendId();
            }
        }
        return 0;
    }
    
    /**
     * Blocks the calling thread until the answer arrives; a non-OK response returns false and
     * leaves the list and flag unchanged.
     */
    public boolean updateFriendList(){
        GetFriendListAPCommand command = new GetFriendListAPCommand();
        if(command!=null){
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if(command.getResponseType() == WaitingAPCommand.ResponseType.OK){
                updateFriendFlg = true;
                copyFriendList(command.getFriendList());
            }
            else {
                return false;           // get friend list failed
            }
        }
        else {
            return false;
        }
        return true;
    }
    /**
     * Polls every 100 ms while a response is pending. On timeout it posts the timeout handling and
     * touch re-enable to the update thread and returns without copying. When
     * checkLoadQuestInterrupt is set, an interrupted quest fetch also returns early.
     */
    public void updateFriendListAsync(final boolean checkLoadQuestInterrupt){
        final GetFriendListAPCommand command = new GetFriendListAPCommand();
        command.setScreenTouchDisable(false);
        MMO1Manager.get().sendCommandAsync(command);
        while(MMO1Manager.get().isWaitingForCommandResponse()) {
            if(MMO1Manager.get().isTimeout()) {
                OpenGLView.getUpdateTask().getHandler().postRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            MMO1Manager.get().onTimeout();
                            DeathLand.getContext().setScreenTouchable(true);
                        }
                    }
                );
				return;
			}
            // check quest fetch interrupt
            if(checkLoadQuestInterrupt && QuestManager.get().checkQuestFetchApCommandInterrupted()){
                return;
            }
            try {
				// An interrupt is only printed, and the loop keeps polling.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        // The quest-interrupt check repeats after the wait, and the list is replaced only for an
        // OK response and on the update task's thread.
        if((!checkLoadQuestInterrupt || !QuestManager.get().checkQuestFetchApCommandInterrupted()) && command.getResponseType() == WaitingAPCommand.ResponseType.OK){
            OpenGLView.getUpdateTask().getHandler().postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        updateFriendFlg = true;
                        copyFriendList(command.getFriendList());
                    }
                }
            );
        }
        
    }
    /**
     * Matches by character id rather than friend id and counts entries of any request status.
     */
    public boolean isFriend(long characterID){
        for(FriendData friend : friendList){
            if(friend.getCharacterId() == characterID){
                return true;
            }
        }
        return false;
    }
    /**
     * Counts only entries in FRIEND status against the level's friend limit; e.g. a limit of 30
     * with 30 FRIEND entries returns true. It may first run a blocking fetch, and it returns false
     * when no level record is found.
     */
    public boolean isFriendFull(){
        PlayerCharacterLevel charaLevel = PlayerCharacterLevelFacade.get().findById(UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level());
        if(charaLevel != null){
            int friendNum = 0;
            checkAndUpdateFriendList();
            for(FriendData frienData : this.friendList){
                if(frienData.getFriendRequestStatus() == FriendRequestStatus.FRIEND){
                    ++friendNum;
                }
            }
            if(friendNum >= charaLevel.getLimit_friend_num()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * A failed fetch leaves the flag false, so the next call retries.
     */
    public void checkAndUpdateFriendList(){
        if (!this.updateFriendFlg) {
            this.updateFriendList();
        }
    }
    
}
