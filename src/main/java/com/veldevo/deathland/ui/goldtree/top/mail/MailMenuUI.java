/*
 * Mail menu with write and read actions, closed by touching outside its children. Writing leaves
 * this menu first and then shows the send UI refreshed. Reading opens the mailbox through the send
 * UI while this menu stays. Closing fades out the blur and then brings back the main menu and the
 * in-game UI.
 */
package com.veldevo.deathland.ui.goldtree.top.mail;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.Arrays;

public class MailMenuUI extends WindowBaseTopUI {

    /**
     * Child names handed to setVisibleComponentList when the menu loads.
     */
    private static final String[] visibleChildList = new String[]{"exitBg",
            "exitButton", "titleBoardImage"
    };

    @Override
    protected void onLoad() {
        super.onLoad();
        setVisibleComponentList(Arrays.asList(visibleChildList));
    }

    @Override
    public boolean onActionPerformed(UIComponent actionComponent) {
        boolean consumed = true;
        if (actionComponent.action.equals("mailWriteAction")) {
            // The send UI is refreshed and shown only after this menu has left.
            getOutAndRun(new Runnable() {

                @Override
                public void run() {
                    MailSendUI mailSend = (MailSendUI) OnTheSpotLoadUIManager.get().getUI(
                            "mailSendUI");
                    if (mailSend != null) {
                        mailSend.updateAndComeIn();
                    }
                }
            });
        } else if (actionComponent.action.equals("mailReadAction")) {
            // The mailbox is opened without leaving this menu, and MailMenuUI is passed as the
            // calling type.
            MailSendUI mailSend = (MailSendUI) OnTheSpotLoadUIManager.get().getUI(
                    "mailSendUI");
            if (mailSend != null) {
                mailSend.showMailBox(DialogWebViewCalledByType.MailMenuUI);
            }

        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        // Only down events are checked, so moves or releases outside the children never close the
        // menu.
        if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
            if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
                getOutAndRun(new Runnable() {
                    @Override
                    public void run() {

                        // The main menu and in-game UI come back only after the blur has faded
                        // out.
                        UIBlurHelper.get().fadeOut(new Runnable() {

                            @Override
                            public void run() {
                                MainMenuUI mainMenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get()
                                        .getUI("mainmenuUI");
                                if (mainMenuUI != null) {
                                    mainMenuUI.comeIn();
                                }
                                InGameUI inGame = (InGameUI) OnTheSpotLoadUIManager.get().getUI(
                                "inGameUI");

                                if (inGame != null) {
                                    // The emotion UI is made visible again before the in-game UI
                                    // comes in.
                                    inGame.setEmotionUIVisible(true);
                                    inGame.comeIn();
                                }

                            }
                        });


                    }
                });
                // Pending touch events in the update task's synchronizer are cleared once closing
                // has begun.
                OpenGLView.getUpdateTask().getTouchSynchronizer().clearTouchEvent();
            }
        }
    }
}
