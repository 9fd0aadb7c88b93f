/*
 * Stand-in for MoPub's MoPubRequestQueue, which no registry serves here: the queue of requests and
 * the requests waiting to be added again later.
 */
package com.mopub.network;

import com.mopub.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MoPubRequestQueue {

    /** A delayed request's handle on its queue. */
    public static class DelayedRequestHelper {
        public final MoPubRequestQueue mQueue;

        public DelayedRequestHelper(MoPubRequestQueue queue) {
            mQueue = queue;
        }
    }

    public final Map<Request<?>, DelayedRequestHelper> mDelayedRequests = new HashMap<>();
    private final BlockingQueue<Request<?>> mRequests = new LinkedBlockingQueue<>();

    public <T> Request<T> add(Request<T> request) {
        mRequests.add(request);
        return request;
    }
}
