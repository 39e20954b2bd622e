/*
 * Shows a DialogVideoView in a full-screen, transparent, title-less dialog and runs a callback
 * once the dialog is dismissed. createInstance stores the path and cancelable flag in the
 * arguments bundle, which onCreateDialog reads to build the view, while the finish callback is
 * kept only in a field. Dismissal can come from the view (completion or touch), from the back key
 * when cancelable, or from end(); each path reaches onDismiss, which runs the callback.
 */
package com.veldevo.deathland.video;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.utils.LogUtil;

public class MovieDialogFragment extends DialogFragment {
    private static final String BUNDLE_KEY_PATH = "path";
    private static final String BUNDLE_KEY_CANCELABLE = "cancelable";

    private DialogVideoView videoView = null;
    /**
     * Set only by createInstance; an instance made any other way has null here and onDismiss skips
     * it.
     */
    private Runnable processOnFinish = null;

    public static MovieDialogFragment createInstance(String path, Runnable processOnFinish, boolean cancelable) {
        MovieDialogFragment fragment = new MovieDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_KEY_PATH, path);
        arguments.putBoolean(BUNDLE_KEY_CANCELABLE, cancelable);
        fragment.setArguments(arguments);
        // Lets the back key cancel the dialog, matching the view's touch-to-dismiss flag.
        fragment.setCancelable(cancelable);
        fragment.processOnFinish = processOnFinish;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String path = getArguments().getString(BUNDLE_KEY_PATH);
        boolean cancelable = getArguments().getBoolean(BUNDLE_KEY_CANCELABLE);

        videoView = new DialogVideoView(this, path, cancelable);
        FrameLayout layout = new FrameLayout(getActivity());
        // The same MATCH_PARENT, centered params are reused for the view and for the dialog
        // content.
        FrameLayout.LayoutParams movieViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        movieViewLayoutParams.gravity = Gravity.CENTER;
        layout.addView(videoView, movieViewLayoutParams);

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, movieViewLayoutParams);
        // Applied after setting content so the dialog window fills the screen instead of wrapping
        // its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(false);
        // ステータスバーを隠す
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dialog.getWindow().setAttributes(attrs);
        return dialog;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // Show the dialog unfocusable, copy the activity's system UI visibility, then make it focusable again
        if (dialog != null) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // DialogFragment.onStart() is where the dialog is shown, so the flag has to be set before
        // this call.
        super.onStart();
        if (dialog != null) {
            // Copies the main activity's system UI flags so the dialog keeps the same bar
            // visibility.
            dialog.getWindow().getDecorView().setSystemUiVisibility(DeathLand.getContext().getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The callback runs after the superclass has finished its own dismiss handling.
        super.onDismiss(dialog);
        if (LogUtil.isEnable()) {
            LogUtil.logi(MovieDialogFragment.class.getSimpleName(), "onDismiss");
        }

        if (processOnFinish != null) {
            processOnFinish.run();
        }
    }

    /**
     * Does nothing until onCreateDialog has created the view; otherwise pauses playback, then
     * dismisses, which triggers onDismiss and the callback.
     */
    public void end() {
        if (videoView != null) {
            videoView.end();
            dismiss();
        }
    }
}
