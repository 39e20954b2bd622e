/*
 * Builds EffectSets from effect setting files and master data. Each public createEffectSetFor
 * method resolves a weapon, item, skill, passive skill or map object to an EffectDetail and a
 * setting file id, then calls createEffectSet. That method takes parsed EffectSequences from
 * EffectSequenceManager's cache, or downloads, parses and caches the JSON file. parseFromJSON then
 * turns every sequence entry into a BattleEffect (mesh or full-screen FX, render settings, sound)
 * stored under a skill id and timing. generatePassMums supplies per-pass MuM runners for an MRF.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicEffectType;
import com.veldevo.deathland.effect.fullscreen.DLFullScreenFX;
import com.veldevo.deathland.effect.mum.BasicMuM;
import com.veldevo.deathland.effect.mum.MuMResourceManager;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.PassiveSkillAdditionalInfo;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillAdditionalInfoFacade;
import com.veldevo.deathland.gl3d.DLMultiLayerMesh;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFX;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mum.engine.MuMRunnable;
import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.engine.PMuM;
import com.veldevo.mum.engine.PMuMRunner;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * エフェクト設定ファイルを元に、モデルや素材から構成されたエフェクトセットを生成する
 */
public class EffectBuilder {
    /**
     * One shared instance handed out by get().
     */
    private static EffectBuilder self = new EffectBuilder();
    /**
     * Substituted in parseFromJSON when no display scale is passed, so positions and scales are
     * multiplied by (1, 1, 1).
     */
    private static final Vector3F defaultDisplayScale = new Vector3F(1, 1, 1);
    /**
     * Shader used for RenderSettings when an entry has a MuM but its model has no MRF.
     */
    private final String shaderName = ShaderManager.getShaderName("vplainshader", "fplainshader");

    public static EffectBuilder get() {
        return self;
    }

    /**
     * Returns null when the id is 0, the weapon or its EffectDetail is missing, or the setting
     * file cannot be built. An effectSettingFileId of 0 or below falls back to the EffectDetail's
     * own setting file.
     */
    public EffectSet createEffectSetForWeapon(long weaponItemMasterId, long effectSettingFileId, boolean isPlayer) {
        if (weaponItemMasterId == 0) {
            return null;
        }
        ItemWeapon weapon = ItemWeaponFacade.get().findById(weaponItemMasterId);
        if (weapon == null) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("EffectBuilder", "weapon not found: " + weaponItemMasterId);
            }
            return null;
        }

        EffectDetail skillMotion = EffectDetailFacade.get().findById(weapon.getEffect_master_id());
        if (skillMotion == null) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("EffectBuilder", "No effect set for weapon: " + weaponItemMasterId);
            }
            return null;
        }

        long settingId = effectSettingFileId;
        if (settingId <= 0) {
            settingId = skillMotion.getEffect_setting();
        }

        EffectSet result = new EffectSet();

        // The skill id slot receives 1 for long-range weapons and 0 otherwise, so this set's
        // effects are keyed by weapon range rather than by a skill.
        if (!createEffectSet(settingId, result, weapon.isLongRange() ? 1 : 0, skillMotion, null, isPlayer)) {
            return null;
        }
        return result;
    }

    /**
     * Works like createEffectSetForWeapon, except that the effect id and setting id are read per
     * index of the weapon's continuous attack.
     */
    public EffectSet createEffectSetForContinuousAttack(long weaponItemMasterId, int index, boolean isPlayer) {

        if (weaponItemMasterId == 0) {
            return null;
        }
        ItemWeapon weapon = ItemWeaponFacade.get().findById(weaponItemMasterId);
        if (weapon == null) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("EffectBuilder", "weapon not found: " + weaponItemMasterId);
            }
            return null;
        }

        EffectDetail skillMotion;
        long settingId;

        // Any exception while reading the per-index ids or looking up the detail is printed and
        // turned into a null result.
        try {
            skillMotion = EffectDetailFacade.get().findById(weapon.getContinuousAttackEffectId(index));
            if (skillMotion == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw("EffectBuilder", "No effect set for weapon: " + weaponItemMasterId);
                }
                return null;
            }
            settingId = weapon.getContinuousAttackSettingId(index);
            if (settingId <= 0) {
                settingId = skillMotion.getEffect_setting();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        EffectSet result = new EffectSet();
        if (!createEffectSet(settingId, result, weapon.isLongRange() ? 1 : 0, skillMotion, null, isPlayer)) {
            return null;
        }
        return result;
    }

    /**
     * The setting file always comes from the EffectDetail, the effects are keyed by the item's use
     * skill id, and isPlayer is false, so no character voice conversion is applied for the player.
     */
    public EffectSet createEffectSetForItem(long itemMasterId) {
        if (itemMasterId == 0) {
            return null;
        }
        Item item = ItemFacade.get().findById(itemMasterId);
        if (item == null) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("EffectBuilder", "item not found: " + itemMasterId);
            }
            return null;
        }

        EffectDetail skillMotion = EffectDetailFacade.get().findById(item.getEffect_id());
        if (skillMotion == null) {
            if (LogUtil.isEnable()) {
                LogUtil.logw("EffectBuilder", "No effect set for item: " + itemMasterId);
            }
            return null;
        }

        long settingId = skillMotion.getEffect_setting();

        EffectSet result = new EffectSet();

        long skillID = item.getUse_skill_id();

        if (!createEffectSet(settingId, result, skillID, skillMotion, null, false)) {
            return null;
        }
        return result;
    }

    /**
     * Adds one BattleEffect per data entry of each sequence to addHere, keyed by skillID and by
     * the timing parsed from the sequence type. It returns the same addHere object it was given.
     */
    private EffectSet parseFromJSON(EffectSet addHere, FileResource fileResource, EffectDetail effectDetail, long skillID, Vector3F displayScale, List<EffectSequence> effectSequences, boolean isPlayer) {
        if (displayScale == null) {
            displayScale = defaultDisplayScale;
        }

        for (EffectSequence effectSequence : effectSequences) {
            EffectSet.EffectTiming jType = EffectSet.EffectTiming.parse(effectSequence.getType());
            List<EffectSequence.DataParam> dataParams = effectSequence.getEffectDatas();
            for (EffectSequence.DataParam dataParam : dataParams) {
                // A missing model only logs a warning; the entry is still built, with mesh and FX
                // left null.
                if (!dataParam.isModelExist() && LogUtil.isEnable()) {
                    LogUtil.logw(EffectBuilder.class.getSimpleName(), "cache/parseFromJSON/dataParam.isModelExist()=" + dataParam.isModelExist());
                }

                DLMultiLayerMesh mesh = null;
                RenderSettings sharedSettings = null;
                float[] fxColor = dataParam.getColor();
                FullScreenFX fullScreenFX = null;
                JSONObject fullScreenFXArguments = null;

                if (dataParam.isModelExist()) {
                    // The entry holds an index into the EffectDetail's resources, and that index
                    // resolves to the actual model id.
                    int resourceID = dataParam.getModelId();
                    long modelID = effectDetail.getResource(resourceID);
                    // Full-screen models take the FullScreenFX path with their JSON arguments. Any
                    // other model needs a mesh, and if none loads, the whole entry, sound
                    // included, is skipped.
                    boolean isFullScreenFX = CodeMagician.get().getEffectType(modelID) == MagicEffectType.FULLSCREEN_MODEL;

                    if (isFullScreenFX) {
                        fullScreenFX = DLFullScreenFX.getFX(modelID);
                        fullScreenFXArguments = dataParam.getFullScreenSettings();
                    } else {
                        mesh = MeshFactory.get().createMultilayerMeshByGeneralModelId(modelID);
                        if (mesh == null) {
                            if (LogUtil.isEnable()) {
                                LogUtil.loge("EffectBuilder", "Cannot load model with id " + modelID);
                            }
                            continue;
                        }
                    }

                    // The MRF is looked up for the model id on both paths; a null result means
                    // render settings come from the MuM alone or stay null.
                    MrfResource mrf = MrfFactory.get().createMrfResource(modelID);

                    int mumResId = dataParam.getMumId();
                    // A MuM resource index of 0 means the entry has no MuM.
                    if (mumResId != 0) {
                        long mumId = effectDetail.getResource(mumResId);
                        BinaryNode parsedMum = MuMResourceManager.get().getMuM(mumId);

                        if (mrf != null) {
                            mrf.parseJSON();
                            // With an MRF, the settings combine the MRF, a runner for the entry's
                            // MuM and per-pass MuMs tinted with the entry color. The color array
                            // must hold four values (RGBA).
                            sharedSettings = new RenderSettings(mrf, new MuMRunner(parsedMum), generatePassMums(mrf, fxColor[0], fxColor[1], fxColor[2], fxColor[3]), mumId);
                        } else {
                            MuMRunner mummer = new MuMRunner(parsedMum);
                            // Without an MRF, the MuM runs on the plain shader.
                            sharedSettings = new RenderSettings(shaderName, mummer, mumId);
                        }
                    } else if (mrf != null) {
                        mrf.parseJSON();
                        // Full-screen FX get a null pass-MuM map, while meshes get per-pass MuMs
                        // tinted with the entry color.
                        Map map = !isFullScreenFX ? generatePassMums(mrf, fxColor[0], fxColor[1], fxColor[2], fxColor[3]) : null;
                        sharedSettings = new RenderSettings(mrf, map);
                    }
                }
                // A value of 0 means no sound for this effect.
                long SEresID = 0;
                if (dataParam.isSeExist()) {
                    SEresID = effectDetail.getResource(dataParam.getSeId());
                    // The resolved sound id may be swapped depending on isPlayer before it is
                    // stored in the effect.
                    SEresID = SoundUtil.checkAndConvertCharacterVoice(SEresID, isPlayer);

                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(EffectBuilder.class.getSimpleName(), "parseFromJSON/no se for effect/id=" + effectDetail.getId());
                    }
                }
                // A separate MRF entry replaces any render settings built above, using untinted
                // pass MuMs (1, 1, 1, 1). If its file is not available, the earlier settings are
                // kept.
                if (dataParam.isMrfExist()) {
                    FileResource fileMrf = DownloadManager.get().getFileResource(effectDetail.getResource(dataParam.getMrfId()), true);
                    if (fileMrf != null) {
                        MrfResource mrf = MrfFactory.get().createMrfResource(fileMrf.getLoader());
                        mrf.parseJSON();
                        Map<String, MuMRunnable> mums = generatePassMums(mrf, 1, 1, 1, 1);
                        sharedSettings = new RenderSettings(mrf, mums);
                    }
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(EffectBuilder.class.getSimpleName(), "parseFromJSON/no mrf for effect/id=" + effectDetail.getId());
                    }
                }

                // Position and scale are multiplied by displayScale while rotation is used as
                // read. For example, with a display scale of 2 on each axis, a position of (1, 0,
                // 3) becomes (2, 0, 6).
                BattleEffect battleEffect = new BattleEffect(mesh, sharedSettings,
                        dataParam.getFrame(),
                        dataParam.getLength(),
                        SEresID, dataParam.getPosition().multiply(displayScale),
                        dataParam.getRotation(),
                        dataParam.getScale().multiply(displayScale),
                        fullScreenFX,
                        fullScreenFXArguments,
                        dataParam.getGround(),
                        dataParam.getExtraId(),
                        dataParam.getCameraShake());
                addHere.addEffect(skillID, jType, battleEffect);
            }
        }
        return addHere;
    }

    /**
     * Builds a map from pass id to a runner for every MRF pass that names a MuM. Passes with a
     * null or empty name, the name "__no_mum", or a MuM that createMuM returns as null have no
     * entry in the map.
     */
    public Map<String, MuMRunnable> generatePassMums(MrfResource mrf, float colorR, float colorG, float colorB, float colorA) {

        HashMap<String, MuMRunnable> result = new HashMap<>();

        // パスごとにMuMを生成する
        int len = mrf.getPassesNum();
        for (int passNum = 0; passNum < len; passNum++) {
            String mumName = mrf.getMuM(passNum);
            if (mumName != null && !mumName.equals("") && !mumName.equals("__no_mum")) {
                BasicMuM bm = BasicMuM.parse(mumName);
                PMuM mum = bm.createMuM(mrf, passNum);
                if (mum != null) {
                    // The tint is applied before the runner wraps the MuM, so every runner in this
                    // map uses the given RGBA color.
                    mum.setColor(colorR, colorG, colorB, colorA);
                    // A RuntimeException while reading the pass id or building the runner is
                    // logged with the MRF key and rethrown, so the caller gets no partial map.
                    try {
                        String passId = mrf.getPassId(passNum);
                        result.put(passId, new PMuMRunner(mrf, passId, mum));
                    } catch (RuntimeException e) {
                        if (LogUtil.isEnable()) {
                            LogUtil.loge("EffectBuilder.generatePassMums", "error loading mrf: " + mrf.getMrfUniqueKey());
                        }
                        throw e;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null outside a combat map; otherwise all skills add into one shared EffectSet. The
     * settings list is read by the same index as skills, so it needs a value at every index of
     * skills. A setting of 0 or below falls back to the EffectDetail's file.
     */
    public EffectSet createEffectSetForSkills(boolean isCurrentAreaCombatMap, List<Skill> skills, List<Long> settings, Vector3F displayScale) {
        // Start time for the total build duration logged at the end.
        long tick = System.currentTimeMillis();
        if (!isCurrentAreaCombatMap) {
            return null;
        }
        EffectSet result = new EffectSet();
        int len = skills.size();
        for (int i = 0; i < len; i++) {
            Skill skill = skills.get(i);
            // A null skill, a missing EffectDetail or a failed setting file each skips only that
            // skill. The result can therefore be an empty EffectSet, but it is never null on a
            // combat map.
            if (skill != null) {
                long setting = settings.get(i);
                if (LogUtil.isEnable()) {
                    LogUtil.logi("EffectBuilder", "Creating effects for skill " + skill.getId());
                }
                EffectDetail skillMotion = EffectDetailFacade.get().findById(skill.getEfect_model_id());
                if (skillMotion == null) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw("EffectBuilder", "No effect set for skill: " + skill.getId());
                    }
                    continue;
                }
                if (setting <= 0) {
                    setting = skillMotion.getEffect_setting();
                }

                if (!createEffectSet(setting, result, skill.getId(), skillMotion, displayScale, false)) {
                    continue;
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("EffectBuilder", "[Error]EffectBuilder.createEffectSetForSkills() skill == null. i = " + i);
                }
            }
        }

        if (LogUtil.isEnable()) {
            LogUtil.logw("EffectBuilder", "Skills effects full time : " + (System.currentTimeMillis() - tick));
        }
        return result;
    }

    /**
     * A null passive skill becomes an empty list, which yields an empty EffectSet on a combat map
     * and null elsewhere.
     */
    public EffectSet createEffectSetForPassiveSkills(boolean isCurrentAreaCombatMap, PassiveSkill passiveSkill, Vector3F displayScale) {
        List<PassiveSkill> passiveSkills = new ArrayList<>();

        if (passiveSkill != null) {
            passiveSkills.add(passiveSkill);
        }
        return createEffectSetForPassiveSkills(isCurrentAreaCombatMap, passiveSkills, displayScale);
    }

    /**
     * Returns null outside a combat map. For each passive skill, it collects the effect ids of the
     * skill and of its additional infos, each under a derived key, and builds each one from its
     * EffectDetail's own setting file. Null skills and missing details are skipped.
     */
    public EffectSet createEffectSetForPassiveSkills(boolean isCurrentAreaCombatMap, List<PassiveSkill> passiveSkills, Vector3F displayScale) {
        long tick = System.currentTimeMillis();
        if (!isCurrentAreaCombatMap) {
            return null;
        }
        EffectSet result = new EffectSet();
        for (PassiveSkill passiveSkill : passiveSkills) {
            List<PassiveSkillAdditionalInfo> passiveSkillAdditionalInfos = null;
            List<Long> ids = new ArrayList<>();
            List<Long> effects = new ArrayList<>();
            if (passiveSkill != null) {
                if (passiveSkill.getPassive_skill_effect() != 0) {
                    // The base effect is keyed as the skill id times 100; for example, skill 42
                    // gives 4200.
                    ids.add(passiveSkill.getId() * 100L);
                    effects.add(passiveSkill.getPassive_skill_effect());
                }
                passiveSkillAdditionalInfos = PassiveSkillAdditionalInfoFacade.get().findByPassiveSkillId(passiveSkill.getId());
                if (null != passiveSkillAdditionalInfos && passiveSkillAdditionalInfos.size() > 0) {
                    // num counts additional infos from 1 and also advances past infos whose effect
                    // is 0, so a key always reflects the info's position. For skill 42 with infos
                    // whose effects are [0, 7], only key 4202 is added.
                    int num = 1;
                    for (PassiveSkillAdditionalInfo additionalInfo : passiveSkillAdditionalInfos) {
                        if (additionalInfo.getPassive_skill_effect() != 0) {
                            ids.add(passiveSkill.getId() * 100L + num);
                            effects.add(additionalInfo.getPassive_skill_effect());
                        }
                        num++;
                    }
                }
                // ids and effects are filled together, so index i pairs each key with its effect
                // id.
                int len = ids.size();
                for (int i = 0; i < len; i++) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logi("EffectBuilder", "Creating effects for passiveSkill " + ids.get(i));
                    }
                    EffectDetail skillMotion = EffectDetailFacade.get().findById(effects.get(i));
                    if (skillMotion == null) {
                        if (LogUtil.isEnable()) {
                            LogUtil.logw("EffectBuilder", "No effect set for skill: " + ids.get(i));
                        }
                        continue;
                    }

                    if (!createEffectSet(skillMotion.getEffect_setting(), result, ids.get(i), skillMotion, displayScale, false)) {
                        continue;
                    }
                }
            }

        }

        if (LogUtil.isEnable()) {
            LogUtil.logw("EffectBuilder", "PassiveSkill effects full time : " + (System.currentTimeMillis() - tick));
        }
        return result;
    }

    /**
     * Returns false when the setting file is missing, unreadable or not valid JSON, and true once
     * effects have been added. The sequences of a file are parsed once and kept by
     * EffectSequenceManager.
     */
    private boolean createEffectSet(long fileId, EffectSet effectSet, long skillId, EffectDetail effectDetail, Vector3F displayScale, boolean isPlayer) {
        List<EffectSequence> effectSequences = EffectSequenceManager.get().findByFileId(fileId);
        if (effectSequences == null) {
            // The second argument of getFileResource is true here, as in parseFromJSON's MRF
            // lookup.
            FileResource fileResource = DownloadManager.get().getFileResource(fileId, true);
            if (fileResource == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(EffectBuilder.class.getSimpleName(), "createEffectSet/effect settings file not found/id=" + fileId);
                }
                return false;
            }
            // A file that cannot be read counts as missing.
            String effectJson = fileResource.getLoader().getStringData();
            if (effectJson == null) {
                return false;
            }
            try {
                // The file must be a JSON object whose "EffectSequence" key holds an array;
                // anything else raises JSONException and returns false.
                JSONArray jEffectSequence = new JSONObject(effectJson).getJSONArray("EffectSequence");
                // The list returned by the cache is the one used, and later calls with the same
                // fileId take the else branch with no download or JSON parsing.
                effectSequences = EffectSequenceManager.get().set(fileId, jEffectSequence);
                parseFromJSON(effectSet, null, effectDetail, skillId, displayScale, effectSequences, isPlayer);
            } catch (JSONException e) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(EffectBuilder.class.getSimpleName(), "createEffectSet/fileId=" + fileId);
                }
                e.printStackTrace();
                return false;
            }
        } else {
            // Cached sequences are shared, but every call builds new BattleEffects for its own
            // EffectSet.
            parseFromJSON(effectSet, null, effectDetail, skillId, displayScale, effectSequences, isPlayer);
        }
        return true;
    }

    /**
     * Returns null when the EffectDetail is missing or the setting file fails. Only 0 selects the
     * EffectDetail's own setting file; any other settingFileID, including a negative one, is used
     * as given.
     */
    public EffectSet createEffectSetForSkill(boolean isCurrentAreaCombatMap, long effectID, long skillID, long settingFileID) {
        // The combat-map check applies only to positive skill ids that are not player
        // auto-attacks. Skill id -1, which the object and wall builders pass, and auto-attacks are
        // built on any map.
        if (skillID > 0 && !SkillUtil.isPlayerAutoAttack(skillID) && (!isCurrentAreaCombatMap)) {
            return null;
        }
        if (LogUtil.isEnable()) {
            LogUtil.logi("EffectBuilder", "Creating effects for id " + effectID);
        }
        EffectDetail skillMotion = EffectDetailFacade.get().findById(effectID);
        if (skillMotion == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("EffectBuilder", "No effect for id: " + effectID);
            }
            return null;
        }
        long settingId = settingFileID == 0 ? skillMotion.getEffect_setting() : settingFileID;

        EffectSet result = new EffectSet();

        if (!createEffectSet(settingId, result, skillID, skillMotion, null, false)) {
            return null;
        }
        return result;
    }

    /**
     * The effect master id comes from CodeMagician for the object and map. A missing EffectDetail
     * gives an empty EffectSet rather than null, but the delegated call can still return null if
     * the setting file fails.
     */
    public EffectSet createEffectSetForObject(boolean isCurrentAreaCombatMap, long id, long mapID) {
        long effectMasterID = CodeMagician.getModelEffectMaster(id, mapID);
        EffectDetail skillMotion = EffectDetailFacade.get().findById(effectMasterID);
        if (skillMotion == null) {
            return new EffectSet();
        }
        // With skill id -1, the combat-map check in createEffectSetForSkill never applies, and the
        // effects are stored under key -1.
        return createEffectSetForSkill(isCurrentAreaCombatMap, effectMasterID, -1, 0);
    }

    /**
     * Same flow as createEffectSetForObject, except that true is passed to getModelEffectMaster
     * when resolving the effect master id.
     */
    public EffectSet createEffectSetForGimmickWall(boolean isCurrentAreaCombatMap, long id, long mapID) {
        long effectMasterID = CodeMagician.getModelEffectMaster(id, mapID, true);
        EffectDetail skillMotion = EffectDetailFacade.get().findById(effectMasterID);
        if (skillMotion == null) {
            return new EffectSet();
        }
        return createEffectSetForSkill(isCurrentAreaCombatMap, effectMasterID, -1, 0);
    }

}
