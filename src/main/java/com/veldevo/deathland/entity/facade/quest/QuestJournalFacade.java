/*
 * Stores QuestJournal rows and, while they are parsed, builds an extra index from (quest id, step)
 * to the journal ids at that step. findJournalFor uses this index to choose the journal that
 * matches a quest's current progress. parseField fills the index as a side effect of loading.
 * serialize and deserialize carry the index ahead of the base class data, and reset empties it
 * along with the base store.
 */
package com.veldevo.deathland.entity.facade.quest;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.quest.QuestJournal;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Pair;
import com.veldevo.utils.StringScanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestJournalFacade extends SerializableEntityFacade {

	private static final long serialVersionUID = 8471136023040540851L;
	private static QuestJournalFacade self = new QuestJournalFacade(QuestJournal.class);

	public static QuestJournalFacade get() {
		return self;
	}

	/**
	 * Keyed by quest id (Long) and step (Integer). Each value lists journal ids in the order their
	 * rows were parsed.
	 */
	Map<Pair<Long,Integer>,List<Long>> questJournalData = new HashMap<Pair<Long,Integer>,List<Long>>();

	private QuestJournalFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the index here keeps ids from an earlier load out of it after a reload.
		this.questJournalData.clear();
	}

	public QuestJournal findById(long id) {
		QuestJournal ret = (QuestJournal) this.getEntity(id);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "QuestJournal not found: " + id);
		}
		return ret;
	}

	/**
	 * Waits for loading first. Starting at mq_step, it works down one step at a time and returns
	 * the chosen journal of the first step that has one, or null once the step drops below zero.
	 * Within a step, a journal qualifies when QuestManager's count for its target id reaches
	 * target_num, and the qualifier with the highest target id wins. Example: step 3 has no entry,
	 * and step 2 has target ids 1 and 4 where only id 1 has met its count, so the id-1 journal is
	 * returned.
	 */
	public QuestJournal findJournalFor(int mq_FLG, int mq_step, int[] mqTargets) {
		this.waitUntilLoaded();

		if (mq_step < 0) {
			return null;
		}
		QuestJournal nowJournal = null;
		// The cast makes the key's first component a Long, like the keys parseField builds. A
		// boxed Integer is never equal to a Long.
		List<Long> idList = questJournalData.get(new Pair<Long,Integer>((long)mq_FLG, mq_step));
		if (idList == null) {
			return findJournalFor(mq_FLG, mq_step -1, mqTargets);
		} else {
			List<QuestJournal> list = new ArrayList<QuestJournal>();
			for (long id : idList) {
				list.add(findById(id));
			}
			// Because this starts at -1, a journal whose target id is negative is never chosen.
			// The strict comparison below keeps the first journal seen when target ids are equal.
			int maxIdx = -1;
			for (QuestJournal journal : list) {
				if (QuestManager.get().getMqTarget(journal.getTarget_id()) >= journal.getTarget_num()) {
					if (journal.getTarget_id() > maxIdx) {
						maxIdx = journal.getTarget_id();
						nowJournal = journal;
					}
				}
			}
			if (nowJournal == null) {
				return findJournalFor(mq_FLG, mq_step -1, mqTargets);
			}
		}
		return nowJournal;
	}

	@Override
	protected void parseField(int fieldNum, StringScanner st, List<Object> tmpObjects) {
		switch (fieldNum) {
		case 0:
			long id = st.nextLong();
			// Records this row's starting position in the buffer before any of its fields are
			// written.
			this.offsetMap.append(id, this.buffer.position());
			tmpObjects.add(id);
			break;
		case 1:
			long questId = st.nextLong();
			this.buffer.putLong(questId);
			tmpObjects.add(questId);
			break;
		case 2:
			// mq_step
			int stepId = st.nextInt();
			// Relies on fields 0 and 1 of the same row having been parsed first, which leaves the
			// row id at tmpObjects index 0 and the quest id at index 1.
			Pair<Long, Integer> key = new Pair<Long, Integer>((Long)tmpObjects.get(1), stepId);
			List<Long> list = questJournalData.get(key);
			if (list == null) {
				list = new ArrayList<Long>();
				questJournalData.put(key, list);
			}
			list.add((Long) tmpObjects.get(0));
			this.buffer.putInt(stepId);
			break;
		default:
			//Columnsから処理を呼ぶ場合
			this.columns.get(fieldNum).writeToBuffer(st);
		}
	}

	@Override
	public void deserialize(InputStream is) throws StreamCorruptedException, IOException, ClassNotFoundException, SecurityException, NoSuchMethodException, ClassCastException, InvalidClassException, InstantiationException, IllegalAccessException {
		ObjectInputStream ois = new ObjectInputStream(is);
		// The index is read before the base data because serialize writes it first, so the two
		// methods must keep the same order.
		this.questJournalData = (Map<Pair<Long,Integer>,List<Long>>) ois.readObject();
		super.deserialize(is);
	}

	@Override
	public void serialize(OutputStream os) throws IOException, InstantiationException, IllegalAccessException {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		// Written ahead of the base class data, in the order deserialize reads it back.
		oos.writeObject(this.questJournalData);
		super.serialize(os);
	}

	@Override
	public long getSerialVersionUID() {
		return QuestJournalFacade.serialVersionUID;
	}
}
