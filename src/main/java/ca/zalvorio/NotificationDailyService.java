/*
 * Reacts to a broadcast by opening CaloriesDataSource and reading the calories eaten today. Only
 * when that total is zero or below does it post a reminder. The reminder goes to channel "1" under
 * notification id 1, and tapping it opens DashboardActivity.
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
public class NotificationDailyService extends BroadcastReceiver {

  /**
   * Replaced with a new builder each time a reminder is posted; it is null until the first one.
   */
  public NotificationCompat.Builder notificationBuilder;

  public static final CharSequence NOTIFICATION_TITLE = "Food Logging Reminder";

  @Override
  public void onReceive(Context context, Intent intent) {
    CaloriesDataSource datasource = new CaloriesDataSource(context);
    // The database helper is shared with open screens, so it is not closed here.
    datasource.open();
    int checkFood = datasource.getDayCaloriesEaten();

    // A day with any positive logged calories shows nothing.
    if (checkFood <= 0) {
      final NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      // Channels exist only from Android O on. Creating channel "1" again on each broadcast is
      // accepted by NotificationManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel =
            new NotificationChannel(
                "1", NOTIFICATION_TITLE, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Reminder to log everything you eat.");
        notificationManager.createNotificationChannel(notificationChannel);
      }

      // The channel id must match the "1" created above, or newer Android versions drop the
      // notification.
      notificationBuilder = new NotificationCompat.Builder(context, "1");

      final Intent openIntent = new Intent(context, DashboardActivity.class);
      // CLEAR_TOP with SINGLE_TOP brings an existing DashboardActivity forward instead of stacking
      // another copy.
      openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pIntent = PendingIntent.getActivity(context, 0, openIntent, 0);

      Bitmap icon =
          BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

      notificationBuilder
          .setContentTitle(context.getString(R.string.daily_notif_title))
          .setAutoCancel(true)
          .setContentText(context.getString(R.string.daily_notif_body))
          .setSmallIcon(R.drawable.ic_notification_pw)
          .setLargeIcon(icon)
          .setVibrate(new long[]{0L, 800, 0L, 0L, 0L})
          .setContentIntent(pIntent);

      // A fixed id of 1 means a later daily reminder replaces an unread one instead of adding a
      // second.
      notificationManager.notify(1, notificationBuilder.build());

      Log.d("BroadcastDaily", "Daily Service Triggered");
    }
  }
}
