/* Stand-in for MoPub's copy of Volley (com.mopub.volley.VolleyError), which no registry serves here. */
package com.mopub.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
