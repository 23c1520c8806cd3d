package core.app;

import ca.zalvorio.SaveManager;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed snapshot open for the continuation that started it.
 */
public class OpenFailureListener implements OnFailureListener {

    public final Continuation openContinuation;

    public OpenFailureListener(Continuation openContinuation) {
        this.openContinuation = openContinuation;
    }

    @Override
    public void onFailure(Exception e) {
        SaveManager.handleException(e, "Error while opening snapshot.");
    }
}
