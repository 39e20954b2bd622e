package com.veldevo.deathland.character.animation;

import android.util.SparseArray;

import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.code.MagicMotionPLType;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.motion.MotionDetail;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.motion.MotionDetailFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationResource;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.character.animation.AnimationWithParent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.LruCacheMap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * When we retrieve the animation within a particular character, we should be
 * able to have an access to the databases of the motion details and how to
 * store them in a more cohesive manner. This is the class for the animation
 * builder of all playable characters, enemy characters and collection of mostly
 * character-based entities.
 *
 */
public class AnimationBuilder {

    /**
     * Created eagerly. The constructor is still public, and each extra instance gets its own
     * separate cache.
     */
    private static AnimationBuilder self = new AnimationBuilder();

    public static AnimationBuilder get() {
        return self;
    }

    // default player
    private final LruCacheMap<String, Pair<AnimationSet, AnimationSet>> cacheMapPlayerAnimationSetForWeapon;

    public AnimationBuilder() {
        // Keyed by weapon master id and sex; the capacity argument is 2.
        cacheMapPlayerAnimationSetForWeapon = new LruCacheMap<String, Pair<AnimationSet, AnimationSet>>(2);
    }

    /**
     * Returns the default animation of a player
     *
     * @param sex the sex of the character to retrieve
     * @return process status
     */
    public AnimationSet createStandardPlayerAnimation(AnimationGroup sex) {
        AnimationSet result = new AnimationSet();

        if (LogUtil.isEnable())
            LogUtil.logv("Animation Builder", "Creating default player animation for : sex=" + sex);

        // get default idle motions
        final List<MotionDetail> defaultMotions = MotionDetailFacade.get()
                .findPlayerMotion(sex, MagicMotionPLType.PLAYER, 9999);

        if (LogUtil.isEnable())
            LogUtil.logv("Animation Builder", "..found " + defaultMotions.size() + " animations!");

        // invoke load and push the animations
        for (MotionDetail motionDetail : defaultMotions) {
            final Animation animation = createAnimationFromDetail(motionDetail);
            if (animation != null) { // some animations might fail to load here:
                // motion timing incomplete, etc...
                result.addAnimation(
                        CodeMagician.get().getMotionActionType(motionDetail.getId()), animation);
            }

        }
        // The set may be empty when no motion loads, but it is never null.
        return result;
    }

    /**
     * Creates an animation set for non-player objects with animations
     *
     * @param modelMasterId the model_master id to init the models
     * @return {@link AnimationSet}
     */
    public AnimationSet createObjectAnimation(long modelMasterId) {
        // All motions of the model are kept here, with no action type filter.
        final AnimationSet result = new AnimationSet();

        if (LogUtil.isEnable())
            LogUtil.logv("Animation Builder", "Creating object animation for model: "
                    + modelMasterId);

        // get default idle motions
        final List<MotionDetail> motions = MotionDetailFacade.get().findModelMotion(modelMasterId);

        if (LogUtil.isEnable())
            LogUtil.logv("Animation Builder", "..found " + motions.size() + " animations!");

        // invoke push the animations (not loading!)
        for (MotionDetail motionDetail : motions) {
            final Animation animation = createAnimationFromDetail(motionDetail);
            if (animation != null) {
                result.addAnimation(
                        CodeMagician.get().getMotionActionType(motionDetail.getId()), animation);
            }

        }
        // The set may be empty when no motion loads, but it is never null.
        return result;
    }

    /**
     * Retrieves all the standard idle, move, skill, and death animations of
     * non-player characters and objects with standard slot_id
     *
     * @param isCurrentAreaCombatMap is the current area combat map?
     * @param modelMasterId          the model_master_id of the animation to retrieve
     * @return {@link AnimationSet}
     */
    public AnimationSet createStandardNonPlayerAndObjectAnimation(boolean isCurrentAreaCombatMap,
                                                                  long modelMasterId) {
        final AnimationSet result = new AnimationSet();

        if (LogUtil.isEnable())
            LogUtil.logv("Animation Builder", "Creating default animation for model: "
                    + modelMasterId);

        // get default idle motions
        final List<MotionDetail> motions = MotionDetailFacade.get().findModelMotion(modelMasterId);
        final List<MotionDetail> allMotions = new ArrayList<>();

        // if combat map, use the normal set directly, otherwise only get the
        // idle and attack animations
        if (isCurrentAreaCombatMap) {
            allMotions.addAll(motions);

        } else {
            for (final MotionDetail detail : motions) {
                if (CodeMagician.get().matchesActionType(detail, MagicActionType.IDLE)
                        || CodeMagician.get().matchesActionType(detail, MagicActionType.ATTACK)) {
                    allMotions.add(detail);
                }
            }
        }

        if (LogUtil.isEnable())
            LogUtil.logv("Animation Builder", "..found " + allMotions.size() + " animations!");

        // invoke load and push the animations
        for (MotionDetail motionDetail : allMotions) {
            final Animation animation = createAnimationFromDetail(motionDetail);
            if (animation != null) { // some animations might fail to load here:
                // motion timing incomplete, etc...
                result.addAnimation(
                        CodeMagician.get().getMotionActionType(motionDetail.getId()), animation);
            }
        }
        return result;
    }

    /**
     * Returns a particular animation of a character using a weapon. When the
     * player is using weapon, the animations are drawn in two parts: player and
     * weapon.
     *
     * @param weaponItemMasterId the item master id to use
     * @param sex                the sex of the character to use
     * @return {@link Pair<AnimationSet, AnimationSet>}
     */
    public Pair<AnimationSet, AnimationSet> createPlayerAnimationSetForWeapon(
            long weaponItemMasterId, AnimationGroup sex) {

        if (weaponItemMasterId == 0L) {
            // if we pass 0, it means that the character does not have any
            // weapon equipped. pass null for the method to look more robust
            return null;

        } else {

            // The key joins weapon id and sex value, e.g. weapon 1001 with sex value 2 gives
            // "1001_2". sex must not be null.
            final String cacheKey = weaponItemMasterId + "_" + sex.getSexValue();
            // A hit returns the cached pair without querying motions or downloads.
            Pair<AnimationSet, AnimationSet> pair = cacheMapPlayerAnimationSetForWeapon.get(cacheKey);

            if (pair != null) {
                if (LogUtil.isEnable())
                    LogUtil.logd("AnimationBuilder", "createPlayerAnimationSetForWeapon: return cache:"
                            + weaponItemMasterId + "_" + sex.getSexValue());

            } else {

                final AnimationSet playerSet = new AnimationSet();
                final AnimationSet weaponSet = new AnimationSet();

                final ItemWeapon wpMaster = ItemWeaponFacade.get().findByItemMaster(weaponItemMasterId);

                // A zero weapon motion id leaves pair null and caches nothing, so every call for
                // this weapon returns null and logs again.
                if (wpMaster.getCode_motion_weapon_id() != 0) {

                    final List<MotionDetail> playerMotions = MotionDetailFacade.get()
                            .findPlayerMotion(sex, MagicMotionPLType.PLAYER, wpMaster.getCode_motion_weapon_id());
                    final List<MotionDetail> weaponMotions = MotionDetailFacade.get()
                            .findPlayerMotion(sex, MagicMotionPLType.WEAPON, wpMaster.getCode_motion_weapon_id());

                    List<MotionDetail> allPlayerMotions = new ArrayList<>();
                    List<MotionDetail> allWeaponMotions = new ArrayList<>();

                    allPlayerMotions.addAll(playerMotions);
                    allWeaponMotions.addAll(weaponMotions);

                    if (LogUtil.isEnable())
                        LogUtil.logv("Animation Builder", "..found " + allPlayerMotions.size()
                                + " player animations!");
                    if (LogUtil.isEnable())
                        LogUtil.logv("Animation Builder", "..found " + allWeaponMotions.size()
                                + " weapon animations!");

                    // store all of the player animations first and temp store weapons
                    // after the storing of player part is finished, we store all the weapons
                    // while finding the parent of an animation by coorelating the result of
                    // above storage

                    final List<Integer> addedKeys = new ArrayList<>();

                    for (MotionDetail motionDetail : allPlayerMotions) {
                        final Animation animation = createAnimationFromDetail(motionDetail);
                        if (animation != null) { // some animations might fail to load
                            // here: motion timing incomplete, etc...
                            int key = CodeMagician.get().getMotionActionType(motionDetail.getId());
                            playerSet.addAnimation(key, animation);
                            // Only keys whose player animation loaded are recorded. Weapon
                            // animations are built only for these keys, so each one has a parent.
                            addedKeys.add(key);
                        }
                    }

                    // temporarily store weapon sets
                    SparseArray<MotionDetail> tmpWeaponSet = new SparseArray<MotionDetail>();
                    for (MotionDetail motionDetail : allWeaponMotions) {
                        int key = CodeMagician.get().getMotionActionType(motionDetail.getId());
                        // A later weapon motion with the same action key replaces the earlier one.
                        tmpWeaponSet.put(key, motionDetail);
                    }

                    // store all of the weapons!
                    for (Integer integer : addedKeys) {
                        int key = integer;
                        // Never null, because this key was added to playerSet above.
                        final AnimationResource parent = playerSet.getAnimation(key).getAnimResource();
                        MotionDetail motionDetail = tmpWeaponSet.get(key);

                        if (motionDetail == null) {
                            // Falls back to the weapon motion of the DEFAULT action. With neither
                            // motion present, this key gets no weapon animation.
                            motionDetail = tmpWeaponSet.get(MagicActionType.DEFAULT.getAnimKey(1));
                            if (motionDetail == null) {
                                continue;
                            }
                        }

                        final Animation animation = createAnimationFromDetail(motionDetail, parent);
                        if (animation != null) { // some animations might fail to
                            // load here: motion timing incomplete,
                            // etc...
                            weaponSet.addAnimation(key, animation);
                        }
                    }

                    // The cached pair and the returned pair hold the same two sets, so changes to
                    // either set also show through the cache.
                    Pair<AnimationSet, AnimationSet> ret = new Pair<>(playerSet, weaponSet);
                    cacheMapPlayerAnimationSetForWeapon.put(cacheKey, ret);

                    if (LogUtil.isEnable()) {
                        // retrieve all keys that currently exist in the cache
                        for (String key : cacheMapPlayerAnimationSetForWeapon.keySet()) {
                            // get current entry of the key
                            if (LogUtil.isEnable()) {
                                LogUtil.logd("AnimationBuilder", "createPlayerAnimationSetForWeapon: current cache entry:" + key);
                            }
                        }
                    }

                    // store the animations inside our new pair
                    pair = new Pair<>(playerSet, weaponSet);

                } else {
                    if (LogUtil.isEnable())
                        LogUtil.loge("AnimationBuilder", "Bad data: motion_weapon_id of weapon mstId="
                                + weaponItemMasterId + " is set to DEFAULT!");
                }

            }

            return pair;
        }
    }

    /**
     * Creates an animation from the motion detail. Returns null if for some
     * reason, it is unable to create the animation
     *
     * @param motionDetail the motion detail to create from
     * @return {@link Animation}
     */
    public Animation createAnimationFromDetail(MotionDetail motionDetail) {

        Animation animation = null;
        // Returns null when the bbm id is not in the server list or no file resource comes back.
        long bbmResID = motionDetail.getFile_motion_bbm_id();
        if (DownloadManager.get().isInServerList(bbmResID)) {
            FileResource bbmFile = DownloadManager.get().getFileResource(bbmResID, true);
            if (bbmFile != null) {
                // The animation is named with the motion detail id as text.
                animation = new Animation("" + motionDetail.getId(), bbmFile.getLoader());
            }
        } else {
            if (LogUtil.isEnable())
                LogUtil.loge(getClass().getSimpleName(), "bbm not found (bbm: " + motionDetail.getFile_motion_bbm_id() + ")");
        }


        return animation;
    }

    /**
     * Creates an animation from the motion detail and a resource parent. Returns
     * null if for some. reason, it is unable to create the animation..you know.
     *
     * @param motionDetail the motion detail to create from
     * @param parent       the parent {@link AnimationResource} of the animation to
     *                     create
     * @return {@link Animation}
     */
    private Animation createAnimationFromDetail(MotionDetail motionDetail,
                                                AnimationResource parent) {

        AnimationWithParent animationWithParent = null;
        long bbmResID = motionDetail.getFile_motion_bbm_id();
        if (DownloadManager.get().isInServerList(bbmResID)) {
            FileResource bbmFile = DownloadManager.get().getFileResource(bbmResID, true);
            if (bbmFile != null) {
                // Same as the one-argument version, but the animation is tied to the given parent
                // resource.
                animationWithParent = new AnimationWithParent("" + motionDetail.getId(), bbmFile.getLoader(), parent);
            }

        } else {
            if (LogUtil.isEnable())
                LogUtil.loge(getClass().getSimpleName(),
                        "bbm not found (bbm: " + motionDetail.getFile_motion_bbm_id() + ")");
        }
        return animationWithParent;
    }
}
