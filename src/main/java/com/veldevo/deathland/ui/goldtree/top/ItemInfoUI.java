/*
 * Shows a popup that compares a bag item with what the character wears now, and carries out the
 * item's button actions. setItemInfoFor fills the widgets whose names end in "Bef" with the state
 * before the change and the unsuffixed widgets with the state after it: item name, icon, weapon
 * figures, defence values and passive skills. It stores the item, mode, weapon and costume flags,
 * and the list button that opened the popup in fields. onActionPerformed later routes the sell,
 * delete, lock and equip buttons to handlers that read those fields. Equip and unequip send a
 * blocking server command and, on success, move UserItems between the EQUIPPED and INVENTORY
 * groups, swap character sub-meshes and rebuild the outgoing character data.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostYenRateFacade;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.apcommands.item.EquipArmorAPCommand;
import com.veldevo.deathland.online.apcommands.item.EquipCostumeAPCommand;
import com.veldevo.deathland.online.apcommands.item.ItemLockAPCommand;
import com.veldevo.deathland.online.apcommands.item.UnequipArmorAPCommand;
import com.veldevo.deathland.online.apcommands.item.UnequipCostumeAPCommand;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.texturedata.TxtEquip01;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.EquipWeaponOrArmorTutorialManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIRank;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.EquipManager;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.ItemToSell;
import com.veldevo.deathland.userdata.UnnecessaryItemManager;
import com.veldevo.deathland.util.WeaponUtil;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIParameterList;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.HidePreference;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 武器、装備の現在値、変化後の比較情報を表示するUI.
 *
 * @see HideNShowUI
 */
public class ItemInfoUI extends HideNShowUI {


	/**
	 * List button that opened this popup, kept so that lockAction can show or hide the "lock"
	 * image under its "iconBg" child; it may be null, in which case only the popup's own buttons
	 * change.
	 */
	private UISelectableButton currentSelectableButton;

	/**
	 * EQUIP means the shown item would be put on: sell, delete and lock can appear and the equip
	 * button reads "装備". UNEQUIP means it would be taken off: those three buttons are hidden and
	 * the caption becomes "はずす".
	 */
	public enum MODE {
		EQUIP,
		UNEQUIP,
	}

	/**
	 * Item passed to setItemInfoFor; setItemInfoFor nulls its local copy in UNEQUIP mode but
	 * leaves this field set, so the action handlers still know which item to sell, lock, equip or
	 * remove.
	 */
	private UserItem showingInfoForItem;
	MODE mode;

	/**
	 * アイテムのロック・ロック解除を表すアクション.
	 */
	private static final String LOCK_ACTION = "lockAction";
	/**
	 * Both strings are written into lockButton.action by setShowButton and matched in
	 * onActionPerformed; after each successful lock change the button is switched to the opposite
	 * action.
	 */
	private static final String UNLOCK_ACTION = "unlockAction";

	/**
	 * isWeapon and isCostume pick the weapon, armor or costume branch in display and in equipping;
	 * refWindow is null until onLoad caches the "window" child, and every widget lookup goes
	 * through it.
	 */
	private boolean isWeapon = false;
	private UIDynamicWindow refWindow = null;
	private boolean isCostume = false;

	/**
	 * Runs the base setup, then sets the hide preference to TOP.
	 */
	public ItemInfoUI() {
		super();
		setHidePreference(HidePreference.TOP);
	}

	/**
	 * ボタンを押した際のアクション.
	 *
	 * @param actionComponent
	 *            アクションが渡された際のコンポーネント
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Dispatches on the component's action string and returns false for any other action, so
		// the caller can hand it elsewhere; the action must be non-null because equals is called
		// on it.
		boolean acceptAction = true;
		if (actionComponent.action.equals("sellAction")) {
			this.sellAction();
		} else if (actionComponent.action.equals("deleteAction")) {
			this.deleteAction();
		} else if (actionComponent.action.equals(LOCK_ACTION)) {
			this.lockAction(true);
		} else if (actionComponent.action.equals(UNLOCK_ACTION)) {
			this.lockAction(false);
		} else if (actionComponent.action.equals("equipAction")) {
			this.equipOrUnEquipAction();
		} else {
			acceptAction = false;
		}
		return acceptAction;
	}

	/**
	 * Dragされた.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onDrag(int,
	 *      int, com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable)
	 */
	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	/**
	 * ドラッグ&ドロップ可能領域にドラッグされてきた.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onEnterDragOver(int,
	 *      int, com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable)
	 */
	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	/**
	 * ドラッグ&ドロップ可能領域からドラッグしてきたオブジェクトが出て行った.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onExitDragOver(int,
	 *      int, com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable)
	 */
	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	/**
	 * ドロップ.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onDrop(com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable, com.veldevo.mmoframework.ui.goldtree.component.UIComponent, int, int)
	 */
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		// Drops on this popup are never accepted.
		return false;
	}

	/**
	 * ステートが変わった.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onStateChanged(com.veldevo.mmoframework.ui.goldtree.component.UIComponent,
	 *      com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent)
	 */
	@Override
	public void onStateChanged(UIComponent argStateChangedComponent, StateChangedEvent argEvent) {
	}

	/**
	 * 子要素が追加された.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onChildAdded(com.veldevo.mmoframework.ui.goldtree.component.UIComponent)
	 */
	@Override
	public void onChildAdded(UIComponent argChild) {

	}

	/**
	 * 描画.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onDraw()
	 */
	@Override
	protected void onDraw() {

	}

	/**
	 * ロード.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onLoad()
	 */
	@Override
	protected void onLoad() {
		// Every later widget lookup goes through this cached window, so setItemInfoFor and the
		// button handlers must only run after the UI has loaded.
		refWindow = (UIDynamicWindow) getChildByName("window");
	}

	/**
	 * リセット.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onReset()
	 */
	@Override
	protected void onReset() {
	}

	/**
	 * 表示状態の変更.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onSetVisible(boolean)
	 */
	@Override
	protected void onSetVisible(boolean visible) {
	}

	/**
	 * アンロード.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onUnload()
	 */
	@Override
	protected void onUnload() {
	}

	/**
	 * 画面回転のチェック.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onScreenOrientationChanged(com.veldevo.mmoframework.utils.ScreenOrientationMode)
	 */
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentOrientation) {
	}

	/**
	 * 更新.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onUpdate()
	 */
	@Override
	protected void onUpdate() {
	}

	/**
	 * タッチ系イベント.
	 *
	 * @see com.veldevo.mmoframework.ui.goldtree.top.UI#onTouchEvent(com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap)
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// ウィンドウ外をタッチしたら閉じる
		if (UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)) {
			// Closes the popup when a touch lands outside the cached window's area.
			this.getOut();
		}
	}

	@Override
	public void onWindowClosed(UIDynamicWindow sender) {
	}

	/**
	 * Left empty, so reconnectUpdate, which delegates here, leaves the popup as it is.
	 */
	@Override
	public void updateWithCurrentEntities() {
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

	/**
	 * 情報をセットする.
	 *
	 * @param item
	 *            アイテム
	 */
	public void setItemInfoFor(UserItem item, MODE mode, boolean weapon, boolean isCostume, UISelectableButton selectableButton, EquipSlot equipSlot) {

		// These fields are set first because setEquipItemName, setEquipStatus and setShowButton
		// read isWeapon, isCostume and mode while filling the widgets.
		this.mode = mode;
		isWeapon = weapon;
		this.isCostume = isCostume;
		currentSelectableButton = selectableButton; // ロックアイコン更新用
	    showingInfoForItem = item;


	    UserFacade.get().getLocalUser().getUsingCharacter();
		//装備しているアーマー一覧
		List<UserItem> equipment = new ArrayList<UserItem>();
		// equipment is the regular armor worn now (the before side) and newEquipment is the
		// regular armor that stays after the change. currentItem is the worn item the shown item
		// would replace.
		List<UserItem> newEquipment = new ArrayList<UserItem>();
		UserItem currentItem = null;

		//新しい装備と同じ場所のアーマーを保持。
		ItemArmor newItArmMst = ItemArmorFacade.get().findByItemMaster(item.getItem().getId());
		// Worn items with no armor master are skipped. An inventory id below
		// INVENTORY_ID_ADD_COSTUME marks a regular slot, and one at or above it marks a costume
		// slot, so costumes never enter either defence list.
		for(UserItem it : EquipUI.getCurrentEquipment()) {
			ItemArmor itArmMst = ItemArmorFacade.get().findByItemMaster(it.getItem().getId());
			if(itArmMst != null){
				//比較対象の装備を除いた装備
				if(it.getInventory_id() < DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME){
					equipment.add(it);
					// Example: a new regular helmet, with a chest in slot 1 and a helmet in slot 2
					// worn. equipment becomes [chest, helmet], newEquipment becomes [chest] and
					// the worn helmet becomes currentItem. For a costume every regular piece
					// stays, so the defence figures do not change.
					if(isCostume || newItArmMst == null || itArmMst.getEquip_slot() != newItArmMst.getEquip_slot()){
						newEquipment.add(it);
					}else{
						currentItem = it;
					}
				}else{
					//コスチュームの場合のみ比較
					if(isCostume && newItArmMst != null && itArmMst.getEquip_slot() == newItArmMst.getEquip_slot()){
						currentItem = it;
					}
				}
			}
		}
	    UserItem currentWeapon = null;
	    // currentWeapon is null when no weapon is equipped. newWeapon starts as the current
	    // weapon, so armor comparisons show the same weapon skills on both sides.
	    BagItem bagItem = ItemBag.get().getEquippedWeapon();
	    if(bagItem != null)	 {
	    	currentWeapon = bagItem.getUserItem();
		}
	    UserItem newWeapon = currentWeapon;

		// 比較対象の設定
	    if (weapon){
		    // Weapon EQUIP compares the shown item with the equipped weapon. Weapon UNEQUIP moves
		    // the item to the before side and leaves the after side empty; a null item shows "なし"
		    // and a placeholder icon. Either way, any currentItem found by the armor loop is
		    // replaced.
		    if(mode == MODE.EQUIP){
		    	newWeapon = item;
		    	//現在の武器の設定
		    	currentItem = currentWeapon;
		    }else{ //UNEQUIP
		    	currentItem = item;
		    	newWeapon = null;
		    	item = null;
		    }
	    }else{
	    	// Only regular armor is added to the after list, so it counts toward the defence
	    	// figures; a costume leaves the list untouched.
	    	if(mode == MODE.EQUIP){
	    		//更新後のリストに入れる
	    		if(!isCostume) {
	    			newEquipment.add(item);
	    		}
	    	}else{
	    		//外す
	    		currentItem =item;
	    		item = null;
	    	}
	    }

	    // 装備状態
	    setEquipItemName(currentItem, equipSlot, "Bef");
	    // isCurrent true makes setEquipStatus read the weapon equipped in the bag for the before
	    // side; the after side uses the shown item for weapons.
	    setEquipStatus(currentItem,equipment,"Bef",true);
	    setPassiveSkill(currentWeapon,equipment,"Bef");
	    setEquipItemName(item, equipSlot, "");
	    setEquipStatus(item,newEquipment,"",false);
	    setPassiveSkill(newWeapon,newEquipment,"");
	    // In UNEQUIP mode item is null here, which hides the lock button. recalculatePosition then
	    // lays the window out again after the text and visibility changes.
	    setShowButton(item);
	    recalculatePosition();
	}

	/**
	 * Fills the name label, icon frame, level tag and power-up rank whose names end in idSuffix.
	 * Each widget is optional and skipped when missing. slot is only read when item is null and
	 * the popup is not for a weapon, so it must be non-null in that case.
	 */
	private void setEquipItemName(UserItem item, EquipSlot slot, String idSuffix)
	{
		UILabel nameLbl = (UILabel) refWindow.getChildByName("itemName" + idSuffix);
		if(nameLbl!= null){
			if(item != null){
				nameLbl.setText(item.getItem().getName());
			}else{
				nameLbl.setText("なし");
			}
		}

		UIImage iconBg = (UIImage) refWindow.getChildByName("iconBg" + idSuffix);
		if(iconBg != null){
			UIImage icon = (UIImage)iconBg.getChildByName("icon");
			UILabel level = (UILabel)iconBg.getChildByName("level");
			// The level tag shows only for non-costume weapons with an item. It turns red when the
			// hunter level is below the item's minimum equip level: a level 10 hunter with a level
			// 15 item sees red, and at level 15 or above it is white.
			final boolean visibleLevel = isWeapon && !isCostume && item != null;
			if(level != null){
				level.setVisible(visibleLevel);
				if(visibleLevel){
					UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
					if(player.getHunter_level() < item.getItem().getEquip_level_min()){
						level.textColor = "red";
					}else{
						level.textColor = "white";
					}
					level.setText(UITextFormatUtil.getLevelString(item.getItem().getEquip_level_min()));
				}
			}
			// With an item, both the frame and the icon come from the item's texture-usage
			// strings. Without one, the frame shows the empty-equipment image and the icon shows
			// the generic weapon image or the slot's icon from TxtEquip01.
			if(item != null){
				TextureUsageInf texIconBg = DLXMLParser.get().getParser().parseTextureUsage(item.getIconBg());
				TextureUsageInf texIcon = DLXMLParser.get().getParser().parseTextureUsage(item.getIcon());

				iconBg.setImageTexture(texIconBg);
				if(icon != null){
					icon.setImageTexture(texIcon);
				}
			}else{
				iconBg.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
				if(icon != null){
					if(isWeapon){
						icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_WEAPON));
					}else{
						icon.setImageTexture(TxtEquip01.getUsageInfo(TxtEquip01.IMGID.getEquip(slot.getIconIdx())));
					}
				}
			}
		}

		UILabel powerUpLbl = (UILabel) refWindow.getChildByName("powerupLabel" + idSuffix);
		UIRank powerUpRank = (UIRank) refWindow.getChildByName("powerupValue" + idSuffix);
		// The power-up rank shows only for weapons whose strength value is above zero; the long
		// value is cast to int for the rank widget.
		if(isWeapon && item != null && item.getStrengthValue() > 0){
			if(powerUpLbl != null){
				powerUpLbl.setVisible(true);
			}
			if(powerUpRank != null){
				powerUpRank.setVisible(true);
				powerUpRank.setRank((int)item.getStrengthValue());
			}
		}else{
			if(powerUpLbl != null){
				powerUpLbl.setVisible(false);
			}
			if(powerUpRank != null){
				powerUpRank.setVisible(false);
			}
		}
	}

	/**
	 * Fills one parameters window, chosen by idSuffix. The weapon rows (attack, critical, range,
	 * speed) come from a single weapon, and the defence and critical-avoid rows come from the
	 * equip list. Nothing happens when the window or its "parametersList" child is missing.
	 */
	private void setEquipStatus(UserItem item, List<UserItem> equip, String idSuffix, boolean isCurrent){
		UIDynamicWindow statusWindow = (UIDynamicWindow) refWindow.getChildByName("parametersWindow" + idSuffix);
		UIParameterList parameterList = null;
		if(statusWindow != null){
			parameterList = (UIParameterList)statusWindow.getChildByName("parametersList");
		}
		if (parameterList != null){
		    ItemWeapon weaponMst = null;
		    UserItem weaponItem = null;
	    	// The before side, and every armor comparison, use the weapon equipped in the bag.
	    	// Only the after side of a weapon comparison uses the shown item, and a null item
	    	// there leaves the defaults in place.
	    	if(isCurrent || !isWeapon){
		    	BagItem bagItem = ItemBag.get().getEquippedWeapon();
		    	if(bagItem != null){
		    		weaponMst = ItemWeaponFacade.get().findByItemMaster(bagItem.getUserItem().getItem().getId());
		    		weaponItem = bagItem.getUserItem();
		    	}
	    	}else if(item != null){
	    		weaponMst = ItemWeaponFacade.get().findByItemMaster(item.getItem().getId());
	    		weaponItem = item;
	    	}

			// Each panel and value widget is optional; any row whose widget is missing is skipped,
			// not failed.
			UIPanel atkPanel = (UIPanel)parameterList.getChildByName("atkPan");
			UIPanel defPanel = (UIPanel)parameterList.getChildByName("defPan");
			UIPanel criPanel = (UIPanel)parameterList.getChildByName("criPan");
			UIPanel rangePanel = (UIPanel)parameterList.getChildByName("rangePan");
			UIPanel criAvoPanel = (UIPanel)parameterList.getChildByName("criAvoPan");
			UIPanel atkSpdPanel = (UIPanel)parameterList.getChildByName("atkSpdPan");

			//攻撃力
			UISlashParameter atkParam = null;
			if(atkPanel != null){
				atkParam = (UISlashParameter)atkPanel.getChildByName("damagepar");
			}
			//防御力
			UINumberValue defParam = null;
			if(defPanel != null){
				defParam = (UINumberValue)defPanel.getChildByName("value");
			}
			//クリティカル
			UINumberValue criParam = null;
			if(criPanel != null){
				criParam = (UINumberValue)criPanel.getChildByName("value");
			}
			//射程
			UILabel rangeParam = null;
			if(rangePanel != null){
				rangeParam = (UILabel)rangePanel.getChildByName("value");
			}
			//回避
			UINumberValue avoidParam = null;
			if(criAvoPanel != null){
				avoidParam = (UINumberValue)criAvoPanel.getChildByName("value");
			}
			//攻撃速度
			UILabel atkSpdParam = null;
			if(atkSpdPanel != null){
				atkSpdParam = (UILabel)atkSpdPanel.getChildByName("value");
			}

			//攻撃力
			int minAtk = 0;
			int maxAtk = 0;
			//クリティカル 設定値を透過的にセットするために変数にしとく
			long critical = 0;
			//射程
			String rangeText = "近距離";
			//攻撃速度
			float atkSpeed = 0;

			if(weaponMst != null && weaponItem != null){
			    //攻撃力
		        minAtk = UITextFormatUtil.getWeaponDamageValue(weaponItem.getItem(), (int) weaponItem.getStrengthValue());
		        maxAtk = minAtk + weaponMst.getDamage_adjust_rate();
		        //クリティカル
		        critical = weaponMst.getItem_master_id();
		        //射程
		        rangeText = WeaponUtil.get().getWeaponRangeText(weaponMst.getItem_master_id());
				//攻撃速度
				atkSpeed = WeaponUtil.get().getRecastTime(weaponItem.getItem().getId(),true);
			}

			if(atkParam != null){
				atkParam.setValue(minAtk);
				atkParam.setMaxValue(maxAtk);
			}

			if(criParam != null){
				criParam.updateValue(WeaponUtil.get().getCritical(critical));
			}
			if(rangeParam != null){
				rangeParam.setText(rangeText);
			}
			if(atkSpdParam != null){
				atkSpdParam.setText("" + atkSpeed);
			}

			//防御力
			Pair<Integer, Integer> resistCriticalNew = EquipUI.getResistAndCriticalValue(equip);
			if(defParam != null){
				defParam.updateValue(resistCriticalNew.getFirst());
			}
			//回避
			if(avoidParam != null){
				avoidParam.updateValue(resistCriticalNew.getSecond());
			}
		}
	}

	/**
	 * Fills the passive-skill window for one side. The spirit list is the same on both sides,
	 * because it comes from the equipped spirit. The equipment list merges the skills and
	 * abilities of the given weapon and armor list, and nothing is drawn without a character or
	 * the "skillListWindowPanel" child.
	 */
	private void setPassiveSkill(UserItem weapon, List<UserItem> equip, String idSuffix)
	{
		UIDynamicWindow skillWindow = (UIDynamicWindow) refWindow.getChildByName("skillListWindow" + idSuffix);
		UIPanel skillWindowPanel = null;
		if(skillWindow != null){
			skillWindowPanel = (UIPanel)skillWindow.getChildByName("skillListWindowPanel");
		}
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if(skillWindowPanel != null && userChar != null){
			// 現在のスキルを取得
			UIPanel listPanel = (UIPanel)skillWindowPanel.getChildByName("spListPanel");
			if(listPanel != null){
				EquipUI.setEquipSpiritPassiveSkillList(userChar.getEquippedSpirit(), listPanel);
				EquipUI.setSkillListZValue(listPanel, -6.2f);
			}

			UIPanel eqListPanel = (UIPanel)skillWindowPanel.getChildByName("equipListPanel");
			if(eqListPanel != null){
				// skillList maps a passive name id to the summed coefficient; abilityList maps an
				// ability id to the largest value found on any one item.
				HashMap<Long, Integer> skillList = new HashMap<Long, Integer>();
				HashMap<Integer, Integer> abilityList = new HashMap<Integer, Integer>();

				// The weapon's abilities go in first, unchanged. The armor loop below then keeps
				// the larger value per ability: weapon 10, helmet 7 and chest 12 for the same
				// ability give 12.
				if(weapon != null){
					setSkillList(skillList,weapon);
					AbilityAdditional temp = weapon.getAbility();
					if(temp != null){
						Map<Integer, Integer> map = temp.getAbilityList();
						for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
							abilityList.put(entry.getKey(), entry.getValue());
						}
					}
				}

				for(UserItem item : equip){
					setSkillList(skillList, item);
					AbilityAdditional temp = item.getAbility();
					if(temp != null){
						Map<Integer, Integer> map = temp.getAbilityList();
						for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
							if(abilityList.containsKey(entry.getKey())){
								//すでに含まれている値が小さい場合のみ上書き
								if(abilityList.get(entry.getKey()) < entry.getValue()){
									abilityList.put(entry.getKey(), entry.getValue());
								}
							}else{
								abilityList.put(entry.getKey(), entry.getValue());
							}
						}
					}
				}
				EquipUI.setEquipItemPassiveSkillList(skillList, abilityList, eqListPanel);
				EquipUI.setSkillListZValue(eqListPanel, -6.2f);
			}
			// The layout is recalculated and the scroll reset so that the changed list starts at
			// the top; skillWindow is non-null here, because the panel was only found through it.
			skillWindowPanel.recalculatePosition();
			skillWindow.resetScrollPointer();
		}
	}

	/**
	 * スキルをリストにセットする
	 *
	 * @param list
	 * @param item
	 */
	private void setSkillList(HashMap<Long, Integer> list, UserItem item)
	{
		// Adds one item's passive skill to the map, summing coefficients for the same passive name
		// id: two items with name id 12 and coefficients 3 and 4 leave 7 under 12. A null item, a
		// missing item master or no skill leaves the map unchanged.
		if(item != null){
			Item it = item.getItem();
			if(it != null){
				PassiveSkill passiveSkill = PassiveSkillFacade.get().findByItem(it);
			    if(passiveSkill != null) {
			    	final long passiveNameId = passiveSkill.getPassive_name_id();
			    	// すでに同じスキル効果がある場合は加算
			    	if(list.get(passiveNameId) != null){
			    		final int coefficient = list.get(passiveNameId);
			    		list.put(passiveNameId, passiveSkill.getPassive_skill_coefficient() + coefficient);
			    	}else{
			    		list.put(passiveNameId, passiveSkill.getPassive_skill_coefficient());
			    	}
			    }
			}
		}
	}


	@Override
	public void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void reconnectUpdate() {
		// Delegates to updateWithCurrentEntities, which is empty in this class.
		updateWithCurrentEntities();
	}

	/**
	 * アーマーの装備、部分変更.
	 *
	 * @param uc ユーザーデータ
	 * @param sex 性別
	 * @param itemId アイテムID
	 */
	private void equipArmor(UserCharacter uc, int sex, long itemId, final ItemArmor itemArmor, long modelId)
	{
		// The progress dialog opened here is closed by equipOrUnEquipAction after this method
		// returns, on success and on failure alike.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("partChangeDiag", "Loading",
																"Please wait...");

			EquipArmorAPCommand equipCommand =  new EquipArmorAPCommand(showingInfoForItem);

			// Blocks until the server answers, and every local change below depends on an OK
			// response. On any other response only logs and an error dialog follow.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(equipCommand);

			// 装備が問題無く終了した場合
			if (equipCommand.getResponseType() == WaitingAPCommand.ResponseType.OK)
			{
				// 装備部分変更
				long[] armorIds = new long[1];
				HashSet<Long> resourceIds = new HashSet<Long>();
				armorIds[0] = itemId;
				CharacterResourceFecther.get().fetchArmorsAndParts(armorIds, uc.getFace_pattern(), uc.getSkin_color(),
						uc.getBody_size(), uc.getHair_style(), uc.getHair_color(), sex, resourceIds);
				DownloadManager.get().checkOrDownloadBundle(resourceIds, false);

				// 現在のキャラテクスチャIDセット更新
				UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();

				// If mesh creation returns null, only a log entry is written; the local item
				// groups and meshes are left as they were.
				Bo2SubMesh changeMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelId);
				// The armor's equip slot is used as an index into EquipSlot.values(), so it must
				// fall within the enum's range.
				EquipSlot slot = EquipSlot.values()[itemArmor.getEquip_slot()];
				String partName = slot.getAttachedPartName();

				if (changeMesh != null) {

					int place = itemArmor.getEquip_slot();
					// Regular equipped items sit in EQUIPPED at an inventory id equal to their
					// slot. Example: with an item worn at EQUIPPED/3 and the new one at
					// INVENTORY/25, the old item becomes INVENTORY/25 and the new one EQUIPPED/3.
					// An empty slot gives the new item the id returned by the server.
					UserItem equipped_item = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, place);
					UserItem inventoryItem = UserItemFacade.get().findByGroupAndIventoryId(
							ItemGroup.INVENTORY, showingInfoForItem.getInventory_id());
					DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser()
							.getPlayingCharacter();

					if (equipped_item != null) { //同じ装備該当カテゴリに装備している装備がある場合
						int inventoryId = equipped_item.getInventory_id();
						equipped_item.setItem_group(ItemGroup.INVENTORY);

						equipped_item.setInventory_id(inventoryItem.getInventory_id()); //装備している装備のinventory_idへ入れ替え
						inventoryItem.setInventory_id(inventoryId); //新規装備のinventory_idを設定
					} else { //同じ装備該当カテゴリーに装備している装備がない場合、新規装備の移動
						inventoryItem.setInventory_id(equipCommand.getNewInventoryID());
					}
					inventoryItem.setItem_group(ItemGroup.EQUIPPED);

					((DLPlayerCharacter) chara).getBaseArmorCharacterView().getCharacterMesh().changeSubMesh(partName, changeMesh);

					// 同じ部位にコスチューム(inventory_id 100以上)を装備していない場合のみ表示も変更する
					if(UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, place + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME) == null){
						chara.getContentView().getCharacterMesh().changeSubMesh(partName, changeMesh);
					}
					// false marks a regular armor id, where the costume path passes true. Both
					// armor and costume data are rebuilt afterwards because either can affect what
					// is sent.
					chara.updateArmorId(slot, itemId, false);

					// 送信用データ更新
					DLCharacterInfoBuilder.get().updateKvsARMORS();
					DLCharacterInfoBuilder.get().updateKvsCOSTUME();
					// Passive skills from spirit and armor are recalculated only when the system
					// property is set to 1.
					if(SystemProperties.get().getEnablePassiveSkill() == 1){
						chara.updateSpiritAndArmorPassiveSkill();
					}
				} else {
					// 読み込み失敗
					if (LogUtil.isEnable()) {
						LogUtil.loge(ItemInfoUI.class.getSimpleName(),
								"Could not load mesh part, aborting change" + "/" + "name=" +
								showingInfoForItem.getItem().getName());
					}
				}
			}
			else
			{
				if (LogUtil.isEnable()) {
					LogUtil.loge(ItemInfoUI.class.getSimpleName(),
							"error response type=" + equipCommand.getResponseType());
				}
				if (LogUtil.isEnable()) {
					LogUtil.loge(ItemInfoUI.class.getSimpleName(),
							"can not equip armor" + "/" + "name=" +
							showingInfoForItem.getItem().getName());
				}
				String msg = "";
				switch (equipCommand.getErrorCode())
				{
					// Error code 433 selects the level-out-of-range message, and every other code
					// selects the communication-error message; closing the dialog does nothing
					// further.
					case 433:
						msg = "装備可能レベルの範囲外のため、装備できません。";
						break;
					default:
						msg = "通信エラーのため、装備することは出来ません。";
						break;
				}

				// エラーダイアログを表示して終了
				StandardDialogDisplayer.get().showInformationDialog(msg, true,
						new DialogResult()
						{
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult)
							{

							}
						});
			}
	}

	/**
	 * 衣装の装備、部分変更.
	 *
	 * @param uc ユーザーデータ
	 * @param sex 性別
	 * @param itemId アイテムID
	 */
	private void equipCostume(UserCharacter uc, int sex, long itemId, final ItemArmor itemArmor, long modelId)
	{
		// Follows equipArmor with these differences: the slot's inventory id is offset by
		// INVENTORY_ID_ADD_COSTUME, only the shown view's mesh changes, the armor id is updated
		// with the costume flag true, passive skills are not recalculated, and any failure shows
		// the communication-error message whatever the error code.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("partChangeDiag", "Loading",
																"Please wait...");

			EquipCostumeAPCommand equipCommand =  new EquipCostumeAPCommand(showingInfoForItem);
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(equipCommand);

			// 装備が問題無く終了した場合
			if (equipCommand.getResponseType() == WaitingAPCommand.ResponseType.OK)
			{
				// 装備部分変更
				long[] armorIds = new long[1];
				HashSet<Long> resourceIds = new HashSet<Long>();
				armorIds[0] = itemId;
				CharacterResourceFecther.get().fetchArmorsAndParts(armorIds, uc.getFace_pattern(), uc.getSkin_color(),
						uc.getBody_size(), uc.getHair_style(), uc.getHair_color(), sex, resourceIds);
				DownloadManager.get().checkOrDownloadBundle(resourceIds, false);

				// 現在のキャラテクスチャIDセット更新
				UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();

				Bo2SubMesh changeMesh = null;

				changeMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelId);
				EquipSlot slot = EquipSlot.values()[itemArmor.getEquip_slot()];
				String partName = slot.getAttachedPartName();

				if (changeMesh != null) {

					// The same swap as in equipArmor, but within the costume range: with a costume
					// at EQUIPPED at the slot plus the offset, it trades inventory ids with the
					// new costume.
					int place = itemArmor.getEquip_slot() + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME;	//コスチュームは100を足す。
					UserItem equipped_item = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, place);
					UserItem inventoryItem = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.INVENTORY, showingInfoForItem.getInventory_id());
					 DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();

					if (equipped_item != null) { //同じ装備該当カテゴリに装備している装備がある場合
						int inventoryId = equipped_item.getInventory_id();
						equipped_item.setItem_group(ItemGroup.INVENTORY);

						equipped_item.setInventory_id(inventoryItem.getInventory_id()); //装備している装備のinventory_idへ入れ替え
						inventoryItem.setInventory_id(inventoryId); //新規装備のinventory_idを設定
					} else { //同じ装備該当カテゴリーに装備している装備がない場合、新規装備の移動
						inventoryItem.setInventory_id(equipCommand.getNewInventoryID());
					}
					inventoryItem.setItem_group(ItemGroup.EQUIPPED);
					//表示用のメッシュのみ変更する
					chara.getContentView().getCharacterMesh().changeSubMesh(partName, changeMesh);

					chara.updateArmorId(slot, itemId, true);

					// 送信用データ更新
					DLCharacterInfoBuilder.get().updateKvsARMORS();
					DLCharacterInfoBuilder.get().updateKvsCOSTUME();
				} else {
					// 読み込み失敗
					if (LogUtil.isEnable()) {
						LogUtil.loge(ItemInfoUI.class.getSimpleName(),
								"Could not load mesh part, aborting change" + "/" + "name=" +
								showingInfoForItem.getItem().getName());
					}
				}
			}
			else
			{
				if (LogUtil.isEnable()) {
					LogUtil.loge(ItemInfoUI.class.getSimpleName(),
							"error response type=" + equipCommand.getResponseType());
				}
				if (LogUtil.isEnable()) {
					LogUtil.loge(ItemInfoUI.class.getSimpleName(),
							"can not equip armor" + "/" + "name=" +
							showingInfoForItem.getItem().getName());
				}
				String msg = "通信エラーのため、装備することは出来ません。";

				// エラーダイアログを表示して終了
				StandardDialogDisplayer.get().showInformationDialog(msg, true,
						new DialogResult()
						{
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult)
							{

							}
						});
			}
	}

	/**
	 * 装備を外す.
	 *
	 * @param armorMst その装備に関するアーマーデータ
	 * @param place 装備場所
	 */
	public void unEquipArmor(ItemArmor armorMst, int place)
	{
		// Asks the server to clear the regular slot given by place; the progress dialog opened
		// here is closed by equipOrUnEquipAction.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("partChangeDiag", "Loading",
																"Please wait...");

    	UnequipArmorAPCommand unequipCommand = new UnequipArmorAPCommand(place);
    	MMO1Manager.get().sendCommandAndBlockUntilAnswer(unequipCommand);
    	// On OK the item worn at EQUIPPED/place is moved to INVENTORY under the inventory id the
    	// server returned; if nothing is found there, only the mesh and data updates run.
    	if(unequipCommand.getResponseType() == WaitingAPCommand.ResponseType.OK){
			// 現在のキャラテクスチャIDセット更新
			UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();

		    EquipSlot equipSlot = EquipSlot.fromInt(armorMst.getEquip_slot());
		    final String partName = equipSlot.getAttachedPartName();
		    int protocolIndex = equipSlot.getProtocolIndex();
		    // The character's sex is kept as a string, and Integer.parseInt throws if it is not
		    // numeric.
		    int sex = Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex());


			UserItem equipped_item = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, place);
			//外した装備をインベントリーへ移動
			if (equipped_item != null) {
				equipped_item.setItem_group(ItemGroup.INVENTORY);
				equipped_item.setInventory_id(unequipCommand.getInventoryID());
			}
		    // The replacement is the default body part for the character's sex at the slot's
		    // protocol index.
		    final long modelId = DeathlandConstantResources.gameStandardCharaParts.getParts(sex)[
		                                                                         protocolIndex];

		    Bo2SubMesh partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelId);
			DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();

			((DLPlayerCharacter) chara).getBaseArmorCharacterView().getCharacterMesh().changeSubMesh(partName, partMesh);

			// 同じ部位にコスチュームを装備していない場合のみ表示も基本パーツに戻す
			if(UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, place + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME) == null){
				chara.getContentView().getCharacterMesh().changeSubMesh(partName, partMesh);
			}

		    // -1 marks the slot as empty in the character's armor ids, and the outgoing armor and
		    // costume data are rebuilt to match.
		    chara.updateArmorId(equipSlot, -1);

		    // 送信用データ更新
		    DLCharacterInfoBuilder.get().updateKvsARMORS();
		    DLCharacterInfoBuilder.get().updateKvsCOSTUME();
    	} else if( 3 == unequipCommand.getErrorType()) {
			// 持ち物がいっぱいなので外せない
    	    if(LogUtil.isEnable()) LogUtil.loge(ItemInfoUI.class.getSimpleName(), "error code=" + unequipCommand.getErrorCode());
    	    if(LogUtil.isEnable()) LogUtil.loge(ItemInfoUI.class.getSimpleName(), "can not unequip armor" + "/" + "name=" +showingInfoForItem.getItem().getName());

    	    String msg = "持ち物がいっぱいのため、装備を外せません。";

      		// エラーダイアログを表示して終了
      		StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult()
      		{
      			@Override
      			public void onDialogClosed(DIALOG_RESULT dialogResult)
      			{

      			}
      		});

    	}else{
    		if(LogUtil.isEnable()) LogUtil.loge(ItemInfoUI.class.getSimpleName(), "error response type=" + unequipCommand.getResponseType());
    		if(LogUtil.isEnable()) LogUtil.loge(ItemInfoUI.class.getSimpleName(), "can not unequip armor" + "/" + "name=" +showingInfoForItem.getItem().getName());

    		String msg = "通信エラーのため、装備を外せません。";

      		// エラーダイアログを表示して終了
      		StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult()
      		{
      			@Override
      			public void onDialogClosed(DIALOG_RESULT dialogResult)
      			{

      			}
      		});
    	}
	}


	/**
	 * コスチュームを外す.
	 * コスチュームはplace + 100 のインベントリIDで装備されている。
	 * 同じ部位に通常装備があればその見た目に、なければ基本パーツに戻す。
	 *
	 * @param armorMst その装備に関するアーマーデータ
	 * @param place 装備場所
	 */
	public void unEquipCostume(ItemArmor armorMst, int place) {
		// Asks the server to clear the costume at place. The shown view then returns to the
		// regular armor worn in that slot, or to the default part if there is none. The base armor
		// view is not touched.
		VirtualManager.get().getDialogDisplayer().showProgressDialog("partChangeDiag", "Loading",
				"Please wait...");

		UnequipCostumeAPCommand unequipCommand = new UnequipCostumeAPCommand(place);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(unequipCommand);
		if (unequipCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
			// i is the costume's inventory id; subtracting the offset again below gives back
			// place, which is where the regular item sits.
			int i = place + DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME; //コスチュームは100以上のインベントリIDを使う
			EquipSlot equipSlot = EquipSlot.fromInt(armorMst.getEquip_slot());
			final String partName = equipSlot.getAttachedPartName();
			int protocolIndex = equipSlot.getProtocolIndex();
			int sex = Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex());
			//取り外した「コスチューム」
			UserItem equipped_item = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, i);
			// 外した装備をインベントリーへ移動
			if (equipped_item != null) {
				equipped_item.setItem_group(ItemGroup.INVENTORY);
				equipped_item.setInventory_id(unequipCommand.getInventoryID());
			}
			//同じ部位の通常装備を探す
			UserItem base_item = UserItemFacade.get().findByGroupAndIventoryId(ItemGroup.EQUIPPED, i - DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME);
			Bo2SubMesh partMesh;
			
			// Regular armor in the slot has its resources fetched and downloaded before its mesh
			// is rebuilt; its armor master is dereferenced directly, so one must exist.
			if(base_item != null){
				//通常装備があったら、その見た目に戻す。
				UserCharacter uc = UserFacade.get().getLocalUser().getUsingCharacter();
				long[] armorIds = new long[1];
				HashSet<Long> resourceIds = new HashSet<Long>();
				armorIds[0] = base_item.getItem().getId();
				CharacterResourceFecther.get().fetchArmorsAndParts(armorIds, uc.getFace_pattern(), uc.getSkin_color(),
						uc.getBody_size(), uc.getHair_style(), uc.getHair_color(), sex, resourceIds);
				// ファイルのダウンロード
				DownloadManager.get().checkOrDownloadBundle(resourceIds, false);
				// 現在のキャラテクスチャIDセット更新
				UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();
				long modelId = ItemArmorFacade.get().findByItemMaster(base_item.getItem().getId()).getModel(sex);
				// アーマー読み込み
				partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelId);
			}else{
				// 現在のキャラテクスチャIDセット更新
				UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();
				// 基本装備に戻す
				final long modelId = DeathlandConstantResources.gameStandardCharaParts.getParts(sex)[
				                                                                                 protocolIndex];
				partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelId);
			}
			DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser()
					.getPlayingCharacter();
			chara.getContentView().getCharacterMesh().changeSubMesh(partName, partMesh);

			// -1 together with the costume flag true clears only the costume id for this slot.
			chara.updateArmorId(equipSlot, -1, true);

			// 送信用データ更新
			DLCharacterInfoBuilder.get().updateKvsARMORS();
			DLCharacterInfoBuilder.get().updateKvsCOSTUME();
		} else if (3 == unequipCommand.getErrorType()) {
			// 持ち物がいっぱいなので外せない
			if (LogUtil.isEnable())
				LogUtil.loge(ItemInfoUI.class.getSimpleName(), "error code=" + unequipCommand.getErrorCode());
			if (LogUtil.isEnable())
				LogUtil.loge(ItemInfoUI.class.getSimpleName(), "can not unequip armor" + "/" + "name="
						+ showingInfoForItem.getItem().getName());

			String msg = "持ち物がいっぱいのため、装備を外せません。";

			// エラーダイアログを表示して終了
			StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {

				}
			});

		} else {
			if (LogUtil.isEnable())
				LogUtil.loge(ItemInfoUI.class.getSimpleName(), "error response type="
						+ unequipCommand.getResponseType());
			if (LogUtil.isEnable())
				LogUtil.loge(ItemInfoUI.class.getSimpleName(), "can not unequip armor" + "/" + "name="
						+ showingInfoForItem.getItem().getName());

			String msg = "通信エラーのため、装備を外せません。";

			// エラーダイアログを表示して終了
			StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {

				}
			});
		}
	}

	/**
	 * 持ち物情報と同期し、再描画.
	 */
	private void syncInventory()
	{
		// Resyncs and reloads the inventory screen only if it is currently loaded; the failure
		// paths of selling and deleting call this when their dialog closes.
		InventoryUI inventoryUI = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
		if(inventoryUI != null){
			inventoryUI.syncInventoryAndReload();
		}
	}

	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// アイテムの売却
	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	protected void sellAction()
	{
		// The bag item is looked up in the INVENTORY group by the shown item's inventory id and
		// then dereferenced, so this relies on the item being in the inventory; the sell button
		// only shows in EQUIP mode.
		if(showingInfoForItem != null){
			BagItem bagItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.INVENTORY, showingInfoForItem.getInventory_id());
			String itemName = new String(bagItem.getUserItem().getItem().getName());
			// Exactly one unit is sold per action.
			final ItemToSell sellItem = new ItemToSell(bagItem, bagItem.getUserItem().getItem_group(), 1);



			int priceTotal = 0;
			// Guild items always sell for 1.
			if(sellItem.getBagItem().getUserItem().isGuildItem()){
				priceTotal += 1;
			}else{
				Item tmpItem = sellItem.getBagItem().getUserItem().getItem();
				int masterPrice = tmpItem.getPrice();
				// With forge-rate selling enabled, a weapon's price is the forge-rank sell rate ×
				// premium_price / 100 × the master price, truncated, times the count: rate 2,
				// premium 150 and price 1000 give 3000. Other items, or the disabled setting, use
				// the master price × the count.
				if(SystemProperties.get().getEnableWeaponSellRateByForge() == 1){
					if(tmpItem.getWeapon() != null) {
						long forgeRank = sellItem.getBagItem().getUserItem().getStrengthValue();
						int magnification = ForgeWeaponCostYenRateFacade.get().findByForgeRank(forgeRank).getSell_yen_rate();
						float individualSellRate = tmpItem.getPremium_price() / 100f;
						priceTotal += (int) (magnification * individualSellRate * masterPrice ) * sellItem.getSellNum();
					} else {
						priceTotal += sellItem.getSellNum() * masterPrice;
					}
				}else{
					priceTotal += sellItem.getSellNum() * masterPrice;
				}
			}
			final int sellPrice = priceTotal;


			StandardDialogDisplayer.get().showQuestionDialog(itemName + "を$" + UITextFormatUtil.getMoneyString(sellPrice) + "で売却しますか？$", true, new DialogResult()
	        {
		        public void onDialogClosed(DIALOG_RESULT dialogResult)
		        {
		            if (dialogResult == DIALOG_RESULT.DIALOG_YES)
		            {
		                // 実際に売却
		                boolean isExistNewUnnecessaryItem = false;
		                // A weapon or armor not yet in the unnecessary-item list prompts a second
		                // question. Yes sells and registers it, No sells without registering, and
		                // any other result sells nothing. Other items sell straight away.
		                Item checkItem = sellItem.getBagItem().getUserItem().getItem();
		                // The item type value is used as an index into ItemType.values(), so it
		                // must fall within that enum's range.
		                ItemType itemType = ItemType.values()[(int) checkItem.getItem_type()];
		                if(itemType == ItemType.WEAPON || itemType == ItemType.ARMOR) {
		                    if(!UnnecessaryItemManager.get().isUnnecessaryItem(checkItem.getId())) {
		                        isExistNewUnnecessaryItem = true;
		                    }
		                }
		                if(isExistNewUnnecessaryItem) {
							StandardDialogDisplayer.get().showQuestionDialog(
			                        "このアイテムを以後「不要品リスト」に登録$します。$登録すると一括売却が可能になります。$よろしいですか？", true, new DialogResult() {
			                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
			                                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
			                                    exeSell(sellItem, true);
			                                } else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
			                                    exeSell(sellItem, false);
			                                }
			                            }
			                        });
		                } else {
		                    exeSell(sellItem, false);
		                }
		            }
		            else if (dialogResult == DIALOG_RESULT.DIALOG_NO)
		            {
		                // やめとく
		            }
		        }
	        });
		}
	}

	/**
	 * アイテム売却.
	 * @param sellItem アイテム情報
	 * @param sellRegistFlg 不要品リストに登録する場合true
	 */
	private void exeSell(ItemToSell sellItem, boolean sellRegistFlg){
        // 実際に売却
        List<Long> unnecessaryDeleteList = new ArrayList<Long>();
        // Sells a one-entry list; the registration flag picks which sell kind is passed to
        // ItemBag.sell, and the delete list starts empty.
        List<ItemToSell> checkSellList = new ArrayList<ItemToSell>();
        checkSellList.add(sellItem);
        // 不要品登録の有無で売却種別を切り替える
        ItemBag.ItemTransactionResult result = ItemBag.get().sell(checkSellList, sellRegistFlg ? 4 : 2,unnecessaryDeleteList);
        // Success closes this popup and the equip item UI and refreshes the equip UI. ERROR_AP
        // shows a failure dialog that resyncs the inventory when closed, and any other result does
        // nothing.
        if (result == ItemBag.ItemTransactionResult.SUCCESS) {
            this.getOut();
			OnTheSpotLoadUIManager.get().getUI("equipitemUI").getOut();
			OnTheSpotLoadUIManager.get().getUI("equipUI").updateWithCurrentEntities();
        } else if (result == ItemBag.ItemTransactionResult.ERROR_AP) {
            StandardDialogDisplayer.get().showInformationDialog("売却に失敗しました。", true, new DialogResult() {
                public void onDialogClosed(DIALOG_RESULT dialogResult) {
                    syncInventory();
                }
            });
        }
	}

	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// アイテムの破棄
	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	private void deleteAction() {
		// Asks for confirmation and then deletes one unit of the bag item. As in sellAction, the
		// item must be found in the INVENTORY group.
		if(showingInfoForItem != null){
			BagItem bagItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.INVENTORY, showingInfoForItem.getInventory_id());
			final String itemName = new String(bagItem.getUserItem().getItem().getName());
			StandardDialogDisplayer.get().showQuestionDialog(itemName + "を$捨ててよろしいですか？$", true, new DialogResult()
	        {
		        public void onDialogClosed(DIALOG_RESULT dialogResult)
		        {
		            if (dialogResult == DIALOG_RESULT.DIALOG_YES)
		            {
		                // 実際に破棄
		                ItemBag.ItemMoveResult result = ItemBag.get().delete(bagItem,1);
		                // Success closes this popup and the equip item UI and refreshes the equip
		                // UI. On failure the inventory is resynced only if the dialog closes with
		                // OK.
		                if (result == ItemBag.ItemMoveResult.SUCCESS)
		                {
				            ItemInfoUI.this.getOut();
							OnTheSpotLoadUIManager.get().getUI("equipitemUI").getOut();
							OnTheSpotLoadUIManager.get().getUI("equipUI").updateWithCurrentEntities();
		                }
		                else
		                {
		                    StandardDialogDisplayer.get().showInformationDialog(itemName + "を$捨てるのに失敗しました。$", true, new DialogResult()
		                	        {
		                		        public void onDialogClosed(DIALOG_RESULT dialogResult)
		                		        {
		                		        	if (dialogResult == DIALOG_RESULT.DIALOG_OK)
		                		        	{
		                		        		// 失敗したので持ち物情報と同期
									            syncInventory();
		                		        	}
		                		        }
		                	        });
		                }
		            }
		            else if (dialogResult == DIALOG_RESULT.DIALOG_NO)
		            {
		                // やめとく
		            }
		        }
	        });
		}
	}

	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// アイテムのロック・ロック解除
	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	private void lockAction(boolean lock) {

		// Sends the lock state as 1 or 0 for the item's group and inventory id, and waits for the
		// server's answer.
		if(showingInfoForItem != null){
			BagItem bagItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.INVENTORY, showingInfoForItem.getInventory_id());
			ItemLockAPCommand command = new ItemLockAPCommand(bagItem.getUserItem().getItem_group(),
                    bagItem.getUserItem().getInventory_id(), lock ? 1 : 0);

            if(command != null){
        	    //ロックコマンド
        	    MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
        	    // Only an OK answer changes the local lock flag. setShowButton then hides or shows
        	    // sell and delete and flips the lock button's icon and action, and the list
        	    // button's lock image follows; its "iconBg" child is dereferenced without a null
        	    // check.
        	    if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
        	    	bagItem.getUserItem().setLock(lock);
        	    	setShowButton(bagItem.getUserItem());
        	    	if(currentSelectableButton != null){
	        	    	UIImage lockIcon = (UIImage)currentSelectableButton.getChildByName("iconBg").getChildByName("lock");
	        	    	if(lockIcon != null){
	        	    		lockIcon.setVisible(lock);
	        	    	}
        	    	}
        	    }else{
        	        // エラーダイアログ表示
        		    StandardDialogDisplayer.get().showInformationDialog("アイテムのロックに失敗しました", true, new DialogResult()
        	        {
        		        public void onDialogClosed(DIALOG_RESULT dialogResult)
        		        {
        		        }
        	        });
        	    }
            }
		}
	}

	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// アイテムの装着・外す
	//_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	private void equipOrUnEquipAction() {

		// The popup is closed before any server work starts; all the blocking commands below run
		// after it has gone.
		this.getOut();

		if (isWeapon == true) {
			if (mode == MODE.EQUIP) {
				// Weapons go through EquipManager: equipping passes the shown item and its
				// inventory bag entry, and removing passes two nulls.
				BagItem bagItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.INVENTORY,showingInfoForItem.getInventory_id());
				if (EquipManager.get().equipWeapon(showingInfoForItem, bagItem)) {
				}
			} else if (mode == MODE.UNEQUIP) {
				if (EquipManager.get().equipWeapon(null, null)) {
				}
			}
		} else {
			switch (mode) {
			case EQUIP: {
				final UserCharacter uc = UserFacade.get().getLocalUser().getUsingCharacter();
				final int sex = Integer.parseInt(uc.getSex());
			    // 装備部分変更
				final long itemId = showingInfoForItem.getItem().getId();

				final ItemArmor itemArmor = ItemArmorFacade.get().findByItemMaster(itemId);
				// モデルが無いものは装備できない
				long modelId = itemArmor.getModel(sex);
				if (modelId != 0) {
					if (isCostume==true) {
						equipCostume(uc, sex, itemId, itemArmor, modelId);
					} else {
						equipArmor(uc, sex, itemId, itemArmor, modelId);
					}
				} else {
					if (LogUtil.isEnable()) {
						LogUtil.loge(ItemInfoUI.class.getSimpleName(), "can not equip armor" + "/" + "name="
								+ showingInfoForItem.getItem().getName());
					}
					String msg = showingInfoForItem.getItem().getName() + "は、装備することは出来ません。";

					// エラーダイアログを表示して終了
					StandardDialogDisplayer.get().showInformationDialog(msg, true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {

						}
					});
				}
				break;
			}
			case UNEQUIP: {
				// The armor master's equip slot becomes place; the costume helper adds the costume
				// offset to it itself.
				final ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(showingInfoForItem.getItem().getId());
		        int place = armorMst.getEquip_slot();
		        if(isCostume==true){
		        	unEquipCostume(armorMst, place);
		        }else{
		        	unEquipArmor(armorMst, place);
		        }
				break;
			}
			}
		}

		// 持ち物情報更新
		ItemBag.get().updateWithCurrentEntities();

		// ローディングダイアログ終了
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("partChangeDiag");

		// 終了
		OnTheSpotLoadUIManager.get().getUI("equipitemUI").getOut();

		// ひとまず、装備UIに情報が更新されたことをお伝え
		OnTheSpotLoadUIManager.get().getUI("equipUI").updateWithCurrentEntities();

		// チュートリアル中の場合
	    if(EquipWeaponOrArmorTutorialManager.get().isRunningTutorial()){
	        // While the equip tutorial is running, its next dialog is shown after the change.
	        EquipWeaponOrArmorTutorialManager.get().showDialog();
	    }
	}

	/**
	 * ボタンを表示・非表示.
	 */
	private void setShowButton(UserItem item) {
		// Sell and delete are hidden for a locked item and otherwise shown only in EQUIP mode; a
		// null item, as in UNEQUIP, counts as not locked.
		UILabelButtonEx sellButton = (UILabelButtonEx)refWindow.getChildByName("sellButton");
		if (sellButton != null) {
			if(item != null && item.isLock()){
				sellButton.setVisible(false);
			}else{
				sellButton.setVisible(mode == MODE.EQUIP ? true: false);
			}
		}

		UIButtonEx deleteButton = (UIButtonEx)refWindow.getChildByName("deleteButton");
		if (deleteButton != null) {
			if(item != null && item.isLock()){
				deleteButton.setVisible(false);
			}else{
				deleteButton.setVisible(mode == MODE.EQUIP ? true: false);
			}
		}

		UIButtonEx lockButton = (UIButtonEx)refWindow.getChildByName("lockButton");
		if (lockButton != null) {
			// The lock button offers the opposite of the current state: a locked item shows the
			// unlock icon and UNLOCK_ACTION, and an unlocked one shows the lock icon and
			// LOCK_ACTION. It is hidden in UNEQUIP mode or when there is no item.
			if(mode == MODE.EQUIP && item != null){
				lockButton.setVisible(true);
				if(item.isLock()) {
					lockButton.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_UNLOCK));
					lockButton.action = UNLOCK_ACTION;
				}else{
					lockButton.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT_LOCK));
					lockButton.action = LOCK_ACTION;
				}
			}else{
				lockButton.setVisible(false);
			}
		}

		// Only the caption changes with the mode; the button always sends equipAction, and
		// equipOrUnEquipAction then reads mode to decide what to do.
		UILabelButtonEx equipButton = (UILabelButtonEx)refWindow.getChildByName("equipButton");
		if (equipButton != null) {
			if(mode == MODE.EQUIP){
				equipButton.setCaption("装備");
			}else if(mode == MODE.UNEQUIP){
				equipButton.setCaption("はずす");
			}
		}
	}
}
