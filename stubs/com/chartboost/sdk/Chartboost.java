// Stand-in for the ChartBoost SDK: a rewarded video caches a second after it is asked for and plays
// by calling the delegate in order; the interstitial is a plain full-screen popup that its button
// or the back key closes; the lifecycle calls it gets are logged. Not the SDK itself.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.PopupWindow;

import java.util.HashSet;
import java.util.Set;

import standin.AdPopup;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final long LOAD_MS = 1000;
    /** The reward that the app's dashboard would set for one watched video. */
    private static final int REWARD = 10;

    private static final Set<String> cachedVideos = new HashSet<String>();
    private static Activity host;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static PopupWindow openAd;

    /**
     * The signature is ignored and starting only logs; the real SDK uses both to start its
     * session.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "started for " + appId);
        host = activity;
        cachedVideos.clear();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        host = activity;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void cacheRewardedVideo(final String location) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                cachedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        }, LOAD_MS);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (cachedVideos.remove(location)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    delegate.didDisplayRewardedVideo(location);
                    delegate.didCompleteRewardedVideo(location, REWARD);
                    delegate.didCloseRewardedVideo(location);
                }
            });
        }
    }

    public static void showInterstitial(String location) {
        openAd = AdPopup.show(host, "Close ad (" + location + ")", Color.rgb(106, 27, 154),
                new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        openAd = null;
                    }
                });
    }

    /** Closes the open ad, if there is one. */
    public static boolean onBackPressed() {
        if (openAd == null) {
            return false;
        }
        openAd.dismiss();
        return true;
    }
}
