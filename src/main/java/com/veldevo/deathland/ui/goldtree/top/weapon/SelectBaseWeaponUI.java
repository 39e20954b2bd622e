/*
 * Shows a scrollable list of the player's weapons that can still be powered up, and hands the
 * chosen one to weaponPowerUpUI. Opening runs setup, then updateWithCurrentEntities, then
 * setupItemList. That call fills itemLists from ItemBag through createItemList and builds one row
 * per weapon that passes the filter in setupItemListUI, using addItemForTableView. Each row's
 * action string carries its index into itemLists, so getItemIndex can map a touch back to the list
 * entry. Rows are cloned from one lazily loaded template and cached in loadedComponentMap until
 * getOut unloads them, and the money display opens and closes with this screen.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.enumerations.PoachSlot;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.InventoryItemInfo;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBaseWeaponUI extends HideNShowUI {
	/** 選択が可能なアイテムのリスト. */
	protected List<InventoryItemInfo> itemLists = new ArrayList<InventoryItemInfo>();
	/**
	 * Counts kept in step with itemLists, one entry for each entry there, taken from
	 * BagItem.getItemNum when the list is built.
	 */
	protected List<Integer> itemNumList = new ArrayList<Integer>();
	
	/** 現在選択中のアイテムの情報. */
	protected InventoryItemInfo currentItem = null;
	
	/** "装備"アイテムをリストに追加するかどうか。 */
	protected boolean addEquipItem = false;
	
	/** トレード可能なアイテムのみ追加するかどうか */
	protected boolean tradableOnly = false;
	
	/** リストの更新のみに使うかどうか */
	protected boolean listUpdateOnly = false;
	
	/** 合成承認専用かどうか */
	protected boolean synthesizeOnly = false;
	
	/**
	 * Index parsed from the last selected row's action, so it matches the position in itemLists
	 * rather than the row's position in the table.
	 */
	protected int currentItemIndex = 0;
	/**
	 * Scratch list for createItemList: cleared, filled with matching inventory items, sorted, then
	 * copied into the destination lists on each call.
	 */
	protected List<BagItem> haveItemList = new ArrayList<BagItem>();
	

	/** アクションのコード */
	protected static final String ITEM_ACTION_CODE = "selectItemAction";
	
	/**
	 * Only this action does anything in the fall-through branch of onActionPerformed; any other
	 * unknown action is left for the caller.
	 */
	protected static final String EXIT_ACTION = "exitAction";
	
	protected static final int LIST_TEMPLATE_NUM = 120;
	
	protected static final int SELL_ITEM_NUM = 1;
	
	protected ShowCategory currentShowCategory = ShowCategory.WEAPON;
	
	/**
	 * Row template loaded once by setupItemListUI and cloned for each new row; dropped on an
	 * orientation change so the next list build reloads it.
	 */
	protected UISelectableButton loadedTemplate = null;
	/**
	 * Row components keyed by "groupOrdinal_inventoryId_bagIndex", so a rebuilt list reuses an
	 * item's existing row instead of cloning the template again.
	 */
	protected Map<String, UISelectableButton> loadedComponentMap = new HashMap<String, UISelectableButton>();

	/**
	 * Ordinal order matters, because parse maps an int straight to values()[n].
	 */
	public static enum ShowCategory {
		WEAPON,
		ITEM,
		ARMOR,
		CHAIN;

		/**
		 * No range check: an int outside 0..3 throws ArrayIndexOutOfBoundsException, e.g. parse(1)
		 * gives ITEM but parse(4) fails.
		 */
		public static ShowCategory parse(final int category) {
			return ShowCategory.values()[category];
		}
	}

	
	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}
	
	/**
	 * The category is forced back to WEAPON before setup, because createItemList reads
	 * currentShowCategory to choose the item type.
	 */
	public void updateAndComeIn() {
		currentShowCategory = ShowCategory.WEAPON;
		setup();
		updateWithCurrentEntities();
		comeIn();
	}

	@Override
	public void updateWithCurrentEntities() {
		updateWithCurrentEntities(true, true);
	}
	
	/**
	 * Clears the selection first, so the detail panel and Use button are hidden unless
	 * topItemSelect picks a row again. With no using character nothing else happens.
	 */
	public void updateWithCurrentEntities(final boolean allRefresh, final boolean resetScrollPointer) {
		currentItem = null;
		
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (userChar != null) {
			DLUITableView tableView = (DLUITableView)this.getChildByName("itemTableView");
			
			// The table's size is unlocked while rows are cleared and added, then locked again
			// once the scroll position is settled.
			tableView.unlockSize();

			if ( allRefresh ) {
				tableView.clearItems();

				setupItemList(tableView, true, false);
			}
			
			if ( resetScrollPointer ) {
				tableView.resetScrollPointer();
			} else {
				tableView.recalculatePosition();
			}
			tableView.lockSize();
			
			itemInfoVisible(false);
			
			// The first row is only auto-selected when the scroll is reset; a refresh that keeps
			// the scroll position leaves nothing selected.
			if (itemLists.size() != 0 && resetScrollPointer) {
				topItemSelect();
			}
		}
	}
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean result = true;
		// Returns true for the use and row-select actions and false for anything else, including
		// the exit action.
		if (actionComponent.action.equals("useAction")) {
			if (currentItem != null) {
				// A weapon at durability zero or below only gets an information dialog whose close
				// callback does nothing, and the screen stays open.
				if(currentItem.getBagItem().getUserItem().getDurability() <= 0 ) {
					StandardDialogDisplayer.get().showInformationDialog("\u7834\u640d\u3057\u3066\u3044\u307e\u3059\u3002", true, new DialogResult() {
						@Override
						public void onDialogClosed(
								DIALOG_RESULT dialogResult) {
							
						}
					});
				} else {
					// The screen leaves before the power-up screen opens; getOut unloads the
					// cached rows, but currentItem's bag item is still passed on.
					getOut();
					
					WeaponPowerUpUI weaponPowerUpUI = (WeaponPowerUpUI)OnTheSpotLoadUIManager.get().getUI("weaponPowerUpUI");
					if ( weaponPowerUpUI != null ) {
						weaponPowerUpUI.updateAndComeIn(currentItem.getBagItem());
					}
				}
			}
			
		} else if (actionComponent.action.startsWith(ITEM_ACTION_CODE)) {
			itemListSelected(actionComponent.action);
		} else {
			if (actionComponent.action.equals(EXIT_ACTION)) {
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						GameMainMenuUI ui = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
						if ( ui != null ) {
							ui.comeInWithoutResetRotate();
						}
						
					}
				});
			}
			
			// Any action other than use or a row selection is reported as unhandled, even after
			// the exit runnable is queued.
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Sets the slot counter's maximum to the held-bag maximum; updateListCount later fills the
	 * current value, giving a "count / max" display.
	 */
	public void setup(){
		itemInfoVisible(false);
		
		// スロット表示
		UISlashParameter param = (UISlashParameter)this.getChildByName("subTitleWindow").getChildByName("value");
		if (param != null){
			int max = UserCharacterManager.get().getHeldBagMax();
			param.setMaxValue(max);
		}
	}
	
	/** 選択したアイテムの詳細を表示する場合に使う。 */
	protected void itemInfoVisible(boolean visible) {
		// Shows or hides the detail panel and always syncs the Use button to whether an item is
		// selected. It does nothing when the scroll window is missing.
		UIDynamicWindow win = (UIDynamicWindow)getChildByName("scrollWindow");
		if (win != null) {
			UIPanel itemInfoPanel = (UIPanel)win.getChildByName("itemInfoPanel");
			
			if (itemInfoPanel != null) {
				itemInfoPanel.setVisible(visible);
				itemInfoPanel.setCalculateSize(visible);
				
				if (visible && currentItem != null) {
					
					// BagItemの持っているUserItemからセットする情報を取得する。
					BagItem bagItem = currentItem.getBagItem();
					if ( bagItem != null ) {
						UserItem userItem = currentItem.getBagItem().getUserItem();
						
						// Items backed by a bag item are shown with their strength value; without
						// a bag item the strength is passed as 0.
						InventoryUI.setItemInformation(itemInfoPanel, userItem.getItem(), (int)userItem.getStrengthValue(), null);
						
					}else{
						InventoryUI.setItemInformation(itemInfoPanel, currentItem.getItem(), 0, null);
					}
					win.resetScrollPointer();
				} else if (currentItem == null) {
					itemInfoPanel.setVisible(false);
					itemInfoPanel.setCalculateSize(false);
				}
			}
			
			setVisibleUseButton(currentItem != null, 0);
		}
	}
	
	/**
	 * Looks up the button under itemInfoWindow; the offset is reset on every call, and callers in
	 * this class pass 0.
	 */
	protected void setVisibleUseButton(boolean visible, int offsetX) {
		UIButtonEx useButton = (UIButtonEx)getChildByName("itemInfoWindow").getChildByName("useButton");
		if (useButton != null) {
			useButton.setVisible(visible);
			
			useButton.setOffsetX(offsetX);
		}
	}
	
	/** 生成して、テーブルビューに
	 * アイテムのリストを表示する。
	 * @param tableView
	 * @param addEquipItem
	 * @param tradableOnly
	 */
	protected void setupItemList(final DLUITableView tableView, final boolean addEquipItem, final boolean tradableOnly) {
		setupItemList(tableView, addEquipItem, tradableOnly, false, false);
	}
	
	/** 生成して、テーブルビューに
	 * アイテムのリストを表示する。
	 * @param tableView
	 * @param addEquipItem
	 * @param tradableOnly
	 * @param listUpdateOnly
	 * @param synthesizeOnly
	 */
	protected void setupItemList(final DLUITableView tableView, final boolean addEquipItem, final boolean tradableOnly, final boolean listUpdateOnly, final boolean synthesizeOnly) {
		// Both lists and the four filter flags are replaced on every call, so later reads of the
		// flags reflect the most recent build.
		itemLists.clear();
		itemNumList.clear();
		this.addEquipItem	= addEquipItem;
		this.tradableOnly	= tradableOnly;
		this.listUpdateOnly = listUpdateOnly;
		this.synthesizeOnly = synthesizeOnly;	// 合成承認専用
		
		// The returned number is the total inventory count plus the equipped count, not the size
		// of itemLists, and it feeds the slot counter.
		final int itemNum = createItemList(itemLists, itemNumList, true, this.addEquipItem,this.tradableOnly, this.synthesizeOnly);
		setupItemListUI(tableView, itemNum);
		
	}
	
	protected void setupItemListUI(final DLUITableView tableView, final int itemNum) {
		// Loaded on first use only; XML properties are applied before load so the clones made from
		// it start out configured.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UIItemListWithCheckTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
		
		int start = getItemListStartIndex();
		int end = getItemListNum();
		int listCnt = 0;
		// i indexes itemLists and becomes the row's action suffix, so a skipped entry leaves a
		// gap: rows built for entries 0 and 2 carry actions ending in 0 and 2.
		for (int i = start; i < end; i++) {
			InventoryItemInfo inventoryItem = itemLists.get(i);
				
			BagItem bagItem =  inventoryItem.getBagItem();
			if(bagItem != null ) {	
				UserItem userItem = bagItem.getUserItem();
				if (userItem != null ){
					Item item = userItem.getItem();
					if( item != null ) {	
						// 武器のみを対象とする
						ItemWeapon weapon = ItemWeaponFacade.get().findById(item.getId());
						
						if(weapon != null ) {
							// 強化不可能は除外
							if (weapon.getForge_type() != 0 && weapon.getForge_type() != 51) {
								if ( userItem.getStrengthValue() < 6L ) { 
									addItemForTableView(tableView, inventoryItem, i, listCnt, listUpdateOnly, null, false);
								}
							}
						}
					}
				}
			}
			// Counts every entry, including those that were skipped.
			listCnt++;
		}
		
		
		updateListCount(itemNum);
	}

	protected void itemListSelected(String action) {
		// The index is parsed from the action suffix, e.g. "selectItemAction7" gives
		// itemLists.get(7).
		currentItem = itemLists.get(getItemIndex(action));
		
		if (LogUtil.isEnable()) {
			LogUtil.logi("SelectBaseWeaponUI", "SelectBaseWeaponUI action=" + action + "currentItem=" + currentItem.getItem().getName());
		}
		
		// Same parse as getItemIndex: the first 16 characters, the length of ITEM_ACTION_CODE, are
		// dropped and the rest must be an integer.
		currentItemIndex = Integer.parseInt(action.substring(ITEM_ACTION_CODE.length()));
		
		itemInfoVisible(true);
		
		setVisibleUseButton(true, 0);
	}
	
	protected int createItemList(final List<InventoryItemInfo> dstList, final List<Integer> dstNumList, final boolean beltAdd, final boolean equipAdd, final boolean tradeOnly, final boolean synthesizeOnly) {
		// Builds the destination lists in two parts: first the equipped or belt items when
		// equipAdd is set, then the sorted inventory matches. beltAdd has no effect on the result.
		List<BagItem> inventoryItems = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
		
		ItemType targetItemType;
		
		// Maps the category to an item type; ITEM, and any other value, falls through to CONSUME.
		if ( currentShowCategory == ShowCategory.WEAPON) {
			targetItemType = ItemType.WEAPON;
		} else if ( currentShowCategory == ShowCategory.ARMOR ) {
			targetItemType = ItemType.ARMOR;
		} else if( currentShowCategory == ShowCategory.CHAIN ) {
			targetItemType = ItemType.SKILLITEM;
		} else {
			targetItemType = ItemType.CONSUME;
		}
		
		boolean addItemFlg;
		// ベルトアイテム・装備アイテムを追加する場合
		if ( equipAdd ) {
			// For consumables the belt pouch is scanned by slot index, 0 up to the number of
			// PoachSlot values minus one, skipping empty slots.
			if ( targetItemType == ItemType.CONSUME ) {
				final int len = PoachSlot.values().length;
				for (int i=0; i<len; i++) {
					final BagItem beltItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, i);
					if ( beltItem != null ) {
						dstList.add(new InventoryItemInfo(beltItem));
						dstNumList.add(beltItem.getItemNum());
					}
				}
			} else if ( targetItemType == ItemType.ARMOR ) {
				EquipSlot[] EquipSlotLists = {
						EquipSlot.HEAD,
						EquipSlot.BODY,
						EquipSlot.LEGS,
						EquipSlot.HANDS,
						EquipSlot.SHOES,
						EquipSlot.NECK,
						EquipSlot.RIGHTEAR,
						EquipSlot.RIGHTFINGER,
						EquipSlot.ACCESSORY,
						EquipSlot.BACK,
						};
				
				for ( int i = 0; i < EquipSlotLists.length; i++ ) {
					final BagItem item = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.EQUIPPED, EquipSlotLists[i].ordinal());
					if ( item != null ) {
						dstList.add( new InventoryItemInfo(item));
						dstNumList.add(item.getItemNum());
					}
				}
			} else if ( targetItemType == ItemType.WEAPON) {
				// 武器
				final BagItem item = ItemBag.get().getEquippedWeapon();
				
				// For weapons only the single equipped weapon is added, ahead of every inventory
				// item.
				if ( item != null ) {
					dstList.add( new InventoryItemInfo(item));
					dstNumList.add(item.getItemNum());
				}
			}
		}
		
		
		// Counts every inventory item regardless of type or filters, plus the equipped items, as
		// reported by InventoryUI.
		int itemNum = inventoryItems.size() + InventoryUI.calcEquipItemNum();

		// インベントリ内の対象アイテムを抽出する

		haveItemList.clear();
		
		// Entries with no user item or no item master are skipped. The item type is read as an
		// ordinal of ItemType, so item_type must lie within its range.
		for (BagItem bagItem : inventoryItems) {
			final UserItem userItem = bagItem.getUserItem();
			if (userItem != null ){
				final Item item = userItem.getItem();

				if ( item != null ) {	
					
					// 消費アイテム表示時はイベント・セットアイテムも対象とする
					if ( targetItemType == ItemType.CONSUME ) {
						
						// When showing consumables, event items and set items also pass the type
						// check.
						if ( ItemType.values()[(int)item.getItem_type()] == targetItemType ||
								ItemType.values()[(int)item.getItem_type()] == ItemType.EVENTITEM  ||
										ItemType.values()[(int)item.getItem_type()] == ItemType.SETITEM ) {
							addItemFlg = true;
							
							// トレード可能なアイテムのみの場合
							if ( tradeOnly ) {
								// トレード不可アイテムは対象外
								if ( item.getTradable() == 0 ) {
									addItemFlg = false;
								}
								// ギルドのアイテムは対象外
								if ( userItem.isGuildItem() ) {
									addItemFlg = false;
								}
							}
							// 合成承認用の場合は合成承認アイテムのみ
							if(synthesizeOnly) {
								// Integer division by 1000 keeps only item ids from 104011010000
								// to 104011010999; for example 104011010123 passes and
								// 104011011000 does not.
								if((item.getId() / 1000) != 104011010L) {
									addItemFlg = false;
								}
							}
							if ( addItemFlg ) {
								haveItemList.add(bagItem);
							}
							
						} else {
							continue;
						}
					} else {
						if ( ItemType.values()[(int)item.getItem_type()] == targetItemType ) {
							addItemFlg = true;
							
							// トレード可能なアイテムのみの場合
							if ( tradeOnly ) {
								// トレード不可アイテムは対象外
								if ( item.getTradable() == 0 ) {
									addItemFlg = false;
								}
								// ギルドのアイテムは対象外
								if ( userItem.isGuildItem() ) {
									addItemFlg = false;
								}
							}
							// 合成承認用の場合は合成承認アイテムのみ
							if(synthesizeOnly) {
								if((item.getId() / 1000) != 104011010L) {
									addItemFlg = false;
								}
							}
							if ( addItemFlg ) {
								haveItemList.add(bagItem);
							}
						} else {
							continue;
						}
					}
				}
			}

		}
		// Sorts by item id ascending, and by count descending when ids match. For example ids with
		// counts 5(3), 2(1), 5(7) sort to 2(1), 5(7), 5(3). A zero id makes the pair compare as
		// equal.
		Collections.sort(haveItemList, new Comparator<BagItem>() {
			@Override
			public int compare(BagItem obj0, BagItem obj1) {
				long	itemId0 = obj0.getUserItem().getItem().getId();
				long	itemId1 = obj1.getUserItem().getItem().getId();
				if ((itemId0 == 0) || (itemId1 == 0)) {
					return 0;
				}
				if (itemId0 == itemId1) {
					// アイテムIDが同じならアイテム数で比較（降順ソート）
					return compare2nd(obj0.getItemNum(), obj1.getItemNum());
				} else if (itemId0 < itemId1) {
					return -1;
				} else if (itemId1 < itemId0) {
					return 1;
				} else {
					return 0;
				}
			}
			
			// Inverted comparison, so larger counts come first.
			private int compare2nd(int num0, int num1) {
				return ((num0 < num1) ? 1 : ((num0 > num1) ? -1 : 0));
			}
		});
		
		// 所持アイテムリストの生成
		for(BagItem bagItem : haveItemList){
			// Inventory matches are appended after any equipped or belt entries already added
			// above.
			dstList.add(new InventoryItemInfo(bagItem));
			dstNumList.add(bagItem.getItemNum());
		}
		
		return itemNum;
	}

	/**
	 * Subclasses can override these two methods to show only part of itemLists; here the whole
	 * list is used.
	 */
	protected int getItemListStartIndex() {
		return 0;
	}
	
	protected int getItemListNum() {
		return itemLists.size();
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent e) {

	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		
	}

	@Override
	protected void onUpdate() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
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
	public void reconnectUpdate() {
		
	}

	/**
	 * Builds or refreshes one row in the table. When updateFlag is true nothing is built or added.
	 * Otherwise the row comes from useComponent, from the cache, or from a fresh clone of
	 * loadedTemplate, which must already be loaded.
	 */
	protected void addItemForTableView(final DLUITableView tableView, final InventoryItemInfo item, int i, final int listCnt, final boolean updateFlag, UISelectableButton useComponent, boolean changeEquipsColor) {
		
		// 耐久値を表示するかどうか
		boolean durabilityVisible = false;
		
		BagItem it = item.getBagItem();
		if ( it != null ) {
			UserItem userItem = it.getUserItem();
			if ( userItem != null ) {
				// The row's layout and which labels are shown all depend on this type, read as an
				// ordinal of ItemType.
				final ItemType itemType = ItemType.values()[(int)userItem.getItem().getItem_type()];
				
				// ロード済みコンポーネントのキー
				final String loadedKey = userItem.getItem_group().ordinal()+"_"+userItem.getInventory_id()+"_"+it.getIndex();
				
				if ( !updateFlag) {
					
					UISelectableButton template;
					// An explicit component wins; otherwise a cached row for the same key, e.g.
					// "1_12_3", is reused before a new clone is made.
					if (useComponent != null) {
						template = useComponent;
					} else {
						if (loadedComponentMap.containsKey(loadedKey)) {
							template = loadedComponentMap.get(loadedKey);
						} else {
							template = CopyConstructorUtil.createNewInstance(loadedTemplate);
						}
					}
					
					if (template != null) {
	
						// 選択状態をリセットし、更新を行う
						UIEquipButton equip = (UIEquipButton)template.getChildByName("itemIcon");
						// Reused rows can carry an old selection or effect state, so the button
						// status, effect and cursor are cleared and the lock flag is reapplied.
						if ( equip != null ) {
							template.clearButtonStatus();
							equip.setEffectFlg(false);
							equip.setCursorFlg(false);
							equip.setLockFlg(it.getUserItem().isLock());	// ロック/アンロック表示対応
						}
						
						int itemNameOffsetY;
						
						// 武器・防具アイテムは装備名の位置そのまま、それ以外は中央
						if ( itemType == ItemType.ARMOR || itemType == ItemType.WEAPON ) {
							// Weapons and armor keep the name at offset 12, other types move it to
							// 20. Only weapons turn on the durability label.
							itemNameOffsetY	= 12;
							if ( itemType == ItemType.WEAPON ) {
								durabilityVisible = true;
							}
						} else {
							itemNameOffsetY = 20;
						}
						
						// Name and action carry the itemLists index i, e.g. i=3 gives
						// "itemButton3" and "selectItemAction3", which getItemIndex parses back.
						template.name = "itemButton".concat(String.valueOf(i));
						template.action = ITEM_ACTION_CODE.concat(String.valueOf(i));
						
						// アイテム名前表示
						UILabel labelName = (UILabel)template.getChildByName("itemName");
						labelName.offsetY = itemNameOffsetY;
						if (changeEquipsColor) {
							// Only applied when changeEquipsColor is set; setupItemListUI passes
							// false, so rows built there keep the template's color.
							labelName.textColor = getItemNameColor(item);
						}
						
						labelName.setText((it.getUserItem().getItem().getName() != null) ? userItem.getItem().getName() : "");
							
						
						//チェック表示
						UIButtonEx checkItemButton = (UIButtonEx)template.getChildByName("checkItemButton");
						
						if ( checkItemButton != null ) {
							checkItemButton.setVisible(false);
						}
						
						// Stackable types show a total count across all stacks. The status marker
						// is shown only for belt items, or for equipped items in the other branch,
						// and only when changeEquipsColor is set.
						if ( itemType == ItemType.CONSUME || itemType == ItemType.SKILLITEM || itemType == ItemType.EVENTITEM || itemType == ItemType.SETITEM) {
							UIItemNumLabel numLabel	= (UIItemNumLabel)template.getChildByName("itemNum");

							numLabel.setValue(getDisplayItemNumForTableView(it));
							
							template.getChildByName("itemNum").setVisible(true);
							if (changeEquipsColor && item.getGroup() == ItemGroup.BELT) {
								template.getChildByName("itemStatus").setVisible(true);
							} else {
								template.getChildByName("itemStatus").setVisible(false);
							}
						} else {
							template.getChildByName("itemNum").setVisible(false);
							if (changeEquipsColor && item.getGroup() == ItemGroup.EQUIPPED) {
								template.getChildByName("itemStatus").setVisible(true);
							} else {
								template.getChildByName("itemStatus").setVisible(false);
							}
						} 
						
						// レベル表示
						UILabel level = (UILabel)template.getChildByName("level");
						if ( level != null ) {
							if ( itemType == ItemType.WEAPON ) {
								UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
								
								// The level turns red when the character's hunter level is below
								// the weapon's minimum equip level, e.g. level 9 against a minimum
								// of 10.
								if(player.getHunter_level() < it.getUserItem().getItem().getEquip_level_min()) { 
									level.textColor = "red";
								} else {
									level.textColor = "white";
								}
								
								level.setText(UITextFormatUtil.getLevelString(it.getUserItem().getItem().getEquip_level_min()));
							}
							
							level.setVisible( itemType == ItemType.WEAPON );
						}
						
						// 耐久値表示
						UILabel durabilityValue = (UILabel)template.getChildByName("durabilityValue");
						if ( durabilityValue != null ) {
							durabilityValue.setVisible(durabilityVisible);
							// Armor text is filled in but stays hidden, since durabilityVisible is
							// true only for weapons.
							if ( itemType == ItemType.ARMOR || itemType == ItemType.WEAPON ) {
								if ( itemType == ItemType.ARMOR ) {
									InventoryUI.setArmorDurabilityText((UILabel)template.getChildByName("durabilityValue"), userItem, "white");
								} else if ( itemType == ItemType.WEAPON ) {
									InventoryUI.setWeaponDurabilityText((UILabel)template.getChildByName("durabilityValue"), userItem);
								}
							}
						}
						
						//攻撃力表示
						UILabel atkLabel	= (UILabel)template.getChildByName("atkLabel");
						UILabel damagepar	= (UILabel)template.getChildByName("damagepar");
						
						if ( atkLabel != null && damagepar != null) {
							if ( itemType == ItemType.WEAPON ) {
								// The range runs from the strength-adjusted damage to that value
								// plus the weapon's adjust rate, e.g. 40 and 15 give "40～55". The
								// rate is 0 when no weapon master is found.
								int	minValue = UITextFormatUtil.getWeaponDamageValue(it.getUserItem().getItem(), (int)it.getUserItem().getStrengthValue());
								int	adjustRate = 0;
								ItemWeapon iw = ItemWeaponFacade.get().findByItemMaster(it.getUserItem().getItem().getId());
								if (iw != null) {
									adjustRate = iw.getDamage_adjust_rate();
								}
								damagepar.setText(minValue + "～" + (minValue + adjustRate));
							}
							
							atkLabel.setVisible( itemType == ItemType.WEAPON );
							damagepar.setVisible( itemType == ItemType.WEAPON );
						}
						
						//防御力表示
						UILabel	defLabel = (UILabel)template.getChildByName("defLabel");
						UILabel	defValue = (UILabel)template.getChildByName("defValue");
						UILabel	criAvoLabel = (UILabel)template.getChildByName("criAvoLabel");
						UILabel	criAvoValue = (UILabel)template.getChildByName("criAvoValue");
						
						if ( defLabel != null && defValue != null &&
								criAvoLabel != null && criAvoValue != null ) {
								
							// Defense and critical-avoid labels are always hidden in these rows.
							defLabel.setVisible(false);
							defValue.setVisible(false);
							criAvoLabel.setVisible(false);
							criAvoValue.setVisible(false);
						}
						
	
						// 強化値表示
						UIRank powerupValue = (UIRank)template.getChildByName("powerupValue");
						if ( powerupValue != null ) {
							powerupValue.setVisible(true);
							powerupValue.setRank((int)userItem.getStrengthValue());
						}
						
						
						UIEquipButton button = (UIEquipButton)template.getChildByName("itemIcon");
						if ( button != null ){
							button.imageDef			= userItem.getIconBg();
							button.highImageDef		= userItem.getDragIconBg();
							button.selectImageDef	= userItem.getIconBg();
							button.iconImageDef		= userItem.getIcon();
							// Image definitions are set before XML properties are applied and the
							// button is loaded, so the loaded button uses this item's icons. The
							// touch listener is removed, leaving touches to the row itself.
							button.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
							button.load();
							button.setTouchListener(null);
							if ( itemType == ItemType.SKILLITEM ) {
								button.setIconTexture(userItem.getItem().getIconImage());
								
							} else if ( itemType == ItemType.CONSUME ) {
								// Consumable icons are parsed from the icon definition and their
								// texture is activated with use() before being set.
								TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(button.iconImageDef);
								icon.getUseTexture().use();
								
								button.setIconTexture(icon);
							}
						}
						
						// The row is cached under its key, replacing any earlier entry, and
						// appended to the table.
						loadedComponentMap.put(loadedKey, template);
						tableView.addItem(template);
					}
						
				}
					
		
				
			}
		
		}
	}
	
	/** アイテムを表示するテーブルビューに表示するアイテムの数を設定する。
	 * @param count */
	protected void updateListCount(final int count) {
		// Sets the current value of the slot counter whose maximum setup assigned.
		UISlashParameter param = (UISlashParameter)this.getChildByName("subTitleWindow").getChildByName("value");
		if (param != null){
			param.setValue(count);
		}
	}
	
	/**
	 * Strips the 16-character ITEM_ACTION_CODE prefix; a suffix that is not an integer throws
	 * NumberFormatException.
	 */
	protected int getItemIndex(final String useAction) {
		return Integer.parseInt(useAction.substring(SelectBaseWeaponUI.ITEM_ACTION_CODE.length()));
	}
	
	/** アイテムリストの最初のアイテムを選択して、詳細を表示する。
	 * @return 選択できた場合はtrue
	 */
	protected boolean topItemSelect() {
		DLUITableView tableView = (DLUITableView)this.getChildByName("itemTableView");

		// アイテムが存在しているか
		if ( tableView != null && tableView.getItems().size() != 0 && tableView.getItems().get(0).action.equals("") == false) {
			itemListSelected(tableView.getItems().get(0).action);
			
			// The touch listener is told about the selection so the first row is highlighted as if
			// it had been touched.
			UISelectableButton sel = (UISelectableButton)tableView.getItems().get(0);
			if ( sel != null ) {
				((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
			}
			
			return true;
		}
	
		return false;
	}
	
	@Override
	public void getOut() {
		// Every cached row is unloaded and the cache emptied, so the next list build clones fresh
		// rows from the template.
		for(UISelectableButton button : loadedComponentMap.values()){
			if (button != null) {
				button.unload();
			}
		}
		loadedComponentMap.clear();
		
		// ゲーム内通貨の表示をOFFにする
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if ( moneyInfoUI != null ) {
			moneyInfoUI.getOut();
		}
		
		super.getOut();
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newOrientation) {
		// Only the template is discarded here; cached rows stay in loadedComponentMap until
		// getOut.
		if ( loadedTemplate != null ) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}
	
	@Override
	public void comeIn() {
		// ゲーム内通貨の表示をONにする
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		// The money display is refreshed for the using character before it comes in, and this
		// screen comes in after it.
		if ( moneyInfoUI != null ) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.comeIn();
		}
		
		super.comeIn();
	}
	
	// テーブルビュー内のレコード名の色を取得する
	protected String getItemNameColor(InventoryItemInfo item) {
		String result;
		
		// Belt and equipped entries are yellow, guild items green, and everything else white.
		if (item.getGroup() == ItemGroup.BELT || item.getGroup() == ItemGroup.EQUIPPED) {
			result = "yellow";
		} else if (item.getBagItem().getUserItem().isGuildItem()) {
			result = "green";
		} else {
			result = "white";
		}
		
		return result;
	}
	
	protected int getDisplayItemNumForTableView(BagItem bagItem) {
		// The count shown is the total for the item master across all of the user's stacks, not
		// only this bag item's stack.
		return getHaveItemNum(bagItem.getUserItem().getItem().getId());
	}

	/**
	 * アイテムIDから所持数を取得する
	 * @param ItemId
	 * @return int 所持数
	 */
	protected int getHaveItemNum(long ItemId) {
		// Sums item_num over every user item with this master id, e.g. stacks of 20 and 5 give 25.
		// With no matches it returns 0.
		List<UserItem> items = UserItemFacade.get().findByMasterID(ItemId);
		int haveItemNum = 0;
		
		for(UserItem ui : items) {
			haveItemNum += ui.getItem_num();
		}
		
		return haveItemNum;
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		
	}
	
	@Override
	public void onChildAdded(final UIComponent child) {
	}

}
