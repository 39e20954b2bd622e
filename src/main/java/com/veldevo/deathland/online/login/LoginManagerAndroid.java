/*
 * Supplies the Android Google Play behaviour for the shared login flow in LoginManager. The
 * constructor fixes the account type to ANDROID_UUID and the binary ID to GOOGLEPLAY. The
 * overrides then provide device and SDK data, push and billing setup, Facebook and Google+ profile
 * data and sign-out, and error handling. Every error dialog path here ends by finishing the
 * DeathLand activity, after first opening the pending URL from getTmpUrl when one is set.
 */
package com.veldevo.deathland.online.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.GCMIntentServiceManager;
import com.veldevo.deathland.GCMParameters;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.plus.PlusUtil;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * AndroidのGooglePlay版
 *
 */
public class LoginManagerAndroid extends LoginManager{
	public LoginManagerAndroid(){
		super(DLAccountType.ANDROID_UUID.getValue(), DLBinaryID.GOOGLEPLAY.getValue());
	}

	@Override
	protected void postUpdateRunnable(Runnable runnable) {
		// Runs the runnable on the OpenGL update task's handler rather than on the calling thread.
		OpenGLView.getUpdateTask().getHandler().postRunnable(runnable);
	}

	@Override
	protected void logoutFacebook() {
		FacebookUtil fbUtil = PlatformFactory.get().getFacebookUtil();
		// Logs out only when the Facebook helper is enabled and has an open session; otherwise
		// nothing happens.
		if(fbUtil.isEnable() && fbUtil.isSessionOpened()){
			fbUtil.logout(null);
		}
	}

	@Override
	protected void logoutGooglePlus() {
		PlusUtil plusUtil = PlatformFactory.get().getPlusUtil();
		if(plusUtil.isSignedIn()){
			plusUtil.signOut(null);
		}
	}

	@Override
	protected String getDeviceName() {
		return Build.DEVICE;
	}

	@Override
	protected void setReserved2(JSONObject src) throws JSONException {
		//android の sdk
		int buildVar = Build.VERSION.SDK_INT;
		// Sends the device's Android API level in the reserved2 field.
		src.put("reserved2", buildVar);
	}

	@Override
	protected long getAutoLoginUserID() {
		return GCMParameters.get().getUserId();
	}

	@Override
	protected String getGooglePlusName() {
		return PlatformFactory.get().getPlusUtil().getUserName();
	}

	@Override
	protected String getGooglePlusBirthday() {
		return PlatformFactory.get().getPlusUtil().getUserBirthday();
	}

	@Override
	protected String getGooglePlusGender() {

		// The helper's numeric gender is returned as its decimal string, so 1 becomes "1".
		return Integer.toString(PlatformFactory.get().getPlusUtil().getUserGender());
	}

	@Override
	protected String getFacebookName() {
		// optString yields an empty string instead of throwing when the profile has no name key.
		return PlatformFactory.get().getFacebookUtil().getUser().optString("name");
	}

	@Override
	protected String getFacebookBirthday() {
		return "";
	}

	@Override
	protected boolean needsHandover(DLErrorCode code){
		// Four error codes count as a handover request; any other code, including null, returns
		// false.
		return (code == DLErrorCode.NEEDS_HANDOVER || code == DLErrorCode.NEEDS_HANDOVER_PRIMARY || code == DLErrorCode.NEEDS_HANDOVER_OLD_TO_PRIMARY || code == DLErrorCode.NEEDS_OVERWRITE);
	}

	@Override
	protected void registerPush() {
		GCMIntentServiceManager.register(DeathLand.getContext());
	}

	@Override
	protected void createBillingManager() {
		DeathLand.getContext().createBillingManager(User.getLocalUser().getMasterID());
	}

	@Override
	protected boolean getHandoverFlagOnHandover(DLErrorCode lastErrorCode) {
		// Returns false only for NEEDS_HANDOVER_PRIMARY and true for every other code.
		return (lastErrorCode != DLErrorCode.NEEDS_HANDOVER_PRIMARY);
	}

	@Override
	protected void onCheckErrorCodeError() {
		if(LogUtil.isEnable()){ LogUtil.logi("LoginManagerAndroid.java", "checkLoginErrorCode/call finish!!!"); }
		// Finishes the activity outright, with no dialog shown first.
		DeathLand.getContext().finish();
	}

	@Override
	public void callBrowser(String tmpUrl) {
		// A failure to parse or start the view intent is only printed; the activity is finished in
		// either case.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl));
			DeathLand.getContext().startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(LogUtil.isEnable()){ LogUtil.logi("LoginManagerAndroid.java", "callBrowser/call finish!!!"); }
		DeathLand.getContext().finish();
	}

	@Override
	protected void showMessageLoginAlertDialog(String message) {
		// Uses the client dialog builder when it is enabled. Otherwise it posts a
		// CustomDialogFragment on the activity handler, where both OK and cancel open the pending
		// URL if there is one and then finish.
		if(DLDialogBuilder.get().isEnable()){
			//クライアント特有のalertDialogを開く。
			DLDialogBuilder.get().showAlertDialogOK(message,
					new DLDialogListener(new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(LoginManagerAndroid.get().getTmpUrl() != null){
								LoginManagerAndroid.get().callBrowser(LoginManagerAndroid.get().getTmpUrl());
							}

							if(LogUtil.isEnable()){ LogUtil.logi("LoginManagerAndroid.java", "showErrorLoginAlertDialog/call finish!!!"); }
							DeathLand.getContext().finish();
						}
					}), false);

		}else{
			//一応フラグが立ってない場合用に。
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					final CustomDialogFragment ocDialog = CustomDialogFragment.createOkDialog(
							"",
							message,
							"OK",
							new Runnable() {
								@Override
								public void run() {

									if(LoginManagerAndroid.get().getTmpUrl() != null){
										LoginManagerAndroid.get().callBrowser(LoginManagerAndroid.get().getTmpUrl());
									}

									if(LogUtil.isEnable()){ LogUtil.logi("LoginManagerAndroid.java", "showErrorLoginAlertDialog/call finish!!!"); }
									DeathLand.getContext().finish();
								}
							}, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									if(LoginManagerAndroid.get().getTmpUrl() != null){
										LoginManagerAndroid.get().callBrowser(LoginManagerAndroid.get().getTmpUrl());
									}

									if(LogUtil.isEnable()){ LogUtil.logi("LoginManagerAndroid.java", "showErrorLoginAlertDialog/call finish!!!"); }
									DeathLand.getContext().finish();
								}
							});
					ocDialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			});
		}
	}

	@Override
	public void setNextWorldInfoIdToDefault() {
		// Returns early when the default is already selected, leaving world id, address and port
		// as they are.
		if(nextWorldInfoId == defaultWorldInfoId){
			return ;
		}

		// Otherwise resets the selection to the default info id, clears world id and port to -1,
		// and sets the address to an empty string.
		nextWorldInfoId =  defaultWorldInfoId;
		nextWorldId = -1;
		nextMmoAddress = "";
		nextMmoPort = -1;
	}

	@Override
	protected void showErrorAlertDialog() {
		// Shows a fixed Japanese message about an unexpected login error. Unlike
		// showMessageLoginAlertDialog, every path here finishes the activity without opening any
		// URL.
		if(DLDialogBuilder.get().isEnable()){
			//クライアント特有のalertDialogを開く。
			DLDialogBuilder.get().showAlertDialogOK("ログイン中に予期せぬエラーが発生しました。",
					new DLDialogListener(new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeathLand.getContext().finish();
						}
					}), false);

		}else{
			//一応フラグが立ってない場合用に。
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					final CustomDialogFragment ocDialog = CustomDialogFragment.createOkDialog(
							"",
							"ログイン中に予期せぬエラーが発生しました。",
							"OK",
							new Runnable() {
								@Override
								public void run() {
									DeathLand.getContext().finish();
								}
							}, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									DeathLand.getContext().finish();
								}
							});
					ocDialog.show(DeathLand.getContext().getFragmentManager(), "dialog");
				}
			});
		}
	}

}
