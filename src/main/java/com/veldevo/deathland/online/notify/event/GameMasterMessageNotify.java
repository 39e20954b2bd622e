/*
 * Shows a game master message in the information notify UI when the event is delivered to a world.
 * The constructor stores the message and logs it at warning level while logging is enabled. The
 * other notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationNotifyUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GameMasterMessageNotify implements NotifyEvent {

    /**
     * The constructor always overwrites this default with whatever message is passed.
     */
    private String message = "";

    public GameMasterMessageNotify(String message){
        // The full message text goes into the log, at warning level.
        if(LogUtil.isEnable()) {
            LogUtil.logw("GameMasterMessageNotify", "new GameMasterMessageNotify(" + message + ");");
        }
        this.message = message;
    }

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
        if(LogUtil.isEnable()) {
            LogUtil.logw("GameMasterMessageNotify", "GameMasterMessageNotify.notify(World world)");
        }
        // The UI is looked up by the name "informationNotifyUI", the same UI that shows free-raid
        // messages, but through its GM-specific setter.
        InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
        // If that UI is not loaded, the message is dropped, not kept for later.
        if(informationNotifyUI != null){
            informationNotifyUI.setGmMessageAndComeIn(message);
        }
	}

}
