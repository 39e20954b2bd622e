/*
 * Passes a server system message to the world for display. The message arrives URL-encoded and is
 * decoded only when it is delivered. The sender's uid and the show type are passed along with it,
 * and every handler other than notify(World) is empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class SysMsgNotify implements NotifyEvent {

    int aid;

    int uid;

    String message;

    int showType;

    public SysMsgNotify(int aid, int uid, String message, int chatType) {
        this.aid = aid;
        this.uid = uid;
        this.message = message;
        // The constructor's chatType argument is stored as showType and handed to the world
        // unchanged.
        this.showType = chatType;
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
        world.onReceiveSysMessage(uid, DLNetUtil.urlDecode(message), showType);
    }

}
