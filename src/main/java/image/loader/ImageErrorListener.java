/*
 * Handles a failed image request that is keyed by its cache key. It takes the pending batched
 * request for that key out of the loader's in-flight map, records the error on it, and passes it
 * to the loader's batchResponse.
 */
package image.loader;

import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.ImageLoader;

public class ImageErrorListener implements Response.ErrorListener {

    public final ImageLoader loader;
    public final String      cacheKey;

    public ImageErrorListener(ImageLoader loader, String cacheKey) {
        this.loader   = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // remove returns null when no batch is pending for this key, and in that case nothing is
        // delivered.
        final ImageLoader.BatchedImageRequest cont = loader.mInFlightRequests.remove(cacheKey);
        if (cont != null) {
            cont.setError(error);
            loader.batchResponse(cacheKey, cont);
        }
    }
}
