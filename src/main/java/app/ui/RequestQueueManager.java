package app.ui;

import android.content.Context;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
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
        // Stored statically; getRequestQueue later uses only its application context, so an
        // activity passed in is not used beyond that.
        appContext = context;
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
            // Stop any running dispatchers, then start fresh ones
            CacheDispatcher dispatcher = queue.i;
            if (dispatcher != null) {
                dispatcher.f = true;
                dispatcher.interrupt();
            }
            NetworkDispatcher[] networkDispatchers = queue.h;
            for (NetworkDispatcher networkDispatcher : networkDispatchers) {
                if (networkDispatcher != null) {
                    networkDispatcher.f = true;
                    networkDispatcher.interrupt();
                }
            }
            // One cache dispatcher plus one network dispatcher per slot in the array. The queue
            // size fixes the number of network threads.
            queue.i = new CacheDispatcher(queue.c, queue.d, queue.e, queue.g);
            queue.i.start();
            for (int i = 0; i < queue.h.length; i++) {
                NetworkDispatcher networkDispatcher = new NetworkDispatcher(queue.d, queue.f, queue.e, queue.g);
                queue.h[i] = networkDispatcher;
                networkDispatcher.start();
            }
            requestQueue = queue;
        }
        return requestQueue;
    }

    public <T> void addToQueue(Request<T> request) {
        RequestQueue queue = getRequestQueue();
        // The request is registered in the current set before it is queued, so cancel and finish
        // can find it. The sequence number keeps FIFO order among requests of equal priority.
        request.i = queue;
        synchronized (queue.b) {
            queue.b.add(request);
        }
        request.h = queue.a.incrementAndGet();
        request.d("add-to-queue");
        // Requests that skip the cache go straight to the network queue
        (!request.j ? queue.d : queue.c).add(request);
    }
}
