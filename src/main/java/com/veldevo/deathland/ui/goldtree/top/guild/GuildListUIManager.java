/*
 * Singleton that refreshes the guild list screen and brings it in, but only when that screen is
 * already loaded through the on-the-spot UI manager.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;

public class GuildListUIManager
{
    private static GuildListUIManager self = new GuildListUIManager();
    
    public static GuildListUIManager get()
    {
        return self;
    }
    
    public void update()
    {
        GuildListUI guildListUI = (GuildListUI) OnTheSpotLoadUIManager.get().getUI("guildListUI"); 
        if (guildListUI != null)
        {
            guildListUI.updateProgressAndComeIn();
        }
    }
}
