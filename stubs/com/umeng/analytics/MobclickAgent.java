// Stand-in for the analytics SDK: logs each event instead of sending it; not the SDK itself.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String value) {
        Log.i("MobclickAgent", context.getPackageName() + " event " + eventId + ": " + value);
    }
}
