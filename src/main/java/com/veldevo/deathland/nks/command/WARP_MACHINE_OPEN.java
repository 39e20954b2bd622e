/*
 * A script command that asks the AP server for a fresh warp machine list, but only when
 * WarpMachine reports that the list needs updating; otherwise it does nothing. It takes no
 * arguments.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.online.warpmachine.WarpMachine;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class WARP_MACHINE_OPEN extends RunningCommandInstant
{
    /**
     * The request joins the player ID and character ID with a comma; for example, player 12 and
     * character 345 produce "UPWR#LIST#12,345".
     */
    @Override
    public void runEffect()
    {
       // リストを新規更新するかどうか
       if(WarpMachine.get().needsListUpdate())
       {
           // 更新するとき、AP へ "UPWR#LIST" でリクエストを送る
           MMO1Manager.get().sendUParamCommandToAP("UPWR#LIST#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId());
       }

    }

    /**
     * Always returns true, so the command does not wait for a reply.
     */
    @Override
    public boolean isFinished()
    {
        return true;
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet)
    {

    }

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[0];
    }


    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

    }
}
