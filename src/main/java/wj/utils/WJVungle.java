/*
 * Wraps the Vungle publisher SDK in static state. startVungle reads the app id from meta-data,
 * initialises the SDK and registers vungleListener. isVungleStarted guards the lifecycle and play
 * calls, and isVungleCached mirrors ad playability for callers choosing a rewarded video source.
 * Listener callbacks post task objects through a Handler created in startVungle.
 */
package wj.utils;

import android.os.Handler;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public abstract class WJVungle {
    public static boolean isVungleStarted = false;
    public static boolean isVungleCached = false;
    /**
     * Created in startVungle, so it belongs to the looper of the thread that started Vungle; the
     * listener posts all its tasks here.
     */
    static Handler handler = null;

    public static void startVungle() {
        WJLog.LOGD("Vungle start.");

        String appKey = WJUtils.getMetaData("VUNGLE_APPID");
        if (appKey == null || appKey.length() == 0) {
            WJUtils.showMsgDialog("Error|Please put vungle id in meta-data.");
            return;
        }

        // Set only after the app id check passes; onPause, onResume and playVideo do nothing until
        // then.
        isVungleStarted = true;
        handler = new Handler();

        VunglePub vunglePub = VunglePub.getInstance();
        vunglePub.init(WJUtils.activityObj, appKey);
        vunglePub.setEventListeners(vungleListener);
    }

    public static void onPause() {
        if (isVungleStarted) {
            VunglePub.getInstance().onPause();
        }
    }

    public static void onResume() {
        if (isVungleStarted) {
            VunglePub.getInstance().onResume();
        }
    }

    public static void playVideo() {
        if (isVungleStarted) {
            // Asks the SDK directly rather than relying on isVungleCached.
            if (!VunglePub.getInstance().isAdPlayable()) {
                WJLog.LOGD("Vungle video is not ready.");
                return;
            }
            WJLog.LOGD("Vungle start play video.");
            VunglePub.getInstance().playAd();
        }
    }

    private static final EventListener vungleListener = new EventListener() {
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis,
                int videoDurationMillis) {
            WJLog.LOGD("Vungle play completed: " + isCompletedView + (isCompletedView ? ", callback" : ""));
            // Only a completed view queues the completion task; a delay of 0 still defers it to
            // the handler queue.
            if (isCompletedView) {
                handler.postDelayed(
                        new VideoCompletedTask(this), 0);
            }
        }

        @Override
        public void onAdStart() {
            WJLog.LOGD("Vungle play started.");
            handler.postDelayed(
                    new VideoStartTask(this),
                    0);
        }

        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            WJLog.LOGD("Vungle play ended.");

            // The end task runs 200 ms after the ad ends.
            handler.postDelayed(new VideoEndTask(
                    this),
                    200);
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            WJLog.LOGD("Vungle playable changed: " + isAdPlayable);
            // Read by WJUtilsJava when checking and choosing a rewarded video source.
            isVungleCached = isAdPlayable;
        }

        @Override
        public void onAdUnavailable(String reason) {
            WJLog.LOGD("Vungle unavailable: " + reason);
        }
    };
}
