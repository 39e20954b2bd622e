/*
 * Plays an emote motion, or resets motions, on the view of the user with the matching MMO id in
 * the world's current area. notify(World) forwards to notify(Area), which finds the user, looks up
 * the Emotion entity and stacks its motion; when no entity is found, the ids -2 and -1 cancel
 * motions and hide or show the lobby weapon.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.entity.entity.emotion.Emotion;
import com.veldevo.deathland.entity.facade.emotion.EmotionFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class NotifyEmotion implements NotifyEvent {
    
    //For distinguishing target of motion.
    private int mmoId = 0;
    private int charaId = 0;
    
    //Id of motion.
    private long emotionEntityId = 0L;

    public NotifyEmotion(int mmoId, int charaId, long emotionEntityId) {
        this.mmoId = mmoId;
        this.charaId = charaId;
        this.emotionEntityId = emotionEntityId;
    }

    @Override
    public void notify(Area area) {
        if(null != area) {
            User user = area.searchUser(mmoId);
            if(null != user) {
                // The cast assumes the playing character's content view is a DLCharacterView; a
                // null view skips all handling.
                DLCharacterView cv = (DLCharacterView)user.getPlayingCharacter().getContentView();
                if(null != cv) {
                    Emotion emoEntity = EmotionFacade.get().findById(emotionEntityId);
                    if(null != emoEntity) {
                        // anim_type is used as an ordinal index into ANIM_TYPE.values(), so it
                        // must lie between 0 and the number of constants minus one or the array
                        // access throws.
                        Animation.ANIM_TYPE anim = Animation.ANIM_TYPE.values()[emoEntity.getAnim_type()]; 
                        //Cancel all motion before stack motion.
                        cv.getCharacterAnimator().cancelAllMotions();
                        
                        // The weapon is hidden for every played emote, so it does not show in the
                        // lobby during the motion.
                        cv.getBattleSlots().setShowWeaponInLobby(false);
                        
                        // Stacked only after cancelAllMotions, so the emote starts with nothing
                        // else queued; emotion_id is narrowed to int, and the last argument is
                        // true only for the KEEPEND type.
                        cv.getCharacterAnimator().stackMotion(new StackableMotion((int)emoEntity.getEmotion_id(), 0, anim, 0, ((anim == Animation.ANIM_TYPE.KEEPEND)? true: false)));
                    }else if(emotionEntityId == -2){
                        cv.getCharacterAnimator().cancelAllMotions();
                        
                        cv.getBattleSlots().setShowWeaponInLobby(false);
                    }else if(emotionEntityId == -1){
                        cv.getCharacterAnimator().cancelAllMotions();
                        
                        cv.getBattleSlots().setShowWeaponInLobby(true);
                    }
                }
            }
        }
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
        // A null world is ignored, and notify(Area) checks the current area for null itself.
        if(null != world) notify(world.getCurrentArea());
    }

}
