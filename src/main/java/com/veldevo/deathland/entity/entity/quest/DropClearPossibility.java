/*
 * Stores one drop entry: a box id, an item master id, a count, a rate, two development text fields
 * and an icon position. These are package-visible fields with plain getters and setters.
 */
package com.veldevo.deathland.entity.entity.quest;

import com.veldevo.deathland.entity.entity.Entity;

public class DropClearPossibility implements Entity{
	private static final long serialVersionUID = 1496333504693806142L;

	/**
	 * These fields are package-private, so classes in this package may bypass the setters. The
	 * setters apply no range checks, so drop_rate and drop_num keep whatever value is given,
	 * including negatives.
	 */
	long id;
	long drop_clear_box_id;
	long item_master_id;
	int drop_num;
	int drop_rate;
	/**
	 * The two String fields start as null, and getDev_version and getDev_comment return null until
	 * they are set.
	 */
	String dev_version;
	String dev_comment;
	int icon_position;

	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public long getDrop_clear_box_id() {
		return drop_clear_box_id;
	}
	public void setDrop_clear_box_id(long drop_clear_box_id) {
		this.drop_clear_box_id = drop_clear_box_id;
	}
	public long getItem_master_id() {
		return item_master_id;
	}
	public void setItem_master_id(long item_master_id) {
		this.item_master_id = item_master_id;
	}
	public int getDrop_num() {
		return drop_num;
	}
	public void setDrop_num(int drop_num) {
		this.drop_num = drop_num;
	}
	public int getDrop_rate() {
		return drop_rate;
	}
	public void setDrop_rate(int drop_rate) {
		this.drop_rate = drop_rate;
	}
	public String getDev_version() {
		return dev_version;
	}
	public void setDev_version(String dev_version) {
		this.dev_version = dev_version;
	}
	public String getDev_comment() {
		return dev_comment;
	}
	public void setDev_comment(String dev_comment) {
		this.dev_comment = dev_comment;
	}
	public int getIcon_position() {
		return icon_position;
	}
	public void setIcon_position(int icon_position) {
		this.icon_position = icon_position;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
