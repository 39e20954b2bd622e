package com.veldevo.deathland.entity.entity.effect;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * カットインのカメラを動かす時のパラメータを受け取るクラス
 *
 */
public class CutInCamera implements Entity{

	/**
	 * Read through getSerialVersionUID. Changing it makes instances serialized with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 0L;

	/** 固有のID */
	private long id;
	/** 紐づくmonsterMasterのID */
	private long monster_master_id;
	/** カットインのタイプ */
	private int cutin_type;
	/** 初期のカメラ高さ */
	private int init_height;
	/** 経由点 */
	private int waypoint;
	/** 経由点の高さ */
	private int middle_height;
	/** 終点到着時の高さ */
	private int end_height;
	/** 終点到着時の角度 */
	private int end_angle;
	/** 経由点の狙う位置 */
	private int focus_middle_point;
	/** 移動スピード */
	private int speed;
	/** 着地点 */
	private int final_point;
	/** 終点 */
	private int end_point;
	/** 終点の移動 */
	private int end_point_move;
	/** フォーカス距離 */
	private int focus_dist;
	

	/**
	 * The row's own id. The monster this cut-in belongs to is kept separately in
	 * monster_master_id.
	 */
	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * @return the monster_master_id
	 */
	public long getMonster_master_id() {
		return monster_master_id;
	}

	/**
	 * @param monster_master_id the monster_master_id to set
	 */
	public void setMonster_master_id(long monster_master_id) {
		this.monster_master_id = monster_master_id;
	}
	
	/**
	 * @return the cutin_type
	 */
	public int getCutin_type() {
		// cutin_type is stored as given, and nothing here restricts its values.
		return cutin_type;
	}

	/**
	 * @param cutin_type the cutin_type to set
	 */
	public void setCutin_type(int cutin_type) {
		this.cutin_type = cutin_type;
	}

	/**
	 * @return the init_height
	 */
	public int getInit_height() {
		return init_height;
	}


	/**
	 * @param init_height the init_height to set
	 */
	public void setInit_height(int init_height) {
		// The camera height has three stages: init_height at the start, middle_height at the
		// waypoint, and end_height on reaching the end point.
		this.init_height = init_height;
	}

	/**
	 * @return the waypoint
	 */
	public int getWaypoint() {
		// waypoint and focus_middle_point describe the middle leg: where the camera passes, and
		// where it aims while passing.
		return waypoint;
	}
	
	/**
	 * @param waypoint the waypoint to set
	 */
	public void setWaypoint(int waypoint) {
		this.waypoint = waypoint;
	}
	
	/**
	 * @return the middle_height
	 */
	public int getMiddle_height() {
		return middle_height;
	}

	/**
	 * @param middle_height the middle_height to set
	 */
	public void setMiddle_height(int middle_height) {
		this.middle_height = middle_height;
	}

	/**
	 * @return the end_height
	 */
	public int getEnd_height() {
		return end_height;
	}

	/**
	 * @param end_height the end_height to set
	 */
	public void setEnd_height(int end_height) {
		this.end_height = end_height;
	}

	/**
	 * @return the end_angle
	 */
	public int getEnd_angle() {
		return end_angle;
	}

	/**
	 * @param end_angle the end_angle to set
	 */
	public void setEnd_angle(int end_angle) {
		this.end_angle = end_angle;
	}

	/**
	 * @return the focus_middle_point
	 */
	public int getFocus_middle_point() {
		return focus_middle_point;
	}

	/**
	 * @param focus_middle_point the focus_middle_point to set
	 */
	public void setFocus_middle_point(int focus_middle_point) {
		this.focus_middle_point = focus_middle_point;
	}

	/**
	 * @return the speed
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(int speed) {
		// No setter checks range or sign. A zero or negative speed, distance or angle is stored as
		// is.
		this.speed = speed;
	}

	/**
	 * @return the final_point
	 */
	public int getFinal_point() {
		return final_point;
	}

	/**
	 * @param final_point the final_point to set
	 */
	public void setFinal_point(int final_point) {
		this.final_point = final_point;
	}

	/**
	 * @return the end_point
	 */
	public int getEnd_point() {
		// end_point is where the camera finishes, and end_point_move is the movement at that
		// point. final_point is the separate landing point.
		return end_point;
	}

	/**
	 * @param end_point the end_point to set
	 */
	public void setEnd_point(int end_point) {
		this.end_point = end_point;
	}

	/**
	 * @return the end_point_move
	 */
	public int getEnd_point_move() {
		return end_point_move;
	}

	/**
	 * @param end_point_move the end_point_move to set
	 */
	public void setEnd_point_move(int end_point_move) {
		this.end_point_move = end_point_move;
	}

	/**
	 * @return the focus_dist
	 */
	public int getFocus_dist() {
		return focus_dist;
	}

	/**
	 * @param focus_dist the focus_dist to set
	 */
	public void setFocus_dist(int focus_dist) {
		this.focus_dist = focus_dist;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
