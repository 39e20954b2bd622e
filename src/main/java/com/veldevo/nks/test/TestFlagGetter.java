/*
 * Test flag source in which every flag is typed INT and values come from an in-memory map, with
 * absent ids reading as 0.
 */
package com.veldevo.nks.test;

import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.FlagsGetter;

import java.util.HashMap;

public class TestFlagGetter implements FlagsGetter
{
	
	HashMap<String,Integer> flags = new HashMap<String,Integer>();
	@Override
	public int getFlag(String id, int index) {
		// The index is not consulted, so every index of one id yields the same value.
		return !flags.containsKey(id) ? 0 : flags.get(id);
	}

	@Override
	public ArgType getFlagType(String id) {
		return ArgType.INT; 
	}

}
