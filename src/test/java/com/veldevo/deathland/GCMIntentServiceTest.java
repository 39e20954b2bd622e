/*
 * Carries a GCM push message from the receiver to a posted notification, under Robolectric.
 * GCMBroadcastReceiver only starts a service, so the test takes the intent it started from the
 * application's shadow and runs GCMIntentService with it. It then polls the notification manager's
 * shadow until something is posted or ten seconds pass. Finally it checks that there is one
 * notification, with the subject as its title, the body as its text, and a content intent.
 */
package com.veldevo.deathland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.build.BuildServerType;
import com.google.android.gcm.GCMBroadcastReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	@Test
	public void pushMessagePostsNotification() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		BuildServerType server = BuildManager.get().getPhpServerType();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("subject", "Guild news");
		message.putExtra("body", "Your guild won the battle.");
		// The app_version extra is chosen by the server type the build reports: debug and
		// pre-release each get their own path string, and any other type gets the third.
		message.putExtra("app_version", server == BuildServerType.DEBUG_SERVER ? "/death_admin_b4"
				: server == BuildServerType.PRE_RELEASE_SERVER ? "/admin/ld4" : "/admin/rc4");

		// The GCM receiver hands the message to the app's service, which handles it on its worker.
		new GCMBroadcastReceiver().onReceive(app, message);
		// Robolectric records the startService call and does not run the service, so the intent is
		// taken here and the service is built by hand on the next line.
		Intent started = shadowOf(app).getNextStartedService();
		// Runs the service's onCreate, then onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(com.veldevo.deathlandcodex.GCMIntentService.class, started).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = waitForNotifications(manager);
		assertEquals(1, posted.size());
		assertEquals("Guild news", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your guild won the battle.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(posted.get(0).contentIntent != null);
	}

	/**
	 * Checks every 20 ms for up to 10000 ms and then returns whatever has been posted, which may
	 * be an empty list. A timeout therefore fails the size assertion as 0 instead of hanging.
	 */
	private static List<Notification> waitForNotifications(NotificationManager manager) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return shadowOf(manager).getAllNotifications();
	}
}
