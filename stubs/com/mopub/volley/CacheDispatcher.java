/*
 * Stand-in for MoPub's copy of Volley (com.mopub.volley.CacheDispatcher), which no registry serves
 * here: it holds the network queue that requests needing a refresh are put on.
 */
package com.mopub.volley;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher {

    public final BlockingQueue<Request<?>> mNetworkQueue;

    public CacheDispatcher(BlockingQueue<Request<?>> networkQueue) {
        mNetworkQueue = networkQueue;
    }
}
