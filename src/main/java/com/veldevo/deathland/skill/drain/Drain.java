/*
 * Enumerates drain states with fixed int codes. fromValue maps a code back to its constant and
 * returns null for any code other than 0, 1 or 2.
 */
package com.veldevo.deathland.skill.drain;

/**
 * スキル停止状態確認用列挙型
 */
public enum Drain{
	None(0),
	Drained(1),
	GotDrained(2);

	private int value;
	private Drain(int value){
		this.value = value;
	}

	public int getValue(){
		return value;
	}

	//値を指定して、列挙型を取得する
	public static Drain fromValue(int value){
		for(Drain type : Drain.values()){
			if(type.value == value){
				return type;
			}
		}
		return null;
	}
}
