// Stand-in for the Vungle SDK: after init an ad caches a second later; playAd plays the cached ad
// through by calling the listeners in order, then caches the next; the lifecycle calls it gets are
// logged. Not the SDK itself.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final String TAG = "VunglePub";
    private static final long LOAD_MS = 1000;
    private static final int VIDEO_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private Handler handler;
    private boolean playable = false;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        Log.d(TAG, "init for " + appId);
        playable = false;
        handler = new Handler(Looper.getMainLooper());
        cacheAd();
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /**
     * Here playAd shows nothing and, on the same call, tells each listener the ad started, was
     * watched through for 15 seconds and ended, whereas the Vungle SDK plays a video first.
     */
    public void playAd() {
        if (!playable) {
            for (EventListener l : listeners) {
                l.onAdUnavailable("no ad cached");
            }
            return;
        }
        setPlayable(false);
        for (EventListener l : listeners) {
            l.onAdStart();
            l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            l.onAdEnd(false);
        }
        cacheAd();
    }

    private void cacheAd() {
        handler.postDelayed(new Runnable() {
            public void run() {
                setPlayable(true);
            }
        }, LOAD_MS);
    }

    private void setPlayable(boolean isPlayable) {
        playable = isPlayable;
        for (EventListener l : listeners) {
            l.onAdPlayableChanged(isPlayable);
        }
    }
}
