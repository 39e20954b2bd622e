/*
 * Maps a single function-call argument node to the ArgType it supplies, so a caller can accept
 * this visitor on a parameter and then read getType. An identifier parameter counts as IDREF, an
 * assignment parameter as ASSIGNMENT, and a literal parameter's type follows the Java class of its
 * value. The result lives in one field that each handled visit overwrites, so it reflects only the
 * latest visit. Every other node kind throws NKUnvisitableException, so only parameter nodes may
 * be passed in.
 */
package com.veldevo.nks.checker.checkvisitor;

import com.veldevo.nks.checker.library.ArgType;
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
 * 関数に引数としてこれられるパラメータの「型」を調べるvisitor。
 * 必要ないものは全てアクセスできないことにする。
 */
public class FunctionParameterToTypeVisitor implements NKVisitor {

	/**
	 * Null until a parameter that sets it is visited, and not reset between visits.
	 */
	ArgType type;

	@Override
	public void visit(FunctionParameterId functionParameterId) {
		// The identifier is not looked up; any id-style argument is IDREF whatever it names.
		this.type = ArgType.IDREF;
	}

	@Override
	public void visit(FunctionParameterVal param) {
		// The type is chosen by runtime class: for example, a value of 3 boxed as Integer gives
		// INT while a Long gives LONG, so the two integer widths stay distinct types.
		Object value = param.getValue();

		if (value instanceof Integer) {
			this.type = ArgType.INT;
		} else if (value instanceof Float) {
			this.type = ArgType.FLOAT;
		} else if (value instanceof String) {
			this.type = ArgType.STRING;
		}else if (value instanceof Long) {
			// A value of any other class matches no branch and leaves type as it was after the
			// previous visit, or null on a new instance.
			this.type = ArgType.LONG;
		}
	}

	@Override
	public void visit(FunctionCallAssignmentParameter assignmentParameter) {
		// An assignment argument is typed by its form alone, and its parts are not visited.
		this.type = ArgType.ASSIGNMENT;
	}

	/**
	 * @return 最後にvisitしたパラメータの型。
	 */
	public ArgType getType() {
		// Read this right after accepting a parameter, because the next visit replaces it.
		return type;
	}

	/*
	 * ここから自分には必要ないvisit()
	 */

	@Override
	public void visit(NKOScript nkoScript) {
		// Expression, command and script nodes all throw, so this visitor never descends into
		// structure.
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
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(Condition condition) {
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
	public void visit(BoolConstantExp exp) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(BinaryOpExp exp) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(UnaryOpExp exp) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(ParenthesisExp parenthesisExp) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(ConstantExp constantExp) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(IdExp idExp) {
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(ArrayRefExp arrayRefExp) {
		// Array references throw here too, although ExpressionTypeChecker types them, so an array
		// element cannot be classified by this visitor.
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(Lval lval) {
		throw new NKUnvisitableException();
	}

}
