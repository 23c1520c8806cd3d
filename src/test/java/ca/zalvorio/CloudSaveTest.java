/*
 * Drives the app's cloud save end to end under Robolectric: each test builds real activities,
 * clicks their buttons, answers the sign-in screen with a result, then polls with waitFor until
 * the background snapshot work is done and no open of "Zalvorio" is held. The helpers compare what
 * the saved game holds, read back through the same SnapshotsClient, with what this install holds
 * locally, both as JSON without row ids. Static state is shared across helpers and tests: app is
 * reset in newProcess, and the coordinator's latch and closing-name collections are cleared so
 * nothing held by an earlier test blocks the next.
 */
package ca.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import app.ui.SnapshotCoordinator;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static ca.zalvorio.TestSupport.prefs;
import static ca.zalvorio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud save through Play Games saved games (issue 11): turn on, save, restore on another install, reload, delete, conflicts, off. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    /**
     * Set in newProcess before each test; every static helper reads it, so they only work after
     * that method has run.
     */
    static Context app;

    /** GoogleGamesActivity as its caller starts it: Connect, and the device's sign-in screen answers. Gives the next screen. */
    static Intent connect(Intent gamesIntent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the Connect click.
        final GoogleGamesActivity games = Robolectric.buildActivity(GoogleGamesActivity.class, gamesIntent).setup().get();
        games.findViewById(R.id.gapis_enableBtn).performClick();
        // The click starts the sign-in screen for a result; the request is kept so its intent can
        // be answered below.
        ShadowActivity.IntentForResult signIn = shadowOf(games).getNextStartedActivityForResult();
        // Discards the next started activity, so the poll further down returns only a screen
        // started after the answer.
        shadowOf(games).getNextStartedActivity();
        shadowOf(games).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent(signIn.intent).putExtra("email", "player@example.com"));
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // read effectively final locals.
        final Intent[] next = new Intent[1];
        // Waits for the next screen and for the end of any open of "Zalvorio"; checking the screen
        // alone could return while the snapshot is still open and clash with the test's next read.
        waitFor(() -> (next[0] = shadowOf(games).getNextStartedActivity()) != null
                && !SnapshotCoordinator.instance.isOpen("Zalvorio"));
        return next[0];
    }

    /** Settings' cloud save button (startedExtra), then Connect. */
    static Intent turnOnFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Called directly with a null view, as the button's handler would call it.
        settings.toGoogleGames(null);
        return connect(shadowOf(settings).getNextStartedActivity());
    }

    /** Settings as Manage pals opens it after a change (submitCloudSave), which saves; waits until the write is on the device. */
    static void saveFromManagePals() throws Exception {
        // Captured before the save, so the poll compares the cloud copy with the data as it stood
        // when saving began.
        final JsonElement expected = localData();
        Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("submitCloudSave", true)).setup();
        // Done only when the cloud JSON matches and no open is held, so the caller can open the
        // snapshot itself right after.
        waitFor(() -> expected.equals(cloud().json) && !SnapshotCoordinator.instance.isOpen("Zalvorio"));
    }

    static SnapshotsClient client() {
        // Builds the client for the account left by the last sign-in, which connect provides.
        return Games.getSnapshotsClient(app, GoogleSignIn.getLastSignedInAccount(app));
    }

    /** The saved game "Zalvorio" on the device, read as the service keeps it. */
    static class Cloud {
        String description;
        JsonElement json;
    }

    static Cloud cloud() throws Exception {
        Cloud c = new Cloud();
        // createIfNotFound is false, so reading never creates a save; a missing save, or a task
        // still pending, counts as not successful and yields a Cloud with both fields null.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> open = client().open("Zalvorio", false);
        if (!open.isSuccessful()) {
            return c;
        }
        Snapshot s = open.getResult().getData();
        c.description = s.getMetadata().getDescription();
        c.json = withoutRowIds(new String(s.getSnapshotContents().readFully()));
        // discardAndClose releases the snapshot without writing, so reading changes neither the
        // stored data nor its description and leaves nothing open for the app.
        client().discardAndClose(s);
        return c;
    }

    /** Everything a save carries, read from this install's preferences and database. */
    static JsonElement localData() {
        // Each populate call reads one kind of setting or table into the object; its Gson form is
        // then compared with the cloud copy's JSON.
        SaveProgress local = new SaveProgress();
        local.populateBooleanSettingList(app);
        local.populateIntSettingList(app);
        local.populateFloatSettingList(app);
        local.populateStringSettingList(app);
        local.populateLongSettingList(app);
        local.populateWeightEntryList(app);
        local.populateFoodLists(app);
        local.populateCalEatenEntryList(app);
        local.populateExerciseEntryList(app);
        local.populatePalEntryList(app);
        return withoutRowIds(new Gson().toJson(local));
    }

    /** The data of a save; the database row ids are this install's own. */
    static JsonElement withoutRowIds(String json) {
        // The top level must be a JSON object, and each array under it a list of objects, or
        // getAsJsonObject throws.
        JsonObject save = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> list : save.entrySet()) {
            if (list.getValue().isJsonArray()) {
                for (JsonElement row : list.getValue().getAsJsonArray()) {
                    // Example: a weight row that is id 2 here and id 1 in another install's
                    // database still compares equal once both ids are removed.
                    row.getAsJsonObject().remove("id");
                }
            }
        }
        // The parsed object is changed in place and returned; JsonElement equality then compares
        // everything else field by field.
        return save;
    }

    /** A set-up user with a week of data. */
    static void setUpUser() {
        // today and end are day(0) and day(6), a seven-day span stored as StartWeekDate and
        // EndWeekDate.
        String today = TestSupport.day(0), end = TestSupport.day(6);
        // commit writes synchronously, so the values are in place before any activity reads them.
        prefs().edit().putInt("FirstRunFlag", 1).putFloat("SetupWeight", 82.5f).putFloat("SetupHeight", 178f)
                .putInt("ProteinGoal", 30).putInt("WeekCounter", 3).putBoolean("UseNetCarbs", true)
                .putString("StartWeekDate", today).putString("EndWeekDate", end).putString("UserFirstName", "Ada")
                .putLong("HighestMacroAccuracy", 91).commit();
        WeightDataSource weights = new WeightDataSource(app);
        weights.open();
        weights.createWeight(181.9f, today + " 07:00:00", 1);
        weights.createWeight(180.4f, today + " 08:00:00", 2);
        FoodDataSource foods = new FoodDataSource(app);
        foods.open();
        foods.createFood("Granola", "my bowl", 1, 420, 12f, 60f, 14f, 3, 0, 1f, "bowl", 100f, "g", "f1", today + " 07:30:00");
        foods.createFood("Stew", "meal", 2, 610, 40f, 50f, 20f, 1, 0, 1f, "plate", 400f, "g", "f2", today + " 12:00:00");
        foods.createFood("Apple", "fav", 1000, 95, 0.5f, 25f, 0.3f, 7, 1, 1f, "medium", 182f, "g", "f3", today + " 10:00:00");
        CaloriesDataSource calories = new CaloriesDataSource(app);
        calories.open();
        calories.createCalories("Granola", "my bowl", 420, 12f, 60f, 14f, 1f, 1f, "bowl", today + " 07:30:00");
        ExerciseDataSource exercise = new ExerciseDataSource(app);
        exercise.open();
        // The exercise starts an hour ago (3600000 ms) and ends 30 minutes later (1800000 ms).
        long start = System.currentTimeMillis() - 3600000L;
        exercise.createExercise("Running", 0, "park", 300, "00:30:00", "running", start, start + 1800000L, today + " 06:00:00");
        PalDataSource pals = new PalDataSource(app);
        pals.open();
        pals.createPal("Bo", "bo@example.com", "SUBSCRIBED", 1, today);
    }

    /** Another install on the same device account: its own preferences, database and sign-in; the saved games stay. */
    static void freshInstall() {
        // Drops FirstRunFlag, installId, GoogleGamesServiceEnabled and every value setUpUser
        // wrote.
        prefs().edit().clear().commit();
        // Clears the preferences file named for sign-in, so this install has no account until it
        // connects again.
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit().clear().commit();
        // The helper is closed before a new one is made and the file deleted, so no old connection
        // keeps the previous data reachable and the next data source starts on an empty database.
        MySQLiteHelper.getInstance(app).close();
        TestSupport.newDatabase();
        app.deleteDatabase(MySQLiteHelper.DATABASE_NAME);
    }

    /** Each test is a new app process: its own database helper, no saved game held open. */
    @Before
    public void newProcess() {
        // Robolectric gives each test a fresh application, so app is refreshed here.
        app = RuntimeEnvironment.getApplication();
        TestSupport.newDatabase();
        // SnapshotCoordinator.instance is static and outlives a test, so leftover open or closing
        // names from an earlier test are dropped here.
        SnapshotCoordinator.instance.openLatches.clear();
        SnapshotCoordinator.instance.closingNames.clear();
    }

    @Test
    public void turnOnInSetupAndFromSettingsAndOffFromTheSplash() throws Exception {
        // Setup flow: MacrosActivity starts GoogleGamesActivity with no extras; no saved game yet.
        Intent next = connect(new Intent(app, GoogleGamesActivity.class));
        // With no extras, connect leads on to SetupDataActivity.
        assertEquals(SetupDataActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("GoogleGamesServiceEnabled", false));
        // Connect also stores an installId other than the "0" default.
        assertNotEquals("0", prefs().getString("installId", "0"));

        // From Settings of a set-up user with no saved game: back to the Dashboard, the local data uploaded.
        setUpUser();
        // Cloud save is turned off and the saved game from the first connect deleted, so Settings
        // starts with nothing to restore.
        prefs().edit().putBoolean("GoogleGamesServiceEnabled", false).commit();
        // load(true) reloads the list; next() needs at least one entry to exist.
        client().delete(client().load(true).getResult().get().iterator().next());
        next = turnOnFromSettings();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("GoogleGamesServiceEnabled", false));
        // The uploaded save's description is the installId of the install that wrote it.
        assertEquals(prefs().getString("installId", null), cloud().description);
        assertEquals(localData(), cloud().json);

        // Off from the splash's "Continue without cloud sync".
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.button_disableSync).performClick();
        // Defaulting to true makes this fail unless false was stored.
        assertFalse(prefs().getBoolean("GoogleGamesServiceEnabled", true));
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's sign-in screen covers the screen (it stops) before it answers; the answer still lands here. */
    @Test
    public void connectSurvivesTheSignInScreenCoveringIt() throws Exception {
        ActivityController<GoogleGamesActivity> controller = Robolectric.buildActivity(GoogleGamesActivity.class,
                new Intent(app, GoogleGamesActivity.class).putExtra("startedExtra", true)).setup();
        GoogleGamesActivity games = controller.get();
        games.findViewById(R.id.gapis_enableBtn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(games).getNextStartedActivityForResult();
        // pause and stop model the sign-in screen covering the activity; it must not finish itself
        // on stop.
        controller.pause().stop();
        assertFalse(games.isFinishing());

        // The activity is restarted before the result arrives, and resumed only after it.
        controller.restart().start();
        // This answer carries no email extra, only a copy of the request intent.
        shadowOf(games).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent(signIn.intent));
        controller.resume();
        // startedExtra marks the Settings entry, so this flow ends at the Dashboard once the open
        // is done.
        waitFor(() -> games.isFinishing() && !SnapshotCoordinator.instance.isOpen("Zalvorio"));
        assertEquals(DashboardActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("GoogleGamesServiceEnabled", false));
    }

    @Test
    public void saveThenRestoreIntoAFreshInstallGivesTheSameData() throws Exception {
        setUpUser();
        turnOnFromSettings();
        saveFromManagePals();
        // Read after the save; the fresh install must end up with a different id.
        String installA = prefs().getString("installId", null);
        JsonElement saved = localData();
        assertEquals(installA, cloud().description);
        assertEquals(saved, cloud().json);

        freshInstall();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.button_continue).performClick();
        Intent next = connect(shadowOf(splash).getNextStartedActivity());

        // A restore leads on to GoogleFitActivity with continueExtra set, not to setup.
        assertEquals(GoogleFitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("continueExtra", false));
        assertEquals(saved, localData());
        // Checked directly too: SetupHeight 178 from setUpUser came back with the restore.
        assertEquals(178f, prefs().getFloat("SetupHeight", 0), 0f);
        // The copy is written back as this install's.
        String installB = prefs().getString("installId", null);
        assertNotEquals(installA, installB);
        // The write-back runs after the restore finishes, so it is polled instead of asserted.
        waitFor(() -> installB.equals(cloud().description));
    }

    @Test
    public void reloadAppliesAnotherInstallsSaveAndOfflineOffersRetry() throws Exception {
        setUpUser();
        turnOnFromSettings();
        saveFromManagePals();
        final JsonElement saved = localData();
        // Another install takes the save over, as its restore does: the same bytes under its id.
        Snapshot other = client().open("Zalvorio", false).getResult().getData();
        client().commitAndClose(other, new SnapshotMetadataChange.Builder().setDescription("other-install").build());
        WeightDataSource weights = new WeightDataSource(app);
        weights.open();
        // Local changes after the save: an extra weight row and ProteinGoal 30 to 40; the reload
        // must undo both.
        weights.createWeight(179f, "2026-01-01 07:00:00", 3);
        prefs().edit().putInt("ProteinGoal", 40).commit();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, reloadCloudSave shows the sync dialog instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.reloadCloudSave(null);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.saveManager_SyncTitle),
                ((TextView) offline.findViewById(R.id.dialogTitle)).getText().toString());
        // Cancel opens Wi-Fi settings and loads nothing, so local data still differs from the
        // save.
        offline.findViewById(R.id.btnCancel).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertNotEquals(saved, localData());

        settings.reloadCloudSave(null);
        offline = ShadowAlertDialog.getLatestAlertDialog();
        // The network returns while the dialog is up; OK then retries the reload.
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.btnOK).performClick();
        // Done when local data equals the save and the cloud description is back to this install's
        // id.
        waitFor(() -> saved.equals(localData()) && prefs().getString("installId", "").equals(cloud().description));
        assertEquals(30, prefs().getInt("ProteinGoal", 0));
    }

    @Test
    public void deleteRemovesTheCloudSave() throws Exception {
        setUpUser();
        turnOnFromSettings();
        saveFromManagePals();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Called with a null view; the toast is polled because the delete finishes in the
        // background.
        settings.deleteCloudSave(null);
        waitFor(() -> "Cloud Save Data DELETED".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(client().load(true).getResult().get().iterator().hasNext());
        assertFalse(SnapshotCoordinator.instance.isOpen("Zalvorio"));
    }

    @Test
    public void aConflictIsResolvedByTheNewerSave() throws Exception {
        setUpUser();
        turnOnFromSettings();
        saveFromManagePals();
        final JsonElement first = localData();
        // Another device opens the save, then this install saves a change, then the other device commits.
        Snapshot other = client().open("Zalvorio", false).getResult().getData();
        WeightDataSource weights = new WeightDataSource(app);
        weights.open();
        // The new weight row makes the second save differ from first.
        weights.createWeight(179f, "2026-01-01 07:00:00", 3);
        saveFromManagePals();
        // Later: the device clock moves on.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        client().commitAndClose(other, new SnapshotMetadataChange.Builder().setDescription("other-install").build());
        assertTrue(client().open("Zalvorio", false).getResult().isConflict());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The reload resolves the conflict by keeping the later commit, the other device's, which
        // holds first.
        settings.reloadCloudSave(null);
        waitFor(() -> !SnapshotCoordinator.instance.isOpen("Zalvorio") && !client().open("Zalvorio", false).getResult().isConflict());
        assertEquals("other-install", cloud().description);
        assertEquals(first, cloud().json);

        // The next reload loads the newer save, written by the other device.
        settings.reloadCloudSave(null);
        waitFor(() -> prefs().getString("installId", "").equals(cloud().description)
                && !SnapshotCoordinator.instance.isOpen("Zalvorio"));
        assertEquals(first, localData());
    }
}
