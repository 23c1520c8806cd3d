package app.ui;

import android.util.Log;

import ca.zalvorio.ExerciseActivity;
import ca.zalvorio.R;
import ca.zalvorio.SaveManager;

import com.google.android.material.snackbar.Snackbar;

import d.d.b.b.o.d_2;
import d.d.b.b.o.i_2;

/**
 * Completion callback for a delete task. The local row is removed and the list rebuilt only on the
 * first branch.
 */
public class ExerciseDeleteListener implements d_2<Void> {

    public final ExerciseActivity activity;
    public final long exerciseId;
    public final String exerciseName;

    public ExerciseDeleteListener(ExerciseActivity activity, long exerciseId, String name) {
        this.activity = activity;
        this.exerciseId = exerciseId;
        this.exerciseName = name;
    }

    @Override
    public void a(i_2<Void> task) {
        if (task.m()) {
            activity.dataSource.open();
            activity.dataSource.deleteExercise(this.exerciseId);
            // Requery with the activity's static range and mode so the deleted row drops out of
            // the list.
            activity.cursor = activity.dataSource.addedExerciseCursor(ExerciseActivity.startDate, ExerciseActivity.endDate, ExerciseActivity.gfMode);
            activity.adapter = new ExerciseAdapter(activity, activity.cursor);
            activity.recyclerView.setAdapter(activity.adapter);
            // A snapshot is saved only with a drive client and backup enabled. Its message matches
            // the snackbar text.
            if ((activity.driveClient != null) && (activity.settings.isBackupEnabled(activity.getApplicationContext()))) {
                activity.saveManager.saveSnapshot(activity.getApplicationContext(), null, activity.appName, "noAction", this.exerciseName + activity.getApplicationContext().getResources().getString(R.string.snackbarDeleted));
            }
            Snackbar.make(activity.rootView, this.exerciseName + activity.getApplicationContext().getResources().getString(R.string.snackbarDeleted), 0).i();
            Log.i("BasicHistoryApi", "Successfully deleted activity data.");
        }
        else {
            // Only logged; the local row stays.
            Log.e("BasicHistoryApi", "Failed to delete activity data.", task.i());
        }
    }


}
