/*
 * Shows the items that can currently be sent on an expedition, filtered to one item type and
 * sorted by a chosen key, so the player can pick one and go on to floor selection. updateAndComeIn
 * sets the type, which also resets the sort, then setup rebuilds the table through applyItemListUI
 * and sortItem and preselects the first row. Button taps arrive in onActionPerformed. Item rows
 * carry a numbered action string that itemLists maps back to the Item, which then fills the info
 * panel. onLoad must run first, because setItemType and setSortType write captions on the button
 * references it fetches.
 */
package com.veldevo.deathland.ui.goldtree.top.quest.expedition;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 探索のアイテム選択画面
 */
public class ExpeditionSelectTargetItemUI extends HideNShowUI {

    /** ソートタイプ */
    private enum SORT_TYPE {
        /**
         * Declaration order has no effect on cycling; NEXT_SORT_TYPE alone defines which type
         * follows which.
         */
        LEVEL_LOW, // レベル低
        LEVEL_HIGH, // レベル高
        RARITY_LOW, // レア低
        RARITY_HIGH, // レア高
        TYPE, // 種類
        ;
    }

    /** アイテムリスト */
    private transient HashMap<String, Item> itemLists = null;

    /** 読み込んだテンプレート */
    private transient UISelectableButton loadedTemplate = null;

    /** 現在選択中のアイテム種類 */
    private transient ItemType currentItemType = null;

    /** 現在選択中のソート種類 */
    private transient SORT_TYPE currentSortType = null;

    /** 現在選択されているアイテム */
    private transient Item selectedItem = null;
    /** 現在選択中のUI */
    private transient UIComponent selectedComponent = null;

    /** アイテムタイプ切り替えボタン参照 */
    private transient UILabelButtonEx refSwitchItemTypeButton = null;
    /** ソート種類切り替えボタン */
    private transient UILabelButtonEx refSwitchSortTypeButton = null;

    /** 選択アクションコード */
    private static final transient String ITEM_ACTION_CODE = "selectItemAction";

    /** アイテムタイプ切り替えアクションコード */
    private static final transient String SWITCH_ITEM_TYPE_ACTION_CODE = "switchItemTypeAction";
    /** ソートタイプ切り替えアクションコード */
    private static final transient String SWITCH_SORT_TYPE_ACTION_CODE = "switchSortTypeAction";

    /** 決定アクションコード */
    private static final transient String DECIDE_ACTION_CODE = "decideAction";

    /** アイテムタイプのキャプション */
    private static final transient HashMap<ItemType, String> ITEM_TYPE_CAPTIONS = new HashMap<ItemType, String>() {
        {
            // Only these four types have captions. setItemType passes any other type's null lookup
            // straight to the button.
            put(ItemType.WEAPON, "武器");
            put(ItemType.ARMOR, "防具");
            put(ItemType.CONSUME, "道具");
            put(ItemType.SKILLITEM, "鎖");

        }};

    /** 各アイテムタイプの次のタイプ */
    private static final transient HashMap<ItemType, ItemType> NEXT_ITEM_TYPE = new HashMap<ItemType, ItemType>() {
        {
            // Switching cycles WEAPON, ARMOR, CONSUME, SKILLITEM and back to WEAPON. A type
            // outside these four would look up null here.
            put(ItemType.WEAPON, ItemType.ARMOR);
            put(ItemType.ARMOR, ItemType.CONSUME);
            put(ItemType.CONSUME, ItemType.SKILLITEM);
            put(ItemType.SKILLITEM, ItemType.WEAPON);
        }};

    /** ソートタイプのキャプション */
    private static final transient HashMap<SORT_TYPE, String> SORT_TYPE_CAPTIONS = new HashMap<SORT_TYPE, String>() {
        {
            put(SORT_TYPE.LEVEL_LOW, "レベル(昇順)");
            put(SORT_TYPE.LEVEL_HIGH, "レベル(降順)");
            put(SORT_TYPE.RARITY_LOW, "レア(昇順)");
            put(SORT_TYPE.RARITY_HIGH, "レア(降順)");
            put(SORT_TYPE.TYPE, "種類");
        }};

    /** 各ソートタイプの次のタイプ */
    private static final transient HashMap<SORT_TYPE, SORT_TYPE> NEXT_SORT_TYPE = new HashMap<SORT_TYPE, SORT_TYPE>() {
        {
            // Base cycle of all five sort types; getNextSortType overrides some steps depending on
            // the current item type.
            put(SORT_TYPE.LEVEL_LOW, SORT_TYPE.LEVEL_HIGH);
            put(SORT_TYPE.LEVEL_HIGH, SORT_TYPE.RARITY_LOW);
            put(SORT_TYPE.RARITY_LOW, SORT_TYPE.RARITY_HIGH);
            put(SORT_TYPE.RARITY_HIGH, SORT_TYPE.TYPE);
            put(SORT_TYPE.TYPE, SORT_TYPE.LEVEL_LOW);
        }};

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	public void onLoad() {

		// Fetched once at load and kept, because every setItemType and setSortType call updates
		// these captions.
		refSwitchItemTypeButton = (UILabelButtonEx) getChildByName("switchItemTypeButton");
		refSwitchSortTypeButton = (UILabelButtonEx) getChildByName("switchSortTypeButton");

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	@Override
    protected void onXmlPropertiesSet(UIParser parser) {

    }

	/**
	 * 各種初期化と表示
	 */
    public void updateAndComeIn() {

    	// Must come before setup. applyItemListUI filters on currentItemType and sortItem reads
    	// currentSortType, and both are set here.
    	setItemType(ItemType.WEAPON);
    	setup();
    	this.updateWithCurrentEntities();
    	this.comeIn();
    }

    /**
     * リストの作成
     */
    private void setup() {

    	// 選択アイテムリセット
    	selectedItem = null;

    	// The table is unlocked, emptied, refilled, repositioned and locked again, so each rebuild
    	// starts from no rows.
    	DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
    	// テーブルビュー再構成開始
    	tableView.unlockSize();
    	tableView.clearItems();
		applyItemListUI(tableView);
		tableView.recalculatePosition();
		// 再構成の終了
    	tableView.lockSize();

    	// Runs after the rebuild so row 0 is the first item in the new sort order. With no rows,
    	// selectedItem stays null from the reset above, and decide then does nothing.
    	topItemSelect();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

        // テンプレートのアンロード
    	if(loadedTemplate != null) {
    		// The cached row template is dropped, so the next applyItemListUI call loads it again
    		// instead of cloning the old instance.
    		loadedTemplate.unload();
    		loadedTemplate = null;
    	}
    }

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX,
			int dropY) {
		// Returning false reports that this screen accepts no drops.
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

	}

	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// A true result reports the action as handled here; unrecognised actions return false.
		boolean ret = true;
		// Matched by prefix because item rows use this code plus their row index, for example
		// "selectItemAction3".
		if(actionComponent.action.startsWith(ITEM_ACTION_CODE)) {
			// アイテムボタン
			if(selectedComponent != actionComponent) {
				selectedComponent = actionComponent;
				itemListSelected(actionComponent.action);
			}
		}
		else if (actionComponent.action.startsWith(SWITCH_ITEM_TYPE_ACTION_CODE)) {
			// アイテムタイプ切り替え
			switchItemType();
		}
		else if(actionComponent.action.startsWith(SWITCH_SORT_TYPE_ACTION_CODE)) {
			// ソートタイプ切り替え
			switchSortType();
		}
		else if(actionComponent.action.startsWith(DECIDE_ACTION_CODE)) {
			// 選択の決定
			decide();
		}
		else {
			ret = false;
		}

		return ret;
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	@Override
	public void reconnectUpdate() {

	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Only touch-down events count. A press outside every child area closes the screen and
		// restores the background and quest counter UIs once it has left.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			// 何もないところをタッチしたとき
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
				// 出るのと同時に処理する
				this.getOutAndRun(new Runnable() {
					@Override
					public void run() {

						// 背景のUIを出す
						ExpeditionManager.get().getOutBackgroundUI();

						// クエスト状況表示UIを出す
						QuestCounterUI questCounterUI = (QuestCounterUI) OnTheSpotLoadUIManager.get().getUI("questCounterUI");
						if(questCounterUI != null) {
							// The quest counter's own isFromMainMenuUI flag is passed back, so it
							// comes in again in the same mode it was in before.
							questCounterUI.updateAndComeIn(questCounterUI.isFromMainMenuUI());
						}
					}
				});
			}
		}
	}

	/*
	 * プライベート領域
	 */

	/**
	 * アイテムがセレクトされた
	 * @param action
	 */
    private void itemListSelected(String action) {

    	// The action must be a key that applyItemListUI stored. For "selectItemAction0" this is
    	// the first item after sorting.
    	selectedItem = itemLists.get(action);
    	if(LogUtil.isEnable()) {
    		LogUtil.logi(ExpeditionSelectTargetItemUI.class.getSimpleName(), "itemListSelected:" + selectedItem);
    	}

        UIDynamicWindow win = (UIDynamicWindow) getChildByName("expeditionSelectTargetItemScrollWindow");
        if (win != null) {
            UIPanel itemInfoPanel = (UIPanel) win.getChildByName("itemInfoPanel");
            // The info panel is filled from the item id, and the window's scroll goes back to its
            // start for the new item.
            InventoryUI.setItemInformation(itemInfoPanel, selectedItem.getId());
            win.resetScrollPointer();
        }
    }

    /**
     * アイテムタイプをセット
     * @param itemType
     */
    private void setItemType(ItemType itemType) {

    	// Choosing a type also resets the sort to that type's default, so any earlier sort choice
    	// is dropped.
    	this.currentItemType = itemType;
    	this.refSwitchItemTypeButton.setCaption(ITEM_TYPE_CAPTIONS.get(this.currentItemType));
    	// デフォルトの種類
    	setSortType(getDefaultSortType());
    }

    /**
     * ソートタイプをセット
     * @param type
     */
    private void setSortType(SORT_TYPE type) {

    	this.currentSortType = type;
    	this.refSwitchSortTypeButton.setCaption(SORT_TYPE_CAPTIONS.get(this.currentSortType));
    }

    /**
     * アイテムを決定して、フロア選択画面に移動
     */
    private void decide() {

    	// With no selection the tap is ignored and the screen stays open.
    	if(selectedItem != null) {
	    	this.getOutAndRun(new Runnable() {
				@Override
				public void run() {

					// This runs after the screen has left, so selectedItem is read at that moment.
					// The item reaches ExpeditionManager only if the floor UI is found.
					ExpeditionSelectFloorUI expeditionSelectFloorUI = (ExpeditionSelectFloorUI) OnTheSpotLoadUIManager.get().getUI("expeditionSelectFloorUI");
					if (expeditionSelectFloorUI != null) {

			    		ExpeditionManager.get().setSelectedItem(selectedItem);

						// リストを取得して準備
			    		expeditionSelectFloorUI.getQuestListAndComeIn();
					}
				}
			});
    	}
    }

    /**
     * アイテムタイプの切り替え
     */
    private void switchItemType() {

    	// Example: from CONSUME the next type is SKILLITEM, whose default sort is RARITY_LOW.
    	// setup then rebuilds the list and selects its first row.
    	ItemType nextItemType = NEXT_ITEM_TYPE.get(this.currentItemType);
    	setItemType(nextItemType);
    	setup();
    }

    /**
     * ソートタイプの切り替え
     */
    private void switchSortType() {

    	// The item type stays the same; only the order changes, and setup reselects whatever row
    	// is now first.
    	setSortType(getNextSortType());
    	setup();
    }

    /**
     * デフォルトのソート種類
     * @return
     */
    private SORT_TYPE getDefaultSortType() {
    	// Skill items start in ascending rarity; every other type starts in ascending level (price
    	// for consumables).
    	SORT_TYPE ret = null;
    	switch (this.currentItemType) {
		case SKILLITEM:
			ret = SORT_TYPE.RARITY_LOW;
			break;

		default:
			ret = SORT_TYPE.LEVEL_LOW;
			break;
		}

    	return ret;
    }

    /**
     * 次のソート種類情報
     * @return
     */
    private SORT_TYPE getNextSortType() {
    	// Armor and consumables skip the rarity sorts. LEVEL_HIGH would lead to RARITY_LOW, which
    	// becomes TYPE, giving the loop LEVEL_LOW, LEVEL_HIGH, TYPE. For SETITEM, LEVEL_LOW
    	// becomes RARITY_LOW. Weapons and skill items walk the full five-step cycle.
    	SORT_TYPE ret = NEXT_SORT_TYPE.get(this.currentSortType);
    	switch (this.currentItemType) {
		case ARMOR:
		case CONSUME:
			if(ret == SORT_TYPE.RARITY_LOW) {
				// 常時種類
				ret = SORT_TYPE.TYPE;
			}
			break;

		case SETITEM:
			if(ret == SORT_TYPE.LEVEL_LOW) {
				// 常時レア
				ret = SORT_TYPE.RARITY_LOW;
			}
			break;

		default:
			break;
		}

    	return ret;
    }

    /**
     * 選ばれたアイテムタイプか
     * @param item
     * @return
     */
    private boolean checkItemType(Item item) {

    	// The stored numeric type is used as an index into ItemType.values(), so it must match the
    	// enum's declaration order and be in range, or the lookup throws.
    	ItemType itemType = ItemType.values()[(int) item.getItem_type()];
    	return currentItemType == itemType;
    }

    /**
     * 先頭のアイテムをセレクトしている状態にする
     */
    private void topItemSelect() {

    	// Selecting row 0 fills the info panel and records selectedComponent, so tapping it again
    	// is ignored. The table's listener is also told, so the row is shown as selected. A row
    	// whose action is "" is skipped.
    	DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
    	if(tableView != null) {
    		if (tableView.getItems().size() != 0) {
	            if(tableView.getItems().get(0).action.equals("")==false) {
	            	itemListSelected(tableView.getItems().get(0).action);
	            	selectedComponent = tableView.getItems().get(0);
	            	UISelectableButton sel = (UISelectableButton)selectedComponent;
	                if (sel!=null){
	                	((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
	                }
	            }
	        }
    	}
    }

    /**
     * アイテムの一覧リストの作成
     */
    private void applyItemListUI(DLUITableView tableView) {

        // The map is reused and cleared, so action keys from the previous list cannot resolve to
        // items that are no longer shown.
        if (itemLists == null) {
            itemLists = new HashMap<String, Item>();
        } else {
            itemLists.clear();
        }

        // The template is loaded once and then cached; each row is a fresh copy of it, and the
        // template itself is never added to the table.
        if (loadedTemplate == null) {
            loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIItemListTemplate.gto");
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();
        }

        // Only the keys (item master ids) are used here; the quest id sets stored for each item
        // are ignored.
        LongSparseArray<HashSet<Long>> availableItemsAndQuests = ExpeditionManager.get().getAvailableItemsAndQuests();

        ArrayList<Item> filteredItemList = new ArrayList<Item>();

        for(int i = 0; i < availableItemsAndQuests.size(); ++i) {
        	long itemMasterId = availableItemsAndQuests.keyAt(i);

        	// Ids that ItemFacade cannot resolve, and items of other types, are left out of the
        	// list.
        	Item item = ItemFacade.get().findById(itemMasterId);
        	if(item != null && checkItemType(item)) {
        		// フィルタリングしたアイテム一覧の作成
        		filteredItemList.add(item);
        	}
        }

        // フィルタリングしたアイテムのソート
        sortItem(filteredItemList);

        for (int i = 0; i < filteredItemList.size(); ++i) {

        	// A copy that fails to create is skipped, but i still advances, so row names and
        	// action numbers follow the sorted position and may have gaps.
        	UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
        	if (template != null) {
	    		Item item = filteredItemList.get(i);
	    		if(item != null) {
	                template.name = "itemButton" + i;
	                // This literal starts with ITEM_ACTION_CODE, which is how onActionPerformed
	                // routes the row, and it is also the itemLists key.
	                template.action="selectItemAction" + i;
	                itemLists.put(template.action, item);

	                template.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

	                UILabel labelName = (UILabel) template.getChildByName("itemName");
	                labelName.textColor = "white";
	                // A missing name is shown as a full-width space, so the label never receives
	                // null.
	                labelName.setText(item.getName() != null ? item.getName() : "　");

	                UIItemNumLabel num = (UIItemNumLabel) template.getChildByName("itemNum");
	                // The count label is hidden because rows here show no quantity.
	                num.setVisible(false);

	                UIEquipButton button = (UIEquipButton) template.getChildByName("itemIcon");
	                if (button != null) {
	                    // Normal and selected states both use the item's background image; the
	                    // highlight state uses its drag background.
	                    button.imageDef = item.getIconBgImageDef();
	                    button.highImageDef = item.getDragIconBgImageDef();
	                    button.selectImageDef = item.getIconBgImageDef();
	                    button.iconImageDef = item.getIconImageDef();
	                    button.setButtonAnimeEnable(false);
	                    // Consumables get a different effect mark from all other item types.
	                    if (ItemType.values()[(int) item.getItem_type()] == ItemType.CONSUME) {
	                        button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
	                    } else {
	                        button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
	                    }
	                    button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
	                    button.setCursorAnimeY(0);

	                    button.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

	                    // Skill items use the item's own icon image, and consumables parse
	                    // iconImageDef into a texture. Weapons and armor get no explicit texture
	                    // here and keep iconImageDef alone.
	                    if(ItemType.values()[(int)item.getItem_type()]==ItemType.SKILLITEM) {
	                    	button.setIconTexture(item.getIconImage());
	                    }
	                    else if(ItemType.values()[(int)item.getItem_type()]==ItemType.CONSUME) {
	                    	TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(button.iconImageDef);
	                    	button.setIconTexture(icon);
	                    }

		            	button.load();
		            }

	                UIImage iconNone = (UIImage) template.getChildByName("iconNone");
	                // The "no icon" placeholder is hidden because every row has an item.
	                iconNone.setVisible(false);

	                tableView.addItem(template);
	    		}
        	}
        }
    }

    /**
     * 各アイテムのソートを行う
     * @param items
     */
    private void sortItem(ArrayList<Item> items) {

    	// Collections.sort is stable, so items that compare equal keep the order they had in
    	// availableItemsAndQuests.
    	Collections.sort(items, new Comparator<Item>() {

			@Override
			public int compare(Item lhs, Item rhs) {
				int ret = 0;
				// TYPE falls to the default branch, ordering by item id.
				switch (currentSortType) {
				case LEVEL_LOW:
					// レベル低
					ret = compareForLevel(lhs, rhs, true);
					break;

				case LEVEL_HIGH:
					// レベル高
					ret = compareForLevel(lhs, rhs, false);
					break;

				case RARITY_LOW:
					// レア低
					ret = compareForRarity(lhs, rhs, true);
					break;

				case RARITY_HIGH:
					// レア高
					ret = compareForRarity(lhs, rhs, false);
					break;

				default:
					// 種類
					ret = compareForType(lhs, rhs);
					break;
				}
				return ret;
			}

			/**
			 * レベルジャッジ
			 * @param lhs
			 * @param rhs
			 * @param asc 昇順判定
			 * @return
			 */
			private int compareForLevel(Item lhs, Item rhs, boolean asc) {

				long lhsValue = 0;
				long rhsValue = 0;

				// For consumables the "level" sorts compare price, because consumables are ranked
				// by price rather than by equip level.
				if(currentItemType == ItemType.CONSUME) {
					// 道具の場合は値段
					lhsValue = lhs.getPrice();
					rhsValue = rhs.getPrice();
				}
				else {
					lhsValue = lhs.getEquip_level_min();
					rhsValue = rhs.getEquip_level_min();
				}

				return compareValue(lhsValue, rhsValue, asc);
			}

			/**
			 * レアリティ比較
			 * @param lhs
			 * @param rhs
			 * @param asc
			 * @return
			 */
			private int compareForRarity(Item lhs, Item rhs, boolean asc) {

				// Rarity sorting works the same way for every item type.
				long lhsValue = lhs.getRarity();
				long rhsValue = rhs.getRarity();
				return compareValue(lhsValue, rhsValue, asc);
			}

			/**
			 * タイプ比較
			 * @param lhs
			 * @param rhs
			 * @return
			 */
			private int compareForType(Item lhs, Item rhs) {
				// アイテムIDの昇順で並び替える
				long lhsvalue = lhs.getId();
				// Type sort is always ascending id, whatever direction the previous sort used.
				long rhsvalue = rhs.getId();

				return compareValue(lhsvalue, rhsvalue, true);
			}

			/**
			 * 値比較
			 * @param lhsvalue
			 * @param rhsvalue
			 * @param asc
			 * @return
			 */
			private int compareValue(long lhsvalue, long rhsvalue, boolean asc) {

				// Returns only -1, 0 or 1. This avoids truncating a long difference to int.
				// Example: 3 against 5 gives -1 when asc is true and 1 when it is false, so 5
				// sorts first in descending order.
				int ret = 0;
				if (lhsvalue == rhsvalue) {
					return 0;
				}
				else if(lhsvalue < rhsvalue) {
					ret = asc ? -1 : 1;
				}
				else {
					ret = asc ? 1 : -1;
				}
				return ret;
			}
		});
    }

}
