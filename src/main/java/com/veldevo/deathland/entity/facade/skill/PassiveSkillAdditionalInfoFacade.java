/*
 * Serves PassiveSkillAdditionalInfo records either by their own id or grouped by the passive skill
 * they belong to. Both paths read entities held by the shared singleton's base facade. findById
 * does a keyed lookup, while findByPassiveSkillId walks every stored entry.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.PassiveSkillAdditionalInfo;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 * @class PassiveSkillAdditionalInfoFacade.class
 * @brief パッシブスキルの追加情報格納マスター取得用クラス
 ***********************************************************/
public class PassiveSkillAdditionalInfoFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -1226169748382596504L;
	private static PassiveSkillAdditionalInfoFacade self = new PassiveSkillAdditionalInfoFacade(PassiveSkillAdditionalInfo.class);

	protected PassiveSkillAdditionalInfoFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static PassiveSkillAdditionalInfoFacade get() {
		return self;
	}
	
	/**
	 * Returns null when the id is unknown, and writes a warning only if logging is enabled.
	 */
	public PassiveSkillAdditionalInfo findById(final long id) {
		PassiveSkillAdditionalInfo ret = (PassiveSkillAdditionalInfo) getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("PassiveSkillFacade", "Skill not found: " + id);
		}
		
		return ret;
	}
	
	/**
	 * Performs a linear scan over the whole sparse array in index order. Each value is cast to
	 * PassiveSkillAdditionalInfo, so every stored entity must be of that type. The method always
	 * returns a new list: a passive skill id that no row carries gives an empty list, not null.
	 */
	public List<PassiveSkillAdditionalInfo> findByPassiveSkillId(long passiveSkillId) {
		List<PassiveSkillAdditionalInfo> result = new ArrayList<PassiveSkillAdditionalInfo>();
		LongSparseArray<Entity> sa = getSparseArray();
		int size = sa.size();
		for(int i=0; i<size; i++) {
			PassiveSkillAdditionalInfo it = (PassiveSkillAdditionalInfo)sa.valueAt(i);
			if(it.getPassive_skill_id() == passiveSkillId) {
				result.add(it);
			}
		}
		return result;
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
