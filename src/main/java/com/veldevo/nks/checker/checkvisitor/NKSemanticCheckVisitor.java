/*
 * Walks parsed script trees and records semantic errors in the SemanticCheckResult passed to the
 * constructor, which every check here shares. NKO scripts are followed from area handles through
 * objects, handles, conditioned command lists, conditions and commands. NKT scripts go through
 * each command's function call and then its @ commands. Object ids must start with "npc_" or
 * "obj_", and each condition is typed by a separate ExpressionTypeChecker and must come out
 * BOOLEAN. Each function call is checked in order: it must resolve through the class path, then
 * match the resolved command's signature, and only then is it handed to the command's own detailed
 * check.
 */
package com.veldevo.nks.checker.checkvisitor;

import com.veldevo.nks.checker.NKSCheckerOptions;
import com.veldevo.nks.checker.checkresult.NKSFunctionNotFound;
import com.veldevo.nks.checker.checkresult.NKSFunctionParamNumberMismatch;
import com.veldevo.nks.checker.checkresult.NKSFunctionParamTypeMismatch;
import com.veldevo.nks.checker.checkresult.NKSObjectConditionTypeError;
import com.veldevo.nks.checker.checkresult.NKSObjectNameError;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.NKSClassPath;
import com.veldevo.nks.language.parsetree.ArrayRefExp;
import com.veldevo.nks.language.parsetree.Command;
import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionCallAssignmentParameter;
import com.veldevo.nks.language.parsetree.FunctionParameter;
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
import com.veldevo.nks.language.parsetree.nkt.AtCommand;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSelectCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;

public class NKSemanticCheckVisitor implements NKVisitor{
	/**
	 * Shared accumulator that every check adds its errors to.
	 */
	SemanticCheckResult result;
	NKScriptSet scriptSet;
	NKSClassPath classPath;
	/**
	 * Its function-resolution flag decides whether unresolved calls are reported.
	 */
	NKSCheckerOptions options;
	/**
	 * Passed to each ExpressionTypeChecker so flag ids in conditions can be typed.
	 */
	FlagsGetter flagGetter;
	
	public NKSemanticCheckVisitor(NKSCheckerOptions options, SemanticCheckResult result, NKSClassPath cp, NKScriptSet scriptSet, FlagsGetter flagGetter){
		this.result = result;
		this.scriptSet = scriptSet;
		this.classPath = cp;
		this.options = options; 
		this.flagGetter = flagGetter;
	}

	/**
	 * Area handles are visited before objects, so their errors are added to the result first.
	 */
	public void visit(NKOScript script) {
		for (Handle handle : script.getAreaHandles()){
			handle.accept(this);
		}
		for (NKObject obj : script.getObjectList()){
			obj.accept(this);
		}
		
	}

	public void visit(NKObject object) {
		//名前のチェック。
		if (!object.getId().startsWith("npc_") && !object.getId().startsWith("obj_")) {
			result.addError(new NKSObjectNameError(object));
		}
		//パラメータのチェック。現時点では必要ない。
		for(NamedParameter par : object.getParams().values()){
			par.accept(this);
		}
		//オブジェクトのすべてのハンドルに対して行う
		for (Handle handle: object.getHandles()){
			handle.accept(this);
		}
	}

	public void visit(NamedParameter param) {
		//現時点では何もしない。
	}

	public void visit(Handle handle) {
		// The handle expression is optional and is skipped when null; when present it is
		// dispatched to this visitor.
		if(handle.getHandleExpression()!=null)handle.getHandleExpression().accept(this);
		handle.getConditionedCommandsList().accept(this);
	}

	public void visit(ConditionedCommandsList conditionedCommandList) {
		for ( ConditionedCommands cc: conditionedCommandList.getConditionedCommands()){;
			cc.accept(this);
		}
	}

	public void visit(ConditionedCommands commands) {
		// The condition is checked before its commands, and a failed condition does not stop the
		// commands from being checked.
		commands.getCondition().accept(this);
		commands.getCommands().accept(this);		
	}
	
	//CommandList - run all commands
	public void visit(CommandList commandList) {
		for ( Command command : commandList.getCommands() ) {
			command.accept(this);
		}
	}

	public void visit(Condition condition) {
		// A new checker is made for each condition, so its result type reflects only this
		// expression; it writes its own errors into the same result.
		ExpressionTypeChecker checker = new ExpressionTypeChecker(result, flagGetter);
		condition.getExpression().accept(checker);
		// Any result type other than BOOLEAN is reported together with the type that was found.
		if(checker.getResultType() != ArgType.BOOLEAN){
			result.addError(new NKSObjectConditionTypeError(condition, checker.getResultType()));
		}
	}

	/**
	 * Expression nodes do nothing here, because conditions are typed through ExpressionTypeChecker
	 * instead of this visitor.
	 */
	public void visit(BoolConstantExp exp) {}

	public void visit(BinaryOpExp exp) {}

	public void visit(UnaryOpExp exp) {}

	public void visit(ParenthesisExp parenthesisExp) {}

	public void visit(ConstantExp constantExp) {}

	public void visit(IdExp idExp) {}

	public void visit(AtNameCommand atNameCommand) {}

	public void visit(AtParagraphCommand atParagraphCommand) {}

	public void visit(AtSelectCommand atSelectCommand) {}

	public void visit(AtSpineCommand atSpineCommand) {}

	//NKTCommandはチェックの必要なし  -- 最初のコマンドと@だけ。
	public void visit(NKTCommand nktCommand) {
		// The leading function call is checked before the command's @ commands.
		nktCommand.getFcall().accept(this);
		for ( AtCommand atCommand: nktCommand.getAtCommands()){
			atCommand.accept(this);
		}
	}

	//Event - run command
	public void visit(Event event) {
		// Commands under an Event are checked when the Event is visited directly, even though
		// visiting an NKEScript descends into nothing.
		event.getCommandList().accept(this);
	}

	public void visit(FunctionCallAssignmentParameter assignmentParameter) {}

	public void visit(FunctionParameterId functionParameterId) {}

	public void visit(FunctionParameterVal functionParameterVal) {}

	//関数呼び出しがあるかどうか、あるならば呼べるかどうかを段階を踏んで構造を深く追いつつ見ていく。まず読み込み時に関数の存在を確認する。
	//そのあと、存在する関数だったなら、構文が合法であるかどうかを、署名(signature)と照らし合わせて確かめる。
	//最後に、呼び出し時の引数の正当性を、チェック可能なら、チェックを本人に作らせる。
	public void visit(FunctionCall fcall) {

		// Null means the call did not resolve; whether that was reported depends on the options,
		// but the later stages are skipped either way.
		RunningCommand command = checkFunctionExistance(fcall, result);
		if(command == null) return;
		
		boolean signatureCheckOk = checkSignature(fcall, command, result);
		// A count or type mismatch stops here, so the command's detailed check only sees calls
		// that fit its signature.
		if(!signatureCheckOk) return;
		
		// The resolved command does its own argument checks against the script set and adds any
		// errors to the same result.
		command.checkFunctionInDetail(fcall, scriptSet, result);
	}

	
	//NKEはノーチェック
	public void visit(NKEScript script) {}

	public void visit(NKTScript nktScript) {
		for(NKTCommand command : nktScript.getCommands()){
			command.accept(this);
		}
	}
	
	private RunningCommand checkFunctionExistance(FunctionCall fcall, SemanticCheckResult checkResult){
		RunningCommand command;
		try {
			// Resolution failure arrives as CommandNotFoundException, not as a null return.
			command = classPath.resolve(fcall);
		} catch (NKSClassPath.CommandNotFoundException e) {
			if(options.isCheckFunctionResolution()){
				checkResult.addError(new NKSFunctionNotFound(fcall, "nks"));
			}
			command = null;
		} 
		return command;
	}
	private boolean checkSignature(FunctionCall fcall, RunningCommand command, SemanticCheckResult result){
		boolean signatureMatches = true;
		ArgType[] callParamTypeList = getParamTypes(fcall.getParams());
		// The count is compared first and returns at once, so the loop below never indexes past
		// the shorter array; for example, signature [INT, STRING] with a one-argument call gives
		// only a number mismatch.
		if(command.getSignature().length != callParamTypeList.length){
			result.addError(new NKSFunctionParamNumberMismatch(command, fcall, callParamTypeList, "nke"));
			return false;
		}
		// Every position is compared and each mismatch is reported with its index, so signature
		// [INT, STRING] against call types [STRING, INT] adds two errors and returns false.
		for (int i = 0; i < command.getSignature().length; i++) {
			if (command.getSignature()[i] != callParamTypeList[i]) {
				result.addError(new NKSFunctionParamTypeMismatch(command, fcall, callParamTypeList, i, "nke"));
				signatureMatches = false;
			}
		}
		return signatureMatches;
	}

	private ArgType[] getParamTypes(ArrayList<FunctionParameter> params){
		ArgType[] types = new ArgType[params.size()];
		int i=0;
		for(FunctionParameter param : params){
			// A fresh type visitor for each parameter keeps one parameter's type from carrying
			// over to the next.
			FunctionParameterToTypeVisitor typeGetter = new FunctionParameterToTypeVisitor();
			param.accept(typeGetter);
			// Types are stored in call order, so index i lines up with position i of the
			// signature.
			types[i] = typeGetter.getType();
			i++;
		}
		return types;
	}

	@Override
	public void visit(ArrayRefExp arrayRefExp) {}

	@Override
	public void visit(Lval lval) {
		
	}
}
