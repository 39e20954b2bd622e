/*
 * Lists the player's skill-type items from the inventory and treasure box as icons with merged
 * counts, and turns a touch on one icon into a blocking make-spirit request to the server.
 * updateWithCurrentEntities builds the icon list, whose ACTION_CHAINS + position actions
 * onActionPerformed sends to startMake; a good reply goes to MakeSpiritResultUI and startStaging,
 * and a failed one refetches the inventory on a background thread. The makeSpirit flag and the
 * hidden back button mark a request in progress, and each exit path clears both. onLoad must run
 * before updateWithCurrentEntities, which writes to refHelpText.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.MakeSpiritAPCommand;
import com.veldevo.deathland.online.apcommands.item.UpdateInventoryAPCommand;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.tutorial.MakeSpiritTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.ChainsItemIcon;
import com.veldevo.deathland.ui.goldtree.component.UIBackButton;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.component.UIPageSelector;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class MakeSpiritUI extends HideNShowUI {

	// actions
	private static final String ACTION_CHAINS = "ActiionChains";
	/**
	 * Caps how many matching bag entries one make request may count, whatever canMakeSpirit
	 * allows.
	 */
	private static final int DEFAULT_DROP_NUM = 10;
	
	// ItemSelectPanel
	private int maxItem;
	/**
	 * Refreshed from PrayerPlaceTopUI.canMakeSpirit() before each request; zero means no spirit
	 * can be made and the screen closes.
	 */
	private int  makeSpiritNum = 1;
	/**
	 * Page count from the last icon rebuild, at five icons per page; onUpdate compares the
	 * selector's current page with it to hide the right arrow.
	 */
	private int maxPage = 0;
	/**
	 * Makes startStaging call setExtraEffects only the first time; exitAction clears it so the
	 * next session applies the effects again.
	 */
	private boolean extraEffectSetFlg = false;
	/**
	 * Blocks a second chain touch while a request or its staging is in progress.
	 */
	private boolean makeSpirit = false;

	/**
	 * Bound in onLoad; stays null until then, and updateWithCurrentEntities dereferences it.
	 */
	private UILabel refHelpText = null;

	/**
	 * Each action is checked in its own if, so "left" and "right" only scroll the item panel a
	 * page, while an action starting with ACTION_CHAINS starts the make flow unless one is already
	 * running.
	 */
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {

		boolean consumed = true;

		if (actionComponent.action.equals("left")) {
			final UINameItemSelectPanel nameItemSelectPanel = ((UINameItemSelectPanel)getChildByName("ItemWindow").getChildByName("ItemSelectPanel"));
			nameItemSelectPanel.scrollToPrevPage();
		}

		if (actionComponent.action.equals("right")) {
			final UINameItemSelectPanel nameItemSelectPanel = ((UINameItemSelectPanel)getChildByName("ItemWindow").getChildByName("ItemSelectPanel"));
			nameItemSelectPanel.scrollToNextPage();
		}

		if (actionComponent.action.startsWith(ACTION_CHAINS)) {

			if (isMakeSpirit()) {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "error: makeing the spirit already");
				return consumed;
			}

			// 祈りの場トップを検索 ※マストなのでリリース時でもチェックする
			final PrayerPlaceTopUI prayerPlaceTopUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
			if (prayerPlaceTopUI == null) {
				if (LogUtil.isEnable())
					LogUtil.loge(getClass().getSimpleName(), "error: prayerPlaceTopUI is null");
				return consumed;
			}

			// A count of zero sends the player back to the prayer place top screen instead of
			// making anything.
			makeSpiritNum = prayerPlaceTopUI.canMakeSpirit();
			if (makeSpiritNum == 0) {
				exitAction();
				return consumed;
			}
			// The flag and hidden back button are set before startMake because startMake blocks on
			// the server; its failure and empty-result paths restore both.
			setBackButtonVisible(false);
			setMakeSpirit(true);
			startMake(actionComponent);
		}

		return false;
	}

	/**
	 * Leaves this screen and, once it is out, brings the prayer place top screen back in; the
	 * extra-effect flag is reset at the same time.
	 */
	private void exitAction() {
		getOutAndRun(new Runnable() {

			@Override
			public void run() {
				final PrayerPlaceTopUI prayerPlaceTopUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
				if (prayerPlaceTopUI != null) {
					prayerPlaceTopUI.comeIn();
				}
			}
		});
		extraEffectSetFlg = false;

		if (LogUtil.isEnable())
			LogUtil.logi(MakeSpiritUI.class.getSimpleName(), "extraEffectSetFlg=" + extraEffectSetFlg);
	}
	
	/**
	 * Only logs the drop and returns false so other handlers may still take it.
	 */
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		if (LogUtil.isEnable())
			LogUtil.logi("MakeSpiritUI", "drop action performed! " + itemDropped + ", " + droppedOn + " w action "
					+ droppedOn.dropAction);

		return false; // I'm not consuming the action, maybe someone else wants it?
	}

	/**
	 * Finds bag entries with the same item id as the touched icon, counts them up to the allowed
	 * number, sends one make command with that count, then either shows the made spirits or offers
	 * an inventory reload on error.
	 */
	private void startMake(UIComponent actionComponent) {
		// The action suffix is the icon's position given in updateWithCurrentEntities, e.g.
		// "ActiionChains3" gives 3, which indexes the panel's item list.
		final int chainIndex = Integer.parseInt(actionComponent.action.substring(ACTION_CHAINS.length()));
		final UINameItemSelectPanel nameItemSelectPanel = ((UINameItemSelectPanel)getChildByName("ItemWindow").getChildByName("ItemSelectPanel"));
		final ChainsItemIcon chain = (ChainsItemIcon)nameItemSelectPanel.getItems().get(chainIndex);
		final UserItem dropItem = chain.getItem();

		// Slot 0 stands for INVENTORY and slot 1 for TREASUREBOX; each slot keeps the last
		// matching entry seen in its group and how many matching entries were counted.
		final BagItem[] useItem = new BagItem[2];
		final int[] useNum = {0, 0};
		int index = 0;

		// Budget of entries to use, e.g. makeSpiritNum 25 gives 10 and makeSpiritNum 3 gives 3.
		int num = Math.min(makeSpiritNum, DEFAULT_DROP_NUM);
		// every itemTypes
		for (ItemGroup itemGroup : new ItemGroup[] { ItemGroup.INVENTORY, ItemGroup.TREASUREBOX }) {

			// all userItems in the Inventory
			List<BagItem> bagItems = ItemBag.get().getItemListByGroup(itemGroup);
			for (BagItem item : bagItems) {
				// Entries match by item id, so any bag entry of the same item counts, not just the
				// one behind the icon.
				if (dropItem.getItem().getId() != item.getUserItem().getItem().getId())
					continue;

				useItem[index] = item;
				useNum[index]++;

				if (--num == 0)
					break;

			}
			// Once the budget is used up the treasure box is not scanned; otherwise index moves to
			// slot 1 for the next group.
			if (num == 0)
				break;

			index++;
		}

		// 鎖が0個、終了
		if (LogUtil.isEnable())
			LogUtil.logi("MakeSpiritUI", "INVENTORY " + useNum[0] + "TREASUREBOX " + useNum[1]);
		// No matching entry in either group: undo the in-progress state without contacting the
		// server.
		if (useNum[0] == 0 && useNum[1] == 0) {
			setMakeSpirit(false);
			setBackButtonVisible(true);
			return;
		}
		
		List<UserSpirit> selectableSpirits = new ArrayList<UserSpirit>();
		
		boolean error = false;
		// 現状鎖1種類限定
		UserItem userItem;
		// A slot's count only rises when its entry is set, so after the check above at least one
		// slot is non-null; the inventory one is preferred.
		if(useItem[0] != null) {
			userItem = useItem[0].getUserItem();
		} else {
			userItem = useItem[1].getUserItem();
		}
		
		if(userItem != null) {	
			// Sends the item id with the total count of both slots, e.g. 4 inventory plus 2
			// treasure box entries sends 6.
			final MakeSpiritAPCommand makeSpiritCommand = new MakeSpiritAPCommand(userItem.getItem().getId(), useNum[0] + useNum[1]);
			// Blocks until the server answers, which is why the back button was hidden first.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(makeSpiritCommand);

			if (makeSpiritCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// On OK the consumed items are removed from the local bag using the groups and ids
				// the server returned.
				ItemBag.get().deleteManual(makeSpiritCommand.getItemGroups(), makeSpiritCommand.getItemIds());
				
				if(LogUtil.isEnable())
					LogUtil.logw("MakeSpiritUI", "makeSpiritCommand.getMakedSpirits().size() = " + makeSpiritCommand.getMakedSpirits().size());
				
				selectableSpirits.addAll(makeSpiritCommand.getMakedSpirits());
				
				
			} else {
				if (LogUtil.isEnable())
					LogUtil.loge("MakeSpiritUI", "Response Error. makeSpiritCommand.getResponseType() = " + makeSpiritCommand.getResponseType());
				
				error = true;
			}	
		} else {
			error = true;
		}

		if(!error) {
			if (LogUtil.isEnable())
				LogUtil.logw("MakeSpiritUI", "MakeSpiritUI selectableSpirits " + (selectableSpirits != null ?  " != null" : " == null") + ", selectableSpirits.isEmpty() = " + selectableSpirits.isEmpty() );
				
			// During the tutorial the same result steps run inside a Runnable handed to the
			// tutorial manager; otherwise they run at once.
			if (MakeSpiritTutorialManager.get().isRunningTutorial()) {
				final List<UserSpirit> spirits = selectableSpirits;
				MakeSpiritTutorialManager.get().startMakeSpirit(new Runnable() {


					@Override
					public void run() {
						final MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritResultUI");
						makeSpiritResultUI.setFromMyRoom(false);
						// An empty spirit list restores the in-progress state instead of starting
						// staging, which needs a first spirit.
						if (spirits != null && !spirits.isEmpty()) {
							makeSpiritResultUI.setSpiritList(spirits, true);
							// The first made spirit's rarity and soul type choose the staging
							// animation.
							startStaging(spirits.get(0).getSpirit().getRarity(), spirits.get(0).getSpirit().getSoul_type());
						} else {
							setMakeSpirit(false);
							setBackButtonVisible(true);
						}

						final OptionsData optData = OptionsManager.get().getOptions();

						// 鎖の精練前説明を表示しない
						if (!optData.isDisplayed("tutorial_make_spirit")) {
							optData.setDisplayed("tutorial_make_spirit", true);
						}
					}
				});
			} else {
				final MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritResultUI");
				makeSpiritResultUI.setFromMyRoom(false);
				if (selectableSpirits != null && !selectableSpirits.isEmpty()) {
					makeSpiritResultUI.setSpiritList(selectableSpirits, true);

					// Same choice as the tutorial path: the first spirit decides the staging.
					startStaging(selectableSpirits.get(0).getSpirit().getRarity(), selectableSpirits.get(0).getSpirit().getSoul_type());
				} else {
					setMakeSpirit(false);
					setBackButtonVisible(true);
				}

				final OptionsData optData = OptionsManager.get().getOptions();

				// 鎖の精練前説明を表示しない
				if (!optData.isDisplayed("tutorial_make_spirit")) {
					optData.setDisplayed("tutorial_make_spirit", true);
				}
					
			}


			
		} 
		// エラー
		else {
			if (LogUtil.isEnable())
				LogUtil.loge(getClass().getSimpleName(), "ap command response error");
			
			// インベントリをサーバーから再取得する
			StandardDialogDisplayer.get().showInformationDialog("鎖の精錬に失敗しました。", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					// The inventory is reloaded only when the dialog closes with OK.
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
						final String tag = "uivAfterMakeSpiritError";
						DLDialogDisplayer.get().showProgressDialog(tag, "Now loading...", "データを読み込み中です。しばらくお待ちください。");
						
						
						// Sent asynchronously, so the thread below polls the manager for its
						// completion.
						final UpdateInventoryAPCommand command = new UpdateInventoryAPCommand();
						MMO1Manager.get().sendCommandAsync(command);
						
						// Polls every 100 ms off the update thread; each UI change it makes is
						// posted back to the update task's handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								while(MMO1Manager.get().isWaitingForCommandResponse()) {
									// On timeout the manager's timeout handling runs, the progress
									// dialog is hidden and the in-progress state cleared, and
									// polling stops.
									if (MMO1Manager.get().isTimeout()) {
										OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
											
											@Override
											public void run() {
												MMO1Manager.get().onTimeout();
												DLDialogDisplayer.get().hideProgressDialog(tag);
												setMakeSpirit(false);
												setBackButtonVisible(true);
											}
										});

										return;
									}
									
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								// A non-OK reply only hides the progress dialog and clears the
								// in-progress state, leaving local items as they were.
								if(command.getResponseType() != WaitingAPCommand.ResponseType.OK) {
									OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
										
										@Override
										public void run() {
											DLDialogDisplayer.get().hideProgressDialog(tag);
											setMakeSpirit(false);
											setBackButtonVisible(true);
										}
									});
									
								} else {
									OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
										
										@Override
										public void run() {
											// Local user items are cleared before the server's
											// notify events are replayed on the current world, so
											// items come back only from those events.
											UserItemFacade.get().removeAll();
											
											final World world = WorldManager.get().getCurrentWorld();

							                // Change world's state by processing notify events
							                for (final NotifyEvent event : command.getEvents()) {
							                    event.notify(world);
							                }
							                
							                // The bag is rebuilt from entities before this screen
							                // rebuilds its icons from the bag.
							                ItemBag.get().updateWithCurrentEntities();
							                updateWithCurrentEntities();
							                
							                DLDialogDisplayer.get().hideProgressDialog(tag);
							                setMakeSpirit(false);
											setBackButtonVisible(true);
										}
									});

								}
							}
						}).start();
					}
				}
			});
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
	public void onStateChanged(final UIComponent stateChangedComponent, StateChangedEvent event) {}

	@Override
	public void onWindowClosed(final UIDynamicWindow window) {
	}

	/**
	 * Drops all icons, then gathers skill-type items from both groups, merging entries with the
	 * same item id into one pair with summed counts, and adds one icon per pair; nothing is built
	 * when there is no using character.
	 */
	@Override
	public void updateWithCurrentEntities() {

		// 一旦剥がしてから付ける
		final UINameItemSelectPanel nameItemSelectPanel = ((UINameItemSelectPanel)getChildByName("ItemWindow").getChildByName("ItemSelectPanel"));
		nameItemSelectPanel.unloadAllIcons();

        final UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();


		if (userChar != null) {
			List<Pair<UserItem, Integer>> displayItems = new ArrayList<Pair<UserItem, Integer>>();

			// 表示するアイテムを集計するリストを作成
			for (final ItemGroup itemGroup : new ItemGroup[] { ItemGroup.INVENTORY, ItemGroup.TREASUREBOX }) {

				// 自分が持っているアイテム一覧取得
				List<BagItem> inventoryItems = ItemBag.get().getItemListByGroup(itemGroup);

				// 鎖アイテムのみ集計
				for (BagItem bagItem : inventoryItems) {
					// 画面に表示するアイテムリストに加える
					UserItem it = bagItem.getUserItem();
					// Only items whose type equals the SKILLITEM ordinal are listed.
					if(it.getItem().getItem_type() == ItemType.SKILLITEM.ordinal()) {
						// 同じアイテムは個数をまとめる
						boolean leave = false;
						int i = 0;
						// A match replaces the pair with the newer UserItem and the summed count,
						// e.g. item 7 with 3 in the inventory and 2 in the treasure box becomes
						// one pair with 5.
						for(Pair<UserItem, Integer> compareItem : displayItems) {
							if(bagItem.getUserItem().getItem().getId() == compareItem.getFirst().getItem().getId()) {
								Pair<UserItem, Integer> updatedPair = new Pair<UserItem, Integer>(it, compareItem.getSecond() + bagItem.getItemNum());
								displayItems.set(i, updatedPair);
								leave = true;
								break;
							}
							++i;
						}
						if (!leave) {
							displayItems.add(new Pair<UserItem, Integer>(it, bagItem.getItemNum()));
						}
					}
				}

			}

			// Pair count, not item quantity; it decides the icons, pages and help text.
			maxItem = displayItems.size();

			for (int i = 0; i < maxItem; i++) {
				final Pair<UserItem, Integer> item = displayItems.get(i);
				// The icon action ACTION_CHAINS + i matches its position i in the panel, which
				// startMake parses back.
				final ChainsItemIcon iconTest = new ChainsItemIcon(nameItemSelectPanel, item.getFirst(), item.getSecond(), nameItemSelectPanel.getNumberDefinition(), "chain" + i,
						ACTION_CHAINS + i, true);

				iconTest.load();
				nameItemSelectPanel.addItem(iconTest);
			}

			final UIPageSelector pageSelector = (UIPageSelector) getChildByName("pageSelector");
			// Ceiling of maxItem / 5, e.g. 12 items give 16 / 5 = 3 pages and 0 items give 0.
			maxPage = (maxItem + 4) / 5;
			pageSelector.setMaxPage(maxPage);

			if(maxItem == 0) {
				refHelpText.setText("精錬する鎖がありません。");
			} else {
				refHelpText.setText("鎖をタッチして精錬してください。");
			}


			// During the tutorial the manager marks a chain and shows its dialog once the icons
			// exist.
			if (MakeSpiritTutorialManager.get().isRunningTutorial()) {
				MakeSpiritTutorialManager.get().setChainMarkerAndShowDialog(this);
			}
		}
	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onChildAdded(final UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {

		refHelpText = (UILabel)getChildByName("helpText");
		
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode mode) {
	}

	/**
	 * Before the screen has come in, it only clips ItemWindow to its own content rectangle and
	 * returns; afterwards it hides the left arrow on page 0 and the right arrow on the last page.
	 */
	@Override
	protected void onUpdate() {
		if (!isCameIn()) {
			// ClippingMargin
			final UIComponent iWin = getChildByName("ItemWindow");
			iWin.setClipTopY(iWin.getYPosition());
			iWin.setClipBottomY(iWin.getYPosition() + iWin.getContentHeight());
			iWin.setClipLeftX(iWin.getXPosition());
			iWin.setClipRightX(iWin.getXPosition() + iWin.getContentWidth());
			iWin.recalculateClippingMarginsReg();
			return;
		}


		final int currentPage = ((UIPageSelector) getChildByName("pageSelector")).getCurrentPage();
		if (currentPage == 0) {
			 getChildByName("leftArrow").setVisible(false);
		} else {
			 getChildByName("leftArrow").setVisible(true);
		}

		// With 3 pages the right arrow hides on page 2.
		if (currentPage == maxPage - 1) {
			getChildByName("rightArrow").setVisible(false);
		} else {
			getChildByName("rightArrow").setVisible(true);
		}

	}

	@Override
	protected void onDraw() {
	}

	/**
	 * Shows or hides every child; on show it also brings in the base UI, clears the soul jewel on
	 * the staging UI and ends the in-progress state.
	 */
	@Override
	protected void onSetVisible(final boolean visible) {
		for (UIComponent child : childs) {
			if (child != null) {
				child.setVisible(visible);
			}
		}

		if (visible) {

			if (LogUtil.isEnable())
				LogUtil.logi("MakeSpiritUI", "onSetVisible " + visible);
			OnTheSpotLoadUIManager.get().getUI("makeSpiritBaseUI").comeIn();

			final MakeSpiritStagingUI makeSpiritStagingUI = (MakeSpiritStagingUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritStagingUI");
			makeSpiritStagingUI.unsetSoulJewel();

			setMakeSpirit(false);
			setBackButtonVisible(true);
		}
	}

	@Override
	protected void onReset() {
	}

    @Override
    protected void onXmlPropertiesSet(final UIParser parser) {
    }

	/**
	 * Updates and shows the money panel for the using character before coming in, then clears the
	 * in-progress state.
	 */
	@Override
	public void comeIn() {
		// 所持ゴールド情報を表示させる
		final MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.comeIn();
		}

		super.comeIn();

		setMakeSpirit(false);
		setBackButtonVisible(true);
	}

	public void setExtraEffectSetFlg(boolean flg) {
		this.extraEffectSetFlg = flg;
	}

	public boolean getExtraEffectSetFlg() {
		return this.extraEffectSetFlg;
	}

	/**
	 * After a reconnect the icon list is rebuilt from the current bag.
	 */
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	/**
	 * After the blur fade-out, sets up the staging UI from the given rarity and soul type, starts
	 * its entrance and rotation, and hides this screen; without a staging UI it only clears the
	 * in-progress state.
	 */
	private void startStaging(final int rarity, final int soulType) {
		UIBlurHelper.get().fadeOut(new Runnable() {
			
			@Override
			public void run() {
				final MakeSpiritStagingUI makeSpiritStagingUI = (MakeSpiritStagingUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritStagingUI");
				if (makeSpiritStagingUI == null) {
					if (LogUtil.isEnable())
						LogUtil.loge(MakeSpiritUI.class.getSimpleName(), "makeSpiritStagingUI is null");
					setMakeSpirit(false);
					setBackButtonVisible(true);
				} else {
					makeSpiritStagingUI.decideStaging(rarity, soulType);

					if (!extraEffectSetFlg) {
						extraEffectSetFlg = true;

						if (LogUtil.isEnable())
							LogUtil.logi(MakeSpiritUI.class.getSimpleName(), "extraEffectSetFlg=" + extraEffectSetFlg);
						makeSpiritStagingUI.setExtraEffects();
					}

					// in the UI of makeSpiritStagingUI, background coming in start.
					makeSpiritStagingUI.comeIn();

					// rotate animation start.
					makeSpiritStagingUI.rotateStart();
					// This screen is hidden while staging runs; onSetVisible(true) clears the
					// in-progress state when it is shown again.
					setVisible(false);
				}
			}
		});
	}

	/**
	 * Public so other screens can also set or clear the in-progress state; each change is logged.
	 */
	public void setMakeSpirit(boolean makeSpirit) {
		this.makeSpirit = makeSpirit;

		if (LogUtil.isEnable())
			LogUtil.logi(getClass().getSimpleName(), "makeSpirit: " + makeSpirit);
	}

	private boolean isMakeSpirit() {
		return makeSpirit;
	}

	/**
	 * Does nothing if there is no "exitButton" child.
	 */
	private void setBackButtonVisible(boolean visible) {
		final UIBackButton exitButton = (UIBackButton) getChildByName("exitButton");

		if (exitButton != null) {
			exitButton.setVisible(visible);
		}
	}

	/**
	 * Hides the money panel shown by comeIn before this screen goes out.
	 */
	@Override
	public void getOut() {
		// 所持ゴールド情報を消す
		final MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.getOut();
		}

		super.getOut();

	}

	/**
	 * A touch-down outside every child area closes the screen, but only while visible and not
	 * during the make-spirit tutorial.
	 */
	@Override
	public void onTouchEvent(final BsMotionEventWrap touchEvent) {
		final boolean runningMakeSpirit = MakeSpiritTutorialManager.get().isRunningTutorial();

		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) && !runningMakeSpirit && isVisible()) {

			// 外枠タッチし戻す
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {

				exitAction();
			}
		}
	}
}
