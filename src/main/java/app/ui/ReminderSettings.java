package app.ui;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import ca.zalvorio.CaloriesDataSource;
import ca.zalvorio.ExerciseDataSource;
import ca.zalvorio.NotificationDailyService;
import ca.zalvorio.NotificationWaterService;
import ca.zalvorio.NotificationWeeklyService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the app's stored settings from the private "zalvorio.settings" preferences file and
 * schedules the three repeating reminders. Every getter returns its default only when the key is
 * absent. A key stored under a different type makes the typed getter throw ClassCastException, so
 * writers must use the same key spelling and type as these readers.
 */
public class ReminderSettings {

    /**
     * Channel names shown to the user in system settings. Each one is paired with a fixed channel
     * id: "1" for food, "2" for weigh in and "3" for water.
     */
    public static final CharSequence foodReminderName = "Food Logging Reminder";
    public static final CharSequence weighInReminderName = "Weekly Weigh In Reminder";
    public static final CharSequence waterReminderName = "Water Tracking Reminder";


    public int getMacroTotalDispUnit(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int unit = sharedPref.getInt("MacroTotalDispUnit", defaultValue);
        return unit;
    }

    /**
     * Defaults to true. The same holds for the tutorial flags, isUseNetCarbs, isAutoMacroMode,
     * isWaterTargetAuto and most of the Show...Card flags, so each stays on until a false value is
     * written.
     */
    public boolean isManualExerciseMode(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean isManual = sharedPref.getBoolean("ManualExerciseMode", true);
        return isManual;
    }

    public boolean isMyFoodsTutorial(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("MyFoodsTutorial", true);
        return bool;
    }

    public boolean isNotifWaterReminder(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean isEnabled = sharedPref.getBoolean("NotifWaterReminder", false);
        return isEnabled;
    }

    /**
     * Stored as a long, in the same form that the schedule methods accept as timeOfDayInMillis.
     * The default is 0 when unset.
     */
    public long getNotifWaterReminderTime(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        long defaultValue = 0;
        long time = sharedPref.getLong("NotifWaterReminderTime", defaultValue);
        return time;
    }

    public int getPerfectWeeks(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int weeks = sharedPref.getInt("PerfectWeeks", defaultValue);
        return weeks;
    }

    public int getPerfectWeeksBest(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int weeks = sharedPref.getInt("PerfectWeeksBest", defaultValue);
        return weeks;
    }

    public boolean isPlusEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean isEnabled = sharedPref.getBoolean("PlusEnabled", false);
        return  isEnabled;
    }

    /**
     * Returns the stored text, or the literal "No PrevFinishWeekDate Saved" when nothing is
     * stored. Callers can only tell that case apart by comparing against this exact string.
     */
    public String getPrevFinishWeekDate(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No PrevFinishWeekDate Saved";
        String prevFinishDate = sharedPref.getString("PrevFinishWeekDate", defaultValue);
        return prevFinishDate;
    }

    /**
     * Returns the literal "No PrevStartWeekDate Saved" when unset. Keep it in step with any code
     * that compares against it.
     */
    public String getPrevStartWeekDate(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No PrevStartWeekDate Saved";
        String prevStartDate = sharedPref.getString("PrevStartWeekDate", defaultValue);
        return prevStartDate;
    }

    public int getProteinGoal(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int proteinGoal = sharedPref.getInt("ProteinGoal", defaultValue);
        return proteinGoal;
    }


    /**
     * The default is 500 when nothing is stored. The unit it is expressed in comes from
     * getQuickAddWaterAmountUnit, whose default is 3.
     */
    public float getQuickAddWaterAmount(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        float defaultVal = 500f;
        float retVal = sharedPref.getFloat("QuickAddWaterAmount", defaultVal);
        return retVal;
    }

    public int getQuickAddWaterAmountUnit(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultVal = 3;
        int val = sharedPref.getInt("QuickAddWaterAmountUnit", defaultVal);
        return val;
    }

    public boolean isSearchTutorial(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        // Defaults to false, unlike the other tutorial flags, which default to true.
        boolean bool = sharedPref.getBoolean("SearchTutorial", false);
        return bool;
    }

    public int getSetupActivityLevel(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int level = sharedPref.getInt("SetupActivityLevel", defaultValue);
        return level;
    }

    public int getSetupAge(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int age = sharedPref.getInt("SetupAge", defaultValue);
        return age;
    }

    /**
     * Returns the literal "No SetupDate Saved" when unset, not null.
     */
    public String getSetupDate(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No SetupDate Saved";
        String setupDate = sharedPref.getString("SetupDate", defaultValue);
        return setupDate;
    }

    /**
     * The default is 1f rather than 0f, so an unset height is never zero.
     */
    public float getSetupHeight(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        float defaultValue = 1f;
        float height = sharedPref.getFloat("SetupHeight", defaultValue);
        return height;
    }

    public int getSetupSex(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int sex = sharedPref.getInt("SetupSex", defaultValue);
        return sex;
    }

    public float getSetupWeight(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        float defaultValue = 0f;
        float weight = sharedPref.getFloat("SetupWeight", defaultValue);
        return weight;
    }

    /**
     * Returns the literal "No StartWeekDate Saved" when unset.
     */
    public String getStartWeekDate(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No StartWeekDate Saved";
        String startDate = sharedPref.getString("StartWeekDate", defaultValue);
        return startDate;
    }

    public boolean isUseNetCarbs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean useNetCarbs = sharedPref.getBoolean("UseNetCarbs", true);
        return useNetCarbs;
    }

    /**
     * Returns an empty string, never null, when unset. The same applies to the two name getters
     * below.
     */
    public String getUserEmail(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "";
        String email = sharedPref.getString("UserEmail", defaultValue);
        return email;
    }

    public boolean isUserEmailListOptIn(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean isOptIn = sharedPref.getBoolean("UserEmailListOptIn", false);
        return isOptIn;
    }

    /**
     * The Sendy mailing list host, scheme included.
     */
    public String getSendyHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String host = sharedPref.getString("SendyHost", "https://sendy.example");
        return host;
    }

    public String getUserFirstName(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "";
        String user = sharedPref.getString("UserFirstName", defaultValue);
        return user;
    }

    public String getUserSetupName(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "";
        String name = sharedPref.getString("UserSetupName", defaultValue);
        return name;
    }

    /**
     * Returns how far the alarm's time of day lies after the current time of day, in milliseconds,
     * and is negative when it has already passed today. Only the hour and minute of alarmTime
     * count, because its date, second and millisecond are overwritten from today.
     */
    public final long timeOfDayDifference(Date today, Date alarmTime){
        // Example: now is 14:30:12.345 and the alarm is 09:00. The alarm becomes today at
        // 09:00:12.345, so the result is -5.5 h, which is -19,800,000 ms.
        Calendar schedule = Calendar.getInstance();
        schedule.setTime(today);

        Calendar scheduledAlarmTime = Calendar.getInstance();
        scheduledAlarmTime.setTime(alarmTime);
        // Moves the alarm onto today's calendar date so the subtraction compares times of day, not
        // days.
        scheduledAlarmTime.set(Calendar.DATE, schedule.get(Calendar.DATE));
        scheduledAlarmTime.set(Calendar.MONTH, schedule.get(Calendar.MONTH));
        scheduledAlarmTime.set(Calendar.YEAR, schedule.get(Calendar.YEAR));
        // Copying seconds and milliseconds from now makes an alarm in the current minute give
        // exactly 0. That counts as not passed, so callers keep it on today.
        scheduledAlarmTime.set(Calendar.SECOND, schedule.get(Calendar.SECOND));
        scheduledAlarmTime.set(Calendar.MILLISECOND, schedule.get(Calendar.MILLISECOND));

        // Difference between the alarm's time of day placed on today's date and now
        long millisInDayNow = schedule.getTimeInMillis();
        long millisInDayAlarm = scheduledAlarmTime.getTimeInMillis();
        return millisInDayAlarm - millisInDayNow;
    }

    /**
     * The key is read as an int and defaults to 0. Writers must store it with putInt.
     */
    public int getWaterConsumedToday(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int waterMl = sharedPref.getInt("WaterConsumedToday", 0);
        return waterMl;
    }

    public boolean isDoNotCarryCalsOver(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("DoNotCarryCalsOver", false);
        return bool;
    }

    public int getWaterDispUnit(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultVal = 0;
        int val = sharedPref.getInt("WaterDispUnit", defaultVal);
        return val;
    }

    public int getAutoExerciseCals(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int cals = sharedPref.getInt("AutoExerciseCals", defaultValue);
        return cals;
    }

    public int getWeekCounter(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int counter = sharedPref.getInt("WeekCounter", defaultValue);
        return counter;
    }

    public boolean isAutoMacroMode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("AutoMacroMode", true);
        return bool;
    }

    public int getWeekDaysLeft(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int days = sharedPref.getInt("WeekDaysLeft", defaultValue);
        return days;
    }

    public boolean isBarcodeTutorial(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("BarcodeTutorial", true);
        return bool;
    }

    /**
     * Theme defaults differ per section: weight uses 2, exercise uses 3 and food uses 1.
     */
    public int getWeightColorTheme(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultTheme = 2;
        int theme = sharedPref.getInt("WeightColorTheme", defaultTheme);
        return theme;
    }

    public int getBirthYear(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int year = sharedPref.getInt("BirthYear", defaultValue);
        return year;
    }

    public int getWeightGoalMode(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int mode = sharedPref.getInt("WeightGoalMode", defaultValue);
        return mode;
    }

    public int getCarbsGoal(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int carbsGoal = sharedPref.getInt("CarbsGoal", defaultValue);
        return carbsGoal;
    }

    public float getWeightGoalValue(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        float defaultValue = 0f;
        float value = sharedPref.getFloat("WeightGoalValue", defaultValue);
        return value;
    }

    public int getCurrentWeekCalLimitKey(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int currentWeekCalLimitKey = sharedPref.getInt("CurrentWeekCalLimitKey", defaultValue);
        return currentWeekCalLimitKey;
    }

    public int getWeightUnit(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int unit = sharedPref.getInt("WeightUnit", defaultValue);
        return unit;
    }

    public boolean isDashTutorial(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("DashTutorial", true);
        return bool;
    }

    /**
     * Stored as a long. Reading it with getInt would throw, so writers must use putLong. The same
     * applies to getWeeksCompletedScore.
     */
    public long getHighestMacroAccuracy(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        long defaultAcc = 0;
        long bestAcc = sharedPref.getLong("HighestMacroAccuracy", defaultAcc);
        return bestAcc;
    }

    public int getDayCalLimit(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int limit = sharedPref.getInt("DayCalLimit", defaultValue);
        return limit;
    }

    public boolean isFitbitEnabled(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean isEnabled = sharedPref.getBoolean("FitbitEnabled", false);
        return isEnabled;
    }

    public int getDayCalLimitTotal(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int limitTotal = sharedPref.getInt("DayCalLimitTotal", defaultValue);
        return limitTotal;
    }

    public boolean isGoogleFitEnable(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("GoogleFitEnable", false);
        return bool;
    }

    public int getDefaultAddFoodView(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultVal = 0; //Default to 0
        int val = sharedPref.getInt("DefaultAddFoodView", defaultVal);
        return val;
    }

    public boolean isGoogleGamesServiceEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("GoogleGamesServiceEnabled", false);
        return bool;
    }

    /**
     * Defaults to 1, unlike getDefaultAddFoodView, which defaults to 0.
     */
    public int getDefaultManageView(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultVal = 1; //Default to 1
        int val = sharedPref.getInt("DefaultManageView", defaultVal);
        return val;
    }

    public boolean isWaterTargetAuto(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("WaterTargetAuto", true);
        return bool;
    }

    public boolean isDevPlusAdFreeEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("DevPlusAdFreeEnabled", false);
        return bool;
    }

    /**
     * Schedules the daily food logging reminder at the hour and minute of timeOfDayInMillis, today
     * or tomorrow, repeating every day. Calling it again replaces the earlier alarm rather than
     * adding a second one.
     */
    public void scheduleDailyReminder(long timeOfDayInMillis, Context context){

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Notification channels exist only from API 26 (O). Creating a channel with an id that
        // already exists updates its name and description but keeps the user's importance setting,
        // so calling this on every reschedule is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel foodReminderChannel = new NotificationChannel("1",
                    foodReminderName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            foodReminderChannel.setDescription("Reminder to log everything you eat.");
            mNotificationManager.createNotificationChannel(foodReminderChannel);
        }

        // Prepare the time for today and specified alarm time
        Calendar today = Calendar.getInstance();
        Date todayNow = new Date(today.getTimeInMillis());
        Date alarmTime = new Date(timeOfDayInMillis);

        Calendar scheduledAlarmTime = Calendar.getInstance();
        scheduledAlarmTime.setTime(alarmTime);
        // Keeps the alarm's hour, minute, second and millisecond but puts them on today's date.
        // Unlike in timeOfDayDifference, the seconds here come from the stored alarm value.
        scheduledAlarmTime.set(Calendar.DATE, today.get(Calendar.DATE));
        scheduledAlarmTime.set(Calendar.MONTH, today.get(Calendar.MONTH));
        scheduledAlarmTime.set(Calendar.YEAR, today.get(Calendar.YEAR));

        //If the scheduledAlarmTime minus today's date is less than zero, the scheduled alarm time is in the past. Increase the day by 1 to get when we should trigger.
        if(timeOfDayDifference(todayNow, alarmTime) < 0){
            // Calendar.add rolls the date over month and year ends, for example from Dec 31 to Jan
            // 1.
            scheduledAlarmTime.add(Calendar.DATE, 1);
        }

        long triggerTime = scheduledAlarmTime.getTimeInMillis();

        //need to make sure to cancel the existing one before updating it, it's possible to have two alarms scheduled otherwise
        Intent intent = new Intent();
        // The action together with the target class identifies this PendingIntent. The same
        // request code 0 is used for all three reminders, so the distinct actions are what keep
        // the food, water and weekly alarms from replacing one another.
        intent.setAction("ca.zalvorio.alarm.action.dailytrigger");
        intent.setClass(context, NotificationDailyService.class);
        // The application context is used so the PendingIntent does not hold on to a caller such
        // as an Activity. Because the Intent matches, the later cancel finds the alarm set by any
        // earlier call.
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                intent, 0);
        //cancel
        am.cancel(pi);
        // RTC_WAKEUP uses wall clock time and wakes the device. The trigger was built from local
        // Calendar fields, so it follows the device time zone as it was at scheduling time.
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
                AlarmManager.INTERVAL_DAY, pi);

    }

    public boolean isDevPlusEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("DevPlusEnabled", false);
        return bool;
    }

    /**
     * Same scheduling steps as scheduleDailyReminder, applied to the water reminder on channel
     * "3". The action string differs so that this alarm stays separate from the others.
     */
    public void scheduleWaterReminder(long timeOfDayInMillis, Context context){

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel waterReminderChannel = new NotificationChannel("3",
                    waterReminderName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            waterReminderChannel.setDescription("Daily reminder to drink water.");
            mNotificationManager.createNotificationChannel(waterReminderChannel);
        }

        // Prepare the time for today and specified alarm time
        Calendar today = Calendar.getInstance();
        Date todayNow = new Date(today.getTimeInMillis());
        Date alarmTime = new Date(timeOfDayInMillis);

        Calendar scheduledAlarmTime = Calendar.getInstance();
        scheduledAlarmTime.setTime(alarmTime);
        scheduledAlarmTime.set(Calendar.DATE, today.get(Calendar.DATE));
        scheduledAlarmTime.set(Calendar.MONTH, today.get(Calendar.MONTH));
        scheduledAlarmTime.set(Calendar.YEAR, today.get(Calendar.YEAR));

        //If the scheduledAlarmTime minus today's date is less than zero, the scheduled alarm time is in the past. Increase the day by 1 to get when we should trigger.
        if(timeOfDayDifference(todayNow, alarmTime) < 0){
            scheduledAlarmTime.add(Calendar.DATE, 1);
        }

        long triggerTime = scheduledAlarmTime.getTimeInMillis();

        //need to make sure to cancel the existing one before updating it, it's possible to have two alarms scheduled otherwise
        Intent intent = new Intent();
        // Must stay distinct from the daily and weekly actions, because all three share request
        // code 0.
        intent.setAction("ca.zalvorio.alarm.action.watertrigger");
        intent.setClass(context, NotificationWaterService.class);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                intent, 0);
        //cancel
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
                AlarmManager.INTERVAL_DAY, pi);

    }

    /**
     * Returns the literal "No EndWeekDate Saved" when unset.
     */
    public String getEndWeekDate(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No EndWeekDate Saved";
        String endDate = sharedPref.getString("EndWeekDate", defaultValue);
        return endDate;
    }

    /**
     * Same scheduling steps as the other reminders, applied to the weigh-in reminder on channel
     * "2". This one uses high importance. The repeat interval passed below is one day.
     */
    public void scheduleWeeklyReminder(long timeOfDayInMillis, Context context){

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The service is fetched before the version check, but it is only used for API 26 and
        // above.
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel weighInReminderChannel = new NotificationChannel("2",
                    weighInReminderName,
                    NotificationManager.IMPORTANCE_HIGH);

            weighInReminderChannel.setDescription("Reminder for your weekly weigh in.");
            mNotificationManager.createNotificationChannel(weighInReminderChannel);
        }

        // Prepare the time for today and specified alarm time
        Calendar today = Calendar.getInstance();
        Date todayNow = new Date(today.getTimeInMillis());
        Date alarmTime = new Date(timeOfDayInMillis);

        Calendar scheduledAlarmTime = Calendar.getInstance();
        scheduledAlarmTime.setTime(alarmTime);
        scheduledAlarmTime.set(Calendar.DATE, today.get(Calendar.DATE));
        scheduledAlarmTime.set(Calendar.MONTH, today.get(Calendar.MONTH));
        scheduledAlarmTime.set(Calendar.YEAR, today.get(Calendar.YEAR));

        //If the scheduledAlarmTime minus today's date is less than zero, the scheduled alarm time is in the past. Increase the day by 1 to get when we should trigger.
        if(timeOfDayDifference(todayNow, alarmTime) < 0){
            scheduledAlarmTime.add(Calendar.DATE, 1);
        }

        long triggerTime = scheduledAlarmTime.getTimeInMillis();

        //need to make sure to cancel the existing one before updating it, it's possible to have two alarms scheduled otherwise
        Intent intent = new Intent();
        // Must stay distinct from the daily and water actions, because all three share request
        // code 0.
        intent.setAction("ca.zalvorio.alarm.action.weeklytrigger");
        intent.setClass(context, NotificationWeeklyService.class);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                intent, 0);
        //cancel
        am.cancel(pi);
        // The repeat interval here is AlarmManager.INTERVAL_DAY, the same as the daily and water
        // reminders.
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
                AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * Cancels the reminder alarm that the schedule method with this action and receiver set.
     */
    public void cancelReminder(String action, Class<?> receiverClass, Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context, receiverClass);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                intent, 0);
        am.cancel(pi);
    }

    public int getExerciseCategory(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultVal = 0;
        int val = sharedPref.getInt("ExerciseCategory", defaultVal);
        return val;
    }

    public boolean isShowEatTodayCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowEatTodayCard", true);
        return bool;
    }

    public int getExerciseColorTheme(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultTheme = 3;
        int theme = sharedPref.getInt("ExerciseColorTheme", defaultTheme);
        return theme;
    }

    public boolean isShowMacroAccuracyCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowMacroAccuracyCard", true);
        return bool;
    }

    public int getFatGoal(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultValue = 0;
        int fatGoal = sharedPref.getInt("FatGoal", defaultValue);
        return fatGoal;
    }

    public boolean isShowMacroPiesCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowMacroPiesCard", true);
        return bool;
    }

    /**
     * Returns the literal "No FinishWeekDate Saved" when unset.
     */
    public String getFinishWeekDate(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No FinishWeekDate Saved";
        String finishDate = sharedPref.getString("FinishWeekDate", defaultValue);
        return finishDate;
    }

    public boolean isShowPerfectWeeksCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowPerfectWeeksCard", true);
        return bool;
    }

    /**
     * Returns an empty string, never null, when no auth state is stored.
     */
    public String getFitbitAuthState(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String authState = sharedPref.getString("FitbitAuthState", "");
        return authState;
    }

    /**
     * The Fitbit sign-in host (the authorize page), scheme included.
     */
    public String getFitbitHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String host = sharedPref.getString("FitbitHost", "https://www.fitbit.com");
        return host;
    }

    /**
     * The Fitbit API host (tokens, activity summary, weight log), scheme included.
     */
    public String getFitbitApiHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String host = sharedPref.getString("FitbitApiHost", "https://api.fitbit.com");
        return host;
    }

    /**
     * Defaults to false when unset.
     */
    public boolean isShowQuotes(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowQuotes", false);
        return bool;
    }

    public int getFoodColorTheme(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultTheme = 1;
        int theme = sharedPref.getInt("FoodColorTheme", defaultTheme);
        return theme;
    }

    /**
     * Defaults to false, unlike the other Show...Card flags, which default to true.
     */
    public boolean isShowTmrLimitCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowTmrLimitCard", false);
        return bool;
    }

    public boolean isGoogleFitGetActivity(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("GoogleFitGetActivity", false);
        return bool;
    }

    public boolean isShowWaterTrackingCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowWaterTrackingCard", true);
        return bool;
    }

    public boolean isGoogleFitSyncWeight(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("GoogleFitSyncWeight", false);
        return bool;
    }

    public boolean isShowWeekLimitCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowWeekLimitCard", true);
        return bool;
    }

    /**
     * Returns "0" when no install id is stored. Note that the key starts with a lowercase letter,
     * unlike the other keys.
     */
    public String getInstallId(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "0";
        String id = sharedPref.getString("installId", defaultValue);
        return id;
    }

    /**
     * The Nutritionix API host (food searches and barcode lookups), scheme included.
     */
    public String getNutritionixHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String host = sharedPref.getString("NutritionixHost", "https://trackapi.nutritionix.com");
        return host;
    }

    /**
     * The Clarifai API host (meal photo recognition), scheme included.
     */
    public String getClarifaiHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String host = sharedPref.getString("ClarifaiHost", "https://api.clarifai.com");
        return host;
    }

    /**
     * The host asked before the photo client is built, to see whether the network answers.
     */
    public String getGoogleHost(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String host = sharedPref.getString("GoogleHost", "https://www.google.com");
        return host;
    }

    public boolean isShowWeightCountCard(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("ShowWeightCountCard", true);
        return bool;
    }

    public boolean isWeekComplete(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("IsWeekComplete", false);
        return bool;
    }

    public long getWeeksCompletedScore(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        long defaultValue = 0;
        long score = sharedPref.getLong("WeeksCompletedScore", defaultValue);
        return score;
    }

    /**
     * Creates the three reminder channels ("1" food, "2" weigh in, "3" water) as soon as
     * onboarding opens. The alarms themselves are scheduled once setup has stored their times.
     */
    public void initReminders(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel foodReminderChannel = new NotificationChannel("1",
                    foodReminderName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            foodReminderChannel.setDescription("Reminder to log everything you eat.");
            mNotificationManager.createNotificationChannel(foodReminderChannel);

            NotificationChannel weighInReminderChannel = new NotificationChannel("2",
                    weighInReminderName,
                    NotificationManager.IMPORTANCE_HIGH);
            weighInReminderChannel.setDescription("Reminder for your weekly weigh in.");
            mNotificationManager.createNotificationChannel(weighInReminderChannel);

            NotificationChannel waterReminderChannel = new NotificationChannel("3",
                    waterReminderName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            waterReminderChannel.setDescription("Daily reminder to drink water.");
            mNotificationManager.createNotificationChannel(waterReminderChannel);
        }
    }

    /**
     * Marks the first run as done: SplashActivity reads FirstRunFlag as an int and goes straight
     * to the dashboard when it is 1.
     */
    public void finishFirstRunExperience(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
        editor.putInt("FirstRunFlag", 1);
        editor.commit();
    }

    /**
     * Same as finishFirstRunExperience, for the restore path through GoogleFitActivity.
     */
    public void setFirstRunFlagTutorialEnabled(Context context) {
        finishFirstRunExperience(context);
    }

    /**
     * Marks the favourites tutorial as seen.
     */
    public void setFavTutorialSeen(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("FavTutorial", false);
        editor.apply();
    }

    /**
     * Number of pals allowed: 3 for free users, 10 with Plus, dev Plus or dev ad-free.
     */
    public int getProdFreePalLimit(Context context) {
        int palLimit = 3;
        if (isPlusEnabled(context) || isDevPlusEnabled(context) || isDevPlusAdFreeEnabled(context)) {
            palLimit = 10;
        }
        return palLimit;
    }

    /**
     * Stores the calories eaten from PrevStartWeekDate to PrevFinishWeekDate as PrevWeekCalEaten.
     * Nothing is written while no previous week is saved.
     */
    public void updatePrevWeekCaloriesEaten(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String prevStartDate = getPrevStartWeekDate(context);
        String prevFinishDate = getPrevFinishWeekDate(context);
        if (!prevStartDate.matches("No PrevStartWeekDate Saved") && !prevFinishDate.matches("No PrevFinishWeekDate Saved")) {
            CaloriesDataSource caloriesSource = new CaloriesDataSource(context);
            caloriesSource.open();
            int calsEaten = caloriesSource.getCaloriesByDate(prevStartDate, prevFinishDate);
            sharedPref.edit().putInt("PrevWeekCalEaten", calsEaten).commit();
        }
    }

    /**
     * Stores the exercise calories burned from PrevStartWeekDate to PrevFinishWeekDate as
     * PrevWeekCalBurned. Nothing is written while no previous week is saved.
     */
    public void updatePrevWeekCaloriesBurned(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String prevStartDate = getPrevStartWeekDate(context);
        String prevFinishDate = getPrevFinishWeekDate(context);
        if (!prevStartDate.matches("No PrevStartWeekDate Saved") && !prevFinishDate.matches("No PrevFinishWeekDate Saved")) {
            ExerciseDataSource exerciseSource = new ExerciseDataSource(context);
            exerciseSource.open();
            int calsBurned = exerciseSource.getCaloriesBurnedByDate(prevStartDate, prevFinishDate);
            sharedPref.edit().putInt("PrevWeekCalBurned", calsBurned).commit();
        }
    }

    /**
     * The weekly calorie limit from the basic BMR formula (as UpdateWeightClickListener uses for
     * the first week), from the setup weight in pounds, height in cm, age and sex, times 7.
     */
    public int getDefaultCalories(Context context) {
        float weight = getSetupWeight(context);
        float height = getSetupHeight(context);
        int age = getSetupAge(context);
        int defCalorie;
        if (getSetupSex(context) == 1) { //male
            defCalorie = Math.round((((13.75f * (weight / 2.2f)) + (66.47f) + 5f * height) - (6.75f * age)) * 7f);
        } else {  //female
            defCalorie = Math.round((((9.56f * (weight / 2.2f)) + (655.09f) + 1.84f * height) - (4.67f * age)) * 7f);
        }
        return defCalorie;
    }

    /**
     * Stores as WeekDaysLeft the days from today up to EndWeekDate, the day the next week starts:
     * 7 on the first day of the week, 1 on the last. Nothing is written while no week is saved.
     */
    public void refreshWeek(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String endDate = getEndWeekDate(context);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date endWeek = dateFormat.parse(endDate);
            Date today = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
            int daysLeft = Math.round((endWeek.getTime() - today.getTime()) / (float) AlarmManager.INTERVAL_DAY);
            sharedPref.edit().putInt("WeekDaysLeft", daysLeft).commit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new day once NextRefreshDate has come: today's water goes back to 0 and
     * NextRefreshDate moves to tomorrow.
     */
    public void refreshDay(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String today = dateFormat.format(calendar.getTime());
        String nextRefreshDate = sharedPref.getString("NextRefreshDate", "No Date");
        if (nextRefreshDate.matches("No Date") || today.compareTo(nextRefreshDate) >= 0) {
            calendar.add(Calendar.DATE, 1);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("WaterConsumedToday", 0);
            editor.putString("NextRefreshDate", dateFormat.format(calendar.getTime()));
            editor.commit();
        }
    }

    /**
     * Today's calorie allowance, the quick add limit: the week's limit less what was eaten before
     * today, spread over the days left (the last day capped by LastDayMode; with DoNotCarryCalsOver,
     * the settings switch, what is not eaten is not carried over and each day gets at most its
     * seventh). Stores it as DayCalLimitTotal, and what is left of it after today's food as
     * DayCalLimit, which it returns.
     */
    public int updateDayCalorieLimit(Context context, CaloriesDataSource caloriesDb) {
        String weekDate, today;
        weekDate = getStartWeekDate(context);
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        caloriesDb.open();
        int totalCalsUsed = caloriesDb.getCaloriesUpTo(weekDate, today);
        int todayCals = caloriesDb.getCaloriesByDate(today,today);
        int daysLeft = getWeekDaysLeft(context);
        int weekCalsLimit = getCurrentWeekCalLimitKey(context);
        int dayLimit;
        float dailyCals = weekCalsLimit / 7.0F;
        // Calories eaten beyond the pace for the days already passed. For example, with a 14000
        // limit, dailyCals is 2000; with 3 days left and 9000 used, this is 9000 - 4 * 2000 =
        // 1000.
        float extraCalories = totalCalsUsed - (7 - daysLeft) * dailyCals;
        float averageDailyTotalCals;
        if(daysLeft > 0){
            // Only the last day uses a different rule. Dividing by daysLeft is skipped at zero so
            // the result cannot become infinite or NaN.
            averageDailyTotalCals = extraCalories / daysLeft;
        } else {
            averageDailyTotalCals = 0.0F;
        }
        if (daysLeft == 1){
            //weekly amount less amount so far
            dayLimit = weekCalsLimit - totalCalsUsed;
            if(getLastDayMode(context) == 0){
                //On the last day allow at most 10% over the daily target
                int calsLimitWithExtra = Math.round(0.1F * dailyCals + dailyCals);
                if (dayLimit > calsLimitWithExtra) {
                    dayLimit = calsLimitWithExtra;
                }
            }
        }else{
            // The surplus is spread over the days left. In the example, 1000 / 3 is about 333, so
            // dayLimit = round(2000 - 333.3) = 1667. A deficit makes the average negative and
            // raises the limit.
            dayLimit = Math.round(dailyCals - averageDailyTotalCals);
        }
        if(isDoNotCarryCalsOver(context)) {
            // Reduce Savings Amount From Each Day If week Cals Have been Exceeded
            dayLimit = Math.round(averageDailyTotalCals > 0.0F ? dailyCals - averageDailyTotalCals : dailyCals);
        }

        //Subtract Day Eaten from Day Allowance
        int remainingDayCals = dayLimit - todayCals;
        SharedPreferences.Editor editor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
        editor.putInt("DayCalLimit", remainingDayCals);
        editor.putInt("DayCalLimitTotal", dayLimit);
        editor.commit();
        return remainingDayCals;
    }

    /**
     * True when food is added to the whole week (its start date) rather than to today.
     */
    public boolean isWeekMode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("WeekMode", false);
        return bool;
    }

    /**
     * 0 (the default) caps the last day of the week at 10% over the daily target.
     */
    public int getLastDayMode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        int defaultVal = 0;
        int val = sharedPref.getInt("LastDayMode", defaultVal);
        return val;
    }

    /**
     * Returns the literal "No ManageDate Saved" when unset.
     */
    public String getManageDate(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        String defaultValue = "No ManageDate Saved";
        String manageDate = sharedPref.getString("ManageDate", defaultValue);
        return manageDate;
    }

    public boolean isBarcodeTooltipShown(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        boolean bool = sharedPref.getBoolean("BarcodeTooltipShown", false);
        return bool;
    }

    /**
     * Loads the settings file into memory ahead of the getters that follow. The same holds for
     * loadSettings and loadThemeSettings.
     */
    public void initDefaults(Context context) {
        context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
    }

    public void loadSettings(Context context) {
        context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
    }

    public void loadThemeSettings(Context context) {
        context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
    }

}
