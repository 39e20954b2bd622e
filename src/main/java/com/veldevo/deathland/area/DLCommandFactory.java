/*
 * Gives the script engine its runtime command objects for parsed name, paragraph and spine
 * commands, wrapping each parsed command in the matching game-side command class.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.nks.command.NKAT_NAME;
import com.veldevo.deathland.nks.command.NKAT_PARAGRAPH;
import com.veldevo.deathland.nks.command.NKAT_SPINE;
import com.veldevo.deathland.nks.command.NKAT_SPINE_WAIT;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.StdNksCommandFactory;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;

public final class DLCommandFactory implements StdNksCommandFactory
{
	public RunningCommand createNameCommand( AtNameCommand cmd )
	{
		return new NKAT_NAME( cmd );
	}

	public RunningCommand createParagraphCommand( AtParagraphCommand cmd )
	{
		return new NKAT_PARAGRAPH( cmd );
	}

	public RunningCommand createSpineCommand( AtSpineCommand jcmd )
	{
		// A WAIT spine command becomes NKAT_SPINE_WAIT, built without the parsed command. Every
		// other spine type gets NKAT_SPINE with it.
		if( jcmd.getType() == AtSpineCommand.CommandType.WAIT )
		{
			return new NKAT_SPINE_WAIT();
		}
		else
		{
			return new NKAT_SPINE( jcmd );
		}
	}
}
