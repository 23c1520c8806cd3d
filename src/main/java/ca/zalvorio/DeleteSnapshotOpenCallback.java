package ca.zalvorio;

import android.content.Context;
import android.widget.Toast;

import app.ui.PalSyncService;
import app.ui.TaskChainer;

import d.d.b.b.j.k_2;
import d.d.b.b.j.p.a_2;
import d.d.b.b.j.p.e_2;
import d.d.b.b.o.d_2;
import d.d.b.b.o.e0;
import d.d.b.b.o.i_2;

/**
 * Handles the open result for a delete; the file must not be marked open or closing before the
 * delete is chained.
 */
public final class DeleteSnapshotOpenCallback implements d_2<k_2.a_2<a_2>> {

    public final boolean reloadOnSuccess;
    public final Context context;

    public DeleteSnapshotOpenCallback(boolean reloadOnSuccess, Context context) {
        this.reloadOnSuccess = reloadOnSuccess;
        this.context = context;
    }

    @Override
    public void a(i_2<k_2.a_2<a_2>> task) {
        a_2 snapshot = null;
        if (task.m()) {
            snapshot = SaveManager.processOpenDataOrConflict(task.j(), 0);
        } else {
            SaveManager.handleException(task.i(), "Error opening snapshot.");
        }

        if(snapshot != null) {
            PalSyncService coordinator = PalSyncService.instance;
            k_2 client = SaveManager.snapshotsClient;
            e_2 metadata = snapshot.U0();
            String fileName = metadata.E1();
            // Mark the file as closing unless it is still open or already closing.
            e0 closingTask = new e0<>();
            // A file still marked open fails the chain, and the result callback still runs.
            if (coordinator.isOpen(fileName)) {
                closingTask.p(new IllegalStateException(fileName + " is still open!"));
            } else if (!coordinator.isClosing(fileName)) {
                synchronized (coordinator) {
                    // Locked on the coordinator to match the other reads and writes of its state.
                    coordinator.closingNames.add(fileName);
                }
                closingTask.q(null);
            } else {
                closingTask.p(new IllegalStateException(fileName + " is current closing!"));
            }
            closingTask.g(new TaskChainer(coordinator, client, metadata, fileName)).b(
                        new DeleteSnapshotResultCallback(this));

        }
        else{
            Toast.makeText(context, "FAILED to delete Cloud Save", Toast.LENGTH_LONG).show();
        }
    }
}
