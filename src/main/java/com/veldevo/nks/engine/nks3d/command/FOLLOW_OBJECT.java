/*
 * Script command that takes one object ID and, when run, looks up that actor in the 3D world and
 * makes the camera follow it. buildFrom stores the ID and runEffect resolves it at run time.
 * checkFunctionInDetail checks the ID ahead of time against the script set's object list, but only
 * when that list exists.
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
 * Make the camera follow the specified object.
 */
public class FOLLOW_OBJECT extends RunningCommandInstant
{
    String targetObjectId;
    
    @Override protected void runEffect()
    {
        NKActor target = getScriptEngine().getNk3dWorld().getActor(this.targetObjectId);
        // An ID that passed the checker can still be missing here, for example when no object list
        // was loaded, and the command then throws.
        if(target == null){
            throw new RuntimeException("FOLLOW_OBJECT: Cannot find object " + this.targetObjectId + " in NK3DWorld");
        }
        getScriptEngine().getNk3dWorld().getCamera().followTarget(target);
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
		// Without an object list the check is skipped and any ID is accepted.
		if(scriptSet.getNko() != null){
			String actorID = fcall.getIdParameter(0);
			NKObject res = scriptSet.getNko().getObject(actorID);
			if(res == null){
				result.addError(new NKSEventNKObjectNotFound(fcall,0));
			}
		}
	}
}
