/*
 * A singleton that pauses and resumes a single-player quest. onPause stops units, the quest timer,
 * and the recast timers of the character and its spirits, and pauses a running overdose. onResume
 * reverses only what the unitsPaused and overdosePaused flags show was paused. isSinglePlayer
 * decides the mode from the current area and the multiplayer quest info. unitsPausedElsewhere
 * stops onPause from halting units and stops onReenter from restarting them; reset clears it.
 * enabled gates onPause and onReenter but not onResume.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.ai.SpiritAI;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.nks.command.PLAY_UNITS2;
import com.veldevo.deathland.nks.command.STOP_UNITS2;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.skill.SkillRecastor;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitsInfoUI;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class SinglePlayerQuestManager {

    private static final SinglePlayerQuestManager self = new SinglePlayerQuestManager();

    private boolean enabled;

    /**
     * Set only when onPause actually stopped units, so onResume restarts nothing it did not stop.
     */
    private boolean unitsPaused;
    private boolean overdosePaused;

    private boolean unitsPausedElsewhere = false;

    private SinglePlayerQuestManager(){
        enabled = false;
        unitsPaused = false;
        overdosePaused = false;
    }

    public static SinglePlayerQuestManager get(){
        return self;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public boolean isUnitsPaused() {
        return unitsPaused;
    }

    public void setUnitsPausedElsewhere(boolean unitsPausedElsewhere) {
        this.unitsPausedElsewhere = unitsPausedElsewhere;
    }

    /**
     * Returns false outside a combat map or for quest type 6. Returns true when the quest info,
     * the quest or the member list is missing. Otherwise it returns false at the first member who
     * is neither the local character nor a dummy. Example: the local player plus two dummies gives
     * true.
     */
    public boolean isSinglePlayer(){
        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        if(area == null){
            return false;
        }
        if(!area.isCombatMap()){
            return false;
        }
        QuestRoomInfo questRoomInfo = MultiplayerQuestManager.get().getCurrentQuest();
        if(questRoomInfo == null){
            // クエスト情報がない場合はシングルプレイ扱い
            return true;
        }

        Quest quest = questRoomInfo.getQuest();
        if(quest == null){
            return true;
        }
        if(quest.getQuest_type()==6){
            return false;
        }

        List<PartyMember> members = questRoomInfo.getPlayers();
        if(members == null){
            return true;
        }
        // 自分とダミー以外のメンバーがいればシングルプレイではない
        for(PartyMember member : members){
            if(member.getCharaId() == User.getLocalUser().getPlayingCharacter().getCharacterId()){
                continue;
            }
            if(member.isDummyUser()){
                continue;
            }
            return false;
        }
        return true;
    }

    public void onPause(){
        if(!enabled) {
            return;
        }
        if(!isSinglePlayer()) {
            return;
        }
        // If units were paused by other code, this block is skipped and unitsPaused stays false,
        // so onResume leaves them stopped.
        if(!unitsPausedElsewhere){
            new STOP_UNITS2().runEffect();
            UnitsInfoUI ui = (UnitsInfoUI) OnTheSpotLoadUIManager.get().getUI("unitsinfoUI");
            if(ui != null){
                ui.pauseQuestTimer();
            }
            DLPlayerCharacter chara = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
            if(chara != null){
                BattleSlots battleSlots = chara.getBattleSlots();
                if(battleSlots != null){
                    // Battle slot spirits are numbered 1 to 6, hence i+1.
                    for(int i=0;i< 6; ++i){
                        SpiritView sv = battleSlots.getSpirit(i+ 1);
                        if(sv != null){
                            SpiritAI ai = (SpiritAI) sv.getUnitAI();
                            if(ai != null){
                                SkillRecastor recastor = ai.getSkillRecastor();
                                if(recastor != null){
                                    recastor.onPause();
                                }
                            }
                        }
                    }
                }
                SkillRecastor recastor = chara.getSkillRecastor();
                if(recastor != null){
                    recastor.onPause();
                }
            }
            unitsPaused = true;
            if(LogUtil.isEnable()){
                LogUtil.logi("SinglePlayerQuestManager", "units paused");
            }
        }
        // The overdose pause is handled apart from units and is recorded, so it is restarted even
        // when the units block was skipped.
        if(OverdoseManager.get().isRunning()){
            OverdoseManager.get().pause();
            overdosePaused = true;
            if(LogUtil.isEnable()){
                LogUtil.logi("SinglePlayerQuestManager", "OD paused");
            }
        }
    }
    /**
     * Not gated by enabled or by isSinglePlayer; a resume with no prior pause finds both flags
     * false and does nothing.
     */
    public void onResume(){
        if(unitsPaused){
            new PLAY_UNITS2().runEffect();
            UnitsInfoUI ui = (UnitsInfoUI) OnTheSpotLoadUIManager.get().getUI("unitsinfoUI");
            if(ui != null){
                ui.resumeQuestTimer();
            }
            DLPlayerCharacter chara = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
            if(chara != null){
                BattleSlots battleSlots = chara.getBattleSlots();
                if(battleSlots != null){
                    for(int i=0;i<6; ++i){
                        SpiritView sv = battleSlots.getSpirit(i+1);
                        if(sv != null){
                            SpiritAI ai = (SpiritAI) sv.getUnitAI();
                            if(ai != null){
                                SkillRecastor recastor = ai.getSkillRecastor();
                                if(recastor != null){
                                    recastor.onResume();
                                }
                            }
                        }
                    }
                }
                SkillRecastor recastor = chara.getSkillRecastor();
                if(recastor != null){
                    recastor.onResume();
                }
            }
            unitsPaused = false;
            if(LogUtil.isEnable()){
                LogUtil.logi("SinglePlayerQuestManager", "units resumed");
            }
        }
        if(overdosePaused){
            OverdoseManager.get().restart();
            overdosePaused = false;
            if(LogUtil.isEnable()){
                LogUtil.logi("SinglePlayerQuestManager", "OD resumed");
            }
        }
    }

    /**
     * Restarts units without checking isSinglePlayer, and leaves unitsPaused, the quest timer and
     * the recast timers as they are.
     */
    public void onReenter(){
        if(!enabled) {
            return;
        }
        if(unitsPausedElsewhere){
            // ユニッツを自動で開始しない
            return;
        }
        new PLAY_UNITS2().runEffect();
        if(LogUtil.isEnable()){
            LogUtil.logi("SinglePlayerQuestManager", "units resumed");
        }
    }

    /**
     * Clears only the paused-elsewhere flag; enabled and both pause flags are left as they are.
     */
    public void reset(){
        setUnitsPausedElsewhere(false);
    }
}
