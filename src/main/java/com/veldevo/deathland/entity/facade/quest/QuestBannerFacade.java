/*
 * Gives id lookup of QuestBanner entities from one shared instance that get() returns. Unknown ids
 * return null, with an optional warning.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestBanner;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestBannerFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = -462113878169851731L;
	/**
	 * Built once at class initialization, so get() never returns null.
	 */
	private static QuestBannerFacade self = new QuestBannerFacade(QuestBanner.class);

	protected QuestBannerFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static QuestBannerFacade get() {
		return self;
	}

	/**
	 * A null result means no banner has this id. The warning, tagged "QuestBannerFacade", appears
	 * only while logging is enabled.
	 */
	public QuestBanner findById(long id) {
		QuestBanner ret = (QuestBanner) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw("QuestBannerFacade", "QuestBanner not found: " + id);
		}
		return ret;
	}

	/**
	 * Reports this class's own constant to the base class.
	 */
	@Override
	public long getSerialVersionUID() {
		return QuestBannerFacade.serialVersionUID;
	}
}
