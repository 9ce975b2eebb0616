/*
 * Robolectric tests of the app's ad timing and ad callbacks. Two shadows replace
 * InterstitialAd.load and AppOpenAd.load: they record the app's callback instead of sending a
 * request, so a test can answer a load with an ad object it chooses. The tests drive the screens
 * through Flow and move the main looper's clock forward to step timers. They then check the static
 * flags of MainActivity and IntestitialAds, the number of recorded loads (one more after each
 * ended show), and log lines. Tests that count loads clear the static lists or take a snapshot
 * first.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Config puts both shadows in place for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdsTest.InterstitialLoads.class, AdsTest.AppOpenLoads.class})
public class AdsTest {

    /** Keeps the app's own load callbacks, so a test can answer one with a loaded ad. */
    @Implements(InterstitialAd.class)
    public static class InterstitialLoads {
        /**
         * Each load call adds its callback here, in call order.
         */
        static final List<InterstitialAdLoadCallback> CALLBACKS = new ArrayList<>();

        @Implementation
        protected static void load(Context c, String unit, AdRequest r, InterstitialAdLoadCallback cb) {
            // No request is made; an ad loads only when a test calls onAdLoaded on the saved
            // callback.
            CALLBACKS.add(cb);
        }

        static InterstitialAdLoadCallback lastOf(Class<?> owner) {
            for (int i = CALLBACKS.size() - 1; i >= 0; i--) {
                // Anonymous callbacks get class names such as Owner$1, so the prefix picks
                // callbacks made inside owner. Scanning from the end returns the latest one.
                if (CALLBACKS.get(i).getClass().getName().startsWith(owner.getName() + "$")) {
                    return CALLBACKS.get(i);
                }
            }
            // If owner never loaded, the test fails here.
            throw new AssertionError("no load by " + owner);
        }
    }

    @Implements(AppOpenAd.class)
    public static class AppOpenLoads {
        static final List<AppOpenAd.AppOpenAdLoadCallback> CALLBACKS = new ArrayList<>();

        @Implementation
        protected static void load(Context c, String unit, AdRequest r, AppOpenAd.AppOpenAdLoadCallback cb) {
            CALLBACKS.add(cb);
        }
    }

    static class SeenAppOpenAd extends AppOpenAd {
        Activity shownOn;

        @Override
        public void show(Activity activity) {
            // Records the activity it was shown on before calling through.
            shownOn = activity;
            super.show(activity);
        }
    }

    /** A loaded ad whose show fails, reported as the SDK does, after show() returns. */
    static class FailingInterstitialAd extends InterstitialAd {
        /**
         * Kept so that show can report its failure.
         */
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Posting to the main looper delivers the failure only when the test idles the looper.
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "Ad failed to show.")));
        }
    }

    @Test
    public void mainMenuTimerAllowsAnInterstitialOnlyAfterThreeDelays() {
        Flow.mainMenu();
        // The two steps bracket when the timer sets showbool: still false after 44 s of looper
        // time, true by 46 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(MainActivity.showbool);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MainActivity.showbool);
    }

    @Test
    public void loadedInterstitialShowsOnMainBackAndTheNextIsRequested() {
        InterstitialLoads.CALLBACKS.clear();
        MainActivity main = Flow.mainMenu();
        // Answers MainActivity's latest load with an ad.
        InterstitialLoads.lastOf(MainActivity.class).onAdLoaded(new InterstitialAd());
        // Snapshot of the load count, so the +1 below proves a new request followed the show.
        int loads = InterstitialLoads.CALLBACKS.size();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The ad callbacks run only when the looper idles, so the log and load checks come after
        // this.
        Flow.idle();
        assertTrue(shownLogged());
        assertNull(MainActivity.interstitial);
        assertEquals(loads + 1, InterstitialLoads.CALLBACKS.size());
    }

    @Test
    public void readListInterstitialShowsOnceThenItsTimerAllowsAnother() {
        InterstitialLoads.CALLBACKS.clear();
        FirstReadActivity read = Flow.readList().get();
        InterstitialLoads.lastOf(IntestitialAds.class).onAdLoaded(new InterstitialAd());
        int loads = InterstitialLoads.CALLBACKS.size();
        read.onBackPressed();
        // Right after back, the allowance is already used up, before any callback runs.
        assertFalse(IntestitialAds.showbool);
        Flow.idle();
        assertTrue(shownLogged());
        assertNull(IntestitialAds.interstitial);
        assertEquals(loads + 1, InterstitialLoads.CALLBACKS.size());
        // The same 44 s and 46 s bracket, now for IntestitialAds' timer, which starts again after
        // the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(IntestitialAds.showbool);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(IntestitialAds.showbool);
    }

    @Test
    public void readListInterstitialThatFailsToShowIsDroppedAndTheNextIsRequested() {
        InterstitialLoads.CALLBACKS.clear();
        FirstReadActivity read = Flow.readList().get();
        // After the idle, the failure callback drops the ad but leaves showbool true: a failed
        // show does not use up the allowance, as the shown ad at 644 does.
        InterstitialLoads.lastOf(IntestitialAds.class).onAdLoaded(new FailingInterstitialAd());
        int loads = InterstitialLoads.CALLBACKS.size();
        read.onBackPressed();
        Flow.idle();
        assertNull(IntestitialAds.interstitial);
        assertTrue(IntestitialAds.showbool);
        assertEquals(loads + 1, InterstitialLoads.CALLBACKS.size());
    }

    // In the EEA with no stored choice, the consent lookup answers and non-personalized ads are kept.
    @Test
    public void consentLookupWithoutStoredChoiceKeepsNonPersonalizedAds() {
        ActivityController<FirstReadActivity> list = Flow.readList();
        Flow.idle();
        SharedPreferences prefs = list.get().getSharedPreferences("MyPrefs", 0);
        assertTrue(prefs.getBoolean("googleads_consent_np", false));
        // The read list's own lookup, with the choice gone again.
        prefs.edit().clear().commit();
        // UNKNOWN makes the next lookup start over instead of reusing the earlier answer.
        ConsentInformation.getInstance(list.get()).setConsentStatus(ConsentStatus.UNKNOWN);
        list.get().onBackPressed();
        Flow.idle();
        // The flag reappears only if the read list's lookup wrote it.
        assertTrue(prefs.getBoolean("googleads_consent_np", false));
    }

    @Test
    public void bannerContainersHideAfterNoFillAndSurviveTheLifecycle() {
        SplashActivity splash = Flow.launch().get();
        Flow.idle();
        splash.findViewById(R.id.startbtn).performClick();
        ActivityController<MainActivity> main = Flow.next(splash, MainActivity.class);
        View mainBanner = main.get().findViewById(R.id.adsLayout);
        // The native failure starts the banner load and the banner failure sets GONE, so the check
        // waits for two looper passes.
        Flow.idle();
        Flow.idle();
        assertEquals(View.GONE, mainBanner.getVisibility());

        main.get().findViewById(R.id.mainreadbtn).performClick();
        ActivityController<FirstReadActivity> read = Flow.next(main.get(), FirstReadActivity.class);
        Flow.idle();
        Flow.idle();
        assertEquals(View.GONE, read.get().findViewById(R.id.layoutadd).getVisibility());
        // Closing the screens in back-stack order runs their ad pause, stop and destroy calls; the
        // test fails if any of them throws.
        read.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForegroundThenReloads() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.appOpenManager);
        // MyApplication's AppOpenManager has already made its load request on construction.
        int loads = AppOpenLoads.CALLBACKS.size();
        ActivityController<SplashActivity> splash = Flow.launch();
        // The splash start moves the count from 0 to 1. With no ad held, showAdIfAvailable only
        // adds one load.
        assertEquals(loads + 1, AppOpenLoads.CALLBACKS.size());

        // Stopping the only activity brings the count back to 0, so the app is in the background.
        splash.pause().stop();
        SeenAppOpenAd ad = new SeenAppOpenAd();
        AppOpenLoads.CALLBACKS.get(AppOpenLoads.CALLBACKS.size() - 1).onAdLoaded(ad);
        // The restart makes the count 0 to 1 again, so the ad is shown on the splash screen set by
        // onActivityStarted.
        splash.restart();
        assertSame(splash.get(), ad.shownOn);
        Flow.idle();
        // The show ends through a callback that clears appOpenAd and calls fetchAd, so one more
        // load is recorded.
        assertEquals(loads + 2, AppOpenLoads.CALLBACKS.size());
    }

    private static boolean shownLogged() {
        // Checks for the message the app logs under tag "TAG" once an interstitial is shown.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was shown."));
    }
}
