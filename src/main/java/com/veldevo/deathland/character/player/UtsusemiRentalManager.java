/*
 * Keeps one shared set of rental settings for the whole process and converts it to and from the
 * server's numbering. In that numbering most fields are one higher than the local zero-based enum
 * values, while noMessageBlock passes through unchanged. convertSendToServer builds an adjusted
 * copy and leaves the stored settings as they are. convertRecvFromServer writes the decremented
 * values into the stored instance. convertRecvOtherUserFromServer builds a fresh object from
 * another user's four raw values.
 */
package com.veldevo.deathland.character.player;

public class UtsusemiRentalManager {
	private static UtsusemiRentalManager self = new UtsusemiRentalManager();
	/**
	 * setSettings copies into this object instead of replacing it, so references returned earlier
	 * by getSettings keep seeing the current values.
	 */
	private UtsusemiRentalSettings settings = new UtsusemiRentalSettings();
	
	public static UtsusemiRentalManager get() {
		return self;
	}
	
	public UtsusemiRentalSettings getSettings() {
		return settings;
	}

	public void setSettings(UtsusemiRentalSettings data) {
		settings.set(data);
	}
	
	public UtsusemiRentalSettings convertSendToServer() {
		// The copy constructor skips target-level clamping, and the +1 call below also passes
		// false, so a stored 4 is sent as 5 unchanged.
		UtsusemiRentalSettings temp = new UtsusemiRentalSettings(settings);
		temp.setUseFlag(temp.getUseFlag() + 1);
		temp.setNoMessageBlock(temp.getNoMessageBlock() + 0);
		temp.setTargetLevel(temp.getTargetLevel() + 1, false);
		temp.setRewordCondition(temp.getRewordCondition() + 1);
		temp.setC2dmSetting(temp.getC2dmSetting() + 1);
		temp.setC2dmTarget(temp.getC2dmTarget() + 1);
		return temp;
	}
	
	public void convertRecvFromServer(UtsusemiRentalSettings data) {
		UtsusemiRentalSettings temp = new UtsusemiRentalSettings(data);
		// useFlag is written first because the checked setTargetLevel below clamps against the
		// current useFlag. A server value of 0 becomes -1, which the setters ignore, so that field
		// keeps its old value.
		settings.setUseFlag(temp.getUseFlag() - 1);
		settings.setNoMessageBlock(temp.getNoMessageBlock() + 0);
		settings.setTargetLevel(temp.getTargetLevel() - 1);
		settings.setRewordCondition(temp.getRewordCondition() - 1);
		settings.setC2dmSetting(temp.getC2dmSetting() - 1);
		settings.setC2dmTarget(temp.getC2dmTarget() - 1);
	}
	public UtsusemiRentalSettings convertRecvOtherUserFromServer(int useFlag, int noMessageBlock, int targetLevel, int rewordCondition) {
		UtsusemiRentalSettings ret = new UtsusemiRentalSettings();
		// The two c2dm fields keep the constructor defaults. For example, a useFlag of 0 gives -1,
		// which is ignored, so the result stays EVERYONE.
		ret.setUseFlag(useFlag - 1);
		ret.setNoMessageBlock(noMessageBlock);
		ret.setTargetLevel(targetLevel - 1);
		ret.setRewordCondition(rewordCondition - 1);
		return ret;
	}

}
