package wj.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

/**
 * Stands in for the game's native library: sends the game's codes through WJUtils' native entry
 * points as the C++ side does, and implements WJUtils.call_cpp_back, printing and keeping each
 * callback as "actionType,value,param".
 */
@Implements(WJUtils.class)
public class NativeGame {
    /**
     * Static, so callbacks gather across every test in one JVM; nothing here clears the list.
     */
    public static final List<String> received = new ArrayList<String>();

    /**
     * Robolectric runs this in place of the native method, so callbacks work without the game's
     * library.
     */
    @Implementation
    protected static void call_cpp_back(int value, String param, int actionType) {
        String callback = actionType + "," + value + "," + param;
        System.out.println("game <- " + callback);
        received.add(callback);
    }

    public static void send(int actionType, String param) {
        System.out.println("game -> " + actionType + " \"" + param + "\"");
        WJUtils.call_java(actionType, param);
    }

    public static String ask(int actionType, String param) {
        // The answer comes on this thread at once, with no looper step.
        String answer = WJUtils.call_java_ret_string(actionType, param);
        System.out.println("game ? " + actionType + " \"" + param + "\" = " + answer);
        return answer;
    }

    /** Waits, up to five seconds, for another thread to post to the main looper, and runs it. */
    public static void waitForPost() throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds; the loop stops as soon as the looper has
        // work.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        waitMs(0);
    }

    /** Lets the main looper run what is due within ms. */
    public static void waitMs(long ms) {
        // The paused main looper runs nothing until idled; idleFor also moves the clock, so
        // postDelayed tasks come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
