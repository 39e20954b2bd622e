/*
 * Methods an auto-login menu must provide: showing a dialog with a user's id, name, level and
 * country code, handling yes, no and skip-check events, and moving into the game scenario.
 */
package com.veldevo.deathland.menu;

public interface AutoLoginMenu
{
    public void update();
    public void showAutoLoginDialog(long userId, String userName, int level, int countryCode);
    public void switchToGameScenario(long userId, String userName, int level, int countryCode, boolean isRestart);
    public void notifyYesClicked();
    public void notifyNoClicked();
    public void notifySkipCheckChanged(boolean checked);
    public void quickToGameScenario();
    
    public void goToGameScenario();
}
