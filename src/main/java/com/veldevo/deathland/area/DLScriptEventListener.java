/*
 * Relays script engine events to the game. Entering and exiting script mode toggle the current
 * world's script mode. On exit it also removes spine entries with the NKS_ prefix and asks the
 * current area to check its beginner dialog. Unknown commands are only logged.
 */
package com.veldevo.deathland.area;

import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.engine.NKScriptEventListener;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.nks3d.command.UNKNOWN_COMMAND;

public final class DLScriptEventListener implements NKScriptEventListener
{
	public void onEnteringScriptMode()
	{
		( ( WorldOne ) WorldManager.get().getCurrentWorld() ).enterScriptMode();
	}

	public void onExitingScriptMode()
	{
		( ( WorldOne ) WorldManager.get().getCurrentWorld() ).exitScriptMode();
		// Clears every spine entry whose name begins with NKS_ before control returns to the area.
		SpineManager.get().removeAllByPrefix( "NKS_" );
		
		World world = WorldManager.get().getCurrentWorld();
		DLArea area = null;
		// The world and area are null-checked, but the cast requires any current area to be a
		// DLArea.
		if( world != null ) 
		{
			area = (DLArea)world.getCurrentArea();
		}
		if( area != null )
		{
			area.checkAndShowBeginnerDialog();
		}
	}

	public void onUnkownCommandRun( UNKNOWN_COMMAND command )
	{
		if( LogUtil.isEnable() )
		{
			LogUtil.loge( "NKS", "Unkown command: " + command.getCommandName() );
		}
	}

	/**
	 * Started commands need no handling here.
	 */
	public void onCommandStarted( RunningCommand rc )
	{
	}
}
