/*
 * Reschedules the weekly weigh-in, daily food and water reminders through ReminderSettings.
 * Enabled flags and times for the first two come from the "zalvorio.settings" preferences, while
 * ReminderSettings supplies the water values.
 */
package ca.zalvorio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.ReminderSettings;

public final class NotificationReceiver extends BroadcastReceiver {

  public NotificationReceiver() {}

  @Override
  public void onReceive(Context context, Intent intent) {
    ReminderSettings reminderSettings = new ReminderSettings();

    // Set Weekly Recurring Reminder
    Long notifWeeklyWeightTime =
        context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
            .getLong("NotifWeeklyWeightTime", 0L);

    // A missing flag counts as enabled, so the reminder is scheduled unless it was saved as false.
    // A time that was never saved is passed as 0.
    if (context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
        .getBoolean("NotifWeeklyWeight", true)) {
      reminderSettings.scheduleWeeklyReminder(notifWeeklyWeightTime, context);
    }

    // Set Daily Recurring Reminder
    Long notifDailyFoodTime =
        context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
            .getLong("NotifDailyFoodTime", 0L);

    if (context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE)
        .getBoolean("NotifDailyFood", true)) {
      reminderSettings.scheduleDailyReminder(notifDailyFoodTime, context);
    }

    // Set Water Recurring Reminder
    Long notifWaterTime = reminderSettings.getNotifWaterReminderTime(context);

    // Unlike the two reminders above, both the water flag and its time are read through
    // ReminderSettings.
    if (reminderSettings.isNotifWaterReminder(context)) {
      reminderSettings.scheduleWaterReminder(notifWaterTime, context);
    }
  }
}
