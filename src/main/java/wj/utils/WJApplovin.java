/*
 * Wraps AppLovin's rewarded video in static state. startApplovin needs the SDK key from meta-data
 * and an activity already set in WJUtils.activityObj; it creates the ad and preloads it. playVideo
 * clears the cached flag and shows the ad. The listeners turn the video's start, reward and end
 * into game callbacks 54, 53 and 55. Each end preloads the next video, and when that video arrives
 * isApplovinCached is set again.
 */
package wj.utils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

/**
 * Static AppLovin wrapper for rewarded video; state is process-wide and shared with the readiness
 * check in WJUtilsJava.
 */
public abstract class WJApplovin {
    public static boolean isApplovinStarted = false;
    public static boolean isApplovinCached = false;
    private static AppLovinIncentivizedInterstitial incentivizedAd = null;

    public static void startApplovin() {
        WJLog.LOGD("Applovin start.");
        String sdkKey = WJUtils.getMetaData("APPLOVIN_SDK_KEY");
        if (sdkKey == null || sdkKey.length() == 0) {
            WJUtils.showMsgDialog("Error|Please put applovin sdk key in meta-data.");
            return;
        }
        // Set only after the key is found; playVideo, onPause and onResume do nothing until then,
        // so a missing key disables them.
        isApplovinStarted = true;
        incentivizedAd = AppLovinIncentivizedInterstitial.create(
                AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), WJUtils.activityObj));
        incentivizedAd.preload(loadListener);
    }

    /** AppLovin needs no lifecycle calls; the pause and resume are only logged. */
    public static void onPause() {
        if (isApplovinStarted) {
            WJLog.LOGD("Applovin pause.");
        }
    }

    public static void onResume() {
        if (isApplovinStarted) {
            WJLog.LOGD("Applovin resume.");
        }
    }

    public static void playVideo() {
        if (isApplovinStarted) {
            WJLog.LOGD("Applovin start play video.");
            // Cleared before the video is shown; only the preload that follows playback sets it
            // again.
            isApplovinCached = false;
            incentivizedAd.show(WJUtils.activityObj, rewardListener, playbackListener);
        }
    }

    /**
     * This one listener serves the first preload and every later one. A failure only clears the
     * flag and does not retry.
     */
    private static final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            WJLog.LOGD("Applovin video cached.");
            isApplovinCached = true;
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            WJLog.LOGD("Applovin video failed to load: " + errorCode);
            isApplovinCached = false;
        }
    };

    private static final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            WJLog.LOGD("Applovin reward: " + response);
            // The reward amount arrives as a string and is parsed as a double, then truncated, so
            // "2.5" becomes 2.
            WJUtils.call_cpp_back((int) Double.parseDouble(response.get("amount")), "", 53);
        }
    };

    private static final AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            WJUtils.call_cpp_back(0, "", 54);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            WJLog.LOGD("Applovin play ended: " + percentViewed + "%");
            WJUtils.call_cpp_back(0, "", 55);
            // Preloading after each end keeps a video ready for the next play.
            incentivizedAd.preload(loadListener);
        }
    };
}
