/*
 * Tests the play screen: a level list, a play area that replaces the list while a level runs, and
 * answer checking reported by toasts. The play field holds the activity opened by open(), which
 * answer() then uses. Levels are started by clicking their list row through the ListView shadow.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Set by open(); answer() reads it, so each test calls open() first, directly or through
     * startLevelOne().
     */
    private FirstPlayActivity play;

    @Test
    public void listShowsTheLevelsWithTheirRiddleCounts() {
        ListView list = open().findViewById(R.id.listview_play);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Level " + (i + 1), text(row, R.id.categorytxt_read));
            // Each of the three levels holds four riddles, which matches the 1 / 4 counter seen in
            // play.
            assertEquals("4", text(row, R.id.categorycounttxt_read));
        }
    }

    @Test
    public void levelIsPlayedRiddleByRiddleUntilDone() {
        startLevelOne();
        View playArea = play.findViewById(R.id.playlayout);
        View list = play.findViewById(R.id.listview_play);
        assertEquals(View.VISIBLE, playArea.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("1 / 4", text(play, R.id.play_counter));
        String first = text(play, R.id.play_question);
        assertEquals("What has to be broken before you can use it?", first);

        // Spaces alone count as empty and the padded upper-case EGG is accepted, so checking has
        // to ignore surrounding blanks and case.
        answer("   ", R.string.emptyanswer);
        answer("echo", R.string.wronganswer);
        assertEquals("1 / 4", text(play, R.id.play_counter));
        assertEquals(first, text(play, R.id.play_question));
        answer("  EGG ", R.string.rightanswer);
        assertEquals("2 / 4", text(play, R.id.play_counter));
        // echo was wrong for the first riddle but is right for the second, so each answer is
        // checked against its own riddle.
        answer("echo", R.string.rightanswer);
        answer("map", R.string.rightanswer);
        // The fourth right answer toasts leveldone instead of rightanswer and hands the screen
        // back to the list.
        answer("10", R.string.leveldone);
        assertEquals(View.GONE, playArea.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void backLeavesTheLevelFirstThenTheScreen() {
        startLevelOne();
        // The in-screen back button only closes the level; the system back afterwards finishes the
        // activity.
        play.findViewById(R.id.backbtn_play).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.listview_play).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.playlayout).getVisibility());
        assertFalse(play.isFinishing());
        play.onBackPressed();
        assertTrue(play.isFinishing());
    }

    private FirstPlayActivity open() {
        MainActivity main = Flow.mainMenu();
        main.findViewById(R.id.mainplaybtn).performClick();
        play = Flow.next(main, FirstPlayActivity.class).get();
        return play;
    }

    private void startLevelOne() {
        ListView list = open().findViewById(R.id.listview_play);
        // Position 0 is Level 1.
        shadowOf(list).performItemClick(0);
    }

    private void answer(String typed, int toast) {
        ((EditText) play.findViewById(R.id.play_answer)).setText(typed);
        play.findViewById(R.id.play_checkbtn).performClick();
        assertEquals(play.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(FirstPlayActivity activity, int id) {
        // The decor view is the window's root, so the view helper searches the whole screen.
        return text(activity.getWindow().getDecorView(), id);
    }
}
