/*
 * Implements the local-notification interface with the alarm service. An alarm set for now plus
 * the interval broadcasts to AlarmReceiver with the message text, and cancelling rebuilds the
 * matching pending intent. A shared instance is reached through get().
 */
package com.veldevo.deathland;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Calendar;

public class NotificationUtilAndroid  implements NotificationUtil
{
	private static NotificationUtilAndroid self = new NotificationUtilAndroid();

	public static NotificationUtilAndroid get()
	{
		return self;
	}
	
	@Override
	public void setLocalNotification(String message, int requestCode, int interval)
	{
        Context context = DeathLand.getContext().getApplicationContext();
        if(LogUtil.isEnable()) {LogUtil.logi(NotificationUtil.class.getSimpleName(), "setLocalNotification:"+requestCode+ " msg:"+message+" interval:"+interval+"[ms]");}

        // intentを取得
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("message",message);

        // PendingIntentの取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 現時刻にインターバルを加算
        Calendar calc = Calendar.getInstance();
        // The interval is in milliseconds and added to the current wall-clock time; an interval of
        // 60000 fires about one minute after the call.
        calc.add(Calendar.MILLISECOND, interval);

        // AlarmManagerにセットします。AlarmManagerのタイプはRTC_WAKEUPなので、スリープ状態でも通知してくれます。
        AlarmManager manager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, calc.getTimeInMillis(), pendingIntent);

    }

    @Override
    public void cancelLocalNotification(int requestCode)
    {
        Context context = DeathLand.getContext().getApplicationContext();
        if(LogUtil.isEnable()) {LogUtil.logi(NotificationUtil.class.getSimpleName(), "cancelLocalNotification:" + requestCode);}

        // intentを取得
        Intent intent = new Intent(context, AlarmReceiver.class);

        // PendingIntentの取得
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        // The pending intent matches the one set earlier because the component and request code
        // are equal; extras are not part of the match, so the message need not be repeated.
        manager.cancel(pendingIntent);
    }
}
