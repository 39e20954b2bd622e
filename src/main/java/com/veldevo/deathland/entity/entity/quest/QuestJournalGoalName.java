/*
 * Holds one localized text row for quest journal goals: an id plus a Japanese and an English
 * string. QuestJournal.getGoal finds getJa or getEn by reflection from the current language label,
 * so renaming these getters breaks that lookup.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

@SuppressWarnings("serial")
public class QuestJournalGoalName implements Entity {
	
	private static final long serialVersionUID = -7078943549643861060L;
	
	private long id;
	private String ja;
	private String en;
		
	@Override
	public long getId() {
		return id;
	}
	
	public String getJa() {
		return ja;
	}
	
	public String getEn() {
		return en;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	public void setJa(String ja) {
		this.ja = ja;
	}
	
	public void setEn(String en) {
		this.en = en;
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
