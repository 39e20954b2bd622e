/*
 * Script command that takes one object ID and, when run, moves the camera focus to that actor's
 * focused position and then has the focus follow the actor. buildFrom stores the ID and runEffect
 * resolves it at run time. checkFunctionInDetail checks the ID against the script set's object
 * list when that list is present.
 */
package com.veldevo.nks.engine.nks3d.command;

import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

/*
 * Move the camera focus to the specified object and make it follow that object.
 */
public class LOCK_FOCUS_OBJECT extends RunningCommandInstant
{
    String targetObjectId;
    
    @Override protected void runEffect()
    {
        NKActor target = getScriptEngine().getNk3dWorld().getActor(this.targetObjectId);
        if(target == null){
            throw new RuntimeException("LOCK_FOCUS_OBJECT: Cannot find object " + this.targetObjectId + " in NK3DWorld");
        }
        // Moving the focus first makes it start on the actor's focused position rather than
        // wherever it was before following begins.
        getScriptEngine().getNk3dWorld().getCameraFocus().moveTo(target.getFocusedPosition());
        getScriptEngine().getNk3dWorld().getCameraFocus().followTarget(target);
    }

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet)
    {
        this.targetObjectId = functionCall.getIdParameter(0);
    }

    @Override
    public ArgType[] getSignature()
    {
        return new ArgType[]{ArgType.IDREF};
    }

	@Override
	public void checkFunctionInDetail(FunctionCall fcall,
			NKScriptSet scriptSet, SemanticCheckResult result) {
	
		// An absent object list skips the check, so unknown IDs are only caught when runEffect
		// throws.
		if(scriptSet.getNko() != null){
			String actorID = fcall.getIdParameter(0);
			NKObject res = scriptSet.getNko().getObject(actorID);
			if(res == null){
				result.addError(new NKSEventNKObjectNotFound(fcall,0));
			}
		}
	}
}
