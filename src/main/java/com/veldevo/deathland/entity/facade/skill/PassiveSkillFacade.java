/*
 * Resolves PassiveSkill records directly by id, or indirectly from a Spirit or an Item. A spirit
 * supplies its skill id itself. An item first selects the weapon or armor detail table from its
 * type, then takes the passive skill id from the matching detail row. Every non-null path ends in
 * findById, so misses are logged in one place.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.mmoframework.utils.LogUtil;

/***********************************************************
 * @class PassiveSkillFacade.class
 * @brief パッシブスキルマスター取得用クラス
 ***********************************************************/
public class PassiveSkillFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 763936985729962598L;
	private static PassiveSkillFacade self = new PassiveSkillFacade(PassiveSkill.class);

	protected PassiveSkillFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static PassiveSkillFacade get() {
		return self;
	}
	
	/**
	 * Returns null for an unknown id, and writes a warning only when logging is enabled.
	 */
	public PassiveSkill findById(final long id) {
		PassiveSkill ret = (PassiveSkill) getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("PassiveSkillFacade", "Skill not found: " + id);
		}
		
		return ret;
	}
	
	/**
	 * スピリットが持っているパッシブスキルを返す
	 * @param spirit
	 * @return
	 */
	public PassiveSkill findBySpirit(Spirit spirit) {
		// A null spirit short-circuits to null, with no lookup and no warning.
		return (spirit == null)? null: findById(spirit.getPassiveSkillId());
	}
	
	/**
	 * アイテム（武器または防具）が持っているパッシブスキルを返す
	 * @param item
	 * @return
	 */
	public PassiveSkill findByItem(Item item) {
		if(item == null) {
			return null;
		}else {
			// The item type is narrowed to int before parsing. Only WEAPON takes the weapon
			// branch; every other type, not just armor, is looked up in the armor table by the
			// item's own id.
			ItemType itemType = ItemType.parse((int) item.getItem_type());
			final long skillId;
			if(itemType == ItemType.WEAPON){
				final ItemWeapon itemWeapon =  ItemWeaponFacade.get().findByItemMaster(item.getId());
				// When no detail row matches, the skill id falls back to 0 and findById(0) still
				// runs, so a miss there is logged like any other unknown id.
				skillId = itemWeapon == null? 0: itemWeapon.getPassiveSkillId();
			}else{
				final ItemArmor itemArmor =  ItemArmorFacade.get().findByItemMaster(item.getId());
				skillId = itemArmor == null? 0: itemArmor.getPassiveSkillId();
			}
			return findById(skillId);
		}
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
