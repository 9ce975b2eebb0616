package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its user does: from the launcher intent, each screen is built from the intent
 * that the previous one started.
 */
final class Flow {

    private Flow() {
    }

    /** A new process: the app's statics as the class loader leaves them, then the launcher activity. */
    static ActivityController<SplashActivity> launch() {
        SplashActivity.applaunched = false;
        MainActivity.startbool = false;
        MainActivity.stopbool = false;
        MainActivity.showbool = false;
        MainActivity.exitbool = false;
        MainActivity.timerPhase = 0;
        MainActivity.interstitial = null;
        IntestitialAds.interstitial = null;
        IntestitialAds.showbool = true;
        IntestitialAds.startbool = false;
        IntestitialAds.stopbool = false;
        IntestitialAds.timerPhase = 0;
        FirstReadActivity.rewardedAd = null;
        FirstReadActivity.rewardads_top100 = false;
        FirstReadActivity.rateusbool = false;
        FirstReadActivity.s_popupads = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** The activity that {@code from} started last, created, started and resumed from its intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Splash, then Start: the main menu. */
    static MainActivity mainMenu() {
        SplashActivity splash = launch().get();
        idle();
        splash.findViewById(R.id.startbtn).performClick();
        return next(splash, MainActivity.class).get();
    }

    /** Main menu, then Read: the read list. */
    static ActivityController<FirstReadActivity> readList() {
        MainActivity main = mainMenu();
        main.findViewById(R.id.mainreadbtn).performClick();
        return next(main, FirstReadActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (the feed, downloads) finish, running the main looper meanwhile. */
    static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return done.getAsBoolean();
    }
}
