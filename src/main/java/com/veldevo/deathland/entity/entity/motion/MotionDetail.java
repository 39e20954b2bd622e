/*
 * Carries a motion's id and two file ids, and derives the bbm file id from the bs file id whenever
 * no positive bbm id has been stored.
 */
package com.veldevo.deathland.entity.entity.motion;

import com.veldevo.deathland.entity.entity.Entity;

//モーションのスキン情報
public class MotionDetail implements Entity{
	private static final long serialVersionUID = -6331878041860460595L;

	private long id;
	private long file_motion_bs_id;
	private long file_motion_bbm_id;

	public MotionDetail() {}

	public String toString(){
		return "id: " + id + ", file_motion_bs_id: " + file_motion_bs_id + "file_motion_bbm_id" + file_motion_bbm_id;
	}

	public long getId() {
		return id;
	}

	public long getFile_motion_bs_id() {
		return file_motion_bs_id;
	}

	public long getFile_motion_bbm_id() {
		// Zero or negative counts as unset. Example: bs id 16205 gives (16205 % 10000) / 100 = 62,
		// so it is returned as is; bs id 16105 gives 61, so 16305 is returned.
		if (file_motion_bbm_id <= 0) {
			// bbm ID未設定時はbs IDから求める
			if ((file_motion_bs_id % ((long)Math.pow(10, 4))) / 100 == 62) {
				return file_motion_bs_id;
			} else {
				return file_motion_bs_id + 200;
			}
		} else {
			return file_motion_bbm_id;
		}
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setFile_motion_bs_id(long file_motion_bs_id) {
		this.file_motion_bs_id = file_motion_bs_id;
	}

	public void setFile_motion_bbm_id(long file_motion_bbm_id) {
		this.file_motion_bbm_id = file_motion_bbm_id;
	}

	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
