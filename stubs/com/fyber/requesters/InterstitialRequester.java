// Stand-in for the Fyber SDK's interstitial requester; not the SDK itself.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialActivity;

public class InterstitialRequester extends Requester {
    private InterstitialRequester(RequestCallback callback) {
        super(callback, AdFormat.INTERSTITIAL, InterstitialActivity.class);
    }

    public static InterstitialRequester create(RequestCallback callback) {
        return new InterstitialRequester(callback);
    }
}
