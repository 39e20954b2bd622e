/*
 * A script command that opens a URL in the game's dialog web view for the local user. buildFrom
 * stores the URL from the single string argument and onStart opens it. isFinished polls the web
 * view's visibility, so the command counts as finished once the view is no longer showing.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class VIEW_WEB extends RunningCommand
{

    String url;

    @Override
    public void onStart()
    {
            int mmoId = User.getLocalUser().getMmoPlayerID();
            long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();

            // Extra headers are set to null immediately before the call that opens the view.
            DeathLand.getContext().setExtraHeadersForDialogWebView(null);

            // Passes the player ID and character ID along with the URL, plus the flags false and
            // true.
            DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId, charaId, url, false, true);
    }

    @Override
    public void onUpdate()
    {

    }

    @Override
    public void onEnd()
    {

    }

    @Override
    public void onTouchDown()
    {
    }

    @Override
    public boolean isFinished()
    {
        // Returns true as soon as the web view is not showing.
        return !DeathLand.getContext().getWebView().isShowing();
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
    {
            url = functionCall.getStringParameter(0);
    }

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[] { ArgType.STRING };
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result)
    {

    }

}
