/*
 * Decides what a save does with the snapshot it opened. If this install has no id yet, a UUID is
 * generated and stored first. A snapshot with no description, or with this install's id, gets
 * freshly gathered local data serialised to JSON and written under that id, and
 * SnapshotWriteCallback reports the result. A snapshot tagged by another install is handed to
 * syncLoad, so the cloud copy replaces local data. In the other cases where a snapshot was opened,
 * it is closed so the file can be opened again.
 */
package ca.zalvorio;

import android.content.Context;
import android.util.Log;

import app.ui.SnapshotCoordinator;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.UUID;

public final class SaveSnapshotOpenCallback implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {

    public final Context context;
    public final String snackbarMessage;
    public final String toastMessage;

    public SaveSnapshotOpenCallback(Context context, String snackbarMessage, String toastMessage) {
        this.context = context;
        this.snackbarMessage = snackbarMessage;
        this.toastMessage = toastMessage;
    }

    @Override
    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        Snapshot snapshot = null;
        if (task.isSuccessful()) {
            snapshot = SaveManager.processOpenDataOrConflict(task.getResult(), 0);
        } else {
            SaveManager.handleException(task.getException(), "Error opening snapshot.");
        }

        Log.d(SaveManager.APPTAG, snapshot == null?"Snapshot Null":"Snapshot Exists.");
        String curInstall = SaveManager.reminderSettings.getInstallId(context);

        if(snapshot != null) {
            // "0" is the value the code treats as meaning no id has been assigned.
            if (curInstall.matches("0")) {
                // No install id yet, so generate a unique one.
                curInstall = UUID.randomUUID().toString();
                SaveManager.updateInstallId(context, curInstall);
            }
            // The description holds the install id of the last writer; when it names a different
            // install, the local lists are not gathered.
            if (snapshot.getMetadata().getDescription() != null
                    && !curInstall.matches(snapshot.getMetadata().getDescription()))
            {
                Log.d(SaveManager.APPTAG, "No Snap to Save To.");
                Log.e(SaveManager.APPTAG, "Error opening snapshot.");
            }
            else
            {
                SaveManager.populateSaveProgressLists(context);
            }
        }
        // The write goes ahead only when lists have been gathered at least once in this process
        // and the snapshot is unclaimed or already this install's.
        if(snapshot != null && SaveManager.initialPopulateComplete
                && (snapshot.getMetadata().getDescription() == null
                || curInstall.matches(snapshot.getMetadata().getDescription())))
        {
            // Every list checked here has to be present for the write; otherwise the file is
            // closed without writing.
            if(SaveManager.saveProgress.getBooleanSettingList() != null
                    && SaveManager.saveProgress.getIntSettingList() != null
                    && SaveManager.saveProgress.getFloatSettingList() != null
                    && SaveManager.saveProgress.getStringSettingList() != null
                    && SaveManager.saveProgress.getLongSettingList() != null
                    && SaveManager.saveProgress.getWeightEntryList() != null
                    && SaveManager.saveProgress.getCustomFoodEntryList() != null
                    && SaveManager.saveProgress.getFavFoodEntryList() != null
                    && SaveManager.saveProgress.getMealFoodEntryList() != null
                    && SaveManager.saveProgress.getCalEatenEntryList() != null
                    && SaveManager.saveProgress.getExerciseEntryList() != null)
            {
                Gson g = new Gson();
                // The whole saveProgress object becomes the payload, and readSavedGame parses it
                // back into the same type.
                String saveJson = g.toJson(SaveManager.saveProgress);
                byte[] save = saveJson.getBytes();

                SaveManager.writeSnapshot(context, snapshot, save, curInstall, snackbarMessage, toastMessage)
                        .addOnCompleteListener(new SnapshotWriteCallback(this));

                Log.d(SaveManager.APPTAG,"Save Submitted");
                Log.d("Save Submitted", saveJson);
            }
            else
            {
                SnapshotCoordinator.instance.closeSnapshot(SaveManager.snapshotsClient, snapshot);
            }

        } else if (snapshot != null && snapshot.getMetadata().getDescription() != null) {
                // Another install's id: syncLoad loads the cloud copy locally and writes it back
                // under this install's id. A matching id only releases the file.
                if (!curInstall.matches(snapshot.getMetadata().getDescription())) {
                    SaveManager.syncLoad(context, snapshot);
                }
                else
                {
                    if (SaveManager.snapshotsClient == null)
                        return;
                    SnapshotCoordinator.instance.closeSnapshot(SaveManager.snapshotsClient, snapshot);
                }

                // Reported with false, since nothing from this device was written.
                SaveManager.syncCallback.showMessage(snackbarMessage, toastMessage, false);

        } else if (snapshot != null)
            SnapshotCoordinator.instance.closeSnapshot(SaveManager.snapshotsClient, snapshot);
    }
}
