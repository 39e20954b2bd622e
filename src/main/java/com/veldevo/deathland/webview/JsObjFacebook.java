/*
 * Exposes Facebook login, invite and offer actions to a web page through the platform's
 * FacebookUtil, reporting progress into the shared FacebookDataManager singleton. The login and
 * invite flows mark the manager as started, then record success, failure code 1, or picked data
 * from asynchronous callbacks. The page polls the callback-state and data getters to learn the
 * outcome. Invite and offer close the current web window and request app requests first. They may
 * then open a friend picker and finally open a dialog web view for a character.
 */
package com.veldevo.deathland.webview;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.facebook.ChoiceFriendType;
import com.veldevo.deathland.facebook.FacebookDataManager;
import com.veldevo.deathland.facebook.FacebookPickerDoneResult;
import com.veldevo.deathland.facebook.FacebookStatusResult;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectBaseUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class JsObjFacebook {

    /**
     * UI bridge whose window is closed at the start of the login-close, invite and offer flows.
     */
    private JsObjUI m_jsObjUI = null;

    public JsObjFacebook(JsObjUI jsObjUI) {
        m_jsObjUI = jsObjUI;
    }

    /**
     * Returns 0 when no session is open or no user object exists; otherwise it parses the user's
     * "id" string, so a non-numeric id makes parseLong throw instead of returning 0.
     */
    public long facebookGetUserId() {
        long user_id = 0;
        FacebookUtil facebookUtil = PlatformFactory.get().getFacebookUtil();
        if(facebookUtil.isSessionOpened() && (facebookUtil.getUser() != null)) {
            user_id = Long.parseLong(facebookUtil.getUser().optString("id"));
        }
        return user_id;
    }

    public void facebookLogin() {
        // Reset before either branch, so the setSuccess or setFaild(1) recorded below is what
        // facebookLoginCallback later reports.
        FacebookDataManager.get().setStartProcess();
        // An open session registers the login at once; otherwise login runs asynchronously, and
        // its callback does the same registration on success or records failure code 1.
        if (PlatformFactory.get().getFacebookUtil().isSessionOpened()) {
            PlatformFactory.get().getFacebookUtil().sendRegistFacebookLogin();
            FacebookDataManager.get().setSuccess();
        } else {
            FacebookStatusResult facebookStatusResult = new FacebookStatusResult() {
                @Override
                public void onCompleted(boolean isSuccess) {
                    if (isSuccess) {
                        PlatformFactory.get().getFacebookUtil().sendRegistFacebookLogin();
                        FacebookDataManager.get().setSuccess();
                    } else {
                        FacebookDataManager.get().setFaild(1);
                    }
                }
            };
            PlatformFactory.get().getFacebookUtil().login(facebookStatusResult);
        }
    }

    /**
     * The manager's state is shared with the invite flow, so this returns whichever flow recorded
     * last.
     */
    public int facebookLoginCallback() {
        return FacebookDataManager.get().getCallBackState();
    }

    public void facebookLoginCloseAndCheck() {

    }

    /**
     * After closing the window, a loaded character-select UI is switched to its game invite mode,
     * the same step inviteCheck's back key takes.
     */
    public void facebookLoginClose() {
        m_jsObjUI.closeWindow();
        CharacterSelectBaseUI characterSelectBaseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
        if(characterSelectBaseUI != null) {
            characterSelectBaseUI.setInviteModeGame();
        }
    }

    public void facebookInvite() {
        m_jsObjUI.closeWindow();
        // Set before the session check, so if the method returns early below, a polling page sees
        // only this start state.
        FacebookDataManager.get().setStartProcess();

        final FacebookUtil facebookUtil = PlatformFactory.get().getFacebookUtil();
        if ((facebookUtil == null) || (facebookUtil.isSessionOpened() == false)) {
            return;
        }
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(final GraphResponse response) {
                // A null response ends the flow with nothing recorded; an error response records
                // failure code 1.
                if (response == null) {
                    return;
                }
                if (response.getError() != null) {
                    FacebookDataManager.get().setFaild(1);
                    return;
                }

                // With no pending invite requests, empty data is recorded as success and the
                // invite-check page opens directly; otherwise the friend picker supplies the data
                // first.
                if (facebookUtil.getInviteRequestNum() == 0) {
                    FacebookDataManager.get().setData("");
                    FacebookDataManager.get().setSuccess();
                    inviteCheck();
                }  else {
                    FacebookPickerDoneResult facebookPickerDoneResult = new FacebookPickerDoneResult() {
                        @Override
                        public void onSelected(String data) {
                            if (LogUtil.isEnable()) {
                                LogUtil.logi("FacebookUtil", "facebookInvite() data:" + data);
                            }
                            // Data is stored before success is flagged, so a page that sees
                            // success and calls facebookGetInviteRequestData reads this selection.
                            FacebookDataManager.get().setData(data);
                            FacebookDataManager.get().setSuccess();

                            //CharacterSelect招待モード：招待フェイスを選択
                            CharacterSelectBaseUI characterSelectBaseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
                            if(characterSelectBaseUI != null) {
                                characterSelectBaseUI.setInviteModeSelectFacebookInvite();
                            }
                            inviteCheck();
                        }

                        @Override
                        public void onRequestSend(boolean isSuccess, String requestId){

                        }
                    };
                    facebookUtil.requestFriendList(ChoiceFriendType.INVITE_REQUEST, facebookPickerDoneResult);
                }
            }
        };
        facebookUtil.requestAppRequest(callback);
    }

    /**
     * Opens the invite-check page for the Facebook-linked character id with transaction id 0;
     * pressing back there moves the character-select UI to its game invite mode.
     */
    private void inviteCheck() {
        long charaId = PlatformFactory.get().getFacebookUtil().getDeathlandCharacterId();
        DialogWebViewKeyResult keyResult = new DialogWebViewKeyResult() {
            @Override
            public void onBackKeyClicked() {
                //Characterselect招待モード：ゲーム進行
                CharacterSelectBaseUI characterSelectBaseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
                if(characterSelectBaseUI != null) {
                    characterSelectBaseUI.setInviteModeGame();
                }
            }
        };
        DeathLand.getContext().showDialogWebViewWithTransactionIdAndBackKeyListener(PersonalURL.FACEBOOK_INVITE_CHECK, 0, charaId, keyResult, true);
    }

    public int facebookInviteCallback() {
        return FacebookDataManager.get().getCallBackState();
    }

    /**
     * Holds what the invite flow stored: empty data when there were no invite requests, otherwise
     * the picker's selection.
     */
    public String facebookGetInviteRequestData() {
        return FacebookDataManager.get().getData();
    }

    /**
     * Does nothing when no FacebookUtil is available.
     */
    public void facebookDeleteRequest(String requestId) {
        FacebookUtil facebookUtil = PlatformFactory.get().getFacebookUtil();
        if (facebookUtil != null) {
            facebookUtil.deleteAppRequest(requestId);
        }
    }

    /**
     * The app-request response is not inspected here; the picker for friends without the app opens
     * whatever the result.
     */
    public void facebookOffer(final String backURL) {
        m_jsObjUI.closeWindow();

        final FacebookUtil facebookUtil = PlatformFactory.get().getFacebookUtil();

        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(final GraphResponse response) {
                FacebookPickerDoneResult facebookPickerDoneResult = new FacebookPickerDoneResult() {
                    // Carries the selection from onSelected to onRequestSend, so a send reported
                    // before any selection uses the initial empty value.
                    String m_sendUsers = "";

                    @Override
                    public void onSelected(String data) {
                        // An empty selection returns straight to backURL; a non-empty one is kept
                        // until the request send reports back.
                        if(data.isEmpty()) {
                            returnWebView();
                        } else {
                            m_sendUsers = data;
                        }
                    }

                    @Override
                    public void onRequestSend(boolean isSuccess, String requestId){
                        // Only a successful send with a non-empty request id is registered,
                        // together with the users from onSelected; the return to backURL happens
                        // in every case.
                        if(isSuccess && (requestId.isEmpty() == false)) {
                            PlatformFactory.get().getFacebookUtil().sendDeathlandRequestInvite(requestId, m_sendUsers);
                        }
                        returnWebView();
                    }

                    private void returnWebView() {
                        DialogWebViewKeyResult keyResult = new DialogWebViewKeyResult() {
                            @Override
                            public void onBackKeyClicked() {

                            }
                        };
                        // Reopens backURL for the local user's playing character, with transaction
                        // id 0 and a back key that does nothing.
                        long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
                        DeathLand.getContext().showDialogWebViewWithTransactionIdAndBackKeyListener(backURL, 0, charaId, keyResult, true);
                    }
                };
                facebookUtil.requestFriendList(ChoiceFriendType.NOT_INSTALLED, facebookPickerDoneResult);
            }
        };

        facebookUtil.requestAppRequest(callback);
    }
}
