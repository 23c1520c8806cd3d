package app.ui;

public class SyncRetryListener implements d.d.b.b.o.d_2<d.d.b.b.j.k_2.a_2<d.d.b.b.j.p.a_2>> {

    public final ContinuationTask syncRequest;

    public SyncRetryListener(ContinuationTask syncRequest) {
        this.syncRequest = syncRequest;
    }

    @Override
    public void a(d.d.b.b.o.i_2<d.d.b.b.j.k_2.a_2<d.d.b.b.j.p.a_2>> task) {
        // Saves the snapshot only when the task did not succeed.
        if (!task.m()) {

            // Task did not succeed: save the snapshot
            SnapshotSaver.save(syncRequest.loader, syncRequest.path);
        }
    }
}
