/*
 * Looks up MotionDetail records by id and also keeps an index of 12-digit motion ids grouped by
 * their first seven digits, so every motion sharing a prefix can be listed. parseField fills the
 * index while rows are parsed, and reset clears it together with the base data. serialize writes
 * the index before the inherited data and deserialize reads it back first, so both must keep that
 * order. Player lookups build the prefix or the full id as a digit string: a leading 7, then the
 * sex's motion index, the motion type number and the weapon type.
 */
package com.veldevo.deathland.entity.facade.motion;

import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.code.MagicMotionPLType;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.motion.MotionDetail;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.mmoframework.utils.LogUtil;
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

public class MotionDetailFacade extends SerializableEntityFacade {
	private static final long serialVersionUID = -4274631411874956915L;

	private static MotionDetailFacade self = new MotionDetailFacade(MotionDetail.class);

	/**
	 * Motion ids of 12 digits, grouped by the first 7 digits of the id.
	 */
	private Map<String, List<Long>> unitAnimationMap = new HashMap<String, List<Long>>();

	protected MotionDetailFacade(Class<? extends Entity> entityClass) {
		super(entityClass);
	}

	public static MotionDetailFacade get() {
		return self;
	}

	public MotionDetail findById(long id) {
		MotionDetail ret = (MotionDetail) getEntity(id);

		if (ret == null && LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(),
					"Attempt to access to unpresent motion detail master with id=" + id);
		}
		return ret;
	}

	public void reset() {
		super.reset();
		// The index is cleared along with the base data because parseField appends to the existing
		// lists, so parsing again without clearing would add every id twice.
		unitAnimationMap.clear();
	}

	public List<MotionDetail> findPlayerMotion(AnimationGroup sex, MagicMotionPLType type, int weaponType) {
		StringBuilder builder = new StringBuilder();
		// The built string matches an index key only if it comes to exactly seven characters; with
		// any other length no key matches and an empty list is returned.
		builder.append("7").append(sex.getMotionMasterIdx()).append(type.getMagicNumber()).append(weaponType);
		return findModelMotion(builder.toString());
	}

	public MotionDetail findPlayerMotion(AnimationGroup sex, MagicMotionPLType type, int weaponType, int specialId,
			MagicActionType actionType) {
		StringBuilder builder = new StringBuilder();
		String specialIdStr = "" + specialId;
		// Pads a one-digit specialId to two digits, so 5 becomes "05"; values of two or more
		// characters, negatives included, are appended unchanged.
		if (specialIdStr.length() == 1) {
			specialIdStr = "0" + specialId;
		}
		builder.append("7").append(sex.getMotionMasterIdx())
				.append(type.getMagicNumber()).append(weaponType)
				.append(actionType.getActionCode()).append(specialIdStr);
		// parseLong throws NumberFormatException if any part adds a minus sign after the first
		// digit or the digits overflow a long.
		long code = Long.parseLong(builder.toString());
		return findById(code);
	}

	public List<MotionDetail> findModelMotion(long generalModelMasterId) {
		// Uses the first seven characters of the decimal id; an id shorter than seven digits makes
		// substring throw StringIndexOutOfBoundsException.
		return findModelMotion(("" + generalModelMasterId).substring(0, 7));
	}

	private List<MotionDetail> findModelMotion(String key) {
		waitUntilLoaded();

		List<Long> list = unitAnimationMap.get(key);
		List<MotionDetail> res = new ArrayList<>();
		if (list != null) {
			for (long id : list) {
				// Entities come straight from getEntity, so an indexed id with no entity adds null
				// to the result, without the warning that findById would log.
				res.add((MotionDetail) getEntity(id));
			}
		}

		return res;
	}

	@Override
	protected void parseField(int fieldNum, StringScanner scanner, List<Object> tmpObjects) {
		switch (fieldNum) {
		case 0:
			final long id = scanner.nextLong();
			// Every id gets an offset entry at the current buffer position, whatever its length;
			// only ids of exactly 12 digits also go into the prefix index.
			offsetMap.append(id, buffer.position());
			String idStr = "" + id;

			if (idStr.length() == 12) {
				String key = idStr.substring(0, 7);

				List<Long> unitMotions = unitAnimationMap.get(key);
				if (unitMotions == null) {
					unitMotions = new ArrayList<>();
					unitAnimationMap.put(key, unitMotions);
				}

				unitMotions.add(id);
			}
			break;

		default:
			columns.get(fieldNum).writeToBuffer(scanner);
		}
	}

	public void deserialize(InputStream is)
			throws StreamCorruptedException, IOException, ClassNotFoundException, SecurityException,
			NoSuchMethodException, ClassCastException, InvalidClassException, InstantiationException,
			IllegalAccessException {
		ObjectInputStream ois = new ObjectInputStream(is);
		// The index is read before the inherited data, matching serialize. The cast is unchecked,
		// so a map of another type only fails later, when its entries are used.
		unitAnimationMap = (Map<String, List<Long>>) ois.readObject();
		super.deserialize(is);
	}

	public void serialize(OutputStream os) throws IOException, InstantiationException, IllegalAccessException {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(unitAnimationMap);
		super.serialize(os);
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
