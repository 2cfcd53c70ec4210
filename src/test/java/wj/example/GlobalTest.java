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

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;

import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studio.PriorityServer;
import wj.utils.WJApplovin;
import wj.utils.WJFyber;
import wj.utils.WJVungle;

/** The global flavour on a 720x1280 px screen; SDKs cache their ads a second after start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GlobalTest {
    private PriorityServer server;
    private ActivityController<GlobalGameActivity> controller;
    private GlobalGameActivity activity;

    @Before
    public void setUp() throws Exception {
        NativeGame.received.clear();
        // The SDK wrappers keep process-wide state; each test starts them afresh.
        WJFyber.isFyberStarted = false;
        WJVungle.isVungleStarted = false;
        WJApplovin.isApplovinStarted = false;
        // Each test gets a fresh server, stopped in tearDown; the priority test swaps it for one
        // that returns a list.
        server = new PriorityServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
        WJFyber.isFyberStarted = false;
    }

    private void launch() {
        controller = Robolectric.buildActivity(GlobalGameActivity.class).setup();
        activity = controller.get();
        waitMs(1000);
    }

    /**
     * Returns the messages logged under one tag in order, so lifecycle sequences can be compared
     * by position.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void admobBannerShowsHidesAndIsRemoved() {
        launch();
        send(12, ",-2,-2,0,0,0,0,0");
        waitMs(0);
        // The AdMob banner is the layout's last child, an AdView added without a container;
        // centred at the bottom it sits at 40,1180 with 640x100 px.
        AdView banner = (AdView) activity.getLayout().getChildAt(activity.getLayout().getChildCount() - 1);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Arrays.asList(40, 1180, 640, 100), Arrays.asList(params.x, params.y, params.width, params.height));
        assertEquals("Y", ask(36, ""));
        // Code 36 reflects only that the banner was shown; code 57 answers N until its one-second
        // load has finished.
        assertEquals("N", ask(57, ""));
        waitMs(1000);
        assertEquals("Y", ask(57, ""));
        assertEquals("{640,100}", ask(102, ""));

        send(13, "");
        waitMs(0);
        // Here code 13 only sets the AdView to GONE; it stays in the layout until code 35 detaches
        // it.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("N", ask(36, ""));
        assertEquals("N", ask(57, ""));

        send(35, "");
        waitMs(0);
        assertNull(banner.getParent());
    }

    @Test
    public void admobInterstitialShowsOnlyOncePreparedAndLoaded() {
        launch();
        // Code 41 passes an ad unit id to prepare the interstitial; a code 42 sent at once shows
        // nothing because nothing is loaded, and only a code 42 after the one-second load opens a
        // popup.
        send(41, "ca-app-pub-0000000000000000/0000000002");
        send(42, "");
        waitMs(0);
        assertNull(latestPopup());
        waitMs(1000);
        send(42, "");
        waitMs(0);
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void wallIsChartBoostsAndBackKeyClosesIt() {
        launch();
        assertEquals("0", ask(32, ""));
        // Code 31 with a location opens ChartBoost's interstitial popup.
        send(31, "level-end");
        waitMs(0);
        PopupWindow wall = latestPopup();
        assertTrue(wall.isShowing());
        // Code 32 answers 1 while the wall is open and closes it, as the back key would, so the
        // next ask answers 0.
        assertEquals("1", ask(32, ""));
        assertFalse(wall.isShowing());
        assertEquals("0", ask(32, ""));
    }

    @Test
    public void rewardedVideoFollowsTheDefaultOrderUntilNothingIsCached() {
        launch();
        assertEquals("1", ask(52, ""));
        for (int i = 0; i < 4; i++) {
            send(51, "");
            waitMs(200);
        }
        // Rewards: ChartBoost 10, AppLovin 20, Vungle 1, AdColony 5.
        assertEquals(Arrays.asList("54,0,", "53,10,", "55,0,", "54,0,", "53,20,", "55,0,",
                "54,0,", "53,1,", "55,0,", "54,0,", "53,5,", "55,0,"), NativeGame.received);
        assertEquals("0", ask(52, ""));
        send(51, "");
        waitMs(100);
        // A show with nothing cached sends no callback, so the count stays at 12.
        assertEquals(12, NativeGame.received.size());
    }

    @Test
    public void priorityListFromTheServerReplacesTheDefault() throws Exception {
        launch();
        // The request made at launch is awaited first, so the new server records only the request
        // from the update below.
        server.awaitRequests(1);
        server.stop();
        server = new PriorityServer("Vungle,AdColony");
        // updateMoreGameData sends the priority request again, carrying the platform name
        // googleplay, the app id and the language.
        activity.utils.updateMoreGameData(GlobalGameActivity.MORE_GAME_PARAM);
        NativeGame.waitForPost();
        assertEquals(Arrays.asList("http://www.studio.example/videoAds/videoAdsPriority.jsp?platform=googleplay&appid=1001&lang=en"),
                server.requests);
        for (int i = 0; i < 3; i++) {
            send(51, "");
            waitMs(200);
        }
        // The list Vungle,AdColony keeps only those two, so the third show brings no callbacks:
        // six entries, not nine.
        assertEquals(Arrays.asList("54,0,", "53,1,", "55,0,", "54,0,", "53,5,", "55,0,"), NativeGame.received);
    }

    @Test
    public void missingIdShowsDialogAndLeavesThatSdkUnstarted() {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("wj.example").applicationInfo.metaData;
        // Without the Vungle id and AppLovin key, each of those SDKs shows an alert and does not
        // start.
        metaData.remove("VUNGLE_APPID");
        metaData.remove("APPLOVIN_SDK_KEY");
        launch();
        assertFalse(WJVungle.isVungleStarted);
        assertFalse(WJApplovin.isApplovinStarted);
        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // The AppLovin alert comes before the Vungle one.
        assertEquals(Arrays.asList("Please put applovin sdk key in meta-data.", "Please put vungle id in meta-data."), messages);
        send(51, "");
        waitMs(200);
        send(51, "");
        waitMs(200);
        // ChartBoost then AdColony: the unstarted SDKs are passed over.
        assertEquals(Arrays.asList("54,0,", "53,10,", "55,0,", "54,0,", "53,5,", "55,0,"), NativeGame.received);
    }

    @Test
    public void fyberStartedBesideOtherVideoSdksWarnsAndAnswersAlone() {
        launch();
        // Starting Fyber after the others raises an alert, and from then on only Fyber answers for
        // video: code 52 is 0 and a show calls nothing until Fyber's request returns a second
        // later.
        activity.utils.startFyber();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("don't start other video sdk, after fyber started.", shadowOf(dialog).getMessage().toString());
        assertEquals("0", ask(52, ""));
        send(51, "");
        waitMs(0);
        assertTrue(NativeGame.received.isEmpty());

        waitMs(1000);
        assertEquals("1", ask(52, ""));
        send(51, "");
        waitMs(0);
        ShadowActivity game = shadowOf(activity);
        // Fyber's video is an activity started for a result; the test runs the player and feeds
        // its result back, which gives 54, 53 with reward 1, then 55.
        Intent video = game.getNextStartedActivityForResult().intent;
        assertEquals(RewardedVideoActivity.class.getName(), video.getComponent().getClassName());
        ShadowActivity player = shadowOf(Robolectric.buildActivity(RewardedVideoActivity.class, video).setup().get());
        game.receiveResult(video, player.getResultCode(), player.getResultIntent());
        assertEquals(Arrays.asList("54,0,", "53,1,", "55,0,"), NativeGame.received);

        send(31, "");
        waitMs(1000);
        // With Fyber running, code 31 starts Fyber's InterstitialActivity once its one-second
        // request returns.
        assertEquals(InterstitialActivity.class.getName(), game.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lifecycleReachesTheSdksAndAnalyticsGetsEvents() {
        launch();
        activity.utils.startFyber();
        controller.pause().stop();
        // subList(1, ...) skips the first entry, which for ChartBoost is its start log; ChartBoost
        // gets start, resume, pause and stop, Vungle only resume and pause.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop"), logs("Chartboost").subList(1, 5));
        assertEquals(Arrays.asList("onResume", "onPause"), logs("VunglePub").subList(1, 3));
        controller.restart().resume();
        assertEquals("onResume", logs("VunglePub").get(3));
        assertEquals(Arrays.asList("onStart", "onResume"), logs("Chartboost").subList(5, 7));
        // Fyber's tag holds two entries in all by this point.
        assertEquals(2, logs("Fyber").size());
        // AdColony's cache result reaches analytics as an adColonyCache event with the value
        // Successful.
        assertTrue(logs("MobclickAgent").contains("wj.example event adColonyCache: Successful"));
    }
}
