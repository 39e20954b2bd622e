/*
 * Infers the ArgType of an nko condition expression by walking it depth-first and leaving each
 * subtree's type in resultType. Type mismatches and unresolved names are recorded in the shared
 * SemanticCheckResult instead of stopping the walk. Composite nodes visit their children, read
 * getResultType after each child, then overwrite resultType with their own type, so a caller
 * accepts the root and reads getResultType afterwards. Identifier types come from the FlagsGetter,
 * where a null answer means the name is unknown. Node kinds outside expressions and conditions
 * throw NKUnvisitableException, and unknown operators or constant classes throw RuntimeException.
 */
package com.veldevo.nks.checker.checkvisitor;

import com.veldevo.nks.checker.checkresult.BinaryOperatorTypeError;
import com.veldevo.nks.checker.checkresult.NKSObjectUnkownIdentifier;
import com.veldevo.nks.checker.checkresult.NKSUnaryOperatorTypeError;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.language.parsetree.ArrayRefExp;
import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionCallAssignmentParameter;
import com.veldevo.nks.language.parsetree.FunctionParameterId;
import com.veldevo.nks.language.parsetree.FunctionParameterVal;
import com.veldevo.nks.language.parsetree.Lval;
import com.veldevo.nks.language.parsetree.nke.Event;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.BinaryOpExp;
import com.veldevo.nks.language.parsetree.nko.BoolConstantExp;
import com.veldevo.nks.language.parsetree.nko.Condition;
import com.veldevo.nks.language.parsetree.nko.ConditionedCommands;
import com.veldevo.nks.language.parsetree.nko.ConditionedCommandsList;
import com.veldevo.nks.language.parsetree.nko.ConstantExp;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.IdExp;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.nks.language.parsetree.nko.NamedParameter;
import com.veldevo.nks.language.parsetree.nko.ParenthesisExp;
import com.veldevo.nks.language.parsetree.nko.UnaryOpExp;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSelectCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.nks.language.visitor.NKUnvisitableException;
import com.veldevo.nks.language.visitor.NKVisitor;

/**
 * 式のタイプをチェックするvisitor。無関係なものはNKUnvisitableExceptionを
 * 投げる。
 */
public class ExpressionTypeChecker implements NKVisitor {

	/**
	 * Overwritten by each expression visit; it holds null after an unresolved identifier or an
	 * unrecognized Lval, and that null flows up into the operator checks.
	 */
	ArgType resultType; // 結果が格納されるフィールド。
	
	/**
	 * Owned by the caller; errors are appended here and never cleared.
	 */
	SemanticCheckResult checkResult; // 発せられたエラーが格納されるフィールド。
	
	/**
	 * Source of flag types; a null from getFlagType marks the name as undefined.
	 */
	FlagsGetter flagGetter;

	public ExpressionTypeChecker(SemanticCheckResult result, FlagsGetter flagGetter) {
		this.checkResult = result;
		this.flagGetter = flagGetter;
	}

	@Override
	public void visit(BoolConstantExp boolConst) {
		this.resultType = ArgType.BOOLEAN;// ブール定数の結果はつまりブールなのだ。

	}

	@Override
	public void visit(BinaryOpExp bopExp) {
		// The left type must be copied out before the right side is visited, because that visit
		// overwrites resultType.
		bopExp.getLeftExp().accept(this); // 左辺の型を調べる
		ArgType leftType = this.getResultType();

		bopExp.getRightExp().accept(this);
		ArgType rightType = this.getResultType();

		// Each case checks both operands and then still sets a result type, so one bad operand
		// yields one error here and the parent sees a normal type rather than a cascade. For
		// example, 1 + flag where flag is BOOLEAN records one error expecting INT and INT, and the
		// result is INT.
		switch (bopExp.getOperator()) {
		case AND: // 二つの演算子はboolean式でないといけない。
		case OR: {
			if (!(leftType == ArgType.BOOLEAN && rightType == ArgType.BOOLEAN)) {
				this.checkResult.addError(new BinaryOperatorTypeError(bopExp, leftType, rightType, ArgType.BOOLEAN, ArgType.BOOLEAN));
			}

			this.resultType = ArgType.BOOLEAN;
		}
			break;
		// EQ and NEQ also require INT on both sides, so comparing two BOOLEAN values is reported;
		// these comparisons yield BOOLEAN, so they can feed AND and OR.
		case EQ: // この辺は両辺がintじゃないといかんね。
		case NEQ:
		case GT:
		case LT:
		case GTEQ:
		case LTEQ: {
			if (!(leftType == ArgType.INT && rightType == ArgType.INT)) {
				this.checkResult.addError(new BinaryOperatorTypeError(bopExp, leftType, rightType, ArgType.INT, ArgType.INT));
			}

			this.resultType = ArgType.BOOLEAN;
		}
			break;
		case PLUS: // この辺も両辺がintじゃないといかんね。
		case MINUS: {
			if (!(leftType == ArgType.INT && rightType == ArgType.INT)) {
				this.checkResult.addError(new BinaryOperatorTypeError(bopExp, leftType, rightType, ArgType.INT, ArgType.INT));
			}

			this.resultType = ArgType.INT;
		}
			break;
		default:
			throw new RuntimeException("Unkown binary operator: " + bopExp.getOperator());
		}
	}

	@Override
	public void visit(UnaryOpExp uop) {
		uop.getExpression().accept(this); // とりあえず、内容が正しいかチェックる。
		ArgType subType = this.getResultType();

		// Only NOT is handled, and as with binary operators the result is BOOLEAN even when the
		// operand is wrong, which keeps the error from repeating in enclosing expressions.
		switch (uop.getOperator()) {
		case NOT:
			if (subType != ArgType.BOOLEAN) {
				this.checkResult.addError(new NKSUnaryOperatorTypeError(uop, subType, ArgType.BOOLEAN));
			}

			this.resultType = ArgType.BOOLEAN;
			break;
		default:
			throw new RuntimeException("Unkown unary operator: " + uop.getOperator());
		}
	}

	@Override
	public void visit(ParenthesisExp parExp) {
		// No type is set here: the inner visit leaves its type in resultType, so parentheses are
		// transparent to the parent.
		parExp.getExpression().accept(this); // 中身に問題がないかチェックするだけ。
	}

	@Override
	public void visit(ConstantExp constant) {
		// The constant's Java class picks the type; for example, an Integer constant gives INT,
		// while any class other than the four listed throws.
		Class<?> cType = constant.getType();
		if (cType == Integer.class) {
			this.resultType = ArgType.INT;
		} else if (cType == Float.class) {
			this.resultType = ArgType.FLOAT;
		} else if (cType == String.class) {
			this.resultType = ArgType.STRING;
		} else if (cType == Boolean.class) {
			this.resultType = ArgType.BOOLEAN;
		} else {
			throw new RuntimeException("Unknown constant type: " + cType);
		}
	}

	@Override
	public void visit(IdExp id) {
		// A name unknown to the flag getter yields null here, and that null stays as the result
		// after the error is logged.
		this.resultType = flagGetter.getFlagType(id.getId());
		if (resultType == null) {
			this.checkResult.addError(new NKSObjectUnkownIdentifier(id.getId(), id));
		}

	}

	@Override
	public void visit(ConditionedCommands conditionedCommands) {
		// Only the condition is typed; the commands under it are not visited by this checker.
		conditionedCommands.getCondition().accept(this); // とりあえずここだけチェック
	}

	@Override
	public void visit(Condition condition) {
		condition.getExpression().accept(this); // これもとりあえず…
	}

	/**
	 * @return 訪問された構造の結果タイプが返されます。
	 */
	public ArgType getResultType() {
		return resultType;
	}

	/*
	 * This visitor shouldn't visit any of the following node.
	 */
	@Override
	public void visit(NKOScript nkoScript) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(NKObject object) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(NamedParameter namedParameter) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(Handle handle) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(FunctionCall functionCall) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(ConditionedCommandsList conditionedCommandList) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(CommandList commandList) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(NKEScript script) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(Event event) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(NKTScript nktScript) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(NKTCommand nktCommand) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(AtNameCommand atNameCommand) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(AtParagraphCommand atParagraphCommand) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(AtSelectCommand atSelectCommand) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(AtSpineCommand atSpineCommand) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(FunctionParameterId functionParameterId) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(FunctionParameterVal functionParameterVal) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(FunctionCallAssignmentParameter assignmentParameter) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(ArrayRefExp arrayRefExp) {
		// Only the array's id is looked up, so the result is that flag's type, and nothing else in
		// the node is visited.
		resultType = flagGetter.getFlagType(arrayRefExp.getArrayRef().getId());
		if (resultType == null) {
			this.checkResult.addError(new NKSObjectUnkownIdentifier(arrayRefExp.getArrayRef().getId(),arrayRefExp.getArrayRef()));
		}
	}

	@Override
	public void visit(Lval lval) {
		// Names are matched ignoring case, so MQ_FLG and mq_flg both give INT; every other name is
		// logged as unresolved.
		if (lval.getId().equalsIgnoreCase("MQ_FLG") ||
				lval.getId().equalsIgnoreCase("mq_step") ||
				lval.getId().equalsIgnoreCase("mq_temp") ||
				lval.getId().equalsIgnoreCase("rq_flg") ||
				lval.getId().equalsIgnoreCase("rq_temp") ||
				lval.getId().equalsIgnoreCase("mq_target") ||
				lval.getId().equalsIgnoreCase("le_step") ||
				lval.getId().equalsIgnoreCase("le_executed")) {
			resultType = ArgType.INT;
		} else {
			// For any other name resultType is set to null, as for an unknown identifier.
			resultType = null;
			this.checkResult.addError(new NKSObjectUnkownIdentifier(lval.getId(),lval));
		}
	}
}
