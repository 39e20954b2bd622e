/*
 * Turns a parsed function call into a runnable command by reflection. Each registered package is
 * tried in list order for a class named after the call's upper-cased id, and that class is created
 * through its no-argument constructor. Packages added later are searched first, so they can shadow
 * the default command package. One resolve overload also builds the command from the call and the
 * script set, while the other returns it unbuilt; when every package fails,
 * CommandNotFoundException reports the id and the searched list.
 */
package com.veldevo.nks.language;

import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.ArrayList;
import java.util.Locale;

public class NKSClassPath {

	ArrayList<String> classPaths = new ArrayList<String>();

	public NKSClassPath() {
		classPaths.add("com.veldevo.nks.engine.nks3d.command");
	}

	public void addClassPath(String packageFullNamePath) {
		// Inserting at index 0 gives the newest path priority: after adding a and then b, the
		// search order is b, a, then the default package.
		classPaths.add(0, packageFullNamePath);
	}

	public RunningCommand resolve(FunctionCall functionCall, NKScriptSet scriptSet)
			throws CommandNotFoundException {
		String functionName = functionCall.getId();

		for(String path : classPaths){
			try {
				// The id is upper-cased, so "move" under the default package looks for class
				// com.veldevo.nks.engine.nks3d.command.MOVE.
				Class<?> commandClass = Class.forName(path + "." + functionName.toUpperCase(Locale.ROOT));
				// Instantiation or access failures are printed, and the loop moves on to the next
				// package instead of stopping.
				RunningCommand commandObject = (RunningCommand) commandClass.newInstance();
				commandObject.buildFrom(functionCall, scriptSet);
				return commandObject;
			} catch (ClassNotFoundException e) {
				//	nothing to do, continue anyway
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		throw new CommandNotFoundException("Unkown NKS command: " + functionName
				+ " - use NKSChecker before uploading!^^   ---w cpath="+classPaths);
	}
	
	
	
	public RunningCommand resolve(FunctionCall functionCall)
			throws CommandNotFoundException {
		String functionName = functionCall.getId();

		for(String path : classPaths){
			try {
				Class<?> commandClass = Class.forName(path + "." + functionName.toUpperCase(Locale.ROOT));
				// Unlike the other overload, buildFrom is not called here, so the caller receives
				// an unconfigured command.
				return (RunningCommand) commandClass.newInstance();
			} catch (ClassNotFoundException e) {
				//	nothing to do, continue anyway
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		throw new CommandNotFoundException("Unkown NKS command: " + functionName
				+ " - use NKSChecker before uploading!^^   ---w cpath="+classPaths);
	}
	
	

	public class CommandNotFoundException extends Exception {
		private static final long serialVersionUID = 2873963429762600518L;

		public CommandNotFoundException(String message) {
			super(message);
		}
	}
}
