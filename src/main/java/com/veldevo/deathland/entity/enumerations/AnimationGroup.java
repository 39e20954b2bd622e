/*
 * Maps the two character animation groups to a motion master index of 1 or 2 and to a sex value
 * taken from the ordinal, 0 or 1, so the two numberings differ by one.
 */
package com.veldevo.deathland.entity.enumerations;

public enum AnimationGroup {
		HUMAN_MAN(1),
		HUMAN_WOMAN(2);

		int motionMasterIdx;

		private AnimationGroup(int motion_master_idx) {
			this.motionMasterIdx = motion_master_idx;
		}

		/**
		 * モーション設定用　マスターDBアクセス用インデックスの取得用
		 */
		public int getMotionMasterIdx() {return this.motionMasterIdx;}

		/**
		 * CharacterのSex（byte）と一致したインデックスを返す
		 */
		public int getSexValue() {return this.ordinal(); }

		/**
		 * MasterDBの0-Indexに合わせたアニメーショングループを返す
		 */
		public static AnimationGroup parse(int parseInt) {
			// Index is 1-based: parse(1) gives HUMAN_MAN and parse(2) gives HUMAN_WOMAN, while 0
			// or 3 throws ArrayIndexOutOfBoundsException.
			return values()[parseInt-1];
		}
	}
