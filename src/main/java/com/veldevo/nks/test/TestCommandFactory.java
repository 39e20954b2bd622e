/*
 * Gives the engine console-printing commands for @name and @paragraph nodes, building a new
 * command that wraps the given node on each call.
 */
package com.veldevo.nks.test;

import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.StdNksCommandFactory;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;

public class TestCommandFactory implements StdNksCommandFactory {

	@Override
	public RunningCommand createNameCommand(AtNameCommand name) {
		return new TestNameCommand(name);
	}

	@Override
	public RunningCommand createParagraphCommand(AtParagraphCommand paragraph) {
		return new TestParagraphCommand(paragraph);
	}

	@Override
	public RunningCommand createSpineCommand(AtSpineCommand spine) {
		
		return null;
	}

}
