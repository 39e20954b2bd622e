/*
 * Walks a parsed area script set and collects the resource codes of sounds named by SET_BGM or
 * PLAY_SE calls into a set of IDs supplied by the caller. Traversal starts at visit(NKOScript) and
 * goes down through the area handles and each object's handles to their conditioned command lists
 * and command lists, where each command dispatches back to this visitor. A call named EVENT is
 * followed into the event with that name in the set's NKE event list, so sounds used only inside
 * events are found too. Conditions, expressions and NKT script nodes are not examined.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.parsetree.ArrayRefExp;
import com.veldevo.nks.language.parsetree.Command;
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
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.Set;

public class NKSResourceFetcherVisitor implements NKVisitor {

	/**
	 * Script set whose NKE event list resolves EVENT calls; when it is null, or has no NKE or no
	 * event list, EVENT calls are skipped.
	 */
	NKScriptSet set;
	/**
	 * Receives the collected codes. The constructor stores the caller's set reference, so results
	 * land in the caller's collection and a sound used several times yields one entry.
	 */
	Set<Long> resourceIds;

	public NKSResourceFetcherVisitor(NKScriptSet scriptSet, Set<Long> updatingIds) {
		resourceIds = updatingIds;
		set = scriptSet;
	}


	/**
	 * Area handles are visited before object handles; because IDs go into a set, this order does
	 * not change which codes are collected.
	 */
	public void visit(NKOScript nkoScript) {
		for (Handle handle : nkoScript.getAreaHandles()) {
			handle.accept(this);
		}
		for (NKObject obj : nkoScript.getObjectList()) {
			obj.accept(this);
		}
	}


	public void visit(NKObject object) {
		for (Handle handle : object.getHandles()) {
			handle.accept(this);
		}
	}


	public void visit(NamedParameter namedParameter) {
	}


	public void visit(Handle handle) {
		handle.getConditionedCommandsList().accept(this);
	}


	public void visit(ConditionedCommands conditionedCommands) {
		conditionedCommands.getCommands().accept(this);
	}


	/**
	 * Conditions are not traversed, so a sound named only inside a condition contributes no ID.
	 */
	public void visit(Condition condition) {
	}


	/**
	 * Function names are compared after upper-casing, so event, Event and EVENT all resolve
	 * events. The event is looked up by the call's first id parameter.
	 */
	public void visit(FunctionCall functionCall) {
		String functionName = functionCall.getId();
		if (functionName.toUpperCase().equals("EVENT")) {
			// Each link of the NKE chain is checked, and an unknown event name yields null and is
			// skipped, so a missing event never stops the walk.
			if (set != null && set.getNke() != null && set.getNke().getEventList() != null) {
				Event event = set.getNke().getEventList().get(functionCall.getIdParameter(0));
				if (event != null) {
					event.accept(this);
				}
			}
		} else if (functionName.toUpperCase().equals("SET_BGM") || functionName.toUpperCase().equals("PLAY_SE")) {
			String name = functionCall.getIdParameter(0);
			// The name this_area, in any letter case, is excluded before the sound lookup; any
			// other name is resolved by SoundFacade and its resource code added. For example
			// PLAY_SE(hit) adds the code of the sound named hit, while SET_BGM(THIS_AREA) adds
			// nothing.
			if (!name.equalsIgnoreCase("this_area")) {
				Sound sound = SoundFacade.get().findByName(name);
				resourceIds.add(sound.getResource_code());
			}
		}
	}


	public void visit(ConditionedCommandsList conditionedCommandList) {
		for (ConditionedCommands condCommands : conditionedCommandList.getConditionedCommands()) {
			condCommands.accept(this);
		}
	}


	public void visit(CommandList commandList) {
		for (Command command : commandList.getCommands()) {
			command.accept(this);
		}
	}


	/**
	 * Events are not walked from the NKE script root; they are reached only through EVENT calls,
	 * so an event no handle calls contributes no IDs.
	 */
	public void visit(NKEScript script) {
	}


	public void visit(Event event) {
		event.getCommandList().accept(this);
	}


	public void visit(NKTScript nktScript) {
	}


	public void visit(NKTCommand nktCommand) {
	}


	public void visit(AtNameCommand atNameCommand) {
	}


	public void visit(AtParagraphCommand atParagraphCommand) {
	}


	public void visit(AtSelectCommand atSelectCommand) {
	}


	public void visit(AtSpineCommand atSpineCommand) {
	}


	/**
	 * Expression and parameter nodes do nothing here, so nothing nested inside an expression
	 * contributes IDs.
	 */
	public void visit(ConstantExp constantExp) {
	}


	public void visit(BoolConstantExp exp) {
	}


	public void visit(IdExp idExp) {
	}


	public void visit(BinaryOpExp exp) {
	}


	public void visit(UnaryOpExp exp) {
	}


	public void visit(FunctionParameterId functionParameterId) {
	}


	public void visit(FunctionParameterVal functionParameterVal) {
	}


	public void visit(ArrayRefExp arrayRefExp) {
	}


	public void visit(ParenthesisExp parenthesisExp) {
	}


	public void visit(FunctionCallAssignmentParameter assignmentParameter) {
	}


	public void visit(Lval lval) {
	}

}
