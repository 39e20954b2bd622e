/*
 * Receives GCM callbacks. Registration and unregistration both forward the given id to
 * GCMIntentServiceManager.sendRegistrationId, and incoming messages go to setNotification. Errors
 * are only logged, and only when GCMConfig's debug flag is on.
 */
package com.veldevo.deathland;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * GCM用 IntentService
 *
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {

		// The sender id is fixed here by GCMConfig's debug flag at construction time. Later
		// setDebug calls do not change the id passed to the base class.
		super(GCMConfig.getSenderId());

		GCMConfig.logI(GCMIntentService.class.getSimpleName(), "GCMIntentService/getSenderId()=" + GCMConfig.getSenderId());

	}

	@Override
	public void onRegistered(Context context, String registrationId) {

		GCMConfig.logI(GCMIntentService.class.getSimpleName(), "onRegistered/registrationId=" + registrationId);

		GCMIntentServiceManager.sendRegistrationId(context, registrationId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

		GCMConfig.logI(GCMIntentService.class.getSimpleName(), "onUnregistered/registrationId=" + registrationId);

		GCMIntentServiceManager.sendRegistrationId(context, registrationId);

	}

	@Override
	public void onError(Context context, String errorId) {

		GCMConfig.logE(GCMIntentService.class.getSimpleName(), "onError/errorId=" + errorId);

	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		GCMConfig.logI(GCMIntentService.class.getSimpleName(), "onMessage/intent=" + intent);

		GCMIntentServiceManager.setNotification(context, intent);

	}

}
