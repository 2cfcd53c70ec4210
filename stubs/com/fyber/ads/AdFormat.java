// Stand-in for the Fyber SDK's ad formats; not the SDK itself.
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
