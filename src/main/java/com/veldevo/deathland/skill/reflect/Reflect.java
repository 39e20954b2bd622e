/*
 * Four reflect states, each tied to a fixed integer code; fromValue turns a code back into its
 * state, or null when no state has it.
 */
package com.veldevo.deathland.skill.reflect;

public enum Reflect {
	None(0),
	Reflected(1),
	GotReflected(2),
	RecoverReflect(3);

	private int value;
	Reflect(int value){
		this.value = value;
	}

	public int getValue(){
		return this.value;
	}

	public static Reflect fromValue(int value){
		for(Reflect reflect : values()){
			if(reflect.value == value){
				return reflect;
			}
		}
		return null;
	}
}
