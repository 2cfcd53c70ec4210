// Stand-in for the GDT ad SDK's interstitial: loads when it has both ids, shows a plain full-screen
// popup whose button closes it; not the SDK itself.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.widget.PopupWindow;

import standin.AdPopup;

public class InterstitialAD {
    public static final int ERROR_NO_ID = 4001;

    private final Activity activity;
    private final boolean hasIds;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.hasIds = appId != null && posId != null;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        activity.getWindow().getDecorView().post(new Runnable() {
            public void run() {
                if (hasIds) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(ERROR_NO_ID);
                }
            }
        });
    }

    public void showAsPopupWindow() {
        AdPopup.show(activity, "Close ad", Color.rgb(21, 101, 192), new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                listener.onADClosed();
            }
        });
        listener.onADExposure();
    }
}
