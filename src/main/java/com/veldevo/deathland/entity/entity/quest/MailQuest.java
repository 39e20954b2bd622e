/*
 * Holds a mail quest record: ordering values, four numbered condition triples, title and
 * description message ids, scalar rewards and four numbered reward item slots. getReward_item_id
 * and getReward_item_num map an index from 0 to 3 onto those slots. getName and getMessage resolve
 * display text at call time. Each reads the current language label from LanguageManager, fetches a
 * text row through a facade by the stored message id, and reflectively calls the getter named get
 * plus that label. Both turn a missing row or a caught reflection failure into fixed marker
 * strings.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.quest.MailQuestMessageFacade;
import com.veldevo.deathland.entity.facade.quest.MailQuestNameFacade;
import com.veldevo.deathland.language.LanguageManager;

import java.lang.reflect.InvocationTargetException;

public class MailQuest implements Entity{
	/**
	 * REWARD_ITEM_NUM and REWARD_NUM are both 4, matching the four reward item slots and the index
	 * range 0 to 3 that the indexed getters accept.
	 */
	public static final int REWARD_ITEM_NUM = 4;

	private static final long serialVersionUID = -5836456540908853692L;

	public static final int REWARD_NUM = 4;
	/**
	 * These fields have no access modifier, so classes in this package can read and write them
	 * without the setters.
	 */
	long id;
	int priority;
	int sub_priority;
	String use_name;

	/**
	 * Conditions are kept as four numbered type, code and num triples. Unlike the reward slots,
	 * they have no indexed accessor.
	 */
	int condition_type_00;
	int condition_code_00;
	int condition_num_00;
	int condition_type_01;
	int condition_code_01;
	int condition_num_01;
	int condition_type_02;
	int condition_code_02;
	int condition_num_02;
	int condition_type_03;
	int condition_code_03;
	int condition_num_03;

	/**
	 * These two ids are the keys that getName and getMessage pass to findById on the name and
	 * message facades.
	 */
	long message_title_id;
	long message_description_id;

	int reward_exp;
	int reward_money;
	int preminum_point;
	int friend_point;

	/**
	 * Reward slot n is the pair reward_item_id_0n and reward_item_num_0n, and the indexed getters
	 * read each pair by position.
	 */
	long reward_item_id_00;
	long reward_item_id_01;
	long reward_item_id_02;
	long reward_item_id_03;
	int reward_item_num_00;
	int reward_item_num_01;
	int reward_item_num_02;
	int reward_item_num_03;

	String url;

	long norma_id;

	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getSub_priority() {
		return sub_priority;
	}
	public void setSub_priority(int sub_priority) {
		this.sub_priority = sub_priority;
	}
	public String getUse_name() {
		return use_name;
	}
	public void setUse_name(String use_name) {
		this.use_name = use_name;
	}
	public int getCondition_type_00() {
		return condition_type_00;
	}
	public void setCondition_type_00(int condition_type_00) {
		this.condition_type_00 = condition_type_00;
	}
	public int getCondition_code_00() {
		return condition_code_00;
	}
	public void setCondition_code_00(int condition_code_00) {
		this.condition_code_00 = condition_code_00;
	}
	public int getCondition_num_00() {
		return condition_num_00;
	}
	public void setCondition_num_00(int condition_num_00) {
		this.condition_num_00 = condition_num_00;
	}
	public int getCondition_type_01() {
		return condition_type_01;
	}
	public void setCondition_type_01(int condition_type_01) {
		this.condition_type_01 = condition_type_01;
	}
	public int getCondition_code_01() {
		return condition_code_01;
	}
	public void setCondition_code_01(int condition_code_01) {
		this.condition_code_01 = condition_code_01;
	}
	public int getCondition_num_01() {
		return condition_num_01;
	}
	public void setCondition_num_01(int condition_num_01) {
		this.condition_num_01 = condition_num_01;
	}
	public int getCondition_type_02() {
		return condition_type_02;
	}
	public void setCondition_type_02(int condition_type_02) {
		this.condition_type_02 = condition_type_02;
	}
	public int getCondition_code_02() {
		return condition_code_02;
	}
	public void setCondition_code_02(int condition_code_02) {
		this.condition_code_02 = condition_code_02;
	}
	public int getCondition_num_02() {
		return condition_num_02;
	}
	public void setCondition_num_02(int condition_num_02) {
		this.condition_num_02 = condition_num_02;
	}
	public int getCondition_type_03() {
		return condition_type_03;
	}
	public void setCondition_type_03(int condition_type_03) {
		this.condition_type_03 = condition_type_03;
	}
	public int getCondition_code_03() {
		return condition_code_03;
	}
	public void setCondition_code_03(int condition_code_03) {
		this.condition_code_03 = condition_code_03;
	}
	public int getCondition_num_03() {
		return condition_num_03;
	}
	public void setCondition_num_03(int condition_num_03) {
		this.condition_num_03 = condition_num_03;
	}
	public long getMessage_title_id() {
		return message_title_id;
	}
	public void setMessage_title_id(long message_title_id) {
		this.message_title_id = message_title_id;
	}
	public long getMessage_description_id() {
		return message_description_id;
	}
	public void setMessage_description_id(long message_description_id) {
		this.message_description_id = message_description_id;
	}
	public int getReward_exp() {
		return reward_exp;
	}
	public void setReward_exp(int reward_exp) {
		this.reward_exp = reward_exp;
	}
	public int getReward_money() {
		return reward_money;
	}
	public void setReward_money(int reward_money) {
		this.reward_money = reward_money;
	}
	public int getPreminum_point() {
		return preminum_point;
	}
	public void setPreminum_point(int preminum_point) {
		this.preminum_point = preminum_point;
	}
	public int getFriend_point() {
		return friend_point;
	}
	public void setFriend_point(int friend_point) {
		this.friend_point = friend_point;
	}
	public long getReward_item_id_00() {
		return reward_item_id_00;
	}
	public void setReward_item_id_00(long reward_item_id_00) {
		this.reward_item_id_00 = reward_item_id_00;
	}
	public long getReward_item_id_01() {
		return reward_item_id_01;
	}
	public void setReward_item_id_01(long reward_item_id_01) {
		this.reward_item_id_01 = reward_item_id_01;
	}
	public long getReward_item_id_02() {
		return reward_item_id_02;
	}
	public void setReward_item_id_02(long reward_item_id_02) {
		this.reward_item_id_02 = reward_item_id_02;
	}
	public long getReward_item_id_03() {
		return reward_item_id_03;
	}
	public void setReward_item_id_03(long reward_item_id_03) {
		this.reward_item_id_03 = reward_item_id_03;
	}
	public int getReward_item_num_00() {
		return reward_item_num_00;
	}
	public void setReward_item_num_00(int reward_item_num_00) {
		this.reward_item_num_00 = reward_item_num_00;
	}
	public int getReward_item_num_01() {
		return reward_item_num_01;
	}
	public void setReward_item_num_01(int reward_item_num_01) {
		this.reward_item_num_01 = reward_item_num_01;
	}
	public int getReward_item_num_02() {
		return reward_item_num_02;
	}
	public void setReward_item_num_02(int reward_item_num_02) {
		this.reward_item_num_02 = reward_item_num_02;
	}
	public int getReward_item_num_03() {
		return reward_item_num_03;
	}
	public void setReward_item_num_03(int reward_item_num_03) {
		this.reward_item_num_03 = reward_item_num_03;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Any index outside 0 to 3 falls through the switch and yields 0, the same value an unset slot
	 * holds, so callers cannot tell the two apart.
	 */
	public long getReward_item_id(int reward_index) {
		long reward_item_id = 0;

		switch(reward_index){
		case 0:
			reward_item_id = reward_item_id_00;
			break;
		case 1:
			reward_item_id = reward_item_id_01;
			break;
		case 2:
			reward_item_id = reward_item_id_02;
			break;
		case 3:
			reward_item_id = reward_item_id_03;
			break;
		}

		return reward_item_id;
	}


	/**
	 * Uses the same index mapping as getReward_item_id: index 2 returns reward_item_num_02, while
	 * -1 or 4 returns 0.
	 */
	public int getReward_item_num(int reward_index) {
		int reward_item_num = 0;

		switch(reward_index){
		case 0:
			reward_item_num = reward_item_num_00;
			break;
		case 1:
			reward_item_num = reward_item_num_01;
			break;
		case 2:
			reward_item_num = reward_item_num_02;
			break;
		case 3:
			reward_item_num = reward_item_num_03;
			break;
		}

		return reward_item_num;
	}

	//クエストネーム取得
	public String getName() {
		String name = "";

		// The label is used verbatim as a method-name suffix. getMethod matches names
		// case-sensitively and only among public methods, inherited ones included, so a label L
		// works only if MailQuestName has a public no-argument getL.
		String current_language = LanguageManager.get().getCurrentLanguage().getLabel();

		// The lookup runs on every call and no result is cached in this object, so a change of
		// current language shows on the next call.
		MailQuestName mail_quest_name = MailQuestNameFacade.get().findById(message_title_id);

		if(mail_quest_name != null) {
			try {
				// The cast assumes the getter returns a String. A null result is passed back as
				// the name, and a ClassCastException is not among the exceptions caught below.
				name = (String)mail_quest_name.getClass().getMethod("get" + current_language).invoke(mail_quest_name);

				return name;

			} catch (SecurityException e) {
				// Each caught reflection failure is only printed, and control then falls through
				// to the ERROR return.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			// ERROR marks a row that exists but whose localized getter could not be called, which
			// is distinct from NO_NAME for a missing row.
			name = "ERROR";
			return name;
		} else {
			// Reached when findById returns null for message_title_id.
			name = "NO_NAME";
			return name;
		}
	}

	//クエストメッセージ取得
	public String getMessage() {
		String message = "";

		// Follows the same reflective scheme as getName, but on MailQuestMessage looked up by
		// message_description_id, so the same label must also name a public getter there.
		String current_language = LanguageManager.get().getCurrentLanguage().getLabel();

		MailQuestMessage mail_quest_message = MailQuestMessageFacade.get().findById(message_description_id);

		if(mail_quest_message != null) {
			try {
				// As in getName, a null result is returned as is, and a non-String result raises
				// an uncaught ClassCastException.
				message = (String) mail_quest_message.getClass().getMethod("get" + current_language).invoke(mail_quest_message);

				return message;

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			// Returned after any caught reflection failure, once its stack trace has been printed.
			message = "ERROR";
			return message;
		} else {
			// NO_MESSAGE, not NO_NAME, marks a missing message row, so callers can tell which
			// lookup failed.
			message = "NO_MESSAGE";
			return message;
		}
	}

	/**
	 * norma_id is stored and returned unchanged, and nothing else in this class reads it.
	 */
	public long getNorma_id() {
		return norma_id;
	}

	public void setNorma_id(long norma_id) {
		this.norma_id = norma_id;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
