/*
 * Declares the dialogs a platform must show: one progress dialog with a bar, tagged progress
 * dialogs that can be queried and hidden by tag, and a debug dialog.
 */
package com.veldevo.mmoframework.utils;

public interface DialogDisplayer {
	public void showProgressDialogWBar( int maxProgress );
	public void incrementProgressBy( int progress, String tag );
	public void hideProgressDialogWBar();
	public void reset();
	public void showDebugDialog( String text, boolean restartApp );
	public boolean isShowingDialog( String tag );
	public void showProgressDialog( String title, String text, String tag );
	public void hideProgressDialog( String tag, boolean restartApp );
	public void hideProgressDialog( String tag );

}
