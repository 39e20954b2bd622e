// Stand-in for the Android support library's NotificationManagerCompat: posts through the framework's NotificationManager.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Forwards each notify call straight to the framework's NotificationManager.
 */
public final class NotificationManagerCompat
{
	private final NotificationManager manager;

	private NotificationManagerCompat(Context context)
	{
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationManagerCompat from(Context context)
	{
		return new NotificationManagerCompat(context);
	}

	public void notify(int id, Notification notification)
	{
		manager.notify(id, notification);
	}

	public void notify(String tag, int id, Notification notification)
	{
		manager.notify(tag, id, notification);
	}
}
