/*
 * Holds one equipped spirit's HP, max HP and four skill values, plus two interpolated gauge values
 * used to animate its HP bar. When HP rises, middleHp jumps to the new value and currentGauge
 * climbs toward it step by step; when HP falls, currentGauge jumps down and middleHp drains toward
 * it once hpAnimeTimer, set to HP_ANIME_START_TIME, reports finished. updateHpBar advances both
 * gauges by one step and passes them to the spirit change battle UI, so it must be called
 * repeatedly for the bars to move.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritChangeBattleUI;
import com.veldevo.utils.HotTimer;

import java.io.Serializable;

/**
 * 装備中精霊情報クラス
 * 
 * 
 */
public class EquipSpiritInfo implements Serializable
{

	private static final int HP_ANIME_START_TIME = 1000;

	private int currentHpSpeed = 0;
	private int middleHpSpeed = 0;

	private final int CURRENT_HP_SPEED = 20;
	private final int MIDDLE_HP_SPEED = 20;

	private final HotTimer hpAnimeTimer = new HotTimer();

	/** 精霊のHP */
	private int nowHp = 0;
	/** 精霊のMAXHP */
	private int maxHp = 0;
	/** 精霊の持つスキルの効力値 */
	private int[] skillValue = new int[4];

	/** ゲージ補間用の残りHP */
	private int currentGauge;

	private int middleHp;

	public EquipSpiritInfo()
	{
	}

	public EquipSpiritInfo(int maxHp, int nowHp, int[] skillValue)
	{
		this.nowHp = nowHp;
		this.maxHp = maxHp;
		// Copies the first four skill values into a new array, so the argument must hold at least
		// four. Both gauges start at nowHp, so no animation runs at first.
		this.skillValue = new int[4];
		this.currentGauge = this.nowHp;
		this.middleHp = this.nowHp;
		this.currentHpSpeed = 0;
		this.middleHpSpeed = 0;
		for (int i = 0; i < 4; i++)
		{
			this.skillValue[i] = skillValue[i];
		}
	}

	public void update(EquipSpiritInfo esp)
	{
		// On a rise only middleHp jumps; on a fall or no change currentGauge jumps. At zero HP or
		// below, both gauges snap to zero at once.
		if (this.nowHp < esp.nowHp)
		{
			this.middleHp = esp.nowHp;
		}
		else
		{
			this.currentGauge = esp.nowHp;
		}
		this.nowHp = esp.nowHp;
		this.maxHp = esp.maxHp;
		if (this.nowHp <= 0)
		{
			this.middleHp = 0;
			this.currentGauge = 0;
			updateMiddleHpBar();
		}
		for (int i = 0; i < 4; i++)
		{
			this.skillValue[i] = esp.skillValue[i];
		}
	}

	/**
	 * 精霊のHP取得
	 * 
	 * @return nowHp
	 */
	public int getNowHp()
	{
		return nowHp;
	}

	/**
	 * 精霊の現在HPセッター
	 * 
	 * @param nowHp
	 *            設定するnowHp
	 */
	public void setNowHp(int nowHp)
	{
		if (this.nowHp < nowHp)
		{
			this.middleHp = nowHp;
		}
		else
		{
			this.currentGauge = nowHp;
		}
		this.nowHp = nowHp;
		if (this.nowHp <= 0)
		{
			this.middleHp = 0;
			this.currentGauge = 0;
			updateMiddleHpBar();
		}
	}

	/**
	 * 精霊のMAXHP取得
	 * 
	 * @return maxHp
	 */
	public int getMaxHp()
	{
		return maxHp;
	}

	/**
	 * 精霊の最大HPセット
	 * 
	 * @param maxHp
	 */
	public void setMaxHp(int maxHp)
	{
		this.maxHp = maxHp;
	}

	/**
	 * 精霊のスキル情報の効力値の配列を返す
	 * 
	 * @return int[]
	 */
	public int[] getSkillValue()
	{
		return skillValue;
	}

	/**
	 * 文字列返す
	 */
	@Override
	public String toString()
	{
		return "EquipSpiritInfo " + "nowHp=" + nowHp + ", "
				+ "maxHp=" + maxHp + ", " + "skill[0]=" + skillValue[0] + ", "
				+ "skill[1]=" + skillValue[1] + ", " + "skill[2]=" + skillValue[2] + ", "
				+ "skill[3]=" + skillValue[3];
	}

	private void updateMiddleHpBar()
	{
		int tmp = 0;
		if (this.nowHp < this.middleHp)
		{
			// The step is one twentieth of the gap and at least 1, and the speed keeps the largest
			// step seen, e.g. a gap of 400 gives 20 per call and a gap of 10 gives 1.
			tmp = Math.max(1, (this.middleHp - this.nowHp) / MIDDLE_HP_SPEED);

			if (this.hpAnimeTimer.isUnstarted())
			{
				this.hpAnimeTimer.set(HP_ANIME_START_TIME);
			}
		}
		else
		{
			this.hpAnimeTimer.setFinish();
			this.hpAnimeTimer.reinit();
		}
		this.hpAnimeTimer.run();
		if (tmp > this.middleHpSpeed)
		{
			this.middleHpSpeed = tmp;
		}

		if (this.hpAnimeTimer.isFinished())
		{
			this.middleHp += -1 * this.middleHpSpeed;
		}

		// If draining overshoots below nowHp, middleHp is clamped and the timer is reinitialised,
		// so the next drop waits for the delay again.
		if (this.middleHp < this.nowHp)
		{
			this.middleHp = this.nowHp;
			this.hpAnimeTimer.reinit();
		}
	}

	private void updateCurrentHpBar()
	{
		int tmp = 0;
		// Gaps under 20 are treated as 20, so the step is at least 1, e.g. a gap of 300 gives 15
		// per call; overshoot is clamped to nowHp below.
		if (this.nowHp > this.currentGauge)
		{
			tmp = this.nowHp - this.currentGauge;

			if (tmp < CURRENT_HP_SPEED)
			{
				tmp = CURRENT_HP_SPEED;
			}
			tmp = tmp / CURRENT_HP_SPEED;
		}
		if (tmp > this.currentHpSpeed)
		{
			this.currentHpSpeed = tmp;
		}
		this.currentGauge += this.currentHpSpeed;
		if (this.currentGauge > this.nowHp)
		{
			this.currentGauge = this.nowHp;
		}
	}

	public void updateHpBar(int index)
	{
		SpiritChangeBattleUI spiritChangeBattleUI = (SpiritChangeBattleUI) OnTheSpotLoadUIManager
				.get().getUI("spiritChangeBattleUI");
		// Until the spirit change battle UI is loaded, the gauge values stay where they are.
		if (spiritChangeBattleUI != null)
		{
			updateCurrentHpBar();
			updateMiddleHpBar();
			spiritChangeBattleUI.updateHpBar(this.nowHp, this.maxHp,
					this.currentGauge, this.middleHp, index);
		}
	}

}
