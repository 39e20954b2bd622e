/*
 * Finds the first node that starts after a given line, which CommentParser uses to place comments.
 * Each container visit sorts its children with LineNumberComparator and takes the first child
 * starting after the line as a provisional result. It then descends into the child just before
 * that one, because that child may hold a nested node starting between the line and the
 * provisional result. If no child starts after the line, it descends into the last child instead.
 * Commands are the deepest nodes examined.
 */
package com.veldevo.nks.language.parser;

import com.veldevo.nks.language.parsetree.ArrayRefExp;
import com.veldevo.nks.language.parsetree.Command;
import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionCallAssignmentParameter;
import com.veldevo.nks.language.parsetree.FunctionParameterId;
import com.veldevo.nks.language.parsetree.FunctionParameterVal;
import com.veldevo.nks.language.parsetree.Lval;
import com.veldevo.nks.language.parsetree.NKNode;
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
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NKFindNodeByLineVisitor implements NKVisitor {

	/**
	 * Null until some node starting after the target line is found; deeper visits overwrite it
	 * with closer matches.
	 */
	private LinedNode result;
	private int lineNum;

	public NKFindNodeByLineVisitor(int lineNum) {
		this.lineNum = lineNum;
	}

	public LinedNode getResult() {
		return result;
	}

	@Override
	public void visit(NKOScript nkoScript) {

		NKNode previous = null;

		Collections.sort(nkoScript.getAreaHandles(), new LineNumberComparator());
		for (Handle handle : nkoScript.getAreaHandles()) {
			if (handle.getLineNumber() <= lineNum) {
				previous = handle;
			} else {
				result = handle;
				if (previous != null) {
					previous.accept(this);
				}
				return;
			}
		}

		// Objects are searched only when no area handle starts after the line.
		previous = null;
		Collections.sort(nkoScript.getObjectList(), new LineNumberComparator());
		for (NKObject object : nkoScript.getObjectList()) {
			if (object.getLineNumber() > lineNum) {
				result = object;
				if (previous != null) {
					previous.accept(this);
				}
				return;
			} else {
				previous = object;
			}
		}

		// Nothing at this level starts after the line, so the search descends into the last child:
		// the last object, or the last area handle when there are no objects.
		if (nkoScript.getObjectList().isEmpty() == false) {
			nkoScript.getObjectList().get(nkoScript.getObjectList().size() - 1).accept(this);
		} else if (nkoScript.getAreaHandles().isEmpty() == false) {
			nkoScript.getAreaHandles().get(nkoScript.getAreaHandles().size() - 1).accept(this);
		}

	}

	@Override
	public void visit(NKObject object) {

		NKNode previous = null;

		Collections.sort(object.getHandles(), new LineNumberComparator());
		
		for (Handle handle : object.getHandles()) {
			if (handle.getLineNumber() <= lineNum) {
				previous = handle;
			} else {
				result = handle;
				if (previous != null) {
					previous.accept(this);
				}
				return;
			}
		}

		if(object.getHandles().isEmpty()==false){
			object.getHandles().get(object.getHandles().size() - 1).accept(this);
		}
	}

	@Override
	public void visit(NamedParameter namedParameter) {

	}

	@Override
	public void visit(Handle handle) {

		List<ConditionedCommands> cmds = handle.getConditionedCommandsList().getConditionedCommands();

		NKNode previous = null;

		Collections.sort(cmds, new LineNumberComparator());
		
		for (ConditionedCommands cond : cmds) {

			// A child on exactly the target line counts as before it, and every result assignment
			// needs a strictly greater line, so a comment never attaches to a node on its own
			// line.
			if (cond.getLineNumber() <= lineNum){
				previous = cond;
			} else {
				result = cond;
				if (previous != null) {
					previous.accept(this);
				}
				return;
			}
		}

		if(cmds.isEmpty()==false){
			cmds.get(cmds.size() - 1).accept(this);
		}
	}

	@Override
	public void visit(ConditionedCommands conditionedCommands) {

		// Commands are scanned in their stored order without sorting, and the first one starting
		// after the line wins; commands are not descended into.
		List<Command> cmds = conditionedCommands.getCommands().getCommands();

		for (Command command : cmds) {
			if (command.getLineNumber() > lineNum) {
				result = command;
				return;
			}
		}
	}

	@Override
	public void visit(Condition condition) {

	}

	@Override
	public void visit(FunctionCall functionCall) {

	}

	@Override
	public void visit(ConditionedCommandsList conditionedCommandList) {

	}

	@Override
	public void visit(CommandList commandList) {

	}

	@Override
	public void visit(NKEScript script) {

		// The events sit in a map, so they are copied into a list before sorting.
		List<Event> events = new ArrayList<Event>(script.getEventList().values());
		
		Collections.sort(events, new LineNumberComparator());

		NKNode previous = null;
		
		for (Event event : events) {
			if (event.getLineNumber() <= lineNum) {
				previous = event;
			} else {
				result = event;
				if (previous != null) {
					previous.accept(this);
				}
				return;
			}
		}

		if (events.isEmpty() == false) {
			events.get(events.size() - 1).accept(this);
		}
	}

	@Override
	public void visit(Event event) {

		// As with conditioned commands, the first command after the line is taken in list order,
		// with no sort.
		for (Command command : event.getCommandList().getCommands()) {
			if (command.getLineNumber() > lineNum) {
				result = command;
				return;
			}
		}
	}

	/**
	 * NKT scripts are not searched, so a comment in one gets no node and CommentParser drops it.
	 */
	@Override
	public void visit(NKTScript nktScript) {

	}

	@Override
	public void visit(NKTCommand nktCommand) {

	}

	@Override
	public void visit(AtNameCommand atNameCommand) {

	}

	@Override
	public void visit(AtParagraphCommand atParagraphCommand) {

	}

	@Override
	public void visit(AtSelectCommand atSelectCommand) {

	}

	@Override
	public void visit(AtSpineCommand atSpineCommand) {

	}

	/**
	 * Expression and parameter visits do nothing, so the search never goes below commands.
	 */
	@Override
	public void visit(BoolConstantExp exp) {

	}

	@Override
	public void visit(BinaryOpExp exp) {

	}

	@Override
	public void visit(UnaryOpExp exp) {

	}

	@Override
	public void visit(ParenthesisExp parenthesisExp) {

	}

	@Override
	public void visit(ConstantExp constantExp) {

	}

	@Override
	public void visit(IdExp idExp) {

	}

	@Override
	public void visit(ArrayRefExp arrayRefExp) {
		
	}

	@Override
	public void visit(FunctionParameterId functionParameterId) {
		
	}

	@Override
	public void visit(FunctionParameterVal functionParameterVal) {
		
	}

	@Override
	public void visit(FunctionCallAssignmentParameter assignmentParameter) {
		
	}

	@Override
	public void visit(Lval lval) {
		
	}

}
