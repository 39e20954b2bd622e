/*
 * Holds one quest record as package-private fields with plain getters and setters, and adds a few
 * derived reads. getName and getShortName look up the name record through QuestNameFacade using
 * quest_name_id. getMessage looks up the message record through QuestMessageFacade using
 * quest_message_id. Each falls back to a fixed placeholder string when the lookup returns null.
 * isGuildQuest and isSpecialQuest answer from quest_type and special_quest_id, and because the
 * lookups run on every call, setting an id changes what the next name or message call returns.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.quest.QuestMessageFacade;
import com.veldevo.deathland.entity.facade.quest.QuestNameFacade;

/**
 * <クエスト>
 */
public class Quest implements Entity {

	/**
	 * Private class constant, exposed through getSerialVersionUID at the end, so each instance
	 * reports the same value.
	 */
	private static final long serialVersionUID = -7875592069514778310L;

	/** ID */
	long id;

	/** 名前ID(テーブルquest_name) */
	long quest_name_id;

	/** クエストタイプ */
	int quest_type;

	/** マルチ */
	int quest_multi;

	/** 揃え */
	int quest_quality;

	/** ﾘﾜｰﾄﾞ経験値（基準値） */
	int reward_exp;

	/** 報酬金１獲得量（基準値） */
	int reward_money;

	/** アイテムID_01 */
	long reward_item_id_00;

	/** アイテムID_02 */
	long reward_item_id_01;

	/** アイテムID_03 */
	long reward_item_id_02;

	/** アイテムID_04 */
	long reward_item_id_03;

	/** クエスト達成条件 */
	String quest_condition;

	/** 獲得数_01 */
	int reward_item_num_00;

	/** 獲得数_02 */
	int reward_item_num_01;

	/** 獲得数_03 */
	int reward_item_num_02;

	/** 獲得数_04 */
	int reward_item_num_03;

	/** クエスト開始メッセージ id */
	long quest_message_id;

	/** クエストレベル */
	int quest_level;

	/** システム調整フラグ */
	int adjuster_flag;

	/** アクティブコスト → スタミナ */
	int active_cost;

	/** パーティーメンバー人数制限 */
	int party_member_limit;

	/** 特殊クエストID */
	long special_quest_id;

	/** 難易度 */
	int difficulity;

	/** オーバードーズの許容値 */
	int overdose_offset;

	/** 取得条件1ID */
	long star_acquisition_conditions_id_01;

	/** 取得条件2ID */
	long star_acquisition_conditions_id_02;

	/** 取得条件3ID */
	long star_acquisition_conditions_id_03;

	/** 初回クリア報酬経験値（基準値） */
	int first_reward_exp;

	/** 初回クリア報酬金（基準値） */
	int first_reward_money;

	/** クエスト難易度 */
	int quest_difficulity;

//----------Getter----------

	@Override
	public long getId() {
		return id;
	}

	/**
	 * Looks the name up on every call and caches nothing. When the facade returns null the caller
	 * gets the literal NO_NAME instead of null, so a missing record cannot be told apart from a
	 * name that is literally NO_NAME.
	 */
	public String getName(){
		QuestName questName = QuestNameFacade.get().findById(quest_name_id);
		if(questName == null) return "NO_NAME";
		return questName.getJa();
	}

	/**
	 * Runs the same lookup as getName but reads the short form. Both share the NO_NAME fallback,
	 * so a missing record gives the same text from either method.
	 */
	public String getShortName(){
		QuestName questName = QuestNameFacade.get().findById(quest_name_id);
		if(questName == null) return "NO_NAME";
		return questName.getShortJa();
	}

	/**
	 * Uses quest_message_id, not quest_name_id, and falls back to NO_MESSAGE, so a missing message
	 * can be told apart from a missing name.
	 */
	public String getMessage(){
		QuestMessage questMessage = QuestMessageFacade.get().findById(quest_message_id);
		if(questMessage == null) return "NO_MESSAGE";
		return questMessage.getJa();
	}

	// 名前ID(テーブルquest_name)用の getter
	public long getQuest_name_id() {
		return quest_name_id;
	}

	// クエストタイプ用の getter
	public int getQuest_type() {
		return quest_type;
	}

	// マルチ用の getter
	public int getQuest_multi() {
		return quest_multi;
	}

	// 揃え用の getter
	public int getQuest_quality() {
		return quest_quality;
	}

	// ﾘﾜｰﾄﾞ経験値（基準値）用の getter
	public int getReward_exp() {
		return reward_exp;
	}

	// 報酬金１獲得量（基準値）用の getter
	public int getReward_money() {
		return reward_money;
	}

	// アイテムID_01用の getter
	public long getReward_item_id_00() {
		// Reward item slots use suffixes 00 to 03, while their field comments number them 01 to
		// 04. Each id pairs with the reward_item_num field of the same suffix, and the two are set
		// separately.
		return reward_item_id_00;
	}

	// アイテムID_02用の getter
	public long getReward_item_id_01() {
		return reward_item_id_01;
	}

	// アイテムID_03用の getter
	public long getReward_item_id_02() {
		return reward_item_id_02;
	}

	// アイテムID_04用の getter
	public long getReward_item_id_03() {
		return reward_item_id_03;
	}

	// 獲得数_01用の getter
	public int getReward_item_num_00() {
		return reward_item_num_00;
	}

	// 獲得数_02用の getter
	public int getReward_item_num_01() {
		return reward_item_num_01;
	}

	// 獲得数_03用の getter
	public int getReward_item_num_02() {
		return reward_item_num_02;
	}

	// 獲得数_04用の getter
	public int getReward_item_num_03() {
		return reward_item_num_03;
	}

	//----------Setter----------

	@Override
	public void setId(long id) {
		this.id = id;
	}

	// 名前ID(テーブルquest_name)用の setter
	public void setQuest_name_id(long quest_name_id) {
		this.quest_name_id = quest_name_id;
	}

	// クエストタイプ用の setter
	public void setQuest_type(int quest_type) {
		this.quest_type = quest_type;
	}

	// マルチ用の setter
	public void setQuest_multi(int quest_multi) {
		this.quest_multi = quest_multi;
	}

	// 揃え用の setter
	public void setQuest_quality(int quest_quality) {
		this.quest_quality = quest_quality;
	}

	// ﾘﾜｰﾄﾞ経験値（基準値）用の setter
	public void setReward_exp(int reward_exp) {
		this.reward_exp = reward_exp;
	}

	// 報酬金１獲得量（基準値）用の setter
	public void setReward_money(int reward_money) {
		this.reward_money = reward_money;
	}

	// アイテムID_01用の setter
	public void setReward_item_id_00(long reward_item_id_00) {
		this.reward_item_id_00 = reward_item_id_00;
	}

	// アイテムID_02用の setter
	public void setReward_item_id_01(long reward_item_id_01) {
		this.reward_item_id_01 = reward_item_id_01;
	}

	// アイテムID_03用の setter
	public void setReward_item_id_02(long reward_item_id_02) {
		this.reward_item_id_02 = reward_item_id_02;
	}

	// アイテムID_04用の setter
	public void setReward_item_id_03(long reward_item_id_03) {
		this.reward_item_id_03 = reward_item_id_03;
	}

	// クエスト達成条件用の getter
	public String getQuest_condition() {
		// quest_condition is the only reference-typed field. Unlike the numeric fields it reads as
		// null, not 0, until the setter is called, so callers must allow for null.
		return quest_condition;
	}

	// クエスト達成条件用の setter
	public void setQuest_condition(String quest_condition) {
		// Stores the given reference as is, including null, with no trimming or other change.
		this.quest_condition = quest_condition;
	}

	// 獲得数_01用の setter
	public void setReward_item_num_00(int reward_item_num_00) {
		this.reward_item_num_00 = reward_item_num_00;
	}

	// 獲得数_02用の setter
	public void setReward_item_num_01(int reward_item_num_01) {
		this.reward_item_num_01 = reward_item_num_01;
	}

	// 獲得数_03用の setter
	public void setReward_item_num_02(int reward_item_num_02) {
		this.reward_item_num_02 = reward_item_num_02;
	}

	// 獲得数_04用の setter
	public void setReward_item_num_03(int reward_item_num_03) {
		this.reward_item_num_03 = reward_item_num_03;
	}

	// クエスト開始メッセージ id用の getter
	public long getQuest_message_id() {
		return quest_message_id;
	}

	// クエスト開始メッセージ id用の setter
	public void setQuest_message_id(long quest_message_id) {
		this.quest_message_id = quest_message_id;
	}

	// クエストレベル用の getter
	public int getQuest_level() {
		return quest_level;
	}

	// クエストレベル用の setter
	public void setQuest_level(int quest_level) {
		this.quest_level = quest_level;
	}

	// システム調整フラグ用の getter
	public int getAdjuster_flag() {
		return adjuster_flag;
	}

	// システム調整フラグ用の setter
	public void setAdjuster_flag(int adjuster_flag) {
		this.adjuster_flag = adjuster_flag;
	}

	// アクティブコスト → スタミナ用の getter
	public int getActive_cost() {
		return active_cost;
	}

	// アクティブコスト → スタミナ用の setter
	public void setActive_cost(int active_cost) {
		this.active_cost = active_cost;
	}

	// パーティーメンバー人数制限用の getter
	public int getParty_member_limit() {
		return party_member_limit;
	}

	// パーティーメンバー人数制限用の setter
	public void setParty_member_limit(int party_member_limit) {
		this.party_member_limit = party_member_limit;
	}

	// 特殊クエストID用の getter
	public long getSpecial_quest_id() {
		return special_quest_id;
	}

	// 特殊クエストID用の setter
	public void setSpecial_quest_id(long special_quest_id) {
		this.special_quest_id = special_quest_id;
	}

	// 難易度用の getter
	public int getDifficulity() {
		// difficulity and quest_difficulity are two separate int fields, and setting one leaves
		// the other unchanged.
		return difficulity;
	}

	// 難易度用の setter
	public void setDifficulity(int difficulity) {
		this.difficulity = difficulity;
	}

	// オーバードーズの許容値用の getter
	public int getOverdose_offset() {
		return overdose_offset;
	}

	// オーバードーズの許容値用の setter
	public void setOverdose_offset(int overdose_offset) {
		this.overdose_offset = overdose_offset;
	}

	// クエストタイプ3はギルドクエスト
	public boolean isGuildQuest(){
		// For example, quest_type 3 returns true, while any other value, including the 0 of a
		// fresh instance, returns false.
		return quest_type == 3;
	}

	/**
	 * A quest counts as special whenever special_quest_id is non-zero, so 5 and even a negative id
	 * both return true, while a fresh instance with the default 0 returns false.
	 */
	public boolean isSpecialQuest(){
		return special_quest_id != 0;
	}

	// 取得条件1ID用の getter
	public long getStar_acquisition_conditions_id_01() {
		// The three star acquisition condition ids use suffixes 01 to 03 and are independent of
		// each other. No method checks that they differ.
		return star_acquisition_conditions_id_01;
	}

	// 取得条件1ID用の setter
	public void setStar_acquisition_conditions_id_01(long star_acquisition_conditions_id_01) {
		this.star_acquisition_conditions_id_01 = star_acquisition_conditions_id_01;
	}

	// 取得条件2ID用の getter
	public long getStar_acquisition_conditions_id_02() {
		return star_acquisition_conditions_id_02;
	}

	// 取得条件2ID用の setter
	public void setStar_acquisition_conditions_id_02(long star_acquisition_conditions_id_02) {
		this.star_acquisition_conditions_id_02 = star_acquisition_conditions_id_02;
	}

	// 取得条件3ID用の getter
	public long getStar_acquisition_conditions_id_03() {
		return star_acquisition_conditions_id_03;
	}

	// 取得条件3ID用の setter
	public void setStar_acquisition_conditions_id_03(long star_acquisition_conditions_id_03) {
		this.star_acquisition_conditions_id_03 = star_acquisition_conditions_id_03;
	}

	// 初回クリア報酬経験値（基準値）用の getter
	public int getFirst_reward_exp() {
		return first_reward_exp;
	}

	// 初回クリア報酬経験値（基準値）用の setter
	public void setFirst_reward_exp(int first_reward_exp) {
		this.first_reward_exp = first_reward_exp;
	}

	// 初回クリア報酬金（基準値）用の getter
	public int getFirst_reward_money() {
		return first_reward_money;
	}

	// 初回クリア報酬金（基準値）用の setter
	public void setFirst_reward_money(int first_reward_money) {
		this.first_reward_money = first_reward_money;
	}

	// クエスト難易度用の getter
	public int getQuest_difficulity() {
		return quest_difficulity;
	}

	// クエスト難易度用の setter
	public void setQuest_difficulity(int quest_difficulity) {
		this.quest_difficulity = quest_difficulity;
	}

	/**
	 * Returns the class constant, so every Quest reports the same value through the Entity type
	 * whatever its fields hold.
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
