// Stand-in for the Fyber SDK's entry point: start() records that Fyber runs for an app; not the SDK
// itself.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    private static String startedAppId = null;

    private final String appId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
        Log.d("Fyber", "started for " + appId);
        startedAppId = appId;
    }

    public static boolean isStarted() {
        return startedAppId != null;
    }
}
