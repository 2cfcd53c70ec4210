/*
 * Exercises the China flavour's ads through ChinaGameActivity on a 360x640 dp xhdpi screen, which
 * is 720x1280 px at two px per dp. The banner size comes from a probe at first launch or from the
 * WJUtils shared preferences, is stored there in dp and answered by code 102 in px. The banner
 * lives in a RelativeLayout child of the activity's AbsoluteLayout, which bannerContainer finds,
 * and callbacks to the game collect in NativeGame.received.
 */
package wj.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wj.example.GameExample.latestPopup;
import static wj.example.NativeGame.ask;
import static wj.example.NativeGame.send;
import static wj.example.NativeGame.waitMs;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import wj.utils.WJUtils;

/** The China flavour (banner, interstitial, rewarded interstitial and its callbacks) on a 720x1280 px screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GDTTest {
    private ChinaGameActivity activity;

    /**
     * received is static, so it is emptied before each test; otherwise one test's callbacks would
     * show up in the next.
     */
    @Before
    public void clearCallbacks() {
        NativeGame.received.clear();
    }

    private void launch() {
        activity = Robolectric.buildActivity(ChinaGameActivity.class).setup().get();
        // The 100 ms wait gives posted startup work, such as the size probe, time to run before a
        // test looks.
        waitMs(100);
    }

    private RelativeLayout bannerContainer() {
        AbsoluteLayout layout = activity.getLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RelativeLayout) {
                return (RelativeLayout) layout.getChildAt(i);
            }
        }
        // null means no banner container is attached, which the tests take as proof of removal.
        return null;
    }

    @Test
    public void sizeProbeMeasuresBannerThenHidesItAndKeepsTheSize() {
        launch();
        // The probe's banner is off the layout again, but its 320x50 dp size is kept, and code 102
        // answers it in px as {640,100}.
        assertNull(bannerContainer());
        SharedPreferences prefs = activity.getSharedPreferences("WJUtils", 0);
        assertEquals(320, prefs.getInt("bannerWidth", 0));
        assertEquals(50, prefs.getInt("bannerHeight", 0));
        assertEquals("{640,100}", ask(102, ""));
    }

    @Test
    public void storedSizeSkipsTheProbe() {
        // A size already stored skips the probe: 300x60 dp comes back as {600,120} px, and code 57
        // answers N because no banner has loaded.
        RuntimeEnvironment.getApplication().getSharedPreferences("WJUtils", 0).edit()
                .putInt("bannerWidth", 300).putInt("bannerHeight", 60).commit();
        launch();
        assertNull(bannerContainer());
        assertEquals("N", ask(57, ""));
        assertEquals("{600,120}", ask(102, ""));
    }

    @Test
    public void bannerShowsAtBottomAndAtAPositionThenHidesAndIsRemoved() {
        launch();
        send(12, ",-2,-2,0,0,0,0,0");
        waitMs(100);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) bannerContainer().getLayoutParams();
        // Centred at the bottom: x = (720 - 640) / 2 = 40 and y = 1280 - 100 = 1180.
        assertEquals(Arrays.asList(40, 1180, 640, 100), Arrays.asList(params.x, params.y, params.width, params.height));
        assertEquals("Y", ask(36, ""));
        assertEquals("Y", ask(57, ""));

        // Explicit 10,300 puts the banner there, and -1 in the third field gives it the full 720
        // px width.
        send(12, ",10,300,-1,0,0,0,0");
        waitMs(100);
        params = (AbsoluteLayout.LayoutParams) bannerContainer().getLayoutParams();
        assertEquals(Arrays.asList(10, 300, 720, 100), Arrays.asList(params.x, params.y, params.width, params.height));

        // After code 13 the container is gone from the layout, and codes 36 and 57 both answer N
        // again.
        send(13, "");
        waitMs(100);
        assertNull(bannerContainer());
        assertEquals("N", ask(36, ""));
        assertEquals("N", ask(57, ""));

        // After code 35 the next show builds a fresh container; -1,-1 puts it at the top, y = 0,
        // and visible.
        send(35, "");
        send(12, ",-1,-1,0,0,0,0,0");
        waitMs(100);
        RelativeLayout rebuilt = bannerContainer();
        assertEquals(View.VISIBLE, rebuilt.getVisibility());
        assertEquals(0, ((AbsoluteLayout.LayoutParams) rebuilt.getLayoutParams()).y);
    }

    @Test
    public void bannerWithNoFillCanBeRemovedBeforeItsRetry() {
        // With GDT_APP_ID set to x the banner is expected to get no fill; code 35 sent before the
        // retry must keep any container off the layout through the 6 s wait.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("wj.example").applicationInfo.metaData.putString("GDT_APP_ID", "x");
        launch();
        send(35, "");
        waitMs(6000);
        assertNull(bannerContainer());
    }

    @Test
    public void interstitialShowsWhenLoadedAndReloadsAfterClose() {
        launch();
        // Code 52 answers 1 while an interstitial is loaded; showing it with code 31 and closing
        // it drops that to 0, and 500 ms later the reload has made it 1 again, all without calling
        // the game.
        assertEquals("1", ask(52, ""));
        send(31, "");
        waitMs(0);
        assertTrue(latestPopup().isShowing());
        GameExample.closeLatestPopup();
        assertEquals("0", ask(52, ""));
        waitMs(500);
        assertEquals("1", ask(52, ""));
        assertTrue(NativeGame.received.isEmpty());
    }

    @Test
    public void showBeforeLoadOnlyLoads() {
        launch();
        send(31, "");
        waitMs(0);
        PopupWindow first = latestPopup();
        GameExample.closeLatestPopup();
        // This show comes straight after a close, before the reload ends, so nothing is shown: the
        // latest popup is still the closed first one, and code 52 answers 1 afterwards.
        send(31, "");
        waitMs(0);
        assertFalse(latestPopup().isShowing());
        assertEquals(first, latestPopup());
        assertEquals("1", ask(52, ""));
    }

    @Test
    public void rewardedInterstitialCallsGameBackOnClose() {
        launch();
        send(51, "");
        waitMs(0);
        // The game hears nothing while the ad is open; on close it gets 54, then 53 with amount 1,
        // then 55.
        assertTrue(NativeGame.received.isEmpty());
        GameExample.closeLatestPopup();
        assertEquals(Arrays.asList("54,0,", "53,1,", "55,0,"), NativeGame.received);
    }

    @Test
    public void codes41And42AreSwallowedAnd21FallsToTheParent() {
        launch();
        WJUtils utils = activity.utils;
        // Codes 41 and 42 are consumed with true, while 21 returns false and is left to the parent
        // handler.
        assertTrue(utils.handleMessage(Message.obtain(null, 41)));
        assertTrue(utils.handleMessage(Message.obtain(null, 42)));
        assertFalse(utils.handleMessage(Message.obtain(null, 21)));
    }
}
