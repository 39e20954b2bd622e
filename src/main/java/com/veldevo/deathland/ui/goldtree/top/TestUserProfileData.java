/*
 * Test data for a user profile holding a name, level, gauge, friend and guild flags and exactly
 * three spirit entries.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritHaveData;

import java.io.Serializable;

/**
 * 精霊を保持するクラスのテスト用データ。
 */

public class TestUserProfileData implements Serializable{
	private String name;
	private int level;
	private float gauge;
	private boolean friendFlg;
	private boolean guildFlg;

	private SpiritHaveData spiritData[];

	private static final int SPIRIT_HAVE_MAX = 3;

	public TestUserProfileData(String _name, int _level, float _gauge, boolean _friendFlg,boolean _guildFlg,
							SpiritHaveData _data[]) {
		// The _data array must hold at least three entries or the loop throws
		// ArrayIndexOutOfBoundsException; extra entries are ignored.
		spiritData = new SpiritHaveData[SPIRIT_HAVE_MAX];
		name = _name;
		level = _level;
		gauge = _gauge;
		friendFlg = _friendFlg;
		guildFlg = _guildFlg;
		// 渡された精霊データは複製して保持する
		for(int i=0; i<SPIRIT_HAVE_MAX; ++i) {
			spiritData[i] = new SpiritHaveData(_data[i]);
		}

	}

	public String getName() {
		return name;
	}

	public boolean getFriendFlg() {
		return friendFlg;
	}

	public boolean getGuildFlg() {
		return guildFlg;
	}

	public SpiritHaveData getSpiritDataOfIndex(int index) {

		return spiritData[index];
	}

	/**
	 * Returns the internal array itself, so changes to its slots affect this object.
	 */
	public SpiritHaveData[] getSpiritData(){
		return spiritData;
	}
}
