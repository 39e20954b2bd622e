/*
 * Holds one passive-skill row: ids for its localized name and message text, a value for each
 * spirit type, spirit element and skill element, and one type, coefficient and effect triple.
 * getName and getMessage fetch the text record by id through a facade. They then use reflection to
 * call a getter picked by the current language label. getPassiveSkillAdditionalInfo fetches
 * further type, coefficient and effect rows keyed by this skill's id. The index-based getters line
 * up with the static *_LIST arrays, so callers can walk spirit types, spirit elements and skill
 * elements by position.
 */
package com.veldevo.deathland.entity.entity.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillAdditionalInfoFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillResourceTextNameFacade;
import com.veldevo.deathland.language.LanguageManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class PassiveSkill implements Entity {

	private static final long serialVersionUID = -4876128644299124369L;
	private long id;

	/**
	 * Equals SPIRIT_TYPE_LIST's length and the six positions 0 to 5 that getSpiritTypeFlag
	 * answers.
	 */
	public static final int SPIRIT_TYPE_NUM = 6;
	/**
	 * Equals SPIRIT_ELEMENT_LIST's length and the five positions 0 to 4 that getSpiritElementFlag
	 * answers.
	 */
	public static final int SPIRIT_ELEMENT_NUM = 5;
	/**
	 * Equals SKILL_ELEMENT_LIST's length and the nine positions 0 to 8 that getSkillElementFlag
	 * answers.
	 */
	public static final int SKILL_ELEMENT_NUM = 9;

    /**
     * Position i pairs with getSpiritTypeFlag(i); note that there position 3 reads the supporter
     * field and position 4 the healer field, the reverse of their declaration order.
     */
    public static final int SPIRIT_TYPE_LIST[] 		= { 10, 20, 30, 40, 50, 60 } ;
    /**
     * Position i pairs with getSpiritElementFlag(i): 0 nothing, 1 fire, 2 water, 3 wind, 4
     * thunder.
     */
    public static final int SPIRIT_ELEMENT_LIST[] 	= { 5, 1,4,2,3 } ;
    /**
     * Attribute codes in getSkillElementFlag's order; SkillAttributeManager.getName labels them
     * 打撃, 斬撃, 刺突, 物理, 炎熱, 水流, 疾風, 電撃, 精神. So position 6 holds code 27 for wind and position 7
     * holds code 23 for thunder.
     */
    public static final int SKILL_ELEMENT_LIST[] 	= { 17,16,18,20,21,22,27,23,24 } ;
	public long getId() { return id; }

	/**
	 * An id of a PassiveSkillResourceTextName record, not the text; getName resolves it on each
	 * call.
	 */
	private long name;
    /**
     * An id of a PassiveSkillResourceTextMessage record; getMessage resolves it on each call.
     */
    private long message;
	/**
	 * Read by position through getSpiritTypeFlag, which returns 0 for an unknown index, the same
	 * as an unset field.
	 */
	private int passive_soul_type_guardian;
    private int passive_soul_type_berserker;
    private int passive_soul_type_wizard;
    private int passive_soul_type_healer ;
    private int passive_soul_type_supporter ;
    private int passive_soul_type_ikutama;
	/**
	 * Read by position through getSpiritElementFlag, positions 0 to 4 in this declaration order.
	 */
	private int passive_soul_elements_nothing;
    private int passive_soul_elements_fire;
    private int passive_soul_elements_water;
    private int passive_soul_elements_wind;
    private int passive_soul_elements_thunder;
	/**
	 * The trailing numbers give the position each field has in getSkillElementFlag and
	 * SKILL_ELEMENT_LIST.
	 */
	private int passive_skill_elements_blow;    // 0
    private int passive_skill_elements_slash; 		// 1
    private int passive_skill_elements_poke;		// 2
    private int passive_skill_elements_physical;	// 3
    private int passive_skill_elements_fire;		// 4
    private int passive_skill_elements_water; 		// 5
    private int passive_skill_elements_wind;		// 6
    private int passive_skill_elements_thunder;		// 7
    private int passive_skill_elements_mental;		// 8
	/**
	 * The skill's main effect entry; PassiveSkillAdditionalInfo rows carry further entries with
	 * the same three fields.
	 */
	private int passive_skill_type;
	private int passive_skill_coefficient;		
	private long passive_skill_effect;

	// お手軽に
	private PassiveSkillResourceTextName getNameRes(){
		// Looks the record up again on every call; getName treats a null result as a missing
		// record.
		return PassiveSkillResourceTextNameFacade.get().findById(name);
	}
	private PassiveSkillResourceTextMessage getMessageRes(){
		return PassiveSkillResourceTextMessageFacade.get().findById(message);
	}
	// 現在の言語ラベルに対応するゲッターをリフレクションで呼ぶ
	public String getName(){
		// The label chooses the getter: a label X makes the call below invoke getX() on the text
		// record.
		String label = LanguageManager.get().getCurrentLanguage().getLabel();
		PassiveSkillResourceTextName nameRes = getNameRes(); 
		if(nameRes == null){
			return "NO_NAME";
		}
		try {
			// Only a public no-argument getter is looked up, and its result is cast to String.
			return (String)nameRes.getClass().getMethod("get"+label).invoke(nameRes);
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
		// Reached only after one of the caught reflection exceptions, whose stack trace has
		// already been printed.
		return "ERROR";
	}
	/**
	 * Same lookup as getName but on the message record, returning NO_MESSAGE when no record is
	 * found.
	 */
	public String getMessage(){
		String label = LanguageManager.get().getCurrentLanguage().getLabel();
		PassiveSkillResourceTextMessage messageRes = getMessageRes(); 
		if(messageRes == null){
			return "NO_MESSAGE";
		}
		try {
			return (String)messageRes.getClass().getMethod("get"+label).invoke(messageRes);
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

	/**
	 * Queries the facade with this skill's id on each call; nothing is cached in this object.
	 */
	public List<PassiveSkillAdditionalInfo> getPassiveSkillAdditionalInfo(){
		List<PassiveSkillAdditionalInfo> result =
						PassiveSkillAdditionalInfoFacade.get().findByPassiveSkillId(id);
		return result;
	}


	
	/**
	 * Returns the stored name text id, not the localized name that getName produces.
	 */
	public long getPassive_name_id() { return name;}
	public int getPassive_soul_type_guardian() {return passive_soul_type_guardian; }
	public int getPassive_soul_type_berserker() {return passive_soul_type_berserker; }
	public int getPassive_soul_type_wizard() {return passive_soul_type_wizard; }
	public int getPassive_soul_type_healer() {return passive_soul_type_healer; }
	public int getPassive_soul_type_supporter() {return passive_soul_type_supporter; }
	public int getPassive_soul_type_ikutama() {return passive_soul_type_ikutama; }
	public int getPassive_soul_elements_nothing() { return passive_soul_elements_nothing; }
    public int getPassive_soul_elements_fire() { return passive_soul_elements_fire; }
    public int getPassive_soul_elements_water() { return passive_soul_elements_water; }
    public int getPassive_soul_elements_wind() { return passive_soul_elements_wind; }
    public int getPassive_soul_elements_thunder() { return passive_soul_elements_thunder; }
	public int getPassive_skill_elements_blow() { return passive_skill_elements_blow;}
    public int getPassive_skill_elements_slash() { return passive_skill_elements_slash;}
    public int getPassive_skill_elements_poke() { return passive_skill_elements_poke;}
    public int getPassive_skill_elements_physical() { return passive_skill_elements_physical;}
    public int getPassive_skill_elements_fire() { return passive_skill_elements_fire;}
    public int getPassive_skill_elements_water() { return passive_skill_elements_water;}
    public int getPassive_skill_elements_wind() { return passive_skill_elements_wind;}
    public int getPassive_skill_elements_thunder() { return passive_skill_elements_thunder;}
    public int getPassive_skill_elements_mental() { return passive_skill_elements_mental;}
	public int getPassive_skill_type() {return passive_skill_type; }
	public int getPassive_skill_coefficient() { return passive_skill_coefficient; }
	public long getPassive_skill_effect() { return passive_skill_effect; }

	/**
	 * The setters store values exactly as given, with no range or consistency checks; setName and
	 * setMessage take text ids.
	 */
	public void setId(long id) { this.id = id; }
	public void setName(long name) { this.name = name;}
	public void setMessage(long message) { this.message = message;}
	public void setPassive_soul_type_guardian(int passive_soul_type_guardian) {this.passive_soul_type_guardian = passive_soul_type_guardian; }
	public void setPassive_soul_type_berserker(int passive_soul_type_berserker) {this.passive_soul_type_berserker = passive_soul_type_berserker; }
	public void setPassive_soul_type_wizard(int passive_soul_type_wizard) {this.passive_soul_type_wizard = passive_soul_type_wizard; }
	public void setPassive_soul_type_healer(int passive_soul_type_healer) {this.passive_soul_type_healer = passive_soul_type_healer; }
	public void setPassive_soul_type_supporter(int passive_soul_type_supporter) {this.passive_soul_type_supporter = passive_soul_type_supporter; }
	public void setPassive_soul_type_ikutama(int passive_soul_type_ikutama) {this.passive_soul_type_ikutama = passive_soul_type_ikutama; }
	public void setPassive_soul_elements_nothing(int passive_soul_elements_nothing) { this.passive_soul_elements_nothing = passive_soul_elements_nothing; }
	public void setPassive_soul_elements_fire(int passive_soul_elements_fire) { this.passive_soul_elements_fire = passive_soul_elements_fire; }
	public void setPassive_soul_elements_water(int passive_soul_elements_water){ this.passive_soul_elements_water = passive_soul_elements_water; }
	public void setPassive_soul_elements_wind(int passive_soul_elements_wind){ this.passive_soul_elements_wind = passive_soul_elements_wind; }
	public void setPassive_soul_elements_thunder(int passive_soul_elements_thunder){ this.passive_soul_elements_thunder = passive_soul_elements_thunder; }
	public void setPassive_skill_elements_blow(int passive_skill_elements_blow){ this.passive_skill_elements_blow = passive_skill_elements_blow; }
	public void setPassive_skill_elements_slash(int passive_skill_elements_slash){ this.passive_skill_elements_slash = passive_skill_elements_slash; }
	public void setPassive_skill_elements_poke(int passive_skill_elements_poke){ this.passive_skill_elements_poke = passive_skill_elements_poke; }
	public void setPassive_skill_elements_physical(int passive_skill_elements_physical){ this.passive_skill_elements_physical = passive_skill_elements_physical; }
	public void setPassive_skill_elements_fire(int passive_skill_elements_fire){ this.passive_skill_elements_fire = passive_skill_elements_fire; }
	public void setPassive_skill_elements_water(int passive_skill_elements_water){ this.passive_skill_elements_water = passive_skill_elements_water; }
	public void setPassive_skill_elements_wind(int passive_skill_elements_wind){ this.passive_skill_elements_wind = passive_skill_elements_wind; }
	public void setPassive_skill_elements_thunder(int passive_skill_elements_thunder){ this.passive_skill_elements_thunder = passive_skill_elements_thunder; }
	public void setPassive_skill_elements_mental(int passive_skill_elements_mental){ this.passive_skill_elements_mental = passive_skill_elements_mental; }
	public void setPassive_skill_type(int passive_skill_type) { this.passive_skill_type = passive_skill_type; }
	public void setPassive_skill_coefficient(int passive_skill_coefficient) { this.passive_skill_coefficient = passive_skill_coefficient; }
	public void setPassive_skill_effect(long passive_skill_effect) {this.passive_skill_effect = passive_skill_effect;}

	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Maps 0 guardian, 1 berserker, 2 wizard, 3 supporter, 4 healer, 5 ikutama. Any other index,
	 * negatives included, yields 0, so a 0 result cannot tell a bad index from an unset value.
	 */
	public int getSpiritTypeFlag( int index ){

		return index == 0 ?  passive_soul_type_guardian :
		   	   index == 1 ?  passive_soul_type_berserker :
			   index == 2 ?  passive_soul_type_wizard :
			   index == 3 ?  passive_soul_type_supporter :
			   index == 4 ?  passive_soul_type_healer :
			   index == 5 ?  passive_soul_type_ikutama : 0 ;
	}
	/**
	 * Maps 0 nothing, 1 fire, 2 water, 3 wind, 4 thunder; any other index yields 0.
	 */
	public int getSpiritElementFlag( int index ){
		return index == 0 ?  passive_soul_elements_nothing:
		   	   index == 1 ?  passive_soul_elements_fire:
			   index == 2 ?  passive_soul_elements_water:
			   index == 3 ?  passive_soul_elements_wind:
			   index == 4 ?  passive_soul_elements_thunder: 0;
	}
	/**
	 * Follows the field comments from blow at 0 to mental at 8. For example, index 4 returns the
	 * fire value, whose code in SKILL_ELEMENT_LIST is 21; indices outside 0 to 8 give 0.
	 */
	public int getSkillElementFlag( int index ){

	    return index == 0 ?  passive_skill_elements_blow:
		   	   index == 1 ?  passive_skill_elements_slash:
			   index == 2 ?  passive_skill_elements_poke:
			   index == 3 ?  passive_skill_elements_physical:
			   index == 4 ?  passive_skill_elements_fire:
			   index == 5 ?  passive_skill_elements_water:
			   index == 6 ?  passive_skill_elements_wind:
			   index == 7 ?  passive_skill_elements_thunder:
			   index == 8 ?  passive_skill_elements_mental: 0;
	}

}
