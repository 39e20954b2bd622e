/*
 * Records how a dialog was closed so that other threads can poll it. The yes, no and cancel
 * listeners each dismiss the dialog and store YES, NO or CANCEL, and reset returns the result to
 * WAITING.
 */
package com.veldevo.deathland.util.dialog;

import android.content.DialogInterface;

public class SimpleDialogListener extends DLDialogListener
{
	private DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			setResult(DialogResult.YES);
		}
	};
	
	private DialogInterface.OnClickListener onNoClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			setResult(DialogResult.NO);
		}
	};
	
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog)
		{
			dialog.dismiss();
			setResult(DialogResult.CANCEL);
		}
	};
	
	/**
	 * Field initializers have already run before this body, so the parent receives these non-null
	 * listeners. The parent's fields are separate from the same-named private ones here.
	 */
	public SimpleDialogListener()
	{
		super.onYesClickListener = onYesClickListener;
		super.onNoClickListener = onNoClickListener;
		super.onCancelListener = onCancelListener;
	}
	
	private DialogResult result = DialogResult.WAITING;
	
	public synchronized DialogResult getResult()
	{
		return result;
	}
	
	private synchronized void setResult(DialogResult result)
	{
		this.result = result;
	}
	
	public void reset()
	{
		setResult(DialogResult.WAITING);
	}
}
