package ca.zalvorio;

import android.content.Context;
import android.util.Log;

import app.ui.PalSyncService;

import d.d.b.b.j.k_2;
import d.d.b.b.j.p.a_2;
import d.d.b.b.o.d_2;
import d.d.b.b.o.i_2;
import d.d.e.j_2;
import d.d.e.p;
import d.d.e.q;

import java.io.IOException;
import java.io.StringWriter;
import java.util.UUID;

/**
 * Handles the open result for a save: writes local data only when the snapshot is new or belongs
 * to this install, otherwise loads the foreign copy first.
 */
public final class SaveSnapshotOpenCallback implements d_2<k_2.a_2<a_2>> {

    public final Context context;
    public final String snackbarMessage;
    public final String toastMessage;

    public SaveSnapshotOpenCallback(Context context, String snackbarMessage, String toastMessage) {
        this.context = context;
        this.snackbarMessage = snackbarMessage;
        this.toastMessage = toastMessage;
    }

    @Override
    public void a(i_2<k_2.a_2<a_2>> task) {
        a_2 snapshot = null;
        if (task.m()) {
            snapshot = SaveManager.processOpenDataOrConflict(task.j(), 0);
        } else {
            SaveManager.handleException(task.i(), "Error opening snapshot.");
        }

        Log.d(SaveManager.APPTAG, snapshot == null?"Snapshot Null":"Snapshot Exists.");
        String curInstall = SaveManager.settingsAdapter.getInstallId(context);

        if(snapshot != null) {
            // The id must exist before it is compared with or written as the description.
            if (curInstall.matches("0")) {
                // No install id yet, so generate a unique one.
                curInstall = UUID.randomUUID().toString();
                SaveManager.updateInstallId(context, curInstall);
            }
            if (snapshot.U0().getDescription() != null
                    && !curInstall.matches(snapshot.U0().getDescription()))
            {
                Log.d(SaveManager.APPTAG, "No Snap to Save To.");
                Log.e(SaveManager.APPTAG, "Error opening snapshot.");
            }
            else
            {
                SaveManager.populateSaveProgressLists(context);
            }
        }
        // Requires a completed populate so an empty or partly applied saveProgress is never
        // uploaded.
        if(snapshot != null && SaveManager.initialPopulateComplete
                && (snapshot.U0().getDescription() == null
                || curInstall.matches(snapshot.U0().getDescription())))
        {
            // Pal entries are not checked here, unlike the read path.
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
                j_2 g = new j_2();
                SaveProgress progress = SaveManager.saveProgress;
                String saveJson;
                if (progress == null) {
                    saveJson = g.j(q.a);
                } else {
                    StringWriter writer = new StringWriter();
                    try {
                        g.l(progress, SaveProgress.class, g.i(writer));
                    } catch (IOException e) {
                        throw new p(e);
                    }
                    saveJson = writer.toString();
                }
                // Encoded with the platform default charset, matching the decode in readSavedGame.
                byte[] save = saveJson.getBytes();

                SaveManager.writeSnapshot(context, snapshot, save, curInstall, snackbarMessage, toastMessage)
                        .b(new SnapshotWriteCallback(this));

                Log.d(SaveManager.APPTAG,"Save Submitted");
                Log.d("Save Submitted", saveJson);
            }

        } else if (snapshot != null && snapshot.U0().getDescription() != null) {
                if (!curInstall.matches(snapshot.U0().getDescription())) {
                    SaveManager.syncLoad(context, snapshot);
                }
                else
                {
                    if (SaveManager.snapshotsClient == null)
                        return;
                    PalSyncService.instance.closeSnapshot(SaveManager.snapshotsClient, snapshot);
                }

                // The save is reported as failed because no write happened on this path.
                SaveManager.onSaveLoaded.showMessage(snackbarMessage, toastMessage, false);

        } else if (snapshot != null)
            PalSyncService.instance.closeSnapshot(SaveManager.snapshotsClient, snapshot);
    }
}
