/*
 * Builds a friend record from a '$'-separated server line or by copying another record. Section 0
 * holds comma-separated friend id, URL-encoded name, level, login status, character id, and
 * optionally request status and world name. Section 1 holds the spirit layer and six
 * "level!masterId" slots, which also feed the highest spirit rarity. Sections 2 to 4 hold an item
 * flag, bonus fellow points, last login time and an optional bot flag. Parsed values go into
 * locals first and are applied through the setters at the end.
 */
package com.veldevo.deathland.character.friend;

import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Arrays;

public class FriendData extends MemberBaseData{
    private long friendId;
    /**
     * Defaults to NONE in the no-argument constructor.
     */
    private FriendRequestStatus friendRequestStatus;    // フレンドへの申請状態
    public FriendData() {
        friendId = 0;
        friendRequestStatus = FriendRequestStatus.NONE;
    }

    public FriendData(String line){
        super();
        if(LogUtil.isEnable()){LogUtil.logw("FriendData", "FriendData(" + line + ")");}
        // The '$' is escaped because split takes a regular expression.
        String[] values=line.split("\\$");
        // フレンド自身の情報
        long friend_id = 0;
        String user_name = "";
        int level = 0;
        int login_status = 0;
        long character_id = 0;
        FriendRequestStatus friendRequestStatus = FriendRequestStatus.NONE;
        String worldName = "";
        if(values.length >= 1){
            String registerDataStr = values[0];
            // Limit -1 keeps trailing empty fields, e.g. "1,a,10,1,2,1," gives seven fields with
            // an empty world name.
            String[] registerData = registerDataStr.split(",",-1);
            // Fields 0 to 4 are required; fewer fields throw ArrayIndexOutOfBoundsException and
            // non-numeric text throws NumberFormatException.
            friend_id = Long.parseLong(registerData[0]);
            user_name = DLNetUtil.urlDecode(registerData[1]);
            level = Integer.parseInt(registerData[2]);
            login_status = Integer.parseInt(registerData[3]);
            character_id = Long.parseLong(registerData[4]);
            if(registerData.length >= 6){
                // Converted by ordinal through FriendRequestStatus.valueOf(int).
                friendRequestStatus = FriendRequestStatus.valueOf(Integer.parseInt(registerData[5]));
                if(registerData.length >= 7){
                    // A world name is shown only for a non-empty field and a non-zero login
                    // status, behind a fixed label prefix.
                    if(registerData[6].length() > 0 && login_status != 0)
                    {
                        worldName = "ロビーコア" + DLNetUtil.urlDecode(registerData[6]);
                    }
                }
            }
        }
        // 自身の精霊関連情報
        Arrays.fill(this.equipSpiritMasterId,0L);
        Arrays.fill(this.equipSpiritLevel,0);
        int currentSpiritLevel = 0;
        long currentSpiritMasterId = 0;
        if(values.length >=2){
            String spiritDataStr = values[1];
            String[] spiritData = spiritDataStr.split(",");
            int spirit_layer = Integer.parseInt(spiritData[0]);
            for(int i = 0 ; i < 6;i++){
                String[] spiriData = spiritData[i + 1].split("!");
                this.equipSpiritLevel[i] = Integer.parseInt(spiriData[0]);
                this.equipSpiritMasterId[i] = Long.parseLong(spiriData[1]);
            }   
            // Layer 0 means no current spirit; otherwise the slot index is the layer minus 30,
            // e.g. 32 selects slot 2, so non-zero layers must lie in 30 to 35.
            if(spirit_layer != 0){
                currentSpiritLevel = this.equipSpiritLevel[spirit_layer - 30];
                currentSpiritMasterId = this.equipSpiritMasterId[spirit_layer - 30];
            }
        }
        // Looks up the rarity of each non-empty slot and raises maxSpiritRank when it is higher;
        // zero master ids are skipped.
        for(int i = 0 ; i < 6;i++){
            if(this.equipSpiritMasterId[i]!= 0)
            {
                int tmpRank = SpiritFacade.get().findById(this.equipSpiritMasterId[i]).getRarity();
                if(tmpRank > this.maxSpiritRank)
                {
                    this.maxSpiritRank = tmpRank;
                }
            }
        }
        int utsusemiUseFlag = 0;
        if(values.length >=3){
            String itemDataStr = values[2];
            String[] itemData = itemDataStr.split(",");
            // The stored flag is the sent value minus one, e.g. "1" becomes 0, and it stays 0 when
            // the section is absent.
            utsusemiUseFlag = Integer.parseInt(itemData[0]) - 1;
        }
        int bonusFellowPoint = 0;
        if(values.length >=4){
            String bonusDataStr = values[3];
            String[] bonusData = bonusDataStr.split(",");
            bonusFellowPoint = Integer.parseInt(bonusData[0]);
        }
        long lastLoginTime = 0;
        if(values.length >=5){
            String loginDataStr = values[4];
            String[] loginData = loginDataStr.split(",");
            lastLoginTime = Long.parseLong(loginData[0]);
            // Without a second field, canBotUse keeps its inherited value, which is then re-set
            // unchanged.
            if(loginData.length > 1)this.canBotUse = (Integer.parseInt(loginData[1]));
             
        }
        this.setFriendId(friend_id);
        this.setUserName(user_name);
        this.setLevel(level);
        this.setLoginStatus(login_status);
        this.setCharacterId(character_id);
        this.setFriendRequestStatus(friendRequestStatus);
        this.setWorldName(worldName);
        this.setCurrentSpiritLevel(currentSpiritLevel);
        this.setCurrentSpiritMasterId(currentSpiritMasterId);
        this.setUtsusemiUseFlag(utsusemiUseFlag);
        this.setBonusFellowPoint(bonusFellowPoint);
        this.setLastLoginTime(lastLoginTime);
        this.setCanBotUse(this.canBotUse);
        
    }
    /**
     * The base fields come from copy; friendId and friendRequestStatus are copied here only for a
     * non-null member.
     */
    public FriendData(FriendData member){
        this.copy(member);
        if(member != null){
            this.friendId = member.friendId;
            this.friendRequestStatus = member.friendRequestStatus;
        }
    }
    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }
    public long getFriendId() {
        return friendId;
    }
    public FriendRequestStatus getFriendRequestStatus() {
        return friendRequestStatus;
    }
    public void setFriendRequestStatus(FriendRequestStatus friendRequestStatus) {
        this.friendRequestStatus = friendRequestStatus;
    }
}
