package ca.zalvorio;

import android.util.Log;
import android.widget.Toast;

import d.d.b.b.o.d_2;
import d.d.b.b.o.i_2;

/**
 * Runs whether the delete succeeded or failed; it never checks the task result.
 */
public class DeleteSnapshotResultCallback implements d_2<String> {

    public final DeleteSnapshotOpenCallback openCallback;

    public DeleteSnapshotResultCallback(DeleteSnapshotOpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @Override
    public void a(i_2<String> task) {

        Log.d(SaveManager.APPTAG, "Sanpshot DELETED");

        // Reload refreshes the UI, otherwise the user is told the data was deleted.
        if(openCallback.reloadOnSuccess) {SaveManager.onSaveLoaded.refresh();}
        else {if(!openCallback.reloadOnSuccess){
            Toast.makeText(openCallback.context, "Cloud Save Data DELETED", Toast.LENGTH_LONG).show();
        }
        }
    }
}
