package org.cocos2dx.extensions;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Schedules the local notifications that AlarmBroadCastReceiver posts. The alarms take the ids 1 to
 * a count kept in shared preferences, so clearAll also cancels those of an earlier run of the app.
 */
public class NotifyAlarm {

	private static final String PREFS = "NotifyAlarm";
	private static final String COUNT = "count";

	/** Sets an alarm at now plus delay milliseconds, under an id of its own. */
	public static void setNotifyAlarm(Context context, long delay, String msg, boolean sound) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int id = prefs.getInt(COUNT, 0) + 1;
		prefs.edit().putInt(COUNT, id).commit();

		Intent intent = new Intent(context, AlarmBroadCastReceiver.class);
		intent.putExtra("msg", msg);
		intent.putExtra("sound", sound);
		intent.putExtra("id", id);
		PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, operation);
	}

	/** Cancels every alarm that setNotifyAlarm scheduled and removes the notifications shown. */
	public static void clearAll(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int count = prefs.getInt(COUNT, 0);
		for (int id = 1; id <= count; id++) {
			Intent intent = new Intent(context, AlarmBroadCastReceiver.class);
			alarmManager.cancel(PendingIntent.getBroadcast(context, id, intent, 0));
		}
		prefs.edit().remove(COUNT).commit();
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
	}
}
