/*
 * Keeps the app's local data (shared preferences plus weight, food, calorie, exercise and pal
 * tables) in step with one cloud saved-game snapshot. A sync opens the snapshot through
 * waitForClosedAndOpen, which first waits for any open latch on the file.
 * processOpenDataOrConflict then turns the result into a snapshot, or starts an asynchronous
 * conflict resolution and yields null. A snapshot whose description equals this install's id, or
 * that has no description, is treated as this device's copy: local data is gathered into
 * saveProgress and written out. A snapshot carrying another install's id is read by syncLoad,
 * applied to local storage by updateFromSave, and written back tagged with this install's id. The
 * static fields hold the shared state, and the client, callback and data sources are set by the
 * constructor, so an instance must be built before any static method runs.
 */
package ca.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.ReminderSettings;
import app.ui.CloudSyncCallback;
import app.ui.ResolveConflictContinuation;
import app.ui.BackgroundWaitTask;
import app.ui.SnapshotWriteListener;
import app.ui.SnapshotCoordinator;
import core.app.OpenFailureListener;
import core.app.OpenByNameContinuation;
import app.ui.OpenByMetadataContinuation;
import app.ui.SessionSaveTask;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class SaveManager {
    public static final String TAG = "SaveManager";

    /**
     * Entry points of the switch in updateFromSave; with updateAllData every case runs in turn by
     * falling through, while any other value would run only its own case.
     */
    public final static int updateAllData = 0;
    public final static int updateBooleanSP = 1;
    public final static int updateIntSP = 2;
    public final static int updateFloatSP = 3;
    public final static int updateStringSP = 4;
    public final static int updateLongSP = 5;
    public final static int updateWeightDB = 6;
    public final static int updateFoodDB = 7;
    public final static int updateCalDB = 8;
    public final static int updateExerciseDB = 9;

    public static final int conflictResolutionPolicy = 3;
    public final static String APPTAG = "Zalvorio";
    /**
     * The unique name opened whenever no usable metadata is given, as in deleteSnapshot, the retry
     * button and an empty metadata list.
     */
    public static String defaultSaveName = APPTAG;
    /**
     * Key, in the "zalvorio.settings" preferences file, under which updateInstallId stores the id
     * that tags snapshots written from this install.
     */
    public static final String saved_InstallId = "installId";
    /**
     * Food category ids whose rows updateFromSave clears before reinserting the saved foods; rows
     * in any other category are kept.
     */
    public final static String my_foods_category = "1";
    public final static String my_meals_category = "2";
    public final static String search_foods_category = "1000";
    /**
     * Passed on as the snackbarMessage argument of a save or write.
     */
    public static final String tag_DoNothing = "doNothing";
    public static final String tag_SyncLoad = "syncLoad";
    /**
     * Holds the latest syncLoad task so cancelSyncLoad can stop it.
     */
    public static AsyncTask<Void, Void, Void> taskSyncLoad;
    public static SaveProgress saveProgress;
    public static WeightDataSource weightDatasource;
    public static FoodDataSource foodDatasource;
    public static CaloriesDataSource caloriesDataSource;
    public static ExerciseDataSource exerciseDataSource;
    public static PalDataSource palDataSource;
    public static ReminderSettings reminderSettings;
    public static AsyncTask<Void, Void, Snapshot> taskCloudSyncProgress;
    public static AsyncTask<Void, Void, Snapshots.LoadSnapshotsResult> taskCloudSyncForceLoad;
    public static ProgressDialog mLoadingDialog;
    /**
     * Set once populateSaveProgressLists has filled saveProgress; SaveSnapshotOpenCallback writes
     * only after this is true.
     */
    public static boolean initialPopulateComplete;

    /**
     * Several entry points test this for null and then skip all cloud work.
     */
    public static SnapshotsClient snapshotsClient;
    public static CloudSyncCallback syncCallback;

    /**
     * Cleared when syncLoad starts and on read or parse errors; set only at the end of a complete
     * updateFromSave.
     */
    public static boolean syncLoadSuccess;

    /**
     * The background task type of syncLoad; SnapshotWriteListener reports its write.
     */
    public abstract static class SaveHandler extends AsyncTask<Void, Void, Void> {
    }

    /**
     * Replaces all the static state, so building a second instance swaps the data sources,
     * callback and client for every static method, and resets saveProgress to an empty object.
     */
    public SaveManager(SnapshotsClient client, Context context, CloudSyncCallback loadingCallback) {
        saveProgress = new SaveProgress();
        weightDatasource = new WeightDataSource(context);
        foodDatasource = new FoodDataSource(context);
        caloriesDataSource = new CaloriesDataSource(context);
        exerciseDataSource = new ExerciseDataSource(context);
        palDataSource = new PalDataSource(context);
        reminderSettings = new ReminderSettings();

        syncCallback = loadingCallback;

        snapshotsClient = client;

    }

    /**
     * Opens by the metadata's unique name when it has one, otherwise by currentSaveName, and
     * chooses between uploading local data, keeping it, or loading the cloud copy from the
     * snapshot's description.
     */
    public static void cloudSyncProgress(final Context context, SnapshotMetadata snapshotMetaData, String currentSaveName) {
        // Only logs; the open below still goes ahead and waits on any latch held for the file.
        if(SnapshotCoordinator.instance.isOpen(defaultSaveName)){
            Log.d(APPTAG, "Snapshot Already Open.");
        }

        waitForClosedAndOpen(snapshotMetaData, currentSaveName)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        Snapshot snapshot = null;
                        if (task.isSuccessful()) {
                            snapshot = processOpenDataOrConflict(task.getResult(), 0);
                        } else {
                            handleException(task.getException(), "Error opening snapshot.");
                        }
                        Log.d(APPTAG, snapshot == null?"NULL Snapshot":"Snapshot Exists");
                        String messageText = "";
                        // No snapshot, or one with no install id in its description, is handled as
                        // this device's data: the local lists are gathered and the loading view is
                        // shown.
                        if(snapshot == null || snapshot.getMetadata().getDescription() == null){
                            populateSaveProgressLists(context);
                            syncCallback.showLoading();
                            // With no snapshot nothing is written; only the local lists are
                            // refreshed.
                            if(snapshot != null){
                                // The open snapshot takes the local data through the save path, which
                                // commits and closes it before the next open.
                                new SaveSnapshotOpenCallback(context, tag_DoNothing, "").onComplete(task);
                            }
                            messageText = "populateSaveProgressLists called.";
                        }
                        else {

                            // The description is used as the regular expression, so for an id made
                            // only of letters, digits and hyphens, as a UUID string is, a match
                            // means the two strings are equal.
                            String curInstall = reminderSettings.getInstallId(context);
                            String desc = snapshot.getMetadata().getDescription();
                            Log.d(APPTAG, "Desc: " + desc);
                            Log.d(APPTAG,"InstallID: " + curInstall);

                            // Last written from this install, so the contents are not read; the
                            // file is closed to release it and the local lists are refreshed from
                            // local storage.
                            if (curInstall.matches(desc)) {
                                if (snapshotsClient != null)
                                    SnapshotCoordinator.instance.closeSnapshot(snapshotsClient, snapshot);
                                populateSaveProgressLists(context);
                                syncCallback.showLoading();
                                return;
                            } else {
                                // Written by another install: syncLoad applies its contents
                                // locally and writes them back under this install's id.
                                syncLoad(context, snapshot);
                                messageText = "save syncLoad called";
                            }
                        }
                        Log.d(APPTAG, messageText);
                    }
                });
    }

    /**
     * True only when an active network exists and reports itself connected; a connecting or absent
     * network counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Without a network the retry dialog is shown and nothing is loaded; with a null client
     * nothing happens at all.
     */
    public static void cloudSyncReload(final Context context, final boolean forceReload) {
        if (!isNetworkAvailable(context)) {
            showNoInternetDialog(context);
        }
        else{
            if(snapshotsClient != null) {
                Log.d(APPTAG, "Start Force Reload");
                // Load the snapshot metadata list.
                snapshotsClient.load(forceReload)
                        .addOnCompleteListener(new OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>>() {
                            @Override
                            public void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
                                if(task.isSuccessful()){
                                    AnnotatedData<SnapshotMetadataBuffer> annotatedData = task.getResult();

                                    // A stale metadata list came from cache rather than the
                                    // server, so it is handled like being offline.
                                    if (annotatedData.isStale()) {
                                        Log.w(APPTAG,
                                                "The selected snapshot result was stale!");
                                        showNoInternetDialog(context);
                                    } else{

                                        List<SnapshotMetadata> metadataList = new ArrayList<>();

                                        SnapshotMetadataBuffer snapshotMetadatas = annotatedData.get();

                                        if(snapshotMetadatas != null) {
                                            for (SnapshotMetadata metadata : snapshotMetadatas) {
                                                metadataList.add(metadata);
                                            }
                                        }

                                        // Only the first entry is used; with three snapshots
                                        // listed, indexes one and two are ignored. An empty list
                                        // falls back to opening by defaultSaveName.
                                        if (metadataList.size() >= 1)
                                        {
                                            Log.d(APPTAG,"Snapshot Force Reloaded");
                                            SnapshotMetadata first = metadataList.get(0);
                                            cloudSyncProgress(context, first, defaultSaveName);
                                        }
                                        else{
                                            cloudSyncProgress(context, null, defaultSaveName);
                                        }
                                    }
                                }else{handleException(task.getException(), "There was a problem selecting a snapshot!");}
                            }
                        });
            }
        }
    }

    /**
     * The context must be an Activity, since the settings button casts it to one to start the
     * Wi-Fi settings screen.
     */
    public static void showNoInternetDialog(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_confirm, null);

        final AlertDialog.Builder saveAlert = new AlertDialog.Builder(context);
        saveAlert.setView(dialogView);
        final AlertDialog dialog = saveAlert.show();
        // Neither the back key nor an outside tap closes the dialog, so the user has to pick retry
        // or settings.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView title = dialogView.findViewById(R.id.dialogTitle);
        TextView body = dialogView.findViewById(R.id.dialogBody);
        Button btnOK = dialogView.findViewById(R.id.btnOK);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        title.setText(R.string.saveManager_SyncTitle);
        body.setText(R.string.saveManager_SyncBody);
        btnCancel.setText(R.string.saveManager_SyncButton);
        btnOK.setText(R.string.retry_btn);

        btnOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Retry does not check the network again; it opens by defaultSaveName with no
                // metadata.
                if(snapshotsClient != null)
                    cloudSyncProgress(context, null, defaultSaveName);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Activity callingActivity = (Activity) context;
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Keeps the settings screen out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                callingActivity.startActivity(intent);
            }
        });
    }

    /**
     * Does nothing when no client is set; SaveSnapshotOpenCallback decides whether the opened
     * snapshot is written or loaded.
     */
    public static void saveSnapshot (final Context context, SnapshotMetadata snapshotMetaData, String currentSaveName,
                                     final String snackbarMessage, final String toastMessage) {
        Log.d(APPTAG, "Save Method Called.");
        if(snapshotsClient != null) {
            Log.d(APPTAG, "Snapshot client not null.");
            waitForClosedAndOpen(snapshotMetaData, currentSaveName)
                    .addOnCompleteListener(new SaveSnapshotOpenCallback(context, snackbarMessage, toastMessage));
        }
    }

    /**
     * Always opens by defaultSaveName; DeleteSnapshotOpenCallback marks the file closing and
     * chains the delete.
     */
    public static void deleteSnapshot(final Context context, final boolean reloadOnSuccess) {

        waitForClosedAndOpen(null, defaultSaveName)
                .addOnCompleteListener(new DeleteSnapshotOpenCallback(reloadOnSuccess, context));
    }

    /**
     * The snapshot must still be open; the returned task ends with the committed metadata, whose
     * description becomes the given string, which is the install id at each call site.
     */
    public static Task<SnapshotMetadata> writeSnapshot(Context context, Snapshot snapshot, byte[] savedGame,
                                        String description, String snackbarMessage, String toastMessage) {

        // Set the data payload for the snapshot; a failed write is only logged and the commit
        // below still goes ahead.
        snapshot.getSnapshotContents().writeBytes(savedGame);

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription(description).build();

        Log.d("Save Committed", description);

        SnapshotCoordinator coordinator = SnapshotCoordinator.instance;
        SnapshotsClient client = snapshotsClient;
        String fileName = snapshot.getMetadata().getUniqueName();
        // The commit continuation runs only after the coordinator has been asked to mark the file
        // closing, and it receives that marking task.
        return coordinator.markClosing(fileName)
                .continueWithTask(new SessionSaveTask(coordinator, client, snapshot, metadataChange, fileName));

    }

    /**
     * Returns the raw bytes whether or not they parse, so syncLoad writes back exactly what it
     * read. The bytes are decoded with the platform default charset, the same one that getBytes
     * uses on the writing side.
     */
    public static byte[] readSavedGame(Context context, Snapshot snapshot) throws IOException {
        byte[] results = snapshot.getSnapshotContents().readFully();

        Gson g = new Gson();

        String json = new String(results);
        Log.d("Snapshot save contents", json);

        // Ensures a non-null object remains if parsing throws, since the assignment below then
        // never happens.
        if(saveProgress == null){saveProgress = new SaveProgress();}

        // we need to handle the case for Exceptions and set a flag.
        try{

            saveProgress = g.fromJson(json, SaveProgress.class);

            // Local storage is replaced only when all twelve lists came through parsing; a save
            // missing any list is left unapplied and syncLoadSuccess stays as it was.
            if(saveProgress.getBooleanSettingList() != null
                    && saveProgress.getIntSettingList() != null
                    && saveProgress.getFloatSettingList() != null
                    && saveProgress.getStringSettingList() != null
                    && saveProgress.getLongSettingList() != null
                    && saveProgress.getWeightEntryList() != null
                    && saveProgress.getCustomFoodEntryList() != null
                    && saveProgress.getFavFoodEntryList() != null
                    && saveProgress.getMealFoodEntryList() != null
                    && saveProgress.getCalEatenEntryList() != null
                    && saveProgress.getExerciseEntryList() != null
                    && saveProgress.getPalEntryList() != null)
            {

                updateFromSave(context);
            }

        }
        catch(JsonSyntaxException e)
        {
            Log.d("save json parse error", "json to saveProgress error");
            syncLoadSuccess = false;
        }

        Log.d("Loaded Json", json);

        return results;
    }

    /**
     * Overwrites local preferences and tables with saveProgress. Each setting map is drained while
     * it is copied, so those maps are empty afterwards. A failing table step ends its transaction
     * without marking it successful and rethrows as a RuntimeException, and steps finished before
     * it stay applied.
     */
    public static void updateFromSave(Context context)
    {
        Log.d("Update from Save Called","Update Called.");

        // Fixed at updateAllData, so every case runs: the first case label matches, and none of
        // the break checks fire.
        int curTypeVal = updateAllData;
        //SP goes first
        SharedPreferences settings = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = settings.edit();
        String loadFromDate = null;
        String loadToDate = null;

        switch (curTypeVal) {
            case updateAllData:
            case updateBooleanSP:
                Iterator booleanIt = saveProgress.getBooleanSettingList().entrySet().iterator();
                while (booleanIt.hasNext()) {
                    Map.Entry<String, Boolean> pairs = (Map.Entry) booleanIt.next();
                    pref_editor.putBoolean(pairs.getKey(), pairs.getValue());
                    // Removing each entry as it is copied leaves the map empty once the loop ends.
                    booleanIt.remove();
                }
                if(curTypeVal != updateAllData){break;}
            case updateIntSP:
                Iterator intIt = saveProgress.getIntSettingList().entrySet().iterator();
                while (intIt.hasNext()) {
                    Map.Entry<String, Integer> pairs = (Map.Entry) intIt.next();
                    pref_editor.putInt(pairs.getKey(), pairs.getValue());
                    intIt.remove();
                }
                if(curTypeVal != updateAllData){break;}
            case updateFloatSP:
                Iterator floatIt = saveProgress.getFloatSettingList().entrySet().iterator();
                while (floatIt.hasNext()) {
                    Map.Entry<String, Float> pairs = (Map.Entry) floatIt.next();
                    pref_editor.putFloat(pairs.getKey(), pairs.getValue());
                    floatIt.remove();
                }
                if(curTypeVal != updateAllData){break;}
            case updateStringSP:
                // Read before the loop below drains the map; afterwards both lookups would return
                // null and the calorie and exercise steps would have no range.
                loadFromDate = saveProgress.getStringSettingList().get("StartWeekDate");
                loadToDate = saveProgress.getStringSettingList().get("EndWeekDate");

                Iterator stringIt = saveProgress.getStringSettingList().entrySet().iterator();
                while (stringIt.hasNext()) {
                    Map.Entry<String, String> pairs = (Map.Entry) stringIt.next();
                    pref_editor.putString(pairs.getKey(), pairs.getValue());
                    stringIt.remove();
                }
                if(curTypeVal != updateAllData){break;}
            case updateLongSP:
                Iterator longIt = saveProgress.getLongSettingList().entrySet().iterator();
                while (longIt.hasNext()) {
                    Map.Entry<String, Long> pairs = (Map.Entry) longIt.next();
                    pref_editor.putLong(pairs.getKey(), pairs.getValue());
                    longIt.remove();
                }
                // Every preference queued by the five setting cases is saved here in one
                // synchronous commit; nothing queued earlier is saved before this point.
                pref_editor.commit();
                if(curTypeVal != updateAllData){break;}
            case updateWeightDB:
                try {
                    weightDatasource.open();
                    weightDatasource.beginTransaction();
                    // The whole weight table is replaced by the saved entries.
                    weightDatasource.clearTable();

                    // populate weight list
                    for (WeightModel w : saveProgress.getWeightEntryList()) {
                        weightDatasource.createWeight(w.getWeight(), w.getTimestamp(), w.getWeightWeek());
                    }
                    weightDatasource.setTransactionSuccessful();
                }
                catch(Exception e)
                {throw new RuntimeException(e);}
                finally{
                    weightDatasource.endTransaction();
                }

                if(curTypeVal != updateAllData){break;}
            case updateFoodDB:
                try{
                    foodDatasource.open();
                    foodDatasource.beginTransaction();
                    foodDatasource.clearFoodInCategory(my_foods_category);
                    foodDatasource.clearFoodInCategory(my_meals_category);
                    foodDatasource.clearFoodInCategory(search_foods_category);

                    // populate the food lists
                    for (FoodModel foodItem : saveProgress.getCustomFoodEntryList()) {
                        foodDatasource.createFood(foodItem.getName(), foodItem.getDescription(),
                                foodItem.getCategory(), foodItem.getCalories(), foodItem.getProtein(),
                                foodItem.getCarbs(), foodItem.getFat(), foodItem.getFrequency(),
                                foodItem.getFavorite(), foodItem.getAmount(), foodItem.getAmountUnit(),
                                foodItem.getWeight(), foodItem.getWeightUnit(), foodItem.getFoodId(),
                                foodItem.getTimestamp());
                    }
                    for (FoodModel foodItem : saveProgress.getMealFoodEntryList()) {
                        foodDatasource.createFood(foodItem.getName(), foodItem.getDescription(),
                                foodItem.getCategory(), foodItem.getCalories(), foodItem.getProtein(),
                                foodItem.getCarbs(), foodItem.getFat(), foodItem.getFrequency(),
                                foodItem.getFavorite(), foodItem.getAmount(), foodItem.getAmountUnit(),
                                foodItem.getWeight(), foodItem.getWeightUnit(), foodItem.getFoodId(),
                                foodItem.getTimestamp());
                    }
                    for (FoodModel foodItem : saveProgress.getFavFoodEntryList()) {
                        foodDatasource.createFood(foodItem.getName(), foodItem.getDescription(),
                                foodItem.getCategory(), foodItem.getCalories(), foodItem.getProtein(),
                                foodItem.getCarbs(), foodItem.getFat(), foodItem.getFrequency(),
                                foodItem.getFavorite(), foodItem.getAmount(), foodItem.getAmountUnit(),
                                foodItem.getWeight(), foodItem.getWeightUnit(), foodItem.getFoodId(),
                                foodItem.getTimestamp());
                    }
                    foodDatasource.setTransactionSuccessful();
                }
                catch(Exception e)
                {throw new RuntimeException(e);}
                finally{
                    foodDatasource.endTransaction();
                }

                if(curTypeVal != updateAllData){break;}
            case updateCalDB:
                // Skipped only when both dates still hold their "not saved" texts; those texts
                // contain no regex symbols, so matches here is a plain equality test.
                if(!loadFromDate.matches("No StartWeekDate Saved")
                        || !loadToDate.matches("No EndWeekDate Saved")) {

                    try{
                        caloriesDataSource.open();
                        caloriesDataSource.beginTransaction();
                        // Only calorie rows inside the saved week range are removed, so entries
                        // outside it survive next to the saved ones.
                        caloriesDataSource.clearCalsByDate(loadFromDate, loadToDate);

                        for (CaloriesModel calorieItem : saveProgress.getCalEatenEntryList()) {
                            caloriesDataSource.createCalories(calorieItem.getName(), calorieItem.getDescription(),
                                    calorieItem.getCalories(), calorieItem.getProtein(), calorieItem.getCarbs(), calorieItem.getFat(),
                                    calorieItem.getPortion(), calorieItem.getAmount(), calorieItem.getAmountUnit(),
                                    calorieItem.getTimestamp());
                        }
                        caloriesDataSource.setTransactionSuccessful();
                    }
                    catch(Exception e){throw new RuntimeException(e);}
                    finally{caloriesDataSource.endTransaction();}
                }
                if(curTypeVal != updateAllData){break;}
            case updateExerciseDB:
                if(!loadFromDate.matches("No StartWeekDate Saved")
                        || !loadToDate.matches("No EndWeekDate Saved")) {

                    try{
                        exerciseDataSource.open();
                        exerciseDataSource.beginTransaction();
                        // As with calories, exercise rows are cleared only within the saved date
                        // range before the saved entries go in.
                        exerciseDataSource.clearExerciseByDate(loadFromDate, loadToDate);

                        for (ExerciseModel ex : saveProgress.getExerciseEntryList()) {
                            exerciseDataSource.createExercise(ex.getName(), ex.getType(), ex.getDescription(),
                                    ex.getCaloriesBurned(), ex.getDuration(), ex.getCategory(),
                                    ex.getStartTime(), ex.getEndTime(), ex.getTimestamp());
                        }
                        exerciseDataSource.setTransactionSuccessful();
                    }
                    catch(Exception e){throw new RuntimeException(e);}
                    finally{exerciseDataSource.endTransaction();}
                }
                if(curTypeVal != updateAllData){break;}
            // Never reached, because curTypeVal always matches the first case.
            default:break;
        }

        // Runs outside the switch, so the pal table is replaced on every call.
        try{
            palDataSource.open();
            palDataSource.beginTransaction();
            palDataSource.clearTable();

            for (PalModel p : saveProgress.getPalEntryList()) {
                palDataSource.createPal(p.getName(), p.getEmail(),
                        p.getStatus(), p.getEnabled(), p.getNotifiedDate());
            }
            palDataSource.setTransactionSuccessful();
        }
        catch(Exception e)
        {throw new RuntimeException(e);}
        finally{palDataSource.endTransaction();}

        // Reached only when every step above finished without an exception.
        syncLoadSuccess = true;
    }

    /**
     * Loads a snapshot written by another install. The background step applies its contents
     * through readSavedGame, makes sure an install id exists, and writes the same bytes back with
     * that id as the description. onPostExecute then rebuilds the lists from local storage and
     * hides the progress view; because the write is asynchronous, this may happen before the write
     * finishes.
     */
    public static void syncLoad(final Context context, final Snapshot snapshot) {
        syncLoadSuccess = false;

        taskSyncLoad = new SaveHandler() {
        // Read when the task object is built, on the thread that calls syncLoad.
        String installId = reminderSettings.getInstallId(context);
        byte[] data = null;

        @Override
        public Void doInBackground(Void... args) {
            if (snapshot != null) {
                try {
                    data = readSavedGame(context, snapshot);


                    // "0" marks an install that has no id yet, so a random UUID is created and
                    // stored before the write.
                    if (installId.matches("0")) {
                        installId = UUID.randomUUID().toString();
                        updateInstallId(context, installId);
                    }


                    // Commit the data
                    if (data != null) {
                        Log.d(APPTAG, "SyncLoad Write Called.");
                        // The bytes written back are the ones read, not re-serialised local data;
                        // only the description changes, so the next sync sees this install's id
                        // and skips the load.
                        writeSnapshot(context, snapshot, data, installId, tag_SyncLoad, "")
                                .addOnCompleteListener(new SnapshotWriteListener(this));
                    } else {
                        // With no bytes to write, the file is still closed so later opens need not
                        // wait for it.
                        SnapshotCoordinator.instance.closeSnapshot(snapshotsClient, snapshot);
                    }

                } catch (IOException e) {
                    Log.e(TAG, "Error while reading snapshot contents: " + e.getMessage());
                    syncLoadSuccess = false;
                    // A read failure still releases the file.
                    SnapshotCoordinator.instance.closeSnapshot(snapshotsClient, snapshot);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            populateSaveProgressLists(context);
            updateUi();
        }

        @Override
        public void onCancelled() {
            Log.d("taskSyncLoad", "onCancelled");
        };

        }.execute();
    }

    /**
     * commit is synchronous, so the new id is stored before this returns and before the write that
     * uses it.
     */
    public static void updateInstallId(Context context, String newInstall){
        SharedPreferences settings = context.getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = settings.edit();
        pref_editor.putString(saved_InstallId, newInstall);
        pref_editor.commit();

    }

    public SaveProgress getSaveProgressInstance()
    {
        return saveProgress;
    }

    /**
     * Rebuilds every list in saveProgress from local storage, creating the object first if needed,
     * and marks the first population as complete.
     */
    public static void populateSaveProgressLists(Context context)
    {
        Log.d("populate save called", "populate save called");
        if(saveProgress == null){saveProgress = new SaveProgress();}
        saveProgress.populateBooleanSettingList(context);
        saveProgress.populateIntSettingList(context);
        saveProgress.populateFloatSettingList(context);
        saveProgress.populateStringSettingList(context);
        saveProgress.populateLongSettingList(context);
        saveProgress.populateWeightEntryList(context);
        saveProgress.populateFoodLists(context);
        saveProgress.populateCalEatenEntryList(context);
        saveProgress.populateExerciseEntryList(context);
        saveProgress.populatePalEntryList(context);
        initialPopulateComplete = true;
    }

    public static void updateUi(){
        syncCallback.hideProgress();
    }

    /**
     * A non-ApiException leaves the status at 0. Only three status codes get a readable message
     * logged; any other status returns after the first log.
     */
    public static void handleException(Exception exception, String details) {
        int status = 0;

        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            status = apiException.getStatusCode();
        }

        Log.d(APPTAG, details + status + exception);

        String cloudMsg = "";
        switch(status) {
            case 26572:
                cloudMsg = "Error: Snapshot contents unavailable";
                break;
            case 26575:
                cloudMsg = "Error: Snapshot folder unavailable";
                break;
            case 26570:
                cloudMsg = "Error: Snapshot not found";
                break;
            default:
                return;
        }

        Log.d(APPTAG, cloudMsg);

    }

    /**
     * Returns the opened snapshot when there is no conflict. On a conflict it always returns null
     * and resolves in the background, so callers handle a conflict like a failed open.
     */
    public static Snapshot processOpenDataOrConflict(
            SnapshotsClient.DataOrConflict<Snapshot> openSnapshotResult, int retryCount) {

        // Counted here; once ten resolutions in a row have each met another conflict, the file is
        // released unresolved and a later open meets the conflict again.
        retryCount++;

        if(!openSnapshotResult.isConflict()) {
            return openSnapshotResult.getData();
        } else {
            // Conflict!
            Log.i(APPTAG, "Open resulted in a conflict!");
            SnapshotsClient.SnapshotConflict conflict =
                    openSnapshotResult.getConflict();

            Snapshot snapshot = conflict.getSnapshot();
            Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            Snapshot resolvedSnapshot = snapshot;

            // The newer last-modified time wins; on a tie the snapshot from the conflict's main
            // side is kept.
            if (snapshot.getMetadata().getLastModifiedTimestamp() <
                    conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }

            // Trace: the first call arrives with 0 and resolves with 1; each further conflict
            // comes back through the resolver's callback with the count so far, until a call that
            // arrives with 10 reaches 11 and releases the file instead.
            if (retryCount <= 10) {
                resolveSnapshotConflict(conflict.getConflictId(), retryCount, resolvedSnapshot);
            } else {
                SnapshotCoordinator.onSnapshotClosed(SnapshotCoordinator.instance, resolvedSnapshot.getMetadata().getUniqueName());
            }


            // Since there was a conflict, it will resolve itself later
            return null;
        }
    }

    /**
     * Takes the file name from the metadata when it has a unique name, otherwise uses
     * currentSaveName. Any open latch on that file is waited for first, then the file is marked
     * opening and opened, by metadata or by name. The returned task carries the open's data or
     * conflict.
     */
    public static Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(final SnapshotMetadata snapshotMetaData, final String currentSaveName)
    {
        final boolean isSnapshotValid = snapshotMetaData != null && snapshotMetaData.getUniqueName() != null;
        Log.i(APPTAG, isSnapshotValid
                ? "Opening snapshot using metadata: " + snapshotMetaData :
                "Opening snapshot using currentSaveName: " + currentSaveName);

        final String fileName = isSnapshotValid ? snapshotMetaData.getUniqueName() : currentSaveName;
        Log.d(APPTAG, "Filename: " + fileName);

        // Completes at once when the file has no open latch, otherwise once the latch is released.
        SnapshotCoordinator coordinator = SnapshotCoordinator.instance;
        TaskCompletionSource<Void> waitSource = new TaskCompletionSource<>();
        CountDownLatch latch;
        // The latch map is read under the coordinator's lock, the same lock used when the delete
        // path edits closingNames.
        synchronized (coordinator) {
            latch = coordinator.openLatches.get(fileName);
        }
        if (latch == null) {
            waitSource.setResult(null);
        } else {
            // The wait runs on a background task so the calling thread is not blocked on the
            // latch.
            new BackgroundWaitTask(coordinator, latch, waitSource).execute();
            Log.d(APPTAG, "File closed");
        }

        Task<Void> waitForClosedTask = waitSource.getTask();

        // Only logs; continueWithTask below runs whether the wait succeeded or failed, so a failed
        // wait still goes on to open the file.
        waitForClosedTask.addOnFailureListener(
                TaskExecutors.MAIN_THREAD,
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(APPTAG, "There was a problem waiting for the file to close!");
                        handleException(e, "There was a problem waiting for the file to close!");
                    }});

        return waitForClosedTask.continueWithTask(
                new Continuation<Void, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(Task<Void> task) {

                        Task openTask;
                        if (isSnapshotValid) {
                            SnapshotCoordinator openCoordinator = SnapshotCoordinator.instance;
                            SnapshotsClient client = snapshotsClient;
                            String name = snapshotMetaData.getUniqueName();
                            openTask = openCoordinator.markOpening(name)
                                    .continueWithTask(new OpenByMetadataContinuation(openCoordinator, client, snapshotMetaData, name));
                        }
                        else {
                            SnapshotCoordinator openCoordinator = SnapshotCoordinator.instance;
                            SnapshotsClient client = snapshotsClient;
                            Log.d(APPTAG, "Open called.");
                            openTask = openCoordinator.markOpening(currentSaveName)
                                    .continueWithTask(new OpenByNameContinuation(openCoordinator, client, currentSaveName, true));
                        }

                        // The raw task from the continuation is cast to the typed result; it has
                        // the same type in both branches.
                        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTaskCast = (Task<SnapshotsClient.DataOrConflict<Snapshot>>) openTask;
                        openTaskCast.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OpenFailureListener(this));
                        return openTaskCast;
                    }
                });
    }

    /**
     * Marks the file opening, resolves the conflict with the chosen snapshot, and sends the
     * outcome back through processOpenDataOrConflict with the running count, so a further conflict
     * repeats this cycle. A snapshot that does come back is only closed; nothing is read from or
     * written to it here.
     */
    public static void resolveSnapshotConflict(
            String conflictId, final int retryCount, Snapshot snapshot) {

        SnapshotCoordinator coordinator = SnapshotCoordinator.instance;
        SnapshotsClient client = snapshotsClient;
        String fileName = snapshot.getMetadata().getUniqueName();
        coordinator.markOpening(fileName).continueWithTask(
                new ResolveConflictContinuation(coordinator, client, conflictId, snapshot, fileName))
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                        if(task.isSuccessful()){
                            Snapshot snapshot = processOpenDataOrConflict(task.getResult(), retryCount);
                            Log.d(APPTAG, "resolved snapshot conflict - snapshot is " + snapshot);

                            if(snapshot != null) {
                                SnapshotCoordinator.instance.closeSnapshot(snapshotsClient, snapshot);
                            }
                        }else{
                            handleException(task.getException(),"There was a problem opening a file for resolving the conflict!");
                        }


                    }
                });
    }


    public void cancelCloudSyncProgress(){
        // Only a task that is currently running is cancelled; a pending or finished one is left
        // alone.
        if (taskCloudSyncProgress != null && taskCloudSyncProgress.getStatus() == AsyncTask.Status.RUNNING) {
            taskCloudSyncProgress.cancel(true);
        }
    }

    public void cancelSyncLoad(){
        if (taskSyncLoad != null && taskSyncLoad.getStatus() == AsyncTask.Status.RUNNING) {
            taskSyncLoad.cancel(true);
        }
    }

    public static AsyncTask<Void, Void, Snapshot> taskSaveSnapshot;

    public void cancelSaveSnapshot(){
        if (taskSaveSnapshot != null && taskSaveSnapshot.getStatus() == AsyncTask.Status.RUNNING) {
            taskSaveSnapshot.cancel(true);
        }
    }

}
