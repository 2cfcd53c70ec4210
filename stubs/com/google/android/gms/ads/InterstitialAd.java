// Stand-in for the AdMob SDK's interstitial: loads, a second after the request, when it has an ad
// unit id, and shows a plain full-screen popup whose button closes it; not the SDK itself.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import standin.AdPopup;

public class InterstitialAd {
    private final Activity activity;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // Without an ad unit id this fails the load; the SDK's loadAd throws instead.
                loaded = adUnitId != null && adUnitId.length() > 0;
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        }, AdView.LOAD_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdPopup.show(activity, "Close ad", Color.rgb(191, 54, 12), new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                listener.onAdClosed();
            }
        });
    }
}
