/*
 * Reports script-mode entry and exit, unknown commands and each started command on standard
 * output.
 */
package com.veldevo.nks.test;

import com.veldevo.nks.engine.NKScriptEventListener;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.nks3d.command.UNKNOWN_COMMAND;

public class TestScriptEventListener implements NKScriptEventListener {
	
	@Override
	public void onEnteringScriptMode(){
		System.out.println("Entering script mode...");
	}
	
	@Override
	public void onExitingScriptMode(){
		System.out.println("Exiting script mode...");
	}
	
	@Override
	public void onUnkownCommandRun(UNKNOWN_COMMAND command){
		System.out.println("Unkown command: "+command.getCommandName());
	}
	 
	@Override
	public void onCommandStarted(RunningCommand command){
		// Prints only the simple class name, e.g. TestNameCommand.
		System.out.println("Command started: "+command.getClass().getSimpleName() );
	}

}
