/*
 * Lists consumable-type materials for the material power-up screen, mixing owned inventory entries
 * with catalogue items the player does not own. createItemList rebuilds haveItemList with one
 * owned bag entry per compound type that has a compound element. It then adds catalogue items for
 * every element left over and sorts the result by item id. setupItemListUI turns the inherited
 * itemLists into table rows, using the local builder for entries without a bag item. Selecting a
 * row stores currentItem and an index parsed from the action name, and useAction hands that item
 * to the material power-up UI.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.entity.entity.item.CompoundElement;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.CompoundElementFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.InventoryItemInfo;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectBaseMaterialUI extends SelectBaseWeaponUI {
	
	/**
	 * Rebuilt from scratch on every createItemList call; owned entries carry a BagItem and
	 * catalogue-only entries are built without one.
	 */
	protected List<InventoryItemInfo> haveItemList = new ArrayList<InventoryItemInfo>();

	/**
	 * ロード
	 */
	protected void onLoad() {
	}
	
	/* アクション呼び出し
	 */
	public boolean onActionPerformed(UIComponent actionComponent) {
		// The return value tells the caller whether a sound effect may play; exit and unrecognised
		// actions return false.
		boolean canPlaySeFlag = true;
		
		if (actionComponent.action.equals("useAction")) {
			// Nothing happens until a row has been selected, and the item passed on may be a
			// catalogue entry the player does not own.
			if (currentItem != null) {
				getOut();
				MaterialPowerUpUI ui = (MaterialPowerUpUI)OnTheSpotLoadUIManager.get().getUI("materialPowerUpUI");
				if (ui != null) {
					ui.updateAndComeIn(currentItem.getItem());
				}
			}
		} else if (actionComponent.action.startsWith("selectItemAction")) {
			// Row actions are "selectItemAction" followed by the row index, e.g.
			// "selectItemAction3".
			itemListSelected(actionComponent.action);
			
		} else if (actionComponent.action.equals("exitAction")) {
			getOutAndRun(new Runnable() {

				@Override
				public void run() {
					GameMainMenuUI ui = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
					if (ui != null) {
						ui.comeInWithoutResetRotate();
					}
				}
			});
			canPlaySeFlag = false;
		} else {
			canPlaySeFlag = false;
		}
		
		return canPlaySeFlag;
	}
	
	
	/**
	 * Returns the inventory size plus the equipped item count, not the number of entries appended
	 * to dstList.
	 */
	protected int createItemList(List<InventoryItemInfo> dstList, List<Integer> dstNumList,
			final boolean beltAdd, final boolean equipAdd,
			final boolean tradeOnly, final boolean synthesizeOnly) {
		
		List<BagItem> leaveList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
		ItemType targetItemType;
		// ITEM, which updateAndComeIn sets, matches none of these branches and falls through to
		// CONSUME.
		if (currentShowCategory == ShowCategory.WEAPON) {
			targetItemType = ItemType.WEAPON;
		} else if (currentShowCategory == ShowCategory.ARMOR) {
			targetItemType = ItemType.ARMOR;
		} else if (currentShowCategory == ShowCategory.CHAIN) {
			targetItemType = ItemType.SKILLITEM;
		} else {
			//TODO:その他の場合はなんにしましょうか
			targetItemType = ItemType.CONSUME;
		}
		
		int itemNum = leaveList.size() + InventoryUI.calcEquipItemNum();
		
		
		
		haveItemList.clear();
		// Cloned so the removals below leave the facade's compound list untouched; keys are item
		// ids and values are compound types.
		LongSparseArray<Integer> allCompounds = ItemFacade.get().getCompoundList().clone();
		LongSparseArray<CompoundElement> elements = CompoundElementFacade.get().findAll();
		for(BagItem leave : leaveList) {
			UserItem userItem = leave.getUserItem();
			if(userItem != null) {
				Item item = userItem.getItem();
				// Owned items pass only when the target is CONSUME and the item's own type is
				// CONSUME, EVENTITEM or SETITEM; item_type is used directly as an index into
				// ItemType.values().
				if(item != null && targetItemType == ItemType.CONSUME && (ItemType.values()[(int)item.getItem_type()] == targetItemType || ItemType.values()[(int)item.getItem_type()] == ItemType.EVENTITEM || ItemType.values()[(int)item.getItem_type()] == ItemType.SETITEM)) {
					boolean addItemFlg = true;
					
					//交換できるアイテムしかはいらない
					if(tradeOnly) {
						if(item.getTradable() == 0) {
							addItemFlg = false;
						}
						if(userItem.isGuildItem()) {
							addItemFlg = false;
						}
					}
					
					//錬成素材以外弾く
					if(synthesizeOnly && item.getId()/1000 != 104011010) {
						addItemFlg = false;
					}
					
					if(addItemFlg) {
						int itemCompoundType = item.getCompound_type();

						//対象のアイテムの錬成タイプに対してelementがあるかどうかを確認
						CompoundElement element = elements.get(itemCompoundType);
						// Removing the element lists only the first owned item of each compound
						// type, because a later bag item of that type finds no element. Removing
						// its id from allCompounds keeps the same item from being added again as a
						// catalogue entry.
						if(element != null) {
							allCompounds.remove(item.getId());
							elements.remove(itemCompoundType);
							haveItemList.add(new InventoryItemInfo(leave));
						}
					}
				}
			}
		}
		// Elements still present are compound types the player owns none of; every catalogue item
		// of such a type is added without a bag item.
		int compoundLength = elements.size();
		for(int i = 0; i < compoundLength; i++) {
			CompoundElement element = elements.valueAt(i);
			int maxCompoundLength = allCompounds.size();
			for(int j = 0; j < maxCompoundLength; j++) {
				Integer itemCompoundValue = allCompounds.valueAt(j);
				// Example: for an element of type 5 and allCompounds {A→5, B→7}, only item A is
				// added.
				if(element.getCompound_type() == itemCompoundValue) {
					Long itemId = allCompounds.keyAt(j);
					Item item = ItemFacade.get().findById(itemId);
					haveItemList.add(new InventoryItemInfo(null, item));
				}
			}
		}

		// Sorts ascending by item id, and equal ids fall back to compare2nd, which puts the larger
		// bag count first. An id of 0 compares equal to any item.
		Collections.sort(haveItemList, new Comparator<InventoryItemInfo>() {

			@Override
			public int compare(InventoryItemInfo x, InventoryItemInfo y) {
				long xid = x.getItem().getId();
				long yid = y.getItem().getId();

				if (xid == 0 || yid == 0) {
					return 0;
				}

				if (xid == yid) {
					return compare2nd(x.getBagItemNum(), y.getBagItemNum());
				}

				if (xid < yid) {
					return -1;
				}
				if (yid < xid) {
					return 1;
				}
				return 0;
			}
			
			private int compare2nd(int xnum, int ynum) {
				if (xnum < ynum) {
					return 1;
				}
				if (xnum > ynum) {
					return -1;
				}
				return 0;
			}
		});
		
		for (InventoryItemInfo item : haveItemList) {
			dstList.add(item);
			// Counts come from getHaveItemNum for each id, so dstNumList stays index-aligned with
			// dstList.
			dstNumList.add(getHaveItemNum(item.getItem().getId()));
		}
		
		return itemNum;
	}
	
	//スタック数変化時に自分自身以外にもアップデートをかける
	protected void updateSameItemNumLabel(InventoryItemInfo item) {
		// The row index assumes table rows follow itemLists in order from the first entry. Each
		// entry sharing the same UserItem instance, compared by reference, gets its count label
		// refreshed and its row repositioned.
		int index = 0;
		for (InventoryItemInfo itemLists2 : itemLists) {
			if (itemLists2.getBagItem().getUserItem() == item.getBagItem().getUserItem()) {
				UIComponent button = ((DLUITableView)getChildByName("itemTableView")).getItems().get(index);
				((UIItemNumLabel)button.getChildByName("itemNum")).setValue(getHaveItemNum(itemLists2.getItem().getId()));
				itemLists2.getBagItem().setItemNum(itemLists2.getBagItem().getItemNum());
				button.recalculatePosition();
			}
			index++;
		}
	}
	
	/**
	 * 画面のリスト部分をセットアップ
	 */
	protected void setupItemListUI(DLUITableView iTableView, int itemNum) {
		// The row template is loaded once and kept as the prototype that every row is copied from.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UIItemListWithCheckTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
	
		// i indexes itemLists, while listCnt counts the rows placed in this pass.
		int start = getItemListStartIndex();
		int end = getItemListNum();
		int listCnt = 0;
		for ( int i = start ; i < end; i ++ , listCnt ++ ) {
			InventoryItemInfo item = itemLists.get(i);
			// Owned entries go through the inherited builder; catalogue-only entries use the local
			// overload, which needs only an Item.
			if(item.getBagItem() != null) {
				addItemForTableView(iTableView, item, i, listCnt, listUpdateOnly, null, true);
			} else {
				addItemForTableView(iTableView, item.getItem(), i, listCnt, listUpdateOnly);
			}
		}
		updateListCount(itemNum);
	}

	
	/**
	 * A row is built only when isTableUpdate is false; on an update call this overload changes
	 * nothing.
	 */
	private void addItemForTableView(DLUITableView iTableView, Item item, int index, int listCnt, boolean isTableUpdate) {
		ItemType type = ItemType.parse((int)item.getItem_type());

		// Rows are registered in loadedComponentMap under the item id as a string.
		String loadedKey = "" + item.getId();

		if(!isTableUpdate) {
			//	リストに表示する部品としてコンポーネントをロード
			UISelectableButton realComponent = CopyConstructorUtil.createNewInstance(loadedTemplate);
			if(realComponent != null) {
				UIEquipButton subIcon = (UIEquipButton)realComponent.getChildByName("itemIcon");
				if(subIcon != null) {
					realComponent.clearButtonStatus();
					subIcon.setEffectFlg(false);
					subIcon.setCursorFlg(false);
				}
	
				//ボタンにアクション名を設定
				realComponent.name = "itemButton" + index;
				// itemListSelected parses this suffix back, so the name and action must carry the
				// same index the entry has in itemLists.
				realComponent.action = "selectItemAction" + index;
	
				UILabel name = (UILabel)realComponent.getChildByName("itemName");
				name.offsetY = 20;
				name.setText(item.getName() != null ? item.getName() : "");
				
				//検索ボタン非表示
				UIButtonEx checkbtn = (UIButtonEx)realComponent.getChildByName("checkItemButton");
				if(checkbtn != null)
					checkbtn.setVisible(false);
				
				// Only stackable kinds show a held count; the status area is hidden in both cases.
				if(type == ItemType.CONSUME || type == ItemType.SKILLITEM || type == ItemType.EVENTITEM || type == ItemType.SETITEM) {
					((UIItemNumLabel)realComponent.getChildByName("itemNum")).setValue(getHaveItemNum(item.getId()));
					realComponent.getChildByName("itemNum").setVisible(true);
					realComponent.getChildByName("itemStatus").setVisible(false);
				} else {
					realComponent.getChildByName("itemNum").setVisible(false);
					realComponent.getChildByName("itemStatus").setVisible(false);
				}
	
				UILabel  durability = (UILabel)realComponent.getChildByName("durabilityValue");
				if(durability != null)
					durability.setVisible(false);

				UILabel powerupLabel = (UILabel)realComponent.getChildByName("powerupLabel");
				UIRank powerupValue = (UIRank)realComponent.getChildByName("powerupValue");
				if(powerupLabel != null && powerupValue != null) {
					powerupLabel.setVisible(false);
					powerupValue.setVisible(false);
				}
				
				UILabel atkLabel = (UILabel)realComponent.getChildByName("atkLabel");
				UILabel atkValue = (UILabel)realComponent.getChildByName("damagepar");
				if(atkLabel != null && atkValue != null) {
					atkLabel.setVisible(false);
					atkValue.setVisible(false);
				}
				
				UILabel defLabel = (UILabel)realComponent.getChildByName("defLabel");
				UILabel defValue = (UILabel)realComponent.getChildByName("defValue");
				UILabel criAvoLabel = (UILabel)realComponent.getChildByName("criAvoLabel");
				UILabel criAvoValue = (UILabel)realComponent.getChildByName("criAvoValue");
				if(defLabel != null && defValue != null && criAvoLabel != null && criAvoValue != null) {
					defLabel.setVisible(false);
					defValue.setVisible(false);
					criAvoLabel.setVisible(false);
					criAvoValue.setVisible(false);
				}
				
				UIEquipButton icon = (UIEquipButton)realComponent.getChildByName("itemIcon");
				if(icon != null) {
					//アイテムからアイコン画像を設定
					icon.imageDef = item.getIconBgImageDef();
					icon.highImageDef = item.getDragIconBgImageDef();
					icon.selectImageDef = item.getIconBgImageDef();
					
					icon.iconImageDef = item.getIconImageDef();

					// The image definitions must be set before notifyOnXmlPropertiesSet and load
					// apply them.
					icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					icon.load();
					icon.setTouchListener(null);
				}

				loadedComponentMap.put(loadedKey, realComponent);
	
				//	TableViewにアイテムを追加
				iTableView.addItem(realComponent);
			}
		}
	}

	
	//リストのアイテムを選択した
	protected void itemListSelected(String action) {
		// currentItemIndex is parsed from the action suffix, so "selectItemAction12" gives 12.
		currentItem = this.itemLists.get(getItemIndex(action));
		currentItemIndex = Integer.parseInt(action.substring("selectItemAction".length()));
		itemInfoVisible(true);
		
		setVisibleUseButton(true, 0);
	}
	
	public void updateAndComeIn() {
		// ITEM makes createItemList take its CONSUME filter, and setup and
		// updateWithCurrentEntities run before comeIn so the list exists when the screen appears.
		this.currentShowCategory = ShowCategory.ITEM;
		setup();
		updateWithCurrentEntities();
		comeIn();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
	}
}
