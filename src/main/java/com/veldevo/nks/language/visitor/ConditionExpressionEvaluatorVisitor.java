/*
 * Evaluates condition expressions to a boolean, reading integer flags through a FlagsGetter. Each
 * visit writes its value into one of two shared slots: resultBool for logical values and resultInt
 * for numbers. A parent reads the slot right after visiting a child, so it copies the left value
 * out before the right child overwrites it. Comparisons turn two ints into a bool, AND and OR pass
 * two bools to solveBoolean, and PLUS and MINUS yield an int. The caller visits a Condition or an
 * expression and then reads getResultBool.
 */
package com.veldevo.nks.language.visitor;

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

public class ConditionExpressionEvaluatorVisitor implements NKVisitor {

	/**
	 * Both slots start as false and 0. A visit that sets neither slot leaves the previous value in
	 * place.
	 */
	private boolean resultBool;
	private int resultInt;
	/**
	 * Flags are only read here, through getFlag.
	 */
	private FlagsGetter flagsGetter;

	public ConditionExpressionEvaluatorVisitor(FlagsGetter flagsGetter) {
		this.flagsGetter = flagsGetter;
	}

	@Override
	public void visit(BoolConstantExp exp) {
		resultBool = exp.getValue().toBoolean();
	}

	@Override
	public void visit(BinaryOpExp exp) {

		// Operators are grouped by the slot their operands fill and the slot the result goes to;
		// an unlisted operator throws.
		switch(exp.getOperator()){
		case AND:
		case OR:
			// Both sides are evaluated before they are combined, so nothing is short-circuited.
			exp.getLeftExp().accept(this);
			boolean resultLeft = getResultBool();
			exp.getRightExp().accept(this);
			boolean resultRight = getResultBool();
			resultBool = exp.getOperator().solveBoolean(resultLeft, resultRight);
			break;
		case EQ:
		case NEQ:
		case GT:
		case LT:
		case LTEQ:
		case GTEQ:
			// Example: with flag x at 3 and the test x GT 2, the left IdExp sets resultInt to 3.
			// That value is saved before the constant 2 overwrites the slot, and solveInt then
			// sets resultBool.
			exp.getLeftExp().accept(this);
			int resultLeftEq = getResultInt();
			exp.getRightExp().accept(this);
			int resultRightEq = getResultInt();
			resultBool = exp.getOperator().solveInt(resultLeftEq, resultRightEq);
			break;
		case PLUS:
		case MINUS:
			exp.getLeftExp().accept(this);
			int resultLeftInt = getResultInt();
			exp.getRightExp().accept(this);
			int resultRightInt = getResultInt();
			// The sum or difference goes to resultInt, so a PLUS or MINUS node can sit under a
			// comparison.
			resultInt = exp.getOperator().solveIntInt(resultLeftInt, resultRightInt);
			break;
		default:
			throw new RuntimeException("Operator not found in evaluationVisitor: " + exp.getOperator());
		}
		
	}

	@Override
	public void visit(UnaryOpExp exp) {
		
		// The operand is read as a bool. For any operator other than NOT, resultBool keeps the
		// operand's own value.
		exp.getExpression().accept(this);
		boolean expResult = getResultBool();
		
		switch(exp.getOperator()){
		case NOT:
			resultBool = !expResult;
			break;
		default:
		}

	}
	
	@Override
	public void visit(ParenthesisExp parenthesisExp) {
		parenthesisExp.getExpression().accept(this);
	}

	public boolean getResultBool(){
		return resultBool;
	}

	public int getResultInt() {
		return resultInt;
	}

	@Override
	public void visit(ConstantExp constantExp) {
		// The type tag picks the slot. A constant of any other type sets neither slot, so both
		// keep their earlier values.
		if (constantExp.getType() == Boolean.class) {
			resultBool = (boolean) constantExp.getValue();
		}
		else if (constantExp.getType() == Integer.class) {
			resultInt = (int) constantExp.getValue();
		}
		
		
	}

	@Override
	public void visit(IdExp idExp) {
		// A bare identifier calls getFlag with index 0, the same call an array reference with
		// index 0 makes.
		resultInt = flagsGetter.getFlag(idExp.getId(), 0);
	}
	
	
	/* UNVISITABLES */

	@Override
	public void visit(NKOScript script) {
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
	public void visit(ConditionedCommands conditionedCommands) {
		// These two nodes just forward to their expression, so evaluation can start from either a
		// ConditionedCommands or a Condition.
		conditionedCommands.getCondition().accept(this);
	}

	@Override
	public void visit(Condition condition) {
		condition.getExpression().accept(this);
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
		// An array reference reads the flag at its own index into resultInt.
		resultInt = flagsGetter.getFlag(arrayRefExp.getArrayRef().getId(), arrayRefExp.getArrayRef().getIndex());
	}

	@Override
	public void visit(Lval lval) {
		throw new NKUnvisitableException();
	}

}
