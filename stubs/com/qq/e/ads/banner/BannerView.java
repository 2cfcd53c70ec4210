// Stand-in for the GDT ad SDK's banner: a solid view of the ad's size that loads when it has both
// ids, and reports an exposure each time it comes on screen laid out; not the SDK itself.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class BannerView extends View {
    public static final int ERROR_NO_ID = 4001;

    private final ADSize size;
    private final boolean hasIds;
    private AbstractBannerADListener listener;
    private boolean loaded = false;
    private boolean exposed = false;

    private final Runnable exposureCheck = new Runnable() {
        public void run() {
            if (loaded && !exposed && isShown() && getWidth() > 0) {
                exposed = true;
                listener.onADExposure();
            }
        }
    };

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.size = size;
        this.hasIds = appId != null && posId != null;
        setBackgroundColor(Color.rgb(46, 125, 50));
    }

    /** The stand-in shows one ad and does not rotate it. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        post(new Runnable() {
            public void run() {
                if (!hasIds) {
                    listener.onNoAD(ERROR_NO_ID);
                    return;
                }
                loaded = true;
                listener.onADReceiv();
                post(exposureCheck);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.widthDp * density + 0.5f), widthMeasureSpec),
                resolveSize((int) (size.heightDp * density + 0.5f), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        post(exposureCheck);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            post(exposureCheck);
        } else {
            exposed = false;
        }
    }
}
