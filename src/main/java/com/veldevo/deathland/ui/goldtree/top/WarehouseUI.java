/*
 * Drives the screen that moves items between the bag (ItemGroup.INVENTORY) and the warehouse
 * (ItemGroup.TREASUREBOX), building on the list and sell logic inherited from InventoryUI. Button
 * presses arrive as action strings in onActionPerformed. Each one changes shared state such as
 * showItemGroup, currentShowCategory, the two sort types or currentWarehousePage, and then
 * rebuilds the table through updateWithCurrentEntities or itemPageChange. The warehouse list is
 * cut into pages of WAREHOUSE_PAGE_LIMIT rows, and getItemListStartIndex and getItemListNum give
 * the inherited list code the slice to show. Moves go through ItemBag, and checkItemMoveResult
 * turns their outcome into dialogs. The callTiming stored by updateAndComeIn decides where
 * exitAction leads and how the bag counter is drawn.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserWarehouseRankManager;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.entity.facade.warehouse.WarehouseFacade;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.QuestTutorialManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.ListDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.ListDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.InventoryItemInfo;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 倉庫表示用のUIクラス<br>
 */
public class WarehouseUI extends InventoryUI{

	/** 倉庫拡張ボタンに設定されているアクション文字列 */
	private static final String WAREHOUSE_ADD_ACTION = "addWarehouseNumAction";
	/** 倉庫表現の1ページあたりの表示最大数 */
	private static final int WAREHOUSE_PAGE_LIMIT = 100;

	/**
	 * 武器ソートの種類列挙子<br>
	 */
	private enum WeaponSortType{
		/** 攻撃力低い順 */
		ATTACK_LOW,
		/** 攻撃力高い順 */
		ATTACK_HIGH,
		/** ID低い順 */
		ID_LOW,
		/** ID高い順 */
		ID_HIGH
	}

	/**
	 * 防具ソートの種類列挙子<br>
	 */
	private enum ArmorSortType{
		/** 防御力低い順 */
		DEFENSE_LOW,
		/** 防御力高い順 */
		DEFENSE_HIGH,
		/** 回避率低い順 */
		AVOID_LOW,
		/** 回避率高い順 */
		AVOID_HIGH,
		/** ID低い順 */
		ID_LOW,
		/** ID高い順 */
		ID_HIGH
	}

	/**
	 * 呼び出し元を表す列挙子<br>
	 */
	public enum CallTiming{
		/** 通常 */
		STANDARD,
		/** クエスト前のアイテム取捨選択 */
		QUEST_SELECT,
		/** クエストからのリトライ */
		QUEST_RETRY,
		/** チュートリアル */
		TUTORIAL,
		/** 遠征のアイテム取捨選択 */
		EXPEDITION
	}

	/** 武器ソートの種類 */
	private WeaponSortType weaponSortType = WeaponSortType.ID_LOW;

	/** 防具ソートの種類 */
	private ArmorSortType armorSortType = ArmorSortType.ID_LOW;

	/** 現在表示中の倉庫ページ */
	private int currentWarehousePage = 0;
	/** 呼び出したタイミング */
	private CallTiming callTiming = CallTiming.STANDARD;

	/** 画面参照：売却ボタン */
	private UILabelButtonEx refWarehouseSellButton = null;

	/** 画面参照：カバン→倉庫ボタン */
	private UILabelButtonEx refBagToWarehouseButton = null;

	/** 画面参照：倉庫→カバンボタン */
	private UILabelButtonEx refWarehouseToBagButton = null;

	/** 画面参照：情報表示ボタン */
	private UIButtonEx refInfoButton = null;

	/** 画面参照：移動ボタン */
	private UIButtonEx refMoveButton = null;

	/** 画面参照：移動ボタンの下の移動ラベル */
	private UILabel refMoveLabel = null;

	/** 画面参照：ソートボタン */
	private UILabelButtonEx refSortButton = null;

	/** 画面参照：倉庫拡張ボタン */
	private UILabelButtonEx refAddWarehouseNumButton = null;

	/** 画面参照：倉庫説明用テキスト */
	private UITextBox refDescription = null;

	/** 画面参照：売却決定ボタン */
	private UILabelButtonEx refWarehouseSellExeButton = null;

	/** 画面参照：売却キャンセルボタン */
	private UIButtonEx refWarehouseEndSellModeButton = null;


	/**
	 * Dispatches on the action string of the touched component. Prefixed actions carry a row index
	 * as a suffix, so "checkItemAction7" yields index 7. Handled buttons return true. The
	 * selectItemAction and tapItemIconAction branches reach the final return false instead.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		if(actionComponent.action.startsWith("selectItemAction")){

			/* アイテム選択時 */

			currentItemIndex = Integer.parseInt(actionComponent.action.substring("selectItemAction".length()));
			// The tapped row is stored as selectedComponent, and removeComponentAndList later
			// removes exactly this row from the table after a move empties its stack.
			selectedComponent = actionComponent;
			itemListSelected(actionComponent.action);

		}else if(actionComponent.action.equals("infoAction")){

			/* 情報ボタン選択時 */

			if(currentItem != null && currentItem.getBagItem().getUserItem() != null){
				// The info dialog opens only when an item with a UserItem is selected, and its
				// second argument is passed as null. With no selection the button does nothing and
				// still reports the action as handled.
				WarehouseIteminfoDialogUI warehouseIteminfoDialogUI = (WarehouseIteminfoDialogUI)OnTheSpotLoadUIManager.get().getUI("warehouseIteminfoDialogUI");
				if(warehouseIteminfoDialogUI != null){
					warehouseIteminfoDialogUI.updateAndComeIn(currentItem.getBagItem().getUserItem(), null);
				}
			}
			return true;

		}else if(actionComponent.action.equals("moveAction")){

			/* 移動ボタン選択時 */

			if(currentItem != null && currentItem.getBagItem().getUserItem() != null){

				// Items in the ITEM category can be stacked, so the count is asked for first and
				// the move runs from the dialog callback in selectMoveNum.
				if(currentShowCategory == ShowCategory.ITEM){
					/*
					 * アイテムカテゴリの場合、「何個移動しますか？」と表示
					 * を行う。したがって、このタイミングではまだ移動は行わず、
					 * そのUIを開く。
					 * */
					selectMoveNum();
				}else{

					// Weapons, armor and chains move one at a time, so the count is fixed at 1 and
					// the result is handled at once.
					ItemBag.ItemMoveResult itemMoveResult = moveItem(1);
					checkItemMoveResult(itemMoveResult);
				}

			}else{
				// When there is no current item, or it has no UserItem, nothing moves. The two
				// cases only write different log lines.
				if(currentItem != null){
					if(currentItem.getBagItem().getUserItem() == null){
						if(LogUtil.isEnable()){
							LogUtil.loge("WarehouseUI", "WarehouseUI currentItem.getUserItem() == null");
						}
					}
				}else{
					if(LogUtil.isEnable()){
						LogUtil.loge("WarehouseUI", "WarehouseUI currentItem == null");
					}
				}
			}
			return true;

		}else if(actionComponent.action.endsWith("warehouseSellAction")){

			/* 売却ボタン選択時 */

			changeSellMode(true);
			return true;

		}else if(actionComponent.action.startsWith("checkItemAction")){

			/* アイテムチェックボタン選択時 */

			int index = Integer.parseInt(
					actionComponent.action.substring("checkItemAction".length()));
			// Logs the raw action before the inherited checkItemAction toggles the sell check of
			// that row.
			if(LogUtil.isEnable()){LogUtil.logi("InventoryUI", "InventoryUI action "+actionComponent.action);}

			checkItemAction(index);
			return true;

		}else if(actionComponent.action.equals("tabWeaponAction")){

			/* タブ：武器選択時 */

			changeShowCategory(ShowCategory.WEAPON.ordinal());

			// Each tab first switches the category through the inherited changeShowCategory.
			// checkShowCategory then shows the sort button only on the weapon and armor tabs.
			checkShowCategory();
			return true;

		}else if(actionComponent.action.equals("tabArmorAction")){

			/* タブ：防具選択時 */

			changeShowCategory(ShowCategory.ARMOR.ordinal());

			checkShowCategory();
			return true;

		}else if(actionComponent.action.equals("tabItemAction")){

			/* タブ：アイテム選択時 */

			changeShowCategory(ShowCategory.ITEM.ordinal());

			checkShowCategory();
			return true;

		}else if(actionComponent.action.equals("tabChainAction")){

			/* タブ：チェイン選択時 */

			changeShowCategory(ShowCategory.CHAIN.ordinal());

			checkShowCategory();
			return true;

		}else if(actionComponent.action.equals("bagToWarehouseAction")){

			/* カバン→倉庫ボタン選択時 */

			showItemGroup = ItemGroup.INVENTORY;
			// showItemGroup is set before the rebuild because updateWithCurrentEntities reads it
			// to pick counters, colours and page buttons. setItemGroupMode marks the
			// bag-to-warehouse button and retitles both panels.
			setItemGroupMode(true, false);

			updateWithCurrentEntities();

			recalculatePosition();
			return true;

		}else if(actionComponent.action.equals("warehouseToBagAction")){

			/* 倉庫→カバンボタン選択時 */

			showItemGroup = ItemGroup.TREASUREBOX;
			// Same order as bag mode but with the warehouse as source. The rebuild resets
			// currentWarehousePage to 0, so switching always opens the first warehouse page.
			setItemGroupMode(false, true);

			updateWithCurrentEntities();

			recalculatePosition();
			return true;

		}else if(actionComponent.action.equals(WAREHOUSE_ADD_ACTION)){

			/* 倉庫拡張ボタン選択時 */

			showWarehouseAddonUI();
			return true;

		}else if(actionComponent.action.equals("sortAction")){

			/* ソートボタン選択時 */

			ListDialogUI listDialogUI =
					(ListDialogUI)OnTheSpotLoadUIManager.get().getUI("listDialogUI");
			// The sort dialog is offered only on the weapon and armor tabs. On other tabs the
			// press is handled without showing anything.
			if(listDialogUI != null){

				if(this.currentShowCategory == ShowCategory.WEAPON){

					String[] list =
							{"最大ﾀﾞﾒｰｼﾞ(昇順)",
							"最大ﾀﾞﾒｰｼﾞ(降順)",
							"種類順(昇順)",
							"種類順(降順)"};

					listDialogUI.showDialog(list, false, new ListDialogResult() {

						@Override
						public void onSelectedList(int index) {

							// The dialog index is used as the enum ordinal, so the labels above
							// must stay in WeaponSortType order: 0 ATTACK_LOW, 1 ATTACK_HIGH, 2
							// ID_LOW, 3 ID_HIGH. Reordering either side changes which sort a label
							// picks.
							WeaponSortType nowSortType = WeaponSortType.values()[index];
							// Choosing the order that is already active skips the rebuild.
							// Otherwise the new type is stored, where sortAfter reads it, and the
							// list is reloaded.
							if(weaponSortType != nowSortType){
								weaponSortType = nowSortType;
								updateWithCurrentEntities();
							}

						}
					});

				}else if(this.currentShowCategory == ShowCategory.ARMOR){
					String[] list =
							{"防御力(昇順)",
							"防御力(降順)",
							"回避力(昇順)",
							"回避力(降順)",
							"種類順(昇順)",
							"種類順(降順)"};
					listDialogUI.showDialog(list, false, new ListDialogResult() {

						@Override
						public void onSelectedList(int index) {

							// Same index-to-ordinal mapping as for weapons, in ArmorSortType
							// order: 0 DEFENSE_LOW, 1 DEFENSE_HIGH, 2 AVOID_LOW, 3 AVOID_HIGH, 4
							// ID_LOW, 5 ID_HIGH.
							ArmorSortType nowSortType = ArmorSortType.values()[index];
							if(armorSortType != nowSortType){
								armorSortType = nowSortType;
								updateWithCurrentEntities();
							}

						}
					});

				}
			}
			return true;

		}else if(actionComponent.action.equals("pageBackAction")){

			/* 倉庫：ページ戻るボタン選択時 */

			-- currentWarehousePage;
			// Clamps at 0, so pressing back on the first page keeps the page unchanged.
			if(currentWarehousePage < 0){
				currentWarehousePage = 0;
			}

			// maxPage is the last zero-based page index. For 250 items, (250 - 1) / 100 = 2,
			// giving pages 0, 1 and 2. For exactly 100 items it is 0. For an empty list (-1) / 100
			// is also 0, because Java integer division truncates toward zero.
			int maxPage = (haveItemList.size() - 1) / WAREHOUSE_PAGE_LIMIT;
			// Back is shown only after the first page and next only before maxPage. Captions are
			// one-based. On page index 1, back reads "1頁" (currentWarehousePage) and next reads
			// "3頁" (currentWarehousePage + 2).
			setPageChangeButtonVisible(
					(currentWarehousePage > 0 ? true : false),
					(maxPage > currentWarehousePage ? true : false),
					currentWarehousePage, currentWarehousePage + 2);

			// itemPageChange rebuilds the table rows for the new page, selects its first row and
			// updates the page subtitle.
			itemPageChange();
			return true;

		}else if(actionComponent.action.equals("pageNextAction")){

			/* 倉庫：ページ進むボタン選択時 */

			int maxPage = (haveItemList.size() - 1) / WAREHOUSE_PAGE_LIMIT;
			++ currentWarehousePage;
			// Clamps at maxPage, so next on the last page leaves it in place. With 250 items the
			// page stops at index 2.
			if(currentWarehousePage > maxPage){
				currentWarehousePage = maxPage;
			}

			setPageChangeButtonVisible(
					(currentWarehousePage > 0 ? true : false),
					(maxPage > currentWarehousePage ? true : false),
					currentWarehousePage, currentWarehousePage + 2);

			itemPageChange();
			return true;

		}else if(actionComponent.action.equals("sellExeAction")){
			// Sells the items checked in sell mode through the inherited sellAction. The button
			// pointing here is only visible while sell mode is on.
			sellAction();
			return true;

		}else if(actionComponent.action.equals("endSellModeAction")){
			// Leaves sell mode. endItemSellMode also clears the checked items and resets the
			// execute button, then calls changeSellMode(false) a second time.
			changeSellMode(false);
			endItemSellMode();
			return true;

		}else if(actionComponent.action.startsWith("tapItemIconAction")){

			/* アイテムアイコンタップ時 */

			int index = Integer.parseInt(
					actionComponent.action.substring("tapItemIconAction".length()));
			if(LogUtil.isEnable()){LogUtil.logi("WarehouseUI", "WarehouseUI action "+actionComponent.action);}

			// The icon tap toggles the lock of the row at the parsed index through the inherited
			// toggleItemLock.
			toggleItemLock(index);
		}

		return false;
	}

	protected void exitAction() {

		// Every exit first leaves sell mode and drops the pending sell list, whatever the call
		// timing.
		endItemSellMode();

		// Only STANDARD, QUEST_SELECT and TUTORIAL have a follow-up. For QUEST_RETRY and
		// EXPEDITION this method ends sell mode and nothing more.
		if(this.callTiming == CallTiming.STANDARD){

			/* 通常呼び出し時は、MainMenuUIへ戻る */

			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// getOutAndRun runs this after the screen leaves. It returns to the main game
					// through MainMenuUI if that UI can be loaded.
					MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
					if(mainmenuUI != null){
						mainmenuUI.backGameMain();
					}
				}
			});

		}else if(this.callTiming == CallTiming.QUEST_SELECT){

			/* クエスト前のアイテム取捨選択時 */

			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					// Before a quest, if the suggested slot count still exceeds the bag max and
					// item organising is enabled, the item-full screen opens again with
					// QUEST_SELECT. Otherwise the quest counter opens. For example, 32 slots
					// against a max of 30 sends the player back to itemFullUI.
					if(SuggestionManager.get().getItemSlotSize() > UserCharacterManager.get().getHeldBagMax() && SystemProperties.get().isItemOrganizeEnable()){

						ItemFullUI itemFullUI = (ItemFullUI)OnTheSpotLoadUIManager.get().getUI("itemFullUI");
						if(itemFullUI != null){
							itemFullUI.updateAndComeIn(CallTiming.QUEST_SELECT);
						}

					}else{

						QuestCounterUI questCounterUI = (QuestCounterUI)OnTheSpotLoadUIManager.get().getUI("questCounterUI");
						if(questCounterUI != null){
							questCounterUI.updateAndComeIn();
						}

					}
				}
			});
		}else if(this.callTiming == CallTiming.TUTORIAL){

			/* チュートリアル遷移時 */

			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					/* チュートリアル進行中以外は何もしない */
					if(QuestTutorialManager.get().isRunningTutorial()){
						// Outside a running tutorial, leaving does nothing more. Inside one, a
						// second getOutAndRun is scheduled from within the first callback, and the
						// tutorial restarts in that inner run.
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								/* チュートリアル再開 */
								QuestTutorialManager.get().restartTutorial();
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void updateWithCurrentEntities() {

		/* 拡張の有効期限が切れていないか */

		UserCharacter c = UserFacade.get().getLocalUser().getUsingCharacter();
		// The expiration is compared with System.currentTimeMillis, so it is read as epoch
		// milliseconds, and a value of 0 or below means no expansion. Once that time has passed,
		// the expansion count on the local character is set to 0 before any counter is drawn.
		if(c != null && c.getExpirationExtendedWarehouse() > 0){
			long addonTime = c.getExpirationExtendedWarehouse() - System.currentTimeMillis();
			if(addonTime < 0){
				/* 有効期限が切れているので、０にしてしまう */
				c.setCountExtendedWarehouse(0);
			}
		}

		// Hides the stats panel before the rebuild so no values from the old selection remain.
		// itemListSelected shows them again for the first item.
		unvisibleItemInfo();

		// The page is reset before the rebuild. Every full refresh, including those after a move,
		// a sort or a tab change, therefore returns to the first warehouse page.
		this.currentWarehousePage = 0;
		updateWithCurrentEntities(true, true);
		// Runs after the rebuild because the subtitle depends on the new haveItemList size.
		setCurrentWarehousePage();
		checkAndUpateAddButton();

	}

	@Override
	public void updateWithCurrentEntities(boolean allRefresh, boolean resetScrollPointer) {

		// The selection is cleared first. If the rebuilt list is empty, currentItem stays null and
		// the move and info buttons only log.
		this.currentItem = null;
		this.currentEquipTarget = null;
		this.selectedComponent = null;

		UserCharacter c = UserFacade.get().getLocalUser().getUsingCharacter();
		if(c != null){

			// The cast assumes an itemTableView child exists. Its size is unlocked while rows
			// change and locked again afterwards.
			DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
			tableView.unlockSize();
			// With allRefresh false the existing rows stay as they are, and only the counters and
			// page buttons below are redrawn. removeComponentAndList uses this after deleting one
			// row itself.
			if(allRefresh){
				tableView.clearItems();
				setupItemList(tableView, false, false);
			}

			if(resetScrollPointer){
				tableView.resetScrollPointer();
			}
			tableView.lockSize();

			if(this.itemLists.size() != 0){
				// Only when the scroll pointer is reset is the first row selected. Item 0 is
				// chosen through "selectItemAction0", and its button "itemButton0" becomes the
				// current touch selection.
				if(resetScrollPointer){
					itemListSelected("selectItemAction" + 0);
					selectedComponent = tableView.getItems().get(0);

					UISelectableButton sel = (UISelectableButton)tableView.getItemByName("itemButton0");
					if(sel != null){
						((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
					}
				}
			}

			/** 表示中グループのアイテム数 */
			int srcNum = 0;
			/** もう一方のグループのアイテム数 */
			int targetNum = 0;

			// Here the counters are UIPanels with separate valueLeft, valueCenter and valueRight
			// labels, and the helper methods below write into them.
			if(this instanceof WarehouseUI){
				/* 倉庫のスロット数を適用 */

				UIPanel itemNum = (UIPanel)this.getChildByName("subTitleWindow").getChildByName("value");
				UIPanel target = (UIPanel)this.getChildByName("targetSubTitleWindow").getChildByName("value");

				String warehouseMaxColor = "white";

				if(c.getExpirationExtendedWarehouse() > 0){
					addonLimitTextVisible(true);
				}else{
					addonLimitTextVisible(false);
				}
				// checkWarehouseAddonLimit fills the expansion notice and returns yellow once the
				// expansion has expired, white otherwise. That colour goes on the warehouse max in
				// whichever panel shows the warehouse.
				warehouseMaxColor = checkWarehouseAddonLimit();

				// In bag mode the left panel counts the bag and the right one the warehouse.
				// Warehouse mode swaps them. srcNum is the size of the shown list, and targetNum
				// comes from ItemBag for the other group.
				if(this.showItemGroup == ItemGroup.INVENTORY){

					List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.TREASUREBOX);
					srcNum = this.haveItemList.size();
					targetNum = targetList.size();

					// For calls other than STANDARD, the bag count shows SuggestionManager's slot
					// size instead of the list size. It is red when that size exceeds the bag max
					// and item organising is enabled.
					if(callTiming != CallTiming.STANDARD){
						String s = "white";
						if(SuggestionManager.get().getItemSlotSize() > UserCharacterManager.get().getHeldBagMax() && SystemProperties.get().isItemOrganizeEnable()){
							s = "red";
						}
						updateItemNumCounter(itemNum, SuggestionManager.get().getItemSlotSize(), s,
								UserCharacterManager.get().getHeldBagMax(), "white");
					}else{
						updateItemMaxCounter(itemNum, UserCharacterManager.get().getHeldBagMax(), "white");
					}
					updateItemMaxCounter(target, UserCharacterManager.get().getWarehouseMax(), warehouseMaxColor);

				}else if(this.showItemGroup == ItemGroup.TREASUREBOX){

					List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
					srcNum = this.haveItemList.size();
					targetNum = targetList.size();

					updateItemMaxCounter(itemNum, UserCharacterManager.get().getWarehouseMax(), warehouseMaxColor);
					updateItemMaxCounter(target, UserCharacterManager.get().getHeldBagMax(), "white");

				}

				// This block runs for either group and writes the left panel again, so its values
				// are the ones that stay. Outside STANDARD it shows the suggested slot size over
				// the bag max, red whenever the size is above the max with no property check.
				// Example: 32 over 30 in red. In warehouse mode this also replaces the warehouse
				// max set above. In STANDARD only the shown list size is written, in white.
				if(callTiming != CallTiming.STANDARD){
					String s = "white";
					if(SuggestionManager.get().getItemSlotSize() > UserCharacterManager.get().getHeldBagMax()){
						s = "red";
					}
					updateItemNumCounter(itemNum, SuggestionManager.get().getItemSlotSize(), s,
							UserCharacterManager.get().getHeldBagMax(), "white");
				}else{
					updateItemNumCounter(itemNum, srcNum, "white");
				}
				// The other panel gets its plain count. Its colour and the max set above are left
				// as they are.
				updateItemNumCounter(target, targetNum);

			}else{
				/* 持ち物のスロット数を適用 */

				UISlashParameter itemNum = (UISlashParameter)this.getChildByName("subTitleWindow").getChildByName("value");
				UISlashParameter target = (UISlashParameter)this.getChildByName("targetSubTitleWindow").getChildByName("value");

				if(this.showItemGroup == ItemGroup.INVENTORY){

					List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.TREASUREBOX);
					srcNum = this.haveItemList.size();
					targetNum = targetList.size();

					itemNum.setMaxValue(UserCharacterManager.get().getHeldBagMax());
					target.setMaxValue(UserCharacterManager.get().getWarehouseMax());

				}else if(this.showItemGroup == ItemGroup.TREASUREBOX){

					List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
					srcNum = this.haveItemList.size();
					targetNum = targetList.size();

					itemNum.setMaxValue(UserCharacterManager.get().getWarehouseMax());
					target.setMaxValue(UserCharacterManager.get().getHeldBagMax());

				}

				updateListCount(srcNum);
				target.setValue(targetNum);

			}

			/* ページ切替ボタンの制御 */

			if(this.showItemGroup == ItemGroup.INVENTORY){
				// The bag is never paged, so both page buttons are hidden and their captions are
				// not changed (0 and 0 are passed).
				setPageChangeButtonVisible(false, false);
			}else if(this.showItemGroup == ItemGroup.TREASUREBOX){
				// Uses the same page formula as the page buttons in onActionPerformed. Right after
				// a full refresh the page is 0, so back is hidden and next shows "2頁" when there
				// are more than 100 items.
				int maxPage = (this.haveItemList.size() - 1) / WAREHOUSE_PAGE_LIMIT;
				setPageChangeButtonVisible(
						(currentWarehousePage > 0 ? true : false),
						(maxPage > currentWarehousePage ? true : false),
						currentWarehousePage, currentWarehousePage + 2);
			}
		}
	}

	/**
	 * onUpdate only advances the inherited category tab change. No other per-update work happens
	 * here.
	 */
	@Override
	protected void onUpdate() {

		/* タブの表示を更新 */

		checkChangeShowCategoryProgress();
	}

	@Override
	protected void itemListSelected(String action) {

		// The index from getItemIndex is checked against itemLists. An out-of-range value goes to
		// the error branch, which logs both the index and the list size.
		int location = getItemIndex(action);
		if(location >= 0 && location < itemLists.size()){

			currentItem = itemLists.get(location);
			UserItem userItem = currentItem.getBagItem().getUserItem();
			if(userItem != null){

				this.setSellButtonEnable(!userItem.isLock());
				int itemTypeCode = userItem.getItem_type();

				UIPanel itemInfoPanel = (UIPanel)this.getChildByName("targetWindow").getChildByName("itemInfoPanel");

				if(itemInfoPanel != null){

					final UIPanel statusPanel0 = (UIPanel)itemInfoPanel.getChildByName("statusPanel0");
					final UIPanel statusPanel1 = (UIPanel)itemInfoPanel.getChildByName("statusPanel1");
					final UIImage boader = (UIImage)itemInfoPanel.getChildByName("boader");

					if(statusPanel0 != null && statusPanel1 != null && boader != null){

						UILabel statusLeft0 = (UILabel)statusPanel0.getChildByName("statusLeft");
						UILabel statusRight0 = (UILabel)statusPanel0.getChildByName("statusRight");
						UILabel statusLeft1 = (UILabel)statusPanel1.getChildByName("statusLeft");
						UILabel statusRight1 = (UILabel)statusPanel1.getChildByName("statusRight");

						if(statusLeft0 != null && statusRight0 != null && statusLeft1 != null && statusRight1 != null){

							// The item_type code is compared with ItemType ordinals. Weapons and
							// armor fill two stat rows and show the border, and every other type
							// hides them.
							if(itemTypeCode == ItemType.WEAPON.ordinal() || itemTypeCode == ItemType.ARMOR.ordinal()){

								if(itemTypeCode == ItemType.WEAPON.ordinal()){

									// The weapon master row is looked up by master item id and
									// used without a null check, so each weapon item needs a
									// matching ItemWeapon.
									ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(userItem.getItem().getId());

									int value0 = UITextFormatUtil.getWeaponDamageValue(userItem);

									statusLeft0.setText("攻撃力");
									// Shown as a range from the base value up to base plus
									// getDamage_adjust_rate. A base of 30 with an adjust rate of
									// 10 displays "30-40".
									statusRight0.setText("" + value0 + "-" + (value0 + weapon.getDamage_adjust_rate()));

									statusLeft1.setText("攻撃間隔(秒)");
									statusRight1.setText(UITextFormatUtil.getFloatString(weapon.getBasal_recast()));

								}else{

									ItemArmor armor = ItemArmorFacade.get().findByItemMaster(userItem.getItem().getId());

									statusLeft0.setText("防御力");
									// Positive values get a "+" prefix, while zero and negative
									// values print as they are: 5 gives "+5", 0 gives "0" and -3
									// gives "-3".
									statusRight0.setText(""+(armor.getBasal_defend() > 0 ? "+" + armor.getBasal_defend() : "" + armor.getBasal_defend()));

									// Only the label depends on the battle property being 1. The
									// value shown is getBasal_critical_avoid in both cases.
									if(BattleSystemProperties.get().getNewBattleCalculateEnableThird() == 1){
										statusLeft1.setText("回避率");
									}else{
										statusLeft1.setText("ｸﾘﾃｨｶﾙ回避率(%)");
									}
									statusRight1.setText(""+(armor.getBasal_critical_avoid() > 0 ? "+" + armor.getBasal_critical_avoid() : "" + armor.getBasal_critical_avoid()));
								}

								boader.setVisible(true);
								statusLeft0.setVisible(true);
								statusRight0.setVisible(true);
								statusLeft1.setVisible(true);
								statusRight1.setVisible(true);

							}else{

								boader.setVisible(false);
								statusLeft0.setVisible(false);
								statusRight0.setVisible(false);
								statusLeft1.setVisible(false);
								statusRight1.setVisible(false);
							}
						}
					}

					// Positions are recalculated after the visibility changes, so the panel lays
					// out to the rows now shown.
					itemInfoPanel.recalculatePosition();
				}

			}else{
				this.setSellButtonEnable(false);
			}

		}else{
			this.setSellButtonEnable(false);

			if(LogUtil.isEnable()){
				LogUtil.loge(this.getClass().getSimpleName(), "-----------------ERROR!-----------------");
			}
			if(LogUtil.isEnable()){
				LogUtil.loge(this.getClass().getSimpleName(), "invalid index: " + location + " when size: " + this.itemLists.size());
			}
			if(LogUtil.isEnable()){
				LogUtil.loge(this.getClass().getSimpleName(), "----------------------------------------");
			}
		}
	}

	@Override
	public void updateAndComeIn() {
		// The default entry opens on the weapon tab with CallTiming.STANDARD.
		updateAndComeIn(ShowCategory.WEAPON);
	}

	/**
	 * カテゴリ指定のupdateAndComeIn。<br>
	 * 呼び出し時のカテゴリ選択指定が可能。<br>
	 * @param category 呼び出し時のカテゴリ指定
	 */
	public void updateAndComeIn(ShowCategory category){
		updateAndComeIn(category, CallTiming.STANDARD);
	}

	/**
	 * カテゴリ指定のupdateAndComeIn。<br>
	 * 呼び出し時のカテゴリ選択指定が可能。<br>
	 * ※チュートリアル分岐に使用される。<br>
	 * ※通常呼出の場合はCallTiming.STANDARDを使う。<br>
	 * @param category 呼び出し時のカテゴリ指定
	 * @param callTiming どこから呼んだかのタイミング
	 */
	public void updateAndComeIn(ShowCategory category, CallTiming callTiming){

		// Each entry resets to bag mode, the given tab, ascending id sorts and page 0.
		this.showItemGroup = ItemGroup.INVENTORY;
		this.currentShowCategory = category;

		this.weaponSortType = WeaponSortType.ID_LOW;
		this.armorSortType = ArmorSortType.ID_LOW;

		this.currentWarehousePage = 0;

		// callTiming is stored before updateWithCurrentEntities, because that method reads it to
		// choose how the bag counter is drawn.
		this.callTiming = callTiming;

		// Tab state and sort button visibility are set before the list is rebuilt for the chosen
		// category.
		checkCategoryTab();
		checkShowCategory();

		setItemGroupMode(true, false);

		updateWithCurrentEntities();


		// Sell mode is left after the rebuild. Because showItemGroup is INVENTORY at this point,
		// changeSellMode shows the warehouse expansion button.
		changeSellMode(false);
		this.sellItemList.clear();

		// The screen comes in last, once its content is built.
		comeIn();

	}

	/**
	 * 倉庫とカバンのモード変更時にあるボタンの表示を切り替える。<br>
	 * @param bagSelected カバンに切り替えるかどうか
	 * @param warehouseSelected 倉庫に切り替えるかどうか
	 */
	protected void setItemGroupMode(boolean bagSelected, boolean warehouseSelected){

		// The two mode buttons act as a pair: the one for the current direction is marked selected
		// and the other is cleared.
		if(this.refBagToWarehouseButton != null){
			this.refBagToWarehouseButton.setSelected(bagSelected);
		}
		if(this.refWarehouseToBagButton != null){
			this.refWarehouseToBagButton.setSelected(warehouseSelected);
		}

		// The source panel reads bag when bagSelected is true and warehouse otherwise. The target
		// panel reads bag only when warehouseSelected is true. The getChildByName chains assume
		// both subtitle windows exist.
		UILabel subTitleLabel = (UILabel)this.getChildByName("subTitleWindow").getChildByName("subTitleLabel");
		if(subTitleLabel != null){
			subTitleLabel.setText((bagSelected ? "カバン" : "倉庫"));
		}

		UILabel targetSubTitleLabel = (UILabel)this.getChildByName("targetSubTitleWindow").getChildByName("targetSubTitleLabel");
		if(targetSubTitleLabel != null){
			targetSubTitleLabel.setText((warehouseSelected ? "カバン" : "倉庫"));
		}

		// The description is refreshed here so it names the new direction.
		updateDescription(bagSelected, warehouseSelected);
	}

	/**
	 * 倉庫説明用テキストを現在の状態に合わせて更新する。<br>
	 * @param bagSelected カバン→倉庫モードかどうか
	 * @param warehouseSelected 倉庫→カバンモードかどうか
	 */
	protected void updateDescription(boolean bagSelected, boolean warehouseSelected){

		if(this.refDescription != null){

			// The character is used without a null check. The expansion counts as ended only when
			// a positive expiration lies before the current time.
			UserCharacter c = UserFacade.get().getLocalUser().getUsingCharacter();

			boolean limitEnd = false;
			if(c.getExpirationExtendedWarehouse() > 0){

				long addonTime = c.getExpirationExtendedWarehouse() - System.currentTimeMillis();
				if(addonTime < 0){
					limitEnd = true;
				}
			}

			// After expiry a yellow notice replaces the usual text in both modes. Otherwise the
			// white text names the source and the destination group.
			if(limitEnd){

				this.refDescription.textColor = "yellow";
				this.refDescription.setText("倉庫の拡張枠の使用期間が切れました。" +
						"$" +
						"カバンに空きがあれば、アイテムを取り出すことは可能です。");

			}else{
				this.refDescription.textColor = "white";
				this.refDescription.setText((bagSelected ? "カバン" : "倉庫") + "内のアイテムを" +
						"$" +
						"" + (bagSelected ? "倉庫" : "カバン") +"移動します。" +
						"$" + " " + "$" +
						"⇒ボタンで移動可能。");
			}
		}
	}

	@Override
	public void comeIn() {
		// Delegates to superComeIn, the inherited entry transition.
		this.superComeIn();
	}

	@Override
	public void getOut() {
		// Delegates to superGetOut, the inherited leave transition.
		this.superGetOut();
	}

	/**
	 * アイテムの移動処理をする。<br>
	 * @param moveNum 移動するアイテムの数
	 * @return 処理結果
	 */
	private ItemBag.ItemMoveResult moveItem(int moveNum){

		// The direction defaults to bag to warehouse and is flipped when the warehouse is the
		// shown group.
		ItemGroup srcPlace = ItemGroup.INVENTORY;
		ItemGroup dstPlace = ItemGroup.TREASUREBOX;

		// ERROR_AP is returned when the move is not attempted. checkItemMoveResult has no branch
		// for it and shows the general failure dialog.
		ItemBag.ItemMoveResult ret = ItemBag.ItemMoveResult.ERROR_AP;
		if(this.showItemGroup == ItemGroup.TREASUREBOX){
   		 	srcPlace = ItemGroup.TREASUREBOX;
   		 	dstPlace = ItemGroup.INVENTORY;
		}

		/*
		 * 倉庫から取り出す場合は移動先の空きを確認する
		 * */
		int newPlaceId = 0;
		// Only moves out of the warehouse look for a free bag slot, and a -1 from findEmptyPlace
		// skips the move. For bag to warehouse newPlaceId stays 0, so the move is always attempted
		// and capacity shows in the result of ItemBag.move.
		if(this.showItemGroup == ItemGroup.TREASUREBOX){
			newPlaceId = ItemBag.get().findEmptyPlace(dstPlace, true);
		}
		if(newPlaceId != -1){
			ret = ItemBag.get().move(srcPlace, dstPlace, this.currentItem.getBagItem(), moveNum);
		}

		return ret;
	}

	/**
	 * 「何個移動しますか？」の画面を開く<br>
	 */
	private void selectMoveNum(){

		SelectSellItemNumDialogUI selectSellItemNumDialogUI =
				(SelectSellItemNumDialogUI)OnTheSpotLoadUIManager.get().getUI("selectSellItemNumDialogUI");
		if(selectSellItemNumDialogUI != null){

			// The dialog allows counts from 1 up to the current stack size, so a stack of 12 gives
			// 1 to 12. A result of 0 is ignored, and choosing No does nothing.
			selectSellItemNumDialogUI.updateAndComeIn("いくつ移動しますか？", 1, this.currentItem.getBagItem().getItemNum(), new SelectSellItemNumDialogUI.SellItemNumResultListener() {

				@Override
				public void onSelectedYes(int num) {
					if(num != 0){
						ItemBag.ItemMoveResult itemMoveResult =  moveItem(num);
						checkItemMoveResult(itemMoveResult);
					}
				}

				@Override
				public void onSelectedNo() {
				}
			});
		}
	}

	/**
	 * アイテム移動後処理<br>
	 * @param itemMoveResult アイテム移動処理結果
	 */
	private void checkItemMoveResult(ItemBag.ItemMoveResult itemMoveResult){

		// After a successful move the row is updated first, then the other panel's count, and then
		// the whole screen is rebuilt.
		if(itemMoveResult == ItemBag.ItemMoveResult.SUCCESS){

			/* 移動成功 */

			if(LogUtil.isEnable()){LogUtil.logi("WarehouseUI", "WarehouseUI move success. currentItem.getBagItem().getItemNum()="+this.currentItem.getBagItem().getItemNum());}

			// updateItemListWithItem is inherited and receives the moved entry. The log line above
			// shows its remaining stack count.
			updateItemListWithItem(this.currentItem);

			/* 片方が表示中の個数更新 */

			if(this instanceof WarehouseUI){

				// The other panel's count is read again from ItemBag, since the move changed the
				// size of that group.
				UIPanel target = (UIPanel)this.getChildByName("targetSubTitleWindow").getChildByName("value");
				if(target != null){

					if(this.showItemGroup == ItemGroup.INVENTORY){

						List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.TREASUREBOX);
						updateItemNumCounter(target, targetList.size());

					}else if(this.showItemGroup == ItemGroup.TREASUREBOX){

						List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
						updateItemNumCounter(target, targetList.size());
					}
				}

			}else{

				UISlashParameter target = (UISlashParameter)this.getChildByName("targetSubTitleWindow").getChildByName("value");
				if(target != null){
					if(this.showItemGroup == ItemGroup.INVENTORY){

						List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.TREASUREBOX);
						target.setValue(targetList.size());

					}else if(this.showItemGroup == ItemGroup.TREASUREBOX){

						List<BagItem> targetList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
						target.setValue(targetList.size());
					}
				}

			}

			// The full refresh returns to warehouse page 0 and selects the first row, so the
			// selection does not stay on the moved item.
			updateWithCurrentEntities();
			recalculatePosition();

		}else if(itemMoveResult == ItemBag.ItemMoveResult.ERROR_CAPACITY_FULL){

			/* 移動先に空きがない */

			StandardDialogDisplayer.get().showInformationDialog(
					"所持アイテムが上限に達している為" +
					"$" +
					"アイテムが移動できません。",
					true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
				}
			});

		}else if(itemMoveResult == ItemBag.ItemMoveResult.ERROR_WAREHOUSE_NEED_ADDON){

			/* 倉庫が一杯になっている。拡張すればいける */

			StandardDialogDisplayer.get().showQuestionDialog(
					"倉庫が一杯のため" +
					"アイテムが移動できません。" +
					"$" +
					"倉庫を拡張しますか？",
					true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					// Only a YES answer opens the warehouse expansion screen. Any other answer
					// leaves the screen unchanged.
					if(dialogResult == DIALOG_RESULT.DIALOG_YES){
						showWarehouseAddonUI();
					}
				}
			});

		}else if(itemMoveResult == ItemBag.ItemMoveResult.ERROR_WAREHOUSE_FULL){

			/* 倉庫が一杯。拡張しようにも最大までいっている */

			StandardDialogDisplayer.get().showInformationDialog(
					"倉庫が一杯のため" +
					"アイテムが移動できません。" +
					"$" +
					"倉庫の拡張も上限です。",
					true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
				}
			});

		}else{

			/* その他エラー */

			StandardDialogDisplayer.get().showInformationDialog(
					"アイテムの移動に失敗しました。",
					true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
				}
			});
		}
	}

	@Override
	public void reconnectUpdate() {

		// Acts only in bag mode. It refreshes the expansion button and shows the warehouse max in
		// white, without the expiry colour check used in updateWithCurrentEntities.
		if(this.showItemGroup == ItemGroup.INVENTORY){

			/* 倉庫拡張ボタンを更新 */

			checkAndUpateAddButton();

			/* 倉庫表示値の更新 */

			UIPanel target = (UIPanel)this.getChildByName("targetSubTitleWindow").getChildByName("value");
			if(target != null){

				updateItemMaxCounter(target, UserCharacterManager.get().getWarehouseMax(), "white");
			}
		}
	}

	/**
	 * 表示しているタブの種類ごとに、追加でボタン制御をする<br>
	 */
	private void checkShowCategory(){

		// Weapons and armor are the only categories with sort options in onActionPerformed, so
		// only their tabs show the sort button.
		if(currentShowCategory == ShowCategory.WEAPON
				|| currentShowCategory == ShowCategory.ARMOR){
			showSortButton(true);
		}else{
			showSortButton(false);
		}
	}

	/**
	 * ソートボタンの表示状態を変えます<br>
	 * @param visible 表示・非表示
	 */
	private void showSortButton(boolean visible){

		if(this.refSortButton != null){
			this.refSortButton.setVisible(visible);
		}
	}

	@Override
	protected void sortAfter(){

		// Sorts haveItemList in place by the current weapon or armor sort type. Other categories
		// keep their order. Collections.sort is stable, so pairs that compare as 0 keep their
		// previous order.
		if(this.currentShowCategory == ShowCategory.WEAPON){

			Collections.sort(this.haveItemList, new Comparator<BagItem>() {
				@Override
				public int compare(BagItem _lhs, BagItem _rhs) {
					int ret = 0;

					if(weaponSortType == WeaponSortType.ID_LOW
						|| weaponSortType == WeaponSortType.ID_HIGH){

						// Both id modes go to compareID, with the ascending flag set for ID_LOW.
						ret = compareID(_lhs, _rhs, (weaponSortType == WeaponSortType.ID_LOW));

					}else if(weaponSortType == WeaponSortType.ATTACK_LOW
							|| weaponSortType == WeaponSortType.ATTACK_HIGH){

						ItemWeapon weapon = ItemWeaponFacade.get().findByItemMaster(
								_lhs.getUserItem().getItem().getId());
						int value0 = UITextFormatUtil.getWeaponDamageValue(_lhs.getUserItem());
						// The sort key is the base damage value plus getRandom_damage, so 30 + 8 =
						// 38. Both master lookups are used without null checks.
						int damege0 = value0 + weapon.getRandom_damage();

						ItemWeapon weapon2 = ItemWeaponFacade.get().findByItemMaster(
								_rhs.getUserItem().getItem().getId());
						int value1 = UITextFormatUtil.getWeaponDamageValue(_rhs.getUserItem());
						int damege1 = value1 + weapon2.getRandom_damage();

						// Equal keys return 0. ATTACK_LOW places the smaller key first and
						// ATTACK_HIGH the larger, so keys 38 and 45 give -1 and 1.
						if(damege0 != damege1){
							if(damege0 < damege1){
								ret = (weaponSortType == WeaponSortType.ATTACK_LOW ? -1 : 1);
							}else if(damege1 < damege0){
								ret = (weaponSortType == WeaponSortType.ATTACK_LOW ? 1 : -1);
							}
						}
					}
					return ret;
				}
			});
		}else if(this.currentShowCategory == ShowCategory.ARMOR){

			Collections.sort(this.haveItemList, new Comparator<BagItem>() {
				@Override
				public int compare(BagItem _lhs, BagItem _rhs) {

					int ret = 0;

					if(armorSortType == ArmorSortType.ID_LOW
							|| armorSortType == ArmorSortType.ID_HIGH){

						ret = compareID(_lhs, _rhs, (armorSortType == ArmorSortType.ID_LOW));

					}else if(armorSortType == ArmorSortType.AVOID_LOW
							|| armorSortType == ArmorSortType.AVOID_HIGH){

						ItemArmor armor0 = ItemArmorFacade.get().findByItemMaster(
								_lhs.getUserItem().getItem().getId());
						ItemArmor armor1 = ItemArmorFacade.get().findByItemMaster(
								_rhs.getUserItem().getItem().getId());

						// The avoid modes compare getDodge of the two armor master rows. Equal
						// values keep the pair's order.
						if(armor0.getDodge() != armor1.getDodge()){
							if(armor0.getDodge() < armor1.getDodge()){
								ret = (armorSortType == ArmorSortType.AVOID_LOW ? -1 : 1);
							}else if(armor1.getDodge() < armor0.getDodge()){
								ret = (armorSortType == ArmorSortType.AVOID_LOW ? 1 : -1);
							}
						}
					}else if(armorSortType == ArmorSortType.DEFENSE_LOW
							|| armorSortType == ArmorSortType.DEFENSE_HIGH){

						ItemArmor armor0 = ItemArmorFacade.get().findByItemMaster(
								_lhs.getUserItem().getItem().getId());
						ItemArmor armor1 = ItemArmorFacade.get().findByItemMaster(
								_rhs.getUserItem().getItem().getId());

						// The defense modes compare getReduce, not the getBasal_defend value that
						// itemListSelected displays.
						if(armor0.getReduce() != armor1.getReduce()){
							if(armor0.getReduce() < armor1.getReduce()){
								ret = (armorSortType == ArmorSortType.DEFENSE_LOW ? -1 : 1);
							}else if(armor1.getReduce() < armor0.getReduce()){
								ret = (armorSortType == ArmorSortType.DEFENSE_LOW ? 1 : -1);
							}
						}
					}
					return ret;
				}
			});
		}
	}

	/**
	 * ID比較<br>
	 * @param bagItem0 アイテム0
	 * @param bagItem1 アイテム1
	 * @param lowFlag 低いものからかどうか
	 * @return 整列係数
	 */
	private int compareID(BagItem bagItem0, BagItem bagItem1, boolean lowFlag){

		int ret = 0;
		// Compares master item ids rather than the ids of the user items. If either id is 0, the
		// pair counts as equal.
		long itemId0 = bagItem0.getUserItem().getItem().getId();
		long itemId1 = bagItem1.getUserItem().getItem().getId();
		if(itemId0 != 0 && itemId1 != 0){

			if(itemId0 == itemId1){
				ret = 0;
			}else if(itemId0 < itemId1){
				// With ids 5 and 9, ascending gives -1 so 5 comes first, and descending gives 1.
				ret = (lowFlag ? -1 : 1);
			}else if(itemId1 < itemId0){
				ret = (lowFlag ? 1 : -1);
			}
		}
		return ret;
	}

	/**
	 * 倉庫のページ切替ボタンの表示状態と表示ページ数を設定<br>
	 * @param backVisible 戻るボタンの表示
	 * @param nextVisible 進むボタンの表示
	 * @param backNum 戻るボタンに表示するページ数
	 * @param nextNum 進むボタンに表示するページ数
	 */
	private void setPageChangeButtonVisible(boolean backVisible, boolean nextVisible, int backNum, int nextNum){

		UILabelButtonEx pageBackButton = (UILabelButtonEx)this.getChildByName("pageBackButton");
		UILabelButtonEx pageNextButton = (UILabelButtonEx)this.getChildByName("pageNextButton");

		// Both page buttons must exist. Otherwise neither is touched.
		if(pageBackButton != null && pageNextButton != null){

			pageBackButton.setVisible(backVisible);
			pageNextButton.setVisible(nextVisible);

			// A caption is rewritten only when its button is visible and the number is positive.
			// The two-argument overload passes 0 and 0, so it changes visibility only and keeps
			// the old captions.
			if(backVisible && backNum > 0){
				pageBackButton.setCaption(backNum + "頁");
			}
			if(nextVisible && nextNum > 0){
				pageNextButton.setCaption(nextNum + "頁");
			}
		}
	}

	/**
	 * 倉庫のページ切替ボタンの表示状態を設定<br>
	 * @param backVisible 戻るボタンの表示
	 * @param nextVisible 進むボタンの表示
	 */
	private void setPageChangeButtonVisible(boolean backVisible, boolean nextVisible){
		setPageChangeButtonVisible(backVisible, nextVisible, 0, 0);
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {

		// Only down events count, and only while the screen accepts touches. A touch outside every
		// child area works like the exit button.
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())){

			if(DeathLand.getContext().isScreenTouchable()){

				if(!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)){

					/* 画面外をタッチしたのでExitActionと同等の処理を行う */

					this.exitAction();

				}
			}
		}
	}

	@Override
	protected void onLoad() {
		// The child references are cached once here. changeSellMode and other methods use them
		// later without looking them up again.
		super.onLoad();

		this.refWarehouseSellButton = (UILabelButtonEx)this.getChildByName("warehouseSellButton");
		this.refBagToWarehouseButton = (UILabelButtonEx)this.getChildByName("bagToWarehouseButton");
		this.refWarehouseToBagButton = (UILabelButtonEx)this.getChildByName("warehouseToBagButton");
		this.refInfoButton = (UIButtonEx)this.getChildByName("infoButton");
		this.refMoveButton = (UIButtonEx)this.getChildByName("moveButton");
		this.refMoveLabel = (UILabel)this.getChildByName("moveLabel");
		this.refSortButton = (UILabelButtonEx)this.getChildByName("sortButton");
		// These four components sit inside targetWindow, so they are looked up through it and not
		// on the root.
		this.refAddWarehouseNumButton = (UILabelButtonEx)this.getChildByName("targetWindow").getChildByName("addWarehouseNumButton");
		this.refDescription = (UITextBox)this.getChildByName("targetWindow").getChildByName("description");
		this.refWarehouseSellExeButton = (UILabelButtonEx)this.getChildByName("targetWindow").getChildByName("sellExeButton");
		this.refWarehouseEndSellModeButton = (UIButtonEx)this.getChildByName("targetWindow").getChildByName("endSellModeButton");
	}

	/**
	 * 売却ボタンの状態を切り替え<br>
	 * ※使用しない<br>
	 * @param enable 切り替え値
	 */
	private void setSellButtonEnable(boolean enable){
	}

	/**
	 * 複数売却モードの移行・脱出<br>
	 * @param sellMode 売却モードかどうか
	 */
	private void changeSellMode(boolean sellMode){

		// The sell flag and the row check buttons switch together, and the category cursor is
		// hidden while selling.
		this.itemSellMode = sellMode;
		this.setItemListCheckButton(this.itemSellMode);

		this.setCategoryCursorVisible(!sellMode);

		// These references are used without null checks, so onLoad must have found every one of
		// them before sell mode changes.
		this.refWarehouseSellButton.setVisible(!sellMode);
		this.refBagToWarehouseButton.setVisible(!sellMode);
		this.refWarehouseToBagButton.setVisible(!sellMode);

		this.refInfoButton.setVisible(!sellMode);
		this.refMoveButton.setVisible(!sellMode);
		this.refMoveLabel.setVisible(!sellMode);
		this.refSortButton.setVisible(!sellMode);

		// The expansion button shows only in bag mode outside sell mode, matching
		// checkAndUpateAddButton.
		if(this.showItemGroup == ItemGroup.INVENTORY && !sellMode){
			this.refAddWarehouseNumButton.setVisible(true);
		}else{
			this.refAddWarehouseNumButton.setVisible(false);
		}

		this.refDescription.setVisible(!sellMode);

		// The execute and cancel buttons are the inverse of the controls above: visible only while
		// selling.
		this.refWarehouseSellExeButton.setVisible(sellMode);
		this.refWarehouseEndSellModeButton.setVisible(sellMode);
	}



	@Override
	protected UILabelButtonEx getSellExeButton() {
		// Hands the warehouse's own execute button to the inherited sell code.
		return this.refWarehouseSellExeButton;
	}

	@Override
	protected void endItemSellMode() {
		// The flag, the check buttons, the pending list and the execute button state are reset
		// before the screen's buttons are restored through changeSellMode.
		this.itemSellMode = false;
		this.setItemListCheckButton(this.itemSellMode);

		this.sellItemList.clear();
		this.setStatusSellExeButton(this.itemSellMode);
		changeSellMode(false);
	}

	/**
	 * 倉庫ページ数に応じて表示されるアイテムを調整。<br>
	 * 調整後、テーブルのサイズ再計算等をする。<br>
	 */
	private void itemPageChange(){

		// Rebuilds only the table rows for currentWarehousePage, keeping the loaded list. The size
		// is unlocked while rows change.
		DLUITableView tableView = (DLUITableView)this.getChildByName("itemTableView");
		if(tableView != null){

			tableView.unlockSize();
			tableView.clearItems();

			// These inherited flags are set to false before the rows are built.
			addEquipItem = false;
			tradableOnly = false;
			listUpdateOnly = false;
			synthesizeOnly = false;

			// Outside STANDARD calls the row count comes from SuggestionManager's slot size.
			// Otherwise it is the full list size.
			if(callTiming != CallTiming.STANDARD){
				setupItemListUI(tableView, SuggestionManager.get().getItemSlotSize());
			}else{
				setupItemListUI(tableView, this.itemLists.size());
			}

			tableView.resetScrollPointer();
			tableView.lockSize();

			if(this.itemLists.size() != 0){
				// The table holds only this page's rows, so table row 0 is list index start. On
				// page 2 that is "selectItemAction200" and "itemButton200".
				int start = getItemListStartIndex();

				itemListSelected("selectItemAction" + start);
				selectedComponent = tableView.getItems().get(0);
				UISelectableButton sel =
						(UISelectableButton)tableView.getItemByName("itemButton" + start);
				((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
			}
			setCurrentWarehousePage();
		}
	}

	/**
	 * 表示しているのが倉庫の場合、数に応じていくつ目の倉庫ページか表示する<br>
	 */
	private void setCurrentWarehousePage(){

		/* サブタイトルの表示を更新 */

		UILabel subTitleLabel =
				(UILabel)this.getChildByName("subTitleWindow").getChildByName("subTitleLabel");
		if(subTitleLabel != null){

			// Only warehouse mode changes the title. Above 100 items it shows the one-based page,
			// so page index 1 reads "倉庫2頁". Bag mode keeps the title set by setItemGroupMode.
			if(this.showItemGroup == ItemGroup.TREASUREBOX){
				if(this.haveItemList.size() > WAREHOUSE_PAGE_LIMIT){
					subTitleLabel.setText("倉庫" + (currentWarehousePage + 1) + "頁");
				}else{
					subTitleLabel.setText("倉庫");
				}
			}
		}
	}

	/**
	 * 倉庫拡張ボタンの表示状況及びテキストを更新<br>
	 */
	private void checkAndUpateAddButton(){

		if(this.refAddWarehouseNumButton != null){

			if(this.showItemGroup == ItemGroup.INVENTORY){

				/* 自分用の倉庫ランクを取得 */
				int myWarehouse = UserWarehouseRankManager.get().getCurrentRank();
				// The player's warehouse rank and the highest rank are both looked up as master
				// rows, and their getWarehouse_extend values are compared.
				int maxRank = WarehouseFacade.get().getMaxRank();

				/* 現在のマスター値から拡張数を取得 */
				int addNum = WarehouseFacade.get().findByWarehouse_rank(myWarehouse).getWarehouse_extend();

				/* 最大マスター値から拡張数を取得 */
				int warehouseAddMax = WarehouseFacade.get().findByWarehouse_rank(maxRank).getWarehouse_extend();

				// When the current extend value has reached the top rank's value (for example 50
				// and 50), the button is greyed and has no animation.
				if(addNum >= warehouseAddMax){
					this.refAddWarehouseNumButton.captionTextColor = "gray";
					this.refAddWarehouseNumButton.setButtonAnimeEnable(false);
					// With an empty action, onActionPerformed matches no branch, so the greyed
					// button does nothing when pressed.
					this.refAddWarehouseNumButton.action = "";
				}else{
					this.refAddWarehouseNumButton.captionTextColor = "white";
					this.refAddWarehouseNumButton.setButtonAnimeEnable(true);
					this.refAddWarehouseNumButton.action = WAREHOUSE_ADD_ACTION;
				}
				// The caption and visibility are set in both states. In warehouse mode the button
				// is only hidden.
				this.refAddWarehouseNumButton.setCaption("倉庫を拡張する");

				this.refAddWarehouseNumButton.setVisible(true);

			}else{
				this.refAddWarehouseNumButton.setVisible(false);
			}
		}
	}

	/**
	 * 倉庫拡張成功時に呼び出されるアクション <br>
	 */
	public void notifyWarehouseAddSuccess(){

		// After an expansion, the button and the warehouse max are refreshed in bag mode only,
		// where the warehouse max is on the target panel.
		if(this.showItemGroup == ItemGroup.INVENTORY){

			/* 倉庫拡張ボタンを更新 */
			checkAndUpateAddButton();

			/* 倉庫表示値の更新 */

			UIPanel target = (UIPanel)this.getChildByName("targetSubTitleWindow").getChildByName("value");
			if(target != null){

				updateItemMaxCounter(target, UserCharacterManager.get().getWarehouseMax(), "white");
			}
		}
		// The returned colour is not used. The call is made so the expansion notice is rewritten
		// with the new remaining days.
		checkWarehouseAddonLimit();

		/* 倉庫説明文を更新 */

		if(this.refDescription != null){
			// The description goes back to the normal white text for the current direction,
			// without the expiry check in updateDescription.
			this.refDescription.textColor = "white";
			boolean bagSelected = (this.showItemGroup == ItemGroup.INVENTORY ? true : false);
			this.refDescription.setText((bagSelected ? "カバン" : "倉庫") + "内のアイテムを" +
					"$" +
					"" + (bagSelected ? "倉庫" : "カバン") +"移動します。" +
					"$" + " " + "$" +
					"⇒ボタンで移動可能。");
		}
	}

	/**
	 * 倉庫拡張画面を開く<br>
	 */
	private void showWarehouseAddonUI(){

		// Opens the expansion screen in its WAREHOUSE type when it can be loaded. This is reached
		// from the expand button and from the full-warehouse question dialog.
		WarehouseAddonUI warehouseAddonUI = (WarehouseAddonUI)OnTheSpotLoadUIManager.get().getUI("warehouseAddonUI");
		if(warehouseAddonUI != null){
			warehouseAddonUI.updateAndComeIn(WarehouseAddonUI.AddonType.WAREHOUSE);
		}
	}

	@Override
	protected int getItemListStartIndex() {

		int ret = 0;
		// The warehouse slice starts at page times limit, so page 3 starts at 300. The bag always
		// starts at 0.
		if(this.showItemGroup == ItemGroup.TREASUREBOX){
			ret = this.currentWarehousePage * WAREHOUSE_PAGE_LIMIT;
		}

		return ret;
	}


	@Override
	protected int getItemListNum() {

		int ret = 0;
		if(this.showItemGroup == ItemGroup.INVENTORY){

			ret = this.itemLists.size();

		}else if(this.showItemGroup == ItemGroup.TREASUREBOX){
			// In warehouse mode the result is the index one past this page's last entry. With 250
			// items: page 1 gives 150, capped at 100, plus 100 = 200, and page 2 gives 50 + 200 =
			// 250. Below 100 items it is the list size.
			ret = this.itemLists.size();
			if(ret >= WAREHOUSE_PAGE_LIMIT){
				ret -= (this.currentWarehousePage * WAREHOUSE_PAGE_LIMIT);
				ret = this.getItemListStartIndex() + Math.min(ret, WAREHOUSE_PAGE_LIMIT);
			}
		}else{
			ret = this.itemLists.size();
		}

		return ret;
	}

	@Override
	protected void removeComponentAndList(InventoryItemInfo item) {

		// Called when the selected entry leaves the shown list. The row is removed in place
		// instead of rebuilding the whole table.
		DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");

		if(itemTableView != null){

			if(itemTableView != null){

				/* コンポーネントを削除 */

				itemTableView.unlockSize();
				// Removes selectedComponent, which is the row chosen last through selectItemAction
				// or topItemSelect.
				itemTableView.removeItem(this.selectedComponent);
			}

			unvisibleItemInfo();

			/* リストの再構築 */

			setupItemList(null, addEquipItem, tradableOnly, true, synthesizeOnly);
			// The remaining rows are renamed in sequence from the page's start index, so the
			// action suffixes match itemLists positions again. On page 1, removing row 150 renames
			// the rows to 100 through 198.
			int i = getItemListStartIndex();
			for (UIComponent component : itemTableView.getItems()) {
				if(component != null){
					component.name = "itemButton" + i;
					component.action = "selectItemAction" + i;
				}
				++ i;
			}

			if(this instanceof WarehouseUI && this.showItemGroup == ItemGroup.TREASUREBOX){
				// When items exist beyond this page, one entry is appended so the page keeps
				// WAREHOUSE_PAGE_LIMIT rows after the removal. Only the warehouse view is paged.
				if(itemLists.size() >= WAREHOUSE_PAGE_LIMIT){

					// check is the list size needed to fill this page, 100 for page 0. After the
					// loop, i is one past the last renamed row. For example, 99 rows left on page
					// 0 give i = 99, and entry 99 is added as the last table row.
					int check = (this.currentWarehousePage + 1) * WAREHOUSE_PAGE_LIMIT;
					if(itemLists.size() >= check){

						InventoryItemInfo inventoryItemInfo = itemLists.get(i);
						addItemForTableView(itemTableView, inventoryItemInfo, (getItemListStartIndex() + (WAREHOUSE_PAGE_LIMIT - 1)), (WAREHOUSE_PAGE_LIMIT - 1), false, (UISelectableButton)selectedComponent, true);
						recalculatePosition();
					}
				}
			}

			// The item type comes from the master item. Consumables and skill items also refresh
			// their same-item count label.
			ItemType itemType = ItemType.values()[(int)item.getBagItem().getUserItem().getItem().getItem_type()];
			if(itemType == ItemType.CONSUME || itemType == ItemType.SKILLITEM){
				updateSameItemNumLabel(item);
			}

			// If the warehouse page is now empty while items remain on earlier pages, the view
			// steps back one page and the list is fully rebuilt.
			boolean remakeList = false;
			if(this instanceof WarehouseUI){
				if(this.showItemGroup == ItemGroup.TREASUREBOX){
					if(itemTableView.getItems().size() == 0){
						if(itemLists.size() != 0){
							if(this.currentWarehousePage > 0){
								-- this.currentWarehousePage;
								remakeList = true;
							}
						}
					}
				}
			}

			// The full rebuild selects the top row and refreshes the page title and the expansion
			// button. Otherwise only the counters and page buttons are redrawn.
			if(remakeList){

				/* リスト更新のみをかけた場合でもリストを作りなおす */

				updateWithCurrentEntities(true, true);
				topItemSelect();
				setCurrentWarehousePage();
				checkAndUpateAddButton();

			}else{

				/* ガワだけ更新 */

				updateWithCurrentEntities(false, false);
			}
			// Layout is recalculated before the table size is locked again. The table was unlocked
			// at the row removal above.
			recalculatePosition();

			if(itemTableView != null){
				itemTableView.lockSize();
			}
		}
	}

	/**
	 * 片方の所持数更新メソッド <br>
	 * @param panel 所持数表示用パネル
	 * @param value 表示させる数値
	 */
	private void updateItemNumCounter(UIPanel panel, int value){

		// Only valueLeft, the count, is written, and its colour is left unchanged. The panel is
		// laid out again even if the label is missing.
		final UILabel valueLeft = (UILabel)panel.getChildByName("valueLeft");

		if(valueLeft != null){
			valueLeft.setText(""+value);
		}

		panel.recalculatePosition();
	}

	/**
	 * 片方の所持数更新メソッド <br>
	 * @param panel 所持数表示用パネル
	 * @param value 表示させる数値
	 * @param valueColor 数値の表示色
	 */
	private void updateItemNumCounter(UIPanel panel, int value, String valueColor){

		// Writes the count and sets its colour, so this variant can turn the number red or back to
		// white.
		final UILabel valueLeft = (UILabel)panel.getChildByName("valueLeft");

		if(valueLeft != null){
			valueLeft.textColor = valueColor;
			valueLeft.setText(""+value);
		}

		panel.recalculatePosition();
	}

	/**
	 * 片方の最大数更新メソッド <br>
	 * @param panel 所持数表示用パネル
	 * @param max 表示させる最大数値
	 * @param maxColor 最大数値の表示色
	 */
	private void updateItemMaxCounter(UIPanel panel, int max, String maxColor){

		// Writes only the max label on the right and its colour, which is yellow for an expired
		// warehouse expansion.
		final UILabel valueRight = (UILabel)panel.getChildByName("valueRight");

		if(valueRight != null){
			valueRight.textColor = maxColor;
			valueRight.setText(""+max);
		}

		panel.recalculatePosition();
	}

	/**
	 * 片方の所持数更新メソッド <br>
	 * @param panel 所持数表示用パネル
	 * @param value 表示させる数値
	 * @param valueColor 数値の表示色
	 * @param max 表示させる最大数値
	 * @param maxColor 最大数値の表示色
	 */
	private void updateItemNumCounter(UIPanel panel, int value, String valueColor, int max, String maxColor){

		// All three labels must exist. valueCenter is required but not changed here.
		final UILabel valueLeft = (UILabel)panel.getChildByName("valueLeft");
		final UILabel valueCenter = (UILabel)panel.getChildByName("valueCenter");
		final UILabel valueRight = (UILabel)panel.getChildByName("valueRight");

		if(valueLeft != null && valueCenter != null && valueRight != null){

			valueLeft.textColor = valueColor;
			valueLeft.setText(""+value);

			valueRight.textColor = maxColor;
			valueRight.setText(""+max);
		}
		panel.recalculatePosition();
	}

	/**
	 * 「倉庫の使用制限表示UI」の表示・非表示を行う。
	 *
	 * @param visible 表示フラグ
	 */
	private void addonLimitTextVisible(boolean visible){

		// Shows or hides the whole expansion notice panel. updateWithCurrentEntities uses it to
		// hide the notice when there is no expansion.
		UIPanel addonLimitPan = (UIPanel)this.getChildByName("addonLimitPan");
		if(addonLimitPan != null){

			addonLimitPan.setVisible(visible);
		}
	}

	/**
	 * 「倉庫の使用制限表示UI」の表示文字列を変更する。
	 *
	 * @param left ラベルの左部
	 * @param center ラベルの中央部
	 * @param right ラベルの右部
	 */
	private void addonLimitText(String left, String center, String right){

		UIPanel addonLimitPan = (UIPanel)this.getChildByName("addonLimitPan");

		if(addonLimitPan != null){

			UILabel valueLeft = (UILabel)addonLimitPan.getChildByName("valueLeft");
			UILabel valueCenter = (UILabel)addonLimitPan.getChildByName("valueCenter");
			UILabel valueRight = (UILabel)addonLimitPan.getChildByName("valueRight");

			if(valueLeft != null && valueCenter != null && valueRight != null){

				valueLeft.setText(left);
				valueCenter.setText(center);
				valueRight.setText(right);
			}

			// The panel is made visible whenever it exists, even if its labels are missing.
			addonLimitPan.setVisible(true);
			addonLimitPan.recalculatePosition();
		}
	}

	/**
	 * 倉庫の拡張状態をチェックし、切れている場合は、補足説明文を変更し。<br>
	 * さらに警告色を文字列に返す。<br>
	 *
	 * @return String 期限切れの場合は警告色を返す。それ以外は白を返す。
	 */
	private String checkWarehouseAddonLimit(){

		// Returns white and leaves the notice alone when there is no positive expiration.
		String warehouseMaxColor = "white";

		UserCharacter _c = UserFacade.get().getLocalUser().getUsingCharacter();

		if(_c.getExpirationExtendedWarehouse() > 0){

			long addonTime = _c.getExpirationExtendedWarehouse() - System.currentTimeMillis();

			if(LogUtil.isEnable()){
				LogUtil.logi(this.getClass().getSimpleName(), "addonTime=" + addonTime + ", ex=" + _c.getExpirationExtendedWarehouse() + ", sys=" + System.currentTimeMillis());
			}

			if(addonTime < 0){
				warehouseMaxColor = "yellow";
				addonLimitText("", "倉庫の拡張枠の使用期間が切れました", "");
			}else{
				// Remaining milliseconds are divided by one day and then 1 is added, so a partly
				// used day counts fully. For example, 1.5 days left shows 2, and 0 ms left shows
				// 1.
				int limitDay = (int)(addonTime / (1000l * 60l * 60l * 24l));
				++ limitDay;

				// The day count is capped at the warehouse_validity_days system property. With a
				// cap of 30, a computed 31 shows as 30.
				final int LIMIT_MAX_DAYS = (int)SystemPropertyFacade.get().getProperty("warehouse_validity_days");
				if(limitDay > LIMIT_MAX_DAYS){
					limitDay = LIMIT_MAX_DAYS;
				}

				addonLimitText("倉庫の拡張枠は、あと", ""+limitDay, "日間使用可能です");
			}
		}

		return warehouseMaxColor;
	}

	/**
	 * 選択前のアイテム情報を不可視に<br>
	 */
	private void unvisibleItemInfo(){

		// Hides the border and all four stat labels only when every one of them is found.
		// Otherwise nothing changes.
		UIPanel itemInfoPanel = (UIPanel)this.getChildByName("targetWindow").getChildByName("itemInfoPanel");

		if(itemInfoPanel != null){

			final UIPanel statusPanel0 = (UIPanel)itemInfoPanel.getChildByName("statusPanel0");
			final UIPanel statusPanel1 = (UIPanel)itemInfoPanel.getChildByName("statusPanel1");
			final UIImage boader = (UIImage)itemInfoPanel.getChildByName("boader");

			if(statusPanel0 != null && statusPanel1 != null && boader != null){
				UILabel statusLeft0 = (UILabel)statusPanel0.getChildByName("statusLeft");
				UILabel statusRight0 = (UILabel)statusPanel0.getChildByName("statusRight");
				UILabel statusLeft1 = (UILabel)statusPanel1.getChildByName("statusLeft");
				UILabel statusRight1 = (UILabel)statusPanel1.getChildByName("statusRight");

				if(statusLeft0 != null && statusRight0 != null && statusLeft1 != null && statusRight1 != null){

					boader.setVisible(false);
					statusLeft0.setVisible(false);
					statusRight0.setVisible(false);
					statusLeft1.setVisible(false);
					statusRight1.setVisible(false);
				}
			}
		}
	}

	@Override
	protected void sellSuccessAfter() {
		// After a sale the size is unlocked for the layout and clipping recalculation, then locked
		// again and scrolled back to the top.
		DLUITableView itemTableView = (DLUITableView)getChildByName("itemTableView");
		if(itemTableView != null){
			itemTableView.unlockSize();
		}

		this.recalculatePosition();
		this.recalculateClippingMargins();

		if(itemTableView != null){
			itemTableView.lockSize();
			itemTableView.resetScrollPointer();
		}
	}

	@Override
	protected boolean topItemSelect() {
		DLUITableView tableView = (DLUITableView)getChildByName("itemTableView");
		if(tableView != null && tableView.getItems().size() != 0){

			// A first row with an empty action is not an item button, so nothing is selected and
			// false is returned.
			if(tableView.getItems().get(0).action.equals("")){
				/* 先頭がアイテム表示ボタンで無いので、選択処理させない */
				return false;
			}

			// The first table row maps to the page's start index. On warehouse page 1 this selects
			// "selectItemAction100" and marks that row in the touch listener.
			itemListSelected("selectItemAction" + getItemListStartIndex());
			selectedComponent = tableView.getItems().get(0);

			UISelectableButton sel = (UISelectableButton)selectedComponent;

			if(sel != null){
				((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
			}
			return true;
		}
		return false;
	}

}
