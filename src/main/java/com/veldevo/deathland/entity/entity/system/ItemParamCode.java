/*
 * A parameter-code row that keeps only the id of its name row and resolves the text on each
 * getName call, through the facade lookup and the current language.
 */
package com.veldevo.deathland.entity.entity.system;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.facade.system.ItemParamCodeResourceFacede;
import com.veldevo.deathland.language.LanguageManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 装備のパラメータコードの行。名称は code_parameter_names から引く
 */
public class ItemParamCode implements Entity {

	private static final long serialVersionUID = -4763880291053266329L;

	private long id;
	/** 名称(code_parameter_names)のID */
	private long name;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Stores an id, not text; there is no matching getter for the raw id.
	 */
	public void setName(long name) {
		this.name = name;
	}

	/**
	 * 現在の言語の名称。名称の行が無ければ "NO_NAME"、ゲッターが呼べなければ "ERROR"
	 */
	public String getName() {
		ItemParamCodeResourceTextName res = ItemParamCodeResourceFacede.get().findById(name);
		if (res == null) {
			return "NO_NAME";
		}
		String language = LanguageManager.get().getCurrentLanguage().getLabel();
		try {
			// With current label L this calls getL() on the row; a missing getter, a denied call
			// or a getter that throws ends in the ERROR return.
			return (String) res.getClass().getMethod("get" + language).invoke(res);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return "ERROR";
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
