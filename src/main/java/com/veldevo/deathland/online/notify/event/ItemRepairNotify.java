/*
 * Applies repaired items reported back to the client. For each UserItem it finds the bag entry
 * with the same group and inventory id, copies the new durability onto it and removes the matching
 * record from DestroyItemManager. The ids of the items actually found are then sent in one
 * ItemRecoverAPCommand. After that, the destroyed-item list UI is refreshed if it has come in, and
 * the destroy list is dumped when standard logging is on. Only notify(World) acts.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.online.apcommands.item.ItemRecoverAPCommand;
import com.veldevo.deathland.ui.goldtree.top.DestroyedItemListUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.DestroyItemManager;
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

public class ItemRepairNotify implements NotifyEvent {

    /**
     * Holds the caller's list reference as passed, so later changes to that list are seen here.
     */
    List<UserItem> repairItems;

    public ItemRepairNotify(List<UserItem> repairItemList) {

        this.repairItems = repairItemList;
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

        List<BagItem> bagItems;

        List<Long> repairList = new ArrayList<>();

        // Each repaired item is matched on its own. An item whose group list is null or empty, or
        // whose inventory id is not found, is only logged and left out of repairList. For example,
        // with three items where one group is empty, two ids are sent. The send afterwards happens
        // even when repairList is empty.
        for (UserItem userItem : repairItems) {
            // まず、所持しているかチェックします
            bagItems = ItemBag.get().getItemListByGroup(userItem.getItem_group());

            if (bagItems != null && bagItems.size() > 0) {

                boolean repairFlg = false;

                for (BagItem bagItem : bagItems) {

                    // The inventory id picks the entry within its group, and the break after the
                    // first match means one repaired item updates at most one bag entry and adds
                    // at most one id.
                    if (bagItem.getUserItem().getInventory_id() == userItem.getInventory_id()) {

                        repairFlg = true;

                        bagItem.getUserItem().setDurability(userItem.getDurability());

                        if (LogUtil.isEnable()) {

                            LogUtil.logi(this.getClass().getSimpleName(), "success: repair item name is " + bagItem.getUserItem().getItem().getName());
                        }

                        // The id collected for the server is the UserItem's own id, not its
                        // inventory id.
                        long userItemid = userItem.getId();

                        repairList.add(userItemid);

                        // 修復アイテムが追加されたから破壊したアイテムから削除
                        DestroyItemManager.get().removeDestoryItem(userItem.getDestroyLogId());

                        break;
                    }
                }

                if (!repairFlg) {

                    if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "error: couldn't repair item inventory id is " + userItem.getInventory_id());

                }

            }
            else {
                if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "error: couldn't find item group is " + userItem.getItem_group());
            }
        }

        // リペアアイテム情報を送信
        ItemRecoverAPCommand.sendAPCommand(repairList);

        // 破壊したアイテムリスト更新
        DestroyedItemListUI destroyedItemListUI = (DestroyedItemListUI) OnTheSpotLoadUIManager.get().getUI("destroyedItemListUI");

        // The list is rebuilt only when the UI exists and isCameIn is true; otherwise the refresh
        // is skipped.
        if (destroyedItemListUI != null && destroyedItemListUI.isCameIn()) {

            // The destroy list is taken after the removals in the loop above, so repaired entries
            // are no longer in it when setupDestroyedItem is called.
            destroyedItemListUI.setList(DestroyItemManager.get().getDestroyList());
            destroyedItemListUI.setupDestroyedItem(true, false);
        }

        // ログ出力
        if (BuildManager.get().isStandard_log()) {

            DestroyItemManager.get().dumpDestroyListInfo();
        }
    }
}
