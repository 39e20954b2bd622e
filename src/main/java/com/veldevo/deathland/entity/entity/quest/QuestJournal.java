/*
 * Maps one row of the quest journal, linking a quest and step to a target, a target count and
 * three message ids. getTitle, getDescription and getGoal each turn one of those ids into display
 * text. Each looks the id up through its facade, reads the current language label from
 * LanguageManager, and then by reflection calls the text row's getter whose name is "get" followed
 * by that label. A zero id returns a placeholder string before any lookup. A reflection failure is
 * printed and yields "ERROR".
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.quest.QuestJournalDescriptionNameFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalGoalNameFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalTitleNameFacade;
import com.veldevo.deathland.language.LanguageManager;

import java.lang.reflect.InvocationTargetException;

/**
 * クエストの日誌テーブルマスター quest_journal
 *
 */
@SuppressWarnings("serial")
public class QuestJournal implements Entity {

	private static final long serialVersionUID = -7025977191534302275L;

	/**
	 * These fields are private, so they change only through the setters below.
	 */
	private long id;
	private long quest_id;
	private int step_id;
	private int target_id;
	private int target_num;
	private long message_title_id;
	private long message_description_id;
	private long message_goal_id;
	
	public String getTitle() {
		// A zero id short-circuits before LanguageManager or the facade is touched.
		if(message_title_id == 0) {
			return "NO_TITLE";
		}
		
		// The label becomes the suffix of a getter name, so it must match that getter exactly. A
		// label of Ja would select getJa and a label of En would select getEn, while any other
		// label finds no method and ends in "ERROR".
		String language = LanguageManager.get().getCurrentLanguage().getLabel();
		QuestJournalTitleName questJournalTitleName = QuestJournalTitleNameFacade.get().findById(message_title_id);
		try {
			// Passing null parameter types to getMethod looks up a public method that takes no
			// arguments. Calling invoke with null arguments then runs it, and its result is cast
			// to String.
			return (String)questJournalTitleName.getClass().getMethod("get"+language,  (Class<?>[])null).invoke(questJournalTitleName, (Object[])null);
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
		
		// This line is reached only after one of the listed exceptions has been caught and its
		// stack trace printed.
		return "ERROR";
	}
	
	public String getDescription() {
		if(message_description_id == 0) {
			return "NO_DESCRIPTION";
		}
		
		String language = LanguageManager.get().getCurrentLanguage().getLabel();
		// The lookup follows the same steps as getTitle, but against description text rows.
		QuestJournalDescriptionName questJournalDescriptionName = QuestJournalDescriptionNameFacade.get().findById(message_description_id);
		try {
			return (String)questJournalDescriptionName.getClass().getMethod("get"+language,  (Class<?>[])null).invoke(questJournalDescriptionName, (Object[])null);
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
		
		return "ERROR";
	}
	
	public String getGoal() {
		if(message_goal_id == 0) {
			return "NO_DESCRIPTION";
		}
		
		String language = LanguageManager.get().getCurrentLanguage().getLabel();
		// The lookup follows the same steps as getTitle, but against goal text rows.
		QuestJournalGoalName questJournalGoalName = QuestJournalGoalNameFacade.get().findById(message_goal_id);
		try {
			return (String)questJournalGoalName.getClass().getMethod("get"+language,  (Class<?>[])null).invoke(questJournalGoalName, (Object[])null);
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
		
		return "ERROR";
	}
	
	@Override
	public long getId() {
		return id;
	}
	
	public long getQuest_id() {
		return quest_id ;
	}
	
	public int getStep_id() {
		return step_id;
	}
	
	public int getTarget_id() {
		return target_id;
	}
	
	public int getTarget_num() {
		return target_num;
	}
	
	public long getMessage_title_id() {
		return message_title_id;
	}
	
	public long getMessage_description_id() {
		return message_description_id;
	}
	
	public long getMessage_goal_id() {
		return message_goal_id;
	}
	
	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	public void setQuest_id(long quest_id) {
		this.quest_id = quest_id;
	}
	
	public void setStep_id(int step_id) {
		this.step_id = step_id;
	}
	
	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}
	
	public void setTarget_num(int target_num) {
		this.target_num = target_num;
	}
	
	public void setMessage_title_id(long message_title_id) {
		this.message_title_id = message_title_id;
	}
	
	public void setMessage_description_id(long message_description_id) {
		this.message_description_id = message_description_id;
	}
	
	public void setMessage_goal_id(long message_goal_id) {
		this.message_goal_id = message_goal_id;
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
