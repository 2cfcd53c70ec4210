// Stand-in for the GDT ad SDK's interstitial: loads when it has both ids, shows a plain full-screen
// popup whose button closes it; not the SDK itself.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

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
        Button close = new Button(activity);
        close.setText("Close ad");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(21, 101, 192));
        final PopupWindow popup = new PopupWindow(close, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                listener.onADClosed();
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        listener.onADExposure();
    }
}
