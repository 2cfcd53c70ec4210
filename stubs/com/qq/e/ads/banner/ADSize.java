// Stand-in for the GDT ad SDK's banner size, in dp; not the SDK itself.
package com.qq.e.ads.banner;

public class ADSize {
    public static final ADSize BANNER = new ADSize(320, 50);

    final int widthDp;
    final int heightDp;

    ADSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
