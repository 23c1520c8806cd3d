/*
 * Reacts to a broadcast by always posting a water reminder, with no check of stored data. The
 * reminder goes to channel "3" under notification id 3, and tapping it opens DashboardActivity.
 */
package ca.zalvorio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Class to handle everything related to displaying notifications, checking if they should be
 * displayed, and defining their content.
 */
public class NotificationWaterService extends BroadcastReceiver {

  /**
   * Replaced with a new builder on every broadcast; it is null until the first one.
   */
  public NotificationCompat.Builder notificationBuilder;

  public static final CharSequence NOTIFICATION_TITLE = "Water Tracking Reminder";

  @Override
  public void onReceive(Context context, Intent intent) {
    final NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Channel "3" is created only on Android O and later; older versions ignore the channel id
    // given to the builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel =
          new NotificationChannel(
              "3", NOTIFICATION_TITLE, NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setDescription("Daily reminder to drink water.");
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // The id must match channel "3" registered just above.
    notificationBuilder = new NotificationCompat.Builder(context, "3");

    final Intent openIntent = new Intent(context, DashboardActivity.class);
    openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Tapping brings an existing DashboardActivity forward because of the CLEAR_TOP and SINGLE_TOP
    // flags.
    PendingIntent pIntent = PendingIntent.getActivity(context, 0, openIntent, 0);

    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

    notificationBuilder
        .setContentTitle(context.getString(R.string.water_notif_title))
        .setAutoCancel(true)
        .setContentText(context.getString(R.string.water_notif_body))
        .setSmallIcon(R.drawable.ic_notification_pw)
        .setLargeIcon(icon)
        .setVibrate(new long[]{0L, 800, 0L, 0L, 0L})
        .setContentIntent(pIntent);

    // The fixed id 3 makes each new water reminder replace the previous one.
    notificationManager.notify(3, notificationBuilder.build());

    Log.d("BroadcastWater", "Water Service Triggered");
  }
}
