/*
 * Initialization scenario for UI tests: it loads the normal UI plus the SD-card UI, installs a
 * named local user on exit and jumps to UITestScenario.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.entity.entity.user.User;
import com.veldevo.deathland.entity.facade.user.UserFacade;

/**
 * UIテストのための初期シナリオ
 *
 */
public class UITestInitScenario extends InitializationScenario {

    public UITestInitScenario(){
        super();
    }

    @Override
    protected void loadUI() {
        // The parent's UI loads first, and the SD-card UI is loaded after it.
        super.loadUI();
        UITestScenario.loadUIfromSDCard();
    }

    @Override
    protected void onExit() {
        super.onExit();

        // ユーザはLocalユーザを入れる
        User user = new User();
        user.setName("UITEST");
        UserFacade.get().setLocalUser(user);
        UserFacade.get().setLoaded(true);
    }

    @Override
    protected void jumpToNext() {
        // Jump to UITestScenario.
        ScenarioManager.get().jumpTo(new UITestScenario());
    }
}
