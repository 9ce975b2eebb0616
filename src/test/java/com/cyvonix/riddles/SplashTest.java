/*
 * Robolectric tests that drive SplashActivity and the screens it opens through clicks and
 * lifecycle steps, then check view visibility, stored preferences, the shown dialog and the next
 * started intent. Three assertion helpers each turn one of these into a single check: a started
 * ACTION_VIEW intent, the latest consent dialog, and the exit-panel layout; tapIcon and logged
 * build on them for the more-apps tests. Within a test, state carries from step to step through
 * the SharedPreferences file "MYPREFERENCE", the static MainActivity.exitbool and the shadow log.
 * Only the more-apps test starts StubServer, and it is stopped after every test.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Runs after every test, so a server started by one test is not still serving the next one.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Takes the next activity start the shadow recorded and fails unless it is a view intent for
     * exactly expectedUri; each call consumes one recorded start, so calls must follow the order
     * of the clicks.
     */
    private static Intent viewIntent(Activity from, String expectedUri) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(expectedUri, intent.getDataString());
        return intent;
    }

    /**
     * Requires the most recently created dialog to be showing and to hold both the agree button
     * and the ads text, which tells the consent dialog apart from any other dialog.
     */
    private static Dialog shownConsentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_agree)); // consent_iagree
        assertNotNull(dialog.findViewById(R.id.displayads_text2));
        return dialog;
    }

    /**
     * The exit panel and the start button with its title swap places: shown=true expects
     * exitlayout VISIBLE and the other two INVISIBLE, and shown=false expects the reverse; GONE
     * would fail either way.
     */
    private static void assertExitPanel(Activity splash, boolean shown) {
        int panel = shown ? View.VISIBLE : View.INVISIBLE, rest = shown ? View.INVISIBLE : View.VISIBLE;
        assertEquals(panel, splash.findViewById(R.id.exitlayout).getVisibility());
        assertEquals(rest, splash.findViewById(R.id.startbtn).getVisibility());
        assertEquals(rest, splash.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void consentDialogAgreeOpensSettingsWhereWithdrawAsksAgainAndLinkOpensPolicy() {
        ActivityController<SplashActivity> controller = Flow.launch();
        SplashActivity splash = controller.get();
        Flow.idle();
        Dialog dialog = shownConsentDialog();

        // Agreeing must store both consent flags as true, close the dialog and reveal the settings
        // button.
        dialog.findViewById(R.id.btn_agree).performClick();
        Flow.idle();
        SharedPreferences prefs = splash.getSharedPreferences("MYPREFERENCE", 0);
        assertTrue(prefs.getBoolean("googleads_consent", false));
        assertTrue(prefs.getBoolean("googleads_consent_np", false));
        assertFalse(dialog.isShowing());
        View settingsbtn = splash.findViewById(R.id.settingsbtn);
        assertEquals(View.VISIBLE, settingsbtn.getVisibility());

        // Having agreed, a return to the splash asks nothing.
        controller.pause().resume();
        Flow.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        settingsbtn.performClick();
        // The splash is paused before the settings screen opens, so the resume further down is
        // what must raise the consent dialog again.
        controller.pause();
        SettingsActivity settings = Flow.next(splash, SettingsActivity.class).get();

        settings.findViewById(R.id.settings_link).performClick();
        viewIntent(settings, MyApplication.privacyPolicy);

        // Withdrawing must remove both keys rather than set them to false, and it must also close
        // the settings screen.
        settings.findViewById(R.id.withdrawbtn).performClick();
        assertFalse(prefs.contains("googleads_consent"));
        assertFalse(prefs.contains("googleads_consent_np"));
        assertTrue(settings.isFinishing());

        controller.resume();
        Flow.idle();
        // After withdrawal, the resume must build a new consent dialog; assertNotSame rules out
        // the first, dismissed dialog passing the check.
        assertNotSame(dialog, shownConsentDialog());
    }

    @Test
    public void backShowsExitPanelNoHidesItYesFinishesSplash() {
        SplashActivity splash = Flow.launch().get();
        Flow.idle();
        assertExitPanel(splash, false);

        // Back does not leave the splash; it swaps in the exit panel, and only the yes button
        // finishes the activity.
        splash.onBackPressed();
        assertExitPanel(splash, true);
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.nobtn).performClick();
        assertExitPanel(splash, false);
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        assertExitPanel(splash, true);
        splash.findViewById(R.id.yesbtn).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backFromMainMenuShowsSplashExitPanelOnce() {
        ActivityController<SplashActivity> controller = Flow.launch();
        SplashActivity splash = controller.get();
        Flow.idle();
        splash.findViewById(R.id.startbtn).performClick();
        controller.pause();
        MainActivity main = Flow.next(splash, MainActivity.class).get();

        // Back on the main menu finishes it and sets the static exitbool; the splash must read
        // that flag on resume, open its exit panel and clear the flag.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(MainActivity.exitbool);

        controller.resume();
        Flow.idle();
        assertExitPanel(splash, true);
        assertFalse(MainActivity.exitbool);

        splash.findViewById(R.id.nobtn).performClick();
        // exitbool was cleared on the first resume, so a later pause and resume must leave the
        // panel closed.
        controller.pause().resume();
        Flow.idle();
        assertExitPanel(splash, false);
    }

    @Test
    public void moreAppsPanelShowsSixFeedAppsAndIconTapOpensTaggedStoreLink() throws Exception {
        // The expected apps come from the same file the stub server serves, so the test follows
        // whatever that feed lists.
        String xml = new String(Files.readAllBytes(Paths.get(
                "stubs/www/moreapps.example/android/icon_xml/riddlesbrainteasers.xml")), "UTF-8");
        Map<String, String[]> feed = new HashMap<>(); // name -> {link, campaign}
        // DOTALL lets each .*? span line breaks between tags; every match yields a name, link and
        // campaign, and a repeated name keeps its last entry.
        Matcher m = Pattern.compile("<name>(.*?)</name>.*?<link>(.*?)</link>\\s*<campaign>(.*?)</campaign>",
                Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            feed.put(m.group(1), new String[]{m.group(2), m.group(3)});
        }
        // The six slots need six distinct names, so the feed must list at least six apps.
        assertTrue(feed.size() >= 6);

        StubServer.start();
        ActivityController<SplashActivity> controller = Flow.launch();
        SplashActivity splash = controller.get();
        View panel = splash.findViewById(R.id.moreappsview);
        // The feed arrives in the background, so the test polls until the panel becomes visible
        // instead of idling once.
        assertTrue("more-apps panel never showed", Flow.waitUntil(() -> panel.getVisibility() == View.VISIBLE));

        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
        int[] imgs = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
        Set<String> shown = new HashSet<>();
        // Each slot must show a non-empty name from the feed, with no name repeated, and a bitmap
        // icon that holds a bitmap.
        for (int i = 0; i < 6; i++) {
            String name = ((TextView) splash.findViewById(texts[i])).getText().toString();
            assertFalse("slot " + (i + 1) + " has no name", name.isEmpty());
            assertTrue(name + " is not in the feed", feed.containsKey(name));
            assertTrue(name + " shown twice", shown.add(name));
            Object icon = ((ImageView) splash.findViewById(imgs[i])).getDrawable();
            assertTrue("slot " + (i + 1) + " has no icon", icon instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) icon).getBitmap());
        }

        // Clearing the log first means that only events from the first tap can match.
        ShadowLog.clear();
        String first = tapIcon(splash, feed, 0);
        assertTrue("Flurry MoreApps event", logged("Flurry", "event MoreApps", first));
        assertTrue("Firebase MoreApps event", logged("FirebaseAnalytics", "event MoreApps", first));
        // A return to the splash redraws the panel; every link keeps a single referrer.
        controller.pause().resume();
        // Each tap is checked against an exact URI, so a link that gained a second referrer when
        // the panel was redrawn would fail here.
        for (int i = 0; i < 6; i++) {
            tapIcon(splash, feed, i);
        }
    }

    /**
     * Reads the slot's name through the activity's own text and img id arrays, looks up that app's
     * link and campaign, clicks the icon and expects the link plus one URL-encoded referrer. For a
     * campaign X, the referrer ends in utm_content%3DX_Icon%26utm_campaign%3DX_Icon, where %3D and
     * %26 stand for = and &.
     */
    private static String tapIcon(SplashActivity splash, Map<String, String[]> feed, int slot) {
        String name = ((TextView) splash.findViewById(splash.text[slot])).getText().toString();
        String link = feed.get(name)[0], campaign = feed.get(name)[1];
        splash.findViewById(splash.img[slot]).performClick();
        viewIntent(splash, link + "&referrer=utm_source%3DLove_Greeting_Card%26utm_medium%3DMoreapps_AppIcons"
                + "%26utm_content%3D" + campaign + "_Icon%26utm_campaign%3D" + campaign + "_Icon");
        return name;
    }

    /**
     * True when any line under the tag starts with prefix and contains detail; an empty detail
     * matches every line that has the prefix.
     */
    private static boolean logged(String tag, String prefix, String detail) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix) && item.msg.contains(detail)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void moreAppsPanelStaysHiddenWithoutServer() throws Exception {
        // Stops the server up front so that the feed fetch has nothing to reach.
        StubServer.stop();
        ShadowLog.clear();
        SplashActivity splash = Flow.launch().get();
        // The start button must be visible at once, without waiting for the feed.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.startbtn).getVisibility());
        // The feed library logs its failed fetch; then give the poll a few more rounds.
        assertTrue(Flow.waitUntil(() -> logged("MoreappsData", "feed", "")));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            Flow.idle();
        }
        // Any late callback would have run during the rounds above, so the panel must still be
        // INVISIBLE.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.moreappsview).getVisibility());
    }

    @Test
    public void rateOpensStoreAndASecondSplashInTheSameProcessDoesNotCountALaunch() {
        SplashActivity splash = Flow.launch().get();
        Flow.idle();
        splash.findViewById(R.id.ratebtn).performClick();
        // Rate must open the Play Store page for the app's package id.
        viewIntent(splash, "https://play.google.com/store/apps/details?id=com.cyvonix.riddles");

        SharedPreferences prefs = splash.getSharedPreferences("MYPREFERENCE", 0);
        // Setting up a second SplashActivity must leave applaunched unchanged, so launches are
        // counted once per process, not once per activity created.
        int count = prefs.getInt("applaunched", 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(count, prefs.getInt("applaunched", 0));
    }
}
