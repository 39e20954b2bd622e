/*
 * Runs the screen where the player fills up to three material slots with held spirits to combine
 * with the base spirit chosen on SelectBaseSpiritUI. setup copies that screen's spirit list into
 * userHaveSpiritList, resets the three slots and builds the table sorted by level. Taps arrive
 * through onActionPerformed. Picking a list row arms the first free slot, and tapping that slot or
 * a waiting slot leads to setMaterialToSlot, which may ask for confirmation before materialSet
 * fills the slot. The slot array, each entry's slot index, selectedSlotIdx and selectedListIdx are
 * state that every handler reads and rewrites, and each slot change ends in checkCombo, which
 * recomputes the next-combo hint and the combo count. gotoSynthesizePrediction sends a blocking
 * check command and opens the prediction screen on success, and a touch outside the children
 * returns to backScene.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.online.apcommands.CheckSpiritSynthesizeResultAPCommand;
import com.veldevo.deathland.online.apcommands.item.SynthesizeItemData;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.online.synthesize.SynthesizeCostData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIAureole;
import com.veldevo.deathland.ui.goldtree.component.UICombo;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIEquipButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * userHaveSpiritList, userSpirit, addFlg, getSpiritInfoByAction, setSpiritInfo and showSpiritInfo
 * are used here without being declared in this class, so they come from the superclass chain.
 */
public class SelectMaterialSpiritUI extends SelectSynthesizeSpiritBase {
    /**
     * Number of material slots. The slot components are named materialSlot0 to materialSlot2, and
     * an entry's slot index 1 to 3 maps to array index slot index minus one.
     */
    private static final int MATERIAL_NUM = 3;
    /**
     * Static, so every instance shares one effect. onUpdate advances it and onDraw draws it.
     */
    private static final UIBackgroundEffect bgEffect =
        new UIBackgroundEffect(1);

    /**
     * Zero-based slot that is waiting for a list pick, or -1 when none is waiting. materialSet
     * reads it to know where to place the spirit and then resets it.
     */
    private int selectedSlotIdx = -1;
    /**
     * The list entry picked last. setupLocal clears it after each slot change, and onUpdate
     * animates the slot cursors only while it is set.
     */
    private UserHaveSpiritInfo currentSpiritInfo = null;
    /**
     * True after a list pick has armed the first free slot, so that a tap on that slot places the
     * picked entry.
     */
    private boolean materialSlotMode = false;
    /**
     * Slot buttons use this prefix followed by the slot number, so "materialAction1" is parsed as
     * slot 1.
     */
    private static final String MATERIAL_ACTION_CODE = "materialAction";
    private static final String GOTO_PREDICTION_ACTION = "gotoPredictionAction";
    /**
     * Copies of the entries placed in each slot, indexed 0 to 2, with null for an empty slot. Taps
     * only choose a slot whose predecessor is filled, and delete is offered only on a slot whose
     * next slot is empty. This keeps filled slots contiguous from index 0, which the scans in
     * updateNextCombo and updateComboNum expect.
     */
    private UserHaveSpiritInfo[] materialSlotInfo = new UserHaveSpiritInfo[MATERIAL_NUM];

    /**
     * Row index of the picked entry in both the list and the table (rows are named "spirit" plus
     * this index), or -1 when nothing is picked.
     */
    private int selectedListIdx = -1;
    /**
     * Number of slots already filled when setup ran in add mode, and 0 otherwise. Deleting turns
     * the prediction button flash off once the filled count drops back to this value.
     */
    private int addModeFirstMaterialNum = 0;

    public SelectMaterialSpiritUI() {
        for (int i = 0; i < MATERIAL_NUM; i++) {
            materialSlotInfo[i] = null;
        }
    }

    /**
     * Dispatches on the component's action string. It returns false only for an action that none
     * of the branches recognise.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        boolean handled = true;

        // Each sort button maps to one sort type. changeSortMode does nothing further when the
        // resulting mode equals the current one.
        if (actionComponent.action.equals(SpiritSort.SortType.ATTRIBUTE.action)) {
            changeSortMode(SpiritSort.SortType.ATTRIBUTE);
        } else if (actionComponent.action.equals(SpiritSort.SortType.TRIBE.action)) {
            changeSortMode(SpiritSort.SortType.TRIBE);
        } else if (actionComponent.action.equals(SpiritSort.SortType.LEVEL_HIGH.action)) {
            changeSortMode(SpiritSort.SortType.LEVEL_HIGH);
        } else if (actionComponent.action.equals(SpiritSort.SortType.LEVEL_LOW.action)) {
            changeSortMode(SpiritSort.SortType.LEVEL_LOW);
        } else if (actionComponent.action.equals(SpiritSort.SortType.RARITY_HIGH.action)) {
            changeSortMode(SpiritSort.SortType.RARITY_HIGH);
        } else if (actionComponent.action.equals(SpiritSort.SortType.RARITY_LOW.action)) {
            changeSortMode(SpiritSort.SortType.RARITY_LOW);
        } else if (actionComponent.action.equals(SpiritSort.SortType.COMBO.action)) {
            changeSortMode(SpiritSort.SortType.COMBO);
        } else if (actionComponent.action.equals(GOTO_PREDICTION_ACTION)) {
            // Moves on only while the button flashes, which materialSet turns on. Item use in the
            // prediction screen is enabled only outside add mode.
            if (isGotoPredeictionButtonFlash()) {
                gotoSynthesizePrediction(this, "selectMaterialSpiritUI", false, false, !addFlg);
            }
        } else if (actionComponent.action.equals("deleteButtonAction")) {
            // Delete needs a picked entry that sits in a material slot (slot index above 0).
            // Selecting the list row alone is not enough.
            if (currentSpiritInfo != null && selectedListIdx != -1 && currentSpiritInfo.getSlotIndex() > 0) {
                // The slot image and array entry are cleared before the entry's own slot index is
                // reset. checkCombo then recomputes from the emptied array, and setupLocal redraws
                // the row. For example, an entry in slot index 2 clears array index 1.
                setBagImage(currentSpiritInfo.getSlotIndex()-1);
                materialSlotInfo[currentSpiritInfo.getSlotIndex()-1] = null;
                currentSpiritInfo.setSlotIndex(-1);
                checkCombo();
                setupLocal(selectedListIdx);
                // In COMBO sort the visible rows depend on nextSpiritId, which checkCombo has just
                // changed, so the table is filtered again and its first visible row is picked.
                if (sortMode == SpiritSort.SortType.COMBO) {
                    updateSpiritTable(false);
                    setupAfter();
                }

                // Counts filled slots. In add mode with 1 preset slot plus 1 added slot, a delete
                // leaves 1, which is not above 1, so the flash stops. Outside add mode the flash
                // stops only when every slot is empty.
                int currentMaterialNum = 0;
                for (int i=0; i<MATERIAL_NUM; i++) {
                    if (materialSlotInfo[i] != null) {
                        currentMaterialNum++;
                    }
                }
                if (currentMaterialNum <= addModeFirstMaterialNum) {
                    setGotoPredeictionButtonFlash(false);
                }
            }
        } else if (actionComponent.action.equals("watchButtonAction")) {
            showSpiritInfo("selectMaterialSpiritUI");
        } else if (actionComponent.action.startsWith("spiritAction")) {
            spiritSelectAction(actionComponent.action);
        } else if (actionComponent.action.startsWith(MATERIAL_ACTION_CODE)) {
            // 素材スロットをタップした時の処理
            int slotIndex = Integer.parseInt(actionComponent.action.substring(MATERIAL_ACTION_CODE.length()));
            if (materialSlotInfo[slotIndex] != null) {
                // Delete is shown only for the last filled slot: slot 2, or a slot whose next slot
                // is still empty.
                if (materialSlotInfo[slotIndex].getSlotIndex() != -1 && materialSlotInfo[slotIndex].isEdit()) {
                    boolean visibleDeleteFlag = false;
                    if (slotIndex == 2) {
                        visibleDeleteFlag = true;
                    } else {
                        if (materialSlotInfo[slotIndex + 1] == null) {
                            visibleDeleteFlag = true;
                        }
                    }
                    setInfoButtonVisible(visibleDeleteFlag, true);
                    // Finds the list entry for the same user spirit by id so that the table
                    // selection follows the tapped slot. The first match wins.
                    long userSpId = materialSlotInfo[slotIndex].getSpirit().getId();

                    int len = userHaveSpiritList.size();
                    for (int i = 0; i < len; i++) {
                        if (userHaveSpiritList.get(i).getSpirit().getId() == userSpId) {
                            selectedListIdx = i;
                            currentSpiritInfo = userHaveSpiritList.get(i);
                            userSpirit = currentSpiritInfo.getSpirit();
                            break;
                        }
                    }
                    // 選択状態にする
                    DLUITableView tableView = (DLUITableView) getChildByName("spiritTableView");
                    if (tableView != null) {
                        UISelectableButton sel = (UISelectableButton) tableView.getItemByName("spirit" + selectedListIdx);
                        ((TableTouchListener) tableView.getTouchListener()).setCurrentSelection(sel);
                    }
                }
                else {
	                // 編集できない素材のため情報ボタンのみ有効
	                setInfoButtonVisible(false ,true);
                }
                // The info panel shows the slot's spirit whether or not it can be edited.
                setSpiritInfo(materialSlotInfo[slotIndex].getSpirit());
                recalculatePosition();
            }
            else {
                // 空の状態のため情報、削除ボタンは無効にする
                setInfoButtonVisible(false, false);
            	setMaterialSlotModeAtIndex(false, slotIndex);
                selectedSlotIdx = -1;
            }

            // In armed mode only slot 0, or a slot whose predecessor is filled, accepts the pick.
            // It does so only when the slot is empty and the picked entry is not already placed.
            if (materialSlotMode) {
                if (slotIndex == 0) {
                    if (materialSlotInfo[slotIndex] == null && currentSpiritInfo.getSlotIndex() == -1) {
                        selectedSlotIdx = slotIndex;
                        // The picked entry's action identifies which list entry setMaterialToSlot
                        // places.
                        setMaterialToSlot(currentSpiritInfo.getAction(), slotIndex);
                    }
                } else {
                    if (materialSlotInfo[slotIndex - 1] != null) {
                        if (materialSlotInfo[slotIndex] == null && currentSpiritInfo.getSlotIndex() == -1) {
                            selectedSlotIdx = slotIndex;
                            setMaterialToSlot(currentSpiritInfo.getAction(), slotIndex);
                        }
                    }
                }
            } else {
                // For an empty slot, selectedSlotIdx was already reset above, so only a tap on a
                // filled slot reaches this branch and cancels the waiting slot.
                if (selectedSlotIdx != -1) {
                    if (slotIndex ==  selectedSlotIdx) {
                        setMaterialSlotModeAtIndex(false, slotIndex);
                        selectedSlotIdx = -1;
                    } else {
                        setMaterialSlotModeAtIndex(false, selectedSlotIdx);
                        selectedSlotIdx = -1;
                    }
                } else {
                    // A slot can become the waiting slot only when it is slot 0 or follows a
                    // filled slot. For example, slot 2 is refused while slot 1 is empty.
                    boolean selCheckFlg = false;
                    if (slotIndex == 0) {
                        selCheckFlg = true;
                    } else {
	                    if (materialSlotInfo[slotIndex - 1] != null) {
                            selCheckFlg = true;
	                    }
                    }
                    if (selCheckFlg && materialSlotInfo[slotIndex] == null) {
                        selectedSlotIdx = slotIndex;
                        // The chosen slot shows its effect and cursor until a list pick arrives,
                        // and spiritSelectAction then calls setMaterialToSlot.
                        setMaterialSlotModeAtIndex(true ,slotIndex);
                    }
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }

    private void spiritSelectAction(final String action) {
        // The row number comes from the action text, so "spiritAction3" gives 3. It matches the
        // table row name "spirit3".
        int spritIdx = Integer.parseInt(action.substring("spiritAction".length()));
        selectedListIdx = spritIdx;

        currentSpiritInfo = getSpiritInfoByAction(action);
        userSpirit = currentSpiritInfo.getSpirit();

	    if (currentSpiritInfo != null) {
            // Only an entry that is not yet placed can be used: it fills a waiting slot if there
            // is one, and otherwise it arms the first free slot.
            if (currentSpiritInfo.getSlotIndex() == -1) {
                if (selectedSlotIdx != -1) {
                    setMaterialToSlot(action);
                } else {
                    userSpirit = userHaveSpiritList.get(spritIdx).getSpirit();
                    setMaterialSlotMode(true);
                }
            }

            if (currentSpiritInfo != null) {
                // Delete applies only to editable entries in a material slot, and only when their
                // slot is the last filled one. Slot index 3 maps to array index 2 and is always
                // deletable. Slot index 1 is deletable only while array index 1 is empty.
                if (currentSpiritInfo.getSlotIndex() != 0 && currentSpiritInfo.getSlotIndex() != -1 && currentSpiritInfo.isEdit()) {
                    int checkSlotIndex = currentSpiritInfo.getSlotIndex() - 1;
                    boolean visibleDeleteFlag = false;
                    if (checkSlotIndex == 2) {
                        visibleDeleteFlag = true;
                    } else {
                        if (materialSlotInfo[checkSlotIndex+1] == null) {
                            visibleDeleteFlag = true;
                        }
                    }
                    setInfoButtonVisible(visibleDeleteFlag, true);
                } else {
                    // A base-slot entry (index 0), an unplaced entry or an uneditable entry gets
                    // the watch button only.
                    setInfoButtonVisible(false, true);
                }
                setSpiritInfo(currentSpiritInfo.getSpirit());
                recalculatePosition();
            }

        }
    }

    /**
     * Spirit ids, one per slot position, that continue the combo. Position i is compared against
     * the spirit placed in slot i.
     */
    private List<Long> nextComboSpiritIdList = new ArrayList<Long>();
    /**
     * Name of the screen that onTouchEvent returns to when the player touches outside the panel.
     */
    private String backScene = "selectBaseSpiritUI";
    /**
     * Stays NONE until setup picks a real sort. changeSortMode compares against this value.
     */
    private SpiritSort.SortType sortMode = SpiritSort.SortType.NONE;
    /**
     * Resets every pick and slot, then rebuilds the list, the slots and the table from the base
     * selection screen. The list must be filled before the sort and table steps, and the combo id
     * list must be copied before checkCombo reads it.
     */
    public void setup(boolean addFlg, String backScene) {
        this.addFlg = addFlg;
        this.backScene = backScene;

        materialSlotMode = false;

        selectedListIdx = -1;
        selectedSlotIdx = -1;
        currentSpiritInfo = null;

        setInfoButtonVisible(false, false);
        // The list is refilled from scratch, so entries placed on an earlier visit do not carry
        // over.
        userHaveSpiritList.clear();

        setMaterialSlotMode(false);
        for (int i = 0; i < MATERIAL_NUM; i++) {
            materialSlotInfo[i] = null;
        }

        // 合成必要情報を知りたいのだが、機能選択のSeniorSynthesizeTopUIと
        // 素材選択のSelectMaterialSpiritUIの間にはベース選択のSelectBaseSpiritUIが挟まっている
        // そのため、SelectBaseSpiritUIがSelectMaterialSpiritUIに受け渡し、SeniorSynthesizeTopUIから
        // SelectBaseSpiritUIを経由して情報を取得する
        SelectBaseSpiritUI baseUI = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectBaseSpiritUI");
        // When the base screen has no synthesize data, the combo id list comes from the top
        // screen's selected slot instead.
        SpiritSynthesizeData syntheData = baseUI.getSynthesizeData();

        List<UserHaveSpiritInfo> lists = baseUI.getSpiritInfoList();
        List<Long> nextComboList = null;
        if (syntheData == null) {
            SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI)
                    OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
            if (top != null) {
                nextComboList = top.getSelectedSlotSynthesizeInfo().getNextComboList();
            }
        } else {
            nextComboList = syntheData.getNextComboList();
        }

        int actionIndex = 0;
        // Locked spirits are skipped, and so are currently equipped spirits that are not in a
        // slot. Kept entries are copied and numbered without gaps, so if the second of three is
        // skipped the actions are spiritAction0 and spiritAction1.
        for (UserHaveSpiritInfo info : lists) {
            // 未選択の装備中の憑神とロック中の憑神は表示しない
            if (!(SpiritUtil.isCurrentEquippedSpirit(info.getSpirit()) && info.getSlotIndex() == -1)
                    && !info.getSpirit().isLock()) {
                UserHaveSpiritInfo spirit = new UserHaveSpiritInfo(info);
                spirit.setAction("spiritAction" + actionIndex);
                userHaveSpiritList.add(spirit);
                actionIndex++;
            }
        }
	    // The base slot shows the selected base spirit's icon, or a fixed interface image when the
	    // icon is null, and its iconNone mark is shown only in add mode.
	    UIImage baseSlot = (UIImage) getChildByName("baseSlot");
        if (baseSlot != null)
        {
            TextureUsageInf tex = baseUI.getSelectedSpirit().getSpirit().getIconImage();
            if (tex != null)
            {
                baseSlot.setImageTexture(tex);
            }
            else
            {
                baseSlot.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT05));
            }
            baseSlot.load();
            UIImage iconNone = (UIImage) baseSlot.getChildByName("iconNone");
            UILevelLabel levelText = (UILevelLabel) baseSlot.getChildByName("levelText");
            levelText.setLevel(baseUI.getSelectedSpirit().getLevel());
            iconNone.setVisible(addFlg);
        }
        // Copied element by element, so later edits to the source list do not reach this screen.
        nextComboSpiritIdList.clear();
        for (Long data : nextComboList) {
            nextComboSpiritIdList.add(data);
        }

        // In add mode each slot is prefilled from the entry whose slot index equals the slot
        // number plus one, drawn with iconNone visible and counted in addModeFirstMaterialNum.
        // Slots without such an entry keep the bag image.
        addModeFirstMaterialNum = 0;
        if (addFlg) {
            for (int i=0; i<MATERIAL_NUM; i++) {
                setBagImage(i);
                for (UserHaveSpiritInfo info : userHaveSpiritList) {
                    if (info.getSlotIndex() == i+1) {
                        setSlotImage(i, info.getSpirit().getSpirit().getIconImage(), info.getSpirit().getLevel(), true);
                        materialSlotInfo[i] = new UserHaveSpiritInfo(info.getSpirit(), info.getAction(), false, i+1, false);
                        addModeFirstMaterialNum++;
                        break;
                    }
                }
            }

        } else {
            for (int i=0; i<MATERIAL_NUM; i++) {
                setBagImage(i);
            }
        }

        // Forcing NONE first means the LEVEL_HIGH request differs from the current mode (unless
        // setSortButtonByType changes it), so the list is sorted and renumbered.
        sortMode = SpiritSort.SortType.NONE;
        changeSortMode(SpiritSort.SortType.LEVEL_HIGH);

        // Rebuilds every table row from the freshly filtered list.
        updateSpiritTable(true);

        // The combo count starts from the synthesize data only in add mode. Outside add mode it
        // counts from zero.
        currentComboNum = 0;
        adddComboNum = 0;
        if (addFlg) {
            currentComboNum = syntheData.getComboNum();
        }

        // Runs after the slots and the combo id list are ready, because it reads both.
        checkCombo();

        // Nothing has been newly placed yet, so the prediction button does not flash.
        setGotoPredeictionButtonFlash(false);

        recalculatePosition();
        // Picks the first visible row as if it had been tapped.
        setupAfter();
    }

    public void updateAndComeIn(boolean addFlg, String backScene) {
        setup(addFlg, backScene);
        comeIn();
    }

    /**
     * Clears the pick, hides the info buttons and disarms every slot, then redraws one row's slot
     * badge. The row name comes from selectedListIdx while the entry comes from index, and both
     * callers pass selectedListIdx.
     */
    private void setupLocal(int index) {
        currentSpiritInfo = null;
        setInfoButtonVisible(false, false);
        setMaterialSlotMode(false);

        DLUITableView tableView = (DLUITableView) getChildByName("spiritTableView");
        if (tableView != null) {
            unlockSize();
            UserHaveSpiritInfo info = userHaveSpiritList.get(index);
            updateSpirit(tableView, info, selectedListIdx);
            recalculatePosition();
            lockSize();
        }
    }

    /**
     * The badge follows the slot index. At -1 no badge is shown. At 0 only iconNone is shown. At 1
     * or more a numbered image is shown, plus iconNone when the entry cannot be edited.
     */
    private void updateSpirit(DLUITableView tableView, UserHaveSpiritInfo spiritInfo, int index) {
        UISelectableButton spiritButton =
                (UISelectableButton) tableView.getItemByName("spirit" + index);
        if (spiritButton != null) {
            UIImage spiritIcon = (UIImage) spiritButton
                    .getChildByName("spiritIconBg").getChildByName("icon");
            if (spiritInfo.getSlotIndex() == -1) {
                spiritIcon.getChildByName("iconNone").setVisible(false);
                spiritIcon.getChildByName("iconNum").setVisible(false);
            } else {
                if (spiritInfo.getSlotIndex() == 0) {
                    spiritIcon.getChildByName("iconNone").setVisible(true);
                    spiritIcon.getChildByName("iconNum").setVisible(false);
                } else {
                    if (spiritInfo.getSlotIndex() >= 1) {
                        spiritIcon.getChildByName("iconNone").setVisible(!spiritInfo.isEdit());
                        UIImage iconNum = (UIImage) spiritIcon.getChildByName("iconNum");
                        // The number image is picked by enum position. Slot index 3 takes the
                        // value two places after IMG_ID_SYNTH_ORDER1, so the order images must be
                        // consecutive in IMGID.
                        iconNum.setImageTexture(
                                TxtInterfaceBase.getUsageInfo(
                                        TxtInterfaceBase.IMGID.values()
                                                [TxtInterfaceBase.IMGID.IMG_ID_SYNTH_ORDER1.ordinal() + spiritInfo.getSlotIndex() - 1]
                                )
                        );
                        iconNum.load();
                        iconNum.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * When arming, every slot is cleared first and then only the first empty slot is lit. freeCnt
     * only records whether such a slot exists. If all three are filled, no slot lights up and
     * materialSlotMode keeps its previous value.
     */
    private void setMaterialSlotMode(boolean flg) {
        if (flg) {
            // 全部を無効にしておき、選択状態だけ有効にする
            for (int i=0; i<MATERIAL_NUM; i++) {
                setMaterialSlotModeAtIndex(false, i);
            }
            int freeCnt = 3;
            for (int i=0; i<MATERIAL_NUM; i++) {
                if (materialSlotInfo[i] == null) {
                    setMaterialSlotModeAtIndex(true, i);
                    freeCnt = 1;
                    break;
                }
            }
            if (freeCnt != 3) {
                materialSlotMode = true;
            }
        } else {
            materialSlotMode = false;
            for (int i=0; i<MATERIAL_NUM; i++) {
                setMaterialSlotModeAtIndex(false, i);
            }
        }
    }
    
    /**
     * Drives one slot's effect and cursor together and always clears its selected state. The
     * itemIcon child is required to exist.
     */
    private void setMaterialSlotModeAtIndex(boolean flg, int index) {
        UIEquipButton materialSlot = (UIEquipButton)
                getChildByName("materialSlot" + index).getChildByName("itemIcon");
        if (materialSlot != null) {
            materialSlot.setSelected(false);
            materialSlot.setEffectFlg(flg);
            materialSlot.setCursorFlg(flg);
        }
    }

    /**
     * When deleteVisible is true, the delete button follows visible and the two buttons sit 70
     * units either side of the centre. Otherwise delete is hidden and the watch button is centred.
     * The parameter list follows visible.
     */
    private void setInfoButtonVisible(boolean deleteVisible, boolean visible) {
        if (getChildByName("baseInfoSkeltonWindow") !=null &&
		    	getChildByName("baseInfoSkeltonWindow").getChildByName("parametersList") !=null) {
		    getChildByName("baseInfoSkeltonWindow").getChildByName("parametersList").setVisible(visible);
        }
        UIButtonEx deleteButton = (UIButtonEx) getChildByName("baseInfoWindow")
                .getChildByName("deleteButton");
        UIButtonEx watchButton = (UIButtonEx) getChildByName("baseInfoWindow")
                .getChildByName("watchButton");

        if (deleteVisible) {
            deleteButton.setVisible(visible);
            deleteButton.setOffsetX(-70);
            watchButton.setOffsetX(70);
        } else {
            deleteButton.setVisible(false);
            watchButton.setOffsetX(0);
        }

        watchButton.setVisible(visible);
    }

    /**
     * Returns a slot to its empty bag look. It points the image definitions at the bag image,
     * clears the icon texture, hides iconNone and the level label, and reloads the slot.
     */
    private void setBagImage(int index) {
        UIImage materialSlot = (UIImage) getChildByName("materialSlot" + index);
        if (materialSlot != null) {
            materialSlot.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            materialSlot.imageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
            UIEquipButton itemIcon = (UIEquipButton) materialSlot.getChildByName("itemIcon");
            if (itemIcon != null) {
                itemIcon.imageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
                itemIcon.highImageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
                itemIcon.selectImageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
                itemIcon.iconImageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
                itemIcon.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
                itemIcon.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";

                itemIcon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

                itemIcon.setIconTexture(null);
                itemIcon.load();
            }
            UIImage iconNone = (UIImage) materialSlot.getChildByName("iconNone");
            if (iconNone != null) {
                iconNone.setVisible(false);
            }
            UILevelLabel levelText = (UILevelLabel) materialSlot.getChildByName("levelText");
            if (levelText != null) {
                levelText.setVisible(false);
            }
            materialSlot.load();
        }
    }

    /**
     * Used when placing a newly picked spirit, so its iconNone mark stays hidden.
     */
    private void setSlotImage(int index, TextureUsageInf tex, int level) {
        setSlotImage(index, tex, level, false);
    }

    /**
     * Draws a placed spirit in a slot. Nothing changes unless the icon, iconNone and level
     * children all exist, and a null texture keeps whatever icon was there before.
     */
    private void setSlotImage(int index, TextureUsageInf tex, int level, boolean visible) {
        UIImage materialSlot = (UIImage) getChildByName("materialSlot" + index);
        if (materialSlot != null) {
            UIEquipButton itemIcon = (UIEquipButton) materialSlot.getChildByName("itemIcon");
            UIImage iconNone = (UIImage) materialSlot.getChildByName("iconNone");
            UILevelLabel levelText = (UILevelLabel) materialSlot.getChildByName("levelText");
            if (itemIcon != null && iconNone != null && levelText != null) {
                itemIcon.effectImageDef = "InterfaceBase.IMG_ID_EQUIP_MARK";
                itemIcon.cursorImageDef = "InterfaceBase.IMG_ID_EQUIP_ANCHOR";
                materialSlot.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                itemIcon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());

                materialSlot.setImageTexture(
                        TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));

                itemIcon.setImageTexture(
                        TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
                itemIcon.setHighlightTexture(
                        TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
                itemIcon.setSelectTexture(
                        TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));

                if (tex != null) {
                    itemIcon.setIconTexture(tex);
                }
                levelText.setLevel(level);

                iconNone.setVisible(visible);
                levelText.setVisible(true);

                materialSlot.load();
                itemIcon.load();
            }
        }
    }

    /**
     * Reads the slot indexes in userHaveSpiritList rather than the slot array, in slot order 1 to
     * 3, taking the first match for each. A slot with no entry is skipped, so the list can hold
     * fewer than three spirits.
     */
    public List<UserSpirit> getSelectedMaterial() {
        List<UserSpirit> list = new ArrayList<UserSpirit>();
        for (int i = 1; i <= MATERIAL_NUM; i++) {
            for (UserHaveSpiritInfo spirit : userHaveSpiritList) {
                if (spirit.getSlotIndex() == i) {
                    list.add(spirit.getSpirit());
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Returns null when no material is placed. Otherwise it returns the ids in slot order, for
     * example an array of length 2 when slots 1 and 2 are filled.
     */
    public long[] getSelectedMaterialIdList() {
        long[] materialId;
        List<UserSpirit> data = getSelectedMaterial();
        if (data.size() == 0) {
            materialId = null;
        } else {
            materialId = new long[data.size()];
            for (int i = 0; i < data.size(); i++) {
                materialId[i] = data.get(i).getId();
            }
        }
        return materialId;
    }

    /**
     * Drops any list entry that already claims the waiting slot, then places the chosen entry.
     * Equipped spirits and high level or high rarity spirits need a yes answer in a question
     * dialog first.
     */
    private void setMaterialToSlot(String action, final int slotIndex) {
        final UserHaveSpiritInfo have = getSpiritInfoByAction(action);

        // 選択中スロットに既にある情報はリストから取り除く
        int delIndex = -1;
        int i = 0;
        // Looks for slot index selectedSlotIdx plus one, so waiting slot 0 removes the entry
        // marked 1. The entry is removed from the list, not just unmarked.
        for (UserHaveSpiritInfo info : userHaveSpiritList) {
            if (info.getSlotIndex() == (selectedSlotIdx+1)) {
                delIndex = i;
                break;
            }
            i++;
        }
        if (delIndex != -1) {
            userHaveSpiritList.remove(delIndex);
        }

        // 選択されたスロットに選択された素材をセットする
        // レアリティと現在装備中チェックをかける
        if (SpiritUtil.isEquippedSpirit(have.getSpirit())) {
            StandardDialogDisplayer.get().showQuestionDialog(
                    "装備中の憑神が選択されています。" +
                            "$" +
                            "合成してもよろしいですか？",
                    true,
                    new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            // selectedSlotIdx is read when the dialog closes, not when it opens.
                            // On no, the slot is armed again only when the caller passed a slot
                            // index, because the one-argument form passes -1.
                            if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                                materialSet(have);
                                SuggestionManager.get().checkAndMaterialSpiritSelectDialogShow();
                            }
                            else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                                if (slotIndex != -1) {
                                    setMaterialSlotModeAtIndex(true, slotIndex);
                                }
                            }
                        }
                    });

        } else {
            // 装備中でない憑神選択時
            if (SpiritUtil.isHighLevelSpirit(have.getSpirit())) {
                StandardDialogDisplayer.get().showQuestionDialog(
                        "レベル又はレア度の高い憑神が選択されています。" +
                                "$" +
                                "また、合成する場合通常より時間が多くかかります。" +
                                "$" +
                                "合成してもよろしいですか？",
                        true,
                        new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                                    materialSet(have);
                                    SuggestionManager.get().checkAndMaterialSpiritSelectDialogShow();
                                }
                                else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
                                    if (slotIndex != -1) {
                                        setMaterialSlotModeAtIndex(true, slotIndex);
                                    }
                                }
                            }
                        });
            }
            else {
                // Any other entry is placed at once.
                materialSet(have);
                SuggestionManager.get().checkAndMaterialSpiritSelectDialogShow();
            }
        }
    }
    /**
     * Used on the list-pick path, where no slot index is passed, so a no answer does not re-arm a
     * slot.
     */
    private void setMaterialToSlot(String action) {
        setMaterialToSlot(action, -1);
    }
    /**
     * Places the entry in the waiting slot. With selectedSlotIdx 1, the entry gets slot index 2
     * and a copy goes into array index 1. It then clears the waiting slot and armed mode,
     * recomputes the combo, redraws the row, filters again under COMBO sort and makes the
     * prediction button flash. A null entry changes nothing.
     */
    private void materialSet(UserHaveSpiritInfo spirit) {
        if (spirit != null) {
            setSlotImage(selectedSlotIdx, spirit.getSpirit().getSpirit().getIconImage(), spirit.getSpirit().getLevel());
            spirit.setSlotIndex(selectedSlotIdx + 1);
            materialSlotInfo[selectedSlotIdx] = new UserHaveSpiritInfo(spirit);
            selectedSlotIdx = -1;
            setMaterialSlotMode(false);
            checkCombo();
            setupLocal(selectedListIdx);
            if (sortMode == SpiritSort.SortType.COMBO) {
                updateSpiritTable(false);
                setupAfter();
            }
            setGotoPredeictionButtonFlash(true);
        }
    }

    /**
     * Finds the first table item whose calculate-size flag is set (COMBO filtering clears it on
     * hidden rows), runs spiritSelectAction on it as if it were tapped, and highlights it. An
     * empty table leaves the pick unchanged.
     */
    private void setupAfter() {
        DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
        UISelectableButton sel = null;
        if (tableView != null) {
            if (tableView.getItems().size() != 0) {
                for (UIComponent firstChild : tableView.getItems()) {
                    if (firstChild != null) {
                        if (firstChild.isCalculateSize()) {
                            spiritSelectAction(firstChild.action);
                            int buttonIndex = Integer.parseInt(firstChild.action.substring("spiritAction".length()));
                            sel = (UISelectableButton) tableView.getItemByName("spirit" + buttonIndex);
                            ((TableTouchListener) tableView.getTouchListener()).setCurrentSelection(sel);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Together these make the cursor bob. The counter climbs to 11, then falls to -11 and turns
     * back, so the Y offset of counter divided by 2 runs from -5 to 5.
     */
    protected boolean cursorAddFlg = false;
    protected int cursorAnimeCnt = 0;

    @Override
    protected void onUpdate() {
        bgEffect.update();
        if (currentSpiritInfo != null) {
            // カーソルを上下に揺らすアニメーション
            if (cursorAddFlg) {
                cursorAnimeCnt++;
                if (cursorAnimeCnt > 10) {
                    cursorAddFlg = false;
                }
            } else {
                cursorAnimeCnt--;
                if (cursorAnimeCnt < -10) {
                    cursorAddFlg = true;
                }
            }
            // All three slot cursors share the same offset, so they move in step.
            UIEquipButton itemSlot0 = (UIEquipButton) getChildByName("materialSlot0").getChildByName("itemIcon");
            UIEquipButton itemSlot1 = (UIEquipButton) getChildByName("materialSlot1").getChildByName("itemIcon");
            UIEquipButton itemSlot2 = (UIEquipButton) getChildByName("materialSlot2").getChildByName("itemIcon");
            if (itemSlot0 != null) {
                itemSlot0.setCursorAnimeY(cursorAnimeCnt / 2);
            }
            if (itemSlot1 != null) {
                itemSlot1.setCursorAnimeY(cursorAnimeCnt / 2);
            }
            if (itemSlot2 != null) {
                itemSlot2.setCursorAnimeY(cursorAnimeCnt / 2);
            }
        }

    }
    /**
     * Id of the spirit that would extend the combo at the first empty slot, or 0 when there is
     * none. Under COMBO sort the table shows only rows with this id.
     */
    private long nextSpiritId = 0;
    /**
     * Walks the slots in order. Any filled slot whose spirit id differs from the id at the same
     * position hides the hint and leaves nextSpiritId at 0. The first empty slot gives the
     * position to look up: with ids [A, B, C] and only slot 0 holding A, the hint is B.
     */
    private void updateNextCombo() {
        UIImage nextCombo = (UIImage) getChildByName("nextCombo");
        nextSpiritId = 0;

        int i;
        // This loop only writes log lines.
        for (i=0; i<nextComboSpiritIdList.size(); i++) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "updateNextCombo() nextComboSpiritIdList[" + i + "] " + nextComboSpiritIdList.get(i));
            }
        }
        int freeSlotIdx = 3;
        for (i=0; i<MATERIAL_NUM; i++) {
            if (materialSlotInfo[i] != null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "updateNextCombo() check[" + i + "] " + materialSlotInfo[i].getSpirit().getSpirit().getId() + " ? " + nextComboSpiritIdList.get(i));
                }
                // The list element is unboxed to a long, so ids are compared by value.
                if (materialSlotInfo[i].getSpirit().getSpirit().getId() != nextComboSpiritIdList.get(i)) {
                    // 一致しなかった時点で、次に表示するコンボは無し
                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "updateNextCombo() check[" + i + "] miss match.");
                    }
                    nextCombo.setVisible(false);
                    return;
                }
            } else {
                // 同じところが続いているので、1つでも空があれば判定するIDはそこへ当てはまる
                freeSlotIdx = i;
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "updateNextCombo() materialSlotInfo["+i+"] == null freeSlotIdx="+freeSlotIdx);
                }
                break;
            }
        }
        // コンボ判定処理
        nextSpiritId = nextComboSpiritIdList.get(freeSlotIdx);
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "updateNextCombo() nextSpiritId = " + nextSpiritId);
        }
        if (nextCombo != null) {
            if (nextSpiritId != 0) {
                UIImage icon = (UIImage)nextCombo.getChildByName("icon");
                if (icon != null) {
                    Spirit spirit = SpiritFacade.get().findById(nextSpiritId);
                    if (spirit != null) {
                        icon.setImageTexture(spirit.getIconImage());
                    }
                }
            }
            // The hint is shown only for a non-zero id, and the icon is swapped only when the id
            // resolves to a spirit.
            nextCombo.setVisible(nextSpiritId != 0);
        }
    }

    /**
     * Combo steps added on this screen. Counting starts at slot 0, stops at the first filled slot
     * that does not match, and passes over empty slots. Only editable slots count: if slot 0
     * matches and is editable, slot 1 matches but is preset, and slot 2 does not match, the value
     * is 1.
     */
    private int adddComboNum = 0;
    private void updateComboNum() {
        UIAureole aureole = (UIAureole) getChildByName("aureole");
        UICombo combo = (UICombo) getChildByName("combo");
        adddComboNum = 0;
        for (int j=0; j<MATERIAL_NUM; j++) {
            if (materialSlotInfo[j] != null) {
                if (materialSlotInfo[j].getSpirit().getSpirit().getId() == nextComboSpiritIdList.get(j)) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logi(getClass().getSimpleName(), "updateComboNum() materialSlotInfo["+j+"].Id()="+ materialSlotInfo[j].getSpirit().getSpirit().getId() + " ? next("+j+").Id()=" + nextComboSpiritIdList.get(j));
                    }
                    if (materialSlotInfo[j].isEdit()) {
                        adddComboNum++;
                    }
                } else {
                    break;
                }
            }
        }

        // The earlier combo count plus the added steps. A total of 0 hides the combo display and
        // its aureole.
        int totalCombo = currentComboNum + adddComboNum;
        if (LogUtil.isEnable()) {
            LogUtil.logi(getClass().getSimpleName(), "updateComboNum() currentComboNum=" + currentComboNum + ", adddComboNum=" + adddComboNum + ", totalCombo=" + totalCombo);
        }

        if (aureole != null && combo != null) {
            if (totalCombo != 0) {
                combo.setComboNum(totalCombo);
                aureole.setVisible(true);
                combo.setVisible(true);
            } else {
                aureole.setVisible(false);
                combo.setVisible(false);
            }
        }
    }

    /**
     * updateNextCombo goes first so that nextSpiritId is current before any table filtering that
     * follows.
     */
    private void checkCombo () {
		updateNextCombo();
        updateComboNum();
        checkSelectableSlot();
    }

    /**
     * Counts empty slots in order. Filled slots and the first empty slot animate their highlight,
     * and any later empty slot does not. With slot 0 filled and slots 1 and 2 empty, slots 0 and 1
     * animate and slot 2 does not.
     */
    private void checkSelectableSlot() {
        int setFlg = 0;
        for (int i=0; i<MATERIAL_NUM; i++) {
            boolean rectVisible = true;
            if (materialSlotInfo[i]  != null) {
                rectVisible = false;
            } else {
                setFlg++;
            }
            UIImage materialSlot = (UIImage) getChildByName("materialSlot"+i);
            if (materialSlot != null) {
                UIEquipButton itemIcon = (UIEquipButton) materialSlot.getChildByName("itemIcon");
                if (itemIcon != null) {
                    if (setFlg <= 1 || !rectVisible) {
                        itemIcon.highlightAnime = true;
                    } else {
                        itemIcon.highlightAnime = false;
                    }
                }
            }
        }
    }

    /**
     * Total shown to the player, with the same sum that updateComboNum displays.
     */
    public int getComboNum() {
        return currentComboNum + adddComboNum;
    }

    /**
     * Set from the synthesize data only in add mode. Otherwise it is 0.
     */
    private int currentComboNum = 0;

    /**
     * Always cancels armed mode, the waiting slot and the list pick. Each button group may rewrite
     * the requested mode in turn, and the list is sorted and the table refreshed only when the
     * final mode differs from the current one.
     */
    private void changeSortMode(SpiritSort.SortType mode) {
        //  ソート必要条件を満たしたらソート変更する
        materialSlotMode = false;
        selectedListIdx = -1;
        selectedSlotIdx = -1;

        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.ATTRIBUTE_TRIBE);
        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.LEVEL);
        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.RARITY);
        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.COMBO);

        if (mode != sortMode) {
            sortMode = mode;
            sortSpiritList();
            updateSpiritTable(false);
            setupAfter();
        }
    }

    /**
     * Sorts in place, then renumbers actions without gaps. Equipped entries that are not in a slot
     * are skipped in the numbering, and setup has already filtered them out.
     */
    private void sortSpiritList() {
        SpiritSort.sortUserHaveSpiritInfoList(userHaveSpiritList, sortMode);
        int actionIndex = 0;
        for (UserHaveSpiritInfo info : userHaveSpiritList) {
            // 装備品キャラのチェック
            if (!(SpiritUtil.isCurrentEquippedSpirit(info.getSpirit()) && info.getSlotIndex() == -1)) {
                info.setAction("spiritAction" + actionIndex);
                actionIndex++;
            }
        }
    }

    /**
     * Reorders the existing table rows by the same mode as the list.
     */
    private void sortUITable() {
        SpiritSort.sortUITable(
        (DLUITableView)getChildByName("spiritTableView"),
            sortMode);
    }

    /**
     * With createChildFlg set, the table is rebuilt with one row per entry. In COMBO mode only
     * entries matching nextSpiritId get a row, but the index still advances, so row names follow
     * list positions. Otherwise the existing rows are sorted and renamed by position. Row i is
     * checked against list entry i, so both sorts must produce the same order.
     */
    private void updateSpiritTable(boolean createChildFlg) {

        int haveCnt = 0;
        DLUITableView tableView =
                (DLUITableView) getChildByName("spiritTableView");
        if (tableView != null) {
            int comboSpiritNum = 0;
            if (createChildFlg) {
                tableView.clearItems();
                unlockSize();
                int index = 0;
                for (UserHaveSpiritInfo info : userHaveSpiritList) {
                    if (sortMode == SpiritSort.SortType.COMBO) {
                        if (info.getSpirit().getSpirit().getId() == nextSpiritId) {
                            addSpirit(tableView, info, index);
                        }
                    } else {
                        addSpirit(tableView, info, index);
                    }
                    index++;
                    // On a rebuild every list entry is counted, including rows that COMBO
                    // filtering did not add.
                    haveCnt++;
                }
                recalculatePosition();
                lockSize();
            } else {
                unlockSize();
                sortUITable();
                List<UIComponent> loadedChilds = tableView.getItems();
                int len = loadedChilds.size();
                for (int i = 0; i < len; i++) {
                    UISelectableButton child = (UISelectableButton) loadedChilds.get(i);
                    if (child != null) {
                        child.name = "spirit" + i;
                        child.action = "spiritAction" + i;
                    }
                    child.setCalculateSize(true);
                    child.setVisible(true);
                    haveCnt++;
                    // In COMBO mode a non-matching row is hidden, left out of layout and taken off
                    // the count.
                    if (sortMode == SpiritSort.SortType.COMBO) {
                        if (userHaveSpiritList.get(i).getSpirit().getSpirit().getId() != nextSpiritId) {
                            child.setCalculateSize(false);
                            child.setVisible(false);
                            haveCnt--;
                        } else {
                            comboSpiritNum++;
                        }
                    }
                }
                recalculatePosition();
                lockSize();
            }
            // The scroll position returns to the top after each change in row order or visibility.
            tableView.resetScrollPointer();

            // コンボ可能な憑神が無い時のラベル表示処理
            UIComponent notSpiritLabel = getChildByName("skillTableWindow").getChildByName("notSpiritLabel");
            if (notSpiritLabel != null) {
                if (comboSpiritNum == 0 && sortMode == SpiritSort.SortType.COMBO){
                    notSpiritLabel.setVisible(true);
                } else {
                    notSpiritLabel.setVisible(false);
                }
            }
        }

        // Shows haveCnt against the player's maximum number of held spirits.
        UISlashParameter haveValue = (UISlashParameter)
                getChildByName("subTitleWindow").getChildByName("value");
        if (haveValue != null) {
            haveValue.setValue(haveCnt);
            haveValue.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
        }
    }

    // 合成予測画面へダイレクトに飛んでいくにあたって、フローを統一する処理
    public static void gotoSynthesizePrediction(final HideNShowUI topUI, final String backScene, final boolean onlyCheck, final boolean finished, final boolean itemEnable) {
        // 使用アイテムをクリアしておく
        SelectSynthesizeItemUI selectSynthesizeItemUI = (SelectSynthesizeItemUI) OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
        // Clears items chosen earlier, then goes on with no item list.
        if (selectSynthesizeItemUI != null) {
            selectSynthesizeItemUI.cleanUseItems();
        }
        gotoSynthesizePrediction(topUI, backScene, onlyCheck, finished, null, itemEnable);
    }
    /**
     * Runs only when the top, base and material screens are all loaded and a base spirit is
     * selected. It sends the base slot, the base id, the material ids (null when none) and the
     * item list, and blocks until the server answers.
     */
    public static void gotoSynthesizePrediction(final HideNShowUI topUI, final String backScene, final boolean onlyCheck, final boolean finished, final List<SynthesizeItemData> itemList, final boolean itemEnable) {
        final SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
        SelectBaseSpiritUI base = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectBaseSpiritUI");
        SelectMaterialSpiritUI material = (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");

        if (top != null && base != null && material != null) {
            final UserSpirit baseSpirit = base.getSelectedSpirit();
            final long[] materialId = material.getSelectedMaterialIdList();
            if (baseSpirit != null) {
                int baseSlotIndex = top.getSelectedSlotIndex();
                final CheckSpiritSynthesizeResultAPCommand command =
                        new CheckSpiritSynthesizeResultAPCommand(baseSlotIndex, baseSpirit.getId(), materialId, itemList, 0);
                if (command != null) {
                    // Blocks the calling thread until the answer arrives, so the response type can
                    // be read right after.
                    MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                    if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                        // On success the calling screen leaves first, and the prediction screen
                        // then opens with the returned cost data. Its item button is disabled
                        // whenever an item list was passed.
                        topUI.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                SynthesizePredictionUI synthesizePredictionUI =
                                        (SynthesizePredictionUI) OnTheSpotLoadUIManager.get().getUI("synthesizePredictionUI");

                                if (synthesizePredictionUI != null) {
                                    SynthesizeCostData costData = command.getCostData();
                                    synthesizePredictionUI.updateAndComeIn(costData, backScene, onlyCheck, finished, itemEnable);
                                    if (itemList != null) {
                                        synthesizePredictionUI.setUseItemButtonEnable(false);
                                    }
                                }
                            }
                        });
                    } else {
                        // Any response other than OK shows an error dialog, and closing it does
                        // nothing.
                        StandardDialogDisplayer.get().showInformationDialog(
                                "通信エラー", true, new DialogResult() {
                                    @Override
                                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                                            // Nothing.
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }
    /**
     * A missing button is ignored.
     */
    private void setGotoPredeictionButtonFlash(boolean enable) {
        UILabelButtonEx gotoPredictionButton = (UILabelButtonEx) getChildByName("gotoPredictionButton");
        if (gotoPredictionButton != null) {
            gotoPredictionButton.setFlashEnable(enable);
        }
    }

    /**
     * Reports false when the button is missing, which blocks the move to prediction.
     */
    private boolean isGotoPredeictionButtonFlash() {
        UILabelButtonEx gotoPredictionButton = (UILabelButtonEx) getChildByName("gotoPredictionButton");
        return gotoPredictionButton != null ? gotoPredictionButton.isFlashEnable() : false;
    }

    /**
     * The flash is on whenever any slot is filled, without the add-mode baseline that the delete
     * handler uses.
     */
    public void checkButtonFlash (){
        int currentMaterialNum = 0;
        for (int i = 0; i < MATERIAL_NUM; i++) {
            if (materialSlotInfo[i] != null) {
                currentMaterialNum++;
            }
        }

        setGotoPredeictionButtonFlash(currentMaterialNum != 0);
    }

    @Override
    public void onDraw() {
        // Only the shared background effect is drawn here.
        bgEffect.draw();
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        // ▼タッチイベントの同期化
        if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) &&
                !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
            getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    if (backScene.equals("selectBaseSpiritUI")) {
                        SelectBaseSpiritUI selectBaseSpiritUI = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectBaseSpiritUI");
                        if (selectBaseSpiritUI != null) {
                            selectBaseSpiritUI.setupForBackScene(addFlg, selectBaseSpiritUI.getSynthesizeData());
                            selectBaseSpiritUI.comeIn();
                        }
                    } else if (backScene.equals("synthesizePredictionUI")) {
                        SynthesizePredictionUI synthesizePredictionUI = (SynthesizePredictionUI) OnTheSpotLoadUIManager.get().getUI("synthesizePredictionUI");
                        if (synthesizePredictionUI != null) {
                            synthesizePredictionUI.rollbackAndComeIn();

                        }
                    } else {
                        SeniorSynthesizeTopUI.updateSynthesizeStatusAndComeIn(null);
                    }
                }
            });
        }
    }
}
