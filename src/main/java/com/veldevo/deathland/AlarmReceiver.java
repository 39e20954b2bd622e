/*
 * Turns an alarm broadcast into a notification whose text is the intent's "message" extra and
 * whose tap opens the game activity in a new task. The activity class is found by name as the app
 * package plus DeathLand's simple name. Both icons are resolved through RFileManager once it holds
 * this package name.
 */
package com.veldevo.deathland;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.veldevo.resource.RFileManager;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");

		Intent intentApp;
		try {
			// If no class has that name, nothing is shown: the stack trace is printed and the
			// method returns.
			intentApp = new Intent(context, Class.forName(context.getPackageName()+ "." + DeathLand.class.getSimpleName()));
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		RFileManager.get().setPackageName(context.getPackageName());

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(RFileManager.get().getID("R.drawable.small_icon"));

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), RFileManager.get().getID("R.drawable.icon"));
		builder.setLargeIcon(bmp);

		// Activity 復帰の場合

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intentApp, 0);

		builder.setContentTitle(":Code-X デスランド");
		builder.setContentText(message);

		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		builder.setGroup(GCMParameters.GCMTag.MANAGEMENT_TAG.getTag());
		builder.setGroupSummary(true);

		// 通知マネージャを取得
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		// Because the id is always 1, each new alarm replaces the notification left by the
		// previous one instead of adding another.
		manager.notify(1, builder.build());
	}
}
