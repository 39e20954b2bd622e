/*
 * Plays a movie from the script's string argument and holds the script until the player reports
 * completion. onStart builds the player through PlatformFactory with a callback that sets
 * finished, and isFinished returns that flag.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * 動画再生するコマンド
 * 
 * @see PlatformFactory#makeMoviePlayer(boolean, String, Runnable)
 */
public class PLAY_MOVIE extends RunningCommand{
	String url;
	/**
	 * This stays false until the player's completion callback runs; nothing else in the class sets
	 * it.
	 */
	boolean finished = false;
	
	@Override
	public void onStart() {
		
		// The boolean flags passed to makeMoviePlayer and play are fixed here, not taken from
		// script arguments.
		PlatformFactory.get().makeMoviePlayer(false, url,
				new Runnable() {
					
					@Override
					public void run() {
						finished = true;
					}
				}
		).play(true);
		
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public boolean isFinished() {
		
		return finished;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		url = functionCall.getStringParameter(0);
	}
	
	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{
			ArgType.STRING
		};
	}
	
	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {
		
	}

}
