/*
 * Holds one gimmick wall row: the map and model it belongs to, its position, rotation, collision
 * sizes, a vertex string and the durations of its show and hide animations. Only the position
 * getters convert their values, dividing the stored integer hundredths by 100. The angles, sizes,
 * durations and vertex string come back exactly as stored. No method checks or links the values,
 * so matching the sizes to the scaled positions is up to the caller.
 */
package com.veldevo.deathland.entity.entity.map;

import com.veldevo.deathland.entity.entity.Entity;

public class MapGimmickWall implements Entity {

	/**
	 * Declared static, so Java serialization of a wall never includes it, whatever modifiers it
	 * carries.
	 */
	public static final transient String KEY_PREFIX = "gw_";

	private static final long serialVersionUID = 7971820098014927648L;

	/** マップギミックウォールID */
	private long id;
	/** ギミックウォールが設置されるマップデータマスタID */
	private long map_data_master_id;
	/** ギミックウォールに設定される一般モデルマスタID */
	private long general_model_master_id;
	/** 壁X座標 */
	private int pos_x;
	/** 壁Y座標 */
	private int pos_y;
	/** 壁Z座標 */
	private int pos_z;
	/** X方向の角度 */
	private int angle_x;
	/** Y方向の角度 */
	private int angle_y;
	/** Z方向の角度 */
	private int angle_z;
	/** 壁XZ平面上での横幅（当たり判定算出用） */
	private int size_x;
	/** 壁高さ（Y座標下位置からのオフセット、当たり判定算出用） */
	private int size_y;
	/** 壁XZ平面上での縦幅（当たり判定算出用） */
	private int size_z;
	/** 頂点座標 */
	private String vertexes;
	/** 表示アニメーションの時間 */
	private int appear_anim_duration;
	/** 非表示アニメーションの時間 */
	private int disappear_anim_duration;

	/*
	 * (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#getId()
	 */
	@Override
	public long getId() {
		return id;
	}

	public long getMap_data_master_id() {
		return map_data_master_id;
	}

	public long getGeneral_model_master_id() {
		return general_model_master_id;
	}

	/**
	 * Stored in hundredths: a stored -75 reads back as -0.75f, and y and z behave the same way.
	 */
	public float getPos_x() {
		return ((float) pos_x) / 100.0f;
	}

	public float getPos_y() {
		return ((float) pos_y) / 100.0f;
	}

	public float getPos_z() {
		return ((float) pos_z) / 100.0f;
	}

	/**
	 * Angles are returned as stored, without the divide by 100 applied to positions.
	 */
	public int getAngle_x() {
		return angle_x;
	}

	public int getAngle_y() {
		return angle_y;
	}

	public int getAngle_z() {
		return angle_z;
	}

	/**
	 * Sizes are returned as raw integers without the divide by 100, so comparing them with
	 * getPos_* values needs the units matched by the caller.
	 */
	public int getSize_x() {
		return size_x;
	}

	public int getSize_y() {
		return size_y;
	}

	public int getSize_z() {
		return size_z;
	}

	/**
	 * Returned as the stored string; any parsing of the vertex list happens outside this class.
	 */
	public String getVertexes() {
		return vertexes;
	}

	public int getAppear_anim_duration() {
		return appear_anim_duration;
	}

	public int getDisappear_anim_duration() {
		return disappear_anim_duration;
	}

	/*
	 * (非 Javadoc)
	 * @see com.veldevo.deathland.entity.entity.Entity#setId(long)
	 */
	@Override
	public void setId(long id) {
		this.id = id;
	}

	public void setMap_data_master_id(long map_data_master_id) {
		this.map_data_master_id = map_data_master_id;
	}

	public void setGeneral_model_master_id(long general_model_master_id) {
		this.general_model_master_id = general_model_master_id;
	}

	/**
	 * Takes the raw hundredths value; a float read from getPos_x must be multiplied by 100 before
	 * it is stored again.
	 */
	public void setPos_x(int pos_x) {
		this.pos_x = pos_x;
	}

	public void setPos_y(int pos_y) {
		this.pos_y = pos_y;
	}

	public void setPos_z(int pos_z) {
		this.pos_z = pos_z;
	}

	public void setAngle_x(int angle_x) {
		this.angle_x = angle_x;
	}

	public void setAngle_y(int angle_y) {
		this.angle_y = angle_y;
	}

	public void setAngle_z(int angle_z) {
		this.angle_z = angle_z;
	}

	public void setSize_x(int size_x) {
		this.size_x = size_x;
	}

	public void setSize_y(int size_y) {
		this.size_y = size_y;
	}

	public void setSize_z(int size_z) {
		this.size_z = size_z;
	}

	public void setVertexes(String vertexes) {
		this.vertexes = vertexes;
	}

	public void setAppear_anim_duration(int appear_anim_duration) {
		this.appear_anim_duration = appear_anim_duration;
	}

	public void setDisappear_anim_duration(int disappear_anim_duration) {
		this.disappear_anim_duration = disappear_anim_duration;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
