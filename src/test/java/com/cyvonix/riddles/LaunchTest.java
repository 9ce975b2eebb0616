/*
 * Checks start-up under Robolectric: the application class, the launch counter the splash screen
 * stores in its preferences, and the start button leading on to the main menu.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsSplashUnderMyApplicationAndStartOpensMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = Flow.launch().get();
        // Each test gets a fresh application with empty preferences, so a single launch must leave
        // applaunched at exactly 1.
        assertEquals(1, splash.getSharedPreferences("MYPREFERENCE", 0).getInt("applaunched", 0));
        View start = splash.findViewById(R.id.startbtn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Flow.next(splash, MainActivity.class);
    }
}
