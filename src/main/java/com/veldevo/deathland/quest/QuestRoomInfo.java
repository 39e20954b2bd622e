/*
 * Holds the state of one quest room: the quest, a room status, an ordered member list whose first
 * entry is treated as the leader, a member cap, creation time, a password, a chosen map point and
 * guild ids and names. Most member queries compare character ids against the playing character of
 * User.getLocalUser(), so counts and indexes are relative to that user and skip them. Members
 * enter through addPlayer, which merges on a matching character id, and their join states are read
 * and written by index or by id. isTimeLimitQuest looks the quest up through MultiQuestFacade to
 * read its time limit.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestRoomInfo {
    private Quest quest = null;
    /**
     * Starts at -1 in the no-arg constructor; the full constructor takes the caller's value.
     */
    private long worldInfoId = -1;
    private RoomState status = RoomState.CLEAR;
    private List<PartyMember> players;
    private long createdTime;
    private boolean waitingRoomCameInFlg;  // true:待機部屋に入ることが出来る。
    private int maxMembers;
    private boolean showTargetInfo;
    private double longitude;  // 選択地点の経度
    private double latitude;    // 選択地点の緯度
    private String password;    // パスワード

    private long supportRequestGuildId;   // 救援要請したギルドのID
    /** ギルドクエスト時依頼したギルド情報 */
    private long myGuildId = 0l;
    /** ギルドクエスト時選択したギルド情報 */
    private long enemyGuildId = 0l;
    private String myGuildName = null;
    private String enemyGuildName = null;

    public QuestRoomInfo() {
        quest			= null;
        worldInfoId = -1;
        status			= RoomState.CLEAR;
        players			= new ArrayList<PartyMember>();
        setMaxMembers(3);
        createdTime 	= 0;
        waitingRoomCameInFlg  = false;
        showTargetInfo = false;
        // The default password is the string "-1", not null or empty.
        password = "-1";
        longitude = 0.0;
        latitude = 0.0;
        supportRequestGuildId = 0;
    }

    /**
     * Adopts the given list reference rather than copying it, so later member changes write
     * through to the caller's list. joinStatus1 and joinStatus2 are applied only when the list has
     * exactly one or two members; with three or more, neither is applied.
     */
    public QuestRoomInfo(Quest quest, long worldInfoId, RoomState status, List<PartyMember> players, int maxMembers, JOIN_STATUS joinStatus1, JOIN_STATUS joinStatus2, long time, String password, double longitude, double latitude) {
        this.quest		= quest;
        this.worldInfoId    = worldInfoId;
        this.status		= status;
        this.players	= players;
        this.password   = password;
        this.longitude  = longitude;
        this.latitude   = latitude;

        if (this.players != null) {
            if(LogUtil.isEnable()) { LogUtil.logw("QuestRoomInfo", "QuestRoomInfo() player.size() = " + players.size()); }
            for (PartyMember mem : this.players) {
                if (mem != null) {
                    if(LogUtil.isEnable()) { LogUtil.logw("QuestRoomInfo", "QuestRoomInfo() player = " + mem.getCharaId() + ", name = " + mem.getUserName()); }
                } else {
                    if(LogUtil.isEnable()) { LogUtil.loge("QuestRoomInfo", "[Error]QuestRoomInfo() mem == null.");}
                }
            }
            if(LogUtil.isEnable()) { LogUtil.logw("QuestRoomInfo", "QuestRoomInfo() ----------------------------------"); }
        }
        setMaxMembers(maxMembers);
        // The list must not be null here: the null check above guards only the logging, and this
        // size check is unguarded.
        if( this.players.size() == 1 ){
            if( this.players.get(0) != null ){
                this.players.get(0).setJoinStatus(joinStatus1);
            }
        }else if( players.size() == 2 ){
            if( this.players.get(0) != null ){
                this.players.get(0).setJoinStatus(joinStatus1);
            }
            if( this.players.get(1) != null ){
                this.players.get(1).setJoinStatus(joinStatus2);
            }
        }
        this.createdTime       = time;
        // The wait-room flag, the target-info flag and the support guild id are reset here
        // whatever the arguments.
        this.waitingRoomCameInFlg      = false;
        this.showTargetInfo = false;
        this.supportRequestGuildId = 0;
        if(LogUtil.isEnable()) { LogUtil.logi("QuestRoomInfo", "QuestRoom QuestRoomInfo(Quest quest, RoomState status, ...) createdTime = " +this.createdTime ); }
    }

    public long getWorldInfoId() {
        return worldInfoId;
    }

    public void setWorldInfoId(long worldInfoId) {
        this.worldInfoId = worldInfoId;
    }

    /**
     * Null input and entries equal to a fresh PartyMember are rejected with a log. A player whose
     * character id is already present is copied into the existing member instead of being added,
     * which keeps ids unique. A new player with character id 0 is dropped without a log.
     */
    public void addPlayer( PartyMember player ){
        if (player == null) {
            if(LogUtil.isEnable()) { LogUtil.loge("QuestRoomInfo", "QuestRoomInfo.addPlayer() player == null"); }
        } else {
            if( player.equals(new PartyMember()) ){
                if(LogUtil.isEnable()) { LogUtil.loge("QuestRoomInfo", "QuestRoomInfo.addPlayer() player.equals(new PartyMember())"); }
                return;
            }
            for( PartyMember ply : this.players ){
                if( ply.getCharaId() == player.getCharaId() ){
                    // 既にいるユーザなら情報を上書き入れ替えし、後はスルーする。
                    if(LogUtil.isEnable()) { LogUtil.logi("QuestRoomInfo", "QuestRoomInfo.addPlayer() isExistUser charaId = " +player.getCharaId() +", BjoinStatus=" +ply.getJoinStatus() + " <-- AjoinStatus=" +player.getJoinStatus()); }
                    // Updates in place so the member keeps its list position, which matters
                    // because index 0 is the leader.
                    ply.set(player, false);
                    return;
                }
            }
            if(LogUtil.isEnable()) { LogUtil.logw("QuestRoomInfo", "QuestRoomInfo.addPlayer() isDummyUser = " + player.isDummyUser() + ", charaId = " + player.getCharaId()); }
            if( player.getCharaId() != 0L ){
                this.players.add(player);
            }
        }
    }

    public List<PartyMember> getPlayers(){
        return this.players;
    }

    /** 自分以外のメンバーのうち、index番目のメンバーを返す */
    public PartyMember getMember( int index ){
        // The guard compares against the full list, local user included, so an index equal to the
        // count of others passes it but falls through the loop to null. Example: members A (self),
        // B and C; index 0 gives B, 1 gives C, and 2 passes the guard (2 < 3) but finds no third
        // other, so null.
        if( index < this.players.size() ){
            int i = 0;
            for( PartyMember member : this.players ){
                if( member.getCharaId() != User.getLocalUser().getPlayingCharacter().getCharacterId() ){
                    if( i == index ){
                        return member;
                    }else{
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same scheme as getMember but skips members sharing the leader's character id
     * instead of the local user's. getLeader() is re-read on each iteration and is only reached
     * with a non-empty list, so it is never null there.
     */
    public PartyMember getMemberWithoutLeader( int index ){
        if( index < this.players.size() ){
            int i = 0;
            for( PartyMember member : this.players ){
                if( member.getCharaId() != this.getLeader().getCharaId() ){
                    if( i == index ){
                        return member;
                    }else{
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /** 自分以外のメンバーの人数を返す */
    public int getMemberNum(){
        // Example: with self and two others the result is 2; if the local user is absent it equals
        // the list size.
        int num = 0;
        for( PartyMember mem : this.players ){
            if( mem.getCharaId() != User.getLocalUser().getPlayingCharacter().getCharacterId() ){
                num++;
            }
        }
        return num;
    }
    /**
     * Counts members whose id differs from the leader's; an empty list gives 0 without calling
     * getLeader, which would return null.
     */
    public int getMemberNumWithoutLeader(){
        int num = 0;
        for( PartyMember mem : this.players ){
            if( mem.getCharaId() != this.getLeader().getCharaId() ){
                num++;
            }
        }
        return num;
    }

    /**
     * Removes only the first member with the given id; an absent id leaves the list unchanged.
     * Removing index 0 makes the next member the leader.
     */
    public void removeMemberByCharacterId(long charaId) {
        int removeIndex = -1;
        int cnt = 0;
        for (PartyMember mem : this.players) {
            if (mem.getCharaId() == charaId) {
                removeIndex = cnt;
                break;
            }
            cnt++;
        }
        if (removeIndex != -1) {
            // removeIndex is an int, so this calls List.remove(int) by position rather than
            // remove(Object).
            this.players.remove(removeIndex);
        }
    }

    /**
     * Leadership is positional: the first entry, or null for an empty room.
     */
    public PartyMember getLeader(){
        return this.players.size() == 0 ? null : this.players.get(0);
    }

    /**
     * False for an empty room; otherwise true when the first member is the local user's playing
     * character.
     */
    public boolean isLeader(){
        final PartyMember leader = this.getLeader();
        return leader != null ? leader.getCharaId() == User.getLocalUser().getPlayingCharacter().getCharacterId() : false;
    }

    public Quest getQuest() {
        return this.quest;
    }

    public RoomState getStatus(){
        return this.status;
    }
    public void setRoomStatus( RoomState status ){
        this.status = status;
    }

    /**
     * Needs a non-null quest; the leader part is blank when the room is empty. Example output:
     * quest name, status, "2/3", then "lead:" and the leader id.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.quest.getName() +"    "+this.status +"   " +this.players.size() +"/" +this.maxMembers+ "    lead:" +(this.getLeader() != null? this.getLeader().getCharaId() : ""));
        return sb.toString();
    }

    /**
     * Builds "questId,leaderCharaId", so quest 12 led by character 345 gives "12,345"; needs a
     * quest and at least one member.
     */
    public String getKey() {
        return this.getQuest().getId() + "," + this.getLeader().getCharaId();
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public boolean isPlayerFull(boolean includeInvite) {        //上限人数に達し、自分以外の全員が参加済みならtrue
        boolean result = false;
        // A member blocks fullness only when its status is neither JOIN nor DUMMY_PLAYER, it is
        // not the local user, and inviteCheck stays true. With includeInvite set, non-dummy
        // members are excused, so pending invites count as filled. Example: max 3 with self, B
        // JOIN and C invited non-dummy gives false without includeInvite (one blocker) and true
        // with it.
        if( this.players.size() >= this.maxMembers ){
            int errorCnt = 0;
            for (PartyMember player : this.players) {
                if (player.getJoinStatus() != JOIN_STATUS.JOIN &&
                        player.getJoinStatus() != JOIN_STATUS.DUMMY_PLAYER){
                    boolean inviteCheck = true;
                    if( includeInvite && !player.isDummyUser() ){
                        inviteCheck = false;
                    }
                    if( player.getCharaId() !=  User.getLocalUser().getPlayingCharacter().getCharacterId() && inviteCheck ){
                        errorCnt++;
                    }
                }
            }
            if (errorCnt == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the join status of the place-th member other than the local user, indexed as in
     * getMember, or NONE when that position does not exist. This overload returns JOIN_STATUS,
     * while getStatus() returns the RoomState.
     */
    public JOIN_STATUS getStatus(int place) {
        JOIN_STATUS result = JOIN_STATUS.NONE;
        if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "PTDBGCHK getStatus("+place +")"); }
        if( this.players.size() > place ){
            int i = 0;
            for (PartyMember mem : this.players) {
                if( mem.getCharaId() !=  User.getLocalUser().getPlayingCharacter().getCharacterId() ){
                    if( i == place ){
                        if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "PTDBGCHK return getStatus("+place +") i = " + i + ", status = " +mem.getJoinStatus() ); }
                        result = mem.getJoinStatus();
                        return result;
                    }else{
                        i++;
                    }
                }
            }
        }
        if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "PTDBGCHK return getStatus("+place +") return NONE"); }
        return result;
    }

    /**
     * Sets the status of the first member with the given id and skips null entries; an unknown id
     * changes nothing. The counter i only feeds the log.
     */
    public void setStatus(long characterId, JOIN_STATUS status) {
        if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "PTDBGCHK setStatus(" + characterId + ", " +status +"); players.size()="+ this.players.size()); }
        int i = 0;
        for (PartyMember mem : this.players) {
            if (mem == null) {
                continue;
            }
            if (mem.getCharaId() == characterId) {
                mem.setJoinStatus(status);
                if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "PTDBGCHK setStatus() i=" +i + ", status=" + status); }
                break;
            } else {
                i++;
            }
        }

    }

    public void setQuest(Quest quest) {
        this.quest = quest;
    }

    public void setCreatedTime( long time ){
        this.createdTime = time;
        if(LogUtil.isEnable()) { LogUtil.logi("QuestRoomInfo", "QuestRoom setCreatedTime() createdTime = " +this.createdTime ); }
    }
    public long getCreatedTime(){
        return this.createdTime;
    }

    public boolean isWaitingRoomCameInFlg() {
        return waitingRoomCameInFlg;
    }

    public void setWaitingRoomCameInFlg(boolean waitingRoomCameInFlg) {
        this.waitingRoomCameInFlg = waitingRoomCameInFlg;
    }

    /**
     * Matches by character id only, and checkMember must be non-null.
     */
    public boolean isPartyMember(PartyMember checkMember) {
        for (PartyMember mem : this.players) {
            if (mem.getCharaId() == checkMember.getCharaId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPartyMember(long characterId) {
        for (PartyMember mem : this.players) {
            if (mem.getCharaId() == characterId) {
                return true;
            }
        }
        return false;
    }

    /** ギルドクエストを設定 */
    public void setGuildQuestInfo(long myGuildId, long enemyGuildId, String myGuildName, String enemyGuildName) {
        this.myGuildId = myGuildId;
        this.enemyGuildId = enemyGuildId;
        this.myGuildName = myGuildName;
        this.enemyGuildName = enemyGuildName;
    }

    /** 時間制限ありのクエスト */
    public boolean isTimeLimitQuest() {
        boolean result = false;
        if (this.quest != null) {
            // Looks up the multi quest by this quest's id on every call. A room without a quest,
            // or a quest absent from MultiQuestFacade, counts as having no time limit.
            final MultiQuest multiQuest = MultiQuestFacade.get().findById(this.quest.getId());
            if (multiQuest != null &&
                    multiQuest.getTime_limit() > 0) {
                result = true;
            }
        }
        return result;
    }

    public boolean isShowTargetInfo() {
        return showTargetInfo;
    }

    public void setShowTargetInfo(boolean showTargetInfo) {
        this.showTargetInfo = showTargetInfo;
    }

    /**
     * True as soon as one member is neither a dummy user nor the local user; an empty room, or one
     * with only self and dummies, gives false.
     */
    public boolean isMultiplayer() {
        boolean result = false;
        if (this.players != null) {
            for (PartyMember mem : this.players) {
                if (mem.isDummyUser()) {
                    continue;
                }
                if (mem.getCharaId() == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
                    continue;
                }
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns "-1" for a room built with the no-arg constructor when no password has been set.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getSupportRequestGuildId() {
        return supportRequestGuildId;
    }

    public void setSupportRequestGuildId(long supportRequestGuildId) {
        this.supportRequestGuildId = supportRequestGuildId;
    }

}
