package app.ui;

import android.util.Log;

import ca.zalvorio.AddWeightActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion callback for the weigh-in sent to the Google Fit history. The result is only logged;
 * the weight is saved locally either way.
 */
public class InsertDataListener implements OnCompleteListener<Void> {

    /**
     * The activity argument is not kept.
     */
    public InsertDataListener(AddWeightActivity activity) {
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.i("AddWeightActivityTAG", "Data insert was successful!");
        } else {
            Log.e("AddWeightActivityTAG", "There was a problem inserting the dataset.", task.getException());
        }
    }
}
