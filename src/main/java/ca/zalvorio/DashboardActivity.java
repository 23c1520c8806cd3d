package ca.zalvorio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AddFoodTipDismiss;
import app.ui.DashboardDialogCancelListener;
import app.ui.DaySevenTipDismiss;
import app.ui.DialogDismissListener;
import app.ui.FitbitConnectionBuilder;
import app.ui.FitbitWeightSubmitter;
import app.ui.HideViewRunnable;
import app.ui.IgnoreActionCardListener;
import app.ui.OpenSearchClickListener;
import app.ui.AddFoodTipClickListener;
import app.ui.CloudSyncCallback;
import app.ui.ReminderSettings;
import app.ui.ResetWeekClickListener;
import app.ui.SaveWeightClickListener;
import app.ui.TipsDismissListener;
import app.ui.UpdateWeightClickListener;
import app.ui.WeightUnitListener;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;

import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Main screen: what is left to eat today, the week's calories, the latest weight and a tip card.
 * It runs the week cycle (StartWeekDate..EndWeekDate, seven days), takes the weekly weigh-in and
 * opens the other screens.
 */
public class DashboardActivity extends AppCompatActivity implements CloudSyncCallback {

    /**
     * Tag type for callbacks that belong to this screen (see DashboardCallbackHolder).
     */
    public interface Marker {
    }

    /**
     * Hides the share button again a while after the week summary showed it.
     */
    public class HideShareButtonTask extends TimerTask {
        /**
         * Timer runs this on its own thread; the view change is handed to the UI thread, the only
         * thread allowed to touch views.
         */
        @Override
        public void run() {
            runOnUiThread(new HideViewRunnable(this));
        }
    }

    /**
     * Static, so the dismiss listeners and the weigh-in listeners reach them without an instance.
     */
    public static View actionCardView;
    /**
     * Replaced by each onCreate, so these always point at the views of the most recently created
     * dashboard.
     */
    public static View shareButton;
    /**
     * Latest weight in pounds and the date part of its timestamp ("No Date Available" if none).
     */
    public static float latestWeight;
    public static String latestWeightDate;
    /**
     * Pounds per kilogram: 100 kg × 2.20462 gives 220.46 lb.
     */
    public static float kgConversionFactor = 2.20462f;
    /**
     * True while the week has ended and its weigh-in is still missing; the next weigh-in then
     * completes the week.
     */
    public static boolean weighInDue;
    /**
     * Set by loadWeekDates: today at local midnight, and the parsed EndWeekDate.
     */
    public static Date todayDate;
    public static Date endDate;
    /**
     * The epoch when no weigh-in date parses, which is before any week's end.
     */
    public static Date latestWeighInDate;

    public ReminderSettings settings;
    public WeightDataSource weightDataSource;
    public CaloriesDataSource caloriesDataSource;
    /**
     * Stays null unless Google Fit or Games is enabled and an account is signed in.
     */
    public GoogleSignInAccount googleAccount = null;
    public LeaderboardsClient leaderboardsClient = null;
    public SaveManager saveManager;
    /**
     * Null until submitWeightToFitbit creates one.
     */
    public AuthorizationService authService;

    public TextView eatTodayValue, weekLimitValue, weekDaysLeftValue, weightValue, weightChangeValue;
    public TextView actionCardText;
    public Button actionCardButton, actionCardDismissButton;
    public String todayString;
    /**
     * Empty until refreshSummary runs, so sharing before that sends empty text.
     */
    public String summaryText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Animates the transition that brought this screen up; onResume repeats it for returns.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        settings = new ReminderSettings();
        weightDataSource = new WeightDataSource(this);
        // Opened here and again in every onResume, so open() must accept an already open source.
        weightDataSource.open();
        caloriesDataSource = new CaloriesDataSource(this);
        caloriesDataSource.open();

        actionCardView = findViewById(R.id.dashActionCard);
        shareButton = findViewById(R.id.dashShareBtn);
        actionCardText = findViewById(R.id.dashActionText);
        actionCardButton = findViewById(R.id.dashActionBtn);
        actionCardDismissButton = findViewById(R.id.dashActionDismissBtn);
        findViewById(R.id.dashActionCloseBtn).setOnClickListener(new IgnoreActionCardListener(this));
        eatTodayValue = findViewById(R.id.dashEatTodayValue);
        weekLimitValue = findViewById(R.id.dashWeekLimitValue);
        weekDaysLeftValue = findViewById(R.id.dashWeekDaysLeft);
        weightValue = findViewById(R.id.dashWeightValue);
        weightChangeValue = findViewById(R.id.dashWeightChange);
        findViewById(R.id.dashAddFoodFab).setOnClickListener(new OpenSearchClickListener(this));

        if (settings.isGoogleFitEnable(this) || settings.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
        }

        // Sent by GoogleFitActivity when the stored week has already ended.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("resetWeekExtra", false)) {
            // Must stay after the findViewById calls: resetWeek ends in refreshDashboard, which
            // writes to those views.
            resetWeek(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (settings.isGoogleGamesServiceEnabled(this)) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            // Snapshots need the DRIVE_APPFOLDER scope; without it saveManager and
            // leaderboardsClient are not created. Both are rebuilt on every start.
            if (googleAccount != null && GoogleSignIn.hasPermissions(googleAccount, new Scope(Scopes.DRIVE_APPFOLDER))) {
                saveManager = new SaveManager(Games.getSnapshotsClient(this, googleAccount), this, this);
                leaderboardsClient = Games.getLeaderboardsClient(this, googleAccount);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sources are opened ahead of refreshDashboard, which queries them.
        weightDataSource.open();
        caloriesDataSource.open();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        refreshDashboard();
        // No weight yet, or the week has ended without its weigh-in: ask for it.
        if (latestWeight <= 0 || weighInDue) {
            // Shown on every resume while the condition holds, even after the dialog was
            // cancelled.
            showWeighInDialog(null);
        }
    }

    @Override
    public void onDestroy() {
        if (authService != null) {
            authService.dispose();
        }
        super.onDestroy();
    }

    /**
     * Reloads the week dates and the weight, then fills the cards.
     */
    public void refreshDashboard() {
        Context context = getApplicationContext();
        // Must run first: it may start a new week and refresh the counters read below. When it
        // resets the week, resetWeek runs refreshDashboard itself, and this outer call then
        // finishes with the same stored values.
        loadWeekDates(context);
        updatePoundsDropped(context);

        int weekLimit = settings.getCurrentWeekCalLimitKey(context);
        int daysLeft = settings.getWeekDaysLeft(context);
        int eatenBeforeToday = caloriesDataSource.getCaloriesUpTo(settings.getStartWeekDate(context), todayString);
        int eatenToday = caloriesDataSource.getDayCaloriesEaten();
        // Its result is shown as what is left to eat today.
        int leftToday = settings.updateDayCalorieLimit(context, caloriesDataSource);

        findViewById(R.id.dashEatTodayCard).setVisibility(settings.isShowEatTodayCard(context) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dashWeekLimitCard).setVisibility(settings.isShowWeekLimitCard(context) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dashWeightCard).setVisibility(settings.isShowWeightCountCard(context) ? View.VISIBLE : View.GONE);

        eatTodayValue.setText(leftToday + " " + getString(R.string.calsUnit));
        // The week card shows calories before today plus today's, against the week's limit.
        weekLimitValue.setText(getString(R.string.dash_week_eaten, eatenBeforeToday + eatenToday, weekLimit));
        weekDaysLeftValue.setText(getString(R.string.dash_days_left, daysLeft));

        showActionCard(eatenToday, daysLeft);
    }

    /**
     * Shows the first tip that has not been dismissed: add food (nothing eaten today), the last
     * day of the week, then resetting the week.
     */
    public void showActionCard(int eatenToday, int daysLeft) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        // Made visible first, so a card hidden earlier comes back whenever a tip applies.
        actionCardView.setVisibility(View.VISIBLE);
        // IgnoreActionCard hides every tip, whatever the other flags say.
        if (prefs.getBoolean("IgnoreActionCard", false)) {
            actionCardView.setVisibility(View.GONE);
        } else if (eatenToday == 0 && !prefs.getBoolean("IgnoreActionAddFood", false)) {
            actionCardText.setText(R.string.dash_tip_add_food);
            actionCardButton.setText(R.string.dash_add_food_btn);
            actionCardButton.setOnClickListener(new AddFoodTipClickListener(this));
            actionCardDismissButton.setOnClickListener(new AddFoodTipDismiss(this));
        } else if (daysLeft == 1 && !prefs.getBoolean("IgnoreActionDaySeven", false)) {
            actionCardText.setText(R.string.dash_tip_day_seven);
            // The day-seven tip reuses the add-food button text and listener.
            actionCardButton.setText(R.string.dash_add_food_btn);
            actionCardButton.setOnClickListener(new AddFoodTipClickListener(this));
            actionCardDismissButton.setOnClickListener(new DaySevenTipDismiss(this));
        } else if (!prefs.getBoolean("IgnoreActionResetWeek", false)) {
            actionCardText.setText(R.string.dash_tip_reset_week);
            actionCardButton.setText(R.string.resetWeekBtn);
            actionCardButton.setOnClickListener(new ResetWeekClickListener(this));
            actionCardDismissButton.setOnClickListener(new TipsDismissListener(this));
        } else {
            actionCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the week's end, today and the latest weigh-in as dates. The first weigh-in starts the
     * first week.
     */
    public void loadWeekDates(Context context) {
        // Locale.US keeps the digits and pattern fixed, so stored dates parse back and compare as
        // text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today by the device clock in its default time zone.
        todayString = dateFormat.format(Calendar.getInstance().getTime());
        latestWeight = weightDataSource.getLatestWeight(context);
        latestWeightDate = weightDataSource.getLatestWeightDate(context);
        // The first weigh-in is kept as SetupWeight, the weight the week's calorie limit comes
        // from, and sets the goal weight: WeightChangeValue pounds less when losing (WeightGoalMode
        // 0), more when gaining (2), the same when maintaining (1).
        if (settings.getSetupWeight(context) <= 0 && latestWeight > 0) {
            // The first weight, not the latest. For example, 200 lb with a WeightChangeValue of 20
            // gives a goal of 180 when losing and 220 when gaining.
            float firstWeight = weightDataSource.getFirstWeight(context);
            float change = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).getFloat("WeightChangeValue", 0);
            int goalMode = settings.getWeightGoalMode(context);
            SharedPreferences.Editor editor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
            editor.putFloat("SetupWeight", firstWeight);
            editor.putFloat("WeightGoalValue", goalMode == 0 ? firstWeight - change : goalMode == 2 ? firstWeight + change : firstWeight);
            // commit writes synchronously; once SetupWeight is above 0 this block does not run
            // again.
            editor.commit();
        }
        boolean weekStarted = true;
        try {
            todayDate = dateFormat.parse(todayString);
            // endDate holds today until EndWeekDate parses, so it stays today when that parse
            // fails.
            endDate = todayDate;
            endDate = dateFormat.parse(settings.getEndWeekDate(context));
        } catch (ParseException e) {
            // An EndWeekDate that does not parse means no week has started yet. Parsing is
            // lenient: out-of-range fields roll over, and only text not matching the pattern
            // fails.
            weekStarted = false;
        }
        if (!weekStarted && latestWeight > 0) {
            // A weight but no week: a week starts today. resetWeek already refreshes the cards, so
            // the rest is skipped.
            resetWeek(true);
            return;
        }
        try {
            latestWeighInDate = dateFormat.parse(latestWeightDate);
        } catch (ParseException e) {
            // The epoch is before any end date, so a missing weigh-in date can still make the
            // weigh-in due.
            latestWeighInDate = new Date(0);
        }
        // Due from EndWeekDate on, while the latest weigh-in is dated before it; a weigh-in on
        // EndWeekDate itself clears it.
        weighInDue = weekStarted && !todayDate.before(endDate) && latestWeighInDate.before(endDate);
        // Before the first weigh-in there is no week to count down.
        if (weekStarted) {
            settings.refreshWeek(context);
        }
    }

    /**
     * Shows the latest weight and the change since the first weigh-in, in the chosen unit.
     */
    public void updatePoundsDropped(Context context) {
        latestWeight = weightDataSource.getLatestWeight(context);
        // Positive for a loss, negative for a gain. For example, 200 lb down to 190 lb shows 10.0
        // lb, or 4.5 kg with a weight of 86.2 kg.
        float dropped = weightDataSource.getFirstWeight(context) - latestWeight;
        float shown = latestWeight;
        String unit = getString(R.string.lbUnit);
        if (settings.getWeightUnit(context) == 1) {
            dropped = dropped / kgConversionFactor;
            shown = shown / kgConversionFactor;
            unit = getString(R.string.kgUnit);
        }
        weightValue.setText(String.format(Locale.US, "%.1f", shown) + " " + unit);
        weightChangeValue.setText(getString(R.string.dash_weight_lost, String.format(Locale.US, "%.1f", dropped) + " " + unit));
    }

    /**
     * Starts a new week today: StartWeekDate to FinishWeekDate are its seven days, EndWeekDate the
     * day after, when it is weighed in and the next week starts. A finished week (true) is first
     * scored and kept as the previous week, and the latest weigh-in sets the new week's calorie
     * limit and macro goals (UpdateWeightClickListener.updateWeekCalorieLimit); a manual reset
     * (false) drops it and takes ReminderSettings.getDefaultCalories, the first-week rule.
     */
    public void resetWeek(boolean weekComplete) {
        Context context = getApplicationContext();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String startDate = dateFormat.format(calendar.getTime());
        // Plus six days for FinishWeekDate and one more for EndWeekDate: start on day 1, finish on
        // day 7, end on day 8. Calendar rolls over months and years.
        calendar.add(Calendar.DATE, 6);
        String finishDate = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        String endWeekDate = dateFormat.format(calendar.getTime());
        // Only a stored FinishWeekDate in yyyy-MM-dd form counts as a previous week; without one,
        // even a completed reset takes the first-week rule.
        boolean keepPrevious = weekComplete && settings.getFinishWeekDate(context).matches("\\d{4}-\\d{2}-\\d{2}");

        SharedPreferences.Editor editor = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE).edit();
        if (keepPrevious) {
            // scoreWeek and the Prev values below read the old stored week, because the editor's
            // changes stay unseen until commit.
            scoreWeek(context, editor);
            editor.putString("PrevStartWeekDate", settings.getStartWeekDate(context));
            editor.putString("PrevFinishWeekDate", settings.getFinishWeekDate(context));
            editor.putInt("PrevProteinGoal", settings.getProteinGoal(context));
            editor.putInt("PrevCarbsGoal", settings.getCarbsGoal(context));
            editor.putInt("PrevFatGoal", settings.getFatGoal(context));
        }
        editor.putString("StartWeekDate", startDate);
        editor.putString("FinishWeekDate", finishDate);
        editor.putString("EndWeekDate", endWeekDate);
        editor.putInt("WeekDaysLeft", 7);
        // A manual reset or a first week, once a setup weight exists, takes the default calories.
        if (!keepPrevious && settings.getSetupWeight(context) > 0) {
            editor.putInt("CurrentWeekCalLimitKey", settings.getDefaultCalories(context));
        }
        // commit is synchronous, so the updates below read the new dates and the stored previous
        // week.
        editor.commit();
        // These read the previous week's dates and score just stored.
        if (keepPrevious) {
            settings.updatePrevWeekCaloriesEaten(context);
            settings.updatePrevWeekCaloriesBurned(context);
            // The new week's limit comes from the latest weight and the week counter.
            UpdateWeightClickListener.updateWeekCalorieLimit(context, settings, weightDataSource, weightDataSource.getLatestWeight(context), settings.getWeekCounter(context));
        }

        refreshDashboard();
    }

    /**
     * Scores the week that ends, StartWeekDate to FinishWeekDate: a perfect week has calories
     * eaten and stays within CurrentWeekCalLimitKey (PerfectWeeks counts them in a row,
     * PerfectWeeksBest keeps the longest run); the macro accuracy is 100 less half the distance
     * between the shares of protein, carbs and fat in their calories (4, 4 and 9 a gram) and the
     * week's goals, floored at 0 (LatestMacroAccuracy, the best kept as HighestMacroAccuracy).
     */
    public void scoreWeek(Context context, SharedPreferences.Editor editor) {
        String start = settings.getStartWeekDate(context);
        String finish = settings.getFinishWeekDate(context);
        int eaten = caloriesDataSource.getCaloriesByDate(start, finish);
        // A week with nothing logged breaks the run; calories exactly at the limit still count as
        // perfect.
        int perfectWeeks = eaten > 0 && eaten <= settings.getCurrentWeekCalLimitKey(context) ? settings.getPerfectWeeks(context) + 1 : 0;
        editor.putInt("PerfectWeeks", perfectWeeks);
        editor.putInt("PerfectWeeksBest", Math.max(perfectWeeks, settings.getPerfectWeeksBest(context)));

        float accuracy = 0;
        Cursor macros = caloriesDataSource.weekMacrosCursor(start, finish);
        if (macros.moveToFirst()) {
            float protein = macros.getFloat(macros.getColumnIndexOrThrow("TOTAL_PROTEIN")) * 4;
            float carbs = macros.getFloat(macros.getColumnIndexOrThrow("TOTAL_CARBS")) * 4;
            float fat = macros.getFloat(macros.getColumnIndexOrThrow("TOTAL_FAT")) * 9;
            float total = protein + carbs + fat;
            if (total > 0) {
                // Goals are whole percents. For example, shares of 30, 40 and 30 percent against
                // goals of 25, 45 and 30 give a distance of 10 and an accuracy of 95.
                float distance = Math.abs(protein / total * 100 - settings.getProteinGoal(context))
                        + Math.abs(carbs / total * 100 - settings.getCarbsGoal(context))
                        + Math.abs(fat / total * 100 - settings.getFatGoal(context));
                // The floor keeps distances over 200 from going negative.
                accuracy = Math.max(0, 100 - distance / 2);
            }
        }
        // Closed whether or not it had a row.
        macros.close();
        editor.putFloat("LatestMacroAccuracy", accuracy);
        // Kept as a rounded whole number, while the latest stays a float: 87.6 is stored as 88.
        editor.putLong("HighestMacroAccuracy", Math.max(Math.round(accuracy), settings.getHighestMacroAccuracy(context)));
    }

    /**
     * The week's last weigh-in is in: shows the summary of the ended week, offers to share it and
     * starts the next week.
     */
    public void refreshSummary() {
        Context context = getApplicationContext();
        // Read before resetWeek at the end replaces the week's dates.
        int eaten = caloriesDataSource.getCaloriesByDate(settings.getStartWeekDate(context), settings.getFinishWeekDate(context));
        summaryText = getString(R.string.dash_summary_body, eaten, settings.getCurrentWeekCalLimitKey(context));

        View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        AlertDialog alert = new AlertDialog.Builder(this).setView(promptView).show();
        ((TextView) promptView.findViewById(R.id.dialogTitle)).setText(R.string.dash_summary_title);
        ((TextView) promptView.findViewById(R.id.dialogBody)).setText(summaryText);
        promptView.findViewById(R.id.btnOK).setOnClickListener(new DialogDismissListener(this, alert));
        promptView.findViewById(R.id.btnCancel).setVisibility(View.GONE);

        shareButton.setVisibility(View.VISIBLE);
        // 60000 ms is one minute; every summary starts a new Timer and thread.
        new Timer().schedule(new HideShareButtonTask(), 60000);

        // Must come last: the summary above reads the ending week's dates and limit.
        resetWeek(true);
    }

    public void shareSummary(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, summaryText);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.dash_share_btn)));
    }

    /**
     * The weigh-in dialog: weight and unit, saved by SaveWeightClickListener.
     */
    public void showWeighInDialog(View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_weighin, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        EditText weightInput = dialogView.findViewById(R.id.weighInValue);
        TextView latestLabel = dialogView.findViewById(R.id.weighInLatest);
        Spinner unitSpinner = dialogView.findViewById(R.id.weighInUnitSpinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.weightUnit_array, R.layout.item_addspinner);
        adapter.setDropDownViewResource(R.layout.item_addspinnerselect);
        unitSpinner.setAdapter(adapter);
        // Spinner positions match the stored WeightUnit, 0 for pounds and 1 for kilograms, so the
        // array order must stay that way.
        unitSpinner.setSelection(settings.getWeightUnit(getApplicationContext()));
        unitSpinner.setOnItemSelectedListener(new WeightUnitListener(this, unitSpinner, latestLabel, weightInput));

        dialogView.findViewById(R.id.weighInSaveBtn).setOnClickListener(new SaveWeightClickListener(this, weightInput, unitSpinner, dialog));
        dialogView.findViewById(R.id.weighInCancelBtn).setOnClickListener(new DashboardDialogCancelListener(this, dialog));
    }

    /**
     * Sends a weigh-in in kilograms to Google Fit as a weight data point.
     */
    public static void insertWeightData(DashboardActivity activity, float kg) {
        long now = System.currentTimeMillis();
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(activity.getPackageName())
                .setDataType(DataType.TYPE_WEIGHT)
                .setType(DataSource.TYPE_RAW)
                .build();
        DataSet dataSet = DataSet.create(dataSource);
        // Start and end are the same instant, which records a single measurement.
        DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(now, now, TimeUnit.MILLISECONDS);
        dataPoint.setFloatValues(kg);
        dataSet.add(dataPoint);
        Log.i("DashboardActivityTAG", "Inserting the dataset in the History API.");
        // Needs googleAccount, which onCreate or onStart set only when the matching service is
        // enabled.
        Fitness.getHistoryClient(activity, activity.googleAccount).insertData(dataSet);
    }

    /**
     * Sends the latest weight (kg, dated today) to Fitbit with the saved authorization.
     */
    public void submitWeightToFitbit() {
        String authStateJson = settings.getFitbitAuthState(getApplicationContext());
        // No saved authorization means Fitbit was never linked; nothing is sent.
        if (TextUtils.isEmpty(authStateJson)) {
            return;
        }
        try {
            AuthState authState = AuthState.jsonDeserialize(authStateJson);
            if (authState.isAuthorized()) {
                String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                // Pounds to kilograms with two decimals: 220.46 lb is sent as "100.00".
                String submitWeight = String.format(Locale.US, "%.2f", latestWeight / kgConversionFactor);
                authService = new AuthorizationService(this, FitbitConnectionBuilder.CONFIGURATION);
                // AppAuth refreshes an expired token first, then passes it to
                // FitbitWeightSubmitter.
                authState.performActionWithFreshTokens(authService, new ClientSecretBasic(""), new FitbitWeightSubmitter(this, submitWeight, dateStr));
            }
        } catch (JSONException jsonException) {
            Log.d("DashboardActivityTAG", "Auth State JSON deserialization error.");
        }
    }

    public void toAddFoodToday(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("addFoodToDate", todayString);
        startActivity(intent);
    }

    public void toFavorites(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("viewFav", true);
        startActivity(intent);
    }

    public void toCustomFoods(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("viewCustomFoods", true);
        startActivity(intent);
    }

    public void toMyMeals(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("viewMyMeals", true);
        startActivity(intent);
    }

    /**
     * Opens the weight list from the latest weigh-in (spinner position 1).
     */
    public void toManageWeight(View view) {
        Intent intent = new Intent(this, EditWeightActivity.class);
        // Passed as the text "1", not an int.
        intent.putExtra("launchCategory", "1");
        startActivity(intent);
    }

    public void toAddWeight(View view) {
        startActivity(new Intent(this, AddWeightActivity.class));
    }

    public void toExercise(View view) {
        startActivity(new Intent(this, ExerciseActivity.class));
    }

    public void toStats(View view) {
        startActivity(new Intent(this, StatsActivity.class));
    }

    public void toSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void toPlusActivity(View view) {
        startActivity(new Intent(getApplicationContext(), PlusActivity.class));
        // The new screen slides up while this one stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    @Override
    public void showMessage(String title, String message, boolean isFinished) {
        // Only in-progress syncs show a toast, always the same text; title and message are not
        // shown.
        if (!isFinished) {
            Toast.makeText(getApplicationContext(), getString(R.string.cloudSyncInProgress), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideProgress() {
        // A cloud load may have replaced the weights, food and week.
        weightDataSource.open();
        caloriesDataSource.open();
        refreshDashboard();
    }

    @Override
    public void refresh() {
    }
}
