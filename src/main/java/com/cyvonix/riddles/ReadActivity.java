/*
 * Shows a shuffled set of riddles, one per page of a ViewPager, loaded from the database either as
 * the top list (position extra 0) or for one category. Buttons page forward and back, reveal or
 * hide the answer, toggle a stored favorite flag, jump to a typed page number and share the
 * question as text or, when online, together with a downloaded picture saved to external storage.
 * The lists question, answer, rid and fav are parallel: index i in each describes the riddle on
 * pager page i, and every handler reads them by the pager's current item. Banner, native and
 * interstitial ads, a consent check, analytics sessions and counters in the MyPrefs preferences
 * run alongside, and the counters decide whether a back press exits, opens the in-app review flow
 * or shows a rate dialog.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class ReadActivity extends Activity {
    /**
     * Page index here is also the index into question, answer, rid and fav, so every button
     * handler reads mPager.getCurrentItem() and uses it directly as a list position.
     */
    public ViewPager mPager;
    PagerAdapter mPagerAdapter;
    /**
     * Request code passed to requestPermissions when the share button finds the external-storage
     * write permission not yet granted.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 111;
    Button next, previous, ansbtn, sharebtn, favbtn, gtpgbtn;
    TextView headingtxt, constxt, cngtxt;
    ImageButton backbtn;
    /**
     * Screen width and height in pixels, read once in onCreate; the buttons, the back button and
     * each page's divider are sized as fractions of them.
     */
    int sw, sh;
    /**
     * Set to the newest instance in onCreate; MyAsyncTask checks isFinishing on it before showing
     * its dialog, and the consent check receives it as its context.
     */
    public static Activity activity1;
    RelativeLayout layout;
    /**
     * Position extra: 0 selects the top list, the top heading and a per-riddle category lookup
     * when sharing; any other value uses the category extra for queries and for the picture
     * folder.
     */
    int pos;
    /**
     * bgcolor is "#" plus the extra, for Color.parseColor; category feeds the database queries;
     * category2 is only the heading; cat is the category with spaces and "?" removed and
     * lowercased, built for each share.
     */
    String bgcolor, category, category2, cat;
    /**
     * Answer toggle state, "show" or "hide"; the answer button flips it, and any page scroll puts
     * it back to "show" together with the button label.
     */
    public String flag = "show";
    /**
     * Taken from the count extra, not from the list size; it is the total shown beside the counter
     * and the upper bound accepted by the go-to-page dialog, while the adapter counts pages by
     * qu.size().
     */
    public static int NUM_PAGES;
    Typeface typeface;
    /**
     * Answer text view and divider of the page where the answer was last revealed or hidden; the
     * page-scroll listener clears them through these references. Both stay null until the answer
     * button is first pressed.
     */
    public View tt, ii;
    Dialog dialogR;

    /**
     * After the shared-seed shuffle, element i of each list belongs to the same riddle; fav holds
     * "0" or "1" as strings and rid holds the database id as a string.
     */
    ArrayList<String> question, fav, answer,rid;

    ImageLoader imageLoader;
    DataBaseHelper baseHelper;

    public Typeface face;
    public Typeface face2;

    AlertDialog alertadd;

    /**
     * Static so the static Req_Admob can read the consent flag; it is assigned in onCreate, which
     * must have run before Req_Admob is called.
     */
    static SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Built in onPreExecute from cat and the riddle id; doInBackground downloads it and
     * onPostExecute shows it in the share dialog.
     */
    String url;
    /**
     * Text that every share sends: the question, a newline, then the share2 line and the store
     * link.
     */
    String msg2;
    /**
     * Folder on external storage and the saved picture inside it; shfile is what the image share
     * hands out through FileProvider and what the media scan is told about.
     */
    File sdCardDirectory, shfile;

    static ConsentInformation consentInformation;

    /**
     * The native ad currently shown; the load callback destroys this one before storing its
     * replacement, so at most one is held.
     */
    NativeAd nativeAd;

    /**
     * Both filled by RateAndReview1; RateAndReview launches the review flow only when both are
     * non-null and otherwise falls back to the rate dialog.
     */
    ReviewManager manager;
    ReviewInfo reviewInfo;
    /**
     * Store page address appended to shared text through msg2.
     */
    String link;

    public ReadActivity() {
        link = "https://play.google.com/store/apps/details?id=com.cyvonix.riddles";
    }

    /**
     * Reads the launch extras, loads and shuffles the riddle lists, wires every button, builds the
     * pager, sets up banner and native ads, runs the consent check that requests ads, then counts
     * this open toward the review prompt. getIntent().getExtras() is dereferenced directly, so the
     * activity must be started with the position, category, category2, count and bgcolor extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

        // Initialises the ads SDK before any ad request is built further down through the consent
        // check.
        MobileAds.initialize(this);

        // Calls the shared interstitial helper when the screen opens; the same call follows each
        // next or previous click and a plain back press.
        IntestitialAds.displayInterstitial(ReadActivity.this);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");

        // MyPrefs holds the consent flag googleads_consent_np and the counters inappreview,
        // rateagain and applaunched that this class reads and writes.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        activity1 = ReadActivity.this;

        imageLoader = new ImageLoader(getApplicationContext());

        Bundle b = getIntent().getExtras();
        pos = b.getInt("position");
        category = b.getString("category");
        category2 = b.getString("category2");
        NUM_PAGES = b.getInt("count");
        // The extra is expected as hex digits without "#": for example "FFAA00" becomes "#FFAA00",
        // which Color.parseColor accepts when the background is set further down.
        bgcolor = "#" + b.getString("bgcolor");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sw = metrics.widthPixels;
        sh = metrics.heightPixels;

        face = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        face2 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");

        baseHelper = new DataBaseHelper(this, getResources().getString(R.string.dbname));
        question = new ArrayList<String>();
        answer = new ArrayList<String>();
        fav = new ArrayList<String>();
        rid = new ArrayList<String>();

        // Each branch runs four separate queries; they must return lists of equal length in the
        // same row order, because the shuffle below relies on that to keep the lists aligned.
        if (pos == 0) {
            question = baseHelper.getTop100Questions();
            answer = baseHelper.getTop100Answer();
            rid = baseHelper.getTop100QAId();
            fav = baseHelper.getTop100Favorite();
        } else {
            question = baseHelper.getQuestions(category);
            answer = baseHelper.getAnswer(category);
            rid = baseHelper.getQAId(category);
            fav = baseHelper.getFavorite(category);
        }

        // Same seed keeps the parallel lists aligned after shuffling
        long seed = System.nanoTime();
        // Collections.shuffle makes the same sequence of random draws for equal seeds and equal
        // list sizes, so each list gets the same permutation: if question moves its first entry to
        // index 7, answer, rid and fav move theirs to 7 too. Lists of different lengths would come
        // out of step.
        Collections.shuffle(question, new Random(seed));
        Collections.shuffle(answer, new Random(seed));
        Collections.shuffle(rid, new Random(seed));
        Collections.shuffle(fav, new Random(seed));

        headingtxt = findViewById(R.id.heading);
        constxt = findViewById(R.id.consttxt);
        cngtxt = findViewById(R.id.cngtxt);
        next = findViewById(R.id.button4);
        previous = findViewById(R.id.button1);
        ansbtn = findViewById(R.id.shansbtn);
        sharebtn = findViewById(R.id.sharebtn);
        favbtn = findViewById(R.id.favbtn);
        gtpgbtn = findViewById(R.id.pagebtn);

        // Default click sounds are switched off because each handler plays its own raw clip
        // through MediaPlayer.
        next.setSoundEffectsEnabled(false);
        previous.setSoundEffectsEnabled(false);
        ansbtn.setSoundEffectsEnabled(false);
        sharebtn.setSoundEffectsEnabled(false);
        favbtn.setSoundEffectsEnabled(false);
        gtpgbtn.setSoundEffectsEnabled(false);

        gtpgbtn.setText(getResources().getString(R.string.pagebtn));
        ansbtn.setText(getResources().getString(R.string.shansbtn));
        sharebtn.setText(getResources().getString(R.string.sharebtn));
        favbtn.setText(getResources().getString(R.string.favbtn_1));
        headingtxt.setTypeface(face);

        if (pos == 0) {
            headingtxt.setText(getResources().getString(R.string.toptxt));
        } else {
            headingtxt.setText(category2);
        }
        constxt.setTypeface(face);
        cngtxt.setTypeface(face);
        // Counter shows "current / total"; it starts at "1 " because the pager opens on index 0,
        // and the page handlers later rewrite it as index plus one.
        constxt.setText("/ " + Integer.toString(NUM_PAGES));
        cngtxt.setText("1 ");
        ansbtn.setTypeface(face);
        sharebtn.setTypeface(face);
        favbtn.setTypeface(face);
        gtpgbtn.setTypeface(face);
        // The first page's favorite label is set here because onPageSelected does not fire for the
        // initial item. A value other than "0" or "1" leaves the favbtn_1 label set above.
        if (fav.get(0).equals("0")) {
            favbtn.setText(getResources().getString(R.string.favbtn_1));
        }

        if (fav.get(0).equals("1")) {
            favbtn.setText(getResources().getString(R.string.favbtn));
        }

        backbtn = findViewById(R.id.backbtn_read2);
        backbtn.setSoundEffectsEnabled(false);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Back button is made square at 13% of screen width, for example 140 by 140 pixels on a
        // 1080-pixel-wide screen. The params objects are changed in place before the first layout
        // pass, so the new sizes apply there.
        ViewGroup.LayoutParams param = backbtn.getLayoutParams();
        param.width = (int) (sw * 0.13);

        ViewGroup.LayoutParams param4 = backbtn.getLayoutParams();
        param4.height = (int) (sw * 0.13);

        // Next and previous are 7% of screen height tall and 4% of it wide; on a 1920-pixel-tall
        // screen that is 134 by 76 pixels after the int casts truncate.
        ViewGroup.LayoutParams param7 = next.getLayoutParams();
        param7.height = (int) (sh * 0.07);

        ViewGroup.LayoutParams param5 = next.getLayoutParams();
        param5.width = (int) (sh * 0.04);

        ViewGroup.LayoutParams param8 = previous.getLayoutParams();
        param8.height = (int) (sh * 0.07);

        ViewGroup.LayoutParams param6 = previous.getLayoutParams();
        param6.width = (int) (sh * 0.04);

        ViewGroup.LayoutParams param9 = sharebtn.getLayoutParams();
        param9.height = (int) (sh * 0.07);

        ViewGroup.LayoutParams param10 = favbtn.getLayoutParams();
        param10.height = (int) (sh * 0.07);

        ViewGroup.LayoutParams param11 = gtpgbtn.getLayoutParams();
        param11.height = (int) (sh * 0.07);

        ViewGroup.LayoutParams param12 = ansbtn.getLayoutParams();
        param12.height = (int) (sh * 0.07);



        // Text sizes in sp are picked by screen-size class: xlarge, then large, and every other
        // class gets the smallest set.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            headingtxt.setTextSize(52);
            constxt.setTextSize(40);
            cngtxt.setTextSize(40);
            sharebtn.setTextSize(36);
            favbtn.setTextSize(36);
            gtpgbtn.setTextSize(36);
            ansbtn.setTextSize(36);

        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            headingtxt.setTextSize(38);
            constxt.setTextSize(28);
            cngtxt.setTextSize(28);
            sharebtn.setTextSize(26);
            favbtn.setTextSize(26);
            gtpgbtn.setTextSize(26);
            ansbtn.setTextSize(26);

        } else {

            headingtxt.setTextSize(24);
            constxt.setTextSize(20);
            cngtxt.setTextSize(20);
            sharebtn.setTextSize(16);
            favbtn.setTextSize(16);
            gtpgbtn.setTextSize(16);
            ansbtn.setTextSize(16);
        }

        next.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //// Get MediaPlayer reference to the applicable audio file
                try {
                    // A new player is made on every click and releases itself when the clip ends,
                    // so no player outlives its sound.
                    MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.riddleskeypad);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.reset();
                            mp.release();
                        }
                    });
                    //// Start playing the sound effect
                    sound.start();

                } catch (Exception ex) {
                    Log.e("AAAAAAA", "" + ex.getMessage().toString());
                }

                // ViewPager clamps the requested item to the valid range, so on the last page this
                // stays put and the counter below is recomputed from the real current item.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);

                // Counter is 1-based with a trailing space: index 4 shows "5 ".
                cngtxt.setText(Integer.toString(mPager.getCurrentItem() + 1) + " ");

                IntestitialAds.displayInterstitial(ReadActivity.this);
            }
        });


        previous.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                //// Get MediaPlayer reference to the applicable audio file
                try {
                    MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.riddleskeypad);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.reset();
                            mp.release();
                        }
                    });
                    //// Start playing the sound effect
                    sound.start();

                } catch (Exception ex) {
                    Log.e("AAAAAAA", "" + ex.getMessage().toString());
                }

                // On the first page the request for item -1 is clamped to 0, so the page and the
                // counter stay at "1 ".
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);

                cngtxt.setText(Integer.toString(mPager.getCurrentItem() + 1) + " ");

                IntestitialAds.displayInterstitial(ReadActivity.this);
            }
        });

        sharebtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Without the write permission the click only explains and requests it; nothing is
                // shared in that click, and the user has to press share again once it is granted.
                if (ContextCompat.checkSelfPermission(ReadActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReadActivity.this);
                    builder.setTitle("Request For Permission");
                    builder.setMessage("Please allow \"Riddles & Brain Teasers \" to access photos, media and files on your device. Permission is needed to share messages.");
                    builder.setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(ReadActivity.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    // Each share with the permission granted counts toward rateagain, which
                    // onBackPressed uses to decide when to show the rate dialog again.
                    AddRateClicks();

                    //// Get MediaPlayer reference to the applicable audio file
                    try {
                        MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
                        sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                mp.reset();
                                mp.release();
                            }
                        });
                        //// Start playing the sound effect
                        sound.start();

                    } catch (Exception ex) {
                        Log.e("AAAAAAA123", "" + ex.getMessage().toString());
                    }

                    // Finds the current page's question view by the "viewq" tag that
                    // instantiateItem sets; ViewPager keeps the current page attached, so the
                    // lookup finds it.
                    TextView selectedView = mPager.findViewWithTag("viewq" + mPager.getCurrentItem());

                    String msg = selectedView.getText().toString();
                    // Html.fromHtml turns the two leading breaks and the one before the link into
                    // line breaks, and concatenation turns the result back into a plain String
                    // stored for either share path.
                    msg2 = msg + "\n" + Html.fromHtml("<br><br>" + getResources().getString(R.string.share2) + "<br>" + link);

                    // Online, the task may attach a downloaded picture; offline, the plain text
                    // share chooser opens right away.
                    if(isNetworkAvailable()) {
                        new MyAsyncTask().execute();
                    }
                    else {
                        Log.e("AAAA", "sharing share button clicked - Read Activity");
                        FlurryAgent.logEvent("Share Button Clicked (Read Activity)");
                        System.gc();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, msg2);
                        share.putExtra(Intent.EXTRA_INTENT, msg2);
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.sharevia)));
                    }
                }
            }
        });


        favbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //// Get MediaPlayer reference to the applicable audio file
                try {
                    MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.reset();
                            mp.release();
                        }
                    });
                    //// Start playing the sound effect
                    sound.start();

                } catch (Exception ex) {
                    Log.e("AAAAAAA", "" + ex.getMessage().toString());
                }

                // Database first, memory second: fav and the label change only when updateFavorite
                // returns true, so a failed update leaves both as they were.
                int ppos = mPager.getCurrentItem();

                // temp is read once before both checks, so after a 0 to 1 change the second check
                // still sees 0 and does not undo it; values other than 0 or 1 change nothing.
                int temp = Integer.parseInt(fav.get(ppos).toString());
                if (temp == 0) {
                    int idd = Integer.parseInt(rid.get(ppos).toString());
                    boolean dd = baseHelper.updateFavorite(1, idd);
                    if (dd) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.markedfav), Toast.LENGTH_SHORT).show();
                        fav.set(ppos, "1");
                        favbtn.setText(getResources().getString(R.string.favbtn));
                    }
                }

                if (temp == 1) {
                    int idd = Integer.parseInt(rid.get(ppos).toString());
                    boolean dd = baseHelper.updateFavorite(0, idd);
                    if (dd) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unmarkedfav), Toast.LENGTH_SHORT).show();
                        fav.set(ppos, "0");
                        favbtn.setText(getResources().getString(R.string.favbtn_1));
                    }
                }
            }
        });

        gtpgbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //// Get MediaPlayer reference to the applicable audio file
                try {
                    MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.reset();
                            mp.release();
                        }
                    });
                    //// Start playing the sound effect
                    sound.start();

                } catch (Exception ex) {
                    Log.e("AAAAAAA", "" + ex.getMessage().toString());
                }

                // Go-to-page dialog; its OK handler validates the typed number and moves the
                // pager, and its cancel button just closes it.
                final Dialog promptsView = new Dialog(ReadActivity.this);
                promptsView.setContentView(R.layout.inputpgno);
                promptsView.setCancelable(true);
                final EditText userInput = promptsView.findViewById(R.id.editText1);
                TextView txt = promptsView.findViewById(R.id.textView1);
                txt.setText(getResources().getString(R.string.textview1));
                txt.setTypeface(face2);
                Button okbtn = promptsView.findViewById(R.id.okbtn);
                Button cancelbtn = promptsView.findViewById(R.id.cancelbtn);
                okbtn.setText(getResources().getString(R.string.okbtn));
                cancelbtn.setText(getResources().getString(R.string.cancelbtn));
                okbtn.setTypeface(face2);
                cancelbtn.setTypeface(face2);

                okbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Empty input only shows a hint and closes the dialog; the page does not
                        // change.
                        if (userInput.getText().length() == 0) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enternum), Toast.LENGTH_SHORT).show();
                            promptsView.dismiss();
                        } else {

                            // A number too long for an int counts as out of range.
                            int h;
                            try {
                                h = Integer.parseInt(userInput.getText().toString());
                            } catch (NumberFormatException e) {
                                h = 0;
                            }

                            // Accepted range is 1 to NUM_PAGES: with 20 pages, typing 5 moves to
                            // index 4, while 0, a negative value, 21 or a number too long for an
                            // int (turned into 0 above) is rejected with a toast.
                            if (h <= 0 || h > NUM_PAGES) {

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.entervalid), Toast.LENGTH_SHORT).show();
                                promptsView.dismiss();

                            } else {

                                // Counter shows the typed text as entered, so "007" appears as
                                // "007"; if the page actually changes, onPageSelected then
                                // replaces it with "7 ".
                                cngtxt.setText(userInput.getText());

                                mPager.setCurrentItem(h - 1);
                            }
                        }
                        // Runs on every path, so the dialog always closes after OK; calling
                        // dismiss again on an already dismissed dialog does nothing.
                        promptsView.dismiss();
                    }
                });

                cancelbtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        promptsView.dismiss();
                    }
                });

                promptsView.show();
            }
        });


        ansbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //// Get MediaPlayer reference to the applicable audio file
                try {
                    MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.reset();
                            mp.release();
                        }
                    });
                    //// Start playing the sound effect
                    sound.start();

                } catch (Exception ex) {
                    Log.e("AAAAAAA", "" + ex.getMessage().toString());
                }



                // Reveal writes the current riddle's answer into the page's "view" text view and
                // shows its "viewi" divider; hide clears the text and hides the divider. Both
                // views are kept in tt and ii so a page scroll can reset them.
                if (flag.equals("show")) {

                    ansbtn.setText(getResources().getString(R.string.shansbtn_1));

                    tt = mPager.findViewWithTag("view" + mPager.getCurrentItem());
                    ((TextView) tt).setText(answer.get(mPager.getCurrentItem()));
                    ii = mPager.findViewWithTag("viewi" + mPager.getCurrentItem());
                    ii.setVisibility(View.VISIBLE);
                    flag = "hide";

                } else {

                    ansbtn.setText(getResources().getString(R.string.shansbtn));

                    tt = mPager.findViewWithTag("view" + mPager.getCurrentItem());
                    ((TextView) tt).setText("");
                    ii = mPager.findViewWithTag("viewi" + mPager.getCurrentItem());
                    ii.setVisibility(View.INVISIBLE);
                    flag = "show";
                }
            }
        });

        // Color.parseColor throws IllegalArgumentException when bgcolor is not a valid colour
        // string, so the extra must be well formed.
        layout = findViewById(R.id.sec_layout);
        layout.setBackgroundColor(Color.parseColor(bgcolor));
        mPager = findViewById(R.id.pager);
        // Adapter receives the question and answer lists themselves, already shuffled, and counts
        // pages by the question list's size.
        mPagerAdapter = new ViewPagerAdapter(getApplicationContext(), question, answer);
        mPager.setAdapter(mPagerAdapter);


        // Banner view is stored in a MainActivity static field, replacing any earlier one; this
        // activity's lifecycle methods resume, pause and destroy that shared view.
        MainActivity.adView = new AdView(ReadActivity.this);
        // Adaptive anchored banner sized to the screen width in dp, computed by getAdSize.
        AdSize adSize = getAdSize();
        // Set the ad size and ad unit ID for the AdView.
        MainActivity.adView.setAdSize(adSize);
        MainActivity.adView.setAdUnitId(MyApplication.AD_UNIT_ID_BANNER);
        MainActivity.application = getApplication();
        // This local layout hides the background layout field, so the banner listener below shows
        // and hides the ad container, not the riddle background.
        LinearLayout layout = findViewById(R.id.layoutadd);
        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // Banner view is attached only when online; in this class a banner load is issued only
        // from the native ad's failure callback.
        if(isNetworkAvailable()) {
            layout.addView(MainActivity.adView);

        }

        MainActivity.adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.e("&&&&Ban", "Failed");
                layout.setVisibility(View.GONE);

                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {

                layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        // Container starts visible; the banner listener hides it when a banner load fails and
        // shows it again on success.
        findViewById(R.id.layoutadd).setVisibility(View.VISIBLE);

        // Native ad loader built from a native ad unit; the ad is loaded later by Req_AdmobNative
        // once the consent check has built the request.
        AdLoader.Builder builder = new AdLoader.Builder(this, MyApplication.AD_UNIT_ID_NATIVEBANNER);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Destroys the previous native ad before storing the new one, so a reload
                        // does not leave the old ad's resources held.
                        if (ReadActivity.this.nativeAd != null) {
                            ReadActivity.this.nativeAd.destroy();
                        }
                        ReadActivity.this.nativeAd = nativeAd;
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView = (NativeAdView)
                                getLayoutInflater()
                                        .inflate(R.layout.ad_app_install, null);
                        // Binds the ad's assets into the inflated layout before it replaces
                        // whatever the placeholder held.
                        populateNativeAdView_Banner(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Loader is kept in a MainActivity static field for Req_AdmobNative; when a native load
        // fails, the banner is loaded with the same shared request instead.
        MainActivity.adLoader = builder.withAdListener(new AdListener() {

            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.e("&&&&&&nat  " + adError, "failed");

                MainActivity.adView.loadAd(MainActivity.adRequest);
                super.onAdFailedToLoad(adError);
            }

        })
                .build();

        // Must run after adLoader is built: every branch of the consent check ends in
        // Req_Admob(1), which builds the shared request and loads the native ad through adLoader.
        EUCONSENT_DEMO1(1, activity1);


        // inappreview counts opens; review info is prepared when the count is 1 or above 6. Trace:
        // opens 1, then 7 and 8 prepare it; on open 6 the back press takes the review path (above
        // 5) but nothing was prepared, so the rate dialog shows; RateAndReview resets any count
        // above 6 to 1.
        editor.putInt("inappreview", sharedpreferences.getInt("inappreview", 0) + 1)
                .apply();

        if (sharedpreferences.getInt("inappreview", 0) > 6 || sharedpreferences.getInt("inappreview", 0)==1) {
            RateAndReview1(getApplicationContext());
        }
    }


    /**
     * Converts the screen width in pixels to dp, the unit the adaptive banner size takes: 1080
     * pixels at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Registers the layout's headline, body, call-to-action, icon, price and star-rating views
     * with the ad view, fills them from the ad, and hands the ad to the view last. Missing
     * optional assets are hidden: call to action, price and rating become INVISIBLE and keep their
     * space, while a missing icon is GONE and frees it.
     */
    private void populateNativeAdView_Banner(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }


        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            if (adView.getStarRatingView() != null) {
                ((RatingBar)
                        adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Builds the analytics agent with the app key on every start, opens a session and logs the
     * launch; onStop ends that session.
     */
    protected void onStart() {
        super.onStart();
        new FlurryAgent.Builder()
                .build(this, MyApplication.Flurry_APIKEY);
        FlurryAgent.onStartSession(this);

        FlurryAgent.logEvent("Read Activity Launched");
    }

    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Resumes the mediation SDK and the shared banner; the banner is null-checked because it is a
     * static that may not be set yet.
     */
    protected void onResume() {
        super.onResume();

        IronSource.onResume(this);

        if (MainActivity.adView != null) {
            MainActivity.adView.resume();
        }
    }

    /**
     * Destroys the shared static banner before the activity itself is torn down.
     */
    @Override
    public void onDestroy() {

        if (MainActivity.adView != null) {
            MainActivity.adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Banner is paused before the superclass call and the mediation SDK after it.
     */
    @Override
    public void onPause() {

        if (MainActivity.adView != null) {
            MainActivity.adView.pause();
        }


        super.onPause();

        IronSource.onPause(this);
    }

    /**
     * Picks one of three outcomes: the review path when inappreview is above 5 or exactly 1,
     * otherwise the rate dialog when rateagain is above 8 or the app has never shown it, otherwise
     * a normal exit with interstitial and sound. The first two do not call super; the activity
     * closes later through finish in the dialog or review callbacks.
     */
    public void onBackPressed() {

        if (sharedpreferences.getInt("inappreview", 0) > 5 || sharedpreferences.getInt("inappreview", 0)==1) {
            RateAndReview();
        } else {
            if (sharedpreferences.getInt("rateagain", 0) > 8 || sharedpreferences.getInt("applaunched", 0)==0) {
                // rateagain is reset to 0 before the dialog shows; either dialog button then sets
                // it to 1.
                editor.putInt("rateagain", 0);
                editor.commit();

                RATE_DIALOG();
            } else {
                IntestitialAds.displayInterstitial(ReadActivity.this);
                try {
                    MediaPlayer sound = MediaPlayer.create(getApplicationContext(), R.raw.backbtn);
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.reset();
                            mp.release();
                        }
                    });

                    //// Start playing the sound effect
                    sound.start();

                } catch (Exception ex) {
                    Log.e("AAAAAAA", "" + ex.getMessage().toString());
                }

                // Only this branch hands the back press to the superclass, which finishes the
                // activity.
                super.onBackPressed();
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; a null network info counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo ninfo = cm.getActiveNetworkInfo();
        if (ninfo != null && ninfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Decides whether ads may be personalised, then requests them. A stored consent flag or a
     * request location outside the EEA goes straight to Req_Admob; otherwise consent info is
     * fetched, and an UNKNOWN status in the EEA is stored as non-personalised. Every branch,
     * including fetch failure, ends in Req_Admob(val), so the ad request is made either way.
     */
    public void EUCONSENT_DEMO1(final int val, Context context) {

        consentInformation = ConsentInformation.getInstance(context);

        String publisherId = "pub-0000000000000000";

        String[] publisherIds = {publisherId};

        if(sharedpreferences.getBoolean("googleads_consent_np", false) || sharedpreferences.getBoolean("googleads_consent", false)) {
            Req_Admob(val);
        }
        else {
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                Req_Admob(val);
            } else {
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        Log.e("AAAAAAAAAAAA", "consentStatus = '"
                                + consentStatus + "\n" + sharedpreferences.getBoolean("googleads_consent_np", false));
                        if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                                // Storing the flag before Req_Admob makes that request
                                // non-personalised, and on later opens the flag check above skips
                                // the network lookup.
                                editor.putBoolean("googleads_consent_np", true);
                                editor.commit();

                                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                Req_Admob(val);
                            } else {
                                Req_Admob(val);


                            }
                        } else {
                            Req_Admob(val);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        Req_Admob(val);

                    }
                });
            }
        }
    }

    /**
     * Needs both MainActivity statics set: the loader from onCreate and the request from
     * Req_Admob.
     */
    static void Req_AdmobNative() {
        MainActivity.adLoader.loadAd(MainActivity.adRequest);
    }

    /**
     * Builds the shared request, adding the npa extra set to "1" when the non-personalised flag is
     * stored. Only i equal to 1 also loads the native ad; any other value just rebuilds the
     * request.
     */
    static void Req_Admob(int i) {
        if (!sharedpreferences.getBoolean("googleads_consent_np", false)) {
            MainActivity.adRequest = new AdRequest.Builder()
                    .build();
            Log.e("AAAAAAAA", "ADS********************_P");
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.e("AAAAAAAA", "ADS********************NON_P");
            MainActivity.adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        if (i == 1) {
            Req_AdmobNative();
        }
    }

    /**
     * First call ever moves applaunched from 0 to 1, so the never-shown case in onBackPressed
     * fires only once. The dialog cannot be cancelled; both buttons log the choice, finish the
     * activity and set rateagain to 1, and the yes button also opens the store page.
     */
    private void RATE_DIALOG() {

        if (sharedpreferences.getInt("applaunched", 0) == 0) {
            int count = sharedpreferences.getInt("applaunched", 0);

            editor.putInt("applaunched", count + 1);
            editor.commit();
        }

        View promptsView = View.inflate(this, R.layout.rateus_dialog, null);
        dialogR = new Dialog(this);

        dialogR.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogR.setContentView(promptsView);
        dialogR.setCancelable(false);

        TextView txt = dialogR.findViewById(R.id.ratedailog_text);
        txt.setTextColor(Color.BLACK);
        txt.setText(getResources().getString(R.string.rate_us));
        Button btn_yes = dialogR.findViewById(R.id.btn_yes);
        Button btn_later = dialogR.findViewById(R.id.btn_later);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("Rate", "Yes I will Clicked");
                FlurryAgent.logEvent("Rate", eventValue);


                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyvonix.riddles");
                Intent web = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(web);
                finish();
                // From 1, AddRateClicks raises rateagain once per granted share, so after 8 more
                // shares it reaches 9, which is above 8, and the next back press shows this dialog
                // again.
                editor.putInt("rateagain", 1);
                editor.commit();
                dialogR.cancel();
            }
        });
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("Rate", "Rate Later Clicked");
                FlurryAgent.logEvent("Rate", eventValue);
                finish();
                editor.putInt("rateagain", 1);
                editor.commit();
                dialogR.cancel();
            }
        });

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            txt.setTextSize(32);
            btn_yes.setTextSize(30);
            btn_later.setTextSize(30);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            txt.setTextSize(28);
            btn_yes.setTextSize(26);
            btn_later.setTextSize(26);
        } else {
            txt.setTextSize(20);
            btn_yes.setTextSize(18);
            btn_later.setTextSize(18);
        }

        // Skips showing when the activity is already finishing, for example if a button has
        // already closed it.
        if (!this.isFinishing()) {
            dialogR.show();
        }
    }

    /**
     * Asks for review info asynchronously and stores it only on success; if back is pressed before
     * the result arrives, reviewInfo is still null and RateAndReview falls back to the rate
     * dialog.
     */
    void RateAndReview1(Context ctx) {
        manager = ReviewManagerFactory.create(ctx);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL");
                } else {
                    Log.e("inapp reivew", "In-app REVIEW ERROR or FAILED or LIMIT COMPLETED");
                }
            }
        });
    }

    /**
     * Counts above 6 drop back to 1 so the cycle in onCreate starts over. With manager and
     * reviewInfo ready, the review flow launches and the activity finishes when it completes,
     * whatever the outcome; otherwise, or if launching throws, the rate dialog is shown.
     */
    public void RateAndReview() {

        if (sharedpreferences.getInt("inappreview", 0) > 6) {
            editor.putInt("inappreview", 1)
                    .apply();
        }

        try {
            if (manager != null && reviewInfo != null) {
                Task<Void> flow = manager.launchReviewFlow(ReadActivity.this, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL");
                        finish();
                    }
                });
            } else {
                RATE_DIALOG();
                Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL NULL");
            }
        } catch (Exception e) {

            Log.e("inapp reivew", "In-app REVIEW SUCCESSFUL ERROR");
            RATE_DIALOG();
        }
    }

    /**
     * Counter stops at 13: the check allows increments only below 13, so 12 becomes 13 and later
     * shares leave it there.
     */
    public void AddRateClicks() {
        if (sharedpreferences.getInt("rateagain", 0) < 13) {
            int count = sharedpreferences.getInt("rateagain", 0);
            count++;
            editor.putInt("rateagain", count);
            editor.commit();
            Log.e("Clicks: ", "" + count);
        }
    }

    /**
     * Inner adapter that builds one page per riddle and reads the activity's fields directly.
     * txtques, txtans and img are overwritten for each page created, so after a call they refer to
     * the most recently instantiated page.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        // Declare Variables
        Context context;
        ArrayList<String> qu = new ArrayList<String>();
        ArrayList<String> an = new ArrayList<String>();
        LayoutInflater inflater;
        TextView txtques;
        public TextView txtans;
        ImageView img;
        View itemView;
        int pos;

        public ViewPagerAdapter(Context context, ArrayList<String> qu, ArrayList<String> an) {
            this.context = context;
            this.qu = qu;
            this.an = an;
        }

        @Override
        public int getCount() {
            return qu.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Object is the root view returned by instantiateItem; both this cast and the one in
            // destroyItem require activity_fragment_slide's root to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.activity_fragment_slide, container, false);
            txtques = itemView.findViewById(R.id.ques);
            txtans = itemView.findViewById(R.id.ans);
            img = itemView.findViewById(R.id.divi);

            // Tags "view", "viewi" and "viewq" plus the position let the activity find a page's
            // views by index. findViewWithTag compares with equals, so "view1" never matches
            // "view10" or "viewi1".
            txtans.setTag("view" + position);
            img.setTag("viewi" + position);
            txtques.setTag("viewq" + position);
            txtans.setMovementMethod(new ScrollingMovementMethod());
            txtques.setMovementMethod(new ScrollingMovementMethod());

            txtans.setTypeface(face2);
            txtans.setTextColor(Color.BLACK);
            txtques.setTypeface(face2);
            txtques.setTextColor(Color.BLACK);
            // Only the question is set; the answer text stays empty until the answer button fills
            // it.
            txtques.setText(qu.get(position));

            ViewGroup.LayoutParams param = img.getLayoutParams();
            // Divider height is 0.4% of screen height, 7 pixels on a 1920-pixel-tall screen after
            // truncation.
            param.height = (int) (sh * 0.004);

            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                txtques.setTextSize(34);
                txtans.setTextSize(34);

            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                txtques.setTextSize(26);
                txtans.setTextSize(26);

            } else {
                txtques.setTextSize(18);
                txtans.setTextSize(18);
            }
            // Add the page view to the ViewPager
            container.addView(itemView);

            // ViewPager keeps a single listener set this way, so each page created replaces the
            // previous one; the listener reads txtans and img when it runs, meaning the newest
            // page's views.
            mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    txtans.setText("");
                    try {
                        ((TextView) tt).setText("");
                        ii.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                    }
                    img.setVisibility(View.INVISIBLE);
                    flag = "show";
                    ansbtn.setText(getResources().getString(R.string.shansbtn));
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    // Refreshes the favorite label for the newly selected riddle, rewrites the
                    // 1-based counter and adds one to MainActivity's page-change count.
                    if (fav.get(position).toString().equals("0")) {
                        favbtn.setText(getResources().getString(R.string.favbtn_1));
                    }

                    if (fav.get(position).toString().equals("1")) {
                        favbtn.setText(getResources().getString(R.string.favbtn));
                    }

                    cngtxt.setText(Integer.toString(mPager.getCurrentItem() + 1) + " ");
                    MainActivity.showInterstitialads++;

                }
            });

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the page view from the ViewPager
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Runs one share with a picture: onPreExecute, on the UI thread, records the page and builds
     * the picture url; doInBackground downloads it and saves a JPEG once per riddle; onPostExecute
     * offers image or text sharing when the picture is ready and otherwise opens the text share
     * chooser directly.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        boolean urlcorrect;
        // The page shared: the pager may move on while the picture downloads.
        int page;

        public MyAsyncTask() {

            urlcorrect = false;
        }

        @Override
        protected void onPreExecute() {
            alertadd = new AlertDialog.Builder(ReadActivity.this).create();
            page = mPager.getCurrentItem();

            // Top-list riddles get their own category from the database, other riddles use the
            // screen's category. For example "Logic Riddles?" loses its spaces and question mark
            // and is lowercased to "logicriddles".
            if(pos==0) {
                cat = baseHelper.getTopCategory(Integer.parseInt(rid.get(mPager.getCurrentItem())));
                cat = cat.replaceAll(" ", "");
            }
            else {
                cat = category.replaceAll(" ", "");
            }

            cat = cat.replace("?", "").toLowerCase();

            // Url is the cat folder plus the riddle id and ".jpg": cat "logicriddles" with id 42
            // ends in "/logicriddles/42.jpg".
            url = "http://images.example/" + cat.toLowerCase() + "/" + Integer.parseInt(rid.get(mPager.getCurrentItem())) + ".jpg";

            Log.e("sjfvoerjmngvioejmrfo", "" + url);

            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {

            // Connectivity is checked again on the background thread; offline leaves urlcorrect
            // false, which makes onPostExecute share text only.
            if (isNetworkAvailable()) {

                try {
                    Bitmap bm = imageLoader.getBitmap(url);

                    // Writing to this folder is why the share button demands the external-storage
                    // write permission first.
                    sdCardDirectory = new File(Environment.getExternalStorageDirectory(), "Riddles and Brain Teasers");

                    if (!sdCardDirectory.exists()) {
                        sdCardDirectory.mkdirs();
                    }

                    // Uses the page recorded in onPreExecute, so the name matches the riddle
                    // shared even if the pager has moved: cat "logicriddles" and id 42 give
                    // "logicriddles_42.jpg".
                    String name = cat.toLowerCase() + "_" + Integer.parseInt(rid.get(page)) + ".jpg";

                    shfile = new File(sdCardDirectory, name);

                    // An existing file is left as it is and reused; the bitmap is still downloaded
                    // each time because urlcorrect needs it below.
                    if (bm != null && !shfile.exists()) {
                        try {
                            OutputStream stream = null;
                            stream = new FileOutputStream(shfile);

                            // JPEG at quality 100, the highest quality setting. A failed write
                            // removes the file, so no part of a picture is kept or reused.
                            if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                                shfile.delete();
                            }

                            try {
                                stream.flush();
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                shfile.delete();
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // urlcorrect needs both a bitmap and the saved file that the image share sends.
                    if (bm != null && shfile.exists()) {
                        urlcorrect = true;
                    } else {
                        urlcorrect = false;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    urlcorrect = false;
                    Log.e("EEEEEEEEEEE", "333333333");
                }

            }
            return null;
        }

        protected void onPostExecute(Void result) {

            // Runs on the UI thread, so it may build the dialog and start share choosers.
            if (urlcorrect == true) {

                LayoutInflater inflater = LayoutInflater.from(ReadActivity.this);
                final View layout = inflater.inflate(
                        R.layout.image_dialog, null);
                // Zero spacing lets the custom layout fill the dialog.
                alertadd.setView(layout, 0, 0, 0, 0);
                alertadd.setCancelable(true);

                ImageView cross = layout.findViewById(R.id.imgselectedgallery);
                Button sharetxt = layout.findViewById(R.id.btnsharetxt);
                Button shareimage = layout.findViewById(R.id.btnshareimg);
                shareimage.setText(getResources().getString(R.string.btnshareimg));
                sharetxt.setText(getResources().getString(R.string.btnsharetxt));
                shareimage.setTypeface(face);
                sharetxt.setTypeface(face);

                shareimage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("AAAA", "sharing share image button clicked - Read Activity");
                        FlurryAgent.logEvent("Share Image Button Clicked (Read Activity)");
                        System.gc();
                        // getUriForFile throws IllegalArgumentException unless this authority
                        // names a FileProvider whose configured paths cover the picture folder.
                        Uri phototUri = FileProvider.getUriForFile(ReadActivity.this, "com.cyvonix.riddles.provider", shfile);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        // Image share also carries msg2 as text, so receivers that accept both get
                        // the picture and the question.
                        share.setType("image/*");

                        share.putExtra(Intent.EXTRA_SUBJECT, "Riddle and Brain Teasers");
                        share.putExtra(Intent.EXTRA_STREAM, phototUri);
                        share.putExtra(Intent.EXTRA_TEXT, msg2);
                        share.putExtra(Intent.EXTRA_INTENT, msg2);
                        startActivity(Intent.createChooser(share, "Share via..."));
                    }
                });

                sharetxt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("AAAA", "sharing share text button clicked - Read Activity");
                        FlurryAgent.logEvent("Share Text Button Clicked (Read Activity)");
                        System.gc();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Riddle and Brain Teasers");
                        share.putExtra(Intent.EXTRA_TEXT, msg2);
                        share.putExtra(Intent.EXTRA_INTENT, msg2);
                        startActivity(Intent.createChooser(share, "Share via..."));
                    }
                });


                // Guards the show through the static activity1, the most recently created
                // instance, rather than the task's own outer activity.
                if (!ReadActivity.activity1.isFinishing()) {
                    alertadd.show();
                }

                // Gives the dialog's image view the same url that was downloaded, so the preview
                // matches the shared picture.
                imageLoader.DisplayImage(url, cross);


                // API 19 and later get a scan request for the file itself, by its file URI, the
                // form the media scanner reads. Older versions get a mount broadcast for the
                // whole folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(shfile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/Riddles and Brain Teasers")));
                }
            } else {
                // Same plain text share as the offline branch of the share button, used when the
                // download or save did not produce a file.
                Log.e("AAAA", "sharing share button clicked - Read Activity");
                FlurryAgent.logEvent("Share Button Clicked (Read Activity)");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, msg2);
                share.putExtra(Intent.EXTRA_INTENT, msg2);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.sharevia)));
            }

            super.onPostExecute(result);
        }

    }
}
