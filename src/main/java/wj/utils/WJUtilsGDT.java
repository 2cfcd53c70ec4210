/*
 * Connects the game to the GDT ad SDK for banner and interstitial ads, and answers ad-state
 * queries from the base class's message handling. Show, hide and remove banner requests arrive as
 * message codes. A banner is placed from a comma-separated param string whose position codes are
 * resolved against the screen size. Once the banner is first exposed, its measured size in dp is
 * saved to shared preferences so later layouts use a known size. startBanner must run before
 * showBanner does anything, because it sets adBannerId. startInterstitial creates and loads the ad
 * that showInterstitial displays, and reward codes go to native code when a rewarded interstitial
 * closes.
 */
package wj.utils;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

public class WJUtilsGDT extends WJUtilsChina {
    /**
     * Negative X and Y values are placement codes in the showBanner param string, resolved against
     * the screen size rather than used as pixel coordinates.
     */
    private static final int AD_POS_X_CENTER = -2;
    private static final int AD_POS_X_LEFT = -1;
    private static final int AD_POS_Y_BOTTOM = -2;
    private static final int AD_POS_Y_TOP = -1;
    /**
     * Default when no banner width has been saved; startBanner treats any stored width below 10 as
     * unknown and falls back to the screen width.
     */
    private static final int AD_WIDTH_AUTO = 0;

    // Banner Attributes
    private boolean bannerSizeLoaded = false;
    /**
     * Set when startBanner shows the banner only to measure it, so the first exposure hides it
     * again; any later showBanner call clears it.
     */
    private boolean autoGettingAdSize = false;
    /**
     * Banner width and height are kept in dp and converted with dip2px whenever a pixel size is
     * needed.
     */
    private int s_bannerWidth = 0;
    private int s_bannerHeight = BANNER_HEIGHT_DEFAULT;
    private static final int BANNER_HEIGHT_DEFAULT = 65;
    /**
     * Height used while the real banner size is unknown, leaving room for a taller ad.
     */
    private static final int BANNER_HEIGHT_MAX = 100;

    private String adAppId;        // Gdt APP Id
    private String adBannerId;     // Gdt Banner Id
    private String adInterstitialId; // Gdt Interstitial Id

    private BannerView bannerView = null;
    private RelativeLayout bannerViewContainer = null;
    /**
     * bannerShown becomes true on the first exposure; bannerVisible follows the latest show or
     * hide request.
     */
    private boolean bannerShown = false;
    private boolean bannerVisible = false;

    private InterstitialAD interstitialAd = null;
    private boolean interstitialAdLoaded = false;
    /**
     * Set on each successful show and read in onADClosed to decide whether the reward codes are
     * sent.
     */
    private boolean isRewardedInterstitial = false;

    public WJUtilsGDT() {
        super();
        WJLog.LOGD("-- for Tencent Guangdiantong --");
    }

    @Override
    public String getStoreName() {
        return "google";
    }

    @Override
    protected String getPlatformMoreGameUrl(){
        return null;
    }

    @Override
    public String getPlatformName() {
        return "googleplay";
    }

    @Override
    protected void requestIap(final String itemInfos){
    }

    @Override
    protected void onActivityCreate() {
        // The app id is read once here and reused by every banner and interstitial the class
        // creates.
        adAppId = WJUtilsGDT.blankToNull(WJUtilsGDT.getMetaDataLongID("GDT_APP_ID"));
    }

    @Override
    public void registerIap() {
    }

    @Override
    public void unRegisterIap() {
    }

    @Override
    public void extractObbFile() {
    }

    @Override
    public void registerNotification() {
    }

    // region Override
    @Override
    protected void onActivityStart() {}

    @Override
    protected void onActivityStop() {}

    @Override
    protected void onActivityPause() {}

    @Override
    protected void onActivityResume() {}

    @Override
    protected boolean onHandleMessage(Message msg)
    {
        // The base class gets each message first; only codes it leaves unhandled reach this
        // switch.
        boolean handled = super.onHandleMessage(msg);
        if (!handled) {
            handled = true;
            int action = msg.what;
            Bundle bundle = msg.getData();
            String param = bundle.getString("param");
            switch(action)
            {
                case 12:
                    showBanner(param);
                    break;
                case 13:
                    hideBanner();
                    break;
                case 35:
                    removeBanner();
                    break;

                case 31: // normal interstitial
                    showInterstitial(false);
                    break;

                case 51: // Rewarded Interstitial
                    showInterstitial(true);
                    break;

                // Codes 41 and 42 are accepted with no action, so they are reported as handled.
                case 41:
                case 42:
                    break;

                // Code 21 joins the default branch and is reported as unhandled.
                case 21:
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    protected String onHandleRetStringMessage(int actiontype, String param) {
        String ret = null;

        // Handle Return
        switch (actiontype) {
            // Reports the last show or hide request, not whether an ad has actually loaded.
            case 36: {
                if(bannerViewContainer!= null && bannerVisible)
                    ret = "Y";
                else
                    ret = "N";
                break;
            }
            case 102: {
                // The saved dp size goes out in pixels, formatted like "{720,130}".
                int w = WJUtils.dip2px(activityInterface.getActivity(), s_bannerWidth);
                int h = WJUtils.dip2px(activityInterface.getActivity(), s_bannerHeight);
                ret = "{" + w + "," + h + "}";
                break;
            }
            case 57:
                // Stricter than code 36: the banner must have been exposed and its container must
                // be on screen right now.
                if(bannerShown && bannerViewContainer != null && bannerViewContainer.getVisibility() == View.VISIBLE) {
                    ret = "Y";
                } else {
                    ret = "N";
                }
                break;
            case 52:{
                    if(isGDTInterstitialReady())
                        ret = "1";
                    else
                        ret = "0";
                }
                break;

            default:
                break;
        }
        // Codes not answered here fall back to the base class.
        if(ret == null)
            ret = super.onHandleRetStringMessage(actiontype, param);
        return ret;
    }
    // endregion

    // region Banner
    public static String getMetaDataLongID(String key) {
        String strID = WJUtils.getMetaData(key);
        // The first character of the stored meta-data value is dropped, so "x123" yields "123".
        return strID.substring(1); // cut the first char
    }

    public static String blankToNull(String str) {
        return (str == null || str.equals(""))? null : str;
    }

    public void startBanner() {
        s_bannerWidth = WJUtils.readSharedPreferencesInt("bannerWidth", AD_WIDTH_AUTO);
        if(s_bannerWidth < 10) {
            s_bannerWidth = WJUtils.px2dip(getActivity(), WJUtils.getScreenSize().x);
            // Default Size
        } else {
            bannerSizeLoaded = true;
        }
        s_bannerHeight = WJUtils.readSharedPreferencesInt("bannerHeight", BANNER_HEIGHT_DEFAULT);

        adBannerId = WJUtilsGDT.blankToNull(getMetaDataLongID("GDT_BANNER_ID"));
        // With no saved size, the banner is shown at the top once so its exposure can be measured.
        // The flag is set after showBanner because showBanner clears it.
        if(!bannerSizeLoaded) {
            showBannerTop();
            autoGettingAdSize = true;
        }
    }

    public void startInterstitial() {
        adInterstitialId = WJUtilsGDT.blankToNull(getMetaDataLongID("GDT_INTERSTITIAL_ID"));
        // The ad and its listener are built only once; later calls just request a new ad.
        if(interstitialAd == null) {
            interstitialAd = new InterstitialAD(getActivity(),adAppId, adInterstitialId);
            interstitialAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(int errorCode) {
                    WJLog.LOGD("GDT Interstitial No Ad: " + errorCode);
                }
                @Override
                public void onADReceive() {
                    WJLog.LOGD("GDT Interstital Loaded.");
                    interstitialAdLoaded = true;
                }
                @Override
                public void onADExposure() {
                    WJLog.LOGD("GDT insertitial Exposure. Rewarded " + isRewardedInterstitial);
                }
                @Override
                public void onADClosed() {
                    WJLog.LOGD("GDT insertitial Closed. Rewarded " + isRewardedInterstitial);
                    // Sends the codes 54, 53 and 55 to native code, in that order, only when the
                    // closed ad was shown as rewarded.
                    if(isRewardedInterstitial) {
                        // Success
                        WJUtils.call_cpp_back(0, "", 54);
                        WJUtils.call_cpp_back(1, "", 53);
                        WJUtils.call_cpp_back(0, "", 55);
                    }

                    // Reload After Close
                    WJUtilsGDT.handler.postDelayed(new Runnable() {
                        public void run() {
                            interstitialAd.loadAD();
                        }
                    }, 500);
                }
            });
        }
        interstitialAd.loadAD();
    }

    public Point getBannerSizePixels() {
        return new Point(WJUtils.dip2px(activityInterface.getActivity(),s_bannerWidth),
                WJUtils.dip2px(activityInterface.getActivity(),s_bannerHeight));
    }

    public void showBannerTop() {
        // Field 0 is skipped, -2 centres horizontally, -1 pins to the top, and zero width and
        // height mean the size comes from the dp values. The trailing fields are not read by
        // showBanner.
        showBanner(",-2,-1,0,0,0,0,0");
    }

    public void showBannerBottom() {
        showBanner(",-2,-2,0,0,0,0,0");
    }

    // stores the measured size of the shown banner in dp
    private void refreshAdSize(boolean useSmall) {
        // Measures only after an exposure. Every exposure call passes true, so the saved size is
        // refreshed each time, not just when it is unknown.
        if(bannerShown && (!bannerSizeLoaded || useSmall)) {
            WJLog.LOGD("banner size: px{" +
                    bannerView.getMeasuredWidth() + "," +
                    bannerView.getMeasuredHeight() + "} dp{" +
                    WJUtils.px2dip(getActivity(), bannerView.getMeasuredWidth()) + "," +
                    WJUtils.px2dip(getActivity(), bannerView.getMeasuredHeight()) + "}");

            // A zero height means the view has not been laid out yet, so the stored size is left
            // untouched rather than overwritten with zeros.
            if(bannerView.getMeasuredHeight() != 0) {
                s_bannerWidth = WJUtils.px2dip(getActivity(), bannerView.getMeasuredWidth());// PX To DIP
                s_bannerHeight = WJUtils.px2dip(getActivity(), bannerView.getMeasuredHeight());// PX To DIP
                WJUtils.writeSharedPreferencesInt("bannerWidth", s_bannerWidth);
                WJUtils.writeSharedPreferencesInt("bannerHeight", s_bannerHeight);
                bannerSizeLoaded = true;
            }
        }
    }

    public void showBanner(String param) {
        // Without a banner id, from startBanner not having run or blank meta-data, the request is
        // dropped and bannerVisible is left unchanged.
        if (adBannerId == null)
            return;

        autoGettingAdSize = false;
        bannerVisible = true;
        // Fields 1 to 4 are parsed as integers, so a param with fewer than five fields, or a
        // non-numeric one, throws here.
        String[] values = param.split(",");
        int bannerX = 0, bannerY = 0, pxWidth = 0, pxHeight = 0;
        int adWidth = s_bannerWidth;
        int adHeight = s_bannerHeight;
        // A saved height under 10 dp falls back to 65. An unknown size uses the 100 dp maximum
        // while the width stays at the screen width set by startBanner.
        if(bannerSizeLoaded) {
            if(s_bannerHeight < 10) {
                adHeight = BANNER_HEIGHT_DEFAULT;
            }
        } else { // optimize layout for unknown banner size
            adHeight = BANNER_HEIGHT_MAX;
        }
        bannerX = Integer.parseInt(values[1]);
        bannerY = Integer.parseInt(values[2]);
        pxWidth = Integer.parseInt(values[3]);
        pxHeight = Integer.parseInt(values[4]);

        Point size = WJUtils.getScreenSize();
        // Width or height of 0 takes the dp size in pixels, -1 takes the full screen dimension,
        // and any other value is used as pixels.
        if (pxWidth == 0)
            pxWidth = WJUtils.dip2px(activityInterface.getActivity(), adWidth);
        else if (pxWidth == -1)
            pxWidth = size.x;
        if (pxHeight == 0)
            pxHeight = WJUtils.dip2px(activityInterface.getActivity(), adHeight);
        else if (pxHeight == -1)
            pxHeight = size.y;

        // For example, on a 1080×1920 screen a 720×200 banner centred at the bottom gets x = (1080
        // - 720) / 2 = 180 and y = 1920 - 200 = 1720.
        if (bannerX == AD_POS_X_CENTER)
            bannerX = (size.x - pxWidth) / 2;
        else if (bannerX == AD_POS_X_LEFT)
            bannerX = 0;
        if (bannerY == AD_POS_Y_TOP)
            bannerY = 0;
        else if (bannerY == AD_POS_Y_BOTTOM)
            bannerY = size.y - pxHeight;

        // The first call builds the container hidden; it becomes visible only once an ad is
        // received.
        if(bannerView == null) {
            bannerViewContainer = new RelativeLayout(getActivity());
            AbsoluteLayout.LayoutParams flp = new AbsoluteLayout.LayoutParams(pxWidth, pxHeight, bannerX, bannerY);
            bannerViewContainer.setLayoutParams(flp);
            bannerViewContainer.setVisibility(View.INVISIBLE);
            getAbsLayout().addView(bannerViewContainer);

            bannerView = new BannerView(getActivity(), ADSize.BANNER, adAppId, adBannerId);
            bannerView.setRefresh(30);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            bannerViewContainer.addView(bannerView, lp);
            // The listener drives the banner's life after creation: retries when there is no ad,
            // showing on load, and measuring on exposure.
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(int errorCode) {
                    WJLog.LOGD("GDT Banner NO Ad. ErrorCode " + errorCode);
                    // Retries loading every 5 seconds while there is no fill, until the banner is
                    // removed.
                    bannerView.postDelayed(new Runnable() {
                        public void run() {
                            if (bannerView != null)
                                bannerView.loadAD();
                        }
                    }, 5000);
                }

                @Override
                public void onADReceiv() {
                    WJLog.LOGD("GDT Banner Loaded.");
                    bannerViewContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onADExposure() {
                    WJLog.LOGD("GDT Banner On Exposure.");
                    bannerShown = true;

                    refreshAdSize(true);
                    // In measuring mode the banner is hidden right after its size is recorded, so
                    // it never stays on screen uninvited.
                    if(autoGettingAdSize) {
                        autoGettingAdSize = false;
                        hideBanner();
                    }
                }
            });
            bannerView.loadAD();
        } else {
            // Reuses the existing view, moving and resizing its container. It is re-attached and
            // made visible only after a first exposure; before that, visibility waits for
            // onADReceiv.
            AbsoluteLayout.LayoutParams flp = new AbsoluteLayout.LayoutParams(pxWidth, pxHeight, bannerX, bannerY);
            bannerViewContainer.setLayoutParams(flp);
            if(bannerShown) {
                if(bannerViewContainer.getParent() == null)
                    activityInterface.getLayout().addView(bannerViewContainer);
                bannerViewContainer.setVisibility(View.VISIBLE);
            }
        }
        WJLog.LOGD("GDT show banner:{" + bannerX + "," + bannerY + "}{" + pxWidth + "," + pxHeight + "}");
    }

    public void hideBanner() {
        if (bannerViewContainer != null) {
            WJLog.LOGD("GDT hide banner");
            bannerVisible = false;
            bannerViewContainer.setVisibility(View.INVISIBLE);
            // The container is detached but kept, so the next showBanner reuses the same view and
            // loaded ad.
            getAbsLayout().removeView(bannerViewContainer);
        }
    }

    public void removeBanner() {
        if(bannerViewContainer != null) {
            WJLog.LOGD("GDT remove banner");
            this.hideBanner();
            // Dropping both references makes the next showBanner build a new view. A pending no-ad
            // retry sees null and stops.
            bannerViewContainer = null;
            bannerView = null;
        }
    }

    // endregion

    // region Interstitial
    // 插屏广告
    public void showInterstitial(final boolean rewarded) {
        if (interstitialAd != null) {
            // Only a loaded ad is shown, and the flag is cleared right after. A second call before
            // the next load therefore takes the else branch and just requests another ad.
            if(interstitialAdLoaded) {
                WJLog.LOGD("GDT play interstitial Success. Rewarded : " + rewarded);
                isRewardedInterstitial = rewarded;
                interstitialAd.showAsPopupWindow();
                interstitialAdLoaded = false;
            } else {
                WJLog.LOGD("GDT play interstitial Failed. Interstitial Not Loaded. Try Load Again");
                interstitialAd.loadAD();
            }
        }
    }

    public boolean isGDTInterstitialReady(){
        // Reported to native code as "1" or "0" through message 52.
        return interstitialAd != null && interstitialAdLoaded;
    }
    // endregion
}
