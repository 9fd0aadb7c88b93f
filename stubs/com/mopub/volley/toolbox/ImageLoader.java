/*
 * Stand-in for MoPub's copy of Volley (com.mopub.volley.toolbox.ImageLoader), which no registry
 * serves here: the bitmap cache, the requests in flight by cache key and the finished batches
 * waiting for delivery.
 */
package com.mopub.volley.toolbox;

import android.graphics.Bitmap;

import com.mopub.volley.VolleyError;

import java.util.HashMap;

public class ImageLoader {

    public interface ImageCache {
        void putBitmap(String url, Bitmap bitmap);
    }

    /** One request for a cache key, with its bitmap or its error once it finished. */
    public static class BatchedImageRequest {
        public Bitmap mResponseBitmap;
        private VolleyError mError;

        public void setError(VolleyError error) {
            mError = error;
        }
    }

    public final ImageCache mCache;
    public final HashMap<String, BatchedImageRequest> mInFlightRequests = new HashMap<>();
    public final HashMap<String, BatchedImageRequest> mBatchedResponses = new HashMap<>();

    public ImageLoader(ImageCache imageCache) {
        mCache = imageCache;
    }

    public void batchResponse(String cacheKey, BatchedImageRequest request) {
        mBatchedResponses.put(cacheKey, request);
    }
}
