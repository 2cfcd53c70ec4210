/*
 * Drives NativeGame's bridge against a ChinaGameActivity under Robolectric. send hands over an
 * action code with a comma string, ask gets a string answer back, and waitMs lets time pass so
 * posted work runs. The tests check that a sent code takes effect only after the main looper runs,
 * that asks answer at once, and when the splash image appears and disappears.
 */
package wj.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wj.example.NativeGame.ask;
import static wj.example.NativeGame.send;
import static wj.example.NativeGame.waitMs;

import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game-to-Java bridge (action codes, string answers, lifecycle), through the China game's activity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void codeIsPostedAndHandledOnTheMainLooper() {
        Robolectric.buildActivity(ChinaGameActivity.class).setup();
        waitMs(100);
        send(12, ",-2,-2,0,0,0,0,0");
        // The banner code was only posted, so code 36 still answers N until waitMs(0) lets the
        // looper run it.
        assertEquals("N", ask(36, ""));
        waitMs(0);
        assertEquals("Y", ask(36, ""));
    }

    @Test
    public void stringAnswerComesAtOnceAndUnknownCodeGetsNull() {
        Robolectric.buildActivity(ChinaGameActivity.class).setup();
        waitMs(100);
        assertEquals("1", ask(52, ""));
        // A code with no handler answers null, not an empty string.
        assertNull(ask(999, ""));
    }

    @Test
    public void splashCoversLayoutForStartDelayThenResumeDelay() {
        ActivityController<ChinaGameActivity> controller = Robolectric.buildActivity(ChinaGameActivity.class).setup();
        AbsoluteLayout layout = controller.get().getLayout();
        // Halfway through the start delay the splash is still up; after the second half it is
        // gone.
        waitMs(GameActivity.SPLASH_START_MS / 2);
        assertEquals(1, splashCount(layout));
        waitMs(GameActivity.SPLASH_START_MS / 2);
        assertEquals(0, splashCount(layout));

        // Pause then resume puts the splash back, this time for the resume delay.
        controller.pause().resume();
        assertEquals(1, splashCount(layout));
        waitMs(GameActivity.SPLASH_RESUME_MS);
        assertEquals(0, splashCount(layout));
    }

    private static int splashCount(AbsoluteLayout layout) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                count++;
            }
        }
        // A second ImageView would mean a splash was stacked on another, so the helper fails the
        // test.
        assertTrue(count <= 1);
        return count;
    }
}
