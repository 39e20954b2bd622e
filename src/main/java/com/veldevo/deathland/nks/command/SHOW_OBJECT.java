/*
 * Script command that makes objects visible again. buildFrom stores one id argument. runEffect
 * treats four ids as keywords: the local player, other players, both, or every area object. Any
 * other id is looked up among the current area's objects. checkFunctionInDetail rejects an id only
 * when it is none of the keywords and the script set's object table has no entry for it.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.NKSObjectNotFound;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nko.NKObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * オブジェクトを表示するコマンド。
 */
public class SHOW_OBJECT extends RunningCommandInstant {

	String target;

	@Override
	public boolean isFinished() {
		// The command counts as finished as soon as the effect has run; nothing is waited on.
		return true;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {

		target = functionCall.getIdParameter(0);
	}

	@Override
	public void runEffect() {

		if (target.equals("this_player")) {
			User.getLocalUser().getPlayingCharacter().getContentView().setVisible(true);
		} else if (target.equals("other_players")) {
			// チェックイン中の他プレイヤーの表示を変更する
			WorldManager.get().getCurrentWorld().getCurrentArea().setHideOtherPlayers(false);
		} else if (target.equals("all_players")) {
			// thisプレイヤーの表示を変更してから他プレイヤーの表示を変更する
			User.getLocalUser().getPlayingCharacter().getContentView().setVisible(true);
			// Other players are unhidden through one area-wide flag rather than object by object.
			WorldManager.get().getCurrentWorld().getCurrentArea().setHideOtherPlayers(false);
		} else if (target.equals("all_objects")) {
			// アクター達の表示を変更する
			Collection<AreaObject> collection = WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().values();
			Iterator<AreaObject> iterator = collection.iterator();
			while (iterator.hasNext()) {
				AreaObject object = iterator.next();
				// Objects without a content view are skipped instead of dereferenced.
				if (object.getContentView() != null) {
					object.getContentView().setVisible(true);
				}
			}
		} else {
			Map<String, AreaObject> objects = WorldManager.get().getCurrentWorld().getCurrentArea().getObjects();
			AreaObject object = objects.get(target);
			// At run time an id with no matching object does nothing.
			if (object != null) {
				object.getContentView().setVisible(true);
			}
		}
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {
			ArgType.IDREF/*target*/,
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {

		// Without an object table there is nothing to check ids against, so the check is skipped.
		if (scriptSet.getNko() == null) {
			return;
		}

		String actorID = fcall.getIdParameter(0);

		NKObject res = scriptSet.getNko().getObject(actorID);
		if (!actorID.equals("this_player") && !actorID.equals("other_players") && !actorID.equals("all_players") && !actorID.equals("all_objects") && res == null) {
			checkResult.addError(new NKSObjectNotFound(fcall, 0));
		}
	}
}
