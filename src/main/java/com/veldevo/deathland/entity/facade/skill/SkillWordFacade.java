/*
 * Provides SkillWord records by id, and a lookup from each word to a zero-based integer derived
 * from its id. getMap builds the word map lazily on its first call from every entity held by the
 * base facade. The map is kept in a static field, so later calls return the same map without
 * rereading the entities.
 */
package com.veldevo.deathland.entity.facade.skill;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.SkillWord;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

/***********************************************************
 * @class SkillWordFacade.class
 * @brief スキルワード属性マスター取得用クラス
 ***********************************************************/
public class SkillWordFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 353573207138351652L;
	private static SkillWordFacade self = new SkillWordFacade(SkillWord.class);
	/**
	 * Shared by all callers; stays null until getMap first fills it.
	 */
	private static Map<String, Integer> map = null;
	
	protected SkillWordFacade(final Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static SkillWordFacade get() {
		return self;
	}
	
	/**
	 * Returns null for an unknown id, and writes a warning only when logging is enabled.
	 */
	public SkillWord findById(final long id) {
		SkillWord ret = (SkillWord) getEntity(id);
		if(ret == null && LogUtil.isEnable()) {
			LogUtil.logw("SkillWordFacade", "SkillWord not found: "+id);
		}
		
		return ret;
	}
	
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * 属性名とIDをセットで返す
	 * @return
	 */
	public Map<String, Integer> getMap() {
		// Only the first call builds the map. If two entities carry the same word, the one visited
		// later in index order replaces the earlier entry.
		if(map == null) {
			map = new HashMap<>();
			final LongSparseArray<Entity> list = this.getSparseArray();
			int len = list.size();
			for(int i=0; i<len; i++) {
				SkillWord entity = (SkillWord)list.valueAt(i);
				Long l = new Long(entity.getId()-1);	//IDから1を引いた値を格納する
				// The value is converted through its decimal string: id 5 gives Long 4, then "4",
				// then Integer 4. A value outside int range would throw NumberFormatException
				// here.
				Integer integerValue = new Integer(l.toString());
				map.put(entity.getWord(), integerValue);
			}
		}
		return map;
	}
}
