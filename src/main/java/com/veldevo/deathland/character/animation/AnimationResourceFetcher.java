package com.veldevo.deathland.character.animation;

import com.veldevo.deathland.code.MagicMotionPLType;
import com.veldevo.deathland.entity.entity.motion.MotionDetail;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.motion.MotionDetailFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Used to fetch the resources first, and load later to make the memory more
 * organized. This must be done on the background thread.
 *
 */
public class AnimationResourceFetcher {

    /**
     * One shared instance; the synchronized methods lock on it.
     */
    private static AnimationResourceFetcher self = new AnimationResourceFetcher();

    public static AnimationResourceFetcher get() {
        return self;
    }

    /**
     * Retrieves the resource ids for standard motions (weapon id 9999) of
     * player
     *
     * @param sex         the sex of the motions to retrieve
     * @param resourceIds the set to store the resource ids to
     */
    public void fetchStandardPlayerAnimations(AnimationGroup sex, Set<Long> resourceIds) {
        // Collects both player and weapon motions for id 9999, the same id
        // createStandardPlayerAnimation uses for player motions.
        List<MotionDetail> allMotions = new ArrayList<MotionDetail>();
        List<MotionDetail> slotMotions = MotionDetailFacade.get().
                findPlayerMotion(sex, MagicMotionPLType.PLAYER, 9999);
        List<MotionDetail> slotMotionsWpn = MotionDetailFacade.get().
                findPlayerMotion(sex, MagicMotionPLType.WEAPON, 9999);
        allMotions.addAll(slotMotions);
        allMotions.addAll(slotMotionsWpn);
        if (LogUtil.isEnable())
            LogUtil.logv("CharacterResourceFetcher",
                    "Fetching standard player animations..");
        for (MotionDetail motion: allMotions) {
            long bbmResID = motion.getFile_motion_bbm_id();
            if (DownloadManager.get().isInServerList(bbmResID)) {
                // Adds to the caller's set, so an id shared by several motions is stored once. Ids
                // missing from the server list are only logged, never added.
                resourceIds.add(bbmResID);
            } else {
                if (LogUtil.isEnable())
                    LogUtil.loge(getClass().getSimpleName(),
                            "bbm not found (bbm: " + motion.getFile_motion_bbm_id() + ")");
            }
        }
    }

    /**
     * Retrieves the resource ids for custom motions of a player given his/her
     * sex and the weapon motion id
     *
     * @param sex              player's sex
     * @param weaponMoyionType the custom weapon motion type
     * @param resourceIds      the set to store the resource ids to
     */
    public synchronized void fetchPlayerAnimationsForWeapon(AnimationGroup sex,
                                                            int weaponMoyionType,
                                                            Set<Long> resourceIds) {

        // Same as fetchStandardPlayerAnimations, but for the given weaponMoyionType.
        List<MotionDetail> allMotions = new ArrayList<MotionDetail>();
        List<MotionDetail> slotMotions = MotionDetailFacade.get().
                findPlayerMotion(sex, MagicMotionPLType.PLAYER, weaponMoyionType);
        List<MotionDetail> slotMotionsWpn = MotionDetailFacade.get().
                findPlayerMotion(sex, MagicMotionPLType.WEAPON, weaponMoyionType);
        allMotions.addAll(slotMotions);
        allMotions.addAll(slotMotionsWpn);
        if (LogUtil.isEnable())
            LogUtil.logv("CharacterResourceFetcher",
                    "Fetching custom animations..");
        for (MotionDetail motion: allMotions) {
            long bbmResID = motion.getFile_motion_bbm_id();
            if (DownloadManager.get().isInServerList(bbmResID)) {
                resourceIds.add(bbmResID);
            } else {
                if (LogUtil.isEnable())
                    LogUtil.loge(getClass().getSimpleName(),
                            "bbm not found (bbm: " + motion.getFile_motion_bbm_id() + ")");
            }
        }
    }

    /**
     * Same result as fetchAllObjectResources: every motion of the model, with nothing filtered.
     */
    public synchronized void fetchAllResources(long generalModelMasterId, Set<Long> resourceIds) {
        List<MotionDetail> allMotions = new ArrayList<MotionDetail>();
        List<MotionDetail> motions = MotionDetailFacade.get().findModelMotion(generalModelMasterId);
        allMotions.addAll(motions);
        for (MotionDetail motion: allMotions) {
            long bbmResID = motion.getFile_motion_bbm_id();
            if (DownloadManager.get().isInServerList(bbmResID)) {
                resourceIds.add(bbmResID);
            } else {
                if (LogUtil.isEnable())
                    LogUtil.loge(getClass().getSimpleName(),
                            "bbm not found (bbm: " + motion.getFile_motion_bbm_id() + ")");
            }
        }
    }

    /**
     * Fetches all the resources associated with the object. This should be
     * retrieving the standard animation file resources (idle, attack, etc and
     * the combat save as well)
     *
     * @param generalModelMasterId the object's id
     * @param resourceIds          the set to store all the resouces in
     */
    public synchronized void fetchAllObjectResources(long generalModelMasterId, Set<Long> resourceIds) {
        List<MotionDetail> motions = MotionDetailFacade.get().findModelMotion(generalModelMasterId);
        for (MotionDetail motion: motions) {
            long bbmResID = motion.getFile_motion_bbm_id();
            if (DownloadManager.get().isInServerList(bbmResID)) {
                resourceIds.add(bbmResID);
            } else {
                if (LogUtil.isEnable())
                    LogUtil.loge(getClass().getSimpleName(),
                            "bbm not found (bbm: " + motion.getFile_motion_bbm_id() + ")");
            }
        }
    }
}
