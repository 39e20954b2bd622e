/*
 * Defines the public ways to show a dialog, all funnelling into one abstract showDialogBase, with
 * unused parts passed as null. It also keeps a per-builder map from dialog id to the parameters of
 * a pending dialog. Subclasses store params when showing, read them when creating or preparing,
 * and remove them once used. The store's accessors are synchronized on the builder, so threads
 * share a consistent map.
 */
package com.veldevo.deathland.util.dialog;

import android.util.SparseArray;

public abstract class DialogBuilder
{
    /**
     * Keyed by getDialogId; holds at most one pending params object per id.
     */
    private SparseArray<AlertDialogParams> dialogParamsArray = new SparseArray<AlertDialogParams>();

    protected synchronized AlertDialogParams getDialogParams(int dialogId)
    {
    	return dialogParamsArray.get(dialogId);
    }
    
    protected synchronized void setDialogParams(int dialogId, AlertDialogParams dialogParams)
    {
    	dialogParamsArray.put(dialogId, dialogParams);
    }

    protected synchronized void removeDialogParams(int dialogId)
    {
    	dialogParamsArray.remove(dialogId);
    }
    
    /**
     * Hashes the title and message joined as text. A null part is joined as the word "null", so a
     * null title with message "Hi" hashes "nullHi".
     */
    public int getDialogId(String title, String message)
	{
    	return (title + message).hashCode();
    }

	/**
	 * Uses a fixed "OK" label, with no title and no no button.
	 */
	public void showAlertDialogOK(String message, DialogListener dialogListener, boolean uiThread)
    {
		showDialogBase(null, message, null, null, "OK", null, dialogListener, uiThread);
    }
    
    public void showAlertDialog(String message, DialogListener dialogListener, boolean uiThread, String txtOK)
    {
		showDialogBase(null, message, null, null, txtOK, null, dialogListener, uiThread);
    }
    
    public void showDialog(String title, String message, String yesButton, String noButton, DialogListener dialogListener, boolean uiThread)
    {
    	showDialogBase(title, message, null, null, yesButton, noButton, dialogListener, uiThread);
    }
    
    public void showDialogWView(String title, String message, Object viewObject, String yesButton, String noButton, DialogListener dialogListener, boolean uiThread)
    {
    	showDialogBase(title, message, viewObject, null, yesButton, noButton, dialogListener, uiThread);
    }
    
	/**
	 * Passes a null message, so the message-less branch of a subclass can show the list.
	 */
	public void showDialogWSingleChoiceItems(String title, String[] items, String yesButton, String noButton, DialogListener dialogListener, boolean uiThread)
	{
		showDialogBase(title, null, null, items, yesButton, noButton, dialogListener, uiThread);
	}
	
    protected abstract void showDialogBase(String title, String message, Object viewObject, String[] items, String yesButton, String noButton, DialogListener dialogListener, boolean uiThread);
    
    /**
     * An inner class holding one show call's arguments. Only the view reference can change after
     * construction, through clearViewObject.
     */
    protected class AlertDialogParams
    {
        private String title;
        private String message;
        private Object viewObject;
        private String[] items;
        private String yesButton;
        private String noButton;
        private DialogListener dialogListener;

        /**
         * The content argument is stored as the message.
         */
        protected AlertDialogParams(String title, String content, Object viewObject, String[] items, String yesButton, String noButton, DialogListener dialogListener)
        {
            this.title = title;
            this.message = content;
            this.viewObject = viewObject;
            this.items = items;
            this.yesButton = yesButton;
            this.noButton = noButton;
            this.dialogListener = dialogListener;
        }
        
        protected String getTitle()
        {
        	return title;
        }

        protected String getMessage()
        {
        	return message;
        }
        
        protected Object getViewObject()
        {
        	return viewObject;
        }
        
        protected void clearViewObject()
        {
        	viewObject = null;
        }
        
        protected String[] getItems()
        {
        	return items;
        }
        
        protected String getYesButton()
        {
        	return yesButton;
        }

        protected String getNoButton()
        {
        	return noButton;
        }
        
        protected DialogListener getDialogListener()
        {
        	return dialogListener;
        }
    }
    
}
