/*
 * Supplies a CustomDialogFragment with its button, cancel and item callbacks, and records which
 * one fired as a DialogResult. That result can be polled through getResult and set back to WAITING
 * with reset. Callbacks given to a constructor replace the matching default recorder.
 */
package com.veldevo.deathland.util.dialog;

import android.content.DialogInterface;

public class CustomDialogListener extends SimpleDialogListener {

    /**
     * The default actions only record the result; the fragment runs them before dismissing.
     */
    private Runnable onYesClickListener = new Runnable() {
        @Override
        public void run() {
            setResult(DialogResult.YES);
        }
    };

    private Runnable onNoClickListener = new Runnable() {
        @Override
        public void run() {
            setResult(DialogResult.NO);
        }
    };

    private Runnable onOtherClickListener = new Runnable() {
        @Override
        public void run() {
            setResult(DialogResult.OTHER);
        }
    };

    /**
     * Dismisses, then records CANCEL.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            setResult(DialogResult.CANCEL);
        }
    };
    /**
     * The default item handler ignores selections, so choice dialogs need the four-argument
     * constructor to react to a row tap.
     */
    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //nothing to do
        }
    };

    /**
     * Replaces the default recorders, so these clicks no longer set the result. A null argument
     * leaves that callback null, and the fragment then only dismisses.
     */
    public CustomDialogListener(Runnable yesRun, Runnable noRun, DialogInterface.OnCancelListener cancelLis) {
        onYesClickListener = yesRun;
        onNoClickListener = noRun;
        onCancelListener = cancelLis;
    }

    public CustomDialogListener(Runnable yesRun, Runnable noRun, DialogInterface.OnCancelListener cancelLis,
                                DialogInterface.OnClickListener itemLis) {
        onYesClickListener = yesRun;
        onNoClickListener = noRun;
        onCancelListener = cancelLis;
        onItemClickListener = itemLis;
    }

    public CustomDialogListener(Runnable yesRun, Runnable noRun, Runnable otherRun,
                                DialogInterface.OnCancelListener cancelLis) {
        onYesClickListener = yesRun;
        onNoClickListener = noRun;
        onOtherClickListener = otherRun;
        onCancelListener = cancelLis;
    }

    public CustomDialogListener() {
        //nothing to do
    }

    /**
     * Starts at WAITING; the synchronized getter and setter let another thread poll it while UI
     * callbacks write it.
     */
    private DialogResult result = DialogResult.WAITING;

    @Override
    public synchronized DialogResult getResult() {
        return result;
    }

    private synchronized void setResult(DialogResult r) {
        result = r;
    }

    /**
     * Sets the result back to WAITING, so the same listener can be reused for another dialog.
     */
    @Override
    public void reset() {
        setResult(DialogResult.WAITING);
    }

    public Runnable getOnYesClickListener() {
        return onYesClickListener;
    }

    public Runnable getOnNoClickListener() {
        return onNoClickListener;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public DialogInterface.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public Runnable getOnOtherClickListener() {
        return onOtherClickListener;
    }

}
