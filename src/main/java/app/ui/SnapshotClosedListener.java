package app.ui;

import android.util.Log;

import app.util.NutritionUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Logs that a snapshot has closed and reports it back to SnapshotCoordinator. This happens whatever the
 * task's result.
 */
public class SnapshotClosedListener implements OnCompleteListener<Void> {

    public final SnapshotCoordinator.SnapshotSaveState saveState;

    public SnapshotClosedListener(SnapshotCoordinator.SnapshotSaveState saveState) {
        this.saveState = saveState;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Log.d("Zalvorio", NutritionUtils.builderOf("Closed ").append(saveState.snapshot.getMetadata().getUniqueName()).toString());
        // The same name that was logged is passed so SnapshotCoordinator can match the closed snapshot.
        SnapshotCoordinator.onSnapshotClosed(saveState.coordinator, saveState.snapshot.getMetadata().getUniqueName());
    }
}
