// Stand-in for the AppLovin SDK's rewarded video: a preload answers a second later, with an ad when
// the SDK has a key; a show plays the loaded ad by calling its listeners in order. Not the SDK itself.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    public static final int NO_FILL = 204;
    private static final long LOAD_MS = 1000;
    /** The reward that the app's dashboard would set for one watched video. */
    private static final String REWARD_AMOUNT = "20";

    private final AppLovinSdk sdk;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLovinAd loadedAd = null;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (sdk.getSdkKey().length() == 0) {
                    listener.failedToReceiveAd(NO_FILL);
                    return;
                }
                loadedAd = new AppLovinAd();
                listener.adReceived(loadedAd);
            }
        }, LOAD_MS);
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener) {
        final AppLovinAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        handler.post(new Runnable() {
            public void run() {
                playbackListener.videoPlaybackBegan(ad);
                Map<String, String> response = new HashMap<String, String>();
                response.put("amount", REWARD_AMOUNT);
                rewardListener.userRewardVerified(ad, response);
                // Always reports 100 percent and fully watched; the SDK reports how much the user
                // actually watched.
                playbackListener.videoPlaybackEnded(ad, 100, true);
            }
        });
    }
}
