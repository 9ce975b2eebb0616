/*
 * Tests the read side: the category list, the paged riddle screen, favourites, the rewarded unlock
 * of Top 100, the rating prompt and the more-apps popup. Screens are opened through Flow, and list
 * rows are clicked with tap, which builds the row view so the item listener gets a real view. What
 * the screens show is checked against the app's riddles.db, read directly with read-only queries
 * keyed by question text or id. The popup test switches StubServer off and on to show the popup
 * depends on its feed.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    /**
     * Query tail every popup link must carry; each <c> is replaced by the shown app's campaign
     * name before comparing.
     */
    private static final String REFERRER = "&referrer=utm_source%3DFuture_Tarot%26utm_medium%3DMoreapps_PopupBanner"
            + "%26utm_content%3D<c>_PopupBanner%26utm_campaign%3D<c>_PopupBanner";

    /**
     * Resources of the test application, used for the expected strings and the category labels.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void readListShowsEveryCategoryWithItsCountAndTop100Locked() {
        ListView list = Flow.readList().get().findViewById(R.id.listview_read);
        String[] labels = res.getStringArray(R.array.read_category);
        assertEquals(13, list.getAdapter().getCount());
        // Top 100 starts locked: row 0 shows the lock text in place of a category name, with a
        // count of 100.
        assertEquals(res.getString(R.string.locktxt), text(row(list, 0), R.id.categorytxt_read));
        assertEquals("100", text(row(list, 0), R.id.categorycounttxt_read));
        // Rows 1 to 11 are regular categories of ten riddles each, labelled from read_category at
        // the same index.
        for (int i = 1; i < 12; i++) {
            assertEquals(labels[i], text(row(list, i), R.id.categorytxt_read));
            assertEquals(labels[i], "10", text(row(list, i), R.id.categorycounttxt_read));
        }
        assertEquals(labels[12], text(row(list, 12), R.id.categorytxt_read));
        // Row 12 is Favorites, which counts marked riddles and so starts at 0.
        assertEquals("0", text(row(list, 12), R.id.categorycounttxt_read));
    }

    @Test
    public void categoryRowOpensItsRiddlesThatPageAndShowTheirAnswers() {
        FirstReadActivity list = Flow.readList().get();
        tap(list, 1);
        ReadActivity read = Flow.next(list, ReadActivity.class).get();
        assertEquals("Name the Object", text(read, R.id.heading));
        assertEquals("/ 10", text(read, R.id.consttxt));
        // cngtxt shows the one-based page followed by a space, which is why the expected strings
        // end in a blank.
        assertEquals("1 ", text(read, R.id.cngtxt));
        // The shown question is looked up by its text in the database; its id must be at most 10
        // for this category.
        assertTrue(idOf(question(read)) <= 10);
        // button1 on the first page does not go below page 1.
        read.findViewById(R.id.button1).performClick();
        assertEquals("1 ", text(read, R.id.cngtxt));
        // Ten presses of button4 from page 1 stop at page 10, the last of ten.
        for (int i = 2; i <= 11; i++) {
            read.findViewById(R.id.button4).performClick();
        }
        assertEquals("10 ", text(read, R.id.cngtxt));
        read.findViewById(R.id.button1).performClick();
        // button1 steps back one page: 10 becomes 9, which is pager item 8 because items count
        // from zero.
        assertEquals("9 ", text(read, R.id.cngtxt));
        int page = read.mPager.getCurrentItem();
        assertEquals(8, page);
        // Answer views are tagged view plus the page index, question views viewq plus the index.
        TextView answer = read.mPager.findViewWithTag("view" + page);
        read.findViewById(R.id.shansbtn).performClick();
        // Show answer fills the answer view with the database answer for the shown question and
        // relabels the button; a second press clears the text and restores the label.
        assertEquals(dbAnswer(question(read)), answer.getText().toString());
        assertEquals(res.getString(R.string.shansbtn_1), text(read, R.id.shansbtn));
        read.findViewById(R.id.shansbtn).performClick();
        assertEquals("", answer.getText().toString());
        assertEquals(res.getString(R.string.shansbtn), text(read, R.id.shansbtn));
    }

    @Test
    public void goToPageRejectsEmptyAndOutOfRangeNumbersAndJumpsToAValidOne() {
        FirstReadActivity list = Flow.readList().get();
        tap(list, 5);
        ReadActivity read = Flow.next(list, ReadActivity.class).get();
        // An empty entry asks for a number; 0 and 11 lie outside pages 1 to 10 and must leave the
        // pager on its first page.
        goTo(read, "");
        assertEquals(res.getString(R.string.enternum), ShadowToast.getTextOfLatestToast());
        for (String bad : new String[] {"0", "11"}) {
            // Resetting the toast makes each bad value raise entervalid by itself.
            ShadowToast.reset();
            goTo(read, bad);
            assertEquals(res.getString(R.string.entervalid), ShadowToast.getTextOfLatestToast());
            assertEquals(0, read.mPager.getCurrentItem());
            assertEquals("1 ", text(read, R.id.cngtxt));
        }
        goTo(read, "7");
        // Entering 7 selects item 6, since pages are shown one-based, and the dialog closes after
        // a valid jump.
        assertEquals(6, read.mPager.getCurrentItem());
        assertEquals("7", text(read, R.id.cngtxt).trim());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favoriteIsCountedListedSurvivesTheDatabaseCopyAndCanBeRemoved() {
        ActivityController<FirstReadActivity> listController = Flow.readList();
        FirstReadActivity list = listController.get();
        tap(list, 1);
        ActivityController<ReadActivity> readController = Flow.next(list, ReadActivity.class);
        ReadActivity read = readController.get();
        String question = question(read);
        int id = idOf(question);
        // Marking a favourite writes 1 to that riddle's favorite column, which the test reads back
        // by id.
        read.findViewById(R.id.favbtn).performClick();
        assertEquals(res.getString(R.string.markedfav), ShadowToast.getTextOfLatestToast());
        assertEquals(res.getString(R.string.favbtn), text(read, R.id.favbtn));
        assertEquals(1, dbFavorite(id));
        readController.pause();
        // After the riddle screen pauses and the list resumes, row 12 must already show the new
        // count.
        listController.pause().resume();
        assertEquals("1", text(row(list.findViewById(R.id.listview_read), 12), R.id.categorycounttxt_read));
        // A new start copies the database again; the mark is kept.
        FirstReadActivity again = Flow.readList().get();
        assertEquals("1", text(row(again.findViewById(R.id.listview_read), 12), R.id.categorycounttxt_read));
        tap(again, 12);
        ReadFavoriteActivity favs = Flow.next(again, ReadFavoriteActivity.class).get();
        assertEquals("1 ", text(favs, R.id.cngtxt));
        assertEquals("/ 1", text(favs, R.id.consttxt));
        // The only favourite is item 0, so its question view is tagged viewq0.
        assertEquals(question, text(favs.findViewById(R.id.pager).findViewWithTag("viewq0")));
        favs.findViewById(R.id.favbtn).performClick();
        assertEquals(res.getString(R.string.unmarkedfav), ShadowToast.getTextOfLatestToast());
        // Unmarking from the favourites screen clears the same row's flag.
        assertEquals(0, dbFavorite(id));
    }

    @Test
    public void emptyFavoritesShowZeroAndDisableTheRiddleButtons() {
        FirstReadActivity list = Flow.readList().get();
        tap(list, 12);
        ReadFavoriteActivity favs = Flow.next(list, ReadFavoriteActivity.class).get();
        // With no favourites the counter reads 0 / 0 and none of the riddle action buttons is
        // enabled.
        assertEquals("0 ", text(favs, R.id.cngtxt));
        assertEquals("/ 0", text(favs, R.id.consttxt));
        for (int button : new int[] {R.id.sharebtn, R.id.favbtn, R.id.shansbtn, R.id.pagebtn}) {
            assertFalse(favs.findViewById(button).isEnabled());
        }
    }

    @Test
    public void lockedTop100WithoutAVideoAsksOnceThenSaysTryAgainAndStaysLocked() {
        FirstReadActivity list = Flow.readList().get();
        // Idling first runs the work the list queued on start before the unlock is tried.
        Flow.idle();
        tap(list, 0);
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(res.getString(R.string.rewardtxt), shadowOf(unlock).getMessage().toString());
        // No RewardedAd is assigned in this test, so agreeing to watch ends in tryagain rather
        // than an unlock.
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertEquals(res.getString(R.string.tryagain), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(list, 0);
        // The second tap shows no new dialog; the same one stays latest and only the toast
        // repeats.
        assertEquals(unlock, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(res.getString(R.string.tryagain), ShadowToast.getTextOfLatestToast());
        // rateus in MyPrefs is the unlock flag; it stays false, nothing is started and row 0 keeps
        // the lock text.
        assertFalse(list.getSharedPreferences("MyPrefs", 0).getBoolean("rateus", false));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(res.getString(R.string.locktxt), text(row(list.findViewById(R.id.listview_read), 0), R.id.categorytxt_read));
    }

    @Test
    public void watchedVideoUnlocksTop100AndOpensItsRiddles() {
        ActivityController<FirstReadActivity> listController = Flow.readList();
        FirstReadActivity list = listController.get();
        Flow.idle();
        // Assigning a RewardedAd to the static field is what lets agreeing count as a watched
        // video.
        FirstReadActivity.rewardedAd = new RewardedAd();
        tap(list, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle();
        // The unlock is stored as rateus=true in MyPrefs.
        assertTrue(list.getSharedPreferences("MyPrefs", 0).getBoolean("rateus", false));
        listController.pause().resume();
        // The Top 100 ReadActivity is taken after the list resumes, and its intent carries
        // position 0.
        ReadActivity top = Flow.next(list, ReadActivity.class).get();
        assertEquals(0, top.getIntent().getIntExtra("position", -1));
        assertEquals(res.getString(R.string.toptxt), text(top, R.id.heading));
        assertEquals("/ 100", text(top, R.id.consttxt));
        assertTrue(idOf(question(top)) <= 100);
        // Once unlocked, row 0 reads Top 100 both in this list and in a freshly started one, and
        // opening it again gives 100 riddles.
        assertEquals("Top 100", text(row(list.findViewById(R.id.listview_read), 0), R.id.categorytxt_read));
        FirstReadActivity again = Flow.readList().get();
        assertEquals("Top 100", text(row(again.findViewById(R.id.listview_read), 0), R.id.categorytxt_read));
        tap(again, 0);
        assertEquals("/ 100", text(Flow.next(again, ReadActivity.class).get(), R.id.consttxt));
    }

    @Test
    public void backFromTheFirstRiddleScreenAsksForARatingButNotOnALaterOne() {
        FirstReadActivity list = Flow.readList().get();
        tap(list, 1);
        ReadActivity first = Flow.next(list, ReadActivity.class).get();
        // Idling after the screen opens lets its queued start-up work finish before back is
        // pressed.
        Flow.idle();
        first.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // btn_yes in the rating dialog opens the app's store page and the riddle screen finishes.
        rate.findViewById(R.id.btn_yes).performClick();
        Intent store = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvonix.riddles", store.getDataString());
        assertTrue(first.isFinishing());
        // Second open: inappreview 2, rateagain 1, applaunched 1.
        tap(list, 2);
        ReadActivity later = Flow.next(list, ReadActivity.class).get();
        Flow.idle();
        later.onBackPressed();
        assertTrue(later.isFinishing());
        // No new dialog appears on the later back: the latest is still the first one, now
        // dismissed.
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertFalse(rate.isShowing());
    }

    @Test
    public void popupNeedsTheFeedOpensTheAppLinkAndReturnsOnEveryThirdResume() throws Exception {
        // With the feed server stopped the popup fetch has to fail; the test waits until no
        // moreapps- thread is alive, advances the main looper two seconds, and expects no popup.
        StubServer.stop();
        Flow.readList();
        assertTrue(Flow.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("moreapps-") && t.isAlive())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(popups().isEmpty());
        // With the server back, a freshly opened list fetches the feed and shows exactly one
        // popup.
        StubServer.start();
        ActivityController<FirstReadActivity> listController = Flow.readList();
        FirstReadActivity list = listController.get();
        assertTrue(Flow.waitUntil(() -> popups().size() == 1 && popups().get(0).isShowing()));
        Dialog popup = popups().get(0);
        String button = text(popup.findViewById(R.id.displayads_btn));
        List<String> buttons = Arrays.asList("Play Free", "Install", "Install Now");
        List<String> campaigns = Arrays.asList("SudokuLantern", "TriviaNebula", "ChessSprout");
        // The button text tells which of the three apps was shown; its index also picks the
        // expected description start and campaign.
        int app = buttons.indexOf(button);
        assertTrue(button, app >= 0);
        assertTrue(text(popup.findViewById(R.id.ratedailog_text)).startsWith(
                new String[] {"Calm sudoku", "Travel through", "Learn chess"}[app]));
        popup.findViewById(R.id.displayads_btn).performClick();
        assertFalse(popup.isShowing());
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link is the app's store page followed by REFERRER with both <c> set to its
        // campaign.
        String link = "https://play.google.com/store/apps/details?id=com.example." + campaigns.get(app).toLowerCase();
        assertEquals(link + REFERRER.replace("<c>", campaigns.get(app)), store.getDataString());
        // The next two resumes skip the popup, the third shows the next app.
        for (int i = 0; i < 2; i++) {
            listController.pause().resume();
            assertEquals(1, popups().size());
        }
        listController.pause().resume();
        assertEquals(2, popups().size());
        Dialog second = popups().get(1);
        assertTrue(second.isShowing());
        // The second popup must show another app; closebtn dismisses it.
        assertNotEquals(button, text(second.findViewById(R.id.displayads_btn)));
        second.findViewById(R.id.closebtn).performClick();
        assertFalse(second.isShowing());
        // The first app comes round again on the fourth popup; its link keeps a single referrer.
        for (int i = 0; i < 6; i++) {
            listController.pause().resume();
            // Of these six resumes the third shows popup three, closed here, and the sixth shows
            // popup four.
            if (popups().size() == 3 && popups().get(2).isShowing()) {
                popups().get(2).findViewById(R.id.closebtn).performClick();
            }
        }
        Dialog fourth = popups().get(3);
        assertEquals(button, text(fourth.findViewById(R.id.displayads_btn)));
        fourth.findViewById(R.id.displayads_btn).performClick();
        assertEquals(link + REFERRER.replace("<c>", campaigns.get(app)), shadowOf(list).getNextStartedActivity().getDataString());
    }

    private static List<Dialog> popups() {
        // Popups are told apart from other dialogs by their displayads_btn; getShownDialogs keeps
        // dialogs that were closed too, so indexes count popups in showing order.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.displayads_btn) != null).collect(Collectors.toList());
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(FirstReadActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview_read);
        // performItemClick gets the row view, position and adapter id, so the item listener runs
        // as for a real tap.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static void goTo(ReadActivity read, String number) {
        read.findViewById(R.id.pagebtn).performClick();
        // The page dialog is the latest dialog shown after pagebtn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(number);
        dialog.findViewById(R.id.okbtn).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String question(ReadActivity read) {
        // Finds the current page's question view by its viewq tag.
        return text(read.mPager.findViewWithTag("viewq" + read.mPager.getCurrentItem()));
    }

    private static String dbAnswer(String question) {
        return query("select answer from rdb where question=?", question);
    }

    private static int idOf(String question) {
        return Integer.parseInt(query("select id from rdb where question=?", question));
    }

    private static int dbFavorite(int id) {
        return Integer.parseInt(query("select favorite from rdb where id=?", String.valueOf(id)));
    }

    private static String query(String sql, String arg) {
        // Opens the app's riddles.db read-only, so the test sees what the app has written to it.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("riddles.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery(sql, new String[] {arg})) {
            // A missing row fails the test with the query and argument in the message instead of
            // returning nothing.
            assertTrue(sql + " " + arg, c.moveToFirst());
            return c.getString(0);
        }
    }
}
