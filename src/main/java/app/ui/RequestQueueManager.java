package app.ui;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Process-wide Volley queue, created once and kept for the life of the process.
 */
public class RequestQueueManager {

    public static RequestQueueManager instance;
    public static Context appContext;
    public RequestQueue requestQueue;

    public RequestQueueManager(Context context) {
        // Stored statically as the application context, so an activity passed in is not held.
        appContext = context.getApplicationContext();
        this.requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that two threads can't build two queues with separate dispatchers.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = appContext.getApplicationContext();
            BasicNetwork network = new BasicNetwork(new HurlStack());
            File cacheDir = new File(context.getCacheDir(), "volley");
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // Starts one cache dispatcher and the network dispatchers
            queue.start();
            requestQueue = queue;
        }
        return requestQueue;
    }

    public <T> void addToQueue(Request<T> request) {
        // Queued in FIFO order among requests of equal priority; requests that skip the cache
        // go straight to the network.
        getRequestQueue().add(request);
    }
}
