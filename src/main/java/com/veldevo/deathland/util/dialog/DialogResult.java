package com.veldevo.deathland.util.dialog;

/**
 * DialogResult.java
 * An enum used by the SimpleDialogListener for tracking what dialog buttons have been clicked.
 */
public enum DialogResult
{
	/**
	 * Initial state until a button is pressed or the dialog is cancelled.
	 */
	WAITING,
	YES,
	NO,
	CANCEL,
	OTHER
}
