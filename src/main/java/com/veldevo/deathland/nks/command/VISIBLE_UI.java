/*
 * A script command that makes a named UI visible and counts as finished once that UI reports
 * itself visible. The first argument names a UI and the second names an optional child. With a
 * non-empty child name, the target is that child inside the on-the-spot UI named by the first
 * argument. Otherwise the GoldTree component tree is searched by the first name, falling back to
 * an on-the-spot UI of the same name. onStart and isFinished repeat the same lookup, and onEnd
 * locks the screen touch listener.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * 指定されたUIを表示状態にする。
 * 引数としてはUI名と子UI名が渡される
 */
public class VISIBLE_UI extends RunningCommand 
{
	FunctionCall functionCall;
	String param1, param2;

	@Override
	public boolean isFinished() 
	{
		HideNShowUI ui = null;
		UIComponent component = null;
		// For example, ("menu","tab") looks up child "tab" of the on-the-spot UI "menu", while
		// ("menu","") searches the component tree for "menu".
		if(!param2.equals(""))
		{
			HideNShowUI parent = OnTheSpotLoadUIManager.get().getUI(param1);
			// The child is cast to HideNShowUI, so a child of another type cannot be used here.
			if(parent != null) ui = (HideNShowUI)parent.getChildByName(param2);
		}
		else
		{
			//OnTheSpotUI以外であった場合
			component = GoldTree.get().searchComponentByName(param1);
			if(component == null) 
			{
				if(LogUtil.isEnable())LogUtil.loge("VISIBLE_UI", "Cannot find component named: " + param1);
				// This fallback runs only after the component search fails and the error is
				// logged.
				ui = OnTheSpotLoadUIManager.get().getUI(param1);
			}

		}
		
		if(component != null)
		{
			// A found component takes priority over ui, which is only set when component is null.
			return component.isVisible();
		}
		if(ui != null)
		{
			return ui.isVisible();
		}
		// If no target can be found, the command reports finished rather than waiting
		// indefinitely.
		return true;
	}
	
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) 
	{
		this.param1 = functionCall.getStringParameter(0);
		this.param2 = functionCall.getStringParameter(1);
	}
	
	@Override
	public void onStart() 
	{
		HideNShowUI ui = null;
		UIComponent component = null;
		if(!param2.equals(""))
		{
			HideNShowUI parent = OnTheSpotLoadUIManager.get().getUI(param1);
			if(parent != null) ui = (HideNShowUI)parent.getChildByName(param2);
		}
		else
		{
			//OnTheSpotUI以外であった場合
			component = GoldTree.get().searchComponentByName(param1);
			if(component == null) 
			{
				if(LogUtil.isEnable())LogUtil.loge("VISIBLE_UI", "Cannot find component named: " + param1);
				ui = OnTheSpotLoadUIManager.get().getUI(param1);
			}
		}
		// When neither lookup succeeds, onStart only logs (the child name too if one was given)
		// and makes nothing visible.
		if(component == null && ui == null)
		{
			if(LogUtil.isEnable())LogUtil.loge("NKE", "Command VISIBLE_UI: couldn't find ui with specified name: "
					+ param1 + ".  Forgot to load it with GoldTree.get.showUIWGetOutBeforeICanEvenNotice()?");
			if(!param2.equals("") && LogUtil.isEnable()) LogUtil.loge("NKE", "Command VISIBLE_UI: couldn't find ui with specified name: "
					+ param2 + ".  Forgot to load it with GoldTree.get.showUIWGetOutBeforeICanEvenNotice()?");
		}
		else 
		{
			if(component != null)
			{
				component.setVisible(true);		
			}
			else
			{
				ui.setVisible(true);
			}
		}
	}
	
	@Override
	public void onUpdate() 
	{
	}
	
	/**
	 * Locks the screen touch listener when the command ends.
	 */
	@Override
	public void onEnd() 
	{
		((EventScreenTouchListener)GoldTree.get().getScreenTouchListener()).setLock(true);
	}
	
	@Override
	public void onTouchDown() 
	{
	}

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[] { ArgType.STRING, ArgType.STRING };
    }


	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}

}
