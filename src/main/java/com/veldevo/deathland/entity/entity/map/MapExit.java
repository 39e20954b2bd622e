/*
 * Holds one map exit row: the source map and entry coordinates, the destination map and arrival
 * coordinates, a camera angle and an exit type. Coordinates are stored as integer hundredths and
 * returned as floats, while the angle and type are returned as stored.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.Entity;

public class MapExit implements Entity {

	private static final long serialVersionUID = 1678444571720294265L;

	/** マップ出口ID */
	private long id;
	/** 外部から侵入できるマップの出口マスタID */
	private long from_map_data_matrix_id;
	/** 外部から侵入できるX座標 */
	private int from_pos_x;
	/** 外部から侵入できるY座標 */
	private int from_pos_y;
	/** 外部から侵入できるZ座標 */
	private int from_pos_z;
	/** マップ最初の出口となるマップマスタID */
	private long to_map_data_matrix_id;
	/** マップ最初の出口となるX座標 */
	private int to_pos_x;
	/** マップ最初の出口となるY座標 */
	private int to_pos_y;
	/** マップ最初の出口となるZ座標 */
	private int to_pos_z;
	/** マップ復帰時にカメラが向いているべき角度 */
	private int angle_x;
	/** マップ出口タイプ */
	private int map_exit_type;

	/*
	 * (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#getId()
	 */
	@Override
	public long getId() {
		return id;
	}

	public long getFrom_map_data_matrix_id() {
		return from_map_data_matrix_id;
	}

	/**
	 * Divides by 100, so a stored 250 reads back as 2.5f; every from_ and to_ coordinate getter
	 * works the same way.
	 */
	public float getFrom_pos_x() {
		return ((float) from_pos_x) / 100.0f;
	}

	public float getFrom_pos_y() {
		return ((float) from_pos_y) / 100.0f;
	}

	public float getFrom_pos_z() {
		return ((float) from_pos_z) / 100.0f;
	}

	public long getTo_map_data_matrix_id() {
		return to_map_data_matrix_id;
	}

	public float getTo_pos_x() {
		return ((float) to_pos_x) / 100.0f;
	}

	public float getTo_pos_y() {
		return ((float) to_pos_y) / 100.0f;
	}

	public float getTo_pos_z() {
		return ((float) to_pos_z) / 100.0f;
	}

	/**
	 * Returned raw, with no scaling applied, unlike the positions.
	 */
	public int getAngle_x() {
		return angle_x;
	}

	/**
	 * This int overload widens into the long field; an int argument picks it over the Entity
	 * override.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/*
	 * (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#setId(long)
	 */
	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setFrom_map_data_matrix_id(long from_map_data_matrix_id) {
		this.from_map_data_matrix_id = from_map_data_matrix_id;
	}

	/**
	 * Setters take the raw hundredths value, so a value from a float getter must be multiplied by
	 * 100 before it is passed back in.
	 */
	public void setFrom_pos_x(int from_pos_x) {
		this.from_pos_x = from_pos_x;
	}

	public void setFrom_pos_y(int from_pos_y) {
		this.from_pos_y = from_pos_y;
	}

	public void setFrom_pos_z(int from_pos_z) {
		this.from_pos_z = from_pos_z;
	}

	public void setTo_map_data_matrix_id(long to_map_data_matrix_id) {
		this.to_map_data_matrix_id = to_map_data_matrix_id;
	}

	public void setTo_pos_x(int to_pos_x) {
		this.to_pos_x = to_pos_x;
	}

	public void setTo_pos_y(int to_pos_y) {
		this.to_pos_y = to_pos_y;
	}

	public void setTo_pos_z(int to_pos_z) {
		this.to_pos_z = to_pos_z;
	}

	public void setAngle_x(int angle_x) {
		this.angle_x = angle_x;
	}
	
	public void setMap_exit_type(int map_exit_type) {
		this.map_exit_type =map_exit_type;
	}
	
	public int getMap_exit_type() {
		return map_exit_type;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
