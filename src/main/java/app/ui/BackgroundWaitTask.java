/*
 * Waits on a background thread for a countdown latch, then completes a task source with a result
 * that wraps the watcher, so callers can observe the wait as a task.
 */
package app.ui;

import android.os.AsyncTask;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CountDownLatch;

public class BackgroundWaitTask extends AsyncTask<Void, Void, Void> {
    public final CountDownLatch latch;
    public final TaskCompletionSource waitSource;
    public final SnapshotCoordinator coordinator;

    public BackgroundWaitTask(SnapshotCoordinator coordinator, CountDownLatch latch, TaskCompletionSource waitSource) {
        this.coordinator = coordinator;
        this.latch = latch;
        this.waitSource = waitSource;
    }

    @Override
    public Void doInBackground(Void... params) {
        //block until the latch is released...
        SnapshotCoordinator.LatchWatcher watcher = coordinator.new LatchWatcher(latch);
        // The wait is skipped when the watcher reports finished or has no latch, and the completed
        // result is set at once.
        if (!watcher.finished) {
            CountDownLatch pending = watcher.latch;
            if (pending != null) {
                try {
                    // Blocks this worker thread until the count reaches zero. An interrupt returns
                    // early with a different result, so setResult is called only once.
                    pending.await();
                } catch (InterruptedException e) {
                    waitSource.setResult(new InterruptedResult(watcher));
                    return null;
                }
            }
        }
        waitSource.setResult(new CompletedResult(watcher));
        return null;
    }
}
