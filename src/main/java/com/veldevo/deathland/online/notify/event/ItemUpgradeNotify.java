/*
 * Applies the result of an item upgrade to local state. It sets the new strength value on the
 * upgraded bag item, replaces the player's money with the amount reported, and removes the
 * consumed material items from the bag. Two constructors fill two separate sets of material
 * fields, either one material or parallel lists of several. SystemProperties.getForgeWeaponV141()
 * decides at notify time which set is read. When standard logging is on, the fields are logged
 * first. Only notify(World) acts.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemUpgradeNotify implements NotifyEvent {

    // アップグレードしたアイテムグループ
    private int   itemGroup      = 0;

    /**
     * Inventory id of the upgraded item, matched within the bag list for itemGroup.
     */
    private long  inventoryId    = 0;

    // 強化後の強化値
    private long  strengthValue  = 0L;

    // 使用金額
    private int   useMoney       = 0;

    // 所持金
    private long  currentMoney   = 0;

    /**
     * Material used in the single-material path; a delInventoryId of 0 means no material is
     * removed.
     */
    private int   delItemGroup   = 0;

    private long  delInventoryId = 0;

    /**
     * The three lists are parallel and used only by the multi-material path. Index i gives the
     * group, inventory id and count of one consumed material, so delInventoryIds and
     * useItemNumbers need at least as many entries as delItemGroups.
     */
    private ArrayList<Integer> delItemGroups;

    private ArrayList<Long>    delInventoryIds;

    /**
     * Count passed to deleteManual for each material in the multi-material path.
     */
    private ArrayList<Integer> useItemNumbers;

    /**
     * アイテム1種類を使っているバージョン
     */
    public ItemUpgradeNotify(int aItemGroup, long aInventoryId, long aPower, int aUseMoney, long aCurrentMoney, int aDelItemGroup, long aDelInventoryId) {

        // This constructor leaves the three lists null, so if the multi-material path is chosen at
        // notify time, no material is removed.
        itemGroup = aItemGroup;

        inventoryId = aInventoryId;

        strengthValue = aPower;

        useMoney = aUseMoney;

        currentMoney = aCurrentMoney;

        delItemGroup = aDelItemGroup;

        delInventoryId = aDelInventoryId;
    }

    public ItemUpgradeNotify(int aItemGroup, long aInventoryId, long aPower, int aUseMoney, long aCurrentMoney, ArrayList<Integer> aDelItemGroups, ArrayList<Long> aDelInventoryIds, ArrayList<Integer> aUseItemNumbers) {

        // This constructor leaves delItemGroup and delInventoryId at 0, so if the single-material
        // path is chosen at notify time, nothing is deleted.
        itemGroup = aItemGroup;

        inventoryId = aInventoryId;

        strengthValue = aPower;

        useMoney = aUseMoney;

        currentMoney = aCurrentMoney;

        delItemGroups = aDelItemGroups;

        delInventoryIds = aDelInventoryIds;

        useItemNumbers = aUseItemNumbers;
    }

    @Override
    public void notify(Area notifiable) {

    }

    @Override
    public void notify(User notifiable) {

    }

    @Override
    public void notify(PlayerCharacter player) {

    }

    @Override
    public void notify(EnemyCharacter enemy) {

    }

    @Override
    public void notify(CharacterView view) {

    }

    @Override
    public void notify(World world) {

        // The check here mirrors the later one, so the logged fields are the material fields that
        // path will read.
        if (BuildManager.get().isStandard_log()) {

            if (SystemProperties.get().getForgeWeaponV141() == 1) {

                // 複数素材合成版
                if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "ItemUpgradeNotify " + " temGroup=" + itemGroup + ", inventoryId=" + inventoryId + ", strengthValue=" + strengthValue + ", useMoney=" + useMoney + ", currentMoney=" + currentMoney + ", delItemGroups=" + delItemGroups + ", delInventoryIds=" + delInventoryIds + ", useItemNumbers=" + useItemNumbers);

            }
            else {

                // 単一素材版
                if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "ItemUpgradeNotify " + " temGroup=" + itemGroup + ", inventoryId=" + inventoryId + ", strengthValue=" + strengthValue + ", useMoney=" + useMoney + ", currentMoney=" + currentMoney + ", delItemGroup=" + delItemGroup + ", delInventoryId=" + delInventoryId);

            }
        }

        // まず、所持しているか調べます
        List<BagItem> list = ItemBag.get().getItemListByGroup(ItemGroup.values()[itemGroup]);

        // 所持しているはずです
        if (list != null && list.size() > 0) {

            // 対象アイテムを探します
            for (BagItem bagItem : list) {

                // Only the first matching entry is updated. If none matches, no strength value
                // changes, but money and materials are still processed below.
                if (bagItem.getUserItem().getInventory_id() == inventoryId) {
                    // 対象アイテムを見つけました

                    // アイテムの強化値を更新します
                    bagItem.getUserItem().setStrengthValue(strengthValue);

                    break;
                }
            }

            // 所持金も更新します
            UserMoneyManager.get().setMoney(currentMoney);

            // Money has just been replaced with currentMoney, not reduced by useMoney. Both that
            // and the material removal happen only when the upgraded item's group list was
            // non-empty; otherwise the else branch only logs.
            if (SystemProperties.get().getForgeWeaponV141() == 1) {

                // 削除アイテムを削除します
                if (delItemGroups != null) {

                    // The loop bound comes from delItemGroups alone. For example, with groups [2,
                    // 2] and numbers [1, 3], two deleteManual calls remove one unit and three
                    // units of the entries with the matching inventory ids.
                    int len = delItemGroups.size();

                    for (int i = 0; i < len; i++) {

                        List<BagItem> delList = ItemBag.get().getItemListByGroup(ItemGroup.values()[delItemGroups.get(i)]);

                        BagItem finditem = null;

                        for (BagItem bagItem : delList) {

                            if (bagItem.getUserItem().getInventory_id() == delInventoryIds.get(i)) {

                                finditem = bagItem;
                                break;
                            }
                        }

                        // The result is compared with SUCCESS but no branch acts on it, so the
                        // outcome for one material does not stop the next.
                        ItemBag.ItemMoveResult moveResult = ItemBag.get().deleteManual(finditem, useItemNumbers.get(i));

                        if (moveResult == ItemBag.ItemMoveResult.SUCCESS) {

                            // 削除アイテムを削除しました

                        }
                    }
                }
            }
            else {

                // 削除アイテムを削除します
                if (delInventoryId != 0) {

                    List<BagItem> delList = ItemBag.get().getItemListByGroup(ItemGroup.values()[delItemGroup]);

                    BagItem finditem = null;

                    for (BagItem bagItem : delList) {

                        if (bagItem.getUserItem().getInventory_id() == delInventoryId) {

                            finditem = bagItem;
                            break;
                        }
                    }

                    // The single-material path always asks deleteManual to remove a count of 1.
                    ItemBag.ItemMoveResult moveResult = ItemBag.get().deleteManual(finditem, 1);

                    if (moveResult == ItemBag.ItemMoveResult.SUCCESS) {

                        // 削除アイテムを削除しました

                    }
                }
            }
        }
        else {

            // あり得ない状況です
            if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "error: couldn't find item group is " + ItemGroup.values()[itemGroup]);
        }
    }
}
