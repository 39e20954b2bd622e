/*
 * Singleton holding the local player's three equipped spirit slots; each slot is an
 * EquipSpiritInfo created empty at the start and then updated in place. The index-checked getters
 * and setters log an error for indices outside 0 to 2 and then ignore the call or return 0.
 * getSkillValue, recoveryAtSlot and swap index the array directly. update() advances the HP bar
 * animation of each slot, passing the slot index through to the UI.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 装備中精霊情報を管理するクラス
 * 
 * 
 */
public class EquipSpiritInfoManager
{

	/** 装備できる精霊の数 */
	private static final int SPIRIT_NUM_MAX = 3;

	private static EquipSpiritInfoManager self = new EquipSpiritInfoManager();

	public static EquipSpiritInfoManager get()
	{
		return self;
	}

	/** ローカルプレイヤーが装備中の精霊情報 */
	private EquipSpiritInfo[] spirits = null;

	private EquipSpiritInfoManager()
	{
		// Every slot is filled at construction, so no entry is ever null.
		spirits = new EquipSpiritInfo[SPIRIT_NUM_MAX];
		for (int i = 0; i < SPIRIT_NUM_MAX; i++)
		{
			spirits[i] = new EquipSpiritInfo();
		}
	}

	public void setEquipSpirits(EquipSpiritInfo[] esp)
	{
		// Each slot is updated from the same position in esp, which must hold at least three
		// entries; the slot objects are kept, so gauge animations continue from their current
		// values.
		for (int i = 0; i < SPIRIT_NUM_MAX; i++)
		{
			spirits[i].update(esp[i]);

			if (LogUtil.isEnable())
			{
				LogUtil.logi("", "EquipSpiritInfoManager spirits[" + i + "]=" + spirits[i]);
			}
		}
	}

	public void setNowHp(int index, int hp)
	{
		if (0 <= index && index < SPIRIT_NUM_MAX)
		{
			spirits[index].setNowHp(hp);
		}
		else
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("EquipSpiritInfoManager", "[Error] EquipSpiritInfoManager.setNowHp() index of 0 <= " + index + " < 3");
			}
		}
	}

	public void setHp(int index, int now, int max)
	{
		if (0 <= index && index < SPIRIT_NUM_MAX)
		{
			spirits[index].setNowHp(now);
			spirits[index].setMaxHp(max);
		}
		else
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("EquipSpiritInfoManager", "[Error] EquipSpiritInfoManager.setHp() index of 0 <= " + index + " < 3");
			}
		}
	}

	public void setMaxHp(int index, int hp)
	{
		if (0 <= index && index < SPIRIT_NUM_MAX)
		{
			spirits[index].setMaxHp(hp);
		}
		else
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("EquipSpiritInfoManager", "[Error] EquipSpiritInfoManager.setMaxHp() index of 0 <= " + index + " < 3");
			}
		}
	}

	public int getNowHp(int index)
	{
		int nowHp = 0;
		if (0 <= index && index < SPIRIT_NUM_MAX)
		{
			nowHp = spirits[index].getNowHp();
		}
		else
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("EquipSpiritInfoManager", "[Error] EquipSpiritInfoManager.getNowHp() index of 0 <= " + index + " < 3");
			}
		}
		return nowHp;
	}

	public int getMaxHp(int index)
	{
		int maxHp = 0;
		if (0 <= index && index < SPIRIT_NUM_MAX)
		{
			maxHp = spirits[index].getMaxHp();
		}
		else
		{
			if (LogUtil.isEnable())
			{
				LogUtil.loge("EquipSpiritInfoManager", "[Error] EquipSpiritInfoManager.getMaxHp() index of 0 <= " + index + " < 3");
			}
		}
		return maxHp;
	}

	/**
	 * 指定した装備中精霊の指定したインデックスのスキル効力値を返す
	 * 
	 * @param index
	 *            精霊のインデックス
	 * @param skillIdx
	 *            スキル情報格納位置
	 * @return 指定したインデックスのスキル効力値を返す
	 */
	public int getSkillValue(int index, int skillIdx)
	{
		// No index check here: an out-of-range spirit or skill index throws instead of returning
		// 0.
		return spirits[index].getSkillValue()[skillIdx];
	}

	/**
	 * 指定のスロット精霊を回復状態にする
	 * 
	 * @param index
	 */
	public void recoveryAtSlot(int index)
	{
		// Going through setNowHp makes the rise animate, with middleHp jumping to max and
		// currentGauge filling up.
		spirits[index].setNowHp(spirits[index].getMaxHp());
	}

	/**
	 * 全状態精霊を回復状態にする
	 */
	public void recoveryAll()
	{
		for (int i = 0; i < SPIRIT_NUM_MAX; i++)
		{
			spirits[i].setNowHp(spirits[i].getMaxHp());
		}
	}

	/**
	 * 精霊の入れ替え
	 * 
	 * @param srcIndex
	 * @param dstIndex
	 */
	public void swap(int srcIndex, int dstIndex)
	{
		// Only HP values move; skill values stay with their slot. Because setNowHp is used, each
		// slot animates instead of jumping, e.g. with slot 0 at 50 and slot 1 at 200, slot 0's
		// gauge fills and slot 1's drains.
		int tmpNow = spirits[srcIndex].getNowHp();
		int tmpMax = spirits[srcIndex].getMaxHp();
		spirits[srcIndex].setNowHp(spirits[dstIndex].getNowHp());
		spirits[srcIndex].setMaxHp(spirits[dstIndex].getMaxHp());
		spirits[dstIndex].setNowHp(tmpNow);
		spirits[dstIndex].setMaxHp(tmpMax);
	}

	public void update()
	{
		for (int i = 0; i < SPIRIT_NUM_MAX; i++)
		{
			// Passing i lets the UI update the bar of the matching slot.
			spirits[i].updateHpBar(i);
		}
	}

}
