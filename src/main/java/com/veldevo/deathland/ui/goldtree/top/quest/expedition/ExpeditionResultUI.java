/*
 * Shows the outcome of a finished expedition and lets the player handle its reward items. The top
 * window shows the quest name, the target item, the yen reward and the success/failure counts.
 * Below it is a table with one row per reward from ExpeditionManager. updateAndComeIn and reload
 * set the mode to NONE and rebuild everything through setup, which refills itemLists and redraws
 * the table. onActionPerformed switches the mode, records checked rows in itemIndexes and, on
 * submit, passes the chosen reward keys to executeRewardItemAndToNext. Touching outside the child
 * components leaves the screen and brings the quest counter UI back.
 */
package com.veldevo.deathland.ui.goldtree.top.quest.expedition;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.quest.expedition.ExpeditionInfo;
import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIItemNumLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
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
import com.veldevo.utils.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class ExpeditionResultUI extends HideNShowUI{

	/**
	 * Action prefixes matched with startsWith in onActionPerformed. The row actions have the row
	 * index appended, e.g. "selectItemAction3" or "checkItemAction3".
	 */
	private static final transient String ITEM_ACTION_CODE = "selectItemAction";
	private static final transient String ITEM_CHECK_ACTION_CODE = "checkItemAction";
	private static final transient String BACK_ACTION_CODE = "backAction";
	private static final transient String SUBMIT_ACTION_CODE = "submitAction";
	private static final transient String DELETE_ACTION_CODE = "deleteAction";
	private static final transient String SELL_ACTION_CODE = "sellAction";
	private static final transient String RECEIVE_ACTION_CODE = "receiveAction";

	/**
	 * Maps each row's action string ("selectItemAction" + row index) to the reward's key in
	 * getRewardItems and the Item looked up by its master id. It is replaced by an empty map on
	 * every setup, so it must be filled before any selection or submit reads it.
	 */
	private transient HashMap<String,Pair<Long,Item>> itemLists = null;
	/**
	 * Row indexes whose check box is selected. setup replaces it with an empty set, so every
	 * rebuild starts with no rows checked.
	 */
	private transient HashSet<Integer> itemIndexes = null;
	/**
	 * Row template loaded once and copied for every row. It is unloaded and cleared on orientation
	 * change, so the next applyItemListUI loads it again.
	 */
	private transient UISelectableButton loadedTemplate = null;
	/**
	 * Bulk action the checked rows are meant for. NONE hides the check boxes and shows the
	 * receive, sell and delete buttons instead of back and submit.
	 */
	private enum SELECT_MODE {
		NONE,
		RECEIVE,
		DELETE,
		SELL
	}
	private transient SELECT_MODE selectMode = SELECT_MODE.NONE;
	@Override
	public void onChildAdded( final UIComponent child ) {
	}
	@Override
	public void onLoad() {
	}
	@Override
	protected void onUpdate() {
	}
	@Override
	protected void onDraw() {
	}
	@Override
	protected void onSetVisible(final boolean visible ) {
	}
	@Override
	protected void onReset() {
	}
	@Override
	protected void onUnload() {
	}
	@Override
	protected void onXmlPropertiesSet( final UIParser p ) {
	}

	/**
	 * Cancels the expedition's local notification and starts in NONE mode. It then rebuilds all
	 * content, shows the first row's details and finally brings the screen in.
	 */
	public void updateAndComeIn() {
		final ExpeditionManager em = ExpeditionManager.get();
		em.cancelLocalNotification();
		selectMode = SELECT_MODE.NONE;
		setup();
		topItemSelect();
		comeIn();
	}

	/**
	 * Rebuilds everything from ExpeditionManager and drops earlier rows and checks. Rows are added
	 * only while the table size is unlocked, and the position is recalculated before the size is
	 * locked again.
	 */
	private void setup() {
		itemLists = new HashMap<String,Pair<Long,Item>>();
		itemIndexes = new HashSet<Integer>();
		applyExpeditionInfoUI();
		setupModeLabel();
		final DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
		tableView.unlockSize();
		tableView.clearItems();
		applyItemListUI(tableView);
		tableView.recalculatePosition();
		tableView.lockSize();
	}

	/**
	 * Same rebuild as updateAndComeIn, but it leaves the notification and the visibility
	 * unchanged.
	 */
	public void reload() {
		selectMode = SELECT_MODE.NONE;
		setup();
		topItemSelect();
	}

	/**
	 * Fills the detail panel from the first table row and makes that row the table's current
	 * selection. Nothing happens when the table is missing or empty, or when the first row's
	 * action is empty.
	 */
	private void topItemSelect() {
		final DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
		if (tableView != null && tableView.getItems().size() != 0) {
			if (!tableView.getItems().get(0).action.equals("")) {
				itemListSelected(tableView.getItems().get(0).action);

				UISelectableButton sel = (UISelectableButton) tableView.getItems().get(0);
				if (sel != null) {
					((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
				}
			}
		}
	}

	@Override
    protected void onScreenOrientationChanged(final ScreenOrientationMode oldMode)
    {
		// Releases the cached template after an orientation change so applyItemListUI builds rows
		// from a freshly loaded one.
		if ( loadedTemplate != null )
		{
			loadedTemplate.unload();
			loadedTemplate = null;
		}
    }
	@Override
	public boolean onDrop(final DragAndDroppable dropped, final UIComponent target,
			final int x, final int y ) {
		return false;
	}
	@Override
	public void onDrag(final int x, final int y, final DragAndDroppable dragging ) {
	}
	@Override
	public void onEnterDragOver(final int x, final int y, final DragAndDroppable dragging ) {
	}
	@Override
	public void onExitDragOver(final int x, final int y, final DragAndDroppable dragging ) {
	}
	@Override
	public void onStateChanged(final UIComponent button, final StateChangedEvent state ) {
	}
	@Override
	public void onWindowClosed(final UIDynamicWindow window ) {
	}
	@Override
	public void updateWithCurrentEntities() {
	}
	/**
	 * Dispatches on the action prefix and returns true only when a branch matched. An empty action
	 * matches no prefix and returns false. Each mode button sets its mode, clears the checks and
	 * rebuilds the screen.
	 */
	@Override
	public boolean onActionPerformed(final UIComponent comp ) {
		boolean ret = false;
		if(comp.action.startsWith(ITEM_ACTION_CODE)) {
			itemListSelected(comp.action);
			ret = true;
		} else if (comp.action.startsWith(ITEM_CHECK_ACTION_CODE)) {
			// The text after the prefix is the row index, e.g. "checkItemAction2" gives 2.
			final String indexStr = comp.action.substring(ITEM_CHECK_ACTION_CODE.length());
			final int index = Integer.parseInt(indexStr);
			if (LogUtil.isEnable()) LogUtil.logi(ExpeditionResultUI.class.getSimpleName(), "onActionPerformed action " + comp.action);
			checkItemAction(index);
			ret = true;
		} else if (comp.action.startsWith(RECEIVE_ACTION_CODE)) {
			selectMode = SELECT_MODE.RECEIVE;
			itemIndexes.clear();
			setup();
			ret = true;
		} else if (comp.action.startsWith(SELL_ACTION_CODE)) {
			selectMode = SELECT_MODE.SELL;
			itemIndexes.clear();
			setup();
			ret = true;
		} else if (comp.action.startsWith(DELETE_ACTION_CODE)) {
			selectMode = SELECT_MODE.DELETE;
			itemIndexes.clear();
			setup();
			ret = true;
		} else if (comp.action.startsWith(BACK_ACTION_CODE)) {
			selectMode = SELECT_MODE.NONE;
			itemIndexes.clear();
			setup();
			ret = true;
		} else if (comp.action.startsWith(SUBMIT_ACTION_CODE)) {
			// Turns the checked row indexes into reward keys through itemLists. A HashSet holds
			// them, so two rows with the same key submit it once.
			final HashSet<Long> rewardIds = new HashSet<>();
			for (int itemIndex : itemIndexes) {
				rewardIds.add(itemLists.get(ITEM_ACTION_CODE + itemIndex).getFirst());
			}
			// execute type: 0 = receive, 1 = discard, 2 = sell
			switch (selectMode) {
			case DELETE:
				ExpeditionManager.get().executeRewardItemAndToNext(1, rewardIds, this);
				break;
			// Selling asks for confirmation first and does not call ExpeditionManager here.
			case SELL:
				sellAction();
				break;
			case RECEIVE:
				ExpeditionManager.get().executeRewardItemAndToNext(0, rewardIds, this);
				break;
			// In NONE mode, submit does nothing but still reports the action as handled.
			default:
				break;
			}
			ret = true;
		}
		return ret;
	}
	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow window ) {
	}
	@Override
	public void onWindowButtonNoPressed( final UIDynamicWindow window ) {
	}
	@Override
	public void onWindowButtonYesPressed( final UIDynamicWindow window ) {
	}

	@Override
	public void reconnectUpdate()
	{
	}
	/**
	 * Looks up the row's Item by its action string and shows that item's details in the scroll
	 * window's info panel. It then resets the scroll pointer to the start. The action must already
	 * be a key in itemLists.
	 */
	private void itemListSelected(final String action) {
		final Pair<Long,Item> item = itemLists.get(action);
		final UIDynamicWindow win = (UIDynamicWindow)getChildByName("expeditionResultScrollWindow");
		if (win != null) {
			final UIPanel itemInfoPanel = (UIPanel) win.getChildByName("itemInfoPanel");
			InventoryUI.setItemInformation(itemInfoPanel,item.getSecond().getId());
			win.resetScrollPointer();
		}
	}

	/**
	 * Adds up the sale value of the checked rows: each item's price times the count stored for its
	 * reward key. For example, rows priced 100 with counts 3 and 1 give 400. The total goes into a
	 * yes/no question, and only DIALOG_YES sells (execute type 2).
	 */
	private void sellAction() {
		final LongSparseArray<Pair<Long,Integer>> selectedItems = ExpeditionManager.get().getRewardItems();
		long sellPrice = 0;
		for (int itemIndex : itemIndexes) {
			final Pair<Long,Item> idAndItem = itemLists.get(ITEM_ACTION_CODE + itemIndex);
			final Pair<Long,Integer> idAndNum = selectedItems.get(itemLists.get(ITEM_ACTION_CODE + itemIndex).getFirst());
			final Item item = idAndItem.getSecond();
			final int num = idAndNum.getSecond();
			final long price = (long)(item.getPrice() * num);
			sellPrice += price;
		}
		StandardDialogDisplayer.get().showQuestionDialog("選択したアイテムを$" + UITextFormatUtil.getMoneyString(sellPrice) + "で売却しますか？$", true, new DialogResult() {
			@Override
			public void onDialogClosed(DIALOG_RESULT result) {
				if (result == DIALOG_RESULT.DIALOG_YES) {
					// The reward keys are collected again when the dialog closes, so they reflect
					// itemIndexes at that moment.
					final HashSet<Long> rewardIds = new HashSet<>();
					for (int itemIndex : itemIndexes) {
						rewardIds.add(itemLists.get(ITEM_ACTION_CODE + itemIndex).getFirst());
					}
					ExpeditionManager.get().executeRewardItemAndToNext(2, rewardIds, ExpeditionResultUI.this);
				}
			}
		});
	}

	/**
	 * Records the row's check state. A selected check button adds the index and an unselected one
	 * removes it. The submit button is then updated. If the table or the row "itemButton" + index
	 * is missing, nothing changes.
	 */
	private void checkItemAction(final int itemIndex) {
		final DLUITableView tableView = (DLUITableView) getChildByName("itemTableView");
		UIButtonEx chkBtn = null;
		if (tableView != null) {
			UISelectableButton tableItem = (UISelectableButton) tableView.getItemByName("itemButton" + itemIndex);
			if (tableItem != null) {
				chkBtn = (UIButtonEx) tableItem.getChildByName("checkItemButton");
				chkBtn.setCheckBoxButton(true);
			}
		}
		if (chkBtn != null) {
			if(chkBtn.isSelected()) {
				itemIndexes.add(itemIndex);
			} else {
				itemIndexes.remove(itemIndex);
			}
			setSubmitButtonEnabledBySelectedItems();
		}
	}

	/**
	 * Fills the quest info window from ExpeditionInfo, looking up the quest name and target item
	 * through QuestFacade and ItemFacade. The icon's effect mark depends on whether the item is
	 * CONSUME. Its texture is set from the item for SKILLITEM and parsed from iconImageDef for
	 * CONSUME; other types keep what load provides.
	 */
	private void applyExpeditionInfoUI() {
		final ExpeditionManager em = ExpeditionManager.get();
		final ExpeditionInfo info = em.getInfo();
		final UIDynamicWindow questInfoWindow = (UIDynamicWindow)getChildByName("questInfoWindow");
		final UILabel questName = (UILabel)questInfoWindow.getChildByName("questName");
		final Quest quest = QuestFacade.get().findById(info.getQuestId());
		questName.setText(quest.getName());
		final Item targetItem = ItemFacade.get().findById(info.getTargetItemId());
		final UILabel targetItemName = (UILabel)questInfoWindow.getChildByName("targetItemName");
		targetItemName.setText(targetItem.getName());
		final UIEquipButton targetItemIcon = (UIEquipButton)questInfoWindow.getChildByName("targetItemIcon");
		if ( targetItemIcon != null ) {
			targetItemIcon.imageDef = targetItem.getIconBgImageDef();
			targetItemIcon.highImageDef = targetItem.getDragIconBgImageDef();
			targetItemIcon.selectImageDef = targetItem.getIconBgImageDef();
			targetItemIcon.iconImageDef = targetItem.getIconImageDef();
			targetItemIcon.setButtonAnimeEnable(false);
			// item_type is used as an ordinal index into ItemType.values().
			if (ItemType.values()[(int)targetItem.getItem_type()] == ItemType.CONSUME) {
				targetItemIcon.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
			} else {
				targetItemIcon.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
			}
			targetItemIcon.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
			targetItemIcon.setCursorAnimeY(0);
			targetItemIcon.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser());
			if (ItemType.values()[(int)targetItem.getItem_type()] == ItemType.SKILLITEM) {
				targetItemIcon.setIconTexture(targetItem.getIconImage());
			} else if (ItemType.values()[(int)targetItem.getItem_type()] == ItemType.CONSUME) {
		        final TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(targetItemIcon.iconImageDef);
		        targetItemIcon.setIconTexture(icon);
			}
			targetItemIcon.load();
		}
		final UILabel yenValue = (UILabel)((UIPanel)questInfoWindow.getChildByName("yenPanel")).getChildByName("valueLabel");
		yenValue.setText(info.getRewardYen()+"yen");
		final UIPanel resultPanel = (UIPanel)questInfoWindow.getChildByName("resultPanel");
		final UILabel resultTitle = (UILabel)resultPanel.getChildByName("titleLabel");
		// %2d pads the count to two characters, e.g. 5 runs prints " 5".
		resultTitle.setText(String.format(Locale.getDefault(), "作戦周回数%2d回", info.getRepeatNum()));
		final UILabel resultValue = (UILabel)resultPanel.getChildByName("valueLabel");
		// Failures are derived as repeatNum minus clearNum, e.g. 10 runs with 7 clears shows 7
		// successes and 3 failures.
		resultValue.setText(String.format(Locale.getDefault(), "%2d回成功/%2d回失敗", info.getClearNum(), info.getRepeatNum() - info.getClearNum()));
	}

	/**
	 * Shows a fixed caption for each bulk mode and hides the label in NONE. The position is
	 * recalculated after the text changes.
	 */
	private void setupModeLabel() {
		final UIDynamicWindow win = (UIDynamicWindow)getChildByName("expeditionResultItemInfoWindow");
		final UILabel modeLabel = (UILabel)win.getChildByName("modeLabel");
		switch(selectMode) {
		case DELETE:
			modeLabel.setVisible(true);
			modeLabel.setText("選択したアイテムを破棄する");
			break;
		case SELL:
			modeLabel.setVisible(true);
			modeLabel.setText("選択したアイテムを売却する");
			break;
		case RECEIVE:
			modeLabel.setVisible(true);
			modeLabel.setText("選択したアイテムを受け取る");
			break;
		default:
			modeLabel.setVisible(false);
			break;
		}
		modeLabel.recalculatePosition();
	}

	/**
	 * With no rows checked, the submit button gets an empty action, which onActionPerformed
	 * ignores, and a gray caption. Otherwise it gets the submit action only in a bulk mode, with a
	 * white caption. load applies the new caption color and action.
	 */
	private void setSubmitButtonEnabledBySelectedItems() {
		final UIDynamicWindow win = (UIDynamicWindow)getChildByName("expeditionResultItemInfoWindow");
		final UILabelButtonEx submitButton = (UILabelButtonEx)win.getChildByName("submitButton");
		if (itemIndexes.isEmpty()) {
			submitButton.action = "";
			submitButton.captionTextColor = "gray";
		} else {
			switch (selectMode) {
			case DELETE:
			case SELL:
			case RECEIVE:
				submitButton.action = SUBMIT_ACTION_CODE;
				break;
			default:
				submitButton.action = "";
				break;
			}
			submitButton.captionTextColor = "white";
		}
		submitButton.load();
	}

	/**
	 * Swaps between the bulk-mode controls (label, back, submit) and the three mode buttons. The
	 * two groups are never visible at once.
	 */
	private void setButtonsVisibilityBySelectMode() {
		final UIDynamicWindow win = (UIDynamicWindow)getChildByName("expeditionResultItemInfoWindow");
		final UILabel modeLabel = (UILabel)win.getChildByName("modeLabel");
		final UIButtonEx backButton = (UIButtonEx)win.getChildByName("backButton");
		final UIButtonEx submitButton = (UIButtonEx)win.getChildByName("submitButton");
		final UIButtonEx receiveButton = (UIButtonEx)win.getChildByName("receiveButton");
		final UIButtonEx sellButton = (UIButtonEx)win.getChildByName("sellButton");
		final UIButtonEx deleteButton = (UIButtonEx)win.getChildByName("deleteButton");

		switch (selectMode) {
		case DELETE:
		case SELL:
		case RECEIVE:
			modeLabel.setVisible(true);
			backButton.setVisible(true);
			submitButton.setVisible(true);
			receiveButton.setVisible(false);
			sellButton.setVisible(false);
			deleteButton.setVisible(false);
			break;
		default:
			modeLabel.setVisible(false);
			backButton.setVisible(false);
			submitButton.setVisible(false);
			receiveButton.setVisible(true);
			sellButton.setVisible(true);
			deleteButton.setVisible(true);
			break;
		}
	}

	/**
	 * Builds one row per entry of getRewardItems, after loading the template if needed and
	 * updating the buttons for the current mode. A row is skipped when its template copy fails or
	 * its item is not found. Row indexes therefore keep the entry's position and can have gaps.
	 * The row name "itemButton" + i and action "selectItemAction" + i tie the row to
	 * checkItemAction and itemLists.
	 */
	private void applyItemListUI(final DLUITableView tableView) {
		int i = 0;
		final OnTheSpotLoadUIManager uim = OnTheSpotLoadUIManager.get();
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) uim.loadComponent("UISimpleItemListWithCheckTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
		setButtonsVisibilityBySelectMode();
		setSubmitButtonEnabledBySelectedItems();
		final UIDynamicWindow win = (UIDynamicWindow)getChildByName("expeditionResultItemInfoWindow");
		final UIDynamicWindow itemInfoPanel = (UIDynamicWindow)getChildByName("expeditionResultScrollWindow");
		final UIButtonEx deleteButton = (UIButtonEx)win.getChildByName("deleteButton");
		final UIButtonEx sellButton = (UIButtonEx)win.getChildByName("sellButton");
		final UIButtonEx receiveButton = (UIButtonEx)win.getChildByName("receiveButton");
		final LongSparseArray<Pair<Long,Integer>> items = ExpeditionManager.get().getRewardItems();
		// With null or empty rewards, the else branch hides the three mode buttons that
		// setButtonsVisibilityBySelectMode may have just shown, and hides the scroll window's
		// content.
		if ((items != null) && (items.size() > 0)) {
			itemInfoPanel.setContentVisible(true);

			for (i = 0; i < items.size(); ++i) {
				final long itemMasterId = items.valueAt(i).getFirst();
				final int itemNum = items.valueAt(i).getSecond();
				final UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
				if (template == null) {
					continue;
				}

				final Item item = ItemFacade.get().findById(itemMasterId);
				if (item == null) {
					continue;
				}
				template.name = "itemButton" + i;
				template.action = ITEM_ACTION_CODE + i;
				// Stores the reward's key from keyAt(i), not the item master id from the value;
				// submit and sell use this key.
				itemLists.put(template.action,new Pair<>(items.keyAt(i), item));

				template.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser());

				final UILabel labelName = (UILabel)template.getChildByName("itemName");
				labelName.textColor = "white";
				labelName.setText(item.getName() != null ? item.getName() : "　");
				final UIItemNumLabel value = (UIItemNumLabel)template.getChildByName("itemNum");
				value.setValue(itemNum);

				final UIEquipButton button = (UIEquipButton)template.getChildByName("itemIcon");
				if ( button != null ) {
					button.imageDef = item.getIconBgImageDef();
					button.highImageDef = item.getDragIconBgImageDef();
					button.selectImageDef = item.getIconBgImageDef();
					button.iconImageDef = item.getIconImageDef();
					button.setButtonAnimeEnable(false);
					if (ItemType.values()[(int)item.getItem_type()] == ItemType.CONSUME) {
						button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
					} else {
						button.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_WEAPON_MARK";
					}
					button.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
					button.setCursorAnimeY(0);
					button.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser());
					if (ItemType.values()[(int)item.getItem_type()] == ItemType.SKILLITEM) {
						button.setIconTexture(item.getIconImage());
					} else if (ItemType.values()[(int)item.getItem_type()] == ItemType.CONSUME) {
				        final TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(button.iconImageDef);
				        button.setIconTexture(icon);
					}
					button.load();
					button.setTouchListener( null );
				}

				UIButtonEx checkItemButton = (UIButtonEx)template.getChildByName("checkItemButton");
				// The check button is reset for every copied row. In NONE mode it is hidden with
				// an empty action. Otherwise its action is "checkItemAction" + i; row 4, for
				// example, gets "checkItemAction4", which checkItemAction resolves back to the row
				// named "itemButton4".
				checkItemButton.resetButtonStatus();
				if (selectMode == SELECT_MODE.NONE) {
					checkItemButton.action = "";
					checkItemButton.setVisible(false);
					checkItemButton.setCheckBoxButton(false);
				} else {
					checkItemButton.action = ITEM_CHECK_ACTION_CODE + i;
					checkItemButton.setVisible(true);
					checkItemButton.setCheckBoxButton(true);
					// Activates the check button for indexes already in itemIndexes so the row
					// shows as checked.
					if (itemIndexes.contains(i)) {
						checkItemButton.onButtonActivated();
					}
				}

				tableView.addItem(template);
			}
		} else {
			deleteButton.setVisible(false);
			sellButton.setVisible(false);
			receiveButton.setVisible(false);
			itemInfoPanel.setContentVisible(false);
		}
	}

	/**
	 * Reacts only to a down event outside every child component. It leaves the screen, and once
	 * that is done it lets ExpeditionManager take down its background UI. It then brings the quest
	 * counter UI back in when it is loaded, keeping its own from-main-menu flag.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()))
		{
			if(!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this))
			{
				getOutAndRun( new Runnable()
				{
					@Override
					public void run()
					{
						final ExpeditionManager em = ExpeditionManager.get();
						em.getOutBackgroundUI();
						final OnTheSpotLoadUIManager uim = OnTheSpotLoadUIManager.get();
						final QuestCounterUI counter = (QuestCounterUI)uim.getUI("questCounterUI");
						if(counter != null)
						{
							counter.updateAndComeIn(counter.isFromMainMenuUI());
						}
					}
				});
			}
		}
	}

}
