/*
 * Handles the result of a task that deletes an exercise. On success, the exercise is removed from
 * the local data source by id and the list is rebuilt from a new cursor. The calories total is
 * then refreshed, a snapshot may be saved, and a snackbar names the deleted exercise. On failure
 * it only logs the task's exception, leaving the local data and the list unchanged.
 */
package app.ui;

import android.util.Log;

import ca.zalvorio.ExerciseActivity;
import ca.zalvorio.R;
import ca.zalvorio.SaveManager;

import com.google.android.material.snackbar.Snackbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ExerciseDeleteListener implements OnCompleteListener<Void> {

    public final ExerciseActivity activity;
    public final long exerciseId;
    public final String exerciseName;

    public ExerciseDeleteListener(ExerciseActivity activity, long exerciseId, String name) {
        this.activity = activity;
        this.exerciseId = exerciseId;
        this.exerciseName = name;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // The data source is opened before the delete on every success.
            activity.dataSource.open();
            activity.dataSource.deleteExercise(this.exerciseId);
            // Requery with the activity's static range and mode so the deleted row drops out of
            // the list. The replaced cursor is closed.
            activity.cursor.close();
            activity.cursor = activity.dataSource.addedExerciseCursor(ExerciseActivity.startDate, ExerciseActivity.endDate, ExerciseActivity.gfMode);
            activity.adapter = new ExerciseAdapter(activity, activity.cursor);
            activity.recyclerView.setAdapter(activity.adapter);
            activity.refreshCaloriesTotal();
            // The snapshot is saved only when a drive client exists and the setting is enabled;
            // its message is the same text the snackbar shows.
            if ((activity.driveClient != null) && (activity.settings.isGoogleGamesServiceEnabled(activity.getApplicationContext()))) {
                activity.saveManager.saveSnapshot(activity.getApplicationContext(), null, activity.appName, "noAction", this.exerciseName + activity.getApplicationContext().getResources().getString(R.string.snackbarDeleted));
            }
            Snackbar.make(activity.contentView, this.exerciseName + activity.getApplicationContext().getResources().getString(R.string.snackbarDeleted), Snackbar.LENGTH_LONG).show();
            Log.i("BasicHistoryApi", "Successfully deleted activity data.");
        }
        else {
            Log.e("BasicHistoryApi", "Failed to delete activity data.", task.getException());
        }
    }


}
