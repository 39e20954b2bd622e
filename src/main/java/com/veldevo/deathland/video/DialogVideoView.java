/*
 * Plays one movie inside a MovieDialogFragment and dismisses that fragment when playback completes
 * or, if cancelable, when the view is touched. The constructor installs every listener through
 * setup() before setting the video path, so the prepared listener is in place when the player
 * becomes ready. On preparation the view's layout size is recomputed from the video and display
 * aspect ratios, the background-music volume option is applied, and playback starts from position
 * 0. Errors are only logged. The fragment can stop playback from outside through end().
 */
package com.veldevo.deathland.video;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.google.j2objc.annotations.Weak;

public class DialogVideoView extends VideoView {
    private static final String CLASS_TAG = DialogVideoView.class.getSimpleName();

    /**
     * j2objc annotation marking this back-reference as weak for translated code; it does not
     * change Java reference behaviour.
     */
    @Weak
    private final MovieDialogFragment parent;
    /**
     * Decides only whether a touch dismisses the dialog; touches are consumed either way.
     */
    private final boolean cancelable;

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(CLASS_TAG, "onCompletion");
            }
            // Stops and releases the player before the fragment is dismissed.
            stopPlayback();
            releaseDialog();
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mp) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(CLASS_TAG, "onPrepared");
            }

            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // Width over height, e.g. 1920x1080 gives about 1.78; a zero video height would make
            // this infinite or NaN.
            float videoProportion = (float) videoWidth / (float) videoHeight;
            int displayWidth = VirtualManager.get().getDisplayWidth();
            int displayHeight = VirtualManager.get().getDisplayHeight();
            float displayProportion = (float) displayWidth / (float) displayHeight;
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Landscape scales the video to cover the whole display, so one side overflows;
            // portrait scales it to fit inside. Example: 1920x1080 video on a 2160x1080 landscape
            // display (ratio 2.0) takes the else branch, giving 2160 by round(2160 / 1.78) = 1215.
            if (ScreenOrientationManager.get().isLandscape()) {
                if (videoProportion > displayProportion) {
                    lp.width = Math.round((float) displayHeight * videoProportion);
                    lp.height = displayHeight;
                }
                else {
                    lp.width = displayWidth;
                    lp.height = Math.round((float) displayWidth / videoProportion);
                }
            }
            else {
                // Portrait example: 1920x1080 video on a 1080x2160 display (ratio 0.5) is wider,
                // giving 1080 by round(1080 / 1.78) = 608.
                if (videoProportion > displayProportion) {
                    lp.width = displayWidth;
                    lp.height = Math.round((float) displayWidth / videoProportion);
                }
                else {
                    lp.width = Math.round((float) displayHeight * videoProportion);
                    lp.height = displayHeight;
                }
            }
            setLayoutParams(lp);

            // With background music disabled the movie is muted; otherwise the stored BGM volume
            // is used for both channels.
            if (!OptionsManager.get().getOptions().isEnableSoundBgm()) {
                mp.setVolume(0.0F, 0.0F);
            }
            else {
                final float optionVolume = OptionsManager.get().getOptions().getBgmVolume();
                mp.setVolume(optionVolume, optionVolume);
            }
            if (LogUtil.isEnable()) {
                LogUtil.logi(CLASS_TAG, "call start()");
            }
            // Rewinds first so playback always begins at position 0.
            seekTo(0);
            start();
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(CLASS_TAG, "onTouch");
            }
            if (cancelable) {
                releaseDialog();
            }
            // Returning true consumes every touch, so none reach views below, even when not
            // cancelable.
            return true;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(CLASS_TAG, "onError : what = " + what + " : extra = " + extra);
            }
            // Returning false reports the error as not handled by this listener, leaving it to
            // VideoView's own error handling.
            return false;
        }
    };

    public DialogVideoView(MovieDialogFragment parent, String path, boolean cancelable) {
        // The fragment must already be attached, since its activity is the view's context.
        super(parent.getActivity());
        this.parent = parent;
        this.cancelable = cancelable;

        if (LogUtil.isEnable()) {
            LogUtil.logi(CLASS_TAG, "DialogVideoView/filePath: " + path);
        }
        setup();
        setVideoPath(path);
        requestFocus();
    }

    private void setup() {
        setOnPreparedListener(onPreparedListener);
        setOnCompletionListener(onCompletionListener);
        setOnTouchListener(onTouchListener);
        setOnErrorListener(onErrorListener);
        // Places the video surface above the rest of its window's content.
        setZOrderOnTop(true);
    }

    /**
     * Only pauses, and only when playing; dismissing is left to the caller, as
     * MovieDialogFragment.end() does right after.
     */
    public void end() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(CLASS_TAG, "end");
        }
        if (!isPlaying()) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(CLASS_TAG, "is playing: " + isPlaying());
            }
        }
        else {
            pause();
        }
    }

    private void releaseDialog() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(CLASS_TAG, "releaseDialog");
        }
        parent.dismiss();
    }

}
