/*
 * Holds the statement where execution last stopped. The break callback stores that node and then
 * calls MuMTester.updateGraphics, so the tester can read it back through getCurrentStatment.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.semantic.BreakListener;

public class MuMProgramCounter implements BreakListener {

	private BinaryNode currentStatment;
	MuMTester mumTester;
	
	public MuMProgramCounter(MuMTester mumTester) {
		this.mumTester = mumTester;
	}
	
	public void setCurrentStatment(BinaryNode statement) {
		this.currentStatment = statement;
	}
	
	public BinaryNode getCurrentStatment() {
		return currentStatment;
	}

	@Override
	public void onBreakPointReached(BinaryNode statement) {
		currentStatment = statement;
		mumTester.updateGraphics();
	}
	
}
