/*
 * Bridges the native game and the Android side through static state set by onCreate: the current
 * activity, a main-looper handler and the latest instance. call_java queues an action as a
 * message; the subclass's onHandleMessage handles it later on the main thread.
 * call_java_ret_string calls onHandleRetStringMessage directly for an immediate answer. Results
 * travel back through call_cpp_back. onCreate must run before either entry point, because the
 * handler and the instance are null until then. The helpers below all work through the current
 * activity.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

/**
 * The bridge between the game's native code and the Java side. The game's activity hands itself
 * over in onCreate and forwards its lifecycle; native code sends action codes through call_java
 * and call_java_ret_string and is called back through call_cpp_back.
 */
public abstract class WJUtils implements Handler.Callback {
    /**
     * Process-wide and replaced on each onCreate, so the static helpers use the activity that was
     * created most recently.
     */
    public static Activity activityObj = null;
    public static Handler handler = null;
    /**
     * The latest instance to run onCreate; call_java_ret_string reaches subclass code through it.
     */
    private static WJUtils instance = null;

    protected WJActivityInterface activityInterface = null;
    private boolean resumedBefore = false;

    public void onCreate(WJActivityInterface activity) {
        instance = this;
        activityInterface = activity;
        activityObj = activity.getActivity();
        // The handler is built on the main looper, so an action queued by call_java from any
        // thread is handled on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return onHandleMessage(msg);
    }

    /**
     * Subclasses override this. Returning false leaves the message to the Handler's own
     * handleMessage.
     */
    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    protected String onHandleRetStringMessage(int actiontype, String param) {
        return null;
    }

    // region Native entry points
    /** Called by the game: posts the action to the handler's thread. */
    public static void call_java(int actionType, String param) {
        // The action code becomes msg.what, and the param travels in a Bundle under the key
        // "param".
        Message msg = handler.obtainMessage(actionType);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** Called by the game: answers at once on the caller's thread. */
    public static String call_java_ret_string(int actionType, String param) {
        // There is no thread switch: the answer is computed on whichever thread the game calls
        // from.
        return instance.onHandleRetStringMessage(actionType, param);
    }

    /** Implemented by the game's native library. */
    public static native void call_cpp_back(int value, String param, int actionType);
    // endregion

    // region Lifecycle
    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Shows the splash image over the game's layout, and takes it away after startDelay on the
     * first resume and after resumeDelay on later ones.
     */
    public void onResume(int splashImageResourceId, long startDelay, long resumeDelay) {
        // A new ImageView is added on every resume and stretched with FIT_XY over the whole
        // screen.
        final ImageView splash = new ImageView(activityObj);
        splash.setImageResource(splashImageResourceId);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        Point size = getScreenSize();
        getAbsLayout().addView(splash, new AbsoluteLayout.LayoutParams(size.x, size.y, 0, 0));
        // The first resume uses startDelay and every later one uses resumeDelay. With
        // GameActivity's values, that is 2000 ms and then 500 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                getAbsLayout().removeView(splash);
            }
        }, resumedBefore ? resumeDelay : startDelay);
        // Set only after the delay has been chosen, so the first call still sees false.
        resumedBefore = true;
    }

    public String onBackPressed() {
        return onBackKeyPressed();
    }

    public String onBackKeyPressed() {
        return "0";
    }
    // endregion

    public void updateMoreGameData(String param) {
    }

    public abstract String getStoreName();

    public abstract String getPlatformName();

    // region Helpers
    public static Activity getActivity() {
        return activityObj;
    }

    public AbsoluteLayout getAbsLayout() {
        return activityInterface.getLayout();
    }

    public static String getMetaData(String key) {
        try {
            Bundle metaData = activityObj.getPackageManager().getApplicationInfo(
                    activityObj.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing bundle, a missing key or an unknown package all give null. The SDK
            // wrappers treat both null and empty as not configured.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getThisAppVersionName() {
        try {
            return activityObj.getPackageManager().getPackageInfo(activityObj.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int readSharedPreferencesInt(String key, int defValue) {
        return activityObj.getSharedPreferences("WJUtils", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        activityObj.getSharedPreferences("WJUtils", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5; adding 0.5 gives 5.0, so the result is 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Uses the same rounding in the other direction: 5 px at density 1.5 is 3.33, and adding
        // 0.5 gives 3.83, which truncates to 3.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen size in pixels. */
    public static Point getScreenSize() {
        Point size = new Point();
        activityObj.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static void alert(String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activityObj).setMessage(msg)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }

    /** msg is "title|message". */
    public static void showMsgDialog(String msg) {
        // The limit of 2 splits only on the first bar, so "Error|a|b" gives the title "Error" and
        // the message "a|b".
        String[] parts = msg.split("\\|", 2);
        new AlertDialog.Builder(activityObj).setTitle(parts[0]).setMessage(parts[1])
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void umengEvent(String eventId, String value) {
        MobclickAgent.onEvent(activityObj, eventId, value);
    }
    // endregion
}
