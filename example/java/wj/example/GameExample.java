/*
 * Drives each flavour's activity under Robolectric, feeding in the action codes a native game
 * would send and printing every answer, callback and log line in order. The test method names fix
 * the run order, so the China flavour runs before the global one. Time moves only when step
 * advances the main looper. Each step then prints only the log lines added since the previous
 * step. closeAd acts as the player tapping the most recent popup.
 */
package wj.example;

import static org.robolectric.Shadows.shadowOf;
import static wj.example.NativeGame.ask;
import static wj.example.NativeGame.send;
import static wj.example.NativeGame.waitMs;

import android.widget.PopupWindow;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import studio.PriorityServer;

/**
 * The start: launches the game's activity of each flavour, sends the game's codes through the
 * native entry points as the C++ side would, and prints each answer, callback and log line.
 * Run with: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameExample {
    /**
     * Counts the WJUtils log lines already printed, so each step prints only the lines added since
     * the last one.
     */
    private int logsPrinted = 0;

    @Test
    public void flavour1China() {
        System.out.println("== China flavour (GDT)");
        Robolectric.buildActivity(ChinaGameActivity.class).setup();
        // Lets the first-resume splash delay pass before the game asks its first question.
        step(GameActivity.SPLASH_START_MS);
        ask(102, "");

        send(12, ",-2,-2,0,0,0,0,0");
        step(100);
        ask(36, "");
        ask(57, "");
        send(12, ",40,300,0,0,0,0,0");
        step(100);
        send(13, "");
        step(100);
        ask(36, "");
        ask(57, "");
        send(35, "");
        step(100);
        ask(36, "");

        ask(52, "");
        send(31, "");
        step(100);
        closeAd();
        ask(52, "");
        step(1000);
        ask(52, "");
        send(51, "");
        step(100);
        closeAd();
        step(1000);
    }

    @Test
    public void flavour2Global() throws Exception {
        System.out.println("== Global flavour (Google Play)");
        // The studio's server has no list yet: the layer keeps its default order.
        PriorityServer server = new PriorityServer(null);
        // get() keeps the activity so that its utils can be called directly later in the run.
        GlobalGameActivity activity = Robolectric.buildActivity(GlobalGameActivity.class).setup().get();
        step(GameActivity.SPLASH_START_MS);

        send(12, ",-2,-2,0,0,0,0,0");
        step(0);
        ask(36, "");
        ask(57, "");
        step(1000);
        ask(57, "");
        ask(102, "");
        send(13, "");
        step(0);
        ask(36, "");
        ask(57, "");
        send(35, "");
        step(0);
        ask(36, "");

        send(41, "ca-app-pub-0000000000000000/0000000002");
        step(1000);
        send(42, "");
        step(0);
        closeAd();

        send(31, "level-end");
        step(0);
        System.out.println("(the player presses back)");
        // The same code is asked twice in a row, and each answer comes back synchronously through
        // call_java_ret_string.
        ask(32, "");
        ask(32, "");

        ask(52, "");
        send(51, "");
        step(300);

        System.out.println("(the studio's server now answers \"Vungle,AdColony\")");
        server.awaitRequests(1);
        server.stop();
        server = new PriorityServer("Vungle,AdColony");
        // The reload is started directly through utils. waitForPost then waits for the reply,
        // which another thread posts to the main looper, and runs it.
        activity.utils.updateMoreGameData(GlobalGameActivity.MORE_GAME_PARAM);
        NativeGame.waitForPost();
        step(1000);
        ask(52, "");
        send(51, "");
        step(300);
        server.stop();
    }

    /**
     * Taps the latest popup, then steps zero ms so that anything posted by the close runs and its
     * logs are printed.
     */
    private void closeAd() {
        System.out.println("(the player closes the ad)");
        closeLatestPopup();
        step(0);
    }

    /** The ad popup shown last, or null. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The player taps the open ad's close button. */
    public static void closeLatestPopup() {
        // A popup must already have been shown, because latestPopup returns null otherwise.
        latestPopup().getContentView().performClick();
    }

    /** Lets ms pass and prints what the layer logged meanwhile. */
    private void step(long ms) {
        waitMs(ms);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WJUtils");
        // Resumes where the previous step stopped, so each log line is printed once.
        for (; logsPrinted < logs.size(); logsPrinted++) {
            System.out.println("   log: " + logs.get(logsPrinted).msg);
        }
    }
}
