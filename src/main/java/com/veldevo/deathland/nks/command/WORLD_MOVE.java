/*
 * A script command that opens the world select UI for a given map exit. onStart first asks the
 * quest manager whether area moves are allowed, and if they are not it finishes immediately
 * without unlocking. Otherwise it unlocks screen touch, looks up the exit and the world list, and
 * fills in and brings in the world select UI when both exist. onEnd relocks touch unless
 * dontUnlockScreen is set.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.facade.map.MapExitFacade;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.WorldInfo;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.WorldSelectUI;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class WORLD_MOVE extends RunningCommand
{
	int exitID;
	/**
	 * Set only in onStart; isFinished returns this value directly.
	 */
	boolean finished = false;
	/**
	 * Read in onEnd; when true, the screen lock is left as it is.
	 */
	boolean dontUnlockScreen = false;

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet)
    {
		exitID = functionCall.getIntParameter(0);
    }

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[] { ArgType.INT };
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

    }
	
	@Override
	public void onStart()
	{
                // When moving is not allowed, this returns before the unlock, and onEnd still sets
                // the lock to true.
                if(!QuestManager.get().checkEnableMoveArea())
                {
                    finished = true;
                    return;
                }
            
		((EventScreenTouchListener)GoldTree.get().getScreenTouchListener()).setLock(false);
	
		MapExit exit = MapExitFacade.get().findById(exitID);
		
		// The command is marked finished before the null checks, so every early return below still
		// ends it, with touch already unlocked.
		finished = true;
		//nullの場合は脱出口かワールドリストが見つからない
		if(exit == null) return;

        WorldInfo[] datas = LoginManager.get().getWorldInfoInstant();
        // A null world info list means nothing is shown.
        if(datas == null) return;
        

		WorldSelectUI worldSelectUI = (WorldSelectUI)OnTheSpotLoadUIManager.get().getUI("worldSelectUI");
		// The UI receives the world list and the exit before comeIn brings it on screen.
		worldSelectUI.setData(datas, exit);
		worldSelectUI.comeIn(); 

	}

	@Override
	public void onUpdate()
	{
	
	}

	@Override
	public void onEnd()
	{
		//dontUnlockScreenが立っている場合はロックを戻さない
		if(!dontUnlockScreen)
		{
			((EventScreenTouchListener)GoldTree.get().getScreenTouchListener()).setLock(true);
		} 
	}

	@Override
	public void onTouchDown()
	{
	
	}
	
	@Override
	public boolean isFinished()
	{
		return finished;
	}
}
