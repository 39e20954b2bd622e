/*
 * Collects into a caller-supplied Set the resource IDs needed to show effects for weapons, active
 * skills, passive skills and map objects. Each entry point looks up master records through the
 * facades and passes the effect IDs it finds to fetchEffectsFor. That method adds the effect's
 * setting ID and resolves its numbered resource slots to model or sound resources. Because results
 * go into a Set, an ID reached by several paths is kept once, so one Set can be passed through
 * several of these calls to gather everything at once. A single eagerly created instance is shared
 * through get().
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicEffectType;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.PassiveSkillAdditionalInfo;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillAdditionalInfoFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;
import java.util.Set;

public class EffectResourceFetcher {
    /**
     * Created when the class loads, so get() never returns null and needs no lazy initialization
     * or locking.
     */
    private static EffectResourceFetcher self = new EffectResourceFetcher();
    public static EffectResourceFetcher get(){
        return self;
    }

    /**
     * Only this entry point is synchronized on the instance; the other methods take no lock,
     * including when they write to resourceIds.
     */
    public synchronized void fetchEffectForWeapon(long weaponMasterId, Set<Long> resourceIds, boolean isPlayer){
        // A weapon ID of 0 returns at once, so nothing is looked up or added.
        if(weaponMasterId == 0L){
            return ;
        }

        EffectDetail effectDetail = EffectDetailFacade.get().findByWeapon(weaponMasterId);
        ItemWeapon wpn = ItemWeaponFacade.get().findById(weaponMasterId);
        // Both the weapon's effect detail and the weapon record must exist; if either is missing,
        // not even the weapon's own setting IDs are added.
        if(effectDetail != null && wpn != null) {
            // isPlayer is passed through, so sound resources in this effect go through
            // SoundUtil.checkAndConvertCharacterVoice with the caller's flag.
            fetchEffectsFor(effectDetail.getId(), resourceIds, isPlayer);
            // Each of the six setting ID fields is added only when positive; 0 and negative values
            // are skipped.
            if(wpn.getEffect_setting_id() > 0L){
                resourceIds.add(wpn.getEffect_setting_id());
            }
            if( wpn.getEffect_setting_id_00() > 0L){
                resourceIds.add(wpn.getEffect_setting_id_00());
            }
            if( wpn.getEffect_setting_id_01() > 0L){
                resourceIds.add(wpn.getEffect_setting_id_01());
            }
            if( wpn.getEffect_setting_id_02() > 0L){
                resourceIds.add(wpn.getEffect_setting_id_02());
            }
            if( wpn.getEffect_setting_id_03() > 0L){
                resourceIds.add(wpn.getEffect_setting_id_03());
            }
            if( wpn.getEffect_setting_id_04() > 0L){
                resourceIds.add(wpn.getEffect_setting_id_04());
            }
        }
    }

    /**
     * The two lists are walked independently, so they need not match in length or order. Skill
     * effects are always resolved with isPlayer false.
     */
    public void fetchEffectsForSkillList(List<Skill> activeSkills, List<Long> activeSkillEffectSettings, Set<Long> resourceIds){
        for(Skill skill : activeSkills){
            // A null entry is logged and skipped, and the loop continues with the next skill.
            if(skill != null) {
                // A skill whose effect model ID is 0 contributes nothing from this branch.
                if( skill.getEfect_model_id() != 0L ){
                    fetchEffectsFor(skill.getEfect_model_id(), resourceIds, false);
                }
            }else{
                if(LogUtil.isEnable()){
                    LogUtil.loge("EffectResourceFetcher", "[Error]EffectResourceFetcher.fetchEffectsForSkillList() skill == null.");
                }
            }
        }

        // Settings of 0 or below are skipped; positive ones are added directly, with no lookup.
        for( Long setting : activeSkillEffectSettings ){
            if(setting > 0L){
                resourceIds.add(setting);
            }
        }
    }

    /**
     * Single-skill form of the list method above, with the same null handling, isPlayer false, and
     * one setting value instead of a list.
     */
    public void fetchEffectsForSkillList(Skill skill, Long activeSkillEffectSetting, Set<Long> resourceIds){
        if(skill != null) {
            if( skill.getEfect_model_id() != 0L ){
                fetchEffectsFor(skill.getEfect_model_id(), resourceIds, false);
            }
        }else{
            if(LogUtil.isEnable()){
                LogUtil.loge("EffectResourceFetcher", "[Error]EffectResourceFetcher.fetchEffectsForSkillList() skill == null.");
            }
        }
        if(activeSkillEffectSetting > 0L){
            resourceIds.add(activeSkillEffectSetting);
        }
    }

    /**
     * An unknown passiveSkillId adds nothing. Otherwise the skill's own effect is resolved first,
     * then the effect of each additional info row linked to the skill's ID.
     */
    public void fetchEffectsForPassiveSkill(long passiveSkillId, Set<Long> resourceIds){
        PassiveSkill passiveSkill = PassiveSkillFacade.get().findById(passiveSkillId);
        if(passiveSkill != null){
            // An effect value of 0 is logged and skipped, but the additional infos below are still
            // processed.
            if( passiveSkill.getPassive_skill_effect() != 0 ){
                fetchEffectsFor(passiveSkill.getPassive_skill_effect(), resourceIds, false);
            }
            else{
                if(LogUtil.isEnable()){
                    LogUtil.loge("EffectResourceFetcher", "[Error]EffectResourceFetcher.fetchEffectsForPassiveSkill() passiveSkill == null.");
                }
            }

            List<PassiveSkillAdditionalInfo> infos = PassiveSkillAdditionalInfoFacade.get().findByPassiveSkillId(passiveSkill.getId());
            if( infos != null ){
                if( infos.size() > 0 ){
                    for( PassiveSkillAdditionalInfo info : infos ){
                        if( info.getPassive_skill_effect() != 0 ){
                            fetchEffectsFor(info.getPassive_skill_effect(), resourceIds, false);
                        }
                        else{
                            if(LogUtil.isEnable()){
                                LogUtil.loge("EffectResourceFetcher", "[Error]EffectResourceFetcher.fetchEffectsForPassiveSkill() passiveSkill == null.");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An unknown effectMasterID adds nothing. For a found effect it adds the setting ID, then
     * checks resource slots 0 through 20 inclusive, 21 in all, skipping slots that hold 0.
     */
    public void fetchEffectsFor(long effectMasterID, Set<Long> resourceIds, boolean isPlayer){
        long time = System.currentTimeMillis();
        EffectDetail effect = EffectDetailFacade.get().findById(effectMasterID);
        if(effect != null){
            if(effect.getEffect_setting() != 0)resourceIds.add(effect.getEffect_setting());

            for(int i=0;i<=20;i++){
                long resID = effect.getResource(i);
                if(resID == 0){
                    continue;
                }

                // IDs whose decimal text is exactly 16 digits go straight to the sound conversion
                // without a CodeMagician type lookup; for example 1010014 has 7 digits and takes
                // the type lookup below.
                if((resID+"").length() == 16){
                    resourceIds.add(SoundUtil.checkAndConvertCharacterVoice(resID, isPlayer));
                }else{
                    MagicEffectType codeType = CodeMagician.get().getEffectType(resID);
                    switch (codeType) {
                        case MODEL:
                        case FULLSCREEN_MODEL:
                            // Both model kinds are expanded by GeneralModelResourceFetcher, which
                            // adds into the same Set.
                            GeneralModelResourceFetcher.get().fetchAllResources(resID, resourceIds);
                            break;
                        case SOUND:
                            resourceIds.add(SoundUtil.checkAndConvertCharacterVoice(resID, isPlayer));
                            break;
                        // Any other type adds nothing and is only logged when logging is enabled.
                        default:
                            if (LogUtil.isEnable())
                                LogUtil.loge("EffectResourceFethcer", "Unsupported effect resource " + codeType + " for effect " + effect.getId());
                            break;
                    }
                }
            }

            long settingFileID = effect.getEffect_setting();
            if(settingFileID != 0){
                resourceIds.add(settingFileID);
            }

            // The elapsed time covers the whole fetch, including the nested model resolution.
            if(LogUtil.isEnable())LogUtil.logi("EffectResourceFetcher", "total effects fetch time = " + (System.currentTimeMillis() - time));
        }
    }

    public void fetchEffectsForObject(long id, long mapID, Set<Long> resourceIds){
        // The effect master ID is derived from the object ID and map ID by CodeMagician; if no
        // effect detail has that ID, nothing is added.
        long effectMasterID = CodeMagician.getModelEffectMaster(id, mapID);
        EffectDetail effectDetail = EffectDetailFacade.get().findById(effectMasterID);
        if(effectDetail != null){
            fetchEffectsFor(effectMasterID, resourceIds,false);
        }
    }
}
