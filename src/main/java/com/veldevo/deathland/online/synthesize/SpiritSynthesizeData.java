/*
 * Holds the state of one spirit synthesis slot: the slot index, on/off and ended flags, the target
 * spirit id, six material ids, an icon name, a rest time, the result spirit and the skill, exp and
 * combo values. The eight-argument constructor fills only the slot fields.
 * set(SpiritSynthesizeData) copies every field from another instance, and the fourteen-argument
 * set replaces everything except the result spirit. The material array is held by reference, while
 * the next-combo list is refilled in place.
 */
package com.veldevo.deathland.online.synthesize;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpiritSynthesizeData implements Serializable{
	
	private int slotIndex = 0;
	private boolean enable = false;
	private boolean syntesizeEnded = false;
	private String spiritName = "";
	private long targetSpirit = 0;
	/**
	 * Six entries by default, so getMaterial(int) and setMaterial(int, int) accept indices 0 to 5
	 * until setMaterial(long[]) swaps in an array of another length; an index outside the array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private long[] material = new long[6];
	private String buttonIcon = "";
	private long restDate = 0;
	private UserSpirit resultSpirit = null;
	private long skillPoint = 0;
	private long expPoint = 0;
	private int comboNum = 0;
	private int comboResult =0;
	private long comboRestTime = 0;
	/**
	 * This list object is never replaced; setNextComboList copies into it, so a reference taken
	 * from getNextComboList sees later updates.
	 */
	private List<Long> nextComboList = new ArrayList<Long>();
	
	public SpiritSynthesizeData(){};

	
	
	/**
	 * Fields not passed here (result spirit, skill and exp points, combo values and list) keep
	 * their defaults of null, zero and empty.
	 */
	public SpiritSynthesizeData(int slotIndex,boolean enable,boolean syntesizeEnded,String spiritName,long targetSpirit,long[] material,String buttonIcon,long date){
		setSlotIndex(slotIndex);
		setEnable(enable);
		setSyntesizeEnded(syntesizeEnded);
		setSpiritName(spiritName);
		setTargetSpirit(targetSpirit);
		setMaterial(material);
		setButtonIcon(buttonIcon);
		setRestDate(date);
	}
	
	/**
	 * A null source leaves this object unchanged. The material array becomes shared with the
	 * source, so writing an entry through either object shows in both.
	 */
	public void set(SpiritSynthesizeData s){
		if(s!=null){
			setSlotIndex(s.slotIndex);
			setEnable(s.enable);
			setSyntesizeEnded(s.syntesizeEnded);
			setSpiritName(s.spiritName);
			setTargetSpirit(s.targetSpirit);
			setMaterial(s.material);
			setButtonIcon(s.buttonIcon);
			setRestDate(s.restDate);
			setResultSpirit(s.resultSpirit);
			setSkillPoint(s.skillPoint);
			setExpPoint(s.expPoint);
			setComboNum(s.comboNum);
			setComboResult(s.comboResult);
			setComboRestTime(s.comboRestTime);
			setNextComboList(s.nextComboList);
		}
	}
	/**
	 * Unlike set(SpiritSynthesizeData), this leaves resultSpirit as it was.
	 */
	public void set(int slotIndex,boolean enable,boolean syntesizeEnded,String spiritName,long targetSpirit,long[] material,String buttonIcon,long date,
			long skillPoint,long expPoint,int comboNum,int comboResult,long comboRestTime,List<Long> nextcombo){
		setSlotIndex(slotIndex);
		setEnable(enable);
		setSyntesizeEnded(syntesizeEnded);
		setSpiritName(spiritName);
		setTargetSpirit(targetSpirit);
		setMaterial(material);
		setButtonIcon(buttonIcon);
		setRestDate(date);
		setSkillPoint(skillPoint);
		setExpPoint(expPoint);
		setComboNum(comboNum);
		setComboResult(comboResult);
		setComboRestTime(comboRestTime);
		setNextComboList(nextcombo);
	}
	
	public int getSlotIndex() {
		return slotIndex;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSyntesizeEnded() {
		return syntesizeEnded;
	}

	public void setSyntesizeEnded(boolean syntesizeEnded) {
		this.syntesizeEnded = syntesizeEnded;
	}
	
	public String getSpiritName() {
		return spiritName;
	}

	public void setSpiritName(String spiritName) {
		this.spiritName = spiritName;
	}

	public long getTargetSpirit() {
		return targetSpirit;
	}

	public void setTargetSpirit(long targetSpirit) {
		this.targetSpirit = targetSpirit;
	}

	public long[] getMaterial() {
		return material;
	}

	public void setMaterial(long[] material) {
		this.material = material;
	}
	public long getMaterial(int index){
		return material[index];
	}
	/**
	 * The int value is widened to long before it is stored.
	 */
	public void setMaterial(int index,int material){
		this.material[index] = material;
	}

	public String getButtonIcon() {
		return buttonIcon;
	}

	public void setButtonIcon(String buttonIcon) {
		this.buttonIcon = buttonIcon;
	}


	public long getRestDate() {
		return restDate;
	}
	public void setRestDate(long restDate) {
		this.restDate = restDate;
	}
	
	public UserSpirit getResultSpirit() {
		return resultSpirit;
	}
	public void setResultSpirit(UserSpirit resultSpirit) {
		this.resultSpirit = resultSpirit;
	}
	
	
	
	public long getSkillPoint() {
		return skillPoint;
	}
	public void setSkillPoint(long skillPoint) {
		this.skillPoint = skillPoint;
	}
	
	
	public long getExpPoint() {
		return expPoint;
	}
	public void setExpPoint(long expPoint) {
		this.expPoint = expPoint;
	}
	public int getComboNum() {
		return comboNum;
	}
	public void setComboNum(int comboNum) {
		this.comboNum = comboNum;
	}
	public int getComboResult() {
		return comboResult;
	}
	public void setComboResult(int comboResult) {
		this.comboResult = comboResult;
	}
	public long getComboRestTime() {
		return comboRestTime;
	}
	public void setComboRestTime(long comboRestTime) {
		this.comboRestTime = comboRestTime;
	}
	
	
	
	public List<Long> getNextComboList() {
		return nextComboList;
	}
	/**
	 * Clears and refills the existing list rather than keeping the argument, so later changes to
	 * the caller's list do not reach this object; a null argument throws NullPointerException once
	 * the list is already cleared.
	 */
	public void setNextComboList(List<Long> l) {
		nextComboList.clear();
		for(Long d : l){
			nextComboList.add(d);
		}
	}
}
