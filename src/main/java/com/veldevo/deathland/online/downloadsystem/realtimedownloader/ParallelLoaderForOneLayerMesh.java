/*
 * Loads a character model off the update thread: it releases the view's current mesh, gathers the
 * resource ids of the standard animations and the equipped armor and body parts, downloads any
 * missing bundles, and builds a new mesh. Outside combat areas it also builds three prepared
 * battle slots. The results go to the update thread in a posted runnable, which attaches them to
 * the view, or releases them if the character has left the area, and marks the loader finished
 * either way.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.animation.AnimationResourceFetcher;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.CharacterBuilder;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;

/**
 * プレイヤー、NPCのモデル適用の為のクラス.<br>
 * Downloads the needed resources, builds the character mesh and battle slots,
 * and applies them to the view on the update thread.
 */
public class ParallelLoaderForOneLayerMesh extends ParallelLoader{
    private StandardCharacterView standardCharacterView;
    private String uniqueModelName;
    private long[] equipMstIds;
    private int face;
    private int skinColor;
    private int size;
    private int hairStyle;
    private int hairColor;
    private int sex;
    private long weaponId;
    private boolean isCurrentAreaCombatMap;
    private long characterId;
    private boolean myCharacter;
    /**
     * When true, the built mesh and slots are thrown away if the character is no longer found in
     * the current area.
     */
    private boolean checkAreaExist;
    /**
     * All three slot fields stay null when the area is a combat map.
     */
    private BattleSlot battleSlot;
    private BattleSlot defaultWeaponSlot;
    private BattleSlot weaponSlot;
    /**
     * Holds the view's old mesh first, then the newly built one that the update-thread runnable
     * either attaches or releases.
     */
    private OneLayerMesh oneLayerMesh;
    /**
     * Turns true only when the posted runnable starts, so it tells the download and build phase
     * apart from the apply phase.
     */
    private boolean isStartLoaded;

    /**
     * Only stores the arguments; sex is later used as an index into AnimationGroup.values(), so it
     * must be a valid ordinal.
     */
    public ParallelLoaderForOneLayerMesh(boolean isCurrentAreaCombatMap, StandardCharacterView standardCharacterView, long characterId,
                                         String uniqueModelName, long[] equipMstIds, long weaponId, int face, int skinColor, int size,
                                         int hairStyle, int hairColor, int sex, boolean myCharacter, Class<?> calledBy, boolean checkAreaExist) {
        super(calledBy,LoaderType.OneLayerMesh);
        this.isCurrentAreaCombatMap = isCurrentAreaCombatMap;
        this.standardCharacterView = standardCharacterView;
        this.characterId= characterId;
        this.uniqueModelName = uniqueModelName;
        this.equipMstIds = equipMstIds;
        this.weaponId = weaponId;
        this.face = face;
        this.skinColor = skinColor;
        this.size = size;
        this.hairStyle = hairStyle;
        this.hairColor = hairColor;
        this.sex = sex;
        this.myCharacter = myCharacter;
        this.checkAreaExist = checkAreaExist;
        this.isStartLoaded = false;
    }

    @Override
    public long getCharacterId() {
        return characterId;
    }

    /**
     * Does the downloading and building on the calling thread, then hands the attach step to the
     * update thread; setFinished() runs there, or directly here when the view is null.
     */
    @Override
    public void run() {

        if(LogUtil.isEnable())
            LogUtil.logi(ParallelLoaderForOneLayerMesh.class.getSimpleName(), "run/unique model name: "+uniqueModelName);

        if(standardCharacterView != null){
            // The old mesh is released here, but the view keeps pointing at it until
            // setCharacterMesh replaces it on the update thread.
            oneLayerMesh = standardCharacterView.getCharacterMesh();
            if(oneLayerMesh != null)
                oneLayerMesh.release();

            AnimationGroup animationGroup = AnimationGroup.values()[sex];

            // Both fetchers add to one set, so an id needed by both the animations and the parts
            // is only checked once.
            HashSet<Long> idSet = new HashSet<>();
            AnimationResourceFetcher.get().fetchStandardPlayerAnimations(animationGroup, idSet);
            CharacterResourceFecther.get().fetchArmorsAndParts(equipMstIds, face, skinColor, size, hairStyle, hairColor, sex, idSet);

            // 必要なリソースを確認し、無ければダウンロードする
            DownloadManager.get().checkOrDownloadBundle(idSet, false);

            // The mesh is built only after the download check on the collected ids.
            oneLayerMesh = CharacterBuilder.get().createCharacter(uniqueModelName, equipMstIds, face, skinColor, size, hairStyle, hairColor, sex, myCharacter, true);
            if(BuildManager.get().isIos())
            // iOSのみモデル読み込みを遅延させる.
            // Delay model constructor only iOS device.
                oneLayerMesh.setLoadSlowly(true);
            // The matching release() calls are in the discard and error paths of the posted
            // runnable.
            oneLayerMesh.use();

            if(!isCurrentAreaCombatMap) {
                // 戦闘エリアで無ければ、武器スロットも用意する
                battleSlot = BattleSlotBuilder.get().createBattleSlotUnarmed(animationGroup);
                battleSlot.prepare();

                // Both belt items are 0 for every slot built here.
                long[] beltItems = {0,0};
                AnimationGroup group = AnimationGroup.values()[sex];

                // Default weapon id.
                long defaultWeaponId = 101322101001l;
                defaultWeaponSlot = BattleSlotBuilder.get().createBattleSlot(defaultWeaponId ,group, beltItems , myCharacter, equipMstIds);
                defaultWeaponSlot.prepare();

                // A weaponId of 0 or below falls back to the default id; a positive id uses the
                // overload that also takes characterId.
                if(weaponId > 0L){
                    weaponSlot = BattleSlotBuilder.get().createBattleSlot(characterId, weaponId, group, beltItems, myCharacter , equipMstIds);
                }else{
                    // no weapon
                    weaponSlot = BattleSlotBuilder.get().createBattleSlot(defaultWeaponId, group, beltItems, myCharacter , equipMstIds);
                }
                weaponSlot.prepare();
            }

            OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Set before the try, so it reads true even if applying the results throws.
                    isStartLoaded = true;

                    // ロードに時間かけているので、すでに退出しているかチェック
                    boolean applied = false;
                    try {
                        // If the current world or area is null, this throws and lands in the catch
                        // block.
                        if ((WorldManager.get().getCurrentWorld().getCurrentArea().searchUser(characterId) == null) && checkAreaExist) {
                            // ないので処理なし
                            if (LogUtil.isEnable())
                                LogUtil.loge(ParallelLoaderForOneLayerMesh.class.getSimpleName(), "run/not found user " + characterId + " in area");

                            oneLayerMesh.release();
                            applied = true;
                            battleSlot.disprepare();
                            defaultWeaponSlot.disprepare();
                            weaponSlot.disprepare();
                        } else {
                            // あるので処理続ける
                            standardCharacterView.setCharacterMesh(oneLayerMesh);
                            applied = true;
                            BattleSlots battleSlots = standardCharacterView.getBattleSlots();

                            if (battleSlots != null) {
                                if (battleSlot != null) {
                                    // Slot 0 holds the unarmed slot.
                                    battleSlots.setSlot(0, battleSlot);
                                }

                                if (weaponSlot != null) {
                                    // Weapon slot B holds the character's weapon, or the default
                                    // if it has none, and is made the current slot.
                                    battleSlots.setSlot(EquipSlot.WEAPON_B.toWeaponSlot(), weaponSlot);
                                    battleSlots.setCurrentSlot(EquipSlot.WEAPON_B.toWeaponSlot());
                                }

                                if (defaultWeaponSlot != null) {
                                    // Weapon slot A always gets the default weapon.
                                    battleSlots.setSlot(EquipSlot.WEAPON_A.toWeaponSlot(), defaultWeaponSlot);
                                }
                            }

                            standardCharacterView.setDrawBowHuman(false);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        // Frees the resources only if nothing was handed over yet, so they are
                        // never released twice.
                        if (!applied) {
                            oneLayerMesh.release();
                            if (battleSlot != null) battleSlot.disprepare();
                            if (defaultWeaponSlot != null) defaultWeaponSlot.disprepare();
                            if (weaponSlot != null) weaponSlot.disprepare();
                        }
                    }

                    // ローダー終了のマークをつける.
                    setFinished();
                }
            });

        }else {
            // もしもない時
            if (LogUtil.isEnable())
                LogUtil.loge(ParallelLoaderForOneLayerMesh.class.getSimpleName(), "run/standardCharacterView is null unique model name: " + uniqueModelName);

            // There is no view to apply to, so the loader ends without downloading anything.
            setFinished();

        }
    }

    /**
     * Same result as isFinished().
     */
    public boolean isFinish(){ return isFinished();}

    public boolean isStartLoaded(){
        return isStartLoaded;
    }

}
