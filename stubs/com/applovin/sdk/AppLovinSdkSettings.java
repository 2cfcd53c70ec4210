// Stand-in for the AppLovin SDK's settings; not the SDK itself.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
