/*
 * Handles an incoming support request at world level. It first registers the requesting character,
 * creation time and guild with the support-request manager. It then either shows the message in
 * chat at once or stores it as a temporary message, depending on the current map. Finally, if the
 * support-request button UI exists, it switches that button on.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatShowType;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class SupportRequestNotify implements NotifyEvent {
    
    long questId;
    long charaId;
    long createdTime;
    String message;
    long guildId;
    
    public SupportRequestNotify(long questId, long charaId, long createdTime, String message, long guildId) {
        this.questId = questId;
        this.charaId = charaId;
        this.createdTime = createdTime;
        this.message = message;
        this.guildId = guildId;
    }

    @Override
    public void notify(Area area) {
        // ignore
    }

    @Override
    public void notify(User user) {
        // ignore
    }

    @Override
    public void notify(PlayerCharacter character) {
        // ignore
    }

    @Override
    public void notify(EnemyCharacter enemy) {
        // ignore
    }

    @Override
    public void notify(CharacterView characterView) {
        // ignore
    }

    @Override
    public void notify(World world) {

        // The source is registered before the message branch, so it is recorded in whichever area
        // the player is.
        SupportRequestManager.get().addRequestSource(charaId, createdTime, guildId);

        Area currentArea = world.getCurrentArea();
        // A null current area counts as being away from the start map, so the message is stored
        // rather than shown.
        if (currentArea != null && currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId()) {
            // 街にいる場合受信イベントで直接メッセージ表示
            ChatCommandProcessor.get().receiveSysMessage(message, ChatShowType.CHAT_ONLY.ordinal());
        }else{
            // 街以外にいるときはクエスト中にとってあげる
            SupportRequestManager.get().setTempMessage(message);
        }

        // サポリク表示
        if (InformationButtonManager.get().getSupportRequestButtonUI()!=null){
            // The button UI may be absent, in which case the null check skips this call. The
            // request is registered either way.
            InformationButtonManager.get().getSupportRequestButtonUI().setSupportRequestAndComeInOrGetOut(true);
        }

    }

}
