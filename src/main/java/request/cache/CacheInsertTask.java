/*
 * Moves one request onto the dispatcher's network queue. put blocks until the queue accepts the
 * request.
 */
package request.cache;

import com.mopub.volley.CacheDispatcher;
import com.mopub.volley.Request;

public class CacheInsertTask implements Runnable {

    public final CacheDispatcher      dispatcher;
    public final Request              request;

    public CacheInsertTask(CacheDispatcher dispatcher, Request request) {
        this.dispatcher = dispatcher;
        this.request    = request;
    }

    @Override
    public void run() {
        try {
            dispatcher.mNetworkQueue.put(request);
        } catch (InterruptedException e) {
            // If the thread is interrupted, the request is not queued and the thread's interrupt
            // status is restored for its owner to see.
            Thread.currentThread().interrupt();
        }
    }
}
