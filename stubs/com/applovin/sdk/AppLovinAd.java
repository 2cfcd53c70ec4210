// Stand-in for the AppLovin SDK's ad; not the SDK itself.
package com.applovin.sdk;

public class AppLovinAd {
}
