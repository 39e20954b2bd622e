/*
 * Queues a motion on an NPC in the current area, using three script arguments: the object id, the
 * animation key and the animation type. buildFrom stores these. checkFunctionInDetail reports an
 * error when the script set's object data has no object with that id. runEffect looks the id up
 * among the current area's objects and stacks a StackableMotion on that object's view animator.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.NKSObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

public class PLAY_ANIM extends RunningCommandInstant{

	/** アニメーションさせるオブジェクトリファレンス */
	String 		target;
	int		animKey;
	/**
	 * This is an ordinal into Animation.ANIM_TYPE; a value outside its range makes
	 * values()[animType] throw.
	 */
	int     animType;
	
	@Override
	protected void runEffect() {

		if(LogUtil.isEnable())LogUtil.logi(PLAY_ANIM.class.getSimpleName(),
				"target=" + target + "/animKey=" + animKey + "/animType="+animType);

		// The target should be an object in the current area, and its view must be an
		// NPCCharacterView. A missing object is skipped; another view type makes the cast throw.
		AreaObject actObj = WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().get(target);
		if (actObj == null) return;
		NPCCharacterView view = (NPCCharacterView) actObj.getContentView();
		// The last argument is true only when animType equals the KEEPEND ordinal; every other
		// type gives false.
		view.getCharacterAnimator().stackMotion(new StackableMotion(animKey, 0, Animation.ANIM_TYPE.values()[animType],0
				,animType== Animation.ANIM_TYPE.KEEPEND.ordinal()));
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		target	= functionCall.getIdParameter(0);
		animKey = functionCall.getIntParameter(1);
		animType = functionCall.getIntParameter(2);
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {ArgType.IDREF, ArgType.INT, ArgType.INT};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		String actorID = fcall.getIdParameter(0);
		// When there is no object data, the check is skipped and no error is reported.
		if (scriptSet.getNko() == null) return;
		NKObject	  obj = scriptSet.getNko().getObject(actorID);

		if(obj==null) {
			result.addError(new NKSObjectNotFound(fcall, 0));
		}
	}

}
