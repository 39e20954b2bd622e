/*
 * Holds one present box entry as parsed by GetPresentBoxListAPCommand. It stores the entry's id,
 * title, message, validity time, receive flag and present codes. It is Serializable and has a copy
 * constructor. Every field except presentCodes has a setter.
 */
package com.veldevo.deathland.online.apcommands.presentbox;

import java.io.Serializable;

public class PresentBoxData implements Serializable {


	/**チュートリアルコード*/
	public static final int PRESENT_CODES_TUTORIAL = 1000;

    private long presentId;
    private String title;
    private String message;
    private long validityTime;
    private int receiveFlag;
    /**
     * Set only through a constructor, since there is no setter; the list parser stores 0 here when
     * the entry has no sixth field.
     */
    private int presentCodes;

    public PresentBoxData(long presentId, String title, String message, long validityTime, int receiveFlag, int presentCodes) {
        this.presentId = presentId;
        this.title = title;
        this.message = message;
        this.validityTime = validityTime;
        this.receiveFlag = receiveFlag;
        this.presentCodes = presentCodes;
    }

    /**
     * A null source leaves all fields at their defaults: zero ids, times and flags, and null
     * strings. Otherwise it copies every field, sharing the same String references.
     */
    public PresentBoxData(PresentBoxData pbd) {
        if(pbd != null) {
            this.presentId = pbd.presentId;
            this.title = pbd.title;
            this.message = pbd.message;
            this.validityTime = pbd.validityTime;
            this.receiveFlag = pbd.receiveFlag;
            this.presentCodes = pbd.presentCodes;
        }
    }

    public long getPresentId() {
        return presentId;
    }

    public void setPresentId(long presentId) {
        this.presentId = presentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(long validityTime) {
        this.validityTime = validityTime;
    }

    public int getReceiveFlag() {
        return receiveFlag;
    }

    public void setReceiveFlag(int receiveFlag) {
        this.receiveFlag = receiveFlag;
    }

	public int getPresentCodes() {
		return presentCodes;
	}

}
