/*
 * Lists floor levels, each with a display name, a numeric floor value and a drawing colour from
 * myjava.myawt; None has an empty name, value 0 and white, while the others run from 1.0 to 3.0 in
 * half steps.
 */
package com.veldevo.astar.collision;

import myjava.myawt.Color;

public enum SqbFloorType {
	None("", 0f, Color.WHITE),
	Floor01_00("1.0F", 1f, Color.YELLOW),
	Floor01_05("1.5F", 1.5f, new Color(128, 255, 0)),
	Floor02_00("2.0F", 2f, Color.GREEN),
	Floor02_05("2.5F", 2.5f, new Color(0, 128, 128)),
	Floor03_00("3.0F", 3f, Color.BLUE);
	
	private String floorName;
	private float floor;
	private Color color;
	
	SqbFloorType(String floorName, float floor, Color color) {
		this.floorName = floorName;
		this.floor = floor;
		this.color = color;
	}

	public String getFloorName() {
		return floorName;
	}

	public float getFloor() {
		return floor;
	}

	public Color getColor() {
		return color;
	}
	
}
