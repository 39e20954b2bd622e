/*
 * Refreshes overdose-related UI after the value changes. notify(World) updates the gauge unless
 * the manager is over its limit. It then auto-equips a spirit when none is equipped, and finally
 * refreshes the spirit on/off state in the battle UI.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * OD値変化に伴うGUI変化通知
 */
public class OverdoseUpdateNotify implements NotifyEvent{
	
	/**
	 * Gauge value passed to updateGauge.
	 */
	private int value = 0;
	
	/**
	 * コンストラクタ
	 * @param value 設定値
	 */
	public OverdoseUpdateNotify(int value) {
		this.value = value;
	}


	@Override
	public void notify(Area area) {}

	@Override
	public void notify(User user) {}

	@Override
	public void notify(PlayerCharacter character) {}

	@Override
	public void notify(EnemyCharacter character) {}

	@Override
	public void notify(CharacterView character) {}

	/**
	 * The spirit checks after the gauge step run on every call, whether or not the gauge was
	 * updated.
	 */
	@Override
	public void notify(World world) {
		// GUI更新
		// 上限超過状態でない場合はゲージ更新
		if(!OverdoseManager.get().isOverLimit()){
			// Over the limit, the new value is skipped entirely rather than stored for later.
			OverdoseManager.get().updateGauge(value);
		}
		
		/*
		 * 精霊装着状況確認
		 */
		// 装着精霊情報取得
		UserSpirit equipSpirit = SpiritUtil.getCurrentEquippedSpirit();
		// 精霊未装着の場合
		if(equipSpirit == null){
			// 空きがあれば精霊自動装着
			SpiritUtil.checkAndAutoEquip();
		}
		
		/*
		 * 精霊のON/OFFを再度確認する。
		 */
		SpiritUtil.updateSpiritChangeBattleUI();
		
	}
}
