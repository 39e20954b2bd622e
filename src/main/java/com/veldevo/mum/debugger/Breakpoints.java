/*
 * Keeps breakpoint statement nodes in a list matched by equals, so adding a node twice stores it
 * twice and each remove drops only one copy.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.language.parsetree.BinaryNode;

import java.util.ArrayList;

public class Breakpoints {

	private ArrayList<BinaryNode> breakPoints = new ArrayList<>();
	
	public void addBreakPoint(BinaryNode breakpoint) {
		breakPoints.add(breakpoint);
	}
	
	public void removeBreakPoint(BinaryNode breakpoint) {
		breakPoints.remove(breakpoint);
	}
	
	public boolean isBreakPoint(BinaryNode statement) {
		return breakPoints.contains(statement);
	}
	
}
