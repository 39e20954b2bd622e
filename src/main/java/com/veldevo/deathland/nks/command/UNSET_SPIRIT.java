/*
 * A script command with no arguments that removes the equipped spirit through the quick-change
 * spirit UI held by the on-the-spot UI manager, so it needs no building step and no detailed
 * check.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class UNSET_SPIRIT extends RunningCommandInstant
{

    @Override
    protected void runEffect()
    {
        QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
        // If that UI has not been loaded, no spirit is removed and the command only logs an error.
        if(quickChangeSpiritUI != null)
        {
            quickChangeSpiritUI.removeEquipSpirit();
        }
        else
        {
            if(LogUtil.isEnable())LogUtil.loge(UNSET_SPIRIT.class.getSimpleName(), "QuickChangeSpiritUI is null");
        }
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
    {

    }

    @Override
    public ArgType[] getSignature()
    {
        // An empty signature means the script passes no arguments.
        return new ArgType[0];
    }

    @Override
    public void checkFunctionInDetail(FunctionCall functionCall, NKScriptSet nkScriptSet, SemanticCheckResult semanticCheckResult)
    {

    }
}
