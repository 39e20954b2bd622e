/*
 * A data row for one loading-screen background image, giving its texture, image index, draw weight
 * and an enable flag; it only stores values.
 */
package com.veldevo.deathland.entity.entity.tips;

import com.veldevo.deathland.entity.entity.Entity;

/**
 * ロード画面の背景画像の行。rate の重みで抽選される
 */
public class TipsResource implements Entity {

	private static final long serialVersionUID = 1928134824286171535L;

	private long id;
	/** 背景テクスチャのリソースコード */
	private long resource_code;
	/** テクスチャ内の画像番号 */
	private int no;
	/** 抽選の重み */
	private int rate;
	/** 0 以外なら抽選対象 */
	private int enable;

	public TipsResource() {
	}

	/**
	 * The int arguments are widened into the long id and resource_code fields.
	 */
	public TipsResource(int id, int resource_code, int no, int rate, int enable) {
		this.id = id;
		this.resource_code = resource_code;
		this.no = no;
		this.rate = rate;
		this.enable = enable;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getResource_code() {
		return resource_code;
	}

	public void setResource_code(long resource_code) {
		this.resource_code = resource_code;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	/**
	 * Returned as stored; zero or negative weights are not rejected here.
	 */
	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	/**
	 * Any nonzero value counts, so 1, 2 or -1 all enable the row; only 0 excludes it.
	 */
	public boolean isEnable() {
		return enable != 0;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
