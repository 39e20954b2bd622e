/*
 * Publishes the local player's character state to the MMO layer's key-value store and announces
 * the character to other players. buildAllCharacterInfo picks one of two paths. The per-key path
 * sends each of eighteen fields with its own requestUpdateKvs call, keyed by
 * CharacterParams.makeKey. The V2 path gathers the same eighteen fields into one JSON object and
 * sends it in a single requestUpdateKvs2 call. Both paths read from the playing character, the
 * stored UserCharacter, the equipped and belt items, and the guild, overdose and utsusemi
 * managers, and format most values as comma-separated strings; sayHallo builds and broadcasts a HI
 * command.
 */
package com.veldevo.deathland.online;

import com.veldevo.deathland.area.DLWaitRoomArea;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.WParamBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * キャラ情報Ｗパラメータ生成クラスです。
 *
 */
public class DLCharacterInfoBuilder implements WParamBuilder {
    /**
     * Offset added to an armor slot's ordinal to get the inventory id of the costume item worn
     * over that slot, so a slot with ordinal n holds its costume at inventory id n + 100 in the
     * EQUIPPED group.
     */
    public static final int INVENTORY_ID_ADD_COSTUME = 100;
    /**
     * Eagerly created single instance; get always returns this same object.
     */
    private static DLCharacterInfoBuilder self = new DLCharacterInfoBuilder();

    public static DLCharacterInfoBuilder get() {
        return self;
    }

    /**
     * Chooses the transport by the new-KVS system property: when it is enabled, everything goes
     * out as one JSON request; otherwise each field is sent as its own KVS update.
     */
    @Override
    public void buildAllCharacterInfo() {
        if (SystemProperties.get().isNewKvsEnabled()) {
            updateKvs2ALL();
        } else {
            updateKvsALL();
        }
    }

    /**
     * The fixed identifier this builder reports for its W parameter.
     */
    @Override
    public String getWParam() {
        return "W";
    }

    /**
     * 装備中の装備アイテムIDを生成
     */
    public static long[] createEqMstIdsFromArmors() {
        // Fixed layout of twenty entries: indices 0 to 9 are the normal slots in the order HEAD,
        // BODY, LEGS, HANDS, SHOES, NECK, RIGHTEAR, RIGHTFINGER, ACCESSORY, BACK, and indices 10
        // to 19 are the costume slots in that same order. An empty slot is stored as -1, so a
        // character with only a head item of id 5 yields 5 followed by nineteen -1 entries. The
        // ARMORS and COSTUME senders depend on this half-and-half split.
        long[] res = new long[20];
        {
            // Each slot is a separate facade lookup by group and inventory id; the id stored is
            // the master item's id from getItem, not the user item itself.
            UserItem head = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.HEAD.ordinal());
            res[0] = (head == null) ? -1 : head.getItem().getId();
        }
        {
            UserItem body = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.BODY.ordinal());
            res[1] = (body == null) ? -1 : body.getItem().getId();
        }
        {
            UserItem legs = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.LEGS.ordinal());
            res[2] = (legs == null) ? -1 : legs.getItem().getId();
        }
        {
            UserItem hands = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.HANDS.ordinal());
            res[3] = (hands == null) ? -1 : hands.getItem().getId();
        }
        {
            UserItem shoes = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.SHOES.ordinal());
            res[4] = (shoes == null) ? -1 : shoes.getItem().getId();
        }
        {
            UserItem neck = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.NECK.ordinal());
            res[5] = (neck == null) ? -1 : neck.getItem().getId();
        }
        {
            UserItem rightEar = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.RIGHTEAR.ordinal());
            res[6] = (rightEar == null) ? -1 : rightEar.getItem().getId();
        }
        {
            UserItem rightFinger = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.RIGHTFINGER.ordinal());
            res[7] = (rightFinger == null) ? -1 : rightFinger.getItem().getId();
        }
        {
            UserItem accessory = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.ACCESSORY.ordinal());
            res[8] = (accessory == null) ? -1 : accessory.getItem().getId();
        }
        {
            UserItem back = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.BACK.ordinal());
            res[9] = (back == null) ? -1 : back.getItem().getId();
        }
        {
            // Costume lookups use the same slot ordinal shifted by INVENTORY_ID_ADD_COSTUME, so
            // they never collide with the plain armor inventory ids.
            UserItem costumeHead = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.HEAD.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[10] = (costumeHead == null) ? -1 : costumeHead.getItem().getId();
        }
        {
            UserItem costumeBody = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.BODY.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[11] = (costumeBody == null) ? -1 : costumeBody.getItem().getId();
        }
        {
            UserItem costumeLegs = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.LEGS.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[12] = (costumeLegs == null) ? -1 : costumeLegs.getItem().getId();
        }
        {
            UserItem costumeHands = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.HANDS.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[13] = (costumeHands == null) ? -1 : costumeHands.getItem().getId();
        }
        {
            UserItem costumeShoes = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.SHOES.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[14] = (costumeShoes == null) ? -1 : costumeShoes.getItem().getId();
        }
        {
            UserItem costumeNeck = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.NECK.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[15] = (costumeNeck == null) ? -1 : costumeNeck.getItem().getId();
        }
        {
            UserItem costumeRightEar = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.RIGHTEAR.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[16] = (costumeRightEar == null) ? -1 : costumeRightEar.getItem().getId();
        }
        {
            UserItem costumeRightFinger = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.RIGHTFINGER.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[17] = (costumeRightFinger == null) ? -1 : costumeRightFinger.getItem().getId();
        }
        {
            UserItem costumeAccessory = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.ACCESSORY.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[18] = (costumeAccessory == null) ? -1 : costumeAccessory.getItem().getId();
        }
        {
            UserItem costumeBack = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED,
                EquipSlot.BACK.ordinal() + INVENTORY_ID_ADD_COSTUME);
            res[19] = (costumeBack == null) ? -1 : costumeBack.getItem().getId();
        }
        return res;
    }

    /**
     * Sends the character name under the NAME key.
     */
    public void updateKvsName() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        // The name is read from the stored character and URL-encoded by getName.
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.NAME), getName());
    }

    /**
     * Sends the stored character's sex value under the SEX key; the character is looked up by the
     * playing character's id on every call.
     */
    public void updateKvsSex() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.SEX), chara.getSex());
    }

    public void updateKvsHP() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        // Value format is "current,max", for example 120 of 200 HP is sent as "120,200".
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.HP),
            plchara.getCurrentHP() + "," + plchara.getMaxHP());
    }

    /**
     * MP is always sent as the constant pair "30,30" and is not read from the character.
     */
    public void updateKvsMP() {
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.MP), "30,30");
    }

    /**
     * Sends only the first half of the twenty-entry array, the ten normal armor slots.
     */
    public void updateKvsARMORS() {
        String equipMstIds = "";
        long[] eqMstIds = createEqMstIdsFromArmors();
        // length is 20 / 2 = 10, so i runs from 0 to 9.
        for (int i = 0, length = eqMstIds.length / 2; i < length; i++) {
            equipMstIds += eqMstIds[i];
            // Index 9 is the last of the ten, so this check leaves out the trailing comma: ten ids
            // joined by nine commas, with -1 for empty slots.
            if (i != 9) {
                equipMstIds += ",";
            }
        }
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.ARMORS), equipMstIds);
    }

    /**
     * Sends the second half of the array, the ten costume slots, in the same comma-separated form
     * as ARMORS.
     */
    public void updateKvsCOSTUME() {
        String equipMstIds = "";
        long[] eqMstIds = createEqMstIdsFromArmors();
        for (int i = 0, length = eqMstIds.length / 2; i < length; i++) {
            // Shifting by length maps i = 0..9 onto indices 10..19, for example i = 0 reads the
            // costume head entry at index 10.
            equipMstIds += eqMstIds[i + length];
            if (i != 9) {
                equipMstIds += ",";
            }
        }
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.COSTUME), equipMstIds);
    }

    /**
     * Only the weapon in the WEAPON_A slot of the EQUIPPED group is reported.
     */
    public void updateKvsWEAPON() {
        UserItem wp = UserItemFacade.get().findByGroupTypeInventoryId(ItemGroup.EQUIPPED, ItemType.WEAPON,
            EquipSlot.WEAPON_A.ordinal());
        // Unlike the armor slots, which use -1, an empty weapon slot is sent as "0".
        String s = wp == null ? "0" : ("" + wp.getItem().getId());
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.WEAPON), s);
    }

    /**
     * Sends the spirit slot summary under the SPIRITS key, built from the stored character's first
     * six spirit slots.
     */
    public void updateKvsSPIRITS() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        UserSpirit spirit1 = chara.getSpirit(0);
        UserSpirit spirit2 = chara.getSpirit(1);
        UserSpirit spirit3 = chara.getSpirit(2);
        UserSpirit spirit4 = chara.getSpirit(3);
        UserSpirit spirit5 = chara.getSpirit(4);
        UserSpirit spirit6 = chara.getSpirit(5);

        // The string starts with the equip_spirits value, followed by six groups of four fields,
        // giving twenty-five comma-separated fields in all.
        String slotInfo = "" + chara.getEquip_spirits();
        slotInfo += ",";
        // Each filled slot contributes its spirit id, the constant values 90 and 100, and its
        // level; an empty slot contributes four zeros. A spirit with id 7 at level 3 gives
        // "7,90,100,3".
        slotInfo += spirit1 == null ? "0,0,0,0" : (spirit1.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit1.getLevel());
        slotInfo += ",";
        slotInfo += spirit2 == null ? "0,0,0,0" : (spirit2.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit2.getLevel());
        slotInfo += ",";
        slotInfo += spirit3 == null ? "0,0,0,0" : (spirit3.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit3.getLevel());
        slotInfo += ",";
        slotInfo += spirit4 == null ? "0,0,0,0" : (spirit4.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit4.getLevel());
        slotInfo += ",";
        slotInfo += spirit5 == null ? "0,0,0,0" : (spirit5.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit5.getLevel());
        slotInfo += ",";
        slotInfo += spirit6 == null ? "0,0,0,0" : (spirit6.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit6.getLevel());
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.SPIRITS), slotInfo);
    }

    /**
     * Sends the appearance fields in the fixed order face pattern, skin color, body size, hair
     * style, hair color, joined by commas with no trailing comma.
     */
    public void updateKvsCHARAINFOS() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        String userCharaInfo = "";
        userCharaInfo += chara.getFace_pattern() + ",";
        userCharaInfo += chara.getSkin_color() + ",";
        userCharaInfo += chara.getBody_size() + ",";
        userCharaInfo += chara.getHair_style() + ",";
        userCharaInfo += chara.getHair_color();
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.CHARAINFOS), userCharaInfo);
    }

    /**
     * Sends the current overdose gauge as a decimal string.
     */
    private void updateKvsOVERDOSE() {
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.OVERDOSE),
            "" + OverdoseManager.get().getCurrentGauge());
    }

    /**
     * Sends the stored character's hunter level as a decimal string.
     */
    private void updateKvsLEVEL() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.LEVEL), "" + chara.getHunter_level());
    }

    /**
     * Sends the guild id held by GuildManager, converted to a string.
     */
    private void updateKvsGUILD_ID() {
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.GUILD_ID),
            "" + GuildManager.get().getGuildId());
    }

    /**
     * Sends the guild user id held by GuildManager, converted to a string.
     */
    private void updateKvsGUILD_USER_ID() {
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.GUILD_USER_ID),
            "" + GuildManager.get().getGuildUserId());
    }

    /**
     * Four utsusemi rental settings are joined in the order use flag, no-message block, target
     * level, reward condition; the receiver reads them by position, so the order must not change.
     */
    private void updateKvsUTSUSEMI_SETTINGS() {
        String settings = "";
        settings += UtsusemiRentalManager.get().getSettings().getUseFlag();
        settings += "," + UtsusemiRentalManager.get().getSettings().getNoMessageBlock();
        settings += "," + UtsusemiRentalManager.get().getSettings().getTargetLevel();
        settings += "," + UtsusemiRentalManager.get().getSettings().getRewordCondition();
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.UTSUSEMI_SETTINGS), settings);
    }

    private void updateKvsPROFILE_MESSAGE() {
        // The profile message is URL-encoded by getProfileMessage, as for the JSON request.
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.PROFILE_MESSAGE),
            getProfileMessage());
    }

    /**
     * Sends the using character's last login time as a string; this comes from UserFacade's local
     * user rather than from CharacterFacade.
     */
    private void updateKvsLAST_LOGIN_TIME() {
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.LAST_LOGIN_TIME),
            "" + UserFacade.get().getLocalUser().getUsingCharacter().getLastLoginTime());
    }

    /**
     * The balloon comment is URL-encoded so its text cannot be confused with separators in the
     * sent value.
     */
    private void updateKvsBALLOON_COMMENT() {
        String comment = UserFacade.get().getLocalUser().getUsingCharacter().getBalloonComment();
        String encodeComment = "";
        // An empty comment skips encoding and is sent as the empty string.
        if (comment.length() != 0) {
            encodeComment = DLNetUtil.urlEncode(comment);
        }
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.BALLOON_COMMENT), encodeComment);
    }

    /**
     * Reports at most two consumable items placed on the belt.
     */
    private void updateKvsBELT_ITEMS() {
        long[] beltItems = new long[2]; // ベルトに入っているアイテムのID

        List<UserItem> items = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);
        int len = items.size();

        // Copies only the first two list entries; a shorter list or a null entry leaves that
        // position at 0.
        for (int i = 0; i < len && beltItems.length > i; ++i) {
            if (items.get(i) != null) {
                beltItems[i] = items.get(i).getItem().getId();
            }
        }
        // Always two fields: one belt item with id 42 gives "42,0", and an empty belt gives "0,0".
        String data = beltItems[0] + "," + beltItems[1];// カンマ区切りの文字列
        MMO1Wrap.get().requestUpdateKvs(CharacterParams.makeKey(CharacterParams.BELT_ITEMS), data);
    }

    /**
     * Sends every field as a separate KVS update in this fixed order, which matches the order of
     * the keys in the V2 JSON.
     */
    public void updateKvsALL() {
        updateKvsName();
        updateKvsSex();
        updateKvsHP();
        updateKvsMP();
        updateKvsARMORS();
        updateKvsCOSTUME();
        updateKvsWEAPON();
        updateKvsSPIRITS();
        updateKvsCHARAINFOS();
        updateKvsOVERDOSE();
        updateKvsLEVEL();
        updateKvsGUILD_ID();
        updateKvsGUILD_USER_ID();
        updateKvsUTSUSEMI_SETTINGS();
        updateKvsPROFILE_MESSAGE();
        updateKvsLAST_LOGIN_TIME();
        updateKvsBALLOON_COMMENT();
        updateKvsBELT_ITEMS();
    }

    // ================================================================================
    // KVSリクエストV2系
    // ================================================================================

    private String getEquipMstIds() {
        // Joins all twenty entries, armor then costume, into one comma-separated string, with the
        // comma left out only after the last entry.
        String equipMstIds = "";
        long[] eqMstIds = createEqMstIdsFromArmors();
        for (int i = 0; i < eqMstIds.length; i++) {
            equipMstIds += eqMstIds[i];
            if (i != eqMstIds.length - 1) {
                equipMstIds += ",";
            }
        }
        return equipMstIds;
    }

    /**
     * Same ten armor ids, in the same format, that updateKvsARMORS sends, returned for the JSON
     * path instead of being sent.
     */
    private String getEquipIds() {
        String equipMstIds = "";
        long[] eqMstIds = createEqMstIdsFromArmors();
        for (int i = 0, length = eqMstIds.length / 2; i < length; i++) {
            equipMstIds += eqMstIds[i];
            if (i != 9) {
                equipMstIds += ",";
            }
        }
        return equipMstIds;
    }

    /**
     * Same ten costume ids, taken from indices 10 to 19, that updateKvsCOSTUME sends, returned for
     * the JSON path.
     */
    private String getCostumeIds() {
        String equipMstIds = "";
        long[] eqMstIds = createEqMstIdsFromArmors();
        for (int i = 0, length = eqMstIds.length / 2; i < length; i++) {
            equipMstIds += eqMstIds[i + length];
            if (i != 9) {
                equipMstIds += ",";
            }
        }
        return equipMstIds;
    }

    /**
     * Returns the WEAPON_A item id, or "0" when the slot is empty, as in updateKvsWEAPON.
     */
    private String getWeaponId() {
        UserItem wp = UserItemFacade.get().findByGroupTypeInventoryId(ItemGroup.EQUIPPED, ItemType.WEAPON,
            EquipSlot.WEAPON_A.ordinal());
        return wp == null ? "0" : ("" + wp.getItem().getId());
    }

    /**
     * Builds the same twenty-five-field spirit string as updateKvsSPIRITS, for the JSON path.
     */
    private String getSpiritInfo() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        UserSpirit spirit1 = chara.getSpirit(0);
        UserSpirit spirit2 = chara.getSpirit(1);
        UserSpirit spirit3 = chara.getSpirit(2);
        UserSpirit spirit4 = chara.getSpirit(3);
        UserSpirit spirit5 = chara.getSpirit(4);
        UserSpirit spirit6 = chara.getSpirit(5);

        String slotInfo = "" + chara.getEquip_spirits();
        slotInfo += ",";
        slotInfo += spirit1 == null ? "0,0,0,0" : (spirit1.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit1.getLevel());
        slotInfo += ",";
        slotInfo += spirit2 == null ? "0,0,0,0" : (spirit2.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit2.getLevel());
        slotInfo += ",";
        slotInfo += spirit3 == null ? "0,0,0,0" : (spirit3.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit3.getLevel());
        slotInfo += ",";
        slotInfo += spirit4 == null ? "0,0,0,0" : (spirit4.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit4.getLevel());
        slotInfo += ",";
        slotInfo += spirit5 == null ? "0,0,0,0" : (spirit5.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit5.getLevel());
        slotInfo += ",";
        slotInfo += spirit6 == null ? "0,0,0,0" : (spirit6.getSpirit().getId() + "," + "90" + "," + "100" + "," + spirit6.getLevel());
        return slotInfo;
    }

    /**
     * Builds the same five appearance fields, in the same order, as updateKvsCHARAINFOS.
     */
    private String getCharaInfos() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        String userCharaInfo = "";
        userCharaInfo += chara.getFace_pattern() + ",";
        userCharaInfo += chara.getSkin_color() + ",";
        userCharaInfo += chara.getBody_size() + ",";
        userCharaInfo += chara.getHair_style() + ",";
        userCharaInfo += chara.getHair_color();
        return userCharaInfo;
    }

    /**
     * Builds the same four-field utsusemi string as updateKvsUTSUSEMI_SETTINGS.
     */
    private String getUtsusemiSettings() {
        String settings = "";
        settings += UtsusemiRentalManager.get().getSettings().getUseFlag();
        settings += "," + UtsusemiRentalManager.get().getSettings().getNoMessageBlock();
        settings += "," + UtsusemiRentalManager.get().getSettings().getTargetLevel();
        settings += "," + UtsusemiRentalManager.get().getSettings().getRewordCondition();
        return settings;
    }

    /**
     * Returns the stored character's name, URL-encoded; the caller gets the encoded form, not the
     * raw name.
     */
    private String getName() {
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
        String name = chara.getName();
        String encodeName = "";
        // An empty name is returned as the empty string without calling the encoder.
        if (name.length() != 0) {
            encodeName = DLNetUtil.urlEncode(name);
        }
        return encodeName;
    }

    /**
     * Returns the using character's profile message, URL-encoded, or the empty string when the
     * message is empty.
     */
    private String getProfileMessage() {
        String message = UserFacade.get().getLocalUser().getUsingCharacter().getProfileMessage();
        String encodeMessage = "";
        if (message.length() != 0) {
            encodeMessage = DLNetUtil.urlEncode(message);
        }
        return encodeMessage;
    }

    /**
     * Same encoding rule as updateKvsBALLOON_COMMENT, returned instead of sent.
     */
    private String getBalloonComment() {
        String comment = UserFacade.get().getLocalUser().getUsingCharacter().getBalloonComment();
        String encodeComment = "";
        if (comment.length() != 0) {
            encodeComment = DLNetUtil.urlEncode(comment);
        }
        return encodeComment;
    }

    /**
     * Builds the same two-field belt string as updateKvsBELT_ITEMS, with 0 for each position that
     * has no item.
     */
    private String getBeltItems() {
        long[] beltItems = new long[2]; // ベルトに入っているアイテムのID

        List<UserItem> items = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);
        int len = items.size();

        for (int i = 0; i < len && beltItems.length > i; ++i) {
            if (items.get(i) != null) {
                beltItems[i] = items.get(i).getItem().getId();
            }
        }
        String data = beltItems[0] + "," + beltItems[1];// カンマ区切りの文字列
        return data;
    }

    /**
     * Collects all eighteen fields into one JSON object and sends it in a single request, instead
     * of eighteen separate KVS updates.
     */
    public void updateKvs2ALL() {
        try {
            JSONObject json = new JSONObject();

            // The playing character supplies HP and its id; the stored UserCharacter found by that
            // id supplies sex and level.
            DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
            UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());

            // The keys come from CharacterParams.getKey here, while the per-key path uses
            // CharacterParams.makeKey.
            json.put(CharacterParams.NAME.getKey(), getName());
            json.put(CharacterParams.SEX.getKey(), chara.getSex());
            json.put(CharacterParams.HP.getKey(), plchara.getCurrentHP() + "," + plchara.getMaxHP());
            json.put(CharacterParams.MP.getKey(), "30,30");
            // ARMORS and COSTUME each carry ten ids here, the same as in the per-key path, and not
            // the twenty-entry joined form.
            json.put(CharacterParams.ARMORS.getKey(), getEquipIds());
            json.put(CharacterParams.COSTUME.getKey(), getCostumeIds());
            json.put(CharacterParams.WEAPON.getKey(), getWeaponId());
            json.put(CharacterParams.SPIRITS.getKey(), getSpiritInfo());
            json.put(CharacterParams.CHARAINFOS.getKey(), getCharaInfos());
            json.put(CharacterParams.OVERDOSE.getKey(), "" + OverdoseManager.get().getCurrentGauge());
            json.put(CharacterParams.LEVEL.getKey(), "" + chara.getHunter_level());
            json.put(CharacterParams.GUILD_ID.getKey(), "" + GuildManager.get().getGuildId());
            json.put(CharacterParams.GUILD_USER_ID.getKey(), "" + GuildManager.get().getGuildUserId());
            json.put(CharacterParams.UTSUSEMI_SETTINGS.getKey(), getUtsusemiSettings());
            json.put(CharacterParams.PROFILE_MESSAGE.getKey(), getProfileMessage());
            json.put(CharacterParams.LAST_LOGIN_TIME.getKey(), "" + UserFacade.get().getLocalUser().getUsingCharacter().getLastLoginTime());
            json.put(CharacterParams.BALLOON_COMMENT.getKey(), getBalloonComment());
            json.put(CharacterParams.BELT_ITEMS.getKey(), getBeltItems());

            // The JSON is logged in readable form before encoding, and only when logging is
            // enabled.
            if (LogUtil.isEnable()) {
                LogUtil.logw(this.getClass().getSimpleName(), json.toString());
            }

            // The whole JSON text is URL-encoded as one body. Name, profile message and balloon
            // comment were already encoded by their getters, so those values pass through encoding
            // twice.
            String body = DLNetUtil.urlEncode(json.toString());

            // Everything is sent under the single key "charadata".
            MMO1Wrap.get().requestUpdateKvs2("charadata", body);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown wrapped in an unchecked
            // RuntimeException; any failure while building the object stops the whole request.
            throw new RuntimeException(e);
        }
    }

    // ================================================================================

    @Override
    public void sayHallo() {
        // The hello command is built from the local user's MMO player id and the playing
        // character's id and position.
        DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        // Layout is "HI#playerId,charaId,x,y,z,0,areaId". For example, player 3 with character 10
        // at (1, 2, 3) in area 5 gives "HI#3,10,1,2,3,0,5".
        String command = "HI#" + User.getLocalUser().getMmoPlayerID() + "," + plchara.getCharacterId() + ","
                + plchara.getPosition().getX() + "," + plchara.getPosition().getY() + "," + plchara.getPosition().getZ()
                + "," + 0 + "," + WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId();// 0とエリアIDを添える

        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "" + command);
        }

        // Party data is added only when world division is enabled and the current area's class is
        // exactly DLWaitRoomArea; because getClass() is compared, a subclass of DLWaitRoomArea
        // does not match.
        if (SystemProperties.get().isWorldDivideEnabled()
            && WorldManager.get().getCurrentWorld().getCurrentArea().getClass() == DLWaitRoomArea.class) {
            // A null party means the character is in no party, and the command is then sent
            // without a party section.
            Party party = PartyInformation.get().getPartyFromCharaId(plchara.getCharacterId());
            if (party != null) {
                // The party section starts with "&charaId,leaderCharaId".
                command += "&" + plchara.getCharacterId() + "," + party.getLeaderCharaId();
                // Each member id is appended after a "!" separator, so character 10 with leader 10
                // and members 10 and 11 adds "&10,10!10!11".
                for (Member member : party.getMembersList()) {
                    command += "!" + member.getCharaId();
                }
            }
        }

        // The finished command, with or without the party section, is broadcast as a U parameter
        // command with the flag false.
        MMO1Manager.get().broadcastUParamCommand(command, false);
    }
}
