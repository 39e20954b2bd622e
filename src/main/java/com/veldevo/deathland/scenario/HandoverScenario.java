/*
 * Transfers the local account with a per-frame state machine driven from onUpdate: handOver starts
 * the request and shows a progress dialog, handOverWait polls LoginManager until the reply
 * arrives, and handOverResult waits for the player to confirm the success dialog before jumping to
 * the character select scenario. An error reply moves to ERROR, which reaches the switch's default
 * branch, where nothing is done. The dialog callbacks and the frame loop share dialogResult.
 */
package com.veldevo.deathland.scenario;

import android.content.DialogInterface;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.login.DLAccountType;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginResult;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.system.UUIDType;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

public class HandoverScenario extends Scenario {
	private static final int DIALOG_RESULT_WAIT = 0;
	private static final int DIALOG_RESULT_OK = 1;
	private HandoverScenarioMode mode;
	/**
	 * volatile because dialog callbacks write it while onUpdate reads it.
	 */
	private volatile int dialogResult;
	
	public HandoverScenario () {
		mode = HandoverScenarioMode.HANDOVER;
		dialogResult = DIALOG_RESULT_WAIT;
	}
	
	@Override
	protected void onEnter() {
	}

	@Override
	protected void onUpdate(long frameTimeNanos) {
		switch(mode) {
		case HANDOVER:
			handOver();
			break;
		case HANDOVER_WAIT:
			handOverWait();
			break;
		case HANDOVER_RESULT:
			handOverResult();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDraw(long frameTimeNanos) {
		
	}

	@Override
	protected void onExit() {

	}

	/**
	 * アカウントを引き継ぎます。<br>
	 */
	private void handOver () {
		VirtualManager.get().getDialogDisplayer().showProgressDialog("handover", "Connecting...", "通信中です。しばらくお待ちください。");
		String facebookID = null;	//uuidがFacebookかgoogleplusの際に使用されるユーザーのアカウントID
		String uuid = null;
		UUIDType uuidType = User.getLocalUser().getUuidType();

		//uuidtypeによってアカウントIDを取得
		if(uuidType == UUIDType.UUIDTypeFacebook) {
			facebookID = PlatformFactory.get().getFacebookUtil().getUser().optString("id");
		}else if(uuidType == UUIDType.UUIDTypeGooglePlus) {
			facebookID = PlatformFactory.get().getPlusUtil().getUserID();
		}
		uuid = User.getLocalUser().getEmail();
		
		// Any type other than Facebook is sent as the Google Plus account type, and facebookID
		// stays null when the type is neither.
		LoginManager.get().handover(facebookID, uuidType == UUIDType.UUIDTypeFacebook ?
											DLAccountType.FACEBOOK.getValue() : DLAccountType.GOOGLE_PLUS.getValue(),
									uuid);
		
		// Moving on at once makes handOver run only on the first frame.
		mode = HandoverScenarioMode.HANDOVER_WAIT;
	}
	
	private void handOverWait() {
		// A null connection result means the reply has not arrived, so this frame does nothing and
		// the check repeats on the next one.
		if(LoginManager.get().getHandoverConnectionResult() == null) {
			return;
		}

		LoginResult loginResult = LoginManager.get().getLoginResult();
		if(DLErrorCode.isError(loginResult.getErrorCode())){
			if(LogUtil.isEnable()){
				LogUtil.loge(this.getClass().getSimpleName(), "getErrorCode()="+loginResult.getErrorCode());
			}
			
			mode = HandoverScenarioMode.ERROR;
		}else{
			LapTimeLogger.get().logLap("handover");
			
			// Reset before the dialog appears, so only this dialog's confirmation can let
			// handOverResult proceed.
			dialogResult = DIALOG_RESULT_WAIT;
			
			DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dialogResult = DIALOG_RESULT_OK;
				}
			};
			
			// When DLDialogBuilder is not enabled, a CustomDialogFragment is built and shown from
			// a Runnable posted to the context's handler instead; both paths set dialogResult to
			// OK on confirmation.
			if(DLDialogBuilder.get().isEnable()){
				DLDialogBuilder.get().showAlertDialogOK("引継ぎに成功しました。", new DLDialogListener(yesListener), false);
			}else{
				DeathLand.getContext().getHandler().post(new Runnable() {
					@Override
					public void run() {
						CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("", "引継ぎに成功しました。", "OK", new Runnable() {
							@Override
							public void run() {
								dialogResult = DIALOG_RESULT_OK;
							}
						});
						dialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
					}
				});
			}
			
			mode = HandoverScenarioMode.HANDOVER_RESULT;
			OptionsManager.get().getOptions().setSuggestion(false);
		}
		// Reached on both outcomes, so the progress dialog opened in handOver is hidden once any
		// reply arrives.
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("handover");
	}
	
	private void handOverResult() {
		if(dialogResult != DIALOG_RESULT_OK) {
			return;
		}
		
		OnTheSpotLoadUIManager.get().getUI("partyManagerUI");	//キャラクター選択画面で使用するUIのロードを予約しておく。
		LoginManager.get().releaseCreateCharacterView();
		ScenarioManager.get().jumpTo(PlatformFactory.get().makeCharacterSelectScenario());
	}

}
