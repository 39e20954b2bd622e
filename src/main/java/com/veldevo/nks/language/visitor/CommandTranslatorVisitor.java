/*
 * Turns script parse-tree nodes into a flat list of RunningCommand objects, which builds up in
 * result. The conditioned branches of a handle are tried in order, and each condition is evaluated
 * by a ConditionExpressionEvaluatorVisitor against the flags getter. Calls named TALK or EVENT are
 * expanded recursively into the matching nkt or nke entry of the script set, and other calls are
 * resolved through the class path. conditionResult is written by the condition visit and read
 * right after by the branch visit. result is never cleared here, so each visit appends to what
 * earlier visits produced.
 */
package com.veldevo.nks.language.visitor;

import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.StdNksCommandFactory;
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
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSelectCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;

import java.util.ArrayList;
import java.util.List;

public class CommandTranslatorVisitor implements NKVisitor {

	private NKSClassPath classPath;
	private NKScriptSet scriptSet;
	
	/**
	 * Output list in visit order. getResult returns this same list, not a copy.
	 */
	ArrayList<RunningCommand> result = new ArrayList<RunningCommand>();;
	
	/**
	 * Set by visit(Condition) and read immediately by visit(ConditionedCommands); it holds only
	 * the latest condition.
	 */
	private boolean conditionResult;
	
	private StdNksCommandFactory nksCommandFactory;
	
	/**
	 * May be null when no condition is visited; visit(Condition) checks for it before use.
	 */
	private FlagsGetter flagsGetter;

	public CommandTranslatorVisitor(NKSClassPath classPath, NKScriptSet scriptSet, StdNksCommandFactory nksCommandFactory, FlagsGetter flagsGetter) {
		this.classPath = classPath;
		this.scriptSet = scriptSet;
		this.nksCommandFactory = nksCommandFactory;
		this.flagsGetter = flagsGetter;
	}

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
		handle.getConditionedCommandsList().accept(this);
	}

	@Override
	public void visit(ConditionedCommandsList conditionedCommandList) {
		
		ArrayList<ConditionedCommands> condCalls = conditionedCommandList.getConditionedCommands();
		// The first branch that adds commands to result wins. A true branch that produces no
		// commands lets the search go on.
		int sizeBefore = result.size();
		// Example: with branches A (false), B (true, but a TALK with no matching entry) and C
		// (true), neither A nor B adds anything. C is therefore visited too, and its commands end
		// the loop.
		for(ConditionedCommands call : condCalls){
			call.accept(this);
			if(result.size() > sizeBefore) break;
		}
		
	}

	@Override
	public void visit(ConditionedCommands conditionedCommands) {
		
		// The condition must be visited first because it writes conditionResult, which the next
		// line reads.
		conditionedCommands.getCondition().accept(this);
		if(conditionResult){
			conditionedCommands.getCommands().accept(this);
		}
		
	}

	@Override
	public void visit(Condition condition) {
		
		if (flagsGetter == null) {
			throw new IllegalStateException("Cannot use CommandTranslatorVisitor over a condition without specifing a flagGetter");
		}
		// A new evaluator is made for each condition, so result slots left by an earlier
		// expression do not carry over.
		ConditionExpressionEvaluatorVisitor evalVisitor = new ConditionExpressionEvaluatorVisitor(flagsGetter);
		condition.getExpression().accept(evalVisitor);
		conditionResult = evalVisitor.getResultBool();
		
	}

	@Override
	public void visit(FunctionCall functionCall) {
		
		// TALK and EVENT calls are expanded from the nkt and nke scripts of the script set
		String functionName = functionCall.getId();
		// The name match ignores case, so talk and Talk expand too. TALK looks up the nkt command
		// keyed by the call's first id parameter and visits its at-commands. A missing script set,
		// script or entry adds nothing.
		if(functionName.toUpperCase().equals("TALK")) {
			if (scriptSet != null) {
				NKTScript nkt = scriptSet.getNkt();
				if (nkt != null) {
					NKTCommand nktCommand = nkt.getCommand(functionCall.getIdParameter(0));
					if (nktCommand != null) {
						nktCommand.accept(this);
					}
				}
			}
		}
		else if(functionName.toUpperCase().equals("EVENT")) {
			if (scriptSet != null) {
				NKEScript nke = scriptSet.getNke();
				if (nke != null) {
					// The event is found by the call's first id parameter. Its command list is
					// then translated, and that list can contain further TALK and EVENT calls.
					Event event = nke.getEventList().get(functionCall.getIdParameter(0));
					if (event != null) {
						event.accept(this);
					}
				}
			}
		}
		else {
			try {
				// Any other name is resolved against the class path together with the script set.
				result.add(classPath.resolve(functionCall, scriptSet));;
			} catch(NKSClassPath.CommandNotFoundException e){
				// When no command class matches, the call is replaced by an UNKNOWN_COMMAND call
				// at line -1. Its single id parameter is the original name, and it is resolved
				// without a script set.
				try {
					ArrayList<FunctionParameter> params = new ArrayList<>();
					params.add(new FunctionParameterId(-1, functionName));
					RunningCommand unknownCommand = classPath.resolve(new FunctionCall(-1, "UNKNOWN_COMMAND", params), null);
					result.add(unknownCommand);
				} catch (NKSClassPath.CommandNotFoundException e1) {
					// If UNKNOWN_COMMAND cannot be resolved either, the stack trace is printed and
					// nothing is added for this call.
					e1.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void visit(Event event) {
		event.getCommandList().accept(this);
	}
	
	@Override
	public void visit(CommandList commandList) {
		for (Command command : commandList.getCommands()) {
			command.accept(this);
		}
	}

	@Override
	public void visit(AtNameCommand atNameCommand) {
		// The factory builds the runtime command from the node. Each name, paragraph or spine node
		// adds exactly one command.
		RunningCommand nameCommand = nksCommandFactory.createNameCommand(atNameCommand);
		addCommandToResult(nameCommand);
	}
	

	@Override
	public void visit(AtParagraphCommand atParagraphCommand) {
		RunningCommand paragraphCommand = nksCommandFactory.createParagraphCommand(atParagraphCommand);
		addCommandToResult(paragraphCommand);
	}
	
	@Override
	public void visit(AtSelectCommand atSelectCommand) {
		// @select nodes are not translated by this visitor and end the walk with an exception.
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(AtSpineCommand atSpineCommand) {
		RunningCommand spineCommand = nksCommandFactory.createSpineCommand(atSpineCommand);
		addCommandToResult(spineCommand);
	}

	@Override
	public void visit(NKTCommand nktCommand) {
		// At-commands are translated in their stored order; the talk call itself adds no command.
		for (Command command : nktCommand.getAtCommands()) {
			command.accept(this);
		}
	}

	public ArrayList<RunningCommand> getResult() {
		return result;
	}
	
	/**
	 * Lets callers add commands outside the tree walk; they are placed after everything produced
	 * so far.
	 */
	public void addCommandToResult(RunningCommand command) {
		result.add(command);
	}
	
	public void addCommandsToResult(List<RunningCommand> commands) {
		result.addAll(commands);
	}
	
	
	/* UNVISITABLES */

	@Override
	public void visit(NKEScript script) {
		// Whole scripts are not entry points; their content is reached only through TALK and EVENT
		// calls.
		throw new NKUnvisitableException();
	}
	

	@Override
	public void visit(NKTScript nktScript) {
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
		throw new NKUnvisitableException();
	}

	@Override
	public void visit(Lval lval) {
		throw new NKUnvisitableException();
	}

}
