/*
 * Runs the screen for moving items between the player's bag and the guild warehouse, on top of the
 * shared WarehouseUI list and selection state. updateAndComeIn resets the screen to the bag view
 * and calls updateWithCurrentEntities. That call fetches the warehouse list from the server into
 * guildItemList, blocking until the answer arrives. It then rebuilds the table through
 * setupItemList, which calls back into createItemList, and fills in the counters. The screen only
 * appears if the fetch succeeded. Every server command that onActionPerformed sends and that
 * succeeds triggers the same refetch, and showItemGroup decides which list is the source.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.guild.DeleteGuildItemAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildWarehouseItemListAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetItemFromGuildWarehouseAPCommand;
import com.veldevo.deathland.online.apcommands.guild.SendItemToGuildWarehouseAPCommand;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.WarehouseIteminfoDialogUI;
import com.veldevo.deathland.ui.goldtree.top.WarehouseUI;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.GuildWarehouseItemInfo;
import com.veldevo.deathland.userdata.InventoryItemInfo;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bag and guild warehouse transfer screen; showItemGroup is INVENTORY when the bag is the source
 * and GUILD_WAREHOUSE when the warehouse is.
 */
public class GuildWarehouseUI extends WarehouseUI {
	//戻り先の画面名
	private String backScene = null;
	/**
	 * Replaced by the server's list on each successful fetch and cleared before each fetch, so
	 * after a failed fetch it is empty; createItemList and the counters read it.
	 */
	private List<GuildWarehouseItemInfo> guildItemList = new ArrayList<GuildWarehouseItemInfo>();
	//倉庫リスト取得失敗フラグ
	private boolean warehouseLoadFailed = false;
	
	@Override
	protected void updateDescription(boolean bagSelected, boolean warehouseSelected) {
		UITextBox desct = (UITextBox)getChildByName("targetWindow").getChildByName("description");
		if (desct != null) {
			desct.textColor = "white";
			desct.setText((bagSelected ? "カバン": "倉庫") + "内のアイテムを$" +
				(bagSelected ? "倉庫": "カバン") + "移動します。$ $⇒ボタンで移動可能。");
		}
	}
	
	@Override
    public boolean onActionPerformed(UIComponent comp) {
		if (comp.action.equals("exitAction")) {
        	exitAction();
        	return true;
        } else if (comp.action.startsWith("selectItemAction")) {
        	// The list index is the suffix after the prefix, e.g. "selectItemAction3" gives 3; a
        	// non-numeric suffix would throw NumberFormatException.
        	currentItemIndex =
                Integer.parseInt(comp.action.substring("selectItemAction".length()));
        	selectedComponent = comp;
        	itemListSelected(comp.action);
        	return false;
        } else if (comp.action.equals("infoAction")) {
        	if (currentItem != null && currentItem.getBagItem().getUserItem() != null) {        		
        		WarehouseIteminfoDialogUI warehouseIteminfoDialogUI  =
        				(WarehouseIteminfoDialogUI) OnTheSpotLoadUIManager.get().getUI("warehouseIteminfoDialogUI");
	        	if (warehouseIteminfoDialogUI != null) {
	        		String user = null;
	        		// In the warehouse view, a disabled entry passes its user name to the info
	        		// dialog; the bag view and enabled entries pass null.
	        		if (showItemGroup != ItemGroup.INVENTORY) {
	        			GuildWarehouseItemInfo whItem = (GuildWarehouseItemInfo)currentItem;
	        			if (!whItem.isEnable()) {
	        				user = whItem.getUserName();
	        			}
	        		}
        			warehouseIteminfoDialogUI.updateAndComeIn(currentItem.getBagItem().getUserItem(), user);
	        	}
        	}
        	return true;
        	
        } else if (comp.action.equals("moveAction")) {
        	if (currentItem != null && currentItem.getBagItem().getUserItem() != null) {
	        	// The current view decides direction: the bag view sends to the warehouse, the
	        	// warehouse view takes back to the bag.
	        	if (showItemGroup == ItemGroup.INVENTORY) {
	        		//カバン⇒部隊倉庫への移動
	        		SendItemToGuildWarehouseAPCommand command = new SendItemToGuildWarehouseAPCommand(
	    					GuildManager.get().getGuildId(),
	    					currentItem.getGroup().ordinal(),
	    					currentItem.getBagItem().getUserItem().getInventory_id(),
	    					currentItem.getBagItem().getUserItem().getItem().getId(),
	    					currentItem.getBagItem().getItemNum());
	        		if (command != null) {
						// Blocks the UI thread until the server answers, so the response checks
						// below read a finished command.
						MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
						if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
							// After the server accepts, the same stack is removed from the local
							// bag; the list is only refreshed when that local removal reports
							// SUCCESS.
							ItemBag.ItemMoveResult cmdOK = ItemBag.get().deleteManual(currentItem.getBagItem(),
								currentItem.getBagItem().getItemNum());
							if (cmdOK == ItemBag.ItemMoveResult.SUCCESS) {
								updateWithCurrentEntities();
							}
						} else {
							String msg = null;
							// Error type 2 is shown as the warehouse being at its limit; any other
							// error gets the generic failure message.
							if (command.getErrorType() == 2) {
								//部隊倉庫が上限に達しているため$アイテムが移動できませんでした。
								msg = "部隊倉庫が上限に達している為$アイテムが移動できませんでした。";
							} else {
								msg = "部隊倉庫への格納が失敗しました";
							}
							if (LogUtil.isEnable()) {
								LogUtil.logw("PrayerPlaceTopUI", "GetGuildWarehouseItemListAPCommand.ResponseType.NG");
							}
							StandardDialogDisplayer.get().showInformationDialog(msg,
								true,
								new DialogResult() {
									@Override
									public void onDialogClosed(DIALOG_RESULT result) {
									}
								});
						}
	        		}
	        	} else {
	        		//部隊倉庫⇒カバンへの移動
	        		GuildWarehouseItemInfo targetItem = (GuildWarehouseItemInfo)currentItem;
        			if (LogUtil.isEnable()) {
        				LogUtil.logi(getClass().getSimpleName(), "UPGU#WGET# currentItem=" + currentItem.getBagItem().getUserItem().getItem().getName());
        			}
	        		// Takes one unit per request by inventory id; no local ItemBag change is made
	        		// here before the refresh.
	        		GetItemFromGuildWarehouseAPCommand command = new GetItemFromGuildWarehouseAPCommand(
	    					GuildManager.get().getGuildId(),
	    					targetItem.getBagItem().getUserItem().getInventory_id(), 1);
	        		if (command != null) {
						MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
						if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
							updateWithCurrentEntities();
						} else {
							String msg = null;
							// Error type 2 is shown as the bag being at its limit; other errors
							// get the generic message.
							if (command.getErrorType() == 2) {
								//所持アイテムが上限に達しているため$アイテムが移動できませんでした。
								msg = "所持アイテムが上限に達している為$アイテムが移動できませんでした。";
							} else {
								msg = "部隊倉庫からの取得に失敗しました";
							}
							if (LogUtil.isEnable()) {
								LogUtil.logw("PrayerPlaceTopUI", "GetGuildWarehouseItemListAPCommand.ResponseType.NG");
							}
							StandardDialogDisplayer.get().showInformationDialog(msg,
								true,
								new DialogResult() {
									@Override
									public void onDialogClosed(DIALOG_RESULT result) {
									}
								});
						}
	        		}
	        	}
        	} else {
        		// With no selection, or a selection without a user item, nothing is sent; the case
        		// is only logged and the action still counts as handled.
        		if (currentItem != null) {
        			if (currentItem.getBagItem().getUserItem() == null) {
        				if (LogUtil.isEnable()) {
        					LogUtil.loge("GuildWarehouseUI",
        						"GuildWarehouseUI currentItem.getUserItem() == null");
        				}
        			}
        		} else {
        			if (LogUtil.isEnable()) {
						LogUtil.loge("GuildWarehouseUI", "GuildWarehouseUI currentItem == null");
					}
        		}
        	}
        	return true;
        } else if (comp.action.endsWith("deleteAction")) {
        	if (currentItem != null) {
        		// Deletion happens only after the player answers YES; currentItem is read when the
        		// dialog closes, not when it opens.
        		String itemName = new String(currentItem.getBagItem().getUserItem().getItem().getName());
				StandardDialogDisplayer.get().showQuestionDialog(
					itemName + "を$捨ててよろしいですか？$",
					true,
					new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
							if (result == DIALOG_RESULT.DIALOG_YES) {
								//部隊倉庫から消去
								GuildWarehouseItemInfo targetItem = (GuildWarehouseItemInfo)currentItem;
				        		DeleteGuildItemAPCommand command = new DeleteGuildItemAPCommand(
				    					GuildManager.get().getGuildId(),
				    					targetItem.getBagItem().getUserItem().getInventory_id(), 1);
				        		if (command != null) {
									MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
									if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
										updateWithCurrentEntities();
									} else {
										if (LogUtil.isEnable()) {
											LogUtil.logw("PrayerPlaceTopUI", "GetGuildWarehouseItemListAPCommand.ResponseType.NG");
										}
										StandardDialogDisplayer.get().showInformationDialog("部隊倉庫アイテムの削除に失敗しました",
											true,
											new DialogResult() {
												@Override
												public void onDialogClosed(DIALOG_RESULT result) {
												}
											});
									}
				        		}
				        		
							} else if (result == DIALOG_RESULT.DIALOG_NO) {
								
							}
						}
					});
        	}
        	return true;
        } else if (comp.action.equals("bagToWarehouseAction")) {
        	// Switches to the bag as source: sets the group, sets the mode flags, rebuilds the
        	// list and lays the screen out again.
        	showItemGroup = ItemGroup.INVENTORY;
			setItemGroupMode(true, false);
        	updateWithCurrentEntities();
        	recalculatePosition();
        	return true;
        	
        } else if (comp.action.equals("warehouseToBagAction")) {
        	// Same steps as the bag switch, with the warehouse as source.
        	showItemGroup = ItemGroup.GUILD_WAREHOUSE;
			setItemGroupMode(false, true);
        	updateWithCurrentEntities();
        	recalculatePosition();
        	return true;
        	
        } else if (comp.action.equals("warehouseSettingsAction")) {
        	// Leaves this screen first, then opens the settings screen read-only, with this screen
        	// set as where it returns to.
        	getOutAndRun(
        		new Runnable() {
					@Override
					public void run() {
						GuildWarehouseSettingsUI settingsUI = (GuildWarehouseSettingsUI)OnTheSpotLoadUIManager.get().getUI("guildWarehouseSettingsUI");
						if (settingsUI != null) {
							settingsUI.setBackScene("guildWarehouseUI");
							settingsUI.setEditable(false);
							settingsUI.updateAndComeIn();
						}
					}
        		});
        }
        return false;
    }

	@Override
	protected void exitAction() {
		// A null or empty backScene shows nothing after leaving. "guildMemberCommand" sends the
		// guild leader to guildEditUI and other members to guildMemberCommand. Any other name is
		// looked up and shown with comeIn.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if (backScene != null && !backScene.equals("")) {
					if (backScene.equals("guildMemberCommand")) {
						if (GuildManager.get().isGuildLeader()) {
							GuildEditUI guildEditUI = (GuildEditUI)OnTheSpotLoadUIManager.get().getUI("guildEditUI");
							if (guildEditUI != null) {
								guildEditUI.updateAndComeIn();
							}
						} else {
							GuildMemberCommand guildMemberCommand =
								(GuildMemberCommand)OnTheSpotLoadUIManager.get().getUI("guildMemberCommand");
							if (guildMemberCommand != null) {
								guildMemberCommand.updateAndComeIn();
							}
						}
					} else {
						HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
						if (ui != null) {
							ui.comeIn();
						}
					}
				}
			}
		});
	}

	@Override
	public void updateWithCurrentEntities(boolean isAll, boolean first) {
		currentItem = null;
		//カレントの選択アイテム
		currentEquipTarget = null;
		//選択されたコンポーネント
		selectedComponent = null;
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
    	if (userChar != null) {
	        // Cleared before the request so a failed fetch leaves no stale entries behind.
	        guildItemList.clear();
            // 部隊倉庫アイテムリストを取得
			GetGuildWarehouseItemListAPCommand command = new GetGuildWarehouseItemListAPCommand(GuildManager.get().getGuildId());
			if (command != null) {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					//部隊倉庫データを作っておく
					guildItemList = command.getItemList();
				} else {
					if (LogUtil.isEnable()) {
						LogUtil.logw("PrayerPlaceTopUI", "GetGuildWarehouseItemListAPCommand.ResponseType.NG");
					}
					StandardDialogDisplayer.get().showInformationDialog("部隊倉庫の取得に失敗しました",
						true,
						new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT result) {
							}
						});
					// On failure the flag is set, the screen exits, and the method returns before
					// touching the table or counters.
					warehouseLoadFailed = true;
					exitAction();
					return;
				}
			}
			
			DLUITableView tableView =
                (DLUITableView)getChildByName("itemTableView");
            // The table size is unlocked only while items are rebuilt and the scroll is reset,
            // then locked again.
            tableView.unlockSize();
			// isAll rebuilds every row; first also resets scrolling and selects the first row when
			// the list has any.
			if (isAll) {
				tableView.clearItems();
				setupItemList(tableView, false, false);
			}
    		if (first) {
    			tableView.resetScrollPointer();
    		}
            tableView.lockSize();
    		// リスト中の１番目のアイテムを選択してみたり
    		if (itemLists.size() != 0 && first) {
    			itemListSelected("selectItemAction" + 0);
    			selectedComponent = tableView.getItems().get(0);
    			UISelectableButton sel =
    				(UISelectableButton)tableView.getItemByName("itemButton" + 0);
    			((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
    		}

    		int srcNum = 0;
    		int distNum = 0;
            //部隊倉庫の最大数
            int warehouseMax = 100;
			UISlashParameter slash =
				(UISlashParameter)getChildByName("subTitleWindow").getChildByName("value");
	        UISlashParameter distSlash =
					(UISlashParameter)getChildByName("targetSubTitleWindow").getChildByName("value");
	        // 部隊倉庫の最大保持数を取得
			GuildLevel level = GuildLevelFacade.get().findById(GuildManager.get().getGuildInfo().getGuildLevel());
			if (level != null) {
				warehouseMax = level.getLimit_guild_item();
			}
	        // The left counter shows the source and the right one the target. E.g. in the bag view
	        // with 12 bag items and 30 warehouse entries, it shows left 12 of the bag max and
	        // right 30 of warehouseMax; the warehouse view swaps both values and maxima.
	        if (showItemGroup == ItemGroup.INVENTORY) {
	        	List<BagItem> bagItemList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
	        	srcNum = bagItemList.size();
	        	distNum = guildItemList.size();
	        	//カバンの最大値
				slash.setMaxValue(UserCharacterManager.get().getHeldBagMax());
				//部隊倉庫の最大値
				distSlash.setMaxValue(warehouseMax);
	        } else if (showItemGroup == ItemGroup.GUILD_WAREHOUSE) {
	        	List<BagItem> bagItemList = ItemBag.get().getItemListByGroup(ItemGroup.INVENTORY);
	        	srcNum = guildItemList.size();
	        	distNum = bagItemList.size();
	        	//部隊倉庫の最大値
				slash.setMaxValue(warehouseMax);
				//カバンの最大値
				distSlash.setMaxValue(UserCharacterManager.get().getHeldBagMax());
	        }
	        UIButtonEx delButton = (UIButtonEx)getChildByName("deleteButton");
	        if (delButton != null) {
		        // Delete is shown only to the guild leader in the warehouse view and hidden in
		        // every other case.
		        if (GuildManager.get().isGuildLeader() && showItemGroup == ItemGroup.GUILD_WAREHOUSE) {
		        	//ギルドリーダーの場合
		        	delButton.setVisible(true);
		        } else {
		        	//ギルドリーダー以外かカバンだったら削除ボタンは不要
		        	delButton.setVisible(false);
		        }
	        }
	        // In the bag view this shows the raw bag size, which can differ from the count
	        // createItemList returns, since that one adds equipped items.
	        updateListCount(srcNum);
			distSlash.setValue(distNum);
    	}
	}

	/**
	 * Always opens in the bag view with the weapon category, and shows the screen only if the
	 * warehouse fetch did not fail.
	 */
	public void updateAndComeIn(String backScene) {
		this.backScene = backScene;
		currentShowCategory = InventoryUI.ShowCategory.WEAPON;
		showItemGroup = ItemGroup.INVENTORY;
		setItemGroupMode(true, false);
		warehouseLoadFailed = false;
		updateWithCurrentEntities();
		if (!warehouseLoadFailed) {
			comeIn();
		}
	}

	@Override
	protected String getItemNameColor(InventoryItemInfo itemInfo) {
    	// In the bag view, guild items are green; in the warehouse view, disabled entries are
    	// gray; everything else is white.
    	if (showItemGroup == ItemGroup.INVENTORY) {
    		if (itemInfo.getBagItem().getUserItem().isGuildItem()) {
    			//部隊アイテムは他の$アイテムと違う色にします
    			return "green";
    		}
    	} else {
			//部隊倉庫
			GuildWarehouseItemInfo guildItem = (GuildWarehouseItemInfo)itemInfo;
			if (!guildItem.isEnable()) {
				//期間終了の場合
				return "gray";
			}
    	}
		return "white";
	}

	@Override
	protected int createItemList(final List<InventoryItemInfo> belts,
			final List<Integer> beltNums, boolean trade, boolean synth, boolean onlyAPIcon, boolean isSale) {
		// Only read in the bag view; the warehouse view draws its entries from guildItemList.
		List<BagItem> items = ItemBag.get().getItemListByGroup(showItemGroup);
		int srcNum = 0;
    	if (showItemGroup == ItemGroup.INVENTORY) {
    		srcNum = items.size();
        } else {
        	srcNum = guildItemList.size();
        }
    	final ItemType targetItemType;
    	// Maps the shown category to an item type; any category other than weapon, armor or chain
    	// falls back to CONSUME.
    	if (currentShowCategory == InventoryUI.ShowCategory.WEAPON) {
    		targetItemType = ItemType.WEAPON;
    	} else if (currentShowCategory == InventoryUI.ShowCategory.ARMOR) {
    		targetItemType = ItemType.ARMOR;
    	} else if (currentShowCategory == InventoryUI.ShowCategory.CHAIN) {
    		targetItemType = ItemType.SKILLITEM;
    	} else {
    		targetItemType = ItemType.CONSUME;
    	}
    	int num = 0;
    	if (showItemGroup == ItemGroup.INVENTORY) {
	    	//装備アイテムも加える。
	    	num = srcNum + calcEquipItemNum();
	    	List<BagItem> haveItemList = new ArrayList<BagItem>();
	    	for (BagItem item : items) {
	    		// The stored item_type is used as an ordinal into ItemType.values(), so it must
	    		// lie within the enum's range.
	    		if (ItemType.values() [ (int)item.getUserItem().getItem().getItem_type()] == targetItemType) {
	    			haveItemList.add(item);
	    		}
	    	}
	    	// Sorts by ascending item id, with equal ids putting the larger stack first. E.g. (id
	    	// 5, qty 3), (id 2, qty 1), (id 5, qty 9) become (2,1), (5,9), (5,3). An id of 0
	    	// compares equal to anything.
	    	Collections.sort(haveItemList, new Comparator<BagItem>() {
				@Override
				public int compare(
                    BagItem obj0,
                    BagItem obj1) {
					long itemId0 = obj0.getUserItem().getItem().getId();
					long itemId1 = obj1.getUserItem().getItem().getId();
					if (itemId0 == 0 || itemId1 == 0) {
						return 0;
					} else {
						if (itemId0 == itemId1) {
							//値の大きい順に並べる
							return compare2nd(obj0.getItemNum(),
								obj1.getItemNum());
						} else if (itemId0 < itemId1) {
							return -1;
						} else if (itemId1 < itemId0) {
							return 1;
						} else {
							return 0;
						}
					}
				}
	    		// Reverses the usual order so the larger count sorts earlier.
	    		private int compare2nd(int num0, int num1) {
					if (num0 < num1) {
						return 1;
					} else if (num0 > num1) {
						return -1;
					} else {
						return 0;
					}
				}
	        });
	    	for (BagItem item : haveItemList) {
				belts.add(new InventoryItemInfo(item));
				beltNums.add(item.getItemNum());
	    	}
    	} else {
    		// The warehouse count is every fetched entry, regardless of category.
    		num = srcNum;
    		List<GuildWarehouseItemInfo> gItemList = new ArrayList<GuildWarehouseItemInfo>();
    		for (GuildWarehouseItemInfo item : guildItemList) {
    			//部隊倉庫
	    		if (ItemType.values() [ (int)item.getBagItem().getUserItem().getItem().getItem_type()] == targetItemType) {
	    			gItemList.add(item);
	    		}
	    	}
    		//ソート
	    	Collections.sort(gItemList, new Comparator<GuildWarehouseItemInfo>() {
				@Override
                public int compare(
				    GuildWarehouseItemInfo obj0,
				    GuildWarehouseItemInfo obj1) {
					long itemId0 = obj0.getBagItem().getUserItem().getItem().getId();
					long itemId1 = obj1.getBagItem().getUserItem().getItem().getId();
					if (itemId0 == 0 || itemId1 == 0) {
						return 0;
					} else {
						if (itemId0 == itemId1) {
							//値の大きい順に並べる
							return compare2nd(obj0.getBagItem().getItemNum(),
								obj1.getBagItem().getItemNum());
						} else if (itemId0 < itemId1) {
							return -1;
						} else if (itemId1 < itemId0) {
							return 1;
						} else {
							return 0;
						}
					}
				}
	    		private int compare2nd(int num0, int num1) {
					if (num0 < num1) {
						return 1;
					} else if (num0 > num1) {
						return -1;
					} else {
						return 0;
					}
				}
	        });
	    	for (GuildWarehouseItemInfo item : gItemList) {
				// Each row is a new info object built from the fetched entry's bag item, enabled
				// flag, end time, user name and use limit, so the rows do not share the entry
				// objects.
				belts.add(new GuildWarehouseItemInfo(item.getBagItem(), item.isEnable(), item.getEndTime(),
					item.getUserName(), item.getUseLimitNum()));
				beltNums.add(item.getBagItem().getItemNum());
	    	}
    	}
		return num;
	}

	@Override
	protected void updateListCount(int num) {
		UISlashParameter slash =
			(UISlashParameter)getChildByName("subTitleWindow").getChildByName("value");
		if (slash != null) {
			slash.setValue(num);
		}
	}
}
