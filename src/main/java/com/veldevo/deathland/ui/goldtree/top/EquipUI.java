/*
 * Runs the character equipment screen. It fills the armour and weapon slots for the local user's
 * active character, shows a 3D preview, and totals armour and weapon values into a stats list. It
 * also lists the passive skills and abilities that come from the equipped spirit and gear. A mode
 * index picks regular equipment (0) or costumes (1): changeUIStatus sets the buttons and window
 * visibility for that mode, and updateWithCurrentEntities redraws everything from current data.
 * During a redraw, the slot updaters add each item's passive skill into the shared skillList map,
 * and the passive-skill window then reads and clears it, so the slots must be refreshed before
 * that list is built. The public static helpers build skill rows and sum armour values without
 * touching instance state.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.apcommands.SetProfileMessageAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtEquip01;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.EquipWeaponOrArmorTutorialManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.component.UIEquipItem;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.util.WeaponUtil;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIParameterList;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipUI extends HideNShowUI {
    /**
     * Chooses where exitAction returns: true goes back to the game main menu, false goes to the
     * my-room screen. Only setFormMainMenu writes it, and the value stays until it is set again.
     */
    private boolean formMainMenu = false;
    /**
     * Accumulator keyed by passive name id, holding the summed coefficient of every refreshed item
     * that carries that passive. setSkillList fills it during slot refresh, and it is cleared
     * after the equipment skill column has been built from it.
     */
    HashMap<Long, Integer> skillList = new HashMap<Long, Integer>();
    
    /**
     * Display mode: 0 shows regular equipment, 1 shows costumes. Only changeUIStatus writes it;
     * slot refresh, the stats display, the 3D preview and the item picker read it.
     */
    private int currentDisplayedIndex = 0;
    
    /**
     * Dispatches taps by the component's action string. Only exitAction and
     * editMessageButtonAction report true; the slot tap and the two mode buttons do their work but
     * still return false. Nothing happens when the local user has no active character.
     */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent){

        boolean result = false;
        
        final UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
        
        if (userChar != null) {
            if (actionComponent.action.equals("display_item_info")) {
            	// While the equip tutorial is running, the tap goes to the tutorial manager and
            	// the item picker is not opened.
            	if(EquipWeaponOrArmorTutorialManager.get().isRunningTutorial()) {
            		EquipWeaponOrArmorTutorialManager.get().comeInEquipItemUI(actionComponent);
            	} else {
	                EquipItemUI equipitemSelect = (EquipItemUI)OnTheSpotLoadUIManager.get().getUI("equipitemUI");
	                // The picker is told whether costume mode is active (index 1) so that it
	                // offers items for the matching set.
	                final boolean isCostumeMode = (currentDisplayedIndex == 1);
	                equipitemSelect.setItemList(userChar, (UIEquipItem)actionComponent,
	                		isCostumeMode
	                		);
	                
	                equipitemSelect.comeIn();
            	}
            }

            if (actionComponent.action.equals("exitAction")){
                // The main menu is reopened without resetting its rotation; its UI may be absent,
                // so it is null-checked inside the callback.
                if(formMainMenu){
                    getOutAndRun(new Runnable() {
                        @Override
                        public void run() {
                            GameMainMenuUI ui = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
                            if(ui!=null){
                                ui.comeInWithoutResetRotate();
                            }
                        }
                    });
                }else{
                    getOutAndRun(new Runnable() {
                        @Override
                        public void run() {
                            OnTheSpotLoadUIManager.get().getUI("myroomUI").comeIn();
                        }
                    });
                }
                
                result = true;
            }else if (actionComponent.action.equals("editMessageButtonAction")){
                // The text currently in the profile text box is passed to the profile message
                // editor as its starting value.
                UITextBox message = (UITextBox)getChildByName("messageWindow").getChildByName("message");
                InGameView.showProfileMessageText(message.text);
                result = true;
            } else if (actionComponent.action.equals("baseEquipAction")){
                //装備ボタンタップ
            	changeUIStatusAndUpdate(0);
            } else if (actionComponent.action.equals("costumeAction")){
                //コスチュームボタンタップ
            	changeUIStatusAndUpdate(1);
            }
        }
        return result;
    }

    @Override
    public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
            int dropX, int dropY) {
        // Drops are always refused; this screen takes no drag-and-drop input, and the drag
        // callbacks below do nothing.
        return false;
    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}

    @Override
    public void onEnterDragOver(int dragX, int dragY,
            DragAndDroppable draggingObject) {}

    @Override
    public void onExitDragOver(int dragX, int dragY,
            DragAndDroppable draggingObject) {}

    @Override
    public void onStateChanged(UIComponent stateChangedComponent,
            StateChangedEvent event) {}

    @Override
    public void onChildAdded(UIComponent child) {}

    @Override
    protected void onUnload() {}

    @Override
    protected void onLoad() {
        // Touches are routed through a TreeDispatchListener bound to this UI, and reset runs once
        // when the screen loads.
        setTouchListener(new TreeDispatchListener(this));
        reset();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode srcMode) {}

    @Override
    protected void onUpdate() {
        // Runs on every update. If the local character's status animation key is anything other
        // than the idle loop key, the preview is put back into the looping idle animation. This
        // assumes the playing character is a DLPlayerCharacter.
        DLPlayerCharacter character = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
        if(character.getPlayerStatusAnimationKey() != MagicActionType.IDLE.getAnimKey(1)){
            UI3DMultiMeshPanel chara3DPanel = (UI3DMultiMeshPanel)getChildByName("chara3DPanel");
            if(chara3DPanel != null){
                character.setPlayerStatusMesh(chara3DPanel, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
            }
        }
    }

    @Override
    protected void onDraw() {}

    @Override
    protected void onSetVisible(boolean visible) {
        // Data is refreshed only when the screen becomes visible; hiding it does no work.
        if(visible){
            updateWithCurrentEntities();
        }
    }

    @Override
    protected void onReset() {}

    @Override
    public void onXmlPropertiesSet(UIParser parser) {}

    @Override
    public void onWindowClosed(UIDynamicWindow arg0) {}

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow arg0) {}

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow arg0) {}

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow arg0) {}

    /**
     * Leaving also closes the item picker and item info screens when they are loaded, then returns
     * to equipment mode without a redraw. The redraw happens through onSetVisible the next time
     * the screen is shown.
     */
    @Override
    public void getOut(){
        super.getOut();
        // close equipitemUI
        if(OnTheSpotLoadUIManager.get().getUI("equipitemUI") != null){
            OnTheSpotLoadUIManager.get().getUI("equipitemUI").getOut();
        }
        // close iteminfoUI
        if(OnTheSpotLoadUIManager.get().getUI("iteminfoUI") != null){
            OnTheSpotLoadUIManager.get().getUI("iteminfoUI").getOut();
        }
        //初期化
        changeUIStatus(0);
    }
    
    /**
     * Redraws the whole screen from the local user's active character, and does nothing without a
     * local user or an active character. Slots are refreshed first because every equipment-mode
     * slot refresh adds its item's passive skill into skillList, which the passive-skill window
     * further down reads and then clears.
     */
    @Override
    public void updateWithCurrentEntities(){
        
        if(UserFacade.get().getLocalUser() != null){
            final UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
            
            if( userChar != null ){
            	
            	final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
            	// Passive-skill features count as enabled only when the system property equals
            	// this value.
            	final int enable = 1;
            	
                UIPanel leftpanel = (UIPanel)getChildByName("leftpanel");
                if(leftpanel != null){
                leftpanel.unlockSize();
	                UIPanel col3 = (UIPanel)leftpanel.getChildByName("col3");
	                if(col3 != null){
	                    UIEquipItem eq_head = (UIEquipItem)col3.getChildByName("eq_head");
	                    if(eq_head != null){
	                        // Every slot lookup is null-checked, so a layout that lacks a given
	                        // slot just skips it.
	                        updateItemSlotWithCurrentEntity(eq_head, userChar);
	                    }
	                    UIEquipItem eq_hands = (UIEquipItem)col3.getChildByName("eq_hands");
	                    if(eq_hands != null){
	                        updateItemSlotWithCurrentEntity(eq_hands, userChar);
	                    }
	                    UIEquipItem eq_shoes = (UIEquipItem)col3.getChildByName("eq_shoes");
	                    if(eq_shoes != null){
	                        updateItemSlotWithCurrentEntity(eq_shoes, userChar);
	                    }
	                }
	                UIPanel col2 = (UIPanel)leftpanel.getChildByName("col2");
	                if(col2 != null){
	                    UIEquipItem eq_weapon = (UIEquipItem)col2.getChildByName("eq_weapon");
	                    if( eq_weapon != null ){
	                        // The weapon slot has its own updater, which feeds skillList in both
	                        // modes, unlike the armour slots.
	                        updateWeaponSlotWithCurrentEntity(eq_weapon, userChar);
	                    }
	                    UIEquipItem eq_body = (UIEquipItem)col2.getChildByName("eq_body");
	                    if(eq_body != null){
	                        updateItemSlotWithCurrentEntity(eq_body, userChar);
	                    }
	                    UIEquipItem eq_legs = (UIEquipItem)col2.getChildByName("eq_legs");
	                    if(eq_legs != null){
	                        updateItemSlotWithCurrentEntity(eq_legs, userChar);
	                    }
	                    // A slot named eq_dummy is always hidden whenever the layout contains one.
	                    UIEquipItem eq_dummy = (UIEquipItem)col2.getChildByName("eq_dummy");
	                    if(eq_dummy != null){
	                    	eq_dummy.setVisible(false);
	                    }
	                }
	                leftpanel.lockSize();
                }
                
                UIPanel rightpanel = (UIPanel)getChildByName("rightpanel");
                if(rightpanel != null){
                rightpanel.unlockSize();
	                UIPanel col3 = (UIPanel)rightpanel.getChildByName("col3");
	                if(col3 != null){
	                    UIEquipItem eq_face = (UIEquipItem)col3.getChildByName("eq_face");
	                    if(eq_face != null){
	                        updateItemSlotWithCurrentEntity(eq_face, userChar);
	                    }
	                    UIEquipItem eq_ear = (UIEquipItem)col3.getChildByName("eq_ear");
	                    if(eq_ear != null){
	                        updateItemSlotWithCurrentEntity(eq_ear, userChar);
	                    }
	                   UIEquipItem eq_finger = (UIEquipItem)col3.getChildByName("eq_finger");
	                    if(eq_finger != null){
	                        updateItemSlotWithCurrentEntity(eq_finger, userChar);
	                    }
	                 }
	                 UIPanel col2 = (UIPanel)rightpanel.getChildByName("col2");
	                 if(col2 != null){
	                    UIEquipItem eq_back = (UIEquipItem)col2.getChildByName("eq_back");
	                    if(eq_back != null){
	                        updateItemSlotWithCurrentEntity(eq_back, userChar);
	                    }
	                    UIEquipItem eq_neck = (UIEquipItem)col2.getChildByName("eq_neck");
	                    if(eq_neck != null){
	                        updateItemSlotWithCurrentEntity(eq_neck, userChar);
	                    }
	                }
	                rightpanel.lockSize();
                }
                
                // Without an equipped spirit every stat is zeroed. Otherwise the weapon stats come
                // from the item bag's equipped weapon and the armour totals come from
                // getCurrentEquipment.
                UserSpirit spirit = userChar.getEquippedSpirit();
                
                if(spirit == null ){
                    setZeroParameters();
                }else{
                    // The weapon is taken from the item bag here, not from the eq_weapon slot.
                    setSpiritParameters(spirit, ItemBag.get().getEquippedWeapon(), getCurrentEquipment());
                }
                
                // 3d panel's mesh update
                final UI3DMultiMeshPanel chara3DPanel = (UI3DMultiMeshPanel)getChildByName("chara3DPanel");
                if(chara3DPanel != null){
                    // The mesh overload depends on the mode, so switching mode needs this redraw
                    // before the preview changes.
                    if(currentDisplayedIndex == 1){
                    	//コスチュームが選択されているとき
                    	((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).setPlayerStatusMesh(chara3DPanel);
    		    	} else {
    		    		//装備が選択されているとき
                        ((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).setPlayerStatusMesh(chara3DPanel, true);
    		    	}
                    
                    // A fixed 1.2 scale with a platform-specific vertical offset: -205 on iOS and
                    // -195 elsewhere. lockContainsOffset is called after both are set.
                    chara3DPanel.setScale(1.2f, 1.2f, 1.2f);
                    if(BuildManager.get().isIos()){
                        chara3DPanel.setOffsetY(-205);
                    }else{
                        chara3DPanel.setOffsetY(-195);
                    }
                    chara3DPanel.lockContainsOffset();
                }
                
                // 一言メッセージ
                final UITextBox message = (UITextBox)getChildByName("messageWindow").getChildByName("message");
                // The text box is reset to the active character's stored profile message on each
                // redraw, replacing any unsent edit.
                if(message != null){
                    UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
                    if(character != null){
                        message.setText(character.getProfileMessage());
                    }
                }
                
                // 追加情報表示テキスト
                UIParameterList newBattleCalculateList =  (UIParameterList)getChildByName("newParametersWindow").getChildByName("parametersList");
                final UIPanel criAvoPan = (UIPanel)newBattleCalculateList.getChildByName("criAvoPan");
	        	if (criAvoPan != null) {
                	final UILabel criAvoLbl = (UILabel)criAvoPan.getChildByName("criAvoLbl");
                	if (criAvoLbl != null) {
		        		// The caption follows the third new-battle-calculation flag: a value of 1
		        		// shows 回避, and any other value shows the critical-avoid percentage
		        		// caption.
		        		if (BattleSystemProperties.get().getNewBattleCalculateEnableThird() == 1) { 
		        			criAvoLbl.setText("回避");
		        		} else {
		        			criAvoLbl.setText("ｸﾘﾃｨｶﾙ回避率(%)");
		        		}
		        	}
	        	}
	        	
	        	// パッシブスキルウィンドウ
	        	final UIDynamicWindow skillListWindow = (UIDynamicWindow)getChildByName("skillListWindow");
	        	if(skillListWindow != null){
	        		final UIPanel skListPanel = (UIPanel) skillListWindow.getChildByName("skillListWindowPanel");
	        		if(skListPanel != null){
		        		// Both skill columns are rebuilt only when passive skills are enabled.
		        		// With the setting off, the window keeps its earlier rows and skillList is
		        		// not cleared here.
		        		if (enablePassiveSkill == enable) {
		        			message.setVisible(true);
		        			final UIPanel listPanel = (UIPanel) skListPanel.getChildByName("spListPanel");
		        			if (listPanel != null) {
		        				// A null spirit is accepted and yields only the placeholder row.
		        				setEquipSpiritPassiveSkillList(spirit, listPanel);
		        			}
		        			
		        			// 装備品にパッシブスキルがあるかどうか
			        		final UIPanel eqListPanel = (UIPanel) skListPanel.getChildByName("equipListPanel");
		        			if (eqListPanel != null) {
		        				Map<Integer, Integer> itemAbilityList = null;
		        				// Gear abilities come from the character view: setCurrentAbility
		        				// runs before getAbilityItemList so the map reflects current
		        				// equipment. Without a view the map stays null, and the column
		        				// then shows only item passives or the placeholder.
		        				final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		        				if (charaView != null) {
		        					charaView.setCurrentAbility();
			        				itemAbilityList = charaView.getAbilityItemList();
		        				}
		        				// In costume mode only the weapon slot has added to skillList this
		        				// round, so the column then lists just the weapon's passive.
		        				setEquipItemPassiveSkillList(skillList, itemAbilityList, eqListPanel);
		            		} else {
			        			message.setVisible(false);
			        		}
		        			// Clearing after the equipment column has read skillList makes the
		        			// next redraw sum coefficients from empty instead of adding onto this
		        			// round's totals. For example, a single item worth 10 would otherwise
		        			// show 20 after a second redraw.
		        			skillList.clear();
			            } 
	        			skListPanel.recalculatePosition();
	        		}
	        		// The skill window's scroll pointer is reset on every redraw, after the
	        		// columns have been rebuilt and repositioned.
	        		skillListWindow.resetScrollPointer();
	        	}
                
                recalculatePosition();
            }
        }
    }
    
    /**
     * Rebuilds the spirit's column. The spirit's passive skill is shown in orange, its abilities
     * in green, and a single "－" placeholder only when neither exists. A null spirit shows only
     * the placeholder.
     */
    public static void setEquipSpiritPassiveSkillList(UserSpirit spirit, UIPanel listPanel) {
    	// The panel is unloaded and emptied before any rows are added, then loaded and size-locked
    	// at the end, so repeated calls replace the rows instead of appending to them.
    	if (listPanel != null) {
    		listPanel.unlockSize();
    		listPanel.unload();
            listPanel.removeAllChild();
            
    		int spCount = 0;
            // The spirit's passive skill is found through its spirit master; its coefficient is
            // shown as a percentage unless the skill type switches the value label.
            final PassiveSkill passiveSkill = spirit != null ? PassiveSkillFacade.get().findBySpirit(spirit.getSpirit()) : null;
            if(passiveSkill != null){
                final String skillName = passiveSkill.getName();
                final int skillValue = passiveSkill.getPassive_skill_coefficient();
                final UIPanel spiritSkillPanel = addSkillItemPanel(skillName, skillValue, "#FFAF00", passiveSkill.getPassive_skill_type());
                if (spiritSkillPanel != null) {
                	listPanel.addSubUI(spiritSkillPanel);
                	spCount++;
                }
            }
            
            // initAbilityList runs before getAbilityList so that the map is filled for this spirit
            // before it is read.
            if (spirit != null) {
            	spirit.initAbilityList();
            }
            // An empty or missing ability map falls through to the placeholder check below.
            final Map<Integer, Integer> spAbilityList = spirit != null ? spirit.getAbilityList() : null;
            if (spAbilityList != null && spAbilityList.size() > 0) {
        		for (Map.Entry<Integer, Integer> entry : spAbilityList.entrySet()) {
        			final UIPanel abilityPanel = addAbilityPanel(entry.getKey(), entry.getValue(), "#00cc66");
        			if (abilityPanel != null) {
        				listPanel.addSubUI(abilityPanel);
        			}
    			}
        	} else {
        		// spCount counts only the passive row. A spirit with a passive but no abilities
        		// gives one orange row and no placeholder; a spirit with neither gives one orange
        		// placeholder.
        		if (spCount == 0) {
        			final UIPanel abilityPanel = addAbilityPanel(0, 0, "#FFAF00");
        			if (abilityPanel != null) {
        				listPanel.addSubUI(abilityPanel);
        			}
        		}
            }
            listPanel.load();
            listPanel.lockSize();
    	}
    }
    
    /**
     * Rebuilds the equipment column. It adds one white row per skList entry, with the name from
     * findById on the key and the summed coefficient as the value, then one green row per gear
     * ability. A single white placeholder appears only when no skill row was shown and there is no
     * ability, and a 6-unit filler panel always ends the list.
     */
    public static void setEquipItemPassiveSkillList(Map<Long, Integer> skList, Map<Integer, Integer> abilityList, UIPanel eqListPanel) {
    	if (eqListPanel != null) {
        	eqListPanel.unlockSize();
        	eqListPanel.unload();
            eqListPanel.removeAllChild();
            
        	int eqCount = 0;
        	// A key whose lookup fails, or whose row cannot be built, is skipped and not counted
        	// toward eqCount, so it cannot suppress the placeholder.
        	for (long skillItemId : skList.keySet()) {
        		final PassiveSkill skill = PassiveSkillFacade.get().findById(skillItemId);
    			if (skill != null) {
    				final UIPanel itemSkillPanel = addSkillItemPanel(skill.getName(), skList.get(skillItemId), "white", skill.getPassive_skill_type());
    				if (itemSkillPanel != null) {
    					eqListPanel.addSubUI(itemSkillPanel);
    					eqCount++;
    				}
    			}
      		}
        	// Ability rows follow all the passive-skill rows, in the map's iteration order.
        	if (abilityList != null && abilityList.size() > 0) {
        		for (Map.Entry<Integer, Integer> entry : abilityList.entrySet()) {
        			final UIPanel abilityPanel = addAbilityPanel(entry.getKey(), entry.getValue(), "#00cc66");
        			if (abilityPanel != null) {
        				eqListPanel.addSubUI(abilityPanel);
        			}
    			}
        	} else {
        		
        		if (eqCount == 0) {
        			final UIPanel abilityPanel = addAbilityPanel(0, 0, "#FFFFFF");
        			if (abilityPanel != null) {
        				eqListPanel.addSubUI(abilityPanel);
        			}
        		}
        	}
        	
        	addDummyPanel(eqListPanel, 6);
        	eqListPanel.load();
        	eqListPanel.lockSize();
    	}
    }
    
    /**
     * Sets the draw depth of the skillName and skillValue labels in every direct child row of the
     * panel; a row missing either label keeps that label's depth unchanged.
     */
    public static void setSkillListZValue(UIPanel panel, float zVal){
    	for(UIComponent component : panel.getChilds()){
    		UILabel nameLbl = (UILabel)component.getChildByName("skillName");
    		if(nameLbl != null){
    			nameLbl.zValue = zVal;
    		}
    		UILabel valLbl  = (UILabel)component.getChildByName("skillValue");
    		if(valLbl !=  null){
    			valLbl.zValue = zVal;
    		}
    	}
    }
    
    /**
     * Loads one row from the UISkillListTemplate.gto template and fills it. It returns null when
     * the name is null or the template does not load, and callers skip null rows. The name gets a
     * ・ prefix and the value becomes a percentage, so 15 shows as 15％.
     */
    private static UIPanel addSkillItemPanel(String leftText, int rightValue, String color, long skillId) {
    	if (leftText == null) {
    		return null;
    	}
    	UIPanel panel = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent("UISkillListTemplate.gto");
		if (panel == null) {
    		return null;
    	}
    	// Properties are applied and the panel is loaded before its labels are looked up;
    	// properties are applied once more after the labels have been changed.
    	panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
    	panel.load();
    	final UILabel skillName = (UILabel)panel.getChildByName("skillName");
		if (skillName != null) {
    		skillName.textColor=color;
    		skillName.setText("・"+leftText);
    	}
    	final UILabel skillValue = (UILabel)panel.getChildByName("skillValue");
    	if (skillValue != null) {
    		skillValue.textColor=color;
    		String value = rightValue+"％"; 
    		// When the type passed in equals 9, the value label shows the name
    		// SkillAttributeManager returns for the value instead of a percentage.
    		if (skillId == 9) { //スキルIDで切り替え
    			value  = SkillAttributeManager.get().getName(rightValue);
    		}
    		skillValue.setText(value);
    	}
    	panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        return panel;
    }
    
    /**
     * Builds one ability row. Id 0 gives a placeholder with an empty name and － as the value. Any
     * other id shows ・ followed by the Japanese ability name with the level appended, so level 3
     * ends the name with 3, and the value column is blank. An unknown id or a missing name returns
     * null, and the caller drops the row.
     */
    private static UIPanel addAbilityPanel(int abilityId, int abilityLevel, String color) {
    	
    	final UIPanel panel = (UIPanel)OnTheSpotLoadUIManager.get().loadComponent("UISkillListTemplate.gto");
    	if (panel == null) {
    		return null;
    	}
    	panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
    	panel.load();
    	
    	String name = "";
    	String message = "－";
    	// Id 0 is how both columns request the placeholder when they have nothing else to show.
    	if (abilityId != 0) {
	    	final AbilityType abilityType = AbilityTypeFacade.get().findById(abilityId);
	    	if (abilityType == null) {
	    		return null;
	    	}
	    	final AbilityTypeName abilityTypeName = abilityType.getName();
	    	if (abilityTypeName == null) {
	    		return null;
	    	}
	    	name = "・" + abilityTypeName.getJa() + abilityLevel;
	    	message = ""; // 効果値の代わりにレべル
    	}
    	
    	final UILabel skillName = (UILabel)panel.getChildByName("skillName");
		if (skillName != null) {
    		skillName.setText(name);
    		skillName.textColor=color;
    	}
    	final UILabel skillValue = (UILabel)panel.getChildByName("skillValue");
		if (skillValue != null) {
    		skillValue.setText(message);
    		skillValue.textColor=color;
    	}
		
		panel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
    	return panel;
    }
    
    /**
     * Appends a plain spacer that fills the parent's width and has the given absolute height, set
     * up through the DL XML parser before it is loaded.
     */
    private static void addDummyPanel(UIPanel panel, int height) {
    	final UIPanel panelDummy = new UIPanel();
    	panelDummy.widthType="fill_parent";
    	panelDummy.heightType="absolute";
    	panelDummy.height = height;
    	panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
    	panelDummy.load();
    	panel.addSubUI(panelDummy);
    }
    
    /**
     * Returns every ARMOR item in the EQUIPPED group from the user item facade, or a new empty
     * list when the local user has no active character. The character is only checked, not passed
     * into the query.
     */
    public static List<UserItem> getCurrentEquipment() {
        final UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
        return userChar != null ? UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.ARMOR) : new ArrayList<UserItem>();
    }
    
    // 装備のアイテムスロットを更新
    private void updateItemSlotWithCurrentEntity(UIEquipItem slot, UserCharacter userChar) {
        
        // In costume mode the slot shows its costume item and skillList is untouched. In equipment
        // mode it shows the equipped item and adds that item's passive skill to skillList.
        UserItem item;
        
        if(slot != null){
        	if(currentDisplayedIndex == 1){
        		item = slot.getEquippedUserItemCostume(userChar);
        	}else{
        		item = slot.getEquippedUserItem(userChar);
        		setSkillList(item);	
        	}	
        	UILabel durabilityLbl = (UILabel)slot.getChildByName("durabilityLbl");
                  
        	// The item is shown only when both the user item and its master item exist; otherwise
        	// the slot gets the empty-slot textures and its own placeholder icon.
        	if ( item != null && item.getItem() != null ){
        		slot.setImageTexture(item.getItem().getIconBgImage());
        		slot.setHighlightTexture (TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_TOUCH));
        		slot.setSelectTexture(item.getItem().getIconBgImage());
        		// The item's icon string is parsed into a texture usage, and that texture is
        		// marked in use before it is assigned to the slot.
        		TextureUsageInf icon = DLXMLParser.get().getParser().parseTextureUsage(item.getIcon());
        		icon.getUseTexture().use();
        		slot.setIconTexture(icon);

                // Armour durability text comes from the InventoryUI helper, using white as the
                // text colour.
                InventoryUI.setArmorDurabilityText(durabilityLbl, item, "white");
                durabilityLbl.setVisible(true);
        	}else{
                slot.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
                slot.setHighlightTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
                slot.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
                if(slot.equip_slot != null){
                    // The placeholder icon index comes from the slot's equip_slot. A slot without
                    // one keeps its previous icon and only logs an error when logging is on.
                    slot.setIconTexture(TxtEquip01.getUsageInfo(TxtEquip01.IMGID.getEquip(slot.equip_slot.getIconIdx())));

                }else if(LogUtil.isEnable()){
                    LogUtil.loge("EquipUI", "EquipUI.updateItemSlotWithCurrentEntity() slot.equip_slot == null");
                }
                durabilityLbl.setVisible(false);
            }
        }else if(LogUtil.isEnable()){
            LogUtil.loge("EquipUI", "EquipUI.updateItemSlotWithCurrentEntity() slot == null");
        }
    }
    
    // 武器のアイテムスロットを更新
    private void updateWeaponSlotWithCurrentEntity(UIEquipItem slot, UserCharacter userChar){
        
        // The weapon slot has no costume variant: it always shows the equipped weapon and always
        // adds its passive skill to skillList. The generic weapon icon is used whether the slot is
        // filled or empty; only the background textures and the durability label change.
        if(slot != null){
            final UserItem item = slot.getEquippedUserItem(userChar);
            final UILabel durabilityLbl = (UILabel)slot.getChildByName("durabilityLbl");
            setSkillList(item);
            if ( item != null && item.getItem() != null ){
                slot.setImageTexture(item.getItem().getIconBgImage());
                slot.setHighlightTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_TOUCH));
                slot.setSelectTexture(item.getItem().getIconBgImage());
                slot.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_WEAPON));
                
                InventoryUI.setWeaponDurabilityText(durabilityLbl, item);
                durabilityLbl.setVisible(true);
            }else{
                slot.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
                slot.setHighlightTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
                slot.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_EQUIP_NON));
                
                slot.setIconTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_WEAPON));
                
                durabilityLbl.setVisible(false);
            }

        }
    }
    
    /**
     * Sets which screen exitAction returns to; see formMainMenu.
     */
    public void setFormMainMenu(boolean value){
        formMainMenu = value;
    }
    
    @Override
    public void reconnectUpdate(){}
    
    /**
     * Adds the item's passive skill coefficient into skillList under its passive name id, summing
     * duplicates. Two items sharing name id 5 with coefficients 10 and 15 leave the entry for 5 at
     * 25. A null item, an item without a master item, or one without a passive skill changes
     * nothing.
     */
    public void setSkillList(UserItem item){
    	if(item != null){
        	final Item it = item.getItem();
        	if (it != null) {
        		final PassiveSkill passiveSkill = PassiveSkillFacade.get().findByItem(it);
	        	if(passiveSkill != null){
	        		long passiveNameId = passiveSkill.getPassive_name_id();
	        		if(skillList.get(passiveNameId) != null){
	        			int coefficient = skillList.get(passiveNameId);
	        			skillList.put(passiveNameId, passiveSkill.getPassive_skill_coefficient()+coefficient);
	        		}else{
	        			skillList.put(passiveNameId, passiveSkill.getPassive_skill_coefficient());
	        		}
	        	}
        	}
        }
    }
    
    
    /**
     * Used when no spirit is equipped. Damage shows 0 of 0; defence, critical and critical avoid
     * show 0; range shows 近距離. Each panel and value lookup is null-checked, so a missing row is
     * skipped.
     */
    private void setZeroParameters() {
        
        final UIParameterList newBattleCalculateList =  (UIParameterList)getChildByName("newParametersWindow").getChildByName("parametersList");
        
        if( newBattleCalculateList != null ) {
            
            final UIPanel atkPan = (UIPanel)newBattleCalculateList.getChildByName("atkPan");
            if( atkPan != null ){
                final UISlashParameter damagepar = (UISlashParameter)atkPan.getChildByName("damagepar");
                if( damagepar != null ){
                    damagepar.setValue(0);
                    damagepar.setMaxValue(0);
                }
            }
            
            final UIPanel defPan = (UIPanel)newBattleCalculateList.getChildByName("defPan");
            if( defPan != null ){
                final UINumberValue value = (UINumberValue)defPan.getChildByName("value");
                if( value != null ){
                    value.updateValue(0);
                }
            }
            
            final UIPanel criPan = (UIPanel)newBattleCalculateList.getChildByName("criPan");
            if( criPan != null ){
                final UINumberValue value = (UINumberValue)criPan.getChildByName("value");
                if( value != null ){
                    value.updateValue(0);
                }
            }
            
            final UIPanel rangePan = (UIPanel)newBattleCalculateList.getChildByName("rangePan");
            if( rangePan != null ){
                final UILabel value = (UILabel)rangePan.getChildByName("value");
                if( value != null ){
                    value.setText("近距離");
                }
            }
            
            final UIPanel criAvoPan = (UIPanel)newBattleCalculateList.getChildByName("criAvoPan");
            if( criAvoPan != null ){
                final UINumberValue value = (UINumberValue)criAvoPan.getChildByName("value");
                if( value != null ){
                    value.updateValue(0);
                }
            }
        }
    }
    
    /**
     * In costume mode the stats list is hidden and the text box is shown in its place, and nothing
     * is computed. In equipment mode, defence and critical avoid are summed over the armour list
     * and the weapon rows are filled from the weapon master. Without a weapon, the weapon rows
     * fall back to 0 and 近距離.
     */
    private void setSpiritParameters(UserSpirit spirit, BagItem weapon, List<UserItem> equipment) {
        
        final UIParameterList newBattleCalculatelist =  (UIParameterList)getChildByName("newParametersWindow").getChildByName("parametersList");
        final UITextBox textBox = (UITextBox)getChildByName("newParametersWindow").getChildByName("textBox");
       
        
        UIPanel defPan,criAvoPan;
        UINumberValue value;
        
        if(currentDisplayedIndex == 1){
        	if(newBattleCalculatelist != null )newBattleCalculatelist.setVisible(false);
        	if(textBox != null)textBox.setVisible(true);
        }else{
        	if(textBox != null)textBox.setVisible(false);
        	if(newBattleCalculatelist != null ){
        		newBattleCalculatelist.setVisible(true);
                int defend = 0;
                int criticalAvoid = 0;
                
                for ( UserItem eqit : equipment ) {
                    // An item counts unless it is in the EQUIPPED group with an inventory id at or
                    // above INVENTORY_ID_ADD_COSTUME. For example, two counted pieces with basal
                    // defend 8 and 12 give a defence of 20.
                    if( eqit.getItem_group() != ItemGroup.EQUIPPED || eqit.getInventory_id() < DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME ){
                        ItemArmor armor = ItemArmorFacade.get().findByItemMaster(eqit.getItem().getId());
                        defend += armor.getBasal_defend();
                        criticalAvoid += armor.getBasal_critical_avoid();
                    }
                }
                
                defPan = (UIPanel)newBattleCalculatelist.getChildByName("defPan");
                if( defPan != null ){
                    value = (UINumberValue)defPan.getChildByName("value");
                    if( value != null ){
                        value.updateValue(defend);
                    }
                }
                criAvoPan = (UIPanel)newBattleCalculatelist.getChildByName("criAvoPan");
                if( criAvoPan != null ){
                    value = (UINumberValue)criAvoPan.getChildByName("value");
                    if( value != null ){
                        value.updateValue(criticalAvoid);
                    }
                }
                
                if(weapon != null){
                    
                    ItemWeapon weaponMst = ItemWeaponFacade.get().findByItemMaster(weapon.getUserItem().getItem().getId());
                    
                    UIPanel atkPan = (UIPanel)newBattleCalculatelist.getChildByName("atkPan");
                    if( atkPan != null ){
                        UISlashParameter damagepar = (UISlashParameter)atkPan.getChildByName("damagepar");
                        if( damagepar != null ){
                            // Damage is shown as a range. The minimum comes from UITextFormatUtil,
                            // using the master item and the strength value cast to int; the
                            // maximum adds the weapon master's damage adjust rate. A minimum of 40
                            // with a rate of 15 gives 40 and 55.
                            int minValue = UITextFormatUtil.getWeaponDamageValue(weapon.getUserItem().getItem(), (int)weapon.getUserItem().getStrengthValue());
                            damagepar.setValue(minValue);
                            damagepar.setMaxValue(weaponMst.getDamage_adjust_rate() + minValue);
                        }
                    }
                    
                    UIPanel criPan = (UIPanel)newBattleCalculatelist.getChildByName("criPan");
                    if( criPan != null ){
                        value = (UINumberValue)criPan.getChildByName("value");
                        if( value != null ){
                            // Critical and range text are both looked up through WeaponUtil by the
                            // weapon master's item master id.
                            value.updateValue(WeaponUtil.get().getCritical(weaponMst.getItem_master_id()));
                        }
                    }
                    
                    UIPanel rangePan = (UIPanel)newBattleCalculatelist.getChildByName("rangePan");
                    if( rangePan != null ){
                        UILabel valueStr = (UILabel)rangePan.getChildByName("value");
                        if( valueStr != null ){
                            valueStr.setText(WeaponUtil.get().getWeaponRangeText(weaponMst.getItem_master_id()));
                        }
                    }
                } else {
                    
                    UIPanel atkPan = (UIPanel)newBattleCalculatelist.getChildByName("atkPan");
                    if( atkPan != null ){
                        UISlashParameter damagepar = (UISlashParameter)atkPan.getChildByName("damagepar");
                        if( damagepar != null ){
                            damagepar.setValue(0);
                            damagepar.setMaxValue(0);
                        }
                    }
                    
                    UIPanel criPan = (UIPanel)newBattleCalculatelist.getChildByName("criPan");
                    if( criPan != null ){
                        value = (UINumberValue)criPan.getChildByName("value");
                        if( value != null ){
                            value.updateValue(0);
                        }
                    }
                    
                    UIPanel rangePan = (UIPanel)newBattleCalculatelist.getChildByName("rangePan");
                    if( rangePan != null ){
                        UILabel valueStr = (UILabel)rangePan.getChildByName("value");
                        if( valueStr != null ){
                            valueStr.setText("近距離");
                        }
                    }
                }
        	}
        }
    }
    
    /**
     * Sums dodge into the first value and reduce into the second, using the same inventory-id
     * filter as the stats display.
     */
    public static Pair<Integer, Integer> getDodgeAndResistValue(List<UserItem> equipment) {
        int avoidance = 0;
        int resist = 0;
        for ( UserItem eqit : equipment ) {
            if( eqit.getItem_group() != ItemGroup.EQUIPPED || eqit.getInventory_id() < DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME ){
                ItemArmor armor = ItemArmorFacade.get().findByItemMaster(eqit.getItem().getId());
                avoidance += armor.getDodge();
                resist += armor.getReduce();
            }
        }
        return new Pair<>(avoidance, resist);
    }
    
    /**
     * Returns basal defend as the first value and basal critical avoid as the second, the same
     * filter and totals that setSpiritParameters shows for defence and critical avoid.
     */
    public static Pair<Integer, Integer> getResistAndCriticalValue(List<UserItem> equipment) {
        int critical = 0;
        int resist = 0;
        
        for( UserItem eqit : equipment ){
            if( eqit.getItem_group() != ItemGroup.EQUIPPED || eqit.getInventory_id() < DLCharacterInfoBuilder.INVENTORY_ID_ADD_COSTUME ){
                ItemArmor armor = ItemArmorFacade.get().findByItemMaster(eqit.getItem().getId());
                resist += armor.getBasal_defend();
                critical += armor.getBasal_critical_avoid();
            }
        }
        return new Pair<>(resist, critical);
    }
    
    /**
     * Sends the new profile message only when it differs from the text box, blocking the calling
     * thread until the answer arrives. On OK, the text box turns white with the new text and the
     * local character's stored message is updated. Any other response leaves both unchanged and
     * shows a failure dialog whose OK handler does nothing.
     */
    public void updateProfileMessage(String text){
        
        // message updated
        UITextBox message = (UITextBox)getChildByName("messageWindow").getChildByName("message");
        if(message.text == null || !message.text.equals(text)){
            
            SetProfileMessageAPCommand command = new SetProfileMessageAPCommand(text);
            
            if(command != null){
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
                if(command.getResponseType() == WaitingAPCommand.ResponseType.OK){
                    
                    if(message != null){
                        message.textColor = "white";
                        message.setText(text);
                    }
                    
                    UserFacade.get().getLocalUser().getUsingCharacter().setProfileMessage(text);
                    
                }else{
                    StandardDialogDisplayer.get().showInformationDialog("一言メッセージの更新に失敗しました", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT dialogResult) {
                            if(dialogResult == DIALOG_RESULT.DIALOG_OK){}
                        }
                    });
                }
            }
        }
    }
    
    // 画面の表示状態を変更します。
    private void changeUIStatus(int buttonIndex) {
        
        // Mode 0 selects the equipment button, shows the weapon slot, and shows the skill window
        // only when passive skills are enabled. Mode 1 selects the costume button and hides both
        // the weapon slot and the skill window. Any other index changes only the field and the
        // message window, and with no buttonpanel only the field changes.
        this.currentDisplayedIndex = buttonIndex;
        
        final UIPanel buttonpanel = (UIPanel)getChildByName("buttonpanel");
        
        final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
    	final int enable = 1;
        
        if(buttonpanel != null){
            
            if(this.currentDisplayedIndex == 0){
                
                UILabelButtonEx baseEquipButton = (UILabelButtonEx)buttonpanel.getChildByName("baseEquipButton");
                if(baseEquipButton != null){
                    baseEquipButton.setSelected(true);
                    // The selected button gets a white caption and the other a gray one; each
                    // button is reloaded after its caption colour changes.
                    baseEquipButton.captionTextColor = "white";
                    baseEquipButton.load();
                }
                
                UILabelButtonEx costumeButton = (UILabelButtonEx)buttonpanel.getChildByName("costumeButton");
                if(costumeButton != null){
                    costumeButton.setSelected(false);
                    costumeButton.captionTextColor = "gray";
                    costumeButton.load();
                }
                
                UIPanel leftpanel = (UIPanel)getChildByName("leftpanel");
                if(leftpanel != null){
                    UIPanel col2 = (UIPanel)leftpanel.getChildByName("col2");
                    if(col2 != null){
                    	UIEquipItem eq_weapon = (UIEquipItem)col2.getChildByName("eq_weapon");
                        if(eq_weapon != null){
                        	eq_weapon.setVisible(true);
                        }
                    }
                }
                // The skill window follows the passive-skill setting only in equipment mode;
                // costume mode always hides it.
                final UIComponent skillListWindow = getChildByName("skillListWindow");
                if(skillListWindow != null){
                	if (enablePassiveSkill == enable) {
                		skillListWindow.setVisible(true);
                	} else {
                		skillListWindow.setVisible(false);
                	}
                }
            }
            
            if(this.currentDisplayedIndex == 1){
            	
            	UILabelButtonEx baseEquipButton = (UILabelButtonEx)buttonpanel.getChildByName("baseEquipButton");
                if(baseEquipButton != null){
                    baseEquipButton.setSelected(false);
                    baseEquipButton.captionTextColor = "gray";
                    baseEquipButton.load();
                }
                
            	UILabelButtonEx costumeButton = (UILabelButtonEx)buttonpanel.getChildByName("costumeButton");
                if(costumeButton != null){
                    costumeButton.setSelected(true);
                    costumeButton.captionTextColor = "white";
                    costumeButton.load();
                }
                
                UIPanel leftpanel = (UIPanel)getChildByName("leftpanel");
                if(leftpanel != null){
                    UIPanel col2 = (UIPanel)leftpanel.getChildByName("col2");
                    if(col2 != null){
                    	UIEquipItem eq_weapon = (UIEquipItem)col2.getChildByName("eq_weapon");
                        if(eq_weapon != null){
                        	eq_weapon.setVisible(false);
                        }
                    }
                }
                final UIComponent skillListWindow = getChildByName("skillListWindow");
                if(skillListWindow != null){
            		skillListWindow.setVisible(false);
                }
            }
            
            // With passive skills enabled, the message window is hidden in equipment mode and
            // shown in any other mode; with them disabled, it is always shown.
            UIComponent messageWindow = getChildByName("messageWindow");
            if(messageWindow != null){
            	if (enablePassiveSkill == enable) {
            		if (this.currentDisplayedIndex == 0) {
            			messageWindow.setVisible(false);
            		} else {
                		messageWindow.setVisible(true);
            		}
            	} else {
            		messageWindow.setVisible(true);
            	}
            }
        }
    }
    
    /**
     * Switches the mode and then redraws, because changeUIStatus alone does not refresh the slots,
     * stats, skill lists or preview for the new mode.
     */
    public void changeUIStatusAndUpdate(int buttonIndex){
    	// 画面の表示状態を変更します。
    	changeUIStatus(buttonIndex);
    	
    	// ステータスを更新
        this.updateWithCurrentEntities();
    }
}
