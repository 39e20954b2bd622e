/*
 * Declaration modifiers matched case-sensitively against their lowercase spelling; unmatched
 * strings give null.
 */
package com.veldevo.mum.language.parsetree;

public enum MuMModifier {
	PRESERVE, FINAL;
	
	public static MuMModifier parseFromString(String string) {
		for (MuMModifier modifier : MuMModifier.values()) {
			if (modifier.toString().toLowerCase().equals(string)) {
				return modifier;
			}
		}
		return null;
	}
	
}
