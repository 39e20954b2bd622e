/*
 * Hands a quest's star result to the quest-clear effect. The constructor bundles current star, new
 * star and bonus value into a QuestStarInfo, and world delivery passes it to QuestClear. All other
 * handlers are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.quest.QuestStarInfo;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class StarNotify implements NotifyEvent {

    private QuestStarInfo questStarInfo = null;
    
    public StarNotify(int currentStar, int newStar, int bonusValue) {
        questStarInfo = new QuestStarInfo(currentStar, newStar, bonusValue);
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
        // If the info is null, a default-constructed QuestStarInfo is sent instead, so QuestClear
        // always gets an object.
        if(questStarInfo == null) {
            questStarInfo = new QuestStarInfo();
        }
        QuestClear.get().setQuestStar(questStarInfo);
    }

}
