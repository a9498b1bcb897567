/*
 * Robolectric tests that schedule local notifications through game.setLocalNotification, fire the
 * alarms in the shadow AlarmManager and check what the broadcast receiver posts. They also check
 * that a fresh launch of the activity cancels pending alarms and removes posted notifications.
 * Each test starts from the activity built in launch, whose shadows it reads afterwards.
 */
package org.cocos2dx.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.eldatia.hjsg.wdj.R;

import java.util.List;

import org.cocos2dx.qdhssg.game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyAlarmTest {

	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void launch() {
		game activity = Robolectric.buildActivity(game.class).setup().get();
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		notifications = shadowOf(activity.getSystemService(NotificationManager.class));
	}

	/**
	 * Fires every scheduled alarm, then idles the main looper so the broadcasts it sends are
	 * delivered and the notifications posted before the test reads them.
	 */
	private void fireAll() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void localNotificationFiresAndIsPosted() {
		long now = System.currentTimeMillis();
		game.setLocalNotification(60, "Energy full", true);
		game.setLocalNotification(120, "Second", false);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The delay is given in seconds: 60 becomes now + 60000 ms, with 1000 ms allowed for the
		// time spent between reading now and scheduling.
		assertEquals(now + 60000, scheduled.get(0).getTriggerAtMs(), 1000);

		fireAll();
		assertEquals(2, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals("Energy full", notification.tickerText);
		assertEquals("Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Compared whole, not masked, so no flag other than auto-cancel may be set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
		// The tap intent must open the game activity itself.
		assertEquals(game.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void launchClearsAlarmsAndNotificationsOfAnEarlierRun() {
		game.setLocalNotification(60, "shown", false);
		fireAll();
		game.setLocalNotification(60, "pending", false);
		// The alarm set just before is still pending and the first notification still shown, so
		// this second launch must cancel both.
		Robolectric.buildActivity(game.class).setup();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, notifications.size());
	}
}
