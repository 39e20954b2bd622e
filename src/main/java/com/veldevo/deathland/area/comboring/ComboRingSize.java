/*
 * Ring size stages, largest first; getValue gives LARGE 1, MEDIUM 2 and SMALL 3.
 */
package com.veldevo.deathland.area.comboring;

/**
 * ComboRing在起脚点大小，由大到小动画描述
 * Large：大动画
 * Medium：中动画
 * Small：小动画
 *
 */
public enum ComboRingSize {
	LARGE(1), MEDIUM(2), SMALL(3);
	
	private int value;
	
	ComboRingSize(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
}
