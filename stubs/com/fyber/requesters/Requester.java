// Stand-in for the Fyber SDK's ad requests: a second after the request, the callback gets the intent
// of the activity that shows the ad once Fyber is started, or hears that none is available. Not the
// SDK itself.
package com.fyber.requesters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public abstract class Requester {
    private static final long LOAD_MS = 1000;

    private final RequestCallback callback;
    private final AdFormat adFormat;
    private final Class<? extends Activity> adActivity;

    Requester(RequestCallback callback, AdFormat adFormat, Class<? extends Activity> adActivity) {
        this.callback = callback;
        this.adFormat = adFormat;
        this.adActivity = adActivity;
    }

    public void request(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // Any started Fyber gets an ad here; real Fyber can report no fill.
                if (Fyber.isStarted()) {
                    callback.onAdAvailable(new Intent(context, adActivity));
                } else {
                    callback.onAdNotAvailable(adFormat);
                }
            }
        }, LOAD_MS);
    }
}
