/*
 * Shows a menu of command icons for a tapped area object and runs that object's script handles
 * when a command is picked. setObject must come first: it stores the object, builds one icon per
 * active handle type into the item select panel, sets the page count and horizontal offset, and
 * returns false when there is nothing to show. updateAndComeIn then hides the in-game menu and
 * brings this UI in. onActionPerformed maps each icon's action string to handle types and queues
 * the matching handles on the current area's script engine, then leaves the menu and clears the
 * stored object. The close action, or a down touch outside the children, returns to the game UI
 * instead.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.TargetCommandIcon;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.component.UIPageSelector;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;

import java.util.ArrayList;

public class ObjectContextUI extends HideNShowUI
{
	/**
	 * Object whose handles drive the menu; stored by setObject and set to null after any command
	 * that runs handles, so later handle actions need setObject again first.
	 */
	AreaObject areaObject;
	
	public ObjectContextUI()
	{
		super();
		setHideMode( UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE );
		setTouchListener( new TreeDispatchListener( this ) );
	}
	
	@Override
	public boolean onActionPerformed( UIComponent actionComponent )
	{
		// Starts true so every matched action, even ones that only log or do nothing, reports the
		// event as handled; only the final else clears it.
		boolean isConsumed = true;
		if( actionComponent.action.equals( "rca01" ) )
		{
            if( LogUtil.isEnable() )
            {
                LogUtil.logi("CharacterContextUI","rca01 rca01 rca01");
            }
			
		}
        else if( actionComponent.action.equals( "talk" ) )
        {
            // 処理実行
            ArrayList<Handle> handles = areaObject.getObjectDef().getHandles();
            // Both plain and new talk handles run, in the order the object definition lists them;
            // every other handle type is skipped.
            for( final Handle handle : handles )
            {
            	if ( handle.getType() != HandleType.ONTALK && handle.getType() != HandleType.ONTALK_NEW )
					continue;
            	
            	// The current area is looked up for each handle, and each call passes that area's
            	// script set and a fresh 3D world from the factory to the script engine, which
            	// runs or queues the commands.
            	Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
            	area.getScriptEngine().runOrQueueCommands(handle, area.getNKScriptSet(), null, 
            			VirtualManager.get().getNKSFactory().createNK3DWorld() );
            }
			// Leaving and clearing happen even when no talk handle matched, so the menu closes
			// after any talk press.
			getOut();
        	areaObject = null;
        }
        else if( actionComponent.action.equals( "quest" ) )
        {
			// Quests need at least one spirit set in a slot
			boolean equipFlg = false;
			UserCharacter uc = UserFacade.get().getLocalUser().getUsingCharacter();
			if ( uc != null )
			{
				// Scans slots 0 through 5 and stops at the first non-null spirit; if the character
				// is null the flag stays false and the dialog is shown.
				for ( int sloatID=0; sloatID<6; sloatID++ )
				{
					if ( uc.getSpirit(sloatID) != null )
					{
						equipFlg = true;
						break;
					}
				}
			}
			
			if ( equipFlg == false )
			{
				// The dialog is shown instead of running any quest handle; its callback brings the
				// game UI back only on an OK result.
				StandardDialogDisplayer.get( ).showInformationDialog( "装備できる憑神が居ません。$マイルームで憑神をセット$してください。$",
						true, new DialogResult( )
				{
					@Override
					public void onDialogClosed( DIALOG_RESULT dialogResult )
					{
						// Any result other than OK does not bring the game UI back from this
						// callback.
						if( dialogResult == DIALOG_RESULT.DIALOG_OK)
							GameUIManager.get( ).comeIn(  );
					}
				});
			}
			else
			{
            // The quest-select music starts before the ONQUEST handles are queued, and only when a
            // spirit is set.
            PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());
            ArrayList<Handle> handles =  areaObject.getObjectDef().getHandles();
            for( final Handle handle : handles )
            {
                if( handle.getType() == HandleType.ONQUEST )
                {
 					Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
						area.getScriptEngine().runOrQueueCommands(handle, area.getNKScriptSet(), null, 
								 VirtualManager.get().getNKSFactory().createNK3DWorld() );
                }
            }
			}
            // Runs for both branches, so with no spirit set the menu still leaves and the object
            // is cleared while the dialog is up.
            getOut();
            areaObject = null;
        }
        else if( actionComponent.action.equals( "guild" ) )
        {
        	// From here on each action maps to exactly one handle type, and checkHandle does the
        	// running, leaving and clearing.
        	checkHandle( HandleType.ONGUILD );
        }
        else if( actionComponent.action.equals( "temple" ) )
        {
        	checkHandle( HandleType.ONTEMPLE );
        }
        else if( actionComponent.action.equals( "rookie" ) )
        {
        	checkHandle( HandleType.ONROOKIE );
        }
        else if( actionComponent.action.equals( "hospital" ) )
        {
        	checkHandle( HandleType.ONHOSPITAL );
        }
        else if( actionComponent.action.equals( "request" ) )
        {
        	checkHandle( HandleType.ONREQUEST );
        }
        else if( actionComponent.action.equals( "search" ) )
        {
        	checkHandle( HandleType.ONSEARCH );
        }
        else if( actionComponent.action.equals( "spiritdelete" ) )
        {
        	checkHandle( HandleType.ONSPIRITDELETE );
        }
        else if( actionComponent.action.equals( "buy" ) )
        {
        	checkHandle( HandleType.ONBUY );
        }
        else if( actionComponent.action.equals( "weaponRepair" ) )
        {
        	checkHandle( HandleType.ONWEAPONREPAIR );
        }
        else if( actionComponent.action.equals( "armorRepair" ) )
        {
        	checkHandle( HandleType.ONARMORREPAIR );
        }
        else if( actionComponent.action.equals( "weaponPowerup" ) )
        {
        	checkHandle( HandleType.ONWEAPONPOWERUP );
        }
        else if( actionComponent.action.equals( "armorPowerup" ) )
        {
        	checkHandle( HandleType.ONARMORPOWERUP );
        }
        else if( actionComponent.action.equals( "present" ) )
        {
        	checkHandle( HandleType.ONPRESENT );
        }
        else if( actionComponent.action.equals( "guildBattle" ) )
        {
            // Guild battle plays the same quest-select music as the quest path before its handles
            // are queued.
            PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());
        	checkHandle( HandleType.ONGUILDBATTLE );
        }
        else if( actionComponent.action.equals( "inviteParty" ) )
        {
        	// Consumed without any action
        }    
        else if( actionComponent.action.equals( "rca04" ))
        {
        	if ( LogUtil.isEnable() )
        		LogUtil.logi( "CharacterContextUI" , "rca04 rca04 rca04" );
        }
        else if( actionComponent.action.equals( "close" ))
        {
        	// Unlike checkHandle, closing goes back to the game UI and leaves areaObject as it is.
        	getOutToGameUI();
        }
        else if( actionComponent.action.equals( "rca06" ) )
        {
        	if ( LogUtil.isEnable() )
        		LogUtil.logi( "CharacterContextUI" , "rca06 rca06 rca06" );
        }
        else if( actionComponent.action.equals( "rca07" ) )
        {
        	if ( LogUtil.isEnable() )
        		LogUtil.logi( "CharacterContextUI" , "rca07 rca07 rca07" );
        }
        else
        {
            // Unknown actions are reported as not consumed so the caller can treat them elsewhere.
            isConsumed = false;
        }
	   
		return isConsumed;
	}
	
	/**
	 * Runs every handle of the given type, whether there are none, one or several, then leaves the
	 * menu and clears the object; with no match it still leaves. It needs areaObject to be
	 * non-null, which setObject provides.
	 */
	private void checkHandle( HandleType handleType )
	{
		ArrayList<Handle> handles =  areaObject.getObjectDef().getHandles();
        for( final Handle handle : handles )
        {
            if( handle.getType() == handleType )
            {
            	 	Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
            	 		area.getScriptEngine().runOrQueueCommands(handle, area.getNKScriptSet(), null, 
            	 				 VirtualManager.get().getNKSFactory().createNK3DWorld() );
            }
        }
    	getOut();
        areaObject = null;
	}
	@Override
	public boolean onDrop( DragAndDroppable droppedObject , UIComponent dropTarget ,
			int dropX , int dropY )
	{
		// Drops are never accepted by this menu.
		return false;
	}

	@Override
	public void onDrag( int dragX , int dragY , DragAndDroppable draggingObject )
	{
	}

	@Override
	public void onEnterDragOver( int dragX , int dragY ,
			DragAndDroppable draggingObject )
	{
	}

	@Override
	public void onExitDragOver( int dragX , int dragY ,
			DragAndDroppable draggingObject )
	{
	}

	@Override
	public void onStateChanged( UIComponent stateChangedComponent ,
			StateChangedEvent event )
	{
	}

	@Override
	public void onWindowButtonNoPressed( UIDynamicWindow window )
	{
	}

	@Override
	public void onWindowButtonOkPressed( UIDynamicWindow window )
	{
	}

	@Override
	public void onWindowButtonYesPressed( UIDynamicWindow window )
	{
	}

	@Override
	public void onWindowClosed( UIDynamicWindow window )
	{
	}

	@Override
	public void updateWithCurrentEntities()
	{
	}

	@Override
	public void reconnectUpdate()
	{
		// A reconnect refreshes through updateWithCurrentEntities, which does nothing in this
		// class.
		updateWithCurrentEntities();
	}

	@Override
	public void onChildAdded(UIComponent child)
	{
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent)
	{
		// Only down events are checked; moves and ups never close the menu.
		if( DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction()) )
		{
			// A down outside every child component area closes the menu, the same way the close
			// action does.
			if( !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent,this) )
			{
				getOutToGameUI();
			}
		}
	}

	/** Leaves the menu and brings the game UI back: 閉じる and a touch beside the menu end so. */
	private void getOutToGameUI()
	{
		// Bringing in the game UI and refreshing badges run in the runnable handed to
		// getOutAndRun; if the in-game UI is not loaded, only comeIn happens.
		this.getOutAndRun(new Runnable()
		{
			@Override
			public void run()
			{
				GameUIManager.get().comeIn();
				InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI( "inGameUI" );
				if( inGameUI != null )
					inGameUI.updateUIBadgeNums();
			}
		});
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onLoad()
	{
        // Each of the three children gets get-out speed 80 when present; a missing child is
        // skipped so a layout without it still loads.
        final UIHideNShowComponent mainmenu_bg = (UIHideNShowComponent) getChildByName("mainmenu_bg");
        if( mainmenu_bg != null){
        	mainmenu_bg.setGetOutSp(80);
        }
        final UIHideNShowComponent ItemWindow = (UIHideNShowComponent) getChildByName("ItemWindow");
        if( ItemWindow != null){
        	ItemWindow.setGetOutSp(80);
        }

        final UIHideNShowComponent pageSelector = (UIHideNShowComponent) getChildByName("pageSelector");
        if( pageSelector != null){
        	pageSelector.setGetOutSp(80);
        }
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onSetVisible(boolean visible)
	{
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onScreenOrientationChanged(
			ScreenOrientationMode screenOrientationMode) {
		
	}

	@Override
	protected void onUpdate()
	{	
	}

	public boolean setObject( AreaObject areaObject )
	{
		// Stored before any check, so the object stays set even when this method returns false.
		this.areaObject = areaObject;
		
		// Unlike onLoad, this assumes ItemWindow and its ItemSelectPanel exist; unloading first
		// keeps icons from a previously shown object from staying in the panel.
		UINameItemSelectPanel nameItemSelectPanel = (UINameItemSelectPanel)this.getChildByName("ItemWindow").getChildByName("ItemSelectPanel");
		nameItemSelectPanel.unloadAllIcons();

        ArrayList<ContextButton> tbl = new ArrayList<ContextButton>();
    	boolean talkable;
        boolean talkable_new;
    	boolean questable;
        boolean guildable;
        boolean templable;
        boolean rookieable;
        boolean hospitalable;
        boolean requestable;
        boolean searchable;
        boolean deleatable;
        boolean buyable;
        boolean weapon_repairable;
        boolean armor_repairable;
        boolean weapon_powerupable;
        boolean armor_powerupable;
        boolean presentable;
        boolean guildBattle;
        // Each flag asks the object whether the button for that handle type is active.
        talkable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONTALK);
        talkable_new = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONTALK_NEW);
        questable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONQUEST);
        guildable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONGUILD);
        templable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONTEMPLE);
        rookieable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONROOKIE);
        hospitalable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONHOSPITAL);
        requestable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONREQUEST);
        searchable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONSEARCH);
        deleatable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONSPIRITDELETE);
        buyable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONBUY);
        weapon_repairable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONWEAPONREPAIR);
        armor_repairable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONARMORREPAIR);
        weapon_powerupable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONWEAPONPOWERUP);
        armor_powerupable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONARMORPOWERUP);
        presentable = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONPRESENT);
        guildBattle = ((DLAreaObject)areaObject).isHandleButtonActive(HandleType.ONGUILDBATTLE);
        // Party members under the new multi-quest matching may only talk
        if ( SystemProperties.get().getEnableNewMultiQuestMatching() == 1
        		&& PartyManager.get().isMember(User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId()) ) {
        	questable = false;
            guildable = false;
            templable = false;
            rookieable = false;
            hospitalable = false;
            requestable = false;
            searchable = false;
            deleatable = false;
            buyable = false;
            weapon_repairable = false;
            armor_repairable= false;
            weapon_powerupable = false;
            armor_powerupable= false;
            presentable= false;
            guildBattle= false;
        }

        // The order of these checks fixes the icon order. If both talk flags are active, two
        // buttons with action "talk" are added, the second with the new bubble set.
        if( talkable )
        {
        	tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_SPEAK","話す","targetTalk","talk",false));
        }
        if( talkable_new )
        {
        	tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_SPEAK","話す","targetTalk","talk",true));
        }
        if( questable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_QUESTLIST","作戦","targetQuest","quest",false));
        }
        if( guildable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_GUILD","部隊","targetGuild","guild",false));
        }
        if( templable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_MAGATAMA","祈祷所","targetTemple","temple",false));
        }
        if( rookieable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_ROOKIE","新人リスト","targetRookie","rookie",false));
        }
        if( hospitalable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_HOSPITAL","病院","targetHospital","hospital",false));
        }
        if( requestable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_SPEAK","クエスト","targetRequest","request",false));
        }
        if( searchable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_SEARCH","検索","targetSearch","search",false));
        }
        if( deleatable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_MAGATAMA","憑神解奉","targetSpiritdelete","spiritdelete",false));
        }
        if( buyable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_SHOP","買う","targetBuy","buy",false));
        }
        if( weapon_repairable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_BT_REPAIR","修理","targetWeaponRepair","weaponRepair",false));
        }
        if( armor_repairable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_BT_REPAIR","修理","targetArmorRepair","armorRepair",false));
        }
        if( weapon_powerupable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_BT_BUTTRESS","強化","targetWeaponPowerup","weaponPowerup",false));
        }
        if( armor_powerupable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_BT_BUTTRESS","強化","targetArmorPowerup","armorPowerup",false));
        }
        if( presentable )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_PRESENT","プレゼント","targetPresent","present",false));
        }
        if( guildBattle )
        {
			tbl.add(new ContextButton("InterfaceBase.IMG_ID_RC_BT_QUESTLIST","バトル","targetGuildBattle","guildBattle",false));
        }
        // With no active command the method returns false, with the panel already emptied and
        // areaObject set; the caller decides what to do.
        if( tbl.isEmpty() )
		{
			return false;
		}
        else
        {
            int maxItem = tbl.size();
            for(int i = 0; i < maxItem; i++)
            {
                TargetCommandIcon iconTest;
                // Every icon shares the same two background images; image, label, name, action and
                // bubble flag come from the ContextButton entry.
                iconTest = new TargetCommandIcon( nameItemSelectPanel , tbl.get(i).getImageDef() , "InterfaceBase.IMG_ID_BT05", "InterfaceBase.IMG_ID_BT05_TOUCH" , tbl.get(i).getText() ,  tbl.get(i).getName() , tbl.get(i).getAction(), tbl.get(i).isNewBubble() );
                iconTest.load();
                nameItemSelectPanel.addItem( iconTest );
            }
            // Five icons per page
            UIPageSelector pageSelector = (UIPageSelector) this.getChildByName("pageSelector");
            // Ceiling division by five: 1 to 5 icons give 1 page, 6 gives (6+4)/5 = 2, 11 gives 3.
            pageSelector.setMaxPage((maxItem + (5-1) )/5);
            
            // Center the icons horizontally
            nameItemSelectPanel.setOffsetX( ( 640 - maxItem * 128 ) / 2 + 28 );
		}

		return true;
	}

	@Override
	public void onXmlPropertiesSet( UIParser parser )
	{
	}
	
    /**
     * Turns off the touch target display, refreshes with the size unlocked and locks it again,
     * hides the in-game menu and resets its cursor board when that UI is loaded, then brings this
     * menu in.
     */
    public void updateAndComeIn()
    {
		GameUIManager.get().setTouchTargetDisplayer( false );

		this.unlockSize();
		this.updateWithCurrentEntities();
		this.lockSize();

            // The in-game UI may not be loaded; the menu still comes in without touching it.
            InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI( "inGameUI" );
        	if( inGameUI != null )
        	{
        		inGameUI.setMenuVisible( false );
        		inGameUI.resetCursorBoard();
        	}
        comeIn();
    }
}
