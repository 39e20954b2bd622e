/*
 * Holds one special quest master row and decides from live game state whether that quest may
 * start. checkCondition compares the hunter level of the local user's active character against
 * condition_code. checkStartFlag1, checkStartFlag2 and checkStartFlag3 each pass one type,
 * condition and value triple to a shared evaluator, which reads a progress value from QuestManager
 * and compares it. getName and getMessage resolve their text ids through facades and return the
 * Japanese text. getMapExit resolves the exit id only when it is positive. Every check reads
 * global singletons at call time, so the same row can give different answers as the player
 * progresses.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.facade.map.MapExitFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestMessageFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestNameFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.quest.QuestManager;

/**
 * 特殊クエストテーブルマスター
 */
@SuppressWarnings("serial")
public class SpecialQuest implements Entity {

	private static final long serialVersionUID = -3049721680030806231L;

	/**
	 * 	特殊クエスト
	 */
	private long id;
	private long name_id;
	private long message_id;
	private int clear_flag;
	/**
	 * Each numbered triple names a progress source (type), a comparison (condition) and an operand
	 * (value) for checkStartFlag.
	 */
	private int start_flag_1_type;
	private int start_flag_1_condition;
	private int start_flag_1_value;
	private int start_flag_2_type;
	private int start_flag_2_condition;
	private int start_flag_2_value;
	private int start_flag_3_type;
	private int start_flag_3_condition;
	private int start_flag_3_value;
	/**
	 * The condition type selects the test used in checkCondition, and the condition code is its
	 * threshold.
	 */
	private int condition_type;
	private int condition_code;
	private int level;
	private int map_data_exit_id;
	/**
	 * The start id and the two start steps are plain data that none of the methods in this class
	 * use.
	 */
	private long start_id;
	private int start_step;
	private int start_step_01;
	
	/**
	 * @return 発生条件満たしているかどうか
	 */
	public boolean checkCondition() {
		
		// Only type 1 is handled, so every other type, including 0, returns false. For example,
		// with a condition code of 20, a hunter level of 25 passes and a level of 19 fails.
		switch(getCondition_type()) {
		case 1:	// 自ハンターレベル
			if(UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level() >= getCondition_code()) {
				return true;
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * Returns 0 when the flag is not met and 1 when it is met. Modes 6 and 7 can also return 2.
	 * Type 0 returns 1 without comparing, so an empty slot counts as met, while an unknown type
	 * returns 0.
	 */
	private int checkStartFlag(int type, int condition, int flag_value) {

		int cur_flag_value = 0;
		switch(type) {
		case 0:	// なし
			return 1;
		case 1:	// MQ_FLG
			cur_flag_value = QuestManager.get().getMQ_FLG();
			break;
		case 2:	// MQ
			// Type 2 reads progress slot 0 and type 3 reads slot 1.
			cur_flag_value = QuestManager.get().getMq_step(0);
			break;
		case 3:	// SQ
			cur_flag_value = QuestManager.get().getMq_step(1);
			break;
		default:
			return 0;		
		}
		
		// An unrecognized condition code matches no case and leaves the result at 0.
		int result = 0;
		
		switch(condition) {
		case 0:	// ==
			result = cur_flag_value == flag_value ? 1 : 0;
			break;
		case 1:	// <
			result = cur_flag_value < flag_value ? 1 : 0;
			break;
		case 2:	// >
			result = cur_flag_value > flag_value ? 1 : 0;
			break;
		case 3:	// >=
			result = cur_flag_value >= flag_value ? 1 : 0;
			break;
		case 4:	// <=
			result = cur_flag_value <= flag_value ? 1 : 0;
			break;
		case 5:	// !=
			result = cur_flag_value != flag_value ? 1 : 0;
			break;
		case 6: // 超過なら2
			// With a flag value of 5, a current value of 7 gives 2, 5 gives 1 and 3 gives 0.
			if(cur_flag_value > flag_value) {
				result = 2;
			} else {
				result = cur_flag_value == flag_value ? 1 : 0;
			}
			
			break;
		case 7: // 未満なら2
			// With a flag value of 5, a current value of 3 gives 2, 5 gives 1 and 7 gives 0.
			if(cur_flag_value < flag_value) {
				result = 2;
			} else {
				result = cur_flag_value == flag_value ? 1 : 0;
			}
			
			break;
		}

		return result;
	}

	/**
	 * @return 発生必要フラグ1満たしているかどうか
	 */
	public int checkStartFlag1() {
		
		return checkStartFlag(getStart_flag_1_type(), getStart_flag_1_condition(), getStart_flag_1_value());
	}
	
	/**
	 * @return 発生必要フラグ2満たしているかどうか
	 */
	public int checkStartFlag2() {
		
		return checkStartFlag(getStart_flag_2_type(), getStart_flag_2_condition(), getStart_flag_2_value());
	}
	
	/**
	 * @return 発生必要フラグ3満たしているかどうか
	 */
	public int checkStartFlag3() {
		
		return checkStartFlag(getStart_flag_3_type(), getStart_flag_3_condition(), getStart_flag_3_value());
	}
	
	/**
	 * @return 特殊クエストの名前を取得
	 */
	public String getName() {
		
		// This always takes the Japanese text, whatever the current language.
		return SpecialQuestNameFacade.get().findById(getName_id()).getJa();
	}
	
	/**
	 * @return 特殊クエストの説明文を取得
	 */
	public String getMessage() {
		
		return SpecialQuestMessageFacade.get().findById(getMessage_id()).getJa();
	}
	
	/**
	 * @return 特殊クエストのマップエグジットを取得 
	 */
	public MapExit getMapExit() {

		int id = getMap_data_exit_id();
		
		// An id of zero or below means the quest has no exit, and the method returns null, so
		// callers must check for null.
		if(id > 0) {
			return MapExitFacade.get().findById(getMap_data_exit_id());
		}
		
		return null;
	}
	
	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getName_id() {
		return name_id;
	}

	public void setName_id(long name_id) {
		this.name_id = name_id;
	}

	public long getMessage_id() {
		return message_id;
	}

	public void setMessage_id(long message_id) {
		this.message_id = message_id;
	}

	public int getClear_flag() {
		return clear_flag;
	}

	public void setClear_flag(int clear_flag) {
		this.clear_flag = clear_flag;
	}

	public int getStart_flag_1_type() {
		return start_flag_1_type;
	}

	public void setStart_flag_1_type(int start_flag_1_type) {
		this.start_flag_1_type = start_flag_1_type;
	}

	public int getStart_flag_1_condition() {
		return start_flag_1_condition;
	}

	public void setStart_flag_1_condition(int start_flag_1_condition) {
		this.start_flag_1_condition = start_flag_1_condition;
	}

	public int getStart_flag_1_value() {
		return start_flag_1_value;
	}

	public void setStart_flag_1_value(int start_flag_1_value) {
		this.start_flag_1_value = start_flag_1_value;
	}

	public int getStart_flag_2_type() {
		return start_flag_2_type;
	}

	public void setStart_flag_2_type(int start_flag_2_type) {
		this.start_flag_2_type = start_flag_2_type;
	}

	public int getStart_flag_2_condition() {
		return start_flag_2_condition;
	}

	public void setStart_flag_2_condition(int start_flag_2_condition) {
		this.start_flag_2_condition = start_flag_2_condition;
	}

	public int getStart_flag_2_value() {
		return start_flag_2_value;
	}

	public void setStart_flag_2_value(int start_flag_2_value) {
		this.start_flag_2_value = start_flag_2_value;
	}

	public int getStart_flag_3_type() {
		return start_flag_3_type;
	}

	public void setStart_flag_3_type(int start_flag_3_type) {
		this.start_flag_3_type = start_flag_3_type;
	}

	public int getStart_flag_3_condition() {
		return start_flag_3_condition;
	}

	public void setStart_flag_3_condition(int start_flag_3_condition) {
		this.start_flag_3_condition = start_flag_3_condition;
	}

	public int getStart_flag_3_value() {
		return start_flag_3_value;
	}

	public void setStart_flag_3_value(int start_flag_3_value) {
		this.start_flag_3_value = start_flag_3_value;
	}

	public int getCondition_type() {
		return condition_type;
	}

	public void setCondition_type(int condition_type) {
		this.condition_type = condition_type;
	}

	public int getCondition_code() {
		return condition_code;
	}

	public void setCondition_code(int condition_code) {
		this.condition_code = condition_code;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMap_data_exit_id() {
		return map_data_exit_id;
	}

	public void setMap_data_exit_id(int map_data_exit_id) {
		this.map_data_exit_id = map_data_exit_id;
	}

	public long getStart_id() {
		return start_id;
	}

	public void setStart_id(long start_id) {
		this.start_id = start_id;
	}

	public int getStart_step() {
		return start_step;
	}

	public void setStart_step(int start_step) {
		this.start_step = start_step;
	}

	public int getStart_step_01() {
		return start_step_01;
	}

	public void setStart_step_01(int start_step_01) {
		this.start_step_01 = start_step_01;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
