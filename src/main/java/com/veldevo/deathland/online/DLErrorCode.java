package com.veldevo.deathland.online;

/**
 * The "ret" values of the app server's replies. Values not in the table parse as ERROR.
 */
public enum DLErrorCode {
	OK(0),
	ERROR(1),
	DUPLICATE_NAME(2),
	NEEDS_HANDOVER(10),
	NEEDS_HANDOVER_PRIMARY(11),
	NEEDS_HANDOVER_OLD_TO_PRIMARY(12),
	NEEDS_HANDOVER_OLD_TO_LOCAL(13),
	NEEDS_OVERWRITE(14);

	private final int code;

	DLErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static DLErrorCode parse(int code) {
		for (DLErrorCode errorCode : values()) {
			if (errorCode.code == code) {
				return errorCode;
			}
		}
		return ERROR;
	}

	/**
	 * Everything but OK is an error, the handover requests included.
	 */
	public static boolean isError(DLErrorCode errorCode) {
		return errorCode != OK;
	}
}
