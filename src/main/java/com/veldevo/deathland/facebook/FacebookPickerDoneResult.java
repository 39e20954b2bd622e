/*
 * Callback pair for a friend picker: the selected user ids first, then the outcome of sending the
 * request.
 */
package com.veldevo.deathland.facebook;

public interface FacebookPickerDoneResult {
	public void onSelected(String users);
	public void onRequestSend(boolean succsess, String requestId);
}
