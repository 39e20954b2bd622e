/*
 * A serializable holder for six integer settings, five of them stored as the integer of one of the
 * nested enums and noMessageBlock as a plain count. Every setter ignores negative input and keeps
 * the previous value. setTargetLevel can also clamp the level into the range allowed by the
 * current useFlag's enum constant. Because of that, useFlag must be set before targetLevel, and
 * set(src, check) does it in that order. The copy constructor copies without clamping.
 */
package com.veldevo.deathland.character.player;

import java.io.Serializable;

public class UtsusemiRentalSettings implements Serializable {
	public enum USE_FLAG_TYPE {
		EVERYONE(0, "誰でもOK"),
		ONLY_FRIEND(1, "フレンドのみ"),
		ONLY_GUILD(2, "部隊のみ"),
		FRIEND_AND_GUILD(3, "フレンドと部隊");
		
		USE_FLAG_TYPE(int value, String text) {
			intValue = value;
			this.text = text;
			// These read the outer class's static tables by intValue, so each constant's number
			// must stay a valid index into both four-entry arrays.
			this.levelOffset = levelOffsets[this.intValue];
			this.levelCount = levelCounts[this.intValue];
		}
		
		int intValue;
		String text;
		int levelOffset;
		int levelCount;
		
		public int toInteger() {
			return intValue;
		}
		
		public String getText() {
			return text;
		}
		
		public int getLevelOffset() {
			return levelOffset;
		}
		
		public int getLevelCount() {
			return levelCount;
		}
	}

	public enum TARGET_LEVEL_TYPE {
		LIMITLESS(0),
		WITHIN_LEVEL3(1),
		WITHIN_LEVEL5(2),
		WITHIN_LEVEL10(3),
		WITHIN_LEVEL15(4);
		
		TARGET_LEVEL_TYPE(int value) {
			intValue = value;
		}
		
		int intValue;
		
		public int toInteger() {
			return intValue;
		}
		
	}

	public enum REWORD_TYPE {
		LIMITLESS(0),
		PER5(1),
		PER10(2),
		PER15(3),
		PER20(4),
		PER30(5);
		
		REWORD_TYPE(int value) {
			intValue = value;
		}
		
		int intValue;
		
		public int toInteger() {
			return intValue;
		}

	}

	public enum C2DM_SETTING_TYPE {
		ENABLE(0),
		ENABLE_NIGHT(1),
		UNENABLE(2);
		
		C2DM_SETTING_TYPE(int value) {
			intValue = value;
		}
		
		int intValue;
		
		public int toInteger() {
			return intValue;
		}
	}

	public enum C2DM_TARGET_TYPE {
		EVERYONE(0),
		ONLY_GUILD(1),
		ONLY_FRIEND(2);
		
		C2DM_TARGET_TYPE(int value) {
			intValue = value;
		}
		
		int intValue;
		
		public int toInteger() {
			return intValue;
		}
	}
	/**
	 * Indexed by USE_FLAG_TYPE number. Every entry is LIMITLESS (0), so every use type allows
	 * levels starting at 0.
	 */
	private static final int[] levelOffsets = {
		TARGET_LEVEL_TYPE.LIMITLESS.toInteger(),
		TARGET_LEVEL_TYPE.LIMITLESS.toInteger(),
		TARGET_LEVEL_TYPE.LIMITLESS.toInteger(),
		TARGET_LEVEL_TYPE.LIMITLESS.toInteger()
	};
	/**
	 * Every entry is the number of TARGET_LEVEL_TYPE constants (5). Together with offset 0, the
	 * allowed target levels are 0 to 4 for each use type.
	 */
	private static final int[] levelCounts = {
		TARGET_LEVEL_TYPE.values().length,
		TARGET_LEVEL_TYPE.values().length,
		TARGET_LEVEL_TYPE.values().length,
		TARGET_LEVEL_TYPE.values().length
	};
	private int useFlag;
	private int noMessageBlock;
	private int targetLevel;
	private int rewordCondition;
	private int c2dmSetting;
	private int c2dmTarget;
	
	/**
	 * The defaults in enum numbers are useFlag 0, targetLevel 0, rewordCondition 1 (PER5),
	 * c2dmSetting 1 (ENABLE_NIGHT) and c2dmTarget 0.
	 */
	public UtsusemiRentalSettings() {
		useFlag = USE_FLAG_TYPE.EVERYONE.toInteger();
		noMessageBlock = 0;
		targetLevel = TARGET_LEVEL_TYPE.LIMITLESS.toInteger();
		rewordCondition = REWORD_TYPE.PER5.toInteger();
		c2dmSetting = C2DM_SETTING_TYPE.ENABLE_NIGHT.toInteger();
		c2dmTarget = C2DM_TARGET_TYPE.EVERYONE.toInteger();
	}
	/**
	 * This does not run the no-argument constructor. A null src therefore leaves all six fields at
	 * 0, including rewordCondition, which is not the PER5 default.
	 */
	public UtsusemiRentalSettings(UtsusemiRentalSettings src) {
		set(src, false);
	}
	
	public void set(UtsusemiRentalSettings src) {
		set(src, true);
	}
	
	/**
	 * A null src changes nothing. check applies only to targetLevel and is judged against src's
	 * useFlag, which the line before has just copied.
	 */
	public void set(UtsusemiRentalSettings src, boolean check) {
		if (src != null) {
			setUseFlag(src.useFlag);
			setNoMessageBlock(src.noMessageBlock);
			setTargetLevel(src.targetLevel, check);
			setRewordCondition(src.rewordCondition);
			setC2dmSetting(src.c2dmSetting);
			setC2dmTarget(src.c2dmTarget);
		}
	}

	public int getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(int useFlag) {
		if (useFlag >= 0) {
			this.useFlag = useFlag;
		}
	}

	public int getNoMessageBlock() {
		return noMessageBlock;
	}

	public void setNoMessageBlock(int noMessageBlock) {
		if (noMessageBlock >= 0) {
			this.noMessageBlock = noMessageBlock;
		}
	}

	public int getTargetLevel() {
		return targetLevel;
	}

	public void setTargetLevel(int targetLevel) {
		setTargetLevel(targetLevel, true);
	}
	
	public void setTargetLevel(int targetLevel, boolean check) {
		//0 制限なし
		//4 制限あり
		if (targetLevel >= 0) {
			if (check) {
				// The current useFlag is used directly as an index into values(). For example,
				// targetLevel 7 with offset 0 and count 5 is out of range and becomes 0 + 5 - 1 =
				// 4, while 3 is stored as given.
				USE_FLAG_TYPE useType = USE_FLAG_TYPE.values()[useFlag];
				if (targetLevel < useType.levelOffset || targetLevel >= useType.levelOffset + useType.levelCount) {
					this.targetLevel = useType.levelOffset + useType.levelCount - 1;
				} else {
					this.targetLevel = targetLevel;
				}
			} else {
				this.targetLevel = targetLevel;
			}
		}
	}

	public int getRewordCondition() {
		return rewordCondition;
	}

	public void setRewordCondition(int rewordCondition) {
		//0 条件なし
		if (rewordCondition >= 0) {
			this.rewordCondition = rewordCondition;
		}
	}

	public int getC2dmSetting() {
		return c2dmSetting;
	}

	public void setC2dmSetting(int c2dmSetting) {
		//0 無条件で鳴らす
		//2 鳴らさない
		if (c2dmSetting >= 0) {
			this.c2dmSetting = c2dmSetting;
		}
	}

	public int getC2dmTarget() {
		return c2dmTarget;
	}

	public void setC2dmTarget(int c2dmTarget) {
		if (c2dmTarget >= 0) {
			this.c2dmTarget = c2dmTarget;
		}
	}

	@Override
	public String toString() {
		return "UtsusemiRentalSettings useFlag=" + useFlag + ", noMessageBlock="
				+ noMessageBlock + ", targetLevel=" + targetLevel
				+ ", rewordCondition=" + rewordCondition + ", c2dmSetting="
				+ c2dmSetting + ", c2dmTarget=" + c2dmTarget;
	}

}
