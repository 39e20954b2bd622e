/*
 * Holds one ability-type row that stores only the ids of a name record and a message record.
 * getName and getMessage resolve those ids through facade lookups on each call instead of keeping
 * the objects.
 */
package com.veldevo.deathland.entity.entity.ability;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeMessageFacade;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeNameFacade;

/**
 * アビリティタイプのテーブルのクラス
 *
 */
public class AbilityType implements Entity {

	private static final long serialVersionUID = -629491464466935293L;

	/** ID : アビリティタイプのマスターテーブルの行ID(key) */
	private long id;
	/** ability_type_name_id : アビリティ名テーブルのID(ability_type_name_id) */
	private long ability_type_name_id;
	/** ability_type_message_id : アビリティメッセージテーブルのID(ability_type_message_id) */
	private long ability_type_message_id;

	/**
	 * 取得
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * 設定
	 */
	@Override
	public void setId(long id) {
		this.id = id ;
	}

	/**
	 * AbilityTypeName取得
	 */
	public AbilityTypeName getName() {
		// Looked up through the facade on every call and not cached, so the result reflects the
		// facade's current data for this id.
		return AbilityTypeNameFacade.get().findById(this.ability_type_name_id);
	}

	public void setAbility_type_name_id(long ability_type_name_id) {
		this.ability_type_name_id = ability_type_name_id;
	}

	/**
	 * AbilityTypeMessage取得
	 */
	public AbilityTypeMessage getMessage() {
		// Resolved the same way as getName, with the message id.
		return AbilityTypeMessageFacade.get().findById(this.ability_type_message_id);
	}

	public void setAbility_type_message_id(long ability_type_message_id) {
		this.ability_type_message_id = ability_type_message_id;
	}

	/**
	 * serialVersionUID取得
	 */
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
