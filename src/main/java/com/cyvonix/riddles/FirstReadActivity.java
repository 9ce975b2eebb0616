/*
 * Lists the riddle categories with their counts and opens the chosen one: onCreate copies the
 * bundled database, builds one count per category and binds CustomList1, and the list's click
 * listener starts ReadActivity or ReadFavoriteActivity. The first row stays locked until the user
 * earns a rewarded ad: loadRewardedAd keeps one ad in the static rewardedAd field, showRewardedAd
 * saves the "rateus" preference when the reward arrives, and onResume then opens that category.
 * onResume also polls a MoreappsData parser every 200 ms through a Handler and, once its data is
 * ready, shows a full-screen promotion dialog from banner images in the app's files directory. The
 * flags showPopupAds, isDialogOpened, showcnt and cnt decide when that dialog appears and which
 * entry it shows.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.moreappslibrary.MoreappsData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each list row index is the same index into category, count and bglistview, so those three must
 * keep the same order and length as the row labels.
 */
public class FirstReadActivity extends Activity {
    /**
     * Names used as database category keys and as analytics values; row 0 is the lockable "Top
     * 100" and row 12 ("Favorites") goes to ReadFavoriteActivity.
     */
    String category[] = {"Top 100", "Name the Object", "Logical Riddles", "What is it?", "Brain Teasers", "Math Riddles", "Funny Riddles", "Riddles with Words", "Animals", "Fruits and Vegetables", "Name the Person", "What am I?", "Favorites"};
    String categorylocal[] = {"Top 100", "Name the Object", "Logical Riddles", "What is it?", "Brain Teasers", "Math Riddles", "Funny Riddles", "Riddles with Words", "Animals", "Fruits and Vegetables", "Name the Person", "Favorites"};
    ListView listView;
    DataBaseHelper baseHelper;
    ArrayList<String> count;
    ImageButton backbtn;
    TextView playheadingtxt;
    Typeface face, face1;
    CustomList1 adapter1;
    int screenwidth, screenheight;
    /**
     * Row background colours as hex text without the leading "#", which getView adds before
     * Color.parseColor; row i uses entry i.
     */
    String bglistview[] = {"008DFF", "0075D5", "00A2D0", "00CCD3", "01CC9D", "01D066", "00E236", "55D800", "8CD901", "BFD801", "D8B300", "DFA400", "DF8E00"};
    /**
     * The labels shown in the list; onCreate replaces this array with the read_category string
     * array from resources, so the size given here is never used for display.
     */
    String category2[] = new String[11];

    /**
     * Static, so one loaded rewarded ad is shared by every instance; null means nothing is ready
     * to show, and it is cleared as soon as the ad appears on screen.
     */
    public static RewardedAd rewardedAd;
    static AdRequest adRequest;
    public static Boolean s_popupads = false;
    public static final String MyPREFERENCES = "MyPrefs";
    static SharedPreferences sharedPreferences;
    static ConsentInformation consentInformation;

    Ads_BannerAndNativeBanner ads_bannerAndNativeBanner;

    SharedPreferences.Editor editor;
    SharedPreferences.Editor editorad;
    private String PrefString = "MYPREFERENCE";

    /**
     * rewardads_top100 tells the reward callback that the ad was shown to unlock "Top 100";
     * rateusbool tells the next onResume to open that category right after the unlock.
     */
    public static boolean rewardads_top100 = false, rateusbool = false;
    String ratelink = "https://play.google.com/store/apps/details?id=com.cyvonix.riddles";
    NativeAd nativeAd;

    //moreapps
    MoreappsData parser1;
    private Handler mHandlerMoreapps = new Handler();
    /**
     * True while the more-apps polling runnable is scheduled; the start and stop methods check it
     * so polling is never started twice or removed when not running.
     */
    private boolean startboolMoreapps = false;
    /**
     * Becomes true once the parser reports its data ready, so later onResume calls go straight to
     * DisplayPopupAds instead of polling again.
     */
    private static boolean showPopupAds;
    private ArrayList<String> ldesc_2 = new ArrayList<>();
    private ArrayList<String> app_name_2 = new ArrayList<>();
    private ArrayList<String> btn_text_2 = new ArrayList<>();
    private ArrayList<String> bigbanner1_name_2 = new ArrayList<>();
    private ArrayList<String> app_link_2 = new ArrayList<>();
    private ArrayList<String> campaign_name_2 = new ArrayList<>();
    private ArrayList<String> install_btncolor_2 = new ArrayList<>();
    private ArrayList<String> install_textcolor_2 = new ArrayList<>();
    private String source = "Future_Tarot";
    private String mediumpopupbanner = "Moreapps_PopupBanner";

    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * cnt is the next position in r, the shuffled order of promotion entries; ran is the entry
     * picked for the current dialog, and showcnt spaces the dialogs out.
     */
    public int cnt = 0;
    ArrayList<Integer> r = new ArrayList<Integer>();
    int ran = 0;
    boolean isDialogOpened = false;
    int showcnt = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_read);

        // The ads SDK is initialized before the interstitial below and the rewarded ad load, both
        // of which need it.
        MobileAds.initialize(this);

        MainActivity.showInterstitialads = 0;
        IntestitialAds.displayInterstitial(this);

        showPopupAds = false;

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Starts loading the rewarded ad early so it is usually ready when the user taps the
        // locked row.
        loadRewardedAd(this, MyApplication.AD_UNIT_ID_REWARDS, PrefString);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;

        face = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        face1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");

        baseHelper = new DataBaseHelper(FirstReadActivity.this, getResources().getString(R.string.dbname));

        //Copy db from assets
        try {
            // Copies the database out of the assets before any count query; an IOException is only
            // printed, and the queries below then run against whatever database exists.
            baseHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        playheadingtxt = findViewById(R.id.read_heading);
        playheadingtxt.setTypeface(face1);
        // Heading size depends on the screen size class: extra-large screens scale with pixel
        // height, for example 2000 px times 0.036 gives 72, while large and other screens use
        // fixed sizes of 54 and 30.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            playheadingtxt.setTextSize((int) (screenheight * .036));
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            playheadingtxt.setTextSize(54);
        } else {
            playheadingtxt.setTextSize(30);
        }

        listView = findViewById(R.id.listview_read);
        listView.setSoundEffectsEnabled(false);
        count = new ArrayList<String>();
        // Builds one count string per category in row order; each string is later passed to
        // Integer.parseInt, so all must be numeric.
        for (int i = 0; i < category.length; i++) {
            String countspecific = baseHelper.getCategoryCount(category[i].toLowerCase());

            // Favorites and Top 100 ignore the per-category query: favourites come from their own
            // count and Top 100 is always shown as 100.
            if (category[i].equals("Favorites")) {
                String fav_string = baseHelper.getFavCount();
                count.add(i, fav_string);
            } else if (category[i].equals("Top 100")) {
                count.add(i, "100");
            } else {

                count.add(i, countspecific);
            }
        }
        baseHelper.close();
        // Row labels come from resources while category keeps the names used for queries and
        // analytics, so both must stay in the same order.
        category2 = getResources().getStringArray(R.array.read_category);

        adapter1 = new CustomList1(FirstReadActivity.this, category2, count, bglistview);
        listView.setAdapter(adapter1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                try {
                    // The click sound uses a new MediaPlayer per tap that releases itself on
                    // completion; if create fails the exception is logged and navigation still
                    // goes ahead.
                    MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    });

                    mediaPlayer.start();
                } catch (Exception e) {
                    Log.e("AAAAAAA", e.getMessage().toString() + "");
                }

                // Row 12 is Favorites and opens its own screen with only the count and colour, not
                // the category name.
                if (position == 12) {
                    Log.e("AAAA", "Read category - " + category[position]);

                    Log.e("AAAA", "flurry " + category[position]);
                    System.gc();

                    Bundle bundle = new Bundle();
                    bundle.putInt("count", Integer.parseInt(count.get(position)));
                    bundle.putString("bgcolor", bglistview[position]);
                    startActivityForResult(
                            new Intent(FirstReadActivity.this, ReadFavoriteActivity.class).putExtras(bundle), 0
                                               );

                } else if (position == 0 && !sharedPreferences.getBoolean("rateus", false)) {

                    // Row 0 while not unlocked: the explanation dialog is shown only on the first
                    // tap, because the flag is saved before the dialog appears; later taps skip
                    // straight to the rewarded ad.
                    if (!sharedPreferences.getBoolean("unlockdialog", false)) {
                        editor.putBoolean("unlockdialog", true);
                        editor.commit();
                        ContextThemeWrapper ctw = new ContextThemeWrapper(FirstReadActivity.this, R.style.Dialog);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                        builder.setMessage(getResources().getString(R.string.rewardtxt));
                        builder.setCancelable(false);
                        builder.setNegativeButton(getResources().getString(R.string.dialogcancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.dialogunlock), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no connection the ad cannot play, so a toast is shown and
                                // nothing else happens.
                                if (!isNetworkAvailable()) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialognointernet), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (rewardedAd != null) {
                                    showRewardedAd(FirstReadActivity.this);
                                    // The flag is set after show() is called, but the reward
                                    // callback fires later, once the user has watched the ad, so
                                    // it already sees true.
                                    rewardads_top100 = true;

                                    Bundle bundle = new Bundle();
                                    Map<String, String> readcategory = new HashMap<String, String>();
                                    readcategory.put("category", category[position]);
                                    bundle.putString("category", category[position]);
                                    FlurryAgent.logEvent("Top100_unlocked", readcategory);
                                    mFirebaseAnalytics.logEvent("Top100_unlocked", bundle);
                                } else {
                                    Toast.makeText(FirstReadActivity.this, getResources().getString(R.string.tryagain), Toast.LENGTH_LONG).show();
                                    MainActivity.EUCONSENT_DEMO1(4, MainActivity.application);
                                }

                            }
                        });
                        builder.create().show();
                    } else {
                        // Same steps as the dialog's unlock button, for taps after the first one.
                        if (!isNetworkAvailable()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialognointernet), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (rewardedAd != null) {

                            showRewardedAd(FirstReadActivity.this);
                            rewardads_top100 = true;

                            Bundle bundle = new Bundle();
                            Map<String, String> readcategory = new HashMap<String, String>();
                            readcategory.put("category", category[position]);
                            bundle.putString("category", category[position]);
                            FlurryAgent.logEvent("Top100_unlocked", readcategory);
                            mFirebaseAnalytics.logEvent("Top100_unlocked", bundle);

                        } else {
                            Toast.makeText(FirstReadActivity.this, getResources().getString(R.string.tryagain), Toast.LENGTH_LONG).show();
                            MainActivity.EUCONSENT_DEMO1(4, MainActivity.application);
                        }
                    }
                } else {
                    // Every other row logs a "read" event to both analytics services, then opens
                    // ReadActivity with the row position, label, key, count and colour.
                    Log.e("AAAA", "Read category - " + category[position]);

                    Bundle bundle = new Bundle();

                    Map<String, String> readcategory = new HashMap<String, String>();
                    readcategory.put("category", category[position]);
                    bundle.putString("category", category[position]);
                    FlurryAgent.logEvent("read", readcategory);
                    mFirebaseAnalytics.logEvent("read", bundle);

                    System.gc();

                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("position", position);
                    bundle1.putString("category2", category2[position]);
                    bundle1.putString("category", category[position]);
                    bundle1.putInt("count", Integer.parseInt(count.get(position)));
                    bundle1.putString("bgcolor", bglistview[position]);
                    // Request code 0 is used for every child screen; no result is read, but
                    // returning fires onResume, which refreshes the counts.
                    startActivityForResult(
                            new Intent(FirstReadActivity.this, ReadActivity.class).putExtras(bundle1), 0
                                          );

                }
            }

        });
        backbtn = findViewById(R.id.backbtn_read);
        backbtn.setSoundEffectsEnabled(false);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstReadActivity.this.onBackPressed();
            }
        });

        LinearLayout bannerLayout = findViewById(R.id.layoutadd);
        FrameLayout nativeLayout = findViewById(R.id.fl_adplaceholder);

        ads_bannerAndNativeBanner = new Ads_BannerAndNativeBanner();
        ads_bannerAndNativeBanner.LoadNativeANDBannerAds(this, bannerLayout, nativeLayout);
        MainActivity.application = getApplication();

    }

    // show the rewarded ad with the default preference name and ad unit
    void showRewardedAd(Activity activity) {
        // Calls the full version with fixed values; only the ad unit id is used by it, as the
        // message and preference arguments are not read there.
        String message = "message";
        String message1 = String.valueOf(1);
        String pre_pref_name = "MYPREFERENCE";
        String adid = MyApplication.AD_UNIT_ID_REWARDS;
        showRewardedAd(activity, message, message1, pre_pref_name, adid);
    }

    /**
     * Loads one rewarded ad into the static field unless one is already held, so repeated calls do
     * not replace or duplicate a ready ad.
     */
    public void loadRewardedAd(Activity context, String adid, String pref_name) {
        if (rewardedAd != null) {
            Log.e("tag", "Reward ad not been loaded");
            return;
        } else {
            Log.e("tag", "Reward ad  loaded");

            PrefString = pref_name;
            SharedPreferences consentPreferences = getSharedPreferences(pref_name, MODE_PRIVATE);
            editorad = consentPreferences.edit();
            // When the named preferences hold "googleads_consent_np" as true, the request carries
            // the AdMob extra "npa" set to "1" for non-personalized ads; otherwise a plain request
            // is built.
            if (!consentPreferences.getBoolean("googleads_consent_np", false)) {
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest
                        .Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            RewardedAd.load(context, adid,
                    adRequest, new RewardedAdLoadCallback() {


                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            // The loaded ad is kept in the static field so any instance can show
                            // it; a failed load leaves the field null, which the click handler
                            // treats as not ready.
                            super.onAdLoaded(FirstReadActivity.rewardedAd);
                            FirstReadActivity.rewardedAd = rewardedAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            FirstReadActivity.rewardedAd = null;
                        }
                    });
        }
    }

    public void showRewardedAd(Activity activity, String keyop, String
            keyopvalue, String prefname, final String adid) {

        // With no ad ready, the only effect is a short "Retry" toast; the callbacks and reward
        // listener below are attached only to a ready ad.
        if (rewardedAd != null) {

            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // The field is cleared once the ad is on screen so the same ad is never shown
                    // twice; a fresh load starts only when the ad is dismissed.
                    rewardedAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Reloads with the same ad unit and the preference name saved by the last
                    // load, so the next unlock attempt has an ad ready.
                    rewardedAd = null;
                    loadRewardedAd(FirstReadActivity.this, adid, PrefString);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(
                        RewardItem rewardItem) {

                    // Handle the reward.

                    if (rewardads_top100) {
                        // Saving "rateus" unlocks row 0 for good; getView and the click handler
                        // both read it. rateusbool makes the following onResume open the category.
                        editor.putBoolean("rateus", true);
                        editor.commit();
                        rateusbool = true;
                        rewardads_top100 = false;
                    }
                }
            });
        } else {
            Log.d("tag", "The rewarded ad wasn't ready yet.");
            Toast.makeText(activity, "Retry", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the counts and installs a new adapter so counts changed in child screens, such as
     * new favourites, show when the user comes back.
     */
    public void refreshlist() {

        count = new ArrayList<String>();
        for (int i = 0; i < category.length; i++) {
            // Unlike onCreate, the category name is passed here without lowercasing.
            String countspecific = baseHelper.getCategoryCount(category[i]);

            if (category[i].equals("Favorites")) {
                String fav_string = baseHelper.getFavCount();
                count.add(i, fav_string);
            } else if (category[i].equals("Top 100")) {
                count.add(i, "100");
            } else {
                count.add(i, countspecific);
            }
        }
        baseHelper.close();

        adapter1 = new CustomList1(FirstReadActivity.this, category2, count, bglistview);
        adapter1.notifyDataSetChanged();
        listView.setAdapter(adapter1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry agent is built and its session started on every start, and the session ends
        // in onStop.
        new FlurryAgent.Builder().build(this, MyApplication.Flurry_APIKEY);

        // invoke this method in onStart() using this context
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("Read, List Activity Launched");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The IronSource SDK is told about resume and, in onPause, about pause, to follow this
        // activity's life cycle.
        IronSource.onResume(this);

        super.onResume();

        if (ads_bannerAndNativeBanner != null) {
            ads_bannerAndNativeBanner.adsOnResume();
        }

        // Once data has been parsed the dialog path runs directly; polling starts only while no
        // promotion links are held, and startRunnableMoreapps itself refuses to start twice.
        if (showPopupAds) {
            DisplayPopupAds();
        } else {

            if (app_link_2.size() <= 0) {
                startRunnableMoreapps();
            }
        }

        // Runs on every resume, including the first one right after onCreate, so the list always
        // shows current counts.
        refreshlist();

        // Set by the reward callback: after the rewarded ad closes, this resume opens "Top 100"
        // directly and clears the flag so it opens only once.
        if (rateusbool) {
            Log.e("AAAA", "Read category - " + category[0]);

            Map<String, String> readcategory = new HashMap<String, String>();
            readcategory.put("Category", category[0]);
            FlurryAgent.logEvent("Read Categories", readcategory);

            Log.e("AAAA", "flurry " + category[0]);

            rateusbool = false;
            System.gc();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("position", 0);
            bundle2.putString("category2", category2[0]);
            bundle2.putString("category", category[0]);
            // Count for row 0 is always "100", set in refreshlist just above.
            bundle2.putInt("count", Integer.parseInt(count.get(0)));
            bundle2.putString("bgcolor", bglistview[0]);
            startActivityForResult(
                    new Intent(FirstReadActivity.this, ReadActivity.class).putExtras(bundle2), 0
                                  );

        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial request and back sound run before the normal back handling closes the
        // activity.
        IntestitialAds.displayInterstitial(this);
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.backbtn);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("AAAAAAA", e.getMessage().toString() + "");
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        if (ads_bannerAndNativeBanner != null) {
            ads_bannerAndNativeBanner.adsOnDestroy();
        }
        // Removes any pending poll so the runnable does not keep running after the activity is
        // gone.
        stopRunnableMoreapps();

        super.onDestroy();
    }

    @Override
    public void onPause() {

        if (ads_bannerAndNativeBanner != null) {
            ads_bannerAndNativeBanner.adsOnPause();
        }

        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Adapter that draws each row from the parallel arrays it is given: label, count string and
     * hex colour by position.
     */
    private class CustomList1 extends ArrayAdapter<String> {
        private Activity con;
        private String[] catlist;
        private ArrayList<String> catcount;
        private String[] bgcolor;

        public CustomList1(Activity con, String[] category, ArrayList<String> count, String[] bgcolor) {
            super(con, R.layout.read_listview, category);
            this.con = con;
            this.catlist = category;
            this.catcount = count;
            this.bgcolor = bgcolor;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = con.getLayoutInflater();
            // A new row view is inflated on every call and convertView is not reused, so each row
            // reads the current unlock preference afresh.
            View rowView = inflater.inflate(R.layout.read_listview, null, true);
            LinearLayout root = rowView.findViewById(R.id.readroot);
            root.setBackgroundColor(Color.parseColor("#" + bgcolor[position]));
            TextView cat = rowView.findViewById(R.id.categorytxt_read);
            cat.setTypeface(face);
            cat.setText(catlist[position]);
            TextView count1 = rowView.findViewById(R.id.categorycounttxt_read);
            count1.setTypeface(face);

            count1.setText(catcount.get(position).toString());
            // Row text sizes follow the same size classes as the heading; on an extra-large screen
            // 2000 px high, 2000 times 0.022 is 44 after the int cast.
            if ((getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                cat.setTextSize((int) (screenheight * .022));
                count1.setTextSize((int) (screenheight * .022));

            } else if ((getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                cat.setTextSize(32);
                count1.setTextSize(32);
            } else {
                cat.setTextSize(22);
                count1.setTextSize(22);
            }

            // Until the reward is earned, row 0 shows the lock text in place of its label; its
            // count still shows.
            if (position == 0 && !sharedPreferences.getBoolean("rateus", false)) {
                cat.setText(getResources().getString(R.string.locktxt));
            }

            return rowView;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts as online only when an active network exists and reports connected; a null active
        // network means offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Polls the parser every 200 ms until it reports its data ready, then stops polling, copies
     * the lists and opens the dialog.
     */
    private Runnable changeAdBoolMoreapps = new Runnable() {
        @Override
        public void run() {
            if (!parser1.getVAlBool()) {
                mHandlerMoreapps.postDelayed(changeAdBoolMoreapps, 200);
                showPopupAds = false;
            } else {
                //Calling the rest of the code logic from here
                stopRunnableMoreapps();
                // MoreAppsMethod calls DisplayPopupAds before showPopupAds is set, so that first
                // call happens while the flag is still false.
                MoreAppsMethod();
                showPopupAds = true;
            }
        }
    };

    /**
     * Replaces every promotion list with the parser's lists; DisplayPopupAds reads them all at the
     * same index, so they must line up entry by entry.
     */
    private void MoreAppsMethod() {
        ldesc_2 = parser1.getLongDescription();
        app_name_2 = parser1.getAppName();
        btn_text_2 = parser1.getButtonText();
        bigbanner1_name_2 = parser1.getBigBanner1();
        app_link_2 = parser1.getAppLink();
        campaign_name_2 = parser1.getCampaignName();
        install_btncolor_2 = parser1.getInstallButtonColor();
        install_textcolor_2 = parser1.getInstallTextColor();

        Log.e("AAAAAA", "2222222222  " + bigbanner1_name_2 + "\n" + campaign_name_2);
        Log.e("appname####", "----" + app_name_2);

        DisplayPopupAds();

    }

    /**
     * Resolves a banner name inside the app's private files directory and throws
     * FileNotFoundException when the canonical path falls outside that directory or cannot be
     * resolved.
     */
    private File bannerFile(String name) throws FileNotFoundException {
        File base = getApplicationContext().getFilesDir();
        File file = new File(base.getAbsolutePath(), name);
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            // The separator is appended so a sibling directory whose name starts with the same
            // text does not pass the prefix check.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new FileNotFoundException(name);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(name);
        }
        return file;
    }

    private void stopRunnableMoreapps() {
        // The flag makes this a no-op when polling was never started or is already stopped.
        if (startboolMoreapps) {
            Log.e("AAAAA", "Moreapps getData  stoprunnable");
            mHandlerMoreapps.removeCallbacks(changeAdBoolMoreapps);
            startboolMoreapps = false;
        }
    }

    private void startRunnableMoreapps() {
        if (!startboolMoreapps) {
            // Lifts StrictMode's thread restrictions for this thread before the parser is created
            // and its fetch starts.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            startboolMoreapps = true;
            parser1 = new MoreappsData(FirstReadActivity.this);
            // Runs the first check at once; since the data cannot be ready yet, this schedules the
            // next check 200 ms later.
            changeAdBoolMoreapps.run();
            // Asks the parser to fetch the promotion list; the polling runnable learns through
            // getVAlBool when the result is ready.
            parser1.getXMLString(FirstReadActivity.this, "https://popupbanners.example/android/popupbanner_xml/riddlesbrainteasers.xml", "popupbanner", 0, 0, 1, 0);
            Log.e("AAAAA", "Moreapps getData startrunnable");
        }
    }

    public void DisplayPopupAds() {
        int cnt_err = 0, cnt_err1 = 0;
        // First pass checks that every entry's banner file opens and decodes; cnt_err counts files
        // that failed to open or read and cnt_err1 counts banners that decoded.
        for (int k = 0; k < app_name_2.size(); k++) {
            try {
                File file_bigbanner = null;

                try {
                    // A banner list shorter than the app names ends the method at once, so no
                    // dialog is shown.
                    file_bigbanner = bannerFile(bigbanner1_name_2.get(k));
                } catch (IndexOutOfBoundsException indexex) {
                    indexex.printStackTrace();
                    return;
                }

                FileInputStream in = new FileInputStream(file_bigbanner);
                Bitmap mIcon_bigbanner = BitmapFactory.decodeStream(in);
                in.close();

                if (mIcon_bigbanner != null) {
                    cnt_err1++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                cnt_err++;
            } catch (OutOfMemoryError outofMemory) {
                outofMemory.printStackTrace();
                // Running out of memory while decoding ends the method without a dialog.
                return;
            }
        }

        // Any unreadable banner makes the parser fetch the images again; a later call can then
        // succeed.
        if (cnt_err <= app_name_2.size() && cnt_err > 0) {
            if (parser1 != null) {
                Log.e("AAAAAparser", "parser is null");
                parser1.DownloadImageAgain("popupbanner");
                Log.e("AAAAA", "download image again");
            }
        }
        // The dialog appears only when every entry's banner decoded, for example 3 names need 3
        // decoded images.
        if (cnt_err1 != app_name_2.size()) {
            Log.e("AAAAA", "Data incomplete");
            return;
        }

        // While a dialog is open, calls return here before showcnt changes, so waiting does not
        // count toward the spacing.
        if (isDialogOpened) {
            return;
        }

        // Spacing between dialogs: showing sets showcnt to 1, the next two eligible calls move it
        // to 2 and then back to 0, and the third one shows again, so only every third call shows a
        // dialog.
        if (showcnt == 0) {

        } else if (showcnt < 2) {
            ++showcnt;
            return;
        } else {
            showcnt = 0;
            return;
        }

        isDialogOpened = true;
        showcnt = 1;

        // s_popupads is static, so the order is shuffled only the first time in the process; a new
        // instance that finds it already true has an empty r and is filled by the next block.
        if (!s_popupads) {
            for (int i = 0; i < btn_text_2.size(); i++)
                r.add(i);

            Collections.shuffle(r);
            s_popupads = true;
        }
        // Refills r when it is empty, which happens for any later instance because r belongs to
        // the instance while the flag is shared.
        if (r.size() == 0 || r == null) {
            for (int i = 0; i < btn_text_2.size(); i++)
                r.add(i);

            Collections.shuffle(r);
            s_popupads = true;
        }
        // Walks the shuffled order in a cycle: with r = [2, 0, 1] and cnt starting at 0,
        // successive dialogs show entries 2, 0, 1, 2, and cnt goes back to 0 after the last index.
        ran = r.get(cnt);

        if (cnt == r.size() - 1) {
            cnt = 0;
        } else {
            cnt++;
        }

        Log.e("AAAAAA", ran + "   " + r + "    " + cnt);

        Typeface faceslab = Typeface.createFromAsset(getAssets(), "fonts/RobotoSlab-Regular.ttf");
        final View popupview = View.inflate(FirstReadActivity.this, R.layout.fullpage_dialog, null);
        final Dialog dialog = new Dialog(FirstReadActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(popupview);
        // Not cancelable, so only the close button or the install button dismisses it, and both
        // reset isDialogOpened.
        dialog.setCancelable(false);

        ImageView closebtn = dialog.findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isDialogOpened = false;
            }
        });

        TextView txt = dialog.findViewById(R.id.ratedailog_text);
        txt.setText(ldesc_2.get(ran));
        txt.setTypeface(faceslab);
        txt.setTextColor(Color.BLACK);

        final ImageView iconImg = dialog.findViewById(R.id.displayads_img);
        try {
            // The chosen banner is decoded again for display; on an IOException the image is left
            // empty but the dialog is still shown.
            File file_bigbanner = bannerFile(bigbanner1_name_2.get(ran));
            FileInputStream in = new FileInputStream(file_bigbanner);
            Bitmap mIcon_bigbanner = BitmapFactory.decodeStream(in);
            in.close();

            iconImg.setImageBitmap(mIcon_bigbanner);
        } catch (IOException e) {
            e.printStackTrace();
            iconImg.setImageBitmap(null);
        }

        Button btn = dialog.findViewById(R.id.displayads_btn);
        btn.setText(btn_text_2.get(ran));
        btn.setTypeface(faceslab);
        // Button colours come as text from the parser and are passed straight to Color.parseColor.
        btn.setBackgroundColor(Color.parseColor(install_btncolor_2.get(ran)));
        btn.setTextColor(Color.parseColor(install_textcolor_2.get(ran)));

        // The index is copied into a final local because the click handler runs later, after ran
        // may already point at another entry.
        final int finalRan = ran;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> moreappscat = new HashMap<String, String>();
                moreappscat.put("moreapps", campaign_name_2.get(finalRan));
                FlurryAgent.logEvent("MoreApps Popup Banner", moreappscat);

                dialog.dismiss();
                isDialogOpened = false;

                String link0 = app_link_2.get(finalRan);
                // A link tagged by an earlier tap on this app's banner is not tagged again.
                if (!link0.contains("&referrer="))
                    link0 = link0 + "&referrer=utm_source%3D" + source + "%26utm_medium%3D" +
                            mediumpopupbanner + "%26utm_content%3D" + campaign_name_2.get(finalRan)
                            + "_PopupBanner%26utm_campaign%3D" + campaign_name_2.get(finalRan) + "_PopupBanner";
                // The tagged link is written back into the list, so later taps on the same entry
                // reuse it.
                app_link_2.set(finalRan, link0);

                Uri uri = Uri.parse(app_link_2.get(finalRan));
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);
            }
        });

        try {
            // Skips showing when the activity is finishing, and any exception from show is only
            // printed.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
