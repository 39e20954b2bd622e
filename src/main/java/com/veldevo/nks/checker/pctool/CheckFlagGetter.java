/*
 * Flag source for offline checking, where no game state exists: every flag reads as 0, and only a
 * fixed list of ids has a known type.
 */
package com.veldevo.nks.checker.pctool;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;

public class CheckFlagGetter implements FlagsGetter{

	@Override
	public int getFlag(String id, int index) {
		// The value is never meaningful during a static check, so 0 is returned for any id and
		// index.
		return 0;
	}
	
	public ArgType getFlagType(String id){
		// Matching ignores case, so "mq_flg" and "MQ_FLG" both give INT, and any id not listed
		// gives null.
		return  id.equalsIgnoreCase("MQ_FLG")			?	ArgType.INT:
				id.equalsIgnoreCase("mq_step")			?	ArgType.INT:
				id.equalsIgnoreCase("mq_temp")			?	ArgType.INT:
				id.equalsIgnoreCase("rq_flg")			?	ArgType.INT:
				id.equalsIgnoreCase("rq_temp")			?	ArgType.INT:
				id.equalsIgnoreCase("mq_target")		?	ArgType.INT:
				id.equalsIgnoreCase("level")			?	ArgType.INT:
				id.equalsIgnoreCase("inventory_num")	?	ArgType.INT:
				id.equalsIgnoreCase("inventory_max")	?	ArgType.INT:
				id.equalsIgnoreCase("le_step")			?	ArgType.INT:
				id.equalsIgnoreCase("le_executed")		?	ArgType.INT:
															null;
	}
}
