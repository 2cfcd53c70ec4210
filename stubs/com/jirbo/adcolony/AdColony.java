// Stand-in for the AdColony SDK: configure caches a video for each zone a second later (an empty
// zone id never gets one) and tells the availability listeners; a played video is taken from its
// zone and the next one cached. Not the SDK itself.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
    private static final long LOAD_MS = 1000;
    /** The reward that the app's dashboard would set for one watched video. */
    private static final int REWARD = 5;

    private static final List<AdColonyV4VCListener> rewardListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners =
            new ArrayList<AdColonyAdAvailabilityListener>();
    private static final Set<String> cachedZones = new HashSet<String>();
    private static Handler handler;

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        rewardListeners.clear();
        availabilityListeners.clear();
        cachedZones.clear();
        handler = new Handler(Looper.getMainLooper());
        for (String zoneId : zoneIds) {
            cacheVideo(zoneId);
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        rewardListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    private static void cacheVideo(final String zoneId) {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (zoneId.length() > 0) {
                    cachedZones.add(zoneId);
                    setAvailable(true, zoneId);
                } else {
                    setAvailable(false, zoneId);
                }
            }
        }, LOAD_MS);
    }

    private static void setAvailable(boolean available, String zoneId) {
        for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
            listener.onAdColonyAdAvailabilityChange(available, zoneId);
        }
    }

    /** Takes the zone's cached video for a show, and caches the next. */
    static boolean takeVideo(String zoneId) {
        if (!cachedZones.remove(zoneId)) {
            return false;
        }
        setAvailable(false, zoneId);
        cacheVideo(zoneId);
        return true;
    }

    static void reward() {
        for (AdColonyV4VCListener listener : rewardListeners) {
            listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, REWARD));
        }
    }
}
