/*
 * On a background thread, tries to delete each entry directly inside the activity's app-specific
 * external Pictures directory, leaving the directory itself in place; nothing runs after it
 * finishes.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Environment;

import ca.zalvorio.SearchActivity;

import java.io.File;

public class ExternalPicturesCleaner extends AsyncTask<Void, Void, Void> {

    public final SearchActivity activity;

    @Override
    public Void doInBackground(Void... params) {
        File mediaStorageDir = activity.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        // When external storage gives no directory, or the path is not a directory, there is
        // nothing to clear.
        if (mediaStorageDir == null || !mediaStorageDir.isDirectory()) {
        } else {
            String[] children = mediaStorageDir.list();
            for (int i = 0; i < children.length;++i) {
                // Only direct children are removed, and the result of each delete is ignored.
                new File(mediaStorageDir, children[i]).delete();
            }
        }
        return null;
    }

    public ExternalPicturesCleaner(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Void result){
    }
}
