/*
 * Reports a .nko condition whose expression has a type other than BOOLEAN. It names the type found
 * and points at the whole condition.
 */
package com.veldevo.nks.checker.checkresult;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.language.parsetree.nko.Condition;
import com.veldevo.utils.goldmodified.LinedNode;

public class NKSObjectConditionTypeError implements SemanticError {

	Condition condition;
	ArgType errorType;
	
	public NKSObjectConditionTypeError(Condition condition, ArgType errorType) {
		super();
		this.condition = condition;
		this.errorType = errorType;
	}

	@Override
	public String getDescription() {
		// errorType is concatenated through its string form, so a null type prints as null.
		return "条件のﾀｲﾌﾟはBOOLEANじゃなければならないのに、" + errorType + "　のﾀｲﾌﾟになるような式が見つかりました";
	}

	@Override
	public LinedNode getPlace() {
		return condition;
	}

	@Override
	public String getFileType() {
		return "nko";
	}

}
