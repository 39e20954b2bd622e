/*
 * Player status panel whose comeIn, getOut and the two state queries pass through to every child
 * instead of acting on the panel itself. updateWithCurrentEntities fills the status frame with the
 * player name and money, and reconnectUpdate repeats that refresh.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class PlayerStatusUI extends HideNShowUI
{
	@Override
	public boolean onActionPerformed( UIComponent actionComponent )
	{
		return false;
	}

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
	public void getOut()
	{
		// Every child must be a UIHideNShowComponent, since each is cast before getOut is called;
		// comeIn below relies on the same rule.
		for( UIComponent component : this.getChilds() )
		{
			( (UIHideNShowComponent) component ).getOut();
		}

	}

	@Override
	public void comeIn()
	{
		for( UIComponent component : this.getChilds() )
		{
			( (UIHideNShowComponent) component ).comeIn();
		}
	}

	@Override
	public boolean isWentOut()
	{
		for( UIComponent component : this.getChilds() )
		{
			// True only when all children have gone out; any child still showing returns false at
			// once, and with no children the result is true.
			if( !( (UIHideNShowComponent) component ).isWentOut() )
			{
				return false;
			}
		}
		
		return true;
	}

	@Override
	public boolean isCameIn()
	{
		for( UIComponent component : this.getChilds() )
		{
			// Same rule as isWentOut: every child must report having come in, and an empty child
			// list counts as came in.
			if( !( (UIHideNShowComponent) component ).isCameIn() )
			{
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void onWindowClosed( UIDynamicWindow window )
	{
	}

	@Override
	public void updateWithCurrentEntities()
	{
		// プレイヤーネームのセット
		String playerName = "_OFFLINE_";
		UserCharacter usingCharacter = UserFacade.get().getLocalUser()
				.getUsingCharacter();
		
		if( usingCharacter != null )
		{
			playerName = usingCharacter.getName();
		}
		
		// Both values sit under the child named statusframe; the lookups are not null-checked, so
		// that frame and its playerName and moneyVl children must exist.
		UILabel playerNameLabel =
				(UILabel) this.getChildByName( "statusframe" )
						.getChildByName( "playerName" );
		
		playerNameLabel.setText( playerName );
		
		UINumberValue moneyNumberValue =
				(UINumberValue) this.getChildByName( "statusframe" )
						.getChildByName( "moneyVl" );
		
		// Money comes from UserMoneyManager rather than from the using character, so it is still
		// set when the name falls back to the placeholder.
		moneyNumberValue.updateValue( UserMoneyManager.get().getMoney() );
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
	public void onWindowButtonYesPressed( UIDynamicWindow parentWindow )
	{
	}

	@Override
	public void onXmlPropertiesSet( UIParser parser )
	{
	}

	@Override
	public void reconnectUpdate()
	{
		// After a reconnect the name and money are read again from the current user state.
		updateWithCurrentEntities();
	}
}
