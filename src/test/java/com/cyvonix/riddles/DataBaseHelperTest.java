/*
 * Robolectric tests of DataBaseHelper on the database named by R.string.dbname. Each test opens it
 * through joined(), which calls createDataBase the way an app start does. They check that
 * favorites survive a second createDataBase, that the per-category and top-100 lists stay
 * parallel, and that play answers come back lowercased.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * createDataBase runs before any query; calling joined() a second time acts as the next start.
     */
    private DataBaseHelper joined() throws IOException {
        DataBaseHelper helper = new DataBaseHelper(context, context.getString(R.string.dbname));
        helper.createDataBase();
        return helper;
    }

    @Test
    public void recopyOnTheNextStartKeepsFavorites() throws IOException {
        DataBaseHelper first = joined();
        assertEquals("0", first.getFavCount());
        // The new helper sees favorite ids ["5"] and a count of "1", so the marked favorite
        // survived the second createDataBase.
        first.updateFavorite(1, 5);
        DataBaseHelper next = joined();
        assertEquals(Arrays.asList("5"), next.getFavQAId());
        assertEquals("1", next.getFavCount());
    }

    @Test
    public void categoryListsMatchByPrefixAndLineUp() throws IOException {
        DataBaseHelper db = joined();
        // The lowercase "animal" still counts the 10 "Animals" rows, whose ids run 71 to 80 in
        // order.
        assertEquals("10", db.getCategoryCount("animal"));
        List<String> ids = new ArrayList<>();
        for (int id = 71; id <= 80; id++) {
            ids.add(Integer.toString(id));
        }
        assertEquals(ids, db.getQAId("Animals"));
        assertEquals(10, db.getQuestions("Animals").size());
        assertEquals(10, db.getAnswer("Animals").size());
        assertEquals(10, db.getFavorite("Animals").size());
    }

    @Test
    public void top100ListsLineUpWithTheirRows() throws IOException {
        DataBaseHelper db = joined();
        List<String> ids = db.getTop100QAId();
        List<String> questions = db.getTop100Questions();
        List<String> answers = db.getTop100Answer();
        assertEquals(100, ids.size());
        assertEquals(100, questions.size());
        assertEquals(100, answers.size());
        assertEquals(100, db.getTop100Favorite().size());
        // Spot-checks the first, a middle and the last entry. Each id is located in its category's
        // id list, and the question and answer at that row must equal the top-100 entries at i.
        for (int i : new int[] {0, 47, 99}) {
            String category = db.getTopCategory(Integer.parseInt(ids.get(i)));
            int row = db.getQAId(category).indexOf(ids.get(i));
            assertEquals(db.getQuestions(category).get(row), questions.get(i));
            assertEquals(db.getAnswer(category).get(row), answers.get(i));
        }
    }

    @Test
    public void playAnswersComeBackLowercased() throws IOException {
        DataBaseHelper db = joined();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(
                context.getDatabasePath(context.getString(R.string.dbname)).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Writes one stored answer in mixed case directly in SQLite, bypassing the helper; "echo"
        // must still come back for level 1.
        raw.execSQL("update RiddlesQuiz set Answer = 'EcHo' where Answer = 'echo'");
        raw.close();
        assertEquals(Arrays.asList("egg", "echo", "map", "10"), db.getPlayAnswer(1));
    }
}
