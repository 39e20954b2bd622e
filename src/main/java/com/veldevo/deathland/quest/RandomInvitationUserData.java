/*
 * Turns a "$"-separated record about another player into the inherited member fields plus friend,
 * guild, spirit-slot and optional preload data, and can then prefetch that player's assets. The
 * string constructor runs setData and, if it returns false, falls back to setDefaultParam and
 * reset so that a half-parsed object is cleared. hasInfoForPreload is set only when the optional
 * seventh section parses and its pouch and armor lists have the expected lengths. preload reads
 * this flag and uses the stored weapon, spirit, pouch and armor ids. The copy constructor copies
 * base fields through copy, then this class's own fields.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.PoachSlot;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Arrays;
import java.util.HashSet;

public class RandomInvitationUserData extends MemberBaseData {

    private boolean friendFlag;
    private boolean sameGuildFlag;

    /**
     * Zero means no spirit is equipped; any other value is a slot number from 30 upward that
     * setData turns into an index into the six spirit arrays.
     */
    private int equipSpiritSlot;

    private int mmoId;

    /**
     * Gates preload: while false, animationGroup, equipWeapon, poachItems and equipArmors hold no
     * parsed values.
     */
    private boolean hasInfoForPreload;
    private AnimationGroup animationGroup;
    private long equipWeapon;
    /**
     * Sized from PoachSlot, so setData needs exactly that many comma-separated pouch ids.
     */
    private final long[] poachItems = new long[PoachSlot.values().length];
    /**
     * Always 20 entries; setData rejects an armor list of any other length.
     */
    private final long[] equipArmors = new long[20];

    public RandomInvitationUserData(){
        reset();
    }

    public RandomInvitationUserData(RandomInvitationUserData src){
        copy(src);
        friendFlag = src.friendFlag;
        sameGuildFlag = src.sameGuildFlag;
        equipSpiritSlot = src.equipSpiritSlot;
        mmoId = src.mmoId;
        hasInfoForPreload = src.hasInfoForPreload;
        animationGroup = src.animationGroup;
        // Copies array contents into this object's own arrays, so later writes to src's arrays do
        // not reach this copy.
        System.arraycopy(src.poachItems, 0, poachItems, 0, PoachSlot.values().length);
        equipWeapon = src.equipWeapon;
        System.arraycopy(src.equipArmors, 0, equipArmors, 0, 20);
    }

    /** コンストラクタ
     *
     * @param data 基本情報、スピリット情報、うつせみ使用フラグ、フレンドパラメータ、ギルドパラメータ等を "$" で区切ったもの
     */
    public RandomInvitationUserData(String data){
        if(LogUtil.isEnable()){
            LogUtil.logi(getClass().getSimpleName(), "RandomInvitationUserData data="+data);
        }
        // setData may return false after it has already assigned some fields, so the fallback
        // resets this object instead of keeping partial values.
        if(!setData(data)){
            setDefaultParam();
            reset();
        }
    }

    /**
     * Clears the six spirit entries and every field this class declares; other inherited fields
     * keep their values.
     */
    private void reset(){
        for(int i=0; i<6; ++i){
            equipSpiritMasterId[i] = 0;
            equipSpiritLevel[i] = 0;
        }
        friendFlag = false;
        sameGuildFlag = false;
        equipSpiritSlot = 0;
        mmoId = 0;
        hasInfoForPreload = false;
        animationGroup = null;
        for(int i=0; i<PoachSlot.values().length; ++i){
            poachItems[i] = 0;
        }
        equipWeapon = 0;
        for(int i=0;i<20; ++i){
            equipArmors[i] = 0;
        }
    }

    /**
     * Expected layout is base "id,name,lv,loginStatus", then spirits "slot,m!l,...", then
     * utsusemi, friend, guild, an optional points section, and an optional preload section
     * "sex!poach,...!weapon!armor,...". All count checks run before any field is assigned;
     * hasInfoForPreload is the only exception.
     */
    private boolean setData(String data){
        // "$" is escaped because split takes a regex; trailing empty sections are dropped, so
        // "a$b$$$" yields two parts and is rejected.
        String[] sp_str = data.split("\\$");
        if (sp_str.length < 5) {
            if(LogUtil.isEnable()){
                LogUtil.loge(getClass().getSimpleName(), "missing data");
            }
            return false;
        }
        String[] baseinfo = sp_str[0].split(",");// id,name,lv,loginStatus
        String[] spiritinfo = sp_str[1].split(",");// slot,spirit1,spirit2,...,spirit6
        String utsusemi = sp_str[2];
        String friend = sp_str[3];
        String guild  = sp_str[4];
        String unitsPoint = "0";
        // When the points section is absent, bonusFellowPoint becomes 0.
        if(sp_str.length>=6){
            unitsPoint = sp_str[5];
        }
        String sexuality = null;
        String[] poach = null;
        String weapon = null;
        String[] armors = null;
        if(sp_str.length>=7){
            // A preload section with fewer than four "!" parts throws an index exception here; it
            // is caught and only the preload data is skipped, so the rest of the record still
            // parses.
            try{
                String[] preloadInfo = sp_str[6].split("!");
                sexuality = preloadInfo[0];
                poach = preloadInfo[1].split(",");
                weapon = preloadInfo[2];
                armors = preloadInfo[3].split(",");
                hasInfoForPreload = true;
                if(LogUtil.isEnable()){
                    LogUtil.logd(getClass().getSimpleName(), "setData: sexuality:"+sexuality+" poach:"+Arrays.toString(poach)+" weapon:"+weapon+" armors:"+Arrays.toString(armors));
                }
            }catch (Exception e){
                e.printStackTrace();
                hasInfoForPreload = false;
            }
        }

        if (baseinfo.length < 4) {
            if(LogUtil.isEnable()){
                LogUtil.loge(getClass().getSimpleName(), "missing basic info");
            }
            return false;
        }
        // Needs the slot value plus six spirit entries, each "masterId!level" with at least two
        // parts.
        if(spiritinfo.length < 6+1){
            if(LogUtil.isEnable()){
                LogUtil.loge(getClass().getSimpleName(), "missing spirit info");
            }
            return false;
        }
        String[][] spirit = new String[6][];
        for(int i=0; i<spirit.length; ++i){
            spirit[i] = spiritinfo[i+1].split("!");
            if(spirit[i].length < 2){
                if(LogUtil.isEnable()){
                    LogUtil.loge(getClass().getSimpleName(), "missing info on spirit["+i+"]");
                }
                return false;
            }
        }

        characterId = Long.parseLong(baseinfo[0]);
        userName = DLNetUtil.urlDecode(baseinfo[1]);
        level = Integer.parseInt(baseinfo[2]);
        // The number is used as an ordinal into LoginStatus.values().
        loginStatus = LoginStatus.values()[Integer.parseInt(baseinfo[3])];

        equipSpiritSlot = Integer.parseInt(spiritinfo[0]);
        for(int i=0; i<spirit.length; ++i){
            equipSpiritMasterId[i] = Long.parseLong(spirit[i][0]);
            equipSpiritLevel[i] = Integer.parseInt(spirit[i][1]);
        }
        // Example: slot 0 leaves no current spirit; slot 31 selects index 1 of the level and
        // master id arrays.
        if(equipSpiritSlot == 0){
            currentSpiritLevel = 0;
            currentSpiritMasterId = 0;
        }else{
            // スピリットのスロット番号は30から始まる
            currentSpiritLevel = equipSpiritLevel[equipSpiritSlot - 30];
            currentSpiritMasterId = equipSpiritMasterId[equipSpiritSlot - 30];
        }
        bonusFellowPoint = Integer.parseInt(unitsPoint);
        // Stored one lower than sent, so "1" becomes 0.
        utsusemiUseFlag = Integer.parseInt(utsusemi) - 1;
        // Any nonzero integer counts as true; this also holds for the guild flag.
        friendFlag = Integer.parseInt(friend) != 0;
        sameGuildFlag = Integer.parseInt(guild) != 0;

        if(hasInfoForPreload){
            // The preload sexuality value is an ordinal into AnimationGroup.values().
            animationGroup = AnimationGroup.values()[Integer.parseInt(sexuality)];
            equipWeapon = Long.parseLong(weapon);

            // A pouch or armor count mismatch fails the whole parse, not just the preload part, so
            // the constructor takes its fallback path.
            if(poach == null || poach.length != PoachSlot.values().length){
                if(LogUtil.isEnable()){
                    LogUtil.loge(getClass().getSimpleName(), "invalid info. poach == null or poach.length != PoachSlot.values().length("+PoachSlot.values().length+")");
                }
                hasInfoForPreload = false;
                return false;
            }
            for(int i=0; i<PoachSlot.values().length; ++i){
                poachItems[i] = Long.parseLong(poach[i]);
            }

            if(armors == null || armors.length != 20){
                if(LogUtil.isEnable()){
                    LogUtil.loge(getClass().getSimpleName(), "invalid info. armors == null or armors.length != EquipManager.EQUIP_ARMOR_NUM(20)");
                }
                hasInfoForPreload = false;
                return false;
            }
            for(int i=0; i<20; ++i){
                equipArmors[i] = Long.parseLong(armors[i]);
            }
        }
        // Parsing always leaves mmoId at 0; only setMmoId can give it another value.
        mmoId = 0;
        return true;
    }

    public boolean isFriendFlag() {
        return friendFlag;
    }

    public void setFriendFlag(boolean friendFlag) {
        this.friendFlag = friendFlag;
    }

    public boolean isSameGuildFlag() {
        return sameGuildFlag;
    }

    public void setSameGuildFlag(boolean sameGuildFlag) {
        this.sameGuildFlag = sameGuildFlag;
    }

    public int getEquipSpiritSlot() {
        return equipSpiritSlot;
    }

    public void setEquipSpiritSlot(int equipSpiritSlot) {
        this.equipSpiritSlot = equipSpiritSlot;
    }

    public int getMmoId() {
        return mmoId;
    }

    public void setMmoId(int mmoId) {
        this.mmoId = mmoId;
    }

    /**
     * Does nothing unless preload data parsed. Resource ids are first collected into one set, then
     * handed to checkOrDownloadBundle, and only after that call are the battle slot and the
     * spirits built.
     */
    public void preload(){
        if(hasInfoForPreload){
            HashSet<Long> resourceIds = new HashSet<Long>();
            // The default weapon is always fetched; the equipped weapon is added only when it is
            // nonzero.
            CharacterResourceFecther.get().fetchWeapon(DeathlandConstantResources.DEFAULT_WEAPON, resourceIds, animationGroup, false);
            if(equipWeapon != 0) {
                CharacterResourceFecther.get().fetchWeapon(equipWeapon, resourceIds, animationGroup, false);
            }
            SpiritResourceFetcher.get().fetchSpirit(true, equipSpiritMasterId[0], resourceIds);
            SpiritResourceFetcher.get().fetchSpirit(true, equipSpiritMasterId[1], resourceIds);
            SpiritResourceFetcher.get().fetchSpirit(true, equipSpiritMasterId[2], resourceIds);
            SpiritResourceFetcher.get().fetchSpirit(true, equipSpiritMasterId[3], resourceIds);
            SpiritResourceFetcher.get().fetchSpirit(true, equipSpiritMasterId[4], resourceIds);
            SpiritResourceFetcher.get().fetchSpirit(true, equipSpiritMasterId[5], resourceIds);
            // Only pouch entries 0 and 1 are fetched here, while the full array goes to
            // preloadBattleSlot below.
            CharacterResourceFecther.get().fetchItem(poachItems[0], resourceIds);
            CharacterResourceFecther.get().fetchItem(poachItems[1], resourceIds);
            DownloadManager.get().checkOrDownloadBundle(resourceIds, true);

            BattleSlotBuilder.get().preloadBattleSlot(characterId, equipWeapon, animationGroup, poachItems, false, equipArmors);
            SpiritBuilder.get().preloadSpirit(characterId, true, equipSpiritMasterId[0]);
            SpiritBuilder.get().preloadSpirit(characterId, true, equipSpiritMasterId[1]);
            SpiritBuilder.get().preloadSpirit(characterId, true, equipSpiritMasterId[2]);
            SpiritBuilder.get().preloadSpirit(characterId, true, equipSpiritMasterId[3]);
            SpiritBuilder.get().preloadSpirit(characterId, true, equipSpiritMasterId[4]);
            SpiritBuilder.get().preloadSpirit(characterId, true, equipSpiritMasterId[5]);
        }
    }
}
