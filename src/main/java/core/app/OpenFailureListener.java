package core.app;

import ca.zalvorio.SaveManager;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed snapshot open for the continuation that started it.
 */
public class OpenFailureListener implements OnFailureListener {

    /**
     * The openContinuation argument is not kept.
     */
    public OpenFailureListener(Continuation openContinuation) {
    }

    @Override
    public void onFailure(Exception e) {
        // Only reports the error; it does not touch the coordinator or retry the open.
        SaveManager.handleException(e, "Error while opening snapshot.");
    }
}
