/*
 * Reads the level names from DataBaseHelper.getPlayCategory and the question count of each level,
 * then shows them in a colored list. Tapping a row hides the list and shows the play panel.
 * startLevel fills the parallel questions and answers lists and resets current, which showQuestion
 * and checkAnswer both read. checkAnswer moves current forward on each right answer and returns to
 * the list after the last riddle. Back from the panel also returns to the list, and the panel's
 * visibility is the only record of which view is on screen.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the levels of CategoryQuiz and plays one on the same screen: its riddles one at a time,
 * each answered by typing. A row's level number is its position + 1.
 */
public class FirstPlayActivity extends Activity {
    /**
     * Hex colors without the leading "#", reused in turn by row position modulo their count of 13.
     */
    String bglistview[] = {"008DFF", "0075D5", "00A2D0", "00CCD3", "01CC9D", "01D066", "00E236", "55D800", "8CD901", "BFD801", "D8B300", "DFA400", "DF8E00"};
    ListView listView;
    LinearLayout playlayout;
    TextView playheadingtxt, countertxt, questiontxt;
    EditText answeredit;
    Button checkbtn;
    ImageButton backbtn;
    Typeface face, face1;
    DataBaseHelper baseHelper;
    /**
     * levels and count share an index: count.get(i) is the riddle count of level i + 1, kept as
     * text for the row.
     */
    ArrayList<String> levels, count, questions, answers;
    /**
     * Index into questions and answers of the riddle on screen.
     */
    int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_play);

        face = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        face1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");

        baseHelper = new DataBaseHelper(FirstPlayActivity.this, getResources().getString(R.string.dbname));
        levels = baseHelper.getPlayCategory();
        count = new ArrayList<String>();
        // One query per level, for levels 1 through levels.size().
        for (int i = 0; i < levels.size(); i++) {
            count.add(Integer.toString(baseHelper.getPlayQuestion(i + 1).size()));
        }

        playheadingtxt = findViewById(R.id.play_heading);
        playheadingtxt.setTypeface(face1);
        playlayout = findViewById(R.id.playlayout);
        countertxt = findViewById(R.id.play_counter);
        questiontxt = findViewById(R.id.play_question);
        answeredit = findViewById(R.id.play_answer);
        countertxt.setTypeface(face);
        questiontxt.setTypeface(face);

        listView = findViewById(R.id.listview_play);
        // Framework click sounds are off, so only playSound's own sounds play.
        listView.setSoundEffectsEnabled(false);
        listView.setAdapter(new LevelList());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playSound(R.raw.click);
                startLevel(position + 1);
            }
        });

        checkbtn = findViewById(R.id.play_checkbtn);
        checkbtn.setSoundEffectsEnabled(false);
        checkbtn.setTypeface(face);
        checkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.keypress);
                checkAnswer();
            }
        });

        backbtn = findViewById(R.id.backbtn_play);
        backbtn.setSoundEffectsEnabled(false);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstPlayActivity.this.onBackPressed();
            }
        });
    }

    void startLevel(int level) {
        // checkAnswer matches answers.get(i) against the question at questions.get(i).
        questions = baseHelper.getPlayQuestion(level);
        answers = baseHelper.getPlayAnswer(level);
        current = 0;
        // levels is zero-based, so level 1 takes its heading from levels.get(0).
        playheadingtxt.setText(levels.get(level - 1));
        listView.setVisibility(View.GONE);
        playlayout.setVisibility(View.VISIBLE);
        showQuestion();
    }

    void showQuestion() {
        // The counter is one-based: with current 0 in a level of 4 riddles it reads "1 / 4".
        countertxt.setText((current + 1) + " / " + questions.size());
        questiontxt.setText(questions.get(current));
        // Clears the text typed for the previous riddle.
        answeredit.setText("");
    }

    void showList() {
        playheadingtxt.setText(getResources().getString(R.string.playheading));
        playlayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    // Answers come back lowercased from the database, so the typed text is trimmed and lowercased.
    void checkAnswer() {
        // For example, " Echo " becomes "echo" and matches a stored "echo". Input made only of
        // spaces becomes empty.
        String typed = answeredit.getText().toString().trim().toLowerCase();
        // Empty input is not counted as wrong and does not move current.
        if (typed.length() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.emptyanswer), Toast.LENGTH_SHORT).show();
        } else if (typed.equals(answers.get(current))) {
            current++;
            // With 4 riddles, the fourth right answer makes current 4, equal to the size, so the
            // level ends. Earlier right answers go on to the next riddle.
            if (current == questions.size()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.leveldone), Toast.LENGTH_LONG).show();
                showList();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.rightanswer), Toast.LENGTH_SHORT).show();
                showQuestion();
            }
        } else {
            // A wrong answer keeps current and the typed text, so the user can edit the guess.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wronganswer), Toast.LENGTH_SHORT).show();
        }
    }

    void playSound(int sound) {
        try {
            // A new player for each sound, released when it finishes. Any exception, including one
            // from a null player, is caught and logged. The appended "" turns a null message into
            // the text "null".
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("AAAAAAA", e.getMessage() + "");
        }
    }

    // Back during a level returns to the list; back on the list leaves.
    @Override
    public void onBackPressed() {
        playSound(R.raw.backbtn);
        if (playlayout.getVisibility() == View.VISIBLE) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    private class LevelList extends ArrayAdapter<String> {

        public LevelList() {
            // Backed by levels, so the list has one row per level.
            super(FirstPlayActivity.this, R.layout.read_listview, levels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = LayoutInflater.from(FirstPlayActivity.this).inflate(R.layout.read_listview, null, true);
            LinearLayout root = rowView.findViewById(R.id.readroot);
            // For example, position 15 gives 15 % 13 = 2, so the row is "#00A2D0".
            root.setBackgroundColor(Color.parseColor("#" + bglistview[position % bglistview.length]));
            TextView level = rowView.findViewById(R.id.categorytxt_read);
            level.setTypeface(face);
            level.setText(levels.get(position));
            TextView riddles = rowView.findViewById(R.id.categorycounttxt_read);
            riddles.setTypeface(face);
            // count shares levels' index, so each row shows its own level's riddle count.
            riddles.setText(count.get(position));
            return rowView;
        }
    }
}
