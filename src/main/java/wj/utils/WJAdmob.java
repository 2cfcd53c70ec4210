package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Static AdMob wrapper: the banner and the interstitial. The banner's unit id is read from
 * meta-data; the interstitial's comes with the game's prepare request.
 */
public abstract class WJAdmob {
    /**
     * On x, -2 centers and -1 is the left edge; on y, -2 is the bottom and -1 the top. Other
     * values are pixels.
     */
    private static final int AD_POS_X_CENTER = -2;
    private static final int AD_POS_X_LEFT = -1;
    private static final int AD_POS_Y_BOTTOM = -2;
    private static final int AD_POS_Y_TOP = -1;
    private static final AdSize AD_SIZE = AdSize.BANNER;

    private static AdView adView = null;
    private static boolean adLoaded = false;
    private static boolean adsVisible = false;
    private static InterstitialAd interstitialAd = null;

    /** Shows the banner at the bottom, centered. */
    public static void showAds(WJActivityInterface activity) {
        showAds(activity, "," + AD_POS_X_CENTER + "," + AD_POS_Y_BOTTOM + ",0,0");
    }

    /**
     * The param is comma separated as for WJUtilsGDT.showBanner: index 1 is x, 2 is y, 3 is width
     * and 4 is height in pixels, with the same special values.
     */
    public static void showAds(WJActivityInterface activity, String param) {
        // A banner made for an earlier activity is not reused.
        if (adView == null || adView.getContext() != activity.getActivity()) {
            // Without a unit id, no banner is built and adsVisible keeps its old value.
            String adUnitId = WJUtils.getMetaData("ADMOB_BANNER_ID");
            if (adUnitId == null || adUnitId.length() == 0) {
                WJUtils.showMsgDialog("Error|Please put admob banner id in meta-data.");
                return;
            }
            // The new view has loaded nothing yet, whatever the old one had.
            adLoaded = false;
            adView = new AdView(activity.getActivity());
            adView.setAdSize(AD_SIZE);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    WJLog.LOGD("Admob banner loaded.");
                    adLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    WJLog.LOGD("Admob banner failed to load: " + errorCode);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }

        // Field 0 is ignored, so params start with a comma; at least five fields must follow, each
        // an integer.
        String[] values = param.split(",");
        int x = Integer.parseInt(values[1]);
        int y = Integer.parseInt(values[2]);
        int width = Integer.parseInt(values[3]);
        int height = Integer.parseInt(values[4]);
        // Width and height are resolved first, since centering and bottom alignment use them.
        Point screen = WJUtils.getScreenSize();
        if (width == 0)
            width = AD_SIZE.getWidthInPixels(activity.getActivity());
        else if (width == -1)
            width = screen.x;
        if (height == 0)
            height = AD_SIZE.getHeightInPixels(activity.getActivity());
        else if (height == -1)
            height = screen.y;
        // Example: on a 720x1280 xhdpi screen, ",-2,-2,0,0" gives width 640, height 100, x 40 and
        // y 1180.
        if (x == AD_POS_X_CENTER)
            x = (screen.x - width) / 2;
        else if (x == AD_POS_X_LEFT)
            x = 0;
        if (y == AD_POS_Y_TOP)
            y = 0;
        else if (y == AD_POS_Y_BOTTOM)
            y = screen.y - height;

        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
        // The view is added only once; later calls just move and resize it.
        if (adView.getParent() == null) {
            activity.getLayout().addView(adView, lp);
        } else {
            adView.setLayoutParams(lp);
        }
        adView.setVisibility(View.VISIBLE);
        adsVisible = true;
        WJLog.LOGD("Admob show banner:{" + x + "," + y + "}{" + width + "," + height + "}");
    }

    /** A hide for the activity's pause keeps the game's wish to show the banner. */
    public static void hideAds(WJActivityInterface activity, boolean isOnPause) {
        if (adView != null) {
            WJLog.LOGD("Admob hide banner");
            adView.setVisibility(View.GONE);
        }
        if (!isOnPause) {
            adsVisible = false;
        }
    }

    public static void removeAds(WJActivityInterface activity) {
        if (adView != null) {
            WJLog.LOGD("Admob remove banner");
            activity.getLayout().removeView(adView);
            // The next showAds builds and loads a new banner.
            adView = null;
        }
        adsVisible = false;
    }

    /** The game asked for the banner to be shown. */
    public static boolean isAdsVisible() {
        return adsVisible;
    }

    /** An ad is on screen. */
    public static boolean isAdsReallyVisible() {
        // isShown also needs every parent visible. adLoaded turns true only after this view's
        // first load.
        return adView != null && adLoaded && adView.isShown();
    }

    /** The banner's size in pixels, as "{w,h}". */
    public static String getAdsSize(WJActivityInterface activity, String param) {
        // param is not read; this is the standard banner's size, {640,100} at xhdpi.
        return "{" + AD_SIZE.getWidthInPixels(activity.getActivity()) + ","
                + AD_SIZE.getHeightInPixels(activity.getActivity()) + "}";
    }

    /** Loads an interstitial for the ad unit id in param. */
    public static void prepareInterstitialAd(WJActivityInterface activity, String param) {
        WJLog.LOGD("Admob prepare interstitial: " + param);
        // Each call replaces the previous interstitial, whether it had loaded or not.
        interstitialAd = new InterstitialAd(activity.getActivity());
        interstitialAd.setAdUnitId(param);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                WJLog.LOGD("Admob interstitial loaded.");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                WJLog.LOGD("Admob interstitial failed to load: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                WJLog.LOGD("Admob interstitial closed.");
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the prepared interstitial once it is loaded. */
    public static void showInterstitialAd() {
        // A show asked for before loading finishes is only logged and is not repeated later.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            WJLog.LOGD("Admob show interstitial.");
            interstitialAd.show();
        } else {
            WJLog.LOGD("Admob interstitial is not ready.");
        }
    }
}
