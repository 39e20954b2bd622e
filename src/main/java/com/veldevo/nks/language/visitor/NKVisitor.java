/*
 * Declares one visit overload for every parse-tree node type across the shared, nke, nko and nkt
 * packages. A node's accept passes itself to the overload that matches the argument's static type
 * at that call site, and a visitor then decides whether to recurse into children. Adding a node
 * type means adding an overload here and implementing it in every visitor, such as
 * NKPrinterVisitor.
 */
package com.veldevo.nks.language.visitor;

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

public interface NKVisitor
{
	/**
	 * Overloads for node types in the root parsetree package: array references, command lists,
	 * calls, their parameters and lvalues.
	 */
	public void visit(ArrayRefExp arrayRefExp);
	public void visit(CommandList commandList);
	public void visit(FunctionCall functionCall);
	public void visit(FunctionCallAssignmentParameter assignmentParameter);
	public void visit(FunctionParameterId functionParameterId);
	public void visit(FunctionParameterVal functionParameterVal);
	public void visit(Lval lval);
	/**
	 * Overloads for event-script nodes.
	 */
	public void visit(Event event);
	public void visit(NKEScript script);
	/**
	 * Overloads for object-script nodes: expressions, conditions, conditioned command blocks,
	 * handles, objects and their named parameters.
	 */
	public void visit(BinaryOpExp exp);
	public void visit(BoolConstantExp exp);
	public void visit(Condition condition);
	public void visit(ConditionedCommands conditionedCommands);
	public void visit(ConditionedCommandsList conditionedCommandList);
	public void visit(ConstantExp constantExp);
	public void visit(Handle handle);
	public void visit(IdExp idExp);
	public void visit(NKOScript script);
	public void visit(NKObject object);
	public void visit(NamedParameter parameter);
	public void visit(ParenthesisExp parenthesisExp);
	public void visit(UnaryOpExp exp);
	/**
	 * Overloads for text-script nodes: the at-commands and the commands and scripts that hold
	 * them.
	 */
	public void visit(AtNameCommand atNameCommand);
	public void visit(AtParagraphCommand atParagraphCommand);
	public void visit(AtSelectCommand atSelectCommand);
	public void visit(AtSpineCommand atSpineCommand);
	public void visit(NKTCommand nktCommand);
	public void visit(NKTScript nktScript);


	
}
