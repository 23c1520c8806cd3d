/*
 * Tracks online state from connectivity broadcasts and relays it to registered listeners.
 * onReceive sets the three-state connected field from the active network, then calls
 * notifyListener for each listener. notifyListener can also be called alone to replay the last
 * known state to a newly added listener.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityReceiver
        extends BroadcastReceiver {

    public List<ConnectivityListener> listeners = new ArrayList<>();
    /**
     * Stays null until a broadcast settles a state; while it is null, notifyListener sends
     * nothing.
     */
    public Boolean connected = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null
                || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();

        if (ni != null
                && ni.isConnected()) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            connected = false;
        }

        for (ConnectivityListener cl : listeners)
            notifyListener(cl);
    }

    public final void notifyListener(ConnectivityListener listener) {

        if (connected == null
                || listener == null)
            return;

        if (connected) {
            listener.onOnline();
        } else {
            listener.onOffline();
        }
    }

    public interface ConnectivityListener {
        void onOnline();

        void onOffline();
    }
}
