package com.veldevo.deathland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest
{
	@Test
	public void alarmPostsLocalNotification()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The intent NotificationUtilAndroid.setLocalNotification hands to the alarm.
		Intent alarm = new Intent(app, AlarmReceiver.class);
		alarm.putExtra("message", "虚身作戦が完了しました。");

		new AlarmReceiver().onReceive(app, alarm);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals(":Code-X デスランド", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("虚身作戦が完了しました。", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getPackageName() + ".DeathLand",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
