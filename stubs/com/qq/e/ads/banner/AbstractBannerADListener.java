// Stand-in for the GDT ad SDK's banner listener; not the SDK itself.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();

    public abstract void onADExposure();
}
