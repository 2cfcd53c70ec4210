/*
 * Wraps Fyber's rewarded video and interstitial. startFyber keeps the app id and token read from
 * meta-data, starts the SDK and requests a video. When a video is available, its intent is kept in
 * videoIntent and isFyberCached is set. fyberPlay launches that intent for a result under
 * REQUEST_CODE_VIDEO and tells the game the video began. onActivityResult, fed from the game
 * activity, reports the reward and the end, then requests the next video. onResume restarts the
 * SDK with the stored credentials.
 */
package wj.utils;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RewardedVideoRequester;

/**
 * Static Fyber wrapper: the wall and rewarded video. Fyber plays in an activity of its own, whose
 * result comes back through the game activity's onActivityResult.
 */
public abstract class WJFyber {
    public static boolean isFyberStarted = false;
    public static boolean isFyberCached = false;
    private static final int REQUEST_CODE_VIDEO = 0x4642;
    /**
     * Kept so that onResume can restart the SDK with the same credentials.
     */
    private static String appId = null;
    private static String securityToken = null;
    private static Intent videoIntent = null;

    public static void startFyber() {
        WJLog.LOGD("Fyber start.");
        appId = WJUtils.getMetaData("FYBER_APP_ID");
        securityToken = WJUtils.getMetaData("FYBER_SECURITY_TOKEN");
        if (appId == null || appId.length() == 0 || securityToken == null || securityToken.length() == 0) {
            WJUtils.showMsgDialog("Error|Please put fyber app id and security token in meta-data.");
            return;
        }
        isFyberStarted = true;
        Fyber.with(appId, WJUtils.activityObj).withSecurityToken(securityToken).start();
        requestVideo();
    }

    private static void requestVideo() {
        RewardedVideoRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                WJLog.LOGD("Fyber video cached.");
                // The intent is only stored here; fyberPlay launches it later.
                videoIntent = intent;
                isFyberCached = true;
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                WJLog.LOGD("Fyber video not available.");
                isFyberCached = false;
            }
        }).request(WJUtils.activityObj);
    }

    /** Fyber asks to be started again each time the activity resumes. */
    public static void onResume() {
        if (isFyberStarted) {
            Fyber.with(appId, WJUtils.activityObj).withSecurityToken(securityToken).start();
        }
    }

    public static void fyberShowInterstitial() {
        InterstitialRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                WJLog.LOGD("Fyber show interstitial.");
                // The interstitial is launched as soon as one is available, with nothing cached in
                // between.
                WJUtils.activityObj.startActivity(intent);
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                WJLog.LOGD("Fyber interstitial not available.");
            }
        }).request(WJUtils.activityObj);
    }

    public static void fyberPlay() {
        WJLog.LOGD("Fyber play video.");
        // Cleared at launch; only the answer to the next request sets it again.
        isFyberCached = false;
        WJUtils.activityObj.startActivityForResult(videoIntent, REQUEST_CODE_VIDEO);
        // The start is reported right after the launch call, not from a Fyber event.
        WJUtils.call_cpp_back(0, "", 54);
    }

    /** A video watched to its end earns one reward; every end asks for the next video. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == REQUEST_CODE_VIDEO) {
            // A missing result intent leaves status null, which matches nothing below. No reward
            // is sent, but the end callback still is.
            String status = data == null ? null : data.getStringExtra(RewardedVideoActivity.ENGAGEMENT_STATUS);
            WJLog.LOGD("Fyber video ended: " + status);
            if (RewardedVideoActivity.REQUEST_STATUS_PARAMETER_FINISHED_VALUE.equals(status)) {
                WJUtils.call_cpp_back(1, "", 53);
            }
            WJUtils.call_cpp_back(0, "", 55);
            requestVideo();
        }
    }
}
