/*
 * Character belonging to a User, carrying a display name and a character id that are set after
 * construction; subclasses build its view and refresh its information.
 */
package com.veldevo.mmoframework.character;

import com.veldevo.mmoframework.user.User;
import com.google.j2objc.annotations.Weak;

public abstract class PlayerCharacter extends Character {
    private String name;
    /**
     * Annotated Weak, so under j2objc this back link to the owning user does not retain it.
     */
    @Weak
    private User parentUser;
    private long characterId;

    public PlayerCharacter() {
        super();
    }

    public abstract void onCreatePlayerView();

    public abstract void onUpdateInformation();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentUser(User parentUser) {
        this.parentUser = parentUser;
    }

    public User getParentUser() {
        return parentUser;
    }

    public void setCharacterId(long id){
        this.characterId = id;
    }

    public long getCharacterId(){
        return this.characterId;
    }
}
