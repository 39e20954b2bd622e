/*
 * Drives the options menu panel: onActionPerformed turns each button's action string into a call
 * on the platform's options menu, the invite web view or the age setting UI. comeIn lays out the
 * invite, age setting and record buttons from platform and device checks, then brings in the money
 * info panel that OnTheSpotLoadUIManager holds under "moneyInfoUI"; getOut takes that same panel
 * out. A down touch outside every child area takes this menu out and hands getOutAndRun a task
 * that brings the game main menu back in.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.gameui.AgeSettingButtonUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class OptionsMenuUI extends HideNShowUI
{
	@Override
	public boolean onDrop( DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY )
	{
		return false;
	}
	
	@Override
	public void onDrag( int dragX, int dragY, DragAndDroppable draggingObject )
	{
	}
	
	@Override
	public void onEnterDragOver( int dragX, int dragY,
			DragAndDroppable draggingObject )
	{
	}
	
	@Override
	public void onExitDragOver( int dragX, int dragY,
			DragAndDroppable draggingObject )
	{
	}
	
	@Override
	public void onStateChanged(
			UIComponent stateChangedComponent, StateChangedEvent event )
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
	public void onWindowButtonYesPressed( UIDynamicWindow parentWindow )
	{
	}
	
	@Override
	public void onWindowButtonNoPressed( UIDynamicWindow parentWindow )
	{
	}
	
	@Override
	public void onWindowButtonOkPressed( UIDynamicWindow parentWindow )
	{
	}
	
	@Override
	public void reconnectUpdate()
	{

	}
	
	/**
	 * ボタン押下時の処理
	 */
	@Override
	public boolean onActionPerformed( UIComponent actionComponent )
	{
		// The result is true only for the notify, chat, sound, other, operation and invite
		// actions; camera, age setting and record are still carried out but leave it false, as
		// does any action string that matches no branch.
		boolean flg = false;
		if(actionComponent.action.equals("settingNotifyAction") )
		{
			PlatformFactory.get().getOptionsMenu().openNotifySettings();
			flg = true;
		}
		else if(actionComponent.action.equals("settingChatAction") )
		{
			PlatformFactory.get().getOptionsMenu().openChatSettings();
			flg = true;
		}
		else if(actionComponent.action.equals("settingSoundAction") )
		{
			PlatformFactory.get().getOptionsMenu().openSoundSettings();
			flg = true;
		}
		else if(actionComponent.action.equals("settingOtherAction") )
		{
			PlatformFactory.get().getOptionsMenu().openOtherSettings();
			flg = true;
		}
		else if(actionComponent.action.equals("settingOperationAction") )
		{
			PlatformFactory.get().getOptionsMenu().openOperationSettings();
			flg = true;
		}
		else if(actionComponent.action.equals("inviteAction") )
		{
	        // Opens the invite check page in a dialog web view with transaction id 0 and the local
	        // user's playing character id; both boolean flags are passed as false.
	        DeathLand.getContext().callDialogWebViewWithTransactionId(0,
	        										User.getLocalUser().getPlayingCharacter().getCharacterId(),
	        										PersonalURL.INVITE_CHECK,
	        										false,
	        										false);
			flg = true;
		}
		else if(actionComponent.action.equals("cameraAction") )
		{
			PlatformFactory.get().getOptionsMenu().openCameraSettings();
		}
		else if(actionComponent.action.equals("ageSettingAction") )
		{
			// The age setting UI is looked up by name and skipped when absent, so this action does
			// nothing until that UI is loaded.
			AgeSettingButtonUI ageSetting = (AgeSettingButtonUI)OnTheSpotLoadUIManager.get().getUI("ageSettingButtonUI");
			if( ageSetting != null ) {
				ageSetting.showAgeSettingWebView( true, false );
			}
		}
		else if(actionComponent.action.equals("recordAction") )
		{
			PlatformFactory.get().getOptionsMenu().openRecordSettings();
		}
		return flg;
	}
	
	@Override
	public void onChildAdded( UIComponent child )
	{
	}
	
	@Override
	protected void onUnload()
	{
	}
	
	@Override
	protected void onLoad()
	{
	}
	
	@Override
	protected void onScreenOrientationChanged(
			ScreenOrientationMode screenOrientationMode )
	{
	}
	
	@Override
	protected void onUpdate()
	{
	}
	
	@Override
	protected void onDraw()
	{
	}
	
	@Override
	protected void onSetVisible( boolean visible )
	{
	}
	
	@Override
	protected void onReset()
	{
	}
	
	@Override
	protected void onXmlPropertiesSet( UIParser parser )
	{
	}
	
	/**
	 * UI表示時の処理
	 */
	@Override
	public void comeIn()
	{
		// 招待機能を有効化するか
		// 招待ボタン
		UIComponent child = getChildByName("window");
		// Each button lookup is null-checked so a layout lacking that button is passed over; the
		// invite button is shown only when the platform enables the invite id function.
		UIComponent button = child.getChildByName("inviteButton");
		if( button != null )
		{
			if( PlatformFactory.get().isEnableInviteIdFunction() )
			{
				button.setVisible( true );
			}
			else
			{
				button.setVisible( false );
			}
		}
		
		// 年齢設定ボタン
		button = child.getChildByName("ageSettingButton");
		if( button != null )
		{
			// The age button shifts down to leave room for the invite button: offset 90 with
			// invite enabled, 30 without.
			if( PlatformFactory.get().isEnableInviteIdFunction() )
			{
				button.setOffsetY( 90 );
			}
			else
			{
				button.setOffsetY( 30 );
			}
		}

		// 記録ボタン
		button = child.getChildByName("recordButton");
		if( button != null )
		{
			// The record button is hidden on non-iOS builds and on iPad; on other iOS devices it
			// is not hidden here and only its offset is set, 120 when invite is enabled and 90
			// when not.
			if( !BuildManager.get().isIos() ) {
				button.setVisible( false );
			}
			else if ( !isIPad() ) {
				if( PlatformFactory.get().isEnableInviteIdFunction() ) {
					button.setOffsetY( 120 );
				}
				else {
					button.setOffsetY( 90 );
				}
			}
			else {
				button.setVisible( false );
			}
		}
		
		MoneyInfoUI moneyUI = ( MoneyInfoUI ) OnTheSpotLoadUIManager.get()
				.getUI( "moneyInfoUI" );
		
		if( moneyUI != null )
		{
			// Refreshes the money panel with the local user's using character before showing it,
			// so it appears with current values; super.comeIn runs last, after the buttons are
			// laid out.
			moneyUI.updateInfo( UserFacade.get().getLocalUser().getUsingCharacter() );
			moneyUI.comeIn();
		}
		
		super.comeIn();
	}

	/**
	 * UI消去時の処理
	 */	
	@Override
    public void getOut()
    {
		// Takes out the money panel brought in by comeIn so it does not stay on screen once this
		// menu leaves.
		MoneyInfoUI moneyUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get()
				.getUI("moneyInfoUI");
		if(moneyUI != null)
		{
			moneyUI.getOut();
		}
		
		super.getOut();
    }
	
	@Override
	public void onTouchEvent(final BsMotionEventWrap touchEvent)
	{
		// Only down events are considered, and a press inside any child component's area does
		// nothing here.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
				getOutAndRun( 
						new Runnable() 
						{
							@Override
							public void run() 
							{
								GameMainMenuUI menuUI =	(GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
								if(menuUI != null) {
									menuUI.comeInWithoutResetRotate();
								}
							}
						});
			}
		}
	}
			
	/**
	 * Native check used by comeIn to hide the record button on iPad.
	 */
	private native boolean isIPad();
}
