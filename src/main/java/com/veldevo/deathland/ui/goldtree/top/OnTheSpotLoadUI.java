/*
 * Lists the screens that are loaded on demand. Each constant carries a ui name string, the path of
 * its .gto layout under goldtree/ui, and an optional array of child screens.
 * OnTheSpotLoadUIManager indexes every constant by its ui name in a map when it is built, and
 * walks the child arrays depth-first in fetchUIs. The ui name is therefore the key callers pass
 * around, while the path and the children describe what the screen is built from. Every constant
 * declared here passes null for children, so each one is a single leaf.
 */
package com.veldevo.deathland.ui.goldtree.top;

/**
 * Declaration order fixes ordinal() and the order of values(), which is the order in which the
 * manager's constructor inserts entries; because the table is a HashMap, that order is not kept in
 * the table itself.
 */
public enum OnTheSpotLoadUI {
    //名前　uiファイル
    CHARACTER_CONTEXT("charactercontextUI", "goldtree/ui/charactercontext.gto", null),
    CHARACTER_EDIT("characterEditUI", "goldtree/ui/characteredit.gto", null),
    CHARACTER_SELECT_BASE("characterSelectBaseUI", "goldtree/ui/characterselectbase.gto", null),
    SPIRIT_INFO("spiritInfoUI", "goldtree/ui/spirit_info.gto", null),
    EQUIP_ITEM("equipitemUI", "goldtree/ui/equipitem.gto", null),
    MAKE_SPIRIT("makeSpiritUI", "goldtree/ui/makespirit.gto", null),
    INVENTORY("inventoryUI", "goldtree/ui/inventory.gto", null),
    MAIL_SEND("mailSendUI", "goldtree/ui/mail_send.gto", null),
    MAIL_SELECT_ADDRESS("mailSelectAddressUI", "goldtree/ui/mail_select_address.gto", null),
    GUILD_DESCRIPTION_UPDATE("guildDescriptionUpdateUI", "goldtree/ui/guild_description_update.gto", null),
    SELECT_SUB_LEADER("selectSubLeaderUI", "goldtree/ui/select_sub_leader.gto", null),
    GUILD_EDIT("guildEditUI", "goldtree/ui/guild_edit.gto", null),
    OTHER_GUILD("otherGuildUI", "goldtree/ui/other_guild.gto", null),
    /**
     * This ui name has no UI suffix, like several others further down, so code that builds a key
     * by appending a suffix to a stem would miss it; the string has to be used exactly as given.
     */
    GUILD_MEMBER_COMMAND("guildMemberCommand", "goldtree/ui/guild_member_command.gto", null),
    GUILD_MAKE("makeGuildUI", "goldtree/ui/guild_make.gto", null),
    ITEM_INFO("iteminfoUI", "goldtree/ui/iteminfo.gto", null),
    IN_GAME("inGameUI", "goldtree/ui/ingame.gto", null),
    /**
     * These two file names are in mixed case, matching their ui names with a capital first letter,
     * while most files here are lower-case with underscores. getFilePath returns the string
     * unchanged, so it must match the resource's case wherever the store is case-sensitive.
     */
    SKILL_MENU("skillMenuUI", "goldtree/ui/SkillMenuUI.gto", null),
    ITEM_MENU("itemMenuUI", "goldtree/ui/ItemMenuUI.gto", null),
    INFORMATION_NOTIFY("informationNotifyUI", "goldtree/ui/information_notify.gto", null),
    /**
     * The constant name and the ui name are spelled differently here. Anything that looks this
     * screen up by string must use informationNotifyListUI, while Java code refers to the constant
     * as written.
     */
    INFORMATION_NOTIRY_LIST("informationNotifyListUI", "goldtree/ui/information_notify_list.gto", null),
    UNITS_INFO("unitsinfoUI", "goldtree/ui/unitsinfo.gto", null),
    QUICK_CHANGE_SPIRIT("quickChangeSpiritUI", "goldtree/ui/quick_changespirit.gto", null),
    MY_ROOM_BASE("myroombaseUI", "goldtree/ui/myroombase.gto", null),
    WAREHOUSE("warehouseUI", "goldtree/ui/warehouse.gto", null),
    WAREHOUSE_ITEMINFO_DIALOG("warehouseIteminfoDialogUI", "goldtree/ui/warehouse_iteminfo_dialog.gto", null),
    EQUIP("equipUI", "goldtree/ui/equip.gto", null),
    SYNTHESIZE_PREDICTION("synthesizePredictionUI", "goldtree/ui/synthesize_prediction.gto", null),
    SYNTHESIZE_RESULT("synthesizeResultUI", "goldtree/ui/synthesize_result.gto", null),
    SYNTHESIZE_SKILL_RANK_UP("synthesizeSkillRankUpUI", "goldtree/ui/synthesize_skill_rank_up.gto", null),
    MAKE_SPIRIT_BASE("makeSpiritBaseUI", "goldtree/ui/makespiritbase.gto", null),
    MAKE_SPIRIT_RESULT("makeSpiritResultUI", "goldtree/ui/makespiritresult.gto", null),
    MAKE_SPIRIT_STAGING("makeSpiritStagingUI", "goldtree/ui/makespiritstaging.gto", null),
    SELECT_BASE_SPIRIT("selectBaseSpiritUI", "goldtree/ui/select_base_spirit.gto", null),
    SELECT_MATERIAL_SPIRIT("selectMaterialSpiritUI", "goldtree/ui/select_material_spirit.gto", null),
    MINI_MAP_EXPAND("miniMapExpandUI", "goldtree/ui/minimapexpand.gto", null),
    OBJECT_CONTEXT("objectcontextUI", "goldtree/ui/objectcontext.gto", null),
    PARTY_INFO("partyInfoUI", "goldtree/ui/party_info.gto", null),
    PARTY_INVITATION("partyInvitationUI", "goldtree/ui/party_invitation.gto", null),
    PARTY_INVITATION_DISAGREE_WINDOW("partyInvitationDisagreeWindow", "goldtree/ui/party_invitation_disagree_window.gto", null),
    PARTY_INVITATION_REQUEST("partyInvitationRequestUI", "goldtree/ui/party_invitation_request.gto", null),
    PLAYER_STATUS("playerstatusUI", "goldtree/ui/playerstatus.gto", null),
    QUEST_LETSGO("questletsgoUI", "goldtree/ui/questletsgo.gto", null),
    QUEST_DETAIL("questDetailUI", "goldtree/ui/quest_detail.gto", null),
    SCRIPT_CHECK("scriptChekckUI", "goldtree/ui/script_chekck.gto", null),
    SELECT_PRESENT_ITEM("selectPresentItemUI", "goldtree/ui/select_present_item.gto", null),
    SENIOR_SYNTHESIZE_TOP("seniorSynthesizeTopUI", "goldtree/ui/senior_synthesize_top.gto", null),
    TEXT_WINDOW("textwindowUI", "goldtree/ui/textwindow.gto", null),
    USER_PROFILE_WINDOW("userProfileWindow", "goldtree/ui/user_profile_window.gto", null),
    FRIEND_LIST("friendListUI", "goldtree/ui/friend_list.gto", null),
    MAIL_MENU("mailMenuUI", "goldtree/ui/mail_menu.gto", null),
    /**
     * The ui name gameMainMenuUI follows neither the constant name nor the file game_menu.gto.
     * GAME_MAIN_MENU_CONTEXT and GAME_MAIN_MENU_DIALOG further down carry their own distinct keys,
     * so the three never collide in the manager's table.
     */
    GAME_MENU("gameMainMenuUI", "goldtree/ui/game_menu.gto", null),
    GUILD_DETAIL("guildDetailUI", "goldtree/ui/guild_detail.gto", null),
    GUILD_MEMBER("guildMemberUI", "goldtree/ui/guild_member.gto", null),
    GUILD_LIST("guildListUI", "goldtree/ui/guild_list.gto", null),
    PRAYER_PLACE_TOP("prayerPlaceTopUI", "goldtree/ui/prayer_place_top.gto", null),
    PARTY_MAKE("partyMakeUI", "goldtree/ui/party_make.gto", null),
    PARTY_MANAGER("partyManagerUI", "goldtree/ui/party_manager.gto", null),
    QUEST_LIST("questlistUI", "goldtree/ui/questlist.gto", null),
    CHAT_LOG("chatLogUI", "goldtree/ui/chat_log.gto", null),
    QUEST_DROP_ITEM_RESUT("questDropItemResultUI", "goldtree/ui/quest_drop_item_result.gto", null),
    QUEST_RESUT("questResultUI", "goldtree/ui/quest_result.gto", null),
    EVENT_QUEST_RESUT("eventQuestResultUI", "goldtree/ui/event_quest_result.gto", null),
    QUEST_RETRY_BG("questRetryBgUI", "goldtree/ui/quest_retry_bg.gto", null),
    UTSUSEMI_RENTAL_SETTINGS("utsusemiRentalSettingsUI", "goldtree/ui/utsusemi_rental_settings.gto", null),
    PLAYER_INFORMATION("playerInformationUI", "goldtree/ui/player_information.gto", null),
    EDIT_RENTAL_MESSAGE("editRentalMessageUI", "goldtree/ui/edit_rental_message.gto", null),
    QUEST_COUNTER("questCounterUI", "goldtree/ui/quest_counter.gto", null),
    PARTY_JOIN("partyJoinUI", "goldtree/ui/party_join.gto", null),
    ROOKIE_LIST("rookieListUI", "goldtree/ui/rookie_list.gto", null),
    WAIT_ROOM_COUNT_DOWN("waitRoomCountDownUI", "goldtree/ui/waitroom_countdown.gto", null),
    SELECT_SELL_ITEM_NUM_DIALOG("selectSellItemNumDialogUI", "goldtree/ui/select_sell_item_num_dialog.gto", null),
    DESTROYED_ITEM_LIST("destroyedItemListUI", "goldtree/ui/destroyed_item_list.gto", null),
    MAIL_QUEST_LIST("mailQuestListUI", "goldtree/ui/mail_quest_list.gto", null),
    GUILD_WAREHOUSE("guildWarehouseUI", "goldtree/ui/guild_warehouse.gto", null),
    GUILD_WAREHOUSE_SETTINGS("guildWarehouseSettingsUI", "goldtree/ui/guild_warehouse_settings.gto", null),
    SPIRIT_REINCARNATION_DIALOG("spiritReincarnationDialogUI", "goldtree/ui/spirit_reincarnation_dialog.gto", null),
    GAME_MAIN_MENU_CONTEXT("gameMainMenuContextUI", "goldtree/ui/game_main_menu_context.gto", null),
    MY_ROOM_CONTEXT("myroomContextUI", "goldtree/ui/myroom_context.gto", null),
    SEARCH_CONTEXT("searchContextUI", "goldtree/ui/search_context.gto", null),
    /**
     * Named as a context in Java but keyed as emotionUI with emotion.gto, so searching for a
     * context-style key finds nothing.
     */
    EMOTION_CONTEXT("emotionUI", "goldtree/ui/emotion.gto", null),
    SPIRIT_LEVEL_UP("spiritLevelUpUI", "goldtree/ui/spirit_level_up.gto", null),
    SEARCH_NOT_FOUND("searchNotFoundUI", "goldtree/ui/search_not_found.gto", null),
    SPIRIT_DELETE("spiritDeleteUI", "goldtree/ui/spirit_delete.gto", null),
    TEXT_QUESTION_DIALOG("textQuestionDialogUI", "goldtree/ui/text_question_dialog.gto", null),
    SELECT_SYNTHESIZE_ITEM("selectSynthesizeItemUI", "goldtree/ui/select_synthesize_item.gto", null),
    WORLD_SELECT("worldSelectUI", "goldtree/ui/world_select.gto", null),
    RESCUE_KIT("rescueKitUI", "goldtree/ui/rescue_kit.gto", null),
    PRESENT_LIST("presentListUI", "goldtree/ui/present_list.gto", null),
    PRESENT_DETAIL("presentDetailUI", "goldtree/ui/present_detail.gto", null),
    TO_BE_CONTINUED("toBeContinuedUI", "goldtree/ui/to_be_continued.gto", null),
    LIST_DIALOG("listDialogUI", "goldtree/ui/list_dialog.gto", null),
    WAREHOUSE_ADDON("warehouseAddonUI", "goldtree/ui/warehouse_addon.gto", null),
    GUILD_QUEST_RESULT("guildQuestResultUI", "goldtree/ui/guild_quest_result.gto", null),
    SPIRIT_REBORN_POINT_DIALOG("spiritRebornPointDialogUI", "goldtree/ui/spirit_rebornpoint_dialog.gto", null),
    GUILD_QUEST_TOP("guildQuestTopUI", "goldtree/ui/guild_quest_top.gto", null),
    GUILD_QUEST_VS("guildQuestVsUI", "goldtree/ui/guild_quest_vs.gto", null),
    OPTIONS_MENU("optionsMenuUI", "goldtree/ui/options_menu.gto", null),
    QUEST_TARGET_INFO("questTargetInfoUI", "goldtree/ui/quest_target_info.gto", null),
    QUEST_FLOOR_LIST("questFloorListUI", "goldtree/ui/quest_floor_list.gto", null),
    QUEST_DETAIL_POPUP("questDetailPopupUI", "goldtree/ui/quest_detail_popup.gto", null),
    ITEM_FULL("itemFullUI", "goldtree/ui/item_full.gto", null),
    DROP_INFO("dropInfoUI", "goldtree/ui/drop_info.gto", null),
    GAME_MAIN_MENU_DIALOG("gameMainMenuDialogUI", "goldtree/ui/game_main_menu_dialog.gto", null),
    SPIRIT_CHANGE_BATTLE("spiritChangeBattleUI", "goldtree/ui/spirit_change_battle.gto", null),
    SELECT_BASE_WEAPON("selectBaseWeaponUI", "goldtree/ui/select_base_weapon.gto", null),
    SELECT_BASE_MATERIAL("selectBaseMaterialUI", "goldtree/ui/select_base_material.gto", null),
    SPIRIT_EVOLUTION("spiritEvolutionUI", "goldtree/ui/spirit_evolution.gto", null),
    WEAPON_POWERUP("weaponPowerUpUI", "goldtree/ui/weapon_powerup.gto", null),
    WEAPON_SHOP("weaponShopUI", "goldtree/ui/weapon_shop.gto", null),
    MATERIAL_POWERUP("materialPowerUpUI", "goldtree/ui/material_powerup.gto", null),
    POWERUP_RESULT("powerUpResultUI", "goldtree/ui/powerup_result.gto", null),
    SYNTHESIZE_MATERIAL_RESULT("synthesizeMaterialResultUI", "goldtree/ui/synthesize_material_result.gto", null),
    SELECT_EVOLUTION_SPIRIT("selectEvolutionSpiritUI", "goldtree/ui/select_evolution_spirit.gto", null),
    USER_LEVEL_UP("userLevelUpUI", "goldtree/ui/user_level_up.gto", null),
    ITEM_WHEEL_BUTTON("itemWheelButtonUI", "goldtree/ui/item_wheel_button.gto", null),
    MONEY_INFO("moneyInfoUI", "goldtree/ui/money_info.gto", null),
    ACTIVE_GAUGE("activeGaugeUI", "goldtree/ui/active_gauge.gto", null),
    BUY_YEN_DIALOG("buyYenDialogUI", "goldtree/ui/buy_yen_dialog.gto", null),
    ACTIVE_RECOVERY_COIN("activeRecoveryCoinUI", "goldtree/ui/active_recovery_coin.gto", null),
    YEN_ADD_COIN("yenAddCoinUI", "goldtree/ui/yen_add_coin.gto", null),
    COIN_ADD("coinAddUI", "goldtree/ui/coin_add.gto", null),
    SPIRIT_COST_OVER("spiritCostOverUI", "goldtree/ui/spirit_cost_over.gto", null),
    NO_BEG_HUNTER("noBegHunterUI", "goldtree/ui/no_beg_hunter.gto", null),
    OTHER_OPTION_BUTTON("otherOptionButtonUI", "goldtree/ui/other_option_button.gto", null),
    PLAY_OPENING_MOVIE_BUTTON("playOpeningMovieButtonUI", "goldtree/ui/play_opening_movie_button.gto", null),
    BILLING("billingUI", "goldtree/ui/billing.gto", null),
    SDCARD_DELETE_BUTTON("sdCardDeleteButtonUI", "goldtree/ui/sdcard_delete_button.gto", null),
    SPIRIT_EVOLUTION_DETAIL("spiritEvolutionDetailUI", "goldtree/ui/spirit_evolution_detail.gto", null),
    /**
     * These three differ only in their trailing digit, in both key and file. Each needs its own
     * entry because the manager keys on the full string; for example, spiritEvolutionErrorDialog2
     * maps to SPIRIT_EVOLUTION_ERROR_DIALOG2 alone.
     */
    SPIRIT_EVOLUTION_ERROR_DIALOG1("spiritEvolutionErrorDialog1", "goldtree/ui/spirit_evolution_error_dialog1.gto", null),
    SPIRIT_EVOLUTION_ERROR_DIALOG2("spiritEvolutionErrorDialog2", "goldtree/ui/spirit_evolution_error_dialog2.gto", null),
    SPIRIT_EVOLUTION_ERROR_DIALOG3("spiritEvolutionErrorDialog3", "goldtree/ui/spirit_evolution_error_dialog3.gto", null),
    SYNTHESIZE_MATERIAL_DETAIL_DIALOG("synthesizeMaterialDetailDialogUI", "goldtree/ui/synthesize_material_detail_dialog.gto", null),
    /**
     * Java identifiers are case-sensitive, so this constant is referred to with its lowercase k,
     * and the next one with its trailing underscore. Their ui names, makeOrJoinGuildUI and
     * coverCoinUI, are unaffected.
     */
    MAkE_OR_JOIN_GUILD("makeOrJoinGuildUI", "goldtree/ui/make_or_join_guild.gto", null),
    COVER_COIN_("coverCoinUI", "goldtree/ui/cover_coin.gto", null),
    GUILD_POLICY_SELECT("guildPolicySelectUI", "goldtree/ui/guild_policy_select.gto", null),
    GUILD_DEVELOP("guildDevelopUI", "goldtree/ui/guild_develop.gto", null),
    GUILD_POINT_EXCHANGE("guildPointExchangeUI", "goldtree/ui/guild_point_exchange.gto", null),
    GUILD_DEVELOP_DETAILD("guildDevelopDetailUI", "goldtree/ui/guild_develop_detail.gto", null),
    DEVELOP_LEVEL_UP("developLevelUpUI", "goldtree/ui/develop_level_up.gto", null),
    GUILD_RANKING("guildRankingUI", "goldtree/ui/guild_ranking.gto", null),
    LOGIN_BONUS_BUTTON("loginBonusButtonUI", "goldtree/ui/login_bonus_button.gto", null),
    LOGIN_BONUS("loginBonusUI", "goldtree/ui/login_bonus.gto", null),
    LOGIN_BONUS_ITEM_DIALOG("loginBonusItemDialogUI", "goldtree/ui/login_bonus_item_dialog.gto", null),
    GUILD_EMBLEM("guildEmblemUI", "goldtree/ui/guild_emblem.gto", null),
    FRIEND_REQUEST_TUTORIAL_DIALOG("friendRequestTutorialDialogUI", "goldtree/ui/friend_request_tutorial_dialog.gto", null),
    DROP_BOOST("dropBoostUI", "goldtree/ui/drop_boost.gto", null),
    HELP_BUTTON("helpButtonUI", "goldtree/ui/help_button.gto", null),
    SUPPORT_REQUEST_BUTTON("supportRequestButtonUI", "goldtree/ui/support_request_button.gto", null),
    SUPPORT_REQUEST_DIALOG("supportRequestDialogUI", "goldtree/ui/support_request_dialog.gto", null),
    /**
     * The key layoutCheck has no numeric part while the file ends in _01, so neither the key nor
     * the file name can be derived from the other.
     */
    LAYOUT_CHECK("layoutCheck", "goldtree/ui/layout_check_01.gto", null),
    CHARACTER_SELECT("characterSelectUI", "goldtree/ui/characterselect.gto", null),
    MY_ROOM("myroomUI", "goldtree/ui/myroom.gto", null),
    MAIN_MENU("mainmenuUI", "goldtree/ui/mainmenu.gto", null),
    TUTORIAL_TEXT_QUESTION_DIALOG("tutorialTextQuestionDialogUI", "goldtree/ui/tutorial_text_question_dialog.gto", null),
    TUTORIAL_INFORMATION_DIALOG("tutorialInformationDialogUI", "goldtree/ui/tutorial_information_dialog.gto", null),
    AGE_SETTING_BUTTON("ageSettingButtonUI", "goldtree/ui/age_setting_button.gto", null),
    QUEST_RELEASE_INFO("questReleaseInfoUI", "goldtree/ui/quest_release_info.gto", null),
    SKILL_POINT_ADD_COIN("skillPointAddCoinUI", "goldtree/ui/skill_point_add_coin.gto", null),
    SYNTHESIZE_SPIRIT("synthesizeSpiritUI", "goldtree/ui/synthesize_spirit.gto", null),
    WAIT_RESCUE("waitRescueUI", "goldtree/ui/wait_rescue.gto", null),
    SELECT_INVITE_DIALOG("selectInviteDialogUI", "goldtree/ui/select_invite_dialog.gto", null),
    SELECT_RAID_QUEST_DIALOG("selectRaidQuestDialogUI", "goldtree/ui/select_raid_quest_dialog.gto", null),
    EXPEDITION_BACKGROUND("expeditionBackgroundUI", "goldtree/ui/expedition_background.gto", null),
    EXPEDITION_SELECT_TARGET_ITEM("expeditionSelectTargetItemUI", "goldtree/ui/expedition_select_target_item.gto", null),
    EXPEDITION_SELECT_FLOOR("expeditionSelectFloorUI", "goldtree/ui/expedition_select_floor.gto", null),
    EXPEDITION_SELECT_QUEST("expeditionSelectQuestUI", "goldtree/ui/expedition_select_quest.gto", null),
    EXPEDITION_PLAN_QUEST("expeditionPlanQuestUI", "goldtree/ui/expedition_plan_quest.gto", null),
    EXPEDITION_RESULT("expeditionResultUI", "goldtree/ui/expedition_result.gto", null),
    /**
     * Terminates the constant list. A new screen goes on a line above it with a ui name that no
     * other entry uses, since the manager's map would otherwise keep only the later constant and
     * the earlier one could no longer be found by name.
     */
    ;

    /**
     * Must differ between constants. The manager's constructor stores each constant under this
     * string, and with a duplicate the later constant in declaration order would replace the
     * earlier one.
     */
    private String name;
    /**
     * Relative .gto path under goldtree/ui, kept exactly as declared; nothing in this enum checks
     * that the file exists.
     */
    private String filePath;
    /**
     * Child screens for fetchUIs to collect after this one; null marks a leaf, and it is what
     * every entry here passes.
     */
    private OnTheSpotLoadUI[] children;

    /**
     * The children array is stored by reference and getChildren hands back that same array, so a
     * caller writing into it would change the constant's children for every later user.
     */
    OnTheSpotLoadUI(String name, String filePath, OnTheSpotLoadUI[] children) {
        this.name = name;
        this.filePath = filePath;
        this.children = children;
    }

    /**
     * Returns the key, not the Java constant name; for example, EMOTION_CONTEXT gives emotionUI.
     */
    public String getUiName() {
        return this.name;
    }

    /**
     * Returns the layout path as declared, for example goldtree/ui/emotion.gto for
     * EMOTION_CONTEXT.
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Returns null for every constant declared here, so callers must test for null before
     * iterating, as fetchUIs does.
     */
    public OnTheSpotLoadUI[] getChildren() {
        return this.children;
    }
}
