// Stand-in for the Android support library's NotificationCompat: builds the notification with the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationCompat
{
	/**
	 * The channel that notifications are posted to from Android 8 on.
	 */
	private static final String CHANNEL_ID = "default";

	public static class Builder extends Notification.Builder
	{
		@SuppressWarnings("deprecation")
		public Builder(Context context)
		{
			super(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager.getNotificationChannel(CHANNEL_ID) == null) {
					CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
					manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
				}
				setChannelId(CHANNEL_ID);
			}
		}
	}
}
