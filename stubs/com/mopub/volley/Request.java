/* Stand-in for MoPub's copy of Volley (com.mopub.volley.Request), which no registry serves here. */
package com.mopub.volley;

public abstract class Request<T> {
}
