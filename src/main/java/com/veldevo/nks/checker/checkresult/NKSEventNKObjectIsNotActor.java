/*
 * Reports a .nke function argument that should name an NPC but refers to an ordinary object. The
 * message tells the user that NPC object names must start with npc_.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.goldmodified.LinedNode;

public class NKSEventNKObjectIsNotActor implements SemanticError {

	private FunctionCall fcall;
	private int paramIdx;
	
	public NKSEventNKObjectIsNotActor(FunctionCall fcall, int paramIdx) {
		super();
		this.fcall = fcall;
		this.paramIdx = paramIdx;
	}
	
	@Override
	public String getDescription() {
		return "関数: '" + fcall.getId() + "' の" + (paramIdx+1) + "番目引数、 '" + fcall.getParams().get(paramIdx) 
				+ "' がNPCを指定しているはずなのに、通常のｵﾌﾞｼﾞｪｸﾄを指しています。　NPCのｵﾌﾞｼﾞｪｸﾄの名前は 'npc_'で始まらなければなりません！";
	}

	@Override
	public LinedNode getPlace() {
		// Points at the argument itself rather than the call, so the parameter at paramIdx must be
		// a LinedNode.
		return (LinedNode) fcall.getParams().get(paramIdx);
	}

	@Override
	public String getFileType() {
		return "nke";
	}

}
