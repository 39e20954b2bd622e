package com.veldevo.deathland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.veldevo.deathland.compatibility.PlatformFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Starts the app's activity and schedules a local notification through the platform's notification
 * util. It then fires the scheduled alarm by hand and checks the title, text and target activity
 * of the notification that is posted.
 */
@RunWith(RobolectricTestRunner.class)
// The renderer's natives, and the view that loads their library, run as no-ops (no device GL here).
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class AlarmReceiverTest
{
	@Before
	public void device()
	{
		// Storage and wifi are set up before the activity starts.
		TestSetup.mountStorageOnWifi();
	}

	@Test
	public void localNotificationIsPostedWhenTheAlarmFires() throws Exception
	{
		// The whole activity start is run first, before the notification util is used.
		Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		// The id 1 given here is the id the posted notification is looked up by below.
		PlatformFactory.get().getNotificationUtil().setLocalNotification("虚身作戦が完了しました。", 1, 60000);

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Sending the alarm's PendingIntent fires it at once, so no time has to pass.
		alarm.operation.send();
		// Runs the work that firing the alarm posted to the main looper, so the notification is
		// posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals(":Code-X デスランド", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("虚身作戦が完了しました。", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification must open the DeathLand activity of the app's own package.
		assertEquals(app.getPackageName() + ".DeathLand",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
