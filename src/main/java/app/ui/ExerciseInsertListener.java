/*
 * Handles the result of a task that inserts an exercise. The listener carries every field of the
 * exercise. Only after the task succeeds are they written to the local data source, so local
 * storage follows the remote result. On success it may save a snapshot, hides the keyboard, shows
 * a snackbar whose action opens the exercise list, and clears the duration and description inputs.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import ca.zalvorio.AddGFExerciseActivity;
import ca.zalvorio.R;
import ca.zalvorio.SaveManager;

import com.google.android.material.snackbar.Snackbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The callback for when we try to insert a dataset.
 */
public class ExerciseInsertListener implements OnCompleteListener<Void> {

    /**
     * All values are captured when the listener is built, so later edits to the form do not change
     * what is stored.
     */
    public final AddGFExerciseActivity activity;
    public final String name;
    public final int type;
    public final String description;
    public final int caloriesBurned;
    public final String duration;
    public final String category;
    public final long startMillis;
    public final long endMillis;
    public final String timestamp;

    public ExerciseInsertListener(AddGFExerciseActivity activity, String name, int type, String description,
                                  int caloriesBurned, String duration, String category,
                                  long startMillis, long endMillis, String timestamp) {
        this.activity = activity;
        this.name = name;
        this.type = type;
        this.description = description;
        this.caloriesBurned = caloriesBurned;
        this.duration = duration;
        this.category = category;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.timestamp = timestamp;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // The data source is opened before createExercise on every success.
            activity.exerciseDataSource.open();
            activity.exerciseDataSource.createExercise(this.name, this.type, this.description, this.caloriesBurned, this.duration, this.category, this.startMillis, this.endMillis, this.timestamp);
            // A snapshot is saved only when a snapshots client exists and backup is enabled.
            if ((activity.snapshotsClient != null) && (activity.fitHelper.isGoogleGamesServiceEnabled(activity.getApplicationContext()))) {
                String str = activity.getApplicationContext().getString(R.string.snackbarExerciseAdded);
                activity.saveManager.saveSnapshot(activity.getApplicationContext(), null, activity.appName, "manageAction", str);
            }
            View currentFocusView = activity.getCurrentFocus();
            // The keyboard is hidden only when some view has focus, since its window token is
            // needed.
            if (currentFocusView != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
            Snackbar snackbar = Snackbar.make(activity.rootView, activity.getApplicationContext().getString(R.string.snackbarExerciseAdded), Snackbar.LENGTH_SHORT);
            // The snackbar action reuses the activity's listener for the exercise list.
            snackbar.setAction(activity.getString(R.string.manage_btn), activity.exerciseListClickListener);
            snackbar.show();
            // Only the description and the hours, minutes and seconds fields are cleared; the
            // other inputs keep their values.
            activity.exerciseDescription.getText().clear();
            activity.timeHours.getText().clear();
            activity.timeMinutes.getText().clear();
            activity.timeSeconds.getText().clear();
            Log.d("BasicHistoryApi", "Data insert was successful!");
        }
        else {
            // Nothing is stored locally and the inputs are left filled.
            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.toastExerciseError), Toast.LENGTH_LONG).show();
            // The task's exception is attached to the debug log.
            Log.d("BasicHistoryApi", "There was a problem inserting the dataset.", task.getException());
        }
    }
}
