// Stand-in for the Android support library's NotificationCompat: builds the notification with the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat
{
	/**
	 * The channel that notifications are posted to from Android 8 on.
	 */
	static final String CHANNEL_ID = "default";

	public static class Builder
	{
		private final Notification.Builder builder;

		public Builder(Context context)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager.getNotificationChannel(CHANNEL_ID) == null) {
					CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
					manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
				}
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public Builder setSmallIcon(int icon)
		{
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon)
		{
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title)
		{
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			builder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent)
		{
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel)
		{
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setGroup(String groupKey)
		{
			builder.setGroup(groupKey);
			return this;
		}

		public Builder setGroupSummary(boolean isGroupSummary)
		{
			builder.setGroupSummary(isGroupSummary);
			return this;
		}

		public Notification build()
		{
			return builder.build();
		}
	}
}
