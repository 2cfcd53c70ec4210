/*
 * Wraps ChartBoost's interstitials and rewarded videos behind static calls. start reads the app id
 * and signature from meta-data. Only when both are present does it start the SDK and install the
 * delegate. Until then, the lifecycle forwards, startVideo, showInterstitial and onBackPressed do
 * nothing. The delegate maps the rewarded video's display, completion and close to game callbacks
 * 54, 53 and 55.
 */
package wj.utils;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

/**
 * Static ChartBoost wrapper: the wall (interstitial) and the rewarded video. State is
 * process-wide and read by the readiness check in WJUtilsJava.
 */
public abstract class WJChartBoost {
    /**
     * The single location used for caching, checking and showing the rewarded video.
     */
    private static final String VIDEO_LOCATION = "Default";
    private static boolean isChartBoostStarted = false;
    public static boolean isRewardVideoStarted = false;

    public static void start(Activity activity) {
        WJLog.LOGD("ChartBoost start.");
        String appId = WJUtils.getMetaData("CHARTBOOST_APP_ID");
        String appSignature = WJUtils.getMetaData("CHARTBOOST_APP_SIGNATURE");
        if (appId == null || appId.length() == 0 || appSignature == null || appSignature.length() == 0) {
            WJUtils.showMsgDialog("Error|Please put chartboost id and signature in meta-data.");
            return;
        }
        isChartBoostStarted = true;
        Chartboost.startWithAppId(activity, appId, appSignature);
        Chartboost.setDelegate(delegate);
    }

    /** Starts caching rewarded videos; needs ChartBoost started. */
    public static void startVideo() {
        if (isChartBoostStarted) {
            WJLog.LOGD("ChartBoost start video.");
            // Records that caching was requested; it is set before any video has arrived.
            isRewardVideoStarted = true;
            Chartboost.cacheRewardedVideo(VIDEO_LOCATION);
        }
    }

    public static boolean isStarted() {
        return isChartBoostStarted;
    }

    public static boolean isRewardVideoCached() {
        // Asks the SDK directly instead of keeping a flag, so the answer follows the SDK's cache
        // after each close and recache.
        return Chartboost.hasRewardedVideo(VIDEO_LOCATION);
    }

    public static void showRewardVideo() {
        WJLog.LOGD("ChartBoost play video.");
        Chartboost.showRewardedVideo(VIDEO_LOCATION);
    }

    public static void showInterstitial(String location) {
        if (isChartBoostStarted) {
            WJLog.LOGD("ChartBoost show interstitial: " + location);
            Chartboost.showInterstitial(location);
        }
    }

    /**
     * Each of the four lifecycle forwards is skipped unless start succeeded.
     */
    public static void onStart(Activity activity) {
        if (isChartBoostStarted) {
            Chartboost.onStart(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (isChartBoostStarted) {
            Chartboost.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (isChartBoostStarted) {
            Chartboost.onResume(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (isChartBoostStarted) {
            Chartboost.onStop(activity);
        }
    }

    /** True when ChartBoost used the back press to close an open ad. */
    public static boolean onBackPressed() {
        // The && skips the SDK call when ChartBoost never started, so the method returns false.
        return isChartBoostStarted && Chartboost.onBackPressed();
    }

    private static final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            WJLog.LOGD("ChartBoost video cached.");
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            WJLog.LOGD("ChartBoost video started.");
            WJUtils.call_cpp_back(0, "", 54);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            WJLog.LOGD("ChartBoost video completed, reward " + reward);
            // The reward passes straight through as the callback's value, so a reward of 5 reaches
            // the game as code 53 with value 5.
            WJUtils.call_cpp_back(reward, "", 53);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            WJLog.LOGD("ChartBoost video closed.");
            WJUtils.call_cpp_back(0, "", 55);
            // Cache the next one
            Chartboost.cacheRewardedVideo(location);
        }
    };
}
