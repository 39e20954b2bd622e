/*
 * Holds one party member's spirit as plain stats read from the server string, and resolves display
 * data from the master tables when asked. The master Spirit is looked up through SpiritFacade by
 * spiritMasterID on first use and cached, and changing the ID clears that cache. An ID of 0 means
 * no spirit: the icon falls back to a fixed interface image with an error log, and the name is
 * empty.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.utils.LogUtil;

public class PartyMemberSpirit {
    private long spiritMasterID;
    private int hp;
    private int maxHp;
    private int level;
    private long goodSkillId;
    private int goodSkillRank;
    private int equipFlag;
    private long userSpiritID;

    private Spirit spirit;

    @Override
	public String toString() {
		return "PartyMemberSpirit spiritMasterID=" + spiritMasterID + ", hp="
				+ hp + ", maxHp=" + maxHp + ", level=" + level + ", goodSkillId="
				+ goodSkillId + ", goodSkillRank=" + goodSkillRank
				+ ", equipFlag=" + equipFlag + ", userSpiritID=" + userSpiritID;
	}

	public PartyMemberSpirit(long spiritMasterID, int hp, int maxHp, int level,
			long goodSkillId, int goodSkillRank, int equipFlag , long userSpiritID) {
		super();
		this.spiritMasterID = spiritMasterID;
		this.hp = hp;
		this.maxHp = maxHp;
		this.level = level;
		this.goodSkillId = goodSkillId;
		this.goodSkillRank = goodSkillRank;
		this.equipFlag = equipFlag;
		this.userSpiritID = userSpiritID;
		
	}
	/**
	 * Copies the eight stat fields but not the cached Spirit, so the copy looks up its master data
	 * again on first use.
	 */
	public PartyMemberSpirit(PartyMemberSpirit ps1) {
		this.spiritMasterID = ps1.spiritMasterID;
		this.hp = ps1.hp;
		this.maxHp = ps1.maxHp;
		this.level = ps1.level;
		this.goodSkillId = ps1.goodSkillId;
		this.goodSkillRank = ps1.goodSkillRank;
		this.equipFlag = ps1.equipFlag;
		this.userSpiritID = ps1.userSpiritID;
	}

	public long getSpiritMasterID() {
        return spiritMasterID;
    }

    public int getHp() {
        return hp;
    }

    public int getLevel() {
        return level;
    }

    public void setSpiritMasterID(long spiritMasterID) {
        this.spiritMasterID = spiritMasterID;
        // Drops the cached master entry so the next lookup fetches the one matching the new ID.
        this.spirit = null;
    }

    /**
     * If findById returns null nothing is cached, so the lookup is repeated on the next call.
     */
    private Spirit getSpirit() {
        if (spirit == null) {
            spirit = SpiritFacade.get().findById(spiritMasterID);
        }
        return spirit;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public TextureUsageInf getIcon(){
    	TextureUsageInf txu;
    	if(spiritMasterID == 0){
    		if(LogUtil.isEnable()){
    			LogUtil.loge("PartyMemberSpirit", "[Error] PartyMemberSpirit.getIcon() spiritMasterID == 0");
    		}
    		txu =  TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI);
    	}else{
    		txu = getSpirit().getIconImage();
    	}
        return txu;
    }

    public String getName() {
        return spiritMasterID == 0 ? "" :getSpirit().getName();
    }

    public void setMaxHp(int maxHp) {
        this.maxHp = maxHp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public long getGoodSkillId() {
        return goodSkillId;
    }
    public String getGoodSkillName() {
        // Looked up through SkillFacade on every call, with no caching; an ID of 0 gives an empty
        // name.
        return goodSkillId == 0 ? "" :SkillFacade.get().findById(goodSkillId).getName();
    }

    public void setGoodSkillId(long goodSkillId) {
        this.goodSkillId = goodSkillId;
    }


    public int getGoodSkillRank() {
        return goodSkillRank;
    }

    public void setGoodSkillRank(int goodSkillRank) {
        this.goodSkillRank = goodSkillRank;
    }

    public int getEquipFlag() {
        return equipFlag;
    }
    public boolean isEquiped(){
    	// Only 1 counts as equipped; any other flag value reads as not equipped.
    	return equipFlag == 1;
    }

    public void setEquipFlag(int equipFlag) {
        this.equipFlag = equipFlag;
    }

	public long getUserSpiritID() {
		return userSpiritID;
	}
	

}
