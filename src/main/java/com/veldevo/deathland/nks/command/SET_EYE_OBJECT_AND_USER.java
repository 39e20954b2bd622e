/*
 * Turns either the player's character toward a script object, or a script object toward the
 * player, depending on which of the two id arguments is the literal own. At run time it resolves
 * the other id to an actor in the NK 3D world. It then sets an x rotation from
 * getXAngleToForGLBase, converted from radians to degrees. At check time it reports an
 * object-not-found error for each id other than own that is missing from the object table.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.NKSEventNKObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.engine.nks3d.NKActor;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

public class SET_EYE_OBJECT_AND_USER extends RunningCommandInstant {
	
	
	private String srcObjectId;
	private String destObjectId;
	/**
	 * Id that stands for the local player's character instead of a world object.
	 */
	private static final String MY_USER_CODE = "own";

	@Override
	protected void runEffect() {
		NKActor destActor = null;
		// The source id is looked up when it is not own; only when the source is own is the
		// destination looked up. If both ids are own, no actor is found and the exception below is
		// thrown.
		if (!this.srcObjectId.equals(MY_USER_CODE)) {
			destActor = getScriptEngine().getNk3dWorld().getActor(this.srcObjectId);
		} else if (! this.destObjectId.equals(MY_USER_CODE))  {
			destActor = getScriptEngine().getNk3dWorld().getActor(this.destObjectId);
		}
		
		if (destActor == null) {
			throw new RuntimeException("SET_EYE_OBJECT: Cannot find object " + this.srcObjectId + " in NK3DWorld");
		}
		
		CharacterView ownView = User.getLocalUser().getPlayingCharacter().getContentView();
		// The player turns only its x rotation toward the actor and keeps its y and z.
		if (this.srcObjectId.equals(MY_USER_CODE)) {
			// ソースがユーザーなら、目標オブジェクトを向く
			ownView.setRotation((float)Math.toDegrees(ownView.getPosition().getXAngleToForGLBase(destActor.getPosition())), ownView.getRotation().getY(), ownView.getRotation().getZ());
		} else if (this.destObjectId.equals(MY_USER_CODE)) {
			// 目標がユーザーなら、オブジェクトをユーザーの方へ向ける
			destActor.rotateTo((float)Math.toDegrees(destActor.getPosition().getXAngleToForGLBase(ownView.getPosition())));
		}
	}

	@Override
	public void buildFrom(FunctionCall p_fcall, NKScriptSet p_scriptSet) {
		srcObjectId = p_fcall.getIdParameter(0);
		destObjectId = p_fcall.getIdParameter(1);
	}
	
	@Override
	public ArgType[] getSignature() {
		return new ArgType[] { ArgType.IDREF, ArgType.IDREF };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet p_scriptSet, SemanticCheckResult result) {
		NKObject res;
		// With no object table, neither id is checked and no error is reported.
		if (p_scriptSet.getNko() != null) {
			String actorID = fcall.getIdParameter(0);
			if (!actorID.equals(MY_USER_CODE)) {
				res = p_scriptSet.getNko().getObject(actorID);
				
				if (res == null) {
					// The index 0 or 1 tells the error which argument failed.
					result.addError(new NKSEventNKObjectNotFound(fcall, 0));
				}
			}
			
			String actorID2 = fcall.getIdParameter(1);
			if (!actorID2.equals(MY_USER_CODE)) {
				res = p_scriptSet.getNko().getObject(actorID2);
				
				if (res == null) {
					result.addError(new NKSEventNKObjectNotFound(fcall, 1));
				}
			}
			
		}
	}
}
