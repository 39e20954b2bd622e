/*
 * Renders NKE, NKO and NKT parse trees as indented-free plain text by double dispatch. Each node's
 * accept calls back the matching visit overload, which appends its own text to the shared result
 * builder and then calls accept on its children, so output order follows traversal order.
 * Script-level visits wrap their output in header and footer lines, while expression visits append
 * fragments with no line breaks. Call getResult after visiting to read the accumulated text.
 */
package com.veldevo.nks.language.visitor;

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

import java.net.URLDecoder;
import java.util.ArrayList;

public class NKPrinterVisitor implements NKVisitor
{

	int indent = 0;
	/**
	 * Shared by every visit call and never cleared, so visiting a second tree with the same
	 * instance appends after the first.
	 */
	StringBuilder result = new StringBuilder("");
	
	public String getResult(){ return result.toString();}
	
	@Override
	public void visit(NKEScript script)
	{
		result.append("---- NKE PARSE TREE ----\n");
		// Events come out in the iteration order of the map's values view, which depends on the
		// map type getEventList returns.
		for(Event ev : script.getEventList().values())
		{
			ev.accept(this);
		}
		result.append("//// NKE PARSE TREE ////\n");
	}

	@Override
	public void visit(Event event)
	{
		result.append("EVENT: " + event.getEventName() + "\n");
		event.getCommandList().accept(this);
	}

	@Override
	public void visit(CommandList commandList)
	{
		for (Command command : commandList.getCommands())
		{
			command.accept(this);
		}
	}

	@Override
	public void visit(FunctionCall functionCall)
	{
		// Produces text like f(a, b, c) with no trailing newline; the enclosing visit supplies
		// line breaks.
		result.append(functionCall.getId() + "(");
		for (FunctionParameter par : functionCall.getParams())
		{
			
			par.accept(this);
			// A comma goes after every parameter except the last, found by comparing references to
			// the final list element.
			if(par != functionCall.getParams().get(functionCall.getParams().size()-1) )
				result.append(", ");
		}
		result.append(")");
		
	}

	@Override
	public void visit(FunctionParameterId functionParameterId)
	{
		result.append(functionParameterId.getValueId());
		
	}

	@Override
	public void visit(FunctionParameterVal functionParameterVal)
	{
		// String values are wrapped in double quotes, e.g. hello prints as "hello", while numbers
		// and other values print bare, e.g. 5.
		if(functionParameterVal.getValue() instanceof String)
			result.append("\"" + functionParameterVal.getValue() +"\"");
		else
			result.append(functionParameterVal.getValue());
		
	}

	@Override
	public void visit(FunctionCallAssignmentParameter assignmentParameter)
	{
		// Prints with no spaces around the equals sign, e.g. x[0]=5.
		assignmentParameter.getLvalue().accept(this);
		result.append("=");
		assignmentParameter.getRexp().accept(this);
		
	}

	@Override
	public void visit(NKOScript script)
	{
		result.append("---- NKO PARSE TREE ----\n");
		for (NKObject obj : script.getObjectList())
			obj.accept(this);
		result.append("//// NKO PARSE TREE ////\n");
		
		
	}

	@Override
	public void visit(NKObject object)
	{
		result.append("OBJECT: " + object.getId() + "\n");
		// Named parameters print first, one key=value line each, then every handle with its
		// conditioned blocks.
		for (NamedParameter param : object.getParams().values())
			param.accept(this);
		for (Handle handle : object.getHandles())
			handle.accept(this);
		
		
	}

	@Override
	public void visit(NamedParameter parameter)
	{
		result.append(parameter.getKey() + "=" + parameter.getValue() + "\n");
		
	}

	@Override
	public void visit(Handle handle)
	{
		result.append("HANDLE " + handle.getType() + "\n");
		// Iterates the list directly rather than dispatching to the ConditionedCommandsList visit;
		// the output is the same.
		for(ConditionedCommands commands: handle.getConditionedCommandsList().getConditionedCommands())
			commands.accept(this);
		
	}

	@Override
	public void visit(ConditionedCommands conditionedCommands)
	{
		// The condition line is printed before the commands it guards.
		conditionedCommands.getCondition().accept(this);
		conditionedCommands.getCommands().accept(this);
		
	}

	@Override
	public void visit(ConditionedCommandsList conditionedCommandList)
	{
		for (ConditionedCommands condComs : conditionedCommandList.getConditionedCommands())
		{
			condComs.accept(this);	
		}
		
	}

	@Override
	public void visit(Condition condition)
	{
		// Yields a line such as CONDITION [a==1].
		result.append("CONDITION [");
		condition.getExpression().accept(this);
		result.append("]\n");
		
	}

	@Override
	public void visit(BoolConstantExp exp)
	{
		result.append(exp.getValue());
		
	}

	@Override
	public void visit(BinaryOpExp exp)
	{
		exp.getLeftExp().accept(this);
		// The operator is appended with no spaces or brackets, so grouping is visible only where
		// ParenthesisExp nodes appear in the tree.
		result.append(exp.getOperator());
		exp.getRightExp().accept(this);
		
	}

	@Override
	public void visit(UnaryOpExp exp)
	{
		result.append(exp.getOperator());
		exp.getExpression().accept(this);
		
	}

	@Override
	public void visit(ParenthesisExp parenthesisExp)
	{
		result.append("(");
		parenthesisExp.getExpression().accept(this);
		result.append(")");
		
	}

	@Override
	public void visit(ConstantExp constantExp)
	{
		result.append(constantExp.getValue());
	}

	@Override
	public void visit(IdExp idExp)
	{
		result.append(idExp.getId());
		
	}

	@Override
	public void visit(AtNameCommand atNameCommand)
	{
		result.append("@name ");
		// Decodes percent escapes and turns '+' into a space before printing, e.g. Hello+World%21
		// prints as Hello World!; the newline comes from the NKTCommand visit.
		result.append(URLDecoder.decode(atNameCommand.getText()));		
	}

	@Override
	public void visit(AtParagraphCommand atParagraphCommand)
	{
		result.append("@paragraph ");
		result.append(URLDecoder.decode(atParagraphCommand.getText()));
	}

	@Override
	public void visit(AtSelectCommand atSelectCommand)
	{
	
	}

	@Override
	public void visit(AtSpineCommand atSpineCommand)
	{
		result.append("@spine");
		// START gives "@spine_start ", END gives "@spine_end ", WAIT gives "@spine_wait" and
		// returns without printing parameters; any other type prints bare "@spine" followed by the
		// parameters.
		if(atSpineCommand.getType() == AtSpineCommand.CommandType.START) result.append("_start ");
		else if (atSpineCommand.getType() == AtSpineCommand.CommandType.END) result.append("_end ");
		else if (atSpineCommand.getType() == AtSpineCommand.CommandType.WAIT){ result.append("_wait");return;}
		
		// Parameter values are joined with ", " and printed raw, without the quoting the
		// FunctionParameterVal visit applies to strings.
		ArrayList<FunctionParameterVal> params = atSpineCommand.getParams(); 
		int size = params.size();
		for(int i=0;i<size;i++)
		{
			result.append(params.get(i).getValue());
			if(i != size-1)
				result.append(", ");
		}
		
	}

	@Override
	public void visit(NKTCommand nktCommand)
	{
		// Prints the call header, then each at-command on its own line inside braces.
		nktCommand.getFcall().accept(this);
		result.append("{\n");
		for (AtCommand command : nktCommand.getAtCommands())
		{
			command.accept(this);
			result.append("\n");
		}
		result.append("}\n");
	}

	@Override
	public void visit(NKTScript nktScript)
	{
		
	}

	@Override
	public void visit(Lval lval)
	{
		// Printed as id[arrayId], e.g. flags[3].
		result.append(lval.getId()+ "[" + lval.getArrayId() +"]");
		
	}

	@Override
	public void visit(ArrayRefExp arrayRefExp)
	{
		// Printed as id[index] from the wrapped array reference.
		result.append(arrayRefExp.getArrayRef().getId()+ "[" + arrayRefExp.getArrayRef().getIndex() +"]");
		
	}

}
