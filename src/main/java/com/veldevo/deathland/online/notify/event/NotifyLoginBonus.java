/*
 * Stores the login bonus info from the server and updates the UI. The constructor saves a
 * LoginBonusInfo, built from the first received string, into LoginManager straight away. Later,
 * notify(World) toggles the login bonus button and hides the item wheel button. The other notify
 * targets do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.login.LoginBonusInfo;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ログインボーナス情報取得通知
 */
public class NotifyLoginBonus implements NotifyEvent{

	/**
	 * コンストラクタ。
	 * @param infos 先頭要素を {@link LoginBonusInfo#LoginBonusInfo(String)} に渡す。
	 */
	public NotifyLoginBonus(String[] infos){
		// A null array is only logged as an error, so no bonus info reaches LoginManager; an empty
		// array makes infos[0] throw ArrayIndexOutOfBoundsException.
		if(infos == null){
			if(LogUtil.isEnable()){
				LogUtil.loge(getClass().getSimpleName(), "messages is null!");
			}
		}else{
			// Only the first element is read; any further elements are ignored.
			LoginManager.get().setLoginBonusInfo(new LoginBonusInfo(infos[0]));
		}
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
		// Either button UI may be absent, so each is null-checked on its own and one missing
		// button does not stop the other update.
		if(InformationButtonManager.get().getLoginBonusButtonUI() != null){
			// ログインボーナスボタンの表示を切り替える。
			InformationButtonManager.get().getLoginBonusButtonUI().comeInOrGetOut();
		}
		if(InformationButtonManager.get().getItemWheelButtonUI() != null){
			// Passes false as the wheel's enabled state while moving the wheel button.
			InformationButtonManager.get().getItemWheelButtonUI().setEnableWheelAndComeInOrGetOut(false);
		}
	}

}
