/*
 * Drives the main menu through Flow and checks what its buttons start, toast and log, using
 * Robolectric shadows for network state, started intents, toasts and the log. Each test opens a
 * fresh menu, so state passes between screens only through preferences, as the rate test shows by
 * opening a second menu.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void playAndReadOpenTheirScreensWithTheExitPromptHidden() {
        MainActivity main = Flow.mainMenu();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearOne).getVisibility());
        // linearSecond only has to be not visible, so both INVISIBLE and GONE pass.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.linearSecond).getVisibility());
        main.findViewById(R.id.mainplaybtn).performClick();
        Flow.next(main, FirstPlayActivity.class);
        main.findViewById(R.id.mainreadbtn).performClick();
        Flow.next(main, FirstReadActivity.class);
    }

    @Test
    public void rateNeedsANetworkThenOpensTheStoreAndStaysHidden() {
        MainActivity main = Flow.mainMenu();
        View rate = main.findViewById(R.id.ratebtn);
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be put back after the offline click.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        rate.performClick();
        assertEquals(main.getString(R.string.tryagain), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rate.getVisibility());
        // Offline, only the toast appears: nothing is started and the button stays.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        rate.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvonix.riddles", store.getDataString());
        assertTrue(main.getSharedPreferences("MyPrefs", 0).getBoolean("final_rateus", false));
        assertNotEquals(View.VISIBLE, rate.getVisibility());
        // A new main menu reads the stored final_rateus flag, so the button stays hidden there
        // too.
        assertNotEquals(View.VISIBLE, Flow.mainMenu().findViewById(R.id.ratebtn).getVisibility());
    }

    @Test
    public void tapjoyConnectFailsThroughTheStandInAndScreensLogAnalytics() {
        SplashActivity splash = Flow.launch().get();
        splash.findViewById(R.id.ratebtn).performClick();
        // ShadowLog keeps what the analytics calls wrote under each tag; only the Firebase event's
        // prefix is checked, which leaves its parameters free.
        assertTrue(logs("Flurry").contains("event Rate {rate=Rate_Splash}"));
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("event Rate ")));

        Flow.readList();
        // Idling first lets the work queued by opening the list run before its log lines are
        // looked for.
        Flow.idle();
        assertTrue(logs("Tapjoy").contains("Tapjoy connect call failed"));
        assertTrue(logs("Flurry").contains("event Read, List Activity Launched"));
    }

    private static List<String> logs(String tag) {
        // Returns just the message texts logged under the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
