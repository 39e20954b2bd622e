/*
 * Shows Android alert dialogs in two phases. A show call stores the dialog's parameters under an
 * id derived from the title and message, then asks the shared context to show that id.
 * onCreateDialog builds an AlertDialog from the stored parameters, and onPrepareDialog reapplies
 * the items, buttons and listeners and removes the parameters. Calls not flagged as running on the
 * UI thread are first posted to the context's handler. The listener stored with each dialog must
 * be a DLDialogListener, because both callbacks cast it.
 */
package com.veldevo.deathland.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.utils.LogUtil;

public class DLDialogBuilder extends DialogBuilder
{
	/**
	 * A single shared instance, so the params store inherited from DialogBuilder is common to
	 * every caller.
	 */
	private static final DLDialogBuilder self = new DLDialogBuilder();
	
    public boolean isEnable(){ return false; }
    
    /**
     * Private, so get() is the only way to obtain the builder.
     */
    private DLDialogBuilder() {}
    
    public static DLDialogBuilder get()
    {
    	return self;
    }

    @Override
    protected void showDialogBase(final String title, final String message, final Object viewObject, final String[] items, final String yesButton, final String noButton, final DialogListener dialogListener, boolean uiThread)
    {
    	// When the caller already runs on the UI thread, the dialog is queued immediately.
    	// Otherwise the same work is posted to the handler and runs after this method has
    	// returned.
    	if (uiThread)
    	{
    		// A null listener becomes one with a no-op yes action and no other actions.
    		showDialogBase(title, message, viewObject, items, yesButton, noButton, (dialogListener != null ? dialogListener : new DLDialogListener(new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which) {}
    		})));
    	}
    	else
    	{
    		DeathLand.getContext().getHandler().post(new Runnable()
    		{
                public void run()
                {
                	showDialogBase(title, message, viewObject, items, yesButton, noButton, (dialogListener != null ? dialogListener : new DLDialogListener(new DialogInterface.OnClickListener()
                	{
                		public void onClick(DialogInterface dialog, int which) {}
                	})));
                }
            });
    	}
    }
    
    private void showDialogBase(final String title, final String message, final Object viewObject, final String[] items, final String yesButton, final String noButton, final DialogListener dialogListener)
    {
    	// An identical title and message give the same id. Showing a second such dialog before the
    	// first is prepared therefore replaces its stored params.
    	int dialogId = getDialogId(title, message);
    	AlertDialogParams args = new AlertDialogParams(title, message, viewObject, items, yesButton, noButton, dialogListener);
    	setDialogParams(dialogId, args);
    	// onPrepareDialog removes the params it reads, so they must be stored before this call.
    	DeathLand.getContext().showDialog(dialogId, null);
    }
    
    /**
     * Builds the dialog for a stored id, or returns null when nothing is stored for it. Params are
     * read but not removed here, which leaves them for onPrepareDialog.
     */
    public Dialog onCreateDialog(int dialogId)
    {
    	Dialog dialog = null;
    	
    	AlertDialogParams args = getDialogParams(dialogId);
		if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "creating dialog " + dialogId + ", params: " + args);
		if (args != null)
		{
	    	// Throws ClassCastException if the stored listener is some other DialogListener type.
	    	DLDialogListener dialogListener = (DLDialogListener)args.getDialogListener();
	    	
	    	DialogInterface.OnClickListener onItemClickListener = null;
	    	DialogInterface.OnClickListener onYesClickListener = null;
	    	DialogInterface.OnClickListener onNoClickListener = null;
	    	DialogInterface.OnCancelListener onCancelListener = null;
	    	if (dialogListener != null)
	    	{
	    		onItemClickListener = dialogListener.onItemClickListener;
	    		onYesClickListener = dialogListener.onYesClickListener;
	    		onNoClickListener = dialogListener.onNoClickListener;
	    		onCancelListener = dialogListener.onCancelListener;
	    	}
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(DeathLand.getContext());
			
	    	//set title
			if (args.getTitle() != null)
			{
				builder.setTitle(args.getTitle());
			}

			//set yes button
			builder.setPositiveButton(args.getYesButton(), onYesClickListener);
			
			//set no button if set
			if (args.getNoButton() != null)
			{
		    	builder.setNegativeButton(args.getNoButton(), onNoClickListener); //set no button
			}
			
			//flag to show if dialog is cancelable
			boolean isDialogCancelable = false;
			
			//if cancel listener is set, cancel is set to true
			if (onCancelListener != null)
			{
				isDialogCancelable = true;
			}
			//if no button is set without a listener, cancel is set to true
			else if (args.getNoButton() != null && onNoClickListener == null)
			{
				// Example: a no button labelled "No" with no onNo listener and no cancel listener
				// makes the dialog cancelable. With the default no-op listener, any dialog that
				// has a no button ends up here.
				isDialogCancelable = true;
			}
			
			//if cancel is set to true enables cancel action and sets cancel listener if set
			if (isDialogCancelable)
			{
		    	//set cancelable
				builder.setCancelable(true);
				
				//set on cancel listener if listener is set
				if (onCancelListener != null)
				{
					builder.setOnCancelListener(onCancelListener);
				}

			}
			//if cancel is set to false, disable cancel action
			else
			{
				builder.setCancelable(false);	
			}

	    	//set content text
			if (args.getMessage() != null)
			{
		    	// When a message is present, any items are ignored; a view, if given, is shown
		    	// along with the message.
		    	builder.setMessage(args.getMessage());
		    	if (args.getViewObject() != null)
				{
					builder.setView((View)args.getViewObject());
				}
			}
			else
			{
				if (args.getViewObject() != null)
				{
					builder.setView((View)args.getViewObject());
				}
				else
				{
			    	// The single-choice list is used only when both message and view are null.
			    	// Item 0 starts checked, and onPrepareDialog checks it again each time.
			    	builder.setSingleChoiceItems(args.getItems(), 0, onItemClickListener);
				}
			}
	    	
	    	dialog = builder.create();
	    	if (!isDialogCancelable)
	    	{
	    		// Outside touches are blocked only for non-cancelable dialogs; cancelable ones
	    		// keep the platform default.
	    		dialog.setCanceledOnTouchOutside(false);
	    	}
		}
		
		return dialog;
    }

    /**
     * Runs for each show of an id. It applies the stored params once and then removes them, so a
     * later prepare with nothing stored leaves the dialog as it is.
     */
    public void onPrepareDialog(int dialogId, Dialog dialog)
    {
    	AlertDialogParams args = getDialogParams(dialogId);
    	if (LogUtil.isEnable())	LogUtil.logw(getClass().getSimpleName(), "preparing dialog " + dialogId + ", params: " + args);
		if (args != null)
		{
			//as we have probably just told to prepare this dialog, better clear it from storage
			removeDialogParams(dialogId);
			
			AlertDialog alertDialog = (AlertDialog)dialog;
			DLDialogListener dialogListener = (DLDialogListener)args.getDialogListener();
	    	
	    	DialogInterface.OnClickListener onItemClickListener = null;
	    	DialogInterface.OnClickListener onYesClickListener = null;
	    	DialogInterface.OnClickListener onNoClickListener = null;
	    	DialogInterface.OnCancelListener onCancelListener = null;
	    	OnPrepareDialogListener onPrepareDialogListener = null;
	    	if (dialogListener != null)
	    	{
	    		onItemClickListener = dialogListener.onItemClickListener;
	    		onYesClickListener = dialogListener.onYesClickListener;
	    		onNoClickListener = dialogListener.onNoClickListener;
	    		onCancelListener = dialogListener.onCancelListener;
	    		onPrepareDialogListener = dialogListener.onPrepareDialogListener;
	    	}
			
			//if the items are not null
			if (args.getItems() != null && alertDialog.getListView() != null)
			{
				// A fresh adapter replaces whatever list the dialog held, and item 0 is checked
				// again to match onCreateDialog.
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(DeathLand.getContext(), android.R.layout.select_dialog_singlechoice, android.R.id.text1, args.getItems());
				ListView listView = alertDialog.getListView();
				final DialogInterface.OnClickListener itemClickListener = onItemClickListener;
				listView.setAdapter(adapter);
				listView.setItemChecked(0, true);
				if (itemClickListener != null)
				{
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> parent, View view, int selectedItemIndex, long rowId)
						{
							// Forwards the tapped position as the which argument; for example,
							// tapping the third row passes 2.
							itemClickListener.onClick(dialog, selectedItemIndex);
						}
					});
				}
			}
			else if (args.getViewObject() != null)
			{
				args.clearViewObject();
			}
			
			// The buttons are reset on every prepare, so the listeners from these params replace
			// any set earlier on the same dialog.
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, args.getYesButton(), onYesClickListener);
			
			if (args.getNoButton() != null)
			{
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, args.getNoButton(), onNoClickListener);
			}
			
			if (onCancelListener != null)
			{
				alertDialog.setOnCancelListener(onCancelListener);
			}
			else
			{
				// Cleared explicitly so that a cancel listener from an earlier show does not stay
				// attached.
				alertDialog.setOnCancelListener(null);
			}
			
			if (onPrepareDialogListener != null)
			{
				// Called last, after the items, buttons and cancel listener have been applied.
				onPrepareDialogListener.onPrepareDialog(dialogId, dialog);
			}

		}
    }
}
