/*
 * Installs a server-sent UserCharacter as the local user's active character when the world is
 * notified; the other notify targets do nothing. The entity is added to CharacterFacade, linked to
 * the local user as the character in use, and its name is copied onto the playing character so the
 * displayed name matches the data.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class NotifyCharacterInfo implements NotifyEvent {

    /**
     * Package-private; set once by the constructor and read only in notify(World).
     */
    UserCharacter characterEntry;

    public NotifyCharacterInfo(UserCharacter characterEntry) {
        this.characterEntry = characterEntry;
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
        // The loaded flag is cleared before addEntity and set back to true after it, so the facade
        // reports loaded only once this entity is in it.
        CharacterFacade.get().setLoaded(false);
        CharacterFacade.get().addEntity(characterEntry);
        CharacterFacade.get().setLoaded(true);
        
        // Link to UserCharacter variable for usage.
        UserFacade.get().getLocalUser().setUsingCharacter(characterEntry);

        // Sync name to Character class for usage.
        User.getLocalUser().getPlayingCharacter().setName(characterEntry.getName());

        if (LogUtil.isEnable()) {
            LogUtil.logi("CharacterInfo",
                    "added entity : " + characterEntry.getId());
        }
    }

}
