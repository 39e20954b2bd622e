/*
 * A shared singleton collects enemy characters in two stages. setTempEnemyCharacter queues an
 * enemy as pending, and each commitEnemyCharacter call moves the oldest pending enemy into the
 * committed list. Both stages drop an enemy whose MMO temp id is already in the target list.
 * Adding and committing happen only while MultiplayerQuestManager reports no current quest room.
 * reset empties both lists in any state, and the getters hand out the live lists rather than
 * copies.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;

public class OnEnemyDeathManager {
    
    /**
     * Created when the class loads; get always returns this same instance.
     */
    private static OnEnemyDeathManager self= new OnEnemyDeathManager();
    
    /**
     * Committed enemies; entries that arrive through setEnemyCharacter have distinct temp ids,
     * compared with ==.
     */
    ArrayList<EnemyCharacter> enemyCharacters= new ArrayList<EnemyCharacter>();
    /**
     * Pending enemies waiting for commitEnemyCharacter, kept in arrival order.
     */
    ArrayList<EnemyCharacter> tempEnemyCharacters= new ArrayList<EnemyCharacter>();
    
    public static OnEnemyDeathManager get(){
        return self;
    }
    
    public ArrayList<EnemyCharacter> getEnemyCharacters() {
        return enemyCharacters;
    }
    /**
     * A duplicate temp id is logged, when logging is on, and the new enemy is discarded so the
     * first registration stays.
     */
    private void setEnemyCharacter(EnemyCharacter enemy_character) {
        if(this.isSpeciaQuestlPlay())
        {
            for(EnemyCharacter register : this.enemyCharacters)
            {
                if(register.getMmoTempId() == enemy_character.getMmoTempId()){
                    if(LogUtil.isEnable()){LogUtil.logi(this.getClass().getSimpleName(),"error same id already commited");}
                    if(LogUtil.isEnable()){LogUtil.logi(this.getClass().getSimpleName(),"getMmoTempId = " + enemy_character.getMmoTempId());}
                    return;
                }
            }
            this.enemyCharacters.add(enemy_character);
        }
    }
    
    public ArrayList<EnemyCharacter> getTempEnemyCharacters() {
        return tempEnemyCharacters;
    }
    /**
     * Same duplicate rule as setEnemyCharacter, but a duplicate is dropped silently.
     */
    public void setTempEnemyCharacter(EnemyCharacter enemy_character) {
        if(this.isSpeciaQuestlPlay())
        {
            for(EnemyCharacter register : tempEnemyCharacters)
            {
                if(register.getMmoTempId() == enemy_character.getMmoTempId()){
                    return;
                }
            }
            this.tempEnemyCharacters.add(enemy_character);
        }
    }
    /**
     * Moves one entry per call, e.g. pending [A,B] becomes pending [B] with A committed; an entry
     * whose id is already committed is still removed from pending.
     */
    public void commitEnemyCharacter() {
        if(this.isSpeciaQuestlPlay())
        {
            if(this.tempEnemyCharacters != null && !this.tempEnemyCharacters.isEmpty()){
                this.setEnemyCharacter(this.tempEnemyCharacters.get(0));
                this.tempEnemyCharacters.remove(0);
            }
        }
    }
    
    public void reset(){
        this.enemyCharacters.clear();
        this.tempEnemyCharacters.clear();
    }
    /**
     * Returns true only when there is no current quest room, so every add and commit path is a
     * no-op during a quest.
     */
    private boolean isSpeciaQuestlPlay(){
        QuestRoomInfo current_quest_room_info = MultiplayerQuestManager.get().getCurrentQuest();
        if(current_quest_room_info == null)return true;
        return false;
    }

}
