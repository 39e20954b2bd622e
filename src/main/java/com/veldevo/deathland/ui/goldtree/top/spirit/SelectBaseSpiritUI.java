/*
 * Lets the player pick the base spirit for a synthesis and then passes control to the material
 * selection screen. setup builds userHaveSpiritList from the equipped spirits and then the
 * remaining owned spirits, skipping excluded ids. It then sorts the list by level, flags the
 * spirits already set as base or material, and fills the table and the base and material slots.
 * Row taps, sort buttons and the check button all arrive through onActionPerformed and share
 * selectedSpirit, sortMode, addFlg and synthesizeData. The row action names "spiritActionN" are
 * kept equal to list positions so an action can be turned back into an index.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.SpiritSetBaseAPCommand;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.Arrays;
import java.util.List;

public class SelectBaseSpiritUI extends SelectSynthesizeSpiritBase {
    
	/**
	 * A single background effect shared by every instance; onUpdate advances it and onDraw renders
	 * it each frame.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);
	
	/**
	 * The order currently applied to the list and table; changeSortMode compares against it and
	 * does nothing when the resulting mode is unchanged.
	 */
	protected SpiritSort.SortType sortMode = SpiritSort.SortType.NONE;
	
    /**
     * Sort buttons are tried first. The return value is true only when a sort button handled the
     * action; the check, watch and row branches run but still return false.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
       
        boolean result = false;
        if(this.sortButtonAction(actionComponent)) {
            result = true;
        }
        else if(actionComponent.action.equals("checkButtonAction")) {

            // selectedSpirit is a separate object built in spiritSelectAction, so slot 0 (the base
            // slot) is written both to it and to the list entry found by its action.
            if(selectedSpirit != null) {
                selectedSpirit.setSlotIndex(0);
                UserHaveSpiritInfo info = getSpiritInfoByAction(selectedSpirit.getAction());
                info.setSlotIndex(0);
                if(LogUtil.isEnable()) {
                    LogUtil.logw("SelectBaseSpiritUI", "BaseSpirit ---------------------------------");
                }
                if(LogUtil.isEnable()) {
                    LogUtil.logw("SelectBaseSpiritUI", "BaseSpirit.Name = " + selectedSpirit.getSpirit().getSpirit().getName());
                }
                if(LogUtil.isEnable()) {
                    LogUtil.logw("SelectBaseSpiritUI", "BaseSpirit.action = " + selectedSpirit.getAction());
                }
                if(LogUtil.isEnable()) {
                    LogUtil.logw("SelectBaseSpiritUI", "BaseSpirit.slot = " + selectedSpirit.getSlotIndex());
                }
                if(LogUtil.isEnable()) {
                    LogUtil.logw("SelectBaseSpiritUI", "BaseSpirit ---------------------------------");
                }
            }
            
            // Runs whether or not a row is selected; what happens next depends on addFlg inside
            // gotoSelectMaterial.
            gotoSelectMaterial();
        }
        else if(actionComponent.action.equals("watchButtonAction")) {
            showSpiritInfo("selectBaseSpiritUI");
        }
		else if(actionComponent.action.startsWith("spiritAction")) {
            // Any action with this prefix is a table row, for example "spiritAction12" for the
            // thirteenth row.
            this.spiritSelectAction(actionComponent.action);
		}
        
        return result;
	}

	/**
	 * The numeric suffix is parsed ("spiritAction7" gives 7) and used directly as a list index.
	 * This matches the row only because sortSpiritList and updateSpiritTable number actions in
	 * list order. The info panel is shown with its second flag set to !addFlg, and the layout is
	 * recalculated for the panel's new contents.
	 */
	protected void spiritSelectAction(String action) {
        int spritIdx = Integer.parseInt(action.substring("spiritAction".length()));
        UserHaveSpiritInfo actionSpirit = getSpiritInfoByAction(action);
        if(actionSpirit != null) {
            selectedSpirit = new UserHaveSpiritInfo( actionSpirit );
            userSpirit = userHaveSpiritList.get(spritIdx).getSpirit();
            setSpiritInfoVisible(true, !addFlg);
            setSpiritInfo(selectedSpirit.getSpirit());
            recalculatePosition();
        }		
	}
	
	/**
	 * In normal mode the chosen base is registered with the server for the slot picked on
	 * seniorSynthesizeTopUI, and the screen moves on only after an OK answer. In add mode no
	 * command is sent and the screen moves straight on.
	 */
	private void gotoSelectMaterial() {
	    
	    if(!addFlg) {
    		SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI)OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
    		int slotIndex = top.getSelectedSlotIndex();
    		SpiritSetBaseAPCommand command = new SpiritSetBaseAPCommand(slotIndex, this.getSelectedSpirit().getId());
    		if(command != null) {
                // Blocks the calling thread until the server answers, so the response type read
                // next is already final.
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                    List<Long> list = command.getNextComboList();
                    
                    // Gives the top screen the server's next combo list for the same slot index
                    // that was sent.
                    top.updateNextComboList(slotIndex, list);
                    
                    this.comeInMaterialSpiritUI();
                }
                else {
                    // The dialog callback does nothing even on OK, so after a failure the player
                    // stays on this screen with the selection unchanged.
                    StandardDialogDisplayer.get().showInformationDialog("ベース憑神の設定に失敗しました", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            switch (dialogResult) {
                                case DIALOG_OK:
                                    break;
                            }
                        }
                    });
                    
                }
    		}
	    }
	    else {
	        this.comeInMaterialSpiritUI();
	    }
	}
	
	/**
	 * The runnable passed to getOutAndRun fetches the material screen and opens it with the same
	 * addFlg and this screen's name. It does nothing if that screen cannot be found.
	 */
	private void comeInMaterialSpiritUI() {
	    this.getOutAndRun(new Runnable() {
            @Override
            public void run() {
                SelectMaterialSpiritUI selectMaterialSpiritUI = (SelectMaterialSpiritUI)OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
                if (selectMaterialSpiritUI != null) {
                    selectMaterialSpiritUI.updateAndComeIn(addFlg, "selectBaseSpiritUI");
                }
            }
        });
	}
	/**
	 * In add mode the base is always the target spirit stored in synthesizeData, whatever row is
	 * highlighted. Otherwise it is the selected row's spirit, or null with an error log when
	 * nothing is selected.
	 */
	public UserSpirit getSelectedSpirit() {
	    if(addFlg) {
	        return UserSpiritFacade.get().findById(synthesizeData.getTargetSpirit());
	    }
	    else {
	        if(selectedSpirit == null) {
	            if(LogUtil.isEnable()) {
	                LogUtil.loge("SelectBaseSpiritUI", "getSelectedSpirit() == null");
	            }
	            return null;
	        }
            
	        return selectedSpirit.getSpirit();
	    }
	}
    
    public UserHaveSpiritInfo getSelectedSpiritInfo() {

        return selectedSpirit;
    }
    
    public List<UserHaveSpiritInfo> getSpiritInfoList() {
        
        return userHaveSpiritList;
    }

    /**
     * Returns 0 when getSelectedSpirit gives null, so callers get a number instead of a null
     * check.
     */
    public long getSelectedSpiritId() {

        UserSpirit spirit = getSelectedSpirit();
        if(spirit != null) {
            return spirit.getId();
        }
        
        return 0L;
    }
	
    /**
     * Rebuilds the screen with new data but keeps the exclusion list from the previous setup call.
     */
    public void setupForBackScene(boolean addFlg, SpiritSynthesizeData synthesizeData) {

        setup(addFlg, synthesizeData, setExclusionList);
    }
    
    public void setup(boolean addFlg, SpiritSynthesizeData synthesizeData, List<Long> setExclusionList) {
        this.addFlg = addFlg;
        this.synthesizeData = synthesizeData;
        this.setExclusionList = setExclusionList;
        
        
        // The info panel is hidden before the rebuild; setupAfter shows it again when it selects
        // the first row.
        setSpiritInfoVisible(false, false);
        
        // Cleared first so repeated setup calls do not accumulate rows.
        userHaveSpiritList.clear();
        //-------------------------------------------
        // 更新前に装備中憑神を設定
        long[] equipSpiritId = new long[6];
        Arrays.fill(equipSpiritId, 0L);
        
        // spiritIndex advances only for spirits that are actually added, so the equipped ids are
        // packed from index 0. For example, spirits in slots 1 and 4 land at indexes 0 and 1, and
        // the rest stay 0.
        int spiritIndex = 0;
        UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();

        // 装備中憑神
        if(userChar != null) {

            // Six equipment slots are scanned. Each non-null, non-excluded spirit is added first
            // and flagged as equipped.
            for(int i = 0; i < 6; i++) {
                UserSpirit spirit = userChar.getSpirit(i);
                if(spirit != null) {
                    if(!this.isExclusionSpirit(spirit.getId())) {
                        userHaveSpiritList.add(new UserHaveSpiritInfo(spirit, "", true));
                        equipSpiritId[spiritIndex++] = spirit.getId();
                    }
                }
            }
        }            
        //-------------------------------------------
        // 所持憑神リスト
        List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(
            User.getLocalUser().getPlayingCharacter().getCharacterId());
        if(spiritLists != null) {
            // An owned spirit whose id is among the packed equipped ids is skipped, so it appears
            // only once, as the equipped row.
            for(UserSpirit spirit : spiritLists) {
                boolean equiped = false;
                for(int i = 0; i < equipSpiritId.length; i++) {
                    if(equipSpiritId[i] == spirit.getId()) {
                        equiped = true;
                        break;
                    }
                }
                if(!equiped) {
                    if(!this.isExclusionSpirit(spirit.getId())) {
                        userHaveSpiritList.add(new UserHaveSpiritInfo(spirit, "", false));
                    }
                }
            }
        }
        //-------------------------------------------
        // リスト情報初期化
        this.sortMode = SpiritSort.SortType.NONE;
    	// sortMode is reset to NONE just before, so changeSortMode compares against NONE rather
    	// than a mode left over from an earlier setup. It also renumbers actions and reselects the
    	// first row.
    	this.changeSortMode(SpiritSort.SortType.LEVEL_HIGH);
        
        //-------------------------------------------
        // 設定済み合成情報をセット
        if(synthesizeData != null) {
            // Spirits already placed in the synthesis are locked from editing. The base takes slot
            // 0 and material i takes slot i + 1; for example, the id at materialId[2] gets slot 3.
            // Three material entries are read.
            long baseId = synthesizeData.getTargetSpirit();
            long[] materialId = synthesizeData.getMaterial();
            for(UserHaveSpiritInfo info : userHaveSpiritList) {
                if(info.getSpirit().getId() == baseId) {
                    info.setEdit(false);
                    info.setSlotIndex(0);
                }
                for(int i = 0; i < 3; i++) {
                    if(info.getSpirit().getId() == materialId[i]) {
                        info.setEdit(false);
                        info.setSlotIndex(i + 1);
                    }
                }
            }
        }
        
        //-------------------------------------------
        // 設定
        this.updateSpiritTable(true);
        // The slot images change between unlockSize and lockSize, the same bracket this class puts
        // around every layout recalculation.
        this.unlockSize(); 
        this.setBaseSlot(synthesizeData);
        this.setMaterialSlot(synthesizeData);
        this.recalculatePosition();
        this.lockSize();
        // Runs last so the first-row selection sees the finished table and slots.
        this.setupAfter();
    }
    
    /**
     * A null exclusion list means nothing is excluded. Otherwise the list is scanned linearly for
     * the id.
     */
    protected boolean isExclusionSpirit(long checkId) {
        if(setExclusionList != null) { 
            for(Long spiritId : setExclusionList) {
                if(checkId == spiritId) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * With synthesis data, the slot shows the target spirit's icon, or the TSUKIGAMI fallback
	 * image when the spirit has no icon, and its level is shown. Without data, the icon marker and
	 * level are hidden and imageDef is set to the bag image before the XML properties are
	 * re-applied. load is called in both cases to apply the change.
	 */
	private void setBaseSlot(SpiritSynthesizeData ssd) {
        
	    UIImage baseSlot = (UIImage)this.getChildByName( "baseSlot" );
	    if(baseSlot != null) {
	        UIImage iconNone = (UIImage) baseSlot.getChildByName( "iconNone" );
	        UILevelLabel levelText = (UILevelLabel) baseSlot.getChildByName( "levelText" );
	        
			if(ssd != null) {
	            iconNone.setVisible( true );
	            levelText.setVisible( true );
				UserSpirit spirit = UserSpiritFacade.get().findById(ssd.getTargetSpirit());
				baseSlot.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
				TextureUsageInf tex = spirit.getSpirit().getIconImage();
				if(tex != null) {
					baseSlot.setImageTexture(tex);
				}
				else {
					baseSlot.setImageTexture( TxtInterfaceBase.getUsageInfo( TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI ) );
				}
	            levelText.setLevel( spirit.getLevel() );
			}
			else {
			    iconNone.setVisible( false );
			    levelText.setVisible( false );
				baseSlot.imageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
				baseSlot.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
			}
	        baseSlot.load();
	    }
	}
	
    /**
     * The three children named materialSlot0 to materialSlot2 are filled from material ids 0 to 2.
     * A missing slot child is skipped.
     */
    private void setMaterialSlot(SpiritSynthesizeData ssd) {
        for(int i = 0; i < 3; i++) {
            UIImage materialSlot = (UIImage)this.getChildByName( "materialSlot" + i );
            if(materialSlot != null) {                
                UIImage iconNone = (UIImage) materialSlot.getChildByName( "iconNone" );
                UIImage spiritBg = (UIImage) materialSlot.getChildByName( "spiritBg" );
                UILevelLabel levelText = (UILevelLabel) materialSlot.getChildByName( "levelText" );
                
                if(ssd != null) {
                    iconNone.setVisible( true );
              
                    // An id that finds no spirit takes the empty-slot branch below, so unset
                    // materials look like empty bags.
                    UserSpirit spirit = UserSpiritFacade.get().findById(ssd.getMaterial(i));
                    if(spirit != null) {
                        materialSlot.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );
                        TextureUsageInf tex = spirit.getSpirit().getIconImage();
                        if(tex != null) {
                            materialSlot.setImageTexture(tex);
                            spiritBg.setImageTexture(tex);
                        }
                        else {
                            // When the spirit has no icon, imageDef and the texture are both set
                            // to the fallback image, and setDontParseImageDef is turned on
                            // alongside them.
                            materialSlot.imageDef = "InterfaceBase.IMG_ID_IBT_TSUKIGAMI";
                            materialSlot.setImageTexture( TxtInterfaceBase.getUsageInfo( TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI ) );
                            materialSlot.setDontParseImageDef( true );
                            spiritBg.setVisible(true);
                        }
                        levelText.setLevel( spirit.getLevel() );
                        levelText.setVisible( true );
                    }
                    else {
                        iconNone.setVisible( false );
                        materialSlot.imageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
                        materialSlot.setImageTexture( TxtInterfaceBase.getUsageInfo( TxtInterfaceBase.IMGID.IMG_ID_MENU_BAG01 ) );
                        materialSlot.setDontParseImageDef( true );
                        spiritBg.setVisible( false );
                        levelText.setVisible( false );
                    }
                    
                }
                else {
                    // Without synthesis data, every material slot gets the same empty look as an
                    // unfound material.
                    iconNone.setVisible( false );
                    materialSlot.imageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
                    materialSlot.setImageTexture( TxtInterfaceBase.getUsageInfo( TxtInterfaceBase.IMGID.IMG_ID_MENU_BAG01 ) );
                    materialSlot.setDontParseImageDef( true );
                    spiritBg.setVisible( false );
                    levelText.setVisible( false );
                }
   
                materialSlot.load();
            }
        }
    }
	
	
	/**
	 * When the table has rows, row 0 is selected through the same path as a tap. Button "spirit0"
	 * is then marked as the table listener's current selection so the highlight matches the info
	 * panel.
	 */
	protected void setupAfter() {

        DLUITableView tableView = (DLUITableView)this.getChildByName("spiritTableView");
        if(tableView != null) {
            if(tableView.getItems().size() != 0) {
                spiritSelectAction("spiritAction0");
                UISelectableButton sel = (UISelectableButton)tableView.getItemByName("spirit0");
                ((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
            }
        }		
	}
	
    /**
     * Reads the rest date from the data passed to setup, so setup must have received non-null
     * synthesis data.
     */
    public long comboRestTime() {

        return synthesizeData.getRestDate();        
    }
    
    /**
     * The requested mode passes through the attribute/tribe, level and rarity button groups in
     * turn, and each returns the mode to continue with. Only a resulting mode that differs from
     * sortMode re-sorts the list, reorders the existing rows and reselects the first row.
     */
    protected void changeSortMode(SpiritSort.SortType srcMode) {
    
        SpiritSort.SortType mode = srcMode;
        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.ATTRIBUTE_TRIBE);
        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.LEVEL);
        mode = SpiritSort.setSortButtonByType(this, sortMode, mode, SpiritSort.SortButtonType.RARITY);
        if(mode != sortMode) {
            sortMode = mode;
            this.sortSpiritList();
            this.updateSpiritTable(false);
            this.setupAfter();
        }
    }
    
    /**
     * After sorting, actions are renumbered in list order (the first entry becomes
     * "spiritAction0"), which keeps the index parsing in spiritSelectAction aligned with the list.
     */
    private void sortSpiritList() {
        SpiritSort.sortUserHaveSpiritInfoList(this.userHaveSpiritList, this.sortMode);

        int actionIndex = 0;
        for(UserHaveSpiritInfo info : userHaveSpiritList) {
            info.setAction("spiritAction" + actionIndex);
            actionIndex++;
        }
    }  

    /**
     * With createChildFlg, all rows are recreated, one per list entry. Without it, the existing
     * rows are reordered by sortUITable and renamed "spiritN" and "spiritActionN" by position,
     * matching the renumbered list. haveCnt counts the rows either way and stays 0 if the table is
     * missing.
     */
    protected void updateSpiritTable(boolean createChildFlg) {
        int haveCnt = 0;
        DLUITableView tableView = (DLUITableView)this.getChildByName("spiritTableView");
        if(tableView != null) {
            if(createChildFlg) {
            	tableView.clearItems();
            	this.unlockSize();
                int index = 0;
                for(UserHaveSpiritInfo info : userHaveSpiritList) {
                	this.addSpirit(tableView, info, index);
                    index++;
                    haveCnt++;
                }
                this.recalculatePosition();
                this.lockSize();
            }
            else {
                this.unlockSize();
            	this.sortUITable();
            	List<UIComponent> loadedChilds = tableView.getItems();
            	int len = loadedChilds.size();
            	for(int i = 0; i < len; i++) {
            		UISelectableButton child = (UISelectableButton) loadedChilds.get(i);
            		
            		if(child != null) {
            			child.name = "spirit" + i;
                        child.action = "spiritAction" + i;
            		}
            		
            		child.setCalculateSize(true);
            		child.setVisible(true);
            		++haveCnt;
            	}
            	this.recalculatePosition();
            	this.lockSize();
            }
            // Both paths return the scroll position to the top so the first row, which setupAfter
            // selects, is visible.
            tableView.resetScrollPointer();
        }
        
        
        // Shows the row count against the maximum number of spirits a character can hold, for
        // example 12 of the limit.
        UISlashParameter haveValue = (UISlashParameter)this.getChildByName("subTitleWindow").getChildByName("value");
        if(haveValue != null) {
            haveValue.setValue(haveCnt);
            haveValue.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
        }
    }
    
    private void sortUITable() {

    	SpiritSort.sortUITable((DLUITableView)this.getChildByName("spiritTableView"), this.sortMode);
	}
    
    /**
     * Returns true only when the action matched one of the six sort types, which tells
     * onActionPerformed to skip its other branches.
     */
    protected boolean sortButtonAction(UIComponent actionComponent) {

        boolean result = true;
        if(actionComponent.action.equals(SpiritSort.SortType.ATTRIBUTE.action)) {
            this.changeSortMode(SpiritSort.SortType.ATTRIBUTE);
        }
        else if(actionComponent.action.equals(SpiritSort.SortType.TRIBE.action)) {
            this.changeSortMode(SpiritSort.SortType.TRIBE);
        }
        else if(actionComponent.action.equals(SpiritSort.SortType.LEVEL_HIGH.action)) {
            this.changeSortMode(SpiritSort.SortType.LEVEL_HIGH);
        }
        else if(actionComponent.action.equals(SpiritSort.SortType.LEVEL_LOW.action)) {
            this.changeSortMode(SpiritSort.SortType.LEVEL_LOW);
        }
        else if(actionComponent.action.equals(SpiritSort.SortType.RARITY_HIGH.action)) {
            this.changeSortMode(SpiritSort.SortType.RARITY_HIGH);
        }
        else if(actionComponent.action.equals(SpiritSort.SortType.RARITY_LOW.action)) {
            this.changeSortMode(SpiritSort.SortType.RARITY_LOW);
        }
        else {
            result = false;
        }
        
        return result;
	}
    
    @Override
    public void onUpdate() {
    	bgEffect.update();
    }
    
    @Override
    public void onDraw() {
    	bgEffect.draw();
    }
       
    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        // 子コンポーネント外をタッチしたらトップ画面に戻る
        if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction() ) ) {
            // Only touch-down events are checked, so moves and releases never close the screen.
            if(!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
            	
                	this.getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        // The top synthesis screen is brought back only if the UI manager can
                        // still find it.
                        HideNShowUI seniorSynthesizeTopUI = OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
                        if(seniorSynthesizeTopUI != null) {
                        	seniorSynthesizeTopUI.comeIn();
                        }
                    }
                });
            }
        }
    }

}
