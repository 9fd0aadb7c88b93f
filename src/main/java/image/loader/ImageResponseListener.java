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
        // The bitmap is cached under cacheKey first, so it is stored even when the removal below
        // finds nothing pending.
        loader.c_4.putBitmap(cacheKey, response);
        final ImageLoader.c_2 cont = loader.d.remove(cacheKey);
        // Null means no entry was waiting for this key, so only the cache write takes effect.
        if (cont != null) {
            cont.b = response;
            loader.a(cacheKey, cont);
        }
    }
}
