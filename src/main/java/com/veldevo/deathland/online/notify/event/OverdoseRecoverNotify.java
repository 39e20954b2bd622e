/*
 * Forwards an overdose gauge recovery amount, and a flag about going past the gauge limit, to
 * OverdoseManager.recoveryGauge on notify(World); the other targets do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * ODゲージ回復通知。
 */
public class OverdoseRecoverNotify implements NotifyEvent{

	// 回復値
	private int param = 0;
	

	// ゲージ上限突破判定のパラメータ
	private boolean limitOverFlg = false;
	
	/**
	 * コンストラクタ
	 * param 回復パラメータ
	 * limitOverFlg ゲージ上限突破判定パラメータ
	 */
	public OverdoseRecoverNotify(int param,boolean limitOverFlg) {
		// Both values are held unchanged until notify(World), where the manager turns them into
		// the actual gauge change.
		this.param = param;
		this.limitOverFlg = limitOverFlg;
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

	@Override
	public void notify(World world) {
		//ゲージの回復値から実ゲージ分の回復処理を実行
		OverdoseManager.get().recoveryGauge(param,limitOverFlg);
	}

}
