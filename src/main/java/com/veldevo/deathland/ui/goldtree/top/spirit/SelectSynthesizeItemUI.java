/*
 * Lets the user pick one item for spirit synthesis and hands it back to the screen that opened
 * this one. updateAndComeIn stores that caller, rebuilds the item table and selects its first row.
 * useAction records one unit of the selected item in usesItems and removes that unit from the
 * ItemBag. exitAction then passes every recorded item, as SynthesizeItemData, to the prediction
 * screen or the synthesis screen. usesItems keeps growing across visits until cleanUseItems drops
 * it or revivalUseItems returns its items to the bag.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.item.SynthesizeItemData;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SelectPresentItemUI;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

public class SelectSynthesizeItemUI extends SelectPresentItemUI {
	/** 使用するアイテム数 */
	private static final int USE_ITEM_NUM = 1;

	/** 呼び出し元のシーン */
	private String backScene;

	/** 使用するアイテムの情報 */
	private List<UserItem> usesItems = new ArrayList<UserItem>();

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = true;
		if(actionComponent.action.startsWith("selectItemAction")){
			itemListSelected(actionComponent.action, true);
		}else if(actionComponent.action.equals("useAction")){
			useAction();
		}else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 退場、遷移前に呼ぶやつ
	 * @param updateParam 呼び出し元のUIに設定データを渡す場合、true。通常falseを渡す
	 */
	private void exitAction(boolean updateParam) {
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if (backScene.equals("synthesizePredictionUI")) {
					// 1個前のシーンに戻る
					SynthesizePredictionUI prediction = (SynthesizePredictionUI)OnTheSpotLoadUIManager.get().getUI("synthesizePredictionUI");
					if(prediction != null){
						if (updateParam) {
							// Every recorded item is converted, not just the latest one; two uses
							// give two entries, each with a count of 1.
							List<SynthesizeItemData> itemList = new ArrayList<SynthesizeItemData>();
							for (UserItem item : usesItems) {
								// Each entry holds the item group's ordinal, the inventory id, the
								// count and the item id.
								itemList.add(new SynthesizeItemData(item.getItem_group().ordinal(),
										item.getInventory_id(), item.getItem_num(), item.getItem().getId()));
							}
							// The items reach the prediction screen through
							// SelectMaterialSpiritUI; the fetched prediction screen is only
							// checked for null here.
							SelectMaterialSpiritUI.gotoSynthesizePrediction(SelectSynthesizeItemUI.this, "selectMaterialSpiritUI", false, false, itemList, false);
						} else {
							prediction.comeIn();
						}
					}
				} else if (backScene.equals("synthesizeSpiritUI")) {
					// 1個前のシーンに戻る
					SynthesizeSpiritUI synthesize = (SynthesizeSpiritUI)OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
					if(synthesize != null){
						if (updateParam) {
							List<SynthesizeItemData> itemList = new ArrayList<SynthesizeItemData>();
							for (UserItem item : usesItems) {
								itemList.add(new SynthesizeItemData(item.getItem_group().ordinal(),
										item.getInventory_id(), item.getItem_num(), item.getItem().getId()));
							}
							//updateAndComeInを使用しない
							synthesize.setItemList(itemList);
						}
						//画面に戻る(完全に閉じない)
						synthesize.comeIn();
					}
				}
			}
		});
	}

	/**
	 * 使用するアイテムを返す(呼び出し元の画面へ戻る)
	 */
	private void useAction() {
		if (currentItem != null) {
			// A new UserItem is filled from the bag entry, then its count is set to USE_ITEM_NUM,
			// so the record holds 1 whatever the stack size in the bag.
			UserItem userItem = new UserItem();
			userItem.copyFrom(currentItem.getBagItem().getUserItem());
			userItem.setItem_num(USE_ITEM_NUM);
			
			usesItems.add(userItem);

			// Taking the unit out of the bag now stops it from being offered again;
			// revivalUseItems puts it back.
			ItemBag.get().deleteManual(currentItem.getBagItem(), USE_ITEM_NUM);
			exitAction(true);
		}
	}

	@Override
	public void updateWithCurrentEntities() {
		// Clears the list and both selections first, so no stale item survives a refresh.
		itemLists.clear();
		currentItem = null;
		currentEquipTarget = null;

		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();

		if (userChar != null) {
			DLUITableView tableView = (DLUITableView)this.getChildByName("itemTableView");

			tableView.clearItems();
			tableView.resetScrollPointer();

			currentShowCategory = InventoryUI.ShowCategory.ITEM;


			this.setupItemListOnlySynthesizeItem(tableView);
			if (itemLists.size() != 0) {
				// Selects row 0 by building its action string, "selectItemAction0", and then
				// highlights the matching "itemButton0" in the table.
				itemListSelected("selectItemAction" + 0, true);

				UISelectableButton sel = (UISelectableButton) tableView.getItemByName("itemButton" + 0);
				((TableTouchListener) tableView.getTouchListener()).setCurrentSelection(sel);
			} else {
				// An empty action clears currentItem and hides the info panel and the use button.
				itemListSelected("", false);
			}
		}
	}

	/**
	 * リスト選択
	 * @param action
	 * @param visible
	 */
	private void itemListSelected(String action, boolean visible) {
		if (action.equals("")) {
			currentItem = null;
		} else {
			// getItemIndex turns the action string into a position in itemLists.
			currentItem = itemLists.get(getItemIndex(action));
		}

		UIDynamicWindow win = (UIDynamicWindow) this.getChildByName("scrollWindow");
		if(null != win) {
			UIPanel itemInfoPanel = (UIPanel)win.getChildByName("itemInfoPanel");
			if(null != itemInfoPanel) {
				itemInfoPanel.setVisible(visible);
				itemInfoPanel.setCalculateSize(visible);
				// The use button lives under "itemInfoWindow", not under the scroll window, so it
				// is looked up from this screen.
				UILabelButtonEx useButton = (UILabelButtonEx) this.getChildByName("itemInfoWindow").getChildByName("useButton");
				
				if(useButton != null) {
					useButton.setVisible(visible);
				}

				// Details are filled only when the panel is shown and an item is selected, and the
				// scroll then returns to the top.
				if(visible && currentItem != null) {
					UserItem userItem = currentItem.getBagItem().getUserItem();
					setItemInformation(itemInfoPanel, userItem.getItem(), (int)userItem.getStrengthValue(), null);

					win.resetScrollPointer();
				}

			}
		}
	}

	public void updateAndComeIn(String backScene) {
		// backScene and the item group are set before updateWithCurrentEntities, and comeIn runs
		// only after the table has been rebuilt.
		this.backScene = backScene;
		showItemGroup = ItemGroup.INVENTORY;
		updateWithCurrentEntities();

		comeIn();
	}

	/**
	 * 使用アイテムのリストを破棄
	 */
	public void cleanUseItems() {
		usesItems.clear();
	}

	/**
	 * 使用アイテムのリストをバックする
	 */
	public void revivalUseItems() {
		// Each recorded item goes back into the bag through gainNewItem, and the list is then
		// cleared so nothing is returned twice.
		for(UserItem userItem : usesItems) {
			ItemBag.get().gainNewItem(userItem);
		}
		usesItems.clear();
	}

	public List<UserItem> getUsesItems() {
		// Returns the field itself, so callers see later additions and clears.
		return usesItems;
	}

	//----------------------------------------------------------------------
	//リスナ関数群
	//----------------------------------------------------------------------
	@Override
	protected void onLoad() {
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if(UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this) == false) {
				// Leaving without using an item passes false, so the caller is only reopened and
				// receives no item list.
				exitAction(false);
			}
		}
	}
}
