/*
 * Puts a weapon into one battle slot of the playing character and makes that slot current. run
 * reads the character's sex from its view and checks whether the character is the local user's. It
 * collects the weapon's resource ids and blocks until they are downloaded. Then it posts work to
 * the update task's handler. That work keeps the belt items of the slot being replaced and builds
 * a new slot from the weapon id, sex, belt items, player flag and the character's armor ids. It
 * swaps the slot in and selects it, refreshes weapon passive skills when the system property
 * enables them, records the weapon id and calls setFinished.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;

public class CharacterParallelWeaponChanger extends ParallelLoader {

    User user;
    long weaponItemMasterId;
    int battleSlotIndex;
    boolean isCurrentAreaCombatMap;
    private long characterId;
    public CharacterParallelWeaponChanger(boolean isCurrentAreaCombatMap, long characterId, User user, long weaponItemMasterId,
            int battleSlotIndex, Class<?> calledBy) {
        super(calledBy, LoaderType.Weapon);
        this.user = user;
        this.weaponItemMasterId = weaponItemMasterId;
        this.battleSlotIndex = battleSlotIndex;
        this.characterId = characterId;
        this.isCurrentAreaCombatMap = isCurrentAreaCombatMap;
    }


    @Override
    public void run() {

        if(LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "run() characterId:" + characterId + " battleSlotIndex:" + battleSlotIndex);


        // Both casts assume the playing character is a DLStandardCharacter whose view is a
        // DLCharacterView that is also a StandardCharacterView.
        final DLCharacterView view = (DLCharacterView) user.getPlayingCharacter().getContentView();
        final DLStandardCharacter chara = (DLStandardCharacter) user.getPlayingCharacter();
        final AnimationGroup sex = ((StandardCharacterView) view).getSex();

        //プレイヤー情報を渡す
        final boolean isPlayer = chara.getCharacterId() == User.getLocalUser().getPlayingCharacter().getCharacterId();
        //武器のリソースを取得する
        HashSet<Long> resourceIds = new HashSet<Long>();

    	CharacterResourceFecther.get().fetchWeapon(weaponItemMasterId, resourceIds, sex, isPlayer);

        // Blocks the calling thread until the weapon resources are present, before any slot work
        // is posted.
        DownloadManager.get().checkOrDownloadBundle(resourceIds, false);

                OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                    public void run() {
                        DLCharacterView view = chara.getContentView();
                        final BattleSlots battleSlots = view.getBattleSlots();
                        // Read inside the runnable, so the slot in place when it executes is the
                        // one that is replaced.
                        final BattleSlot currentBattleSlot = battleSlots.getSlot(battleSlotIndex);
                        final AnimationGroup sex = ((StandardCharacterView) view).getSex();

                        // Default of two zero ids when the slot index holds no slot, so the
                        // builder always receives a belt array.
                        long[] beltItems = new long[] { 0L, 0L };
                        if (currentBattleSlot != null) {
                            beltItems = currentBattleSlot.getItems();
                        }

                        BattleSlot newBattleSlot = BattleSlotBuilder.get().createBattleSlot(
                                weaponItemMasterId, sex, beltItems,
                                isPlayer, chara.getArmorIds());
                        battleSlots.changeSlot(battleSlotIndex, newBattleSlot);
                        // The slot is selected after the swap, so the current slot is always the
                        // new one.
                        battleSlots.setCurrentSlot(battleSlotIndex);
                        //武器の変更とともに武器パッシブも更新
                        if(SystemProperties.get().getEnablePassiveSkill() == 1){
                            // The passive update goes to the character user is playing when the
                            // runnable executes, not to chara captured in run.
                            final DLStandardCharacter character = (DLStandardCharacter)user.getPlayingCharacter();
                            character.updateWeaponPassiveSkill();
                        }
                        chara.updateWeaponId(weaponItemMasterId);
                        // Called only after the slot, passives and weapon id are updated.
                        setFinished();
                    }
                });

    }



    /**
     * Returns the id given to the constructor, which can differ from chara's id.
     */
    @Override
    public long getCharacterId() {
        return this.characterId;
    }

}
