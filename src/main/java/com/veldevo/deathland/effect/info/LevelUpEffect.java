/*
 * Runs the level-up caption on the shared SynthesizerFontEffect and blocks screen touches from
 * init until the caption finishes. setCurrentLvl applies the new hunter level to the local
 * character and refills active points. update brings the level-up UI in once, after showUITimer
 * finishes, with the new and previous levels. On the frame the caption finishes, it sends the UI
 * out and restores touch.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.UserLevelUpUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.HotTimer;

import java.io.Serializable;

public class LevelUpEffect implements InfoEffect, Serializable
{
    private boolean finished = false;
    private int prevLevel = 0;
    private int currentLvl = 0;
    private HotTimer showUITimer = new HotTimer();
    private boolean showingUI = false;

    @Override
    public void init()
    {
        SynthesizerFontEffect.get().setText("LEVEL UP", 0, -120, "階級上昇", 0, 120);
        finished = false;
        showingUI = false;
        showUITimer.set(2500);
        SynthesizerFontEffect.get().setFinishTimer(4500);

        DeathLand.getContext().setScreenTouchable(false);
    }

    public void setCurrentLvl(int currentLvl)
    {
        this.currentLvl = currentLvl;
        // Must be read before the setter below overwrites it; otherwise the UI would be shown the
        // new level twice.
        prevLevel = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
        UserFacade.get().getLocalUser().getUsingCharacter().setHunter_level(currentLvl);
        OverdoseManager.get().setActivePointMaxByHunterLevel(currentLvl);
        // Order matters: the maximum is recomputed for the new level first, so the refill uses it.
        OverdoseManager.get().setActivePoint(OverdoseManager.get().getActivePointMax());

        //Update Level number display.
        PlayerCharacterView pcv = (PlayerCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();

        if (pcv != null)
            pcv.updateLevelDisplay();
    }

    @Override
    public void update()
    {
        if(!SynthesizerFontEffect.get().isFinished()) {
            SynthesizerFontEffect.get().update();

            // The UI timer only advances while the caption is unfinished.
            showUITimer.run();

            if(SynthesizerFontEffect.get().isFinished()) {
                finished = true;
                SynthesizerFontEffect.get().reset();
                UserLevelUpUI ui = ((UserLevelUpUI) OnTheSpotLoadUIManager.get().getUI("userLevelUpUI"));
                if (ui != null)
                    ui.getOut();
                DeathLand.getContext().setScreenTouchable(true);
            }

            // showingUI limits the come-in to a single call; currentLvl and prevLevel stay 0
            // unless setCurrentLvl has run.
            if(showUITimer.isFinished() && !showingUI)
            {
                showingUI = true;
                UserLevelUpUI ui = ((UserLevelUpUI) OnTheSpotLoadUIManager.get().getUI("userLevelUpUI"));
                if (ui != null)
                    ui.updateAndComeIn(currentLvl, prevLevel);
            }
        }
    }

    @Override
    public void draw() {
        if(!SynthesizerFontEffect.get().isFinished())
            SynthesizerFontEffect.get().draw();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
