/*
 * Holds the click, cancel and prepare callbacks, which DLDialogBuilder reads directly through
 * package access. Each constructor fills a subset of the fields and chains to a shorter
 * constructor, leaving the rest null. A null field simply means that action is not attached.
 */
package com.veldevo.deathland.util.dialog;

import android.content.DialogInterface;

public class DLDialogListener implements DialogListener
{
	DialogInterface.OnClickListener onItemClickListener;
	DialogInterface.OnClickListener onYesClickListener;
	DialogInterface.OnClickListener onNoClickListener;
	DialogInterface.OnCancelListener onCancelListener;
	OnPrepareDialogListener onPrepareDialogListener;
	
	/**
	 * Leaves every field null. It is package-private, so only classes in this package, including
	 * subclasses such as SimpleDialogListener, use it.
	 */
	DLDialogListener() {}
	
	public DLDialogListener(DialogInterface.OnClickListener onYesClickListener)
	{
		this.onYesClickListener = onYesClickListener;
	}
	
	public DLDialogListener(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener)
	{
		this(onYesClickListener);
		this.onNoClickListener = onNoClickListener;
	}

	/**
	 * Overloads the two-argument form by the second parameter's type, so passing a bare null there
	 * is ambiguous and needs a cast.
	 */
	public DLDialogListener(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnCancelListener onCancelListener)
	{
		this(onYesClickListener);
		this.onCancelListener = onCancelListener;
	}

	public DLDialogListener(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener, DialogInterface.OnCancelListener onCancelListener)
	{
 		this(onYesClickListener, onNoClickListener);
 		this.onCancelListener = onCancelListener;
	}
	
	public DLDialogListener(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener onItemClickListener)
	{
		this(onYesClickListener, onNoClickListener, onCancelListener);
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * The only constructor that sets a prepare callback; it leaves the no listener null.
	 */
	public DLDialogListener(DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnCancelListener onCancelListener, OnPrepareDialogListener onPrepareDialogListener)
	{
 		this(onYesClickListener, onCancelListener);
 		this.onPrepareDialogListener = onPrepareDialogListener;
	}
	
}
