/*
 * Describes one emblem part as a mutable bean and turns its type and index into an image
 * definition string. The plain accessors store and return the type, the index, a condition type
 * and code, and an enabled flag as given. Only getImageDef derives a value, reading parts_type and
 * parts_index to build the name.
 */
package com.veldevo.deathland.entity.entity.guild;

import com.veldevo.deathland.entity.entity.Entity;

public class GuildEmblemParts implements Entity {
	private static final long serialVersionUID = -74039450691056933L;
	private long   id;

	private int    parts_type;
	private int    parts_index;
	private int    condition_type;
	private long   condition_code;
	private int    enabled;

	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public int getParts_type() {
		return this.parts_type;
	}

	public void setParts_type(int parts_type) {
		this.parts_type = parts_type;
	}

	public int getParts_index() {
		return this.parts_index;
	}

	public void setParts_index(int parts_index) {
		this.parts_index = parts_index;
	}

	public int getCondition_type() {
		return this.condition_type;
	}

	public void setCondition_type(int condition_type) {
		this.condition_type = condition_type;
	}

	public long getCondition_code() {
		return this.condition_code;
	}

	public void setCondition_code(long condition_code) {
		this.condition_code = condition_code;
	}

	public int getEnabled() {
		return this.enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns an empty string when parts_type is not 1 to 4, because no case matches and the
	 * initial value is kept.
	 */
	public String getImageDef() {
		String strImgId = "";
		// Type 1 selects the BG prefix, 2 FRAME, 3 TOP and 4 BOTTOM, and each branch pads the
		// index the same way.
		switch (this.parts_type) {
		case 1:
			// An index below 10 gets a leading zero so the suffix has two digits. Under type 1,
			// index 3 gives Emblem.IMG_ID_EMB_BG_03 and index 12 gives Emblem.IMG_ID_EMB_BG_12.
			if ( this.parts_index >= 10 ) {
				strImgId = "Emblem.IMG_ID_EMB_BG_" + this.parts_index;
			} else {
				strImgId = "Emblem.IMG_ID_EMB_BG_0" + this.parts_index;
			}
			break;

		case 2:
			if ( this.parts_index >= 10 ) {
				strImgId = "Emblem.IMG_ID_EMB_FRAME_" + this.parts_index;
			} else {
				strImgId = "Emblem.IMG_ID_EMB_FRAME_0" + this.parts_index;
			}
			break;

		case 3:
			if ( this.parts_index >= 10 ) {
				strImgId = "Emblem.IMG_ID_EMB_TOP_" + this.parts_index;
			} else {
				strImgId = "Emblem.IMG_ID_EMB_TOP_0" + this.parts_index;
			}
			break;

		case 4:
			if ( this.parts_index >= 10 ) {
				strImgId = "Emblem.IMG_ID_EMB_BOTTOM_" + this.parts_index;
			} else {
				strImgId = "Emblem.IMG_ID_EMB_BOTTOM_0" + this.parts_index;
			}
			break;
		}
		return strImgId;
	}

	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}
}
