/*
 * Runs after a delay and moves a request from the queue's set of delayed requests back into the
 * queue for dispatch.
 */
package request.requeue;

import com.mopub.network.MoPubRequestQueue;
import com.mopub.volley.Request;

public class RequestRequeue implements Runnable {

    public final MoPubRequestQueue.DelayedRequestHelper owner;
    public final Request             request;

    public RequestRequeue(MoPubRequestQueue.DelayedRequestHelper owner, MoPubRequestQueue queue, Request request) {
        this.owner   = owner;
        this.request = request;
    }

    @Override
    public void run() {
        // Removing the request first means it is no longer listed as delayed once it is queued
        // again.
        owner.mQueue.mDelayedRequests.remove(request);
        owner.mQueue.add(request);
    }
}
