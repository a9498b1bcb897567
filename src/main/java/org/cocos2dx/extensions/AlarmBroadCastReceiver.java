/*
 * Turns an alarm broadcast into a status-bar notification. It reads msg, sound and id from the
 * intent extras, builds an auto-cancelling notification with the app icon and name, and opens the
 * game activity when tapped.
 */
package org.cocos2dx.extensions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldatia.hjsg.wdj.R;

import org.cocos2dx.qdhssg.game;

public class AlarmBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        String msg = bundle.getString("msg");
        // Missing extras fall back to the Bundle defaults: sound reads false and id reads 0.
        boolean sound = bundle.getBoolean("sound");
        int id = bundle.getInt("id");

        NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, msg, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }


        Intent intentTarget = new Intent(context, game.class);
        // id is both the PendingIntent request code and the notification id, so distinct ids keep
        // separate notifications, while a repeated id replaces the earlier notification and
        // FLAG_UPDATE_CURRENT refreshes its intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intentTarget, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, context.getText(R.string.app_name), msg, contentIntent);

        notiManager.notify(id, notification);

    }

}
