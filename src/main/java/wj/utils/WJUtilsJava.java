/*
 * Routes numeric action codes to ad SDK wrappers and forwards activity lifecycle calls to those
 * wrappers before the base class handles them. onHandleMessage performs actions and returns true
 * for each code it recognises. onHandleRetStringMessage answers queries with "Y"/"N" or "1"/"0"
 * strings. When Fyber is started it alone serves rewarded video. Otherwise playRewardedVideo walks
 * rewardedVideoPriorityList, which updateMoreGameData refreshes from a server on a worker thread.
 * AdColony readiness lives in static flags set by its listener callbacks, and every start method
 * calls checkSdk to warn when Fyber is combined with another video SDK.
 */
package wj.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public abstract class WJUtilsJava extends WJUtils implements
        Handler.Callback, AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener {

    /**
     * Static, so shared by every instance. adColonyStarted is set only by startAdColony;
     * adColonyisReady only by the availability callback.
     */
    private static boolean adColonyStarted = false;
    private static boolean adColonyisReady = false;
    /**
     * Fallback zone used when a play request passes an empty param; it is the first entry of
     * ADCOLONY_ZONE_IDS.
     */
    private String adColonyFirstZone = null;
    /**
     * playRewardedVideo matches only "ChartBoost", "Applovin", "Vungle" and "AdColony"; any other
     * entry is skipped. An empty list is filled with defaults on first play.
     */
    protected ArrayList<String> rewardedVideoPriorityList = new ArrayList<String>();

    @Override
    protected boolean onHandleMessage(Message msg) {
        // Unrecognised codes fall through the switch and return false.
        boolean retValue = false;
        int actionType = msg.what;
        Bundle data = msg.getData();
        // Read for every code, though only codes 12, 41, 31 and 51 use it.
        String param = data.getString("param");
        switch (actionType) {
            case 12: // show banner ads
                showAds(param);
                retValue = true;
                break;
            case 13: // hide banner ads
                hideAds(false);
                retValue = true;
                break;
            case 35: // remove banner ads
                removeAds();
                retValue = true;
                break;
            case 41: // prepare interstitial ads
                WJAdmob.prepareInterstitialAd(activityInterface, param);
                retValue = true;
                break;
            case 42: // show interstitial ads
                WJAdmob.showInterstitialAd();
                retValue = true;
                break;
            case 31: // show wall
                // The wall uses the Fyber interstitial whenever Fyber is started; otherwise
                // ChartBoost shows one for the given param.
                if(WJFyber.isFyberStarted) {
                    WJFyber.fyberShowInterstitial();
                } else {
                    WJChartBoost.showInterstitial(param);
                }
                retValue = true;
                break;
            case 51: // play rewarded video ads
                playRewardedVideo(param);
                retValue = true;
                break;
        }
        return retValue;
    }

    @Override
    protected String onHandleRetStringMessage(int actiontype, String param) {
        // Unrecognised codes return null.
        String retValue = null;
        switch (actiontype) {
            case 32: // back pressed
                retValue = onBackPressed();
                break;
            case 36: // is banner ads visible
                retValue = (WJAdmob.isAdsVisible() ? "Y" : "N");
                break;
            case 57: // is banner ads really visible
                retValue = (WJAdmob.isAdsReallyVisible() ? "Y" : "N");
                break;
            case 52: // is rewarded video ads ready
                // With Fyber started only its cache flag counts. Otherwise the answer is "1" if
                // any of the four SDKs is both started and cached, the same tests
                // playRewardedVideo uses to pick a source.
                if (WJFyber.isFyberStarted) {
                    retValue = WJFyber.isFyberCached ? "1" : "0";
                } else {
                    retValue = ((WJChartBoost.isRewardVideoStarted && WJChartBoost.isRewardVideoCached()) ||
                        (adColonyStarted && adColonyisReady) ||
                        (WJApplovin.isApplovinStarted && WJApplovin.isApplovinCached) ||
                        (WJVungle.isVungleStarted && WJVungle.isVungleCached) ? "1" : "0");
                }
                break;
            case 102: // get ads size
                retValue = WJAdmob.getAdsSize(activityInterface, param);
                break;
        }
        return retValue;
    }

    @Override
    public void onStart() {
        // Each lifecycle override notifies the ad wrappers first and then calls super.
        WJChartBoost.onStart(getActivity());
        super.onStart();
    }

    @Override
    public void onPause() {
        WJChartBoost.onPause(getActivity());
        WJApplovin.onPause();
        WJVungle.onPause();
        super.onPause();
    }

    @Override
    public void onResume(int splashImageResourceId, long startDelay,
            long resumeDelay) {
        WJChartBoost.onResume(getActivity());
        WJApplovin.onResume();
        WJVungle.onResume();
        WJFyber.onResume();
        super.onResume(splashImageResourceId, startDelay, resumeDelay);
    }



    @Override
    public void onStop() {
        WJChartBoost.onStop(getActivity());
        super.onStop();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WJFyber.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void showAds(String param) {
        WJAdmob.showAds(activityInterface, param);
    }

    protected void showAds() {
        WJAdmob.showAds(activityInterface);
    }

    protected void hideAds(boolean isOnPause) {
        WJAdmob.hideAds(activityInterface, isOnPause);
    }

    protected void removeAds() {
        WJAdmob.removeAds(activityInterface);
    }

    protected boolean isAdShowing() {
        return WJAdmob.isAdsVisible();
    }

    public void startChartBoost() {
        WJChartBoost.start(activityObj);
        checkSdk();
    }

    public void startChartBoostVideo() {
        WJChartBoost.startVideo();
        checkSdk();
    }

    @Override
    public String onBackKeyPressed() {
        // "1" means ChartBoost consumed the back press.
        return WJChartBoost.onBackPressed() ? "1" : "0";
    }

    public void startAdColony() {
        String adColonyAppId = getMetaData("ADCOLONY_APP_ID");
        // Returning here leaves adColonyStarted false, so AdColony is never reported ready or
        // chosen for play.
        if (adColonyAppId == null || adColonyAppId.length() == 0) {
            WJUtils.alert("Please put adcolony settings in meta-data.", null);
            return;
        }

        // Comma-separated zone list; for example "z1,z2" registers two zones and makes "z1" the
        // fallback zone.
        String[] zoneIds = getMetaData("ADCOLONY_ZONE_IDS").split(",");

        WJLog.LOGD("AdColony start.");
        if (zoneIds.length > 0) {
            adColonyFirstZone = zoneIds[0];
        }
        // The second argument is the client options string, built as "version:<app
        // version>,store:<store name>".
        AdColony.configure(
                activityObj,
                "version:" + getThisAppVersionName() + ",store:"
                        + getStoreName(),
                adColonyAppId, zoneIds);
        AdColony.addV4VCListener(this);
        AdColony.addAdAvailabilityListener(this);
        // Set only after both listeners are registered, then checked against Fyber by checkSdk.
        adColonyStarted = true;
        checkSdk();

    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        WJLog.LOGD("AdColony reward:" + reward.amount());
        // Code 53 with the reward amount reaches native code only on success; the analytics event
        // is logged either way.
        if (reward.success()) {
            // rewarded video ads rewarded
            call_cpp_back(reward.amount(), "", 53);
        }
        umengEvent("adColonyReward", reward.success() ? "Successful" : "Failed");
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        WJLog.LOGD("AdColony start play Video.");
        // rewarded video ads started playing
        call_cpp_back(0, "", 54);
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        if (ad.shown()) {
            WJLog.LOGD("AdColony play Video finished.");
        } else {
            WJLog.LOGD("AdColony did not play an ad.");
        }
        // rewarded video ads play finished
        call_cpp_back(0, "", 55);
        umengEvent("adColonyPlay", ad.shown() ? "Successful" : "Failed");
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available,
            String zone_id) {
        WJLog.LOGD("AdColony available:" + available);
        // One flag covers all zones; the latest callback wins regardless of zone_id.
        adColonyisReady = available;
        umengEvent("adColonyCache", available ? "Successful" : "Failed");
    }

    private void adColonyPlayVideo(String param) {
        WJLog.LOGD("AdColony play video.");
        String zoneId = param;
        // An empty param falls back to the first configured zone.
        if (zoneId.length() == 0)
            zoneId = adColonyFirstZone;
        AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd(zoneId).withListener(this);
        v4vc_ad.show();
    }

    protected void checkSdk() {
        // Only shows an error dialog; nothing is stopped. Because every start method calls this,
        // the dialog appears no matter which SDK is started second.
        if (WJFyber.isFyberStarted && (WJChartBoost.isStarted() || adColonyStarted ||
            WJApplovin.isApplovinStarted || WJVungle.isVungleStarted)) {
            showMsgDialog("Error|don't start other video sdk, after fyber started.");
        }
    }

    public void startFyber() {
        WJFyber.startFyber();
        checkSdk();
    }

    public void startApplovin() {
        WJApplovin.startApplovin();
        checkSdk();
    }

    public void startVungle() {
        WJVungle.startVungle();
        checkSdk();
    }

    public void startMMediaForAdmob() {
    }

    @Override
    public void updateMoreGameData(final String param) {
        super.updateMoreGameData(param);
        // param is comma-separated; its third field (index 2) is sent as the app id in the query.
        String[] arr = param.split(",");
        final String thisAppId = arr[2];
        // The request runs on its own thread because Android forbids network I/O on the main
        // thread.
        new Thread() {
            public void run() {
                StringBuilder sb = new StringBuilder("http://www.studio.example/videoAds/videoAdsPriority.jsp");
                sb.append("?platform=").append(getPlatformName());
                sb.append("&appid=").append(thisAppId);
                sb.append("&lang=").append(Locale.getDefault().getLanguage());
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
                    is = conn.getInputStream();

                    // Reading stops at end of stream (-1) or once all 512 bytes are filled, since
                    // a zero-length read returns 0.
                    final byte[] buffer = new byte[512];
                    int len = 0;
                    int readed = 0;
                    while(true) {
                        readed = is.read(buffer, len, buffer.length - len);
                        if (readed <= 0) {
                            break;
                        } else {
                            len += readed;
                        }
                    }
                    final String text = new String(buffer, 0, len);
                    // The list is replaced through handler rather than directly from the worker
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String[] ret = text.split(",");
                            rewardedVideoPriorityList.clear();
                            for (String s : ret) {
                                rewardedVideoPriorityList.add(s);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the previous priority list stays as it was.
                    WJLog.LOGD("request rewarded video priority failed:" + e.getMessage());
                } finally {
                    // Errors while closing are ignored so cleanup never throws out of the thread.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    protected void playRewardedVideo(String param) {
        if (WJFyber.isFyberStarted) {
            if (WJFyber.isFyberCached) {
                WJFyber.fyberPlay();
            } else {
                WJLog.LOGD("fyber rewarded video is not ready.");
            }
        } else {
            // Default order when no server list has arrived: ChartBoost, Applovin, Vungle,
            // AdColony.
            if (rewardedVideoPriorityList.size() == 0) {
                rewardedVideoPriorityList.add("ChartBoost");
                rewardedVideoPriorityList.add("Applovin");
                rewardedVideoPriorityList.add("Vungle");
                rewardedVideoPriorityList.add("AdColony");
            }

            int size = rewardedVideoPriorityList.size();
            // The first entry whose SDK is both started and cached plays, then the method returns.
            // For example, with a list of "Vungle,AdColony" where only AdColony is cached, Vungle
            // is skipped and AdColony plays.
            for (int i = 0; i < size; ++i) {
                String str = rewardedVideoPriorityList.get(i);
                if (str.equals("ChartBoost") && WJChartBoost.isRewardVideoStarted &&
                        WJChartBoost.isRewardVideoCached()) {
                    WJChartBoost.showRewardVideo();
                    return;
                }
                if (str.equals("Applovin") && WJApplovin.isApplovinStarted && WJApplovin.isApplovinCached) {
                    WJApplovin.playVideo();
                    return;
                }
                if (str.equals("Vungle") && WJVungle.isVungleStarted && WJVungle.isVungleCached) {
                    WJVungle.playVideo();
                    return;
                }
                if (str.equals("AdColony") && adColonyStarted && adColonyisReady) {
                    adColonyPlayVideo(param);
                    return;
                }
            }
            // Reached when no listed SDK is ready; no callback is sent to native code.
            WJLog.LOGD("rewarded video is not ready.");
        }
    }
}
