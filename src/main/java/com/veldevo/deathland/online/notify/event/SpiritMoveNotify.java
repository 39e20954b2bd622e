/*
 * Moves a remote player's spirit towards a position reported by the server. The spirit id is
 * turned into a player id, and that user is found in the current area. The call then goes through
 * the user and their playing character down to the character view. There the spirit in the current
 * battle slot gets the target point through its remote controller. The server supplies x, z and
 * speed, while the height comes from the character view.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.deathland.controller.SmoothRemoteSpiritController;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

public class SpiritMoveNotify implements NotifyEvent {

    int aid;

    int uid;

    float x, z;

    float angle;

    float speed;

    int spiritId;

    public SpiritMoveNotify(int spiritId, int aid, int uid, float x, float z, float angle, float speed) {
        this.aid = aid;
        this.uid = uid;
        this.x = x;
        this.z = z;
        this.angle = angle;
        this.speed = speed;
        this.spiritId = spiritId;
    }

    @Override
    public void notify(Area area) {
        // Subtracting the configured offset from the spirit id gives the owner's user id. For
        // example, with an offset of 1000, spirit id 1123 maps to user 123. The result is narrowed
        // back to int for the search.
        long playerId = spiritId - SystemProperties.get().getSoulSpiritsAddId();

        User user = area.searchUser((int) playerId);

        // An unknown owner is logged and the move is dropped.
        if (user == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("SpiritMoveNotify", "Got spirit move notify for an unexisting user with id:  " + playerId);
            }
        } else {
            notify(user);
        }
    }

    @Override
    public void notify(User user) {
        notify(user.getPlayingCharacter());
    }

    @Override
    public void notify(PlayerCharacter character) {
        notify(character.getContentView());
    }

    @Override
    public void notify(EnemyCharacter enemy) {
        //ignore
    }

    @Override
    public void notify(CharacterView view) {
        // Only x and z come from the server, so the target point uses the character view's current
        // height, not the spirit's.
        float y = view.getPosition().getY();

        DLCharacterView charView = (DLCharacterView) view;

        // The spirit is taken from the view's current battle slot, so a slot change applied
        // earlier decides which spirit moves.
        SpiritView spiritView = charView.getBattleSlots().getCurrentSpirit();

        // The cast assumes the spirit is driven by a SmoothRemoteSpiritController. The spirit's
        // speed sent by the server is passed, with type NORMAL.
        if (spiritView != null) {
            ((SmoothRemoteSpiritController)spiritView.getRemoteCharacterController()).onNotifyPosition(spiritView.getPosition(), new Vector3F(x, y, z), speed, NotifyPositionType.NORMAL.getValue());
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.loge("SpiritMoveNotify", "Got spirit move notify for an user with no spirit on current slot.");
            }
        }
    }

    @Override
    public void notify(World world) {
        notify(world.getCurrentArea());
    }
}
