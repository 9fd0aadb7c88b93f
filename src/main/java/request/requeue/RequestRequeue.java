package request.requeue;

import com.mopub.network.MoPubRequestQueue;
import com.mopub.volley.Request;

/**
 * Takes the request out of its owner's enclosing queue and then adds it again, in that order.
 */
public class RequestRequeue implements Runnable {

    public final MoPubRequestQueue.c_2 owner;
    public final Request             request;

    public RequestRequeue(MoPubRequestQueue.c_2 owner, MoPubRequestQueue queue, Request request) {
        this.owner   = owner;
        this.request = request;
    }

    @Override
    public void run() {
        owner.this$0.l.remove(request);
        owner.this$0.add(request);
    }
}
