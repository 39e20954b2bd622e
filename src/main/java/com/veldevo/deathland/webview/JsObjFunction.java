/*
 * Provides helpers a web page calls: launching a purchase, opening a URL in the browser, copying
 * to the clipboard, playing a sound effect, and handling the terms-of-use and service-end notice
 * answers. For an OK answer, the two answer handlers save a value through OptionsManager. They
 * then post work to the activity's handler that hides the dialog and notifies the title scenario
 * when it is current.
 */
package com.veldevo.deathland.webview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.billing.BillingManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.scenario.Scenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.TitleScenarioAndroid;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Calendar;
import java.util.HashSet;

public class JsObjFunction {

    private final String CLASS_TAG  = JsObj.class.getSimpleName();
    /**
     * Cleared at the start of every PlaySE call, so it holds at most the one resource code passed
     * to the downloader.
     */
    private HashSet<Long> resourceIds = new HashSet<Long>();

    
    public boolean callGoogleBilling(String product_id) {
        // Touch is disabled before validation, so even a rejected empty id blocks touches for a
        // second.
        DeathLand.getContext().disableTouchFor1Sec();
        if (product_id == null || product_id.equals("")) {
            if (LogUtil.isEnable()) LogUtil.loge(CLASS_TAG, "error: product_id=" + product_id);
            return false;
        }

        // True means only that the flow was launched; the purchase outcome is not known here.
        BillingManager.get().launchPurchaseFlow(product_id, "");

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(CLASS_TAG, "success: product_id=" + product_id);
        }
        return true;
    }
    
    
    public boolean callAmazonBilling(String sku) {

        if(LogUtil.isEnable()) {
            LogUtil.loge(CLASS_TAG, "callAmazonBilling call");
        }
        return false;
    }

    public void launchOfferWall( String scenario ) {
        // noop
    }

    public void callDefaultBrowser( String url ) {
        // Any failure, such as no activity able to handle the intent, is only printed, and the
        // page gets no signal.
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
            DeathLand.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({ "NewApi", "ServiceCast" })
    public boolean ClipBoard(String regist_text) {
    	boolean result = false;

    	// Returns false only when the clipboard service is unavailable; otherwise the text is set
    	// as plain text labelled "tmp" and true is returned.
    	ClipboardManager clipboardManager = (ClipboardManager) DeathLand.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboardManager == null) {
			if ( LogUtil.isEnable() ) {LogUtil.loge(getClass().getSimpleName(), "text clipboardManager is null");	}
    	} else {
    		ClipData clipData = ClipData.newPlainText("tmp", regist_text);
    		clipboardManager.setPrimaryClip(clipData);

    		result = true;
    	}
    	return result;
    }

    
    public void PlaySE(String soundName) {

    	resourceIds.clear();
    	if (soundName == null) {
        	if ( LogUtil.isEnable() ) {LogUtil.loge(getClass().getSimpleName(), "soundName is null");	}
    	} else {
	    	Sound sound = SoundFacade.get().findByName(soundName);
	    	if (sound == null) {
	        	if ( LogUtil.isEnable() ) {LogUtil.loge(getClass().getSimpleName(), "not found sound is " +  soundName);	}
	    	} else {
	    		// The resource is handed to the downloader first, then loaded and played by the SE
	    		// manager under the same resource code.
	    		resourceIds.add(sound.getResource_code());
	    		DownloadManager.get().checkOrDownloadBundle(resourceIds, false);
	    		PlatformFactory.get().getSEManager().loadResourceSE(sound.getResource_code());
	    		PlatformFactory.get().getSEManager().play(sound.getResource_code(), false);
	    	}
    	}
    }

    public void selectAgreement(int isOk) {

        if (isOk == 1) {
            //利用規約許諾：同意
            OptionsManager.get().getOptions().setAgreeToTerms(PlatformFactory.get().getAppVersionCode());
            OptionsManager.get().save();
            // Hiding the dialog and notifying the scenario run later on the handler's thread, not
            // within this call.
            DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					//OK押下時はダイアログを閉じる
                    DeathLand.getContext().getWebView().hideDialog();

                    Scenario scenario = ScenarioManager.get().getCurrentScenario();
			        if (scenario != null && scenario instanceof TitleScenarioAndroid) {
			            ((TitleScenarioAndroid)scenario).notifyTermsAgree();
			        }
				}
			});

        } else {
            //利用規約許諾：同意しない
            //ダイアログを閉じずにアプリを閉じる
            DeathLand.getContext().finish();
        }

    }

    public void selectServiceFinish(int isOk) {

        // Values other than 1 do nothing: nothing is saved and the dialog stays open.
        if (isOk == 1) {
            //終了案内画面：OK
        	Calendar cal = Calendar.getInstance();
        	// Packs the time as year*1000000 + month*10000 + day*100 + hour, with a zero-based
        	// month; for zero-based month 0, day 5 and hour 13 the part after the year is 513.
        	long check_time = cal.get(Calendar.YEAR) * 1000000 +
        						cal.get(Calendar.MONTH) * 10000 +
        						cal.get(Calendar.DAY_OF_MONTH) * 100 +
        						cal.get(Calendar.HOUR_OF_DAY);
            OptionsManager.get().getOptions().setServiceFinishNoticeShowDate(check_time);
            OptionsManager.get().save();
            DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					//OK押下時はダイアログを閉じる
                    DeathLand.getContext().getWebView().hideDialog();

                    Scenario scenario = ScenarioManager.get().getCurrentScenario();
			        if (scenario != null && scenario instanceof TitleScenarioAndroid) {
			            ((TitleScenarioAndroid)scenario).notifyServiceFinishCheck();
			        }
				}
			});
        }
    }
}
