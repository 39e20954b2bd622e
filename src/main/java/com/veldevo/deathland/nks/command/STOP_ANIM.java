package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.nks.checker.checkresult.NKSObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

/**
 * Cancels every running motion of the named object's animator.
 */
public class STOP_ANIM extends RunningCommandInstant {

	String target;
	
    @Override
    protected void runEffect() {
        // The name is looked up as an exact key when the command runs; a missing object is
        // skipped. The object's view must be an NPCCharacterView.
        AreaObject object = WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().get(target);
        if (object == null) return;
        ((NPCCharacterView)object.getContentView()).getCharacterAnimator().cancelAllMotions();
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
        target = functionCall.getIdParameter(0);
    }

    @Override
    public ArgType[] getSignature() {
        return new ArgType[] { ArgType.IDREF};
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
        String actorID = fcall.getIdParameter(0);
        // Like START_RADIAL_BLUR, this skips the check when the script set has no nko. The "own"
        // name gets no special case here.
        if (scriptSet.getNko() == null) return;
        NKObject res = scriptSet.getNko().getObject(actorID);
        if (res == null) result.addError(new NKSObjectNotFound(fcall, 0));
    }
}
