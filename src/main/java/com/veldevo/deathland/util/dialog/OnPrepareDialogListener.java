/*
 * Callback that receives a dialog's id and instance when it is prepared.
 */
package com.veldevo.deathland.util.dialog;

import android.app.Dialog;

public interface OnPrepareDialogListener
{
	public void onPrepareDialog(int dialogId, Dialog dialog);
}
