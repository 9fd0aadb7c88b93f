/*
 * Handles a successful image request. The bitmap is first stored in the loader's cache under the
 * key; the pending batched request is then removed, given the bitmap, and passed to batchResponse.
 */
package image.loader;

import android.graphics.Bitmap;

import com.mopub.volley.Response;
import com.mopub.volley.toolbox.ImageLoader;

public class ImageResponseListener implements Response.Listener<Bitmap> {

    public final ImageLoader loader;
    public final String      cacheKey;

    public ImageResponseListener(ImageLoader loader, String cacheKey) {
        this.loader   = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap response) {
        // The cache write happens even when no batch is pending, so later lookups for this key can
        // be answered from the cache.
        loader.mCache.putBitmap(cacheKey, response);
        final ImageLoader.BatchedImageRequest cont = loader.mInFlightRequests.remove(cacheKey);
        if (cont != null) {
            cont.mResponseBitmap = response;
            loader.batchResponse(cacheKey, cont);
        }
    }
}
