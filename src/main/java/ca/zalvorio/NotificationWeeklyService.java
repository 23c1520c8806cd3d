/*
 * Reacts to a broadcast by deciding whether to post a weigh-in reminder. It compares the current
 * time with the saved end-of-week date and with the date of the latest weight entry from
 * WeightDataSource. The reminder is posted only when the end-of-week date has been reached and no
 * weight was logged on or after it. The reminder goes to channel "2" under id 2 and opens
 * DashboardActivity.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class to handle everything related to displaying notifications, checking if they should be
 * displayed, and defining their content.
 */
public class NotificationWeeklyService extends BroadcastReceiver {

  public NotificationCompat.Builder notificationBuilder;

  public static final CharSequence NOTIFICATION_TITLE = "Weekly Weigh In Reminder";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Opened further down, before the latest weight date is read.
    WeightDataSource datasource = new WeightDataSource(context);
    Calendar cal = Calendar.getInstance();
    Calendar date = Calendar.getInstance();
    // Tomorrow at the current time. It is the fallback alert date and the fallback last-weight
    // date on a parse error, and either fallback blocks the reminder.
    date.add(Calendar.DATE, 1);
    Date today = cal.getTime();
    // The placeholder string is returned when no end-of-week date has been stored.
    String endWeek =
        context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
            .getString("EndWeekDate", "No EndWeekDate Saved");
    Date dateToAlert = date.getTime();

    datasource.open();
    Date dateOfLastSavedWeight;
    Date dateParse;
    // Expected as yyyy-MM-dd text, or "No Date Available" when there is no entry.
    String lastWeightEntryDate = datasource.getLatestWeightDate(context);

    // Parsed dates fall at midnight, so a saved end-of-week date counts as reached from the start
    // of that day.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    try {
      // With no saved end-of-week date, the alert date becomes a day after today, so the check
      // below always fails and nothing is shown. The pattern has no regex symbols, so matches
      // works as an exact comparison.
      if (endWeek.matches("No EndWeekDate Saved")) {
        cal.add(Calendar.DATE, 1);
        dateToAlert = cal.getTime();
      } else {
        dateToAlert = dateFormat.parse(endWeek);
      }
      if (lastWeightEntryDate.matches("No Date Available")) {
        // Setting the last weight to the alert date itself makes before() false, so with no weight
        // entries the reminder is never shown.
        dateOfLastSavedWeight = dateToAlert;
      } else {
        dateOfLastSavedWeight = dateFormat.parse(lastWeightEntryDate);
      }
      dateParse = dateOfLastSavedWeight;
    } catch (ParseException e) {
      // Any unparseable date leaves either the alert date or the last-weight date at tomorrow, and
      // both cases keep the condition below false.
      dateParse = date.getTime();
      e.printStackTrace();
    }

    // Example: the end-of-week date parses to midnight of yesterday and the last weight to
    // midnight a week earlier. Now is after that midnight and the weight is before it, so the
    // reminder fires. A weight logged on the end-of-week day parses to the same midnight, and
    // nothing is shown.
    if ((today.equals(dateToAlert) || today.after(dateToAlert))
        && (dateParse.before(dateToAlert))) {

      final NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel =
            new NotificationChannel("2", NOTIFICATION_TITLE, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("Reminder for your weekly weigh in.");
        notificationManager.createNotificationChannel(notificationChannel);
      }

      notificationBuilder = new NotificationCompat.Builder(context, "2");

      final Intent openIntent = new Intent(context, DashboardActivity.class);
      openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pIntent = PendingIntent.getActivity(context, 0, openIntent, 0);

      Bitmap icon =
          BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

      notificationBuilder
          .setContentTitle(context.getString(R.string.weekly_notif_title))
          .setAutoCancel(true)
          .setContentText(context.getString(R.string.weekly_notif_body))
          .setSmallIcon(R.drawable.ic_notification_pw)
          .setLargeIcon(icon)
          .setVibrate(new long[]{0L, 1000, 1000, 1000, 1000})
          .setContentIntent(pIntent);

      // A fixed id of 2 replaces any earlier weigh-in reminder that is still showing.
      notificationManager.notify(2, notificationBuilder.build());

      Log.d("BroadcastWeekly", "Weekly Service Triggered");
    }
  }
}
