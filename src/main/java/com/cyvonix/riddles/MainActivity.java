/*
 * The main menu screen of a riddle app. It sizes and styles its headings and buttons from the
 * screen metrics, opens the play or read screens, asks before exiting and offers a one-time rate
 * link. It also holds app-wide static ad state: shared preferences, a Handler-driven two-phase
 * timer (changeAdBool, driven by startRunnable and stopRunnable) that raises showbool after a
 * delay, and one cached AdMob interstitial. Ad requests go through EUCONSENT_DEMO1, which settles
 * EEA consent, and then Req_Admob, which builds a personalized or non-personalized AdRequest and
 * picks a loader by an int code. onCreate must run before any of these static methods, because it
 * sets the sharedPreferences, editor, activity1 and context they read.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.io.IOException;
import java.util.Hashtable;

public class MainActivity extends Activity {
    /**
     * Set to this activity in onCreate; the static ad methods use it as the host for loading and
     * showing the interstitial.
     */
    public static Activity activity1;
    /**
     * Application context, set in onCreate; click sounds and the Tapjoy placements are built from
     * it.
     */
    public static Context context;
    DataBaseHelper dataBaseHelper;
    /**
     * Pixel size of the default display, read once in onCreate and used to scale button and
     * heading sizes.
     */
    int screenWidth, screenHeight;
    Button playbtn, readbtn, yesbtn, nobtn, ratebtn;
    TextView headingtxt1, headingtxt2, headingtxt3, headingtxt4, exittxt;
    LinearLayout linearone, linearsecond;

    Typeface typeface;
    Typeface typeface1;
    public static final String MyPREFERENCES = "MyPrefs";
    public static SharedPreferences sharedpreferences;
    /**
     * Editor shared by the static methods; every write here is followed by commit, which saves
     * synchronously.
     */
    public static SharedPreferences.Editor editor;
    /**
     * sharedPreferences backs the MyPREFERENCES file, with keys "applaunched", "final_rateus",
     * "googleads_consent_np" and "googleads_consent"; sharedPreferenceTapjoy is a separate file
     * read by connectToTapjoy.
     */
    public static SharedPreferences sharedPreferences, sharedPreferenceTapjoy;
    /**
     * Set true on back press; the yes and no buttons clear it.
     */
    static boolean exitbool;
    /**
     * Created in onConnectSuccess, so both stay null until a Tapjoy connection succeeds.
     */
    public static TJPlacement offerwall, watchavideo;

    public static InterstitialAd interstitialAd, interstitialAd2;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * A Handler built without a looper binds to the looper of the thread that loads this class,
     * and changeAdBool runs there.
     */
    public static Handler mHandler = new Handler();
    /**
     * showbool is raised by the timer's second phase and cleared by startRunnable; stopbool
     * decides whether stopRunnable removes pending posts; startRunnable only starts the timer
     * while startbool is false.
     */
    static boolean showbool = false, stopbool = false, startbool = false;

    /**
     * interstitialTimer is the timer delay in milliseconds, set to 15000 in onStart before
     * onResume first starts the timer.
     */
    public static int interstitialTimer, showInterstitialads = 0;
    /**
     * 0 means the next changeAdBool run begins the wait; 1 means a wait is pending and the next
     * run raises showbool.
     */
    static int timerPhase = 0;
    public static AdLoader adLoader;
    NativeAd nativeAd;
    public static AdView adView;
    public static AdRequest adRequest;
    public static Application application;


    /**
     * Two-phase timer shared by the whole app. When started with timerPhase at 0, the first run
     * only reschedules itself. The second run raises showbool, resets timerPhase and calls
     * stopRunnable. So showbool turns true one full delay after the start, not on the first run.
     */
    public static Runnable changeAdBool = new Runnable() {
        @Override
        public void run() {
            if (timerPhase == 0) {
                timerPhase++;
                int interstitialTime = interstitialTimer;

                // Early launches wait three times as long. A missing "applaunched" reads as 0, so
                // with interstitialTimer 15000 the delay is 45000 ms until the stored count goes
                // above 3, and 15000 ms after that.
                if (sharedPreferences.getInt("applaunched", 0) <= 3) {

                    interstitialTime = interstitialTimer * 3;
                }
                // Reposting instead of raising showbool now is what delays the flag by one full
                // interval.
                mHandler.postDelayed(changeAdBool, interstitialTime);
                Log.e("AAAAA", "*****  " + timerPhase);

            } else {

                showbool = true;
                Log.e("AAAAA", "true");

                timerPhase = 0;
                // This branch posts nothing, so the timer stays idle until startRunnable runs it
                // again or a dismissed interstitial restarts it.
                stopRunnable();
            }
        }
    };


    /**
     * Owns the banner and native banner placed in adsLayout; this activity's pause, resume, stop
     * and destroy hooks forward to it.
     */
    private Ads_BannerAndNativeBanner ads_bannerAndNativeBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The Mobile Ads SDK is initialized before the ad loads that onCreate starts further down.
        MobileAds.initialize(MainActivity.this);
        // These statics must be set before EUCONSENT_DEMO1 runs at the end of onCreate, since the
        // static ad methods read them.
        MainActivity.application = getApplication();
        MainActivity.activity1 = MainActivity.this;
        MainActivity.context = getApplicationContext();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // sharedPreferences and editor must exist before any static ad call; changeAdBool,
        // EUCONSENT_DEMO1 and Req_Admob all read them.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferenceTapjoy = getSharedPreferences("MYPREFERENCE", MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");
        typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");

        linearone = findViewById(R.id.linearOne);
        linearsecond = findViewById(R.id.linearSecond);

        headingtxt1 = findViewById(R.id.main_heading_txt1);
        headingtxt2 = findViewById(R.id.main_heading_txt2);
        headingtxt3 = findViewById(R.id.main_heading_txt3);
        headingtxt4 = findViewById(R.id.main_heading_txt4);

        exittxt = findViewById(R.id.exittxt);

        playbtn = findViewById(R.id.mainplaybtn);
        readbtn = findViewById(R.id.mainreadbtn);
        yesbtn = findViewById(R.id.yesbtn);
        nobtn = findViewById(R.id.nobtn);
        ratebtn = findViewById(R.id.ratebtn);

        playbtn.setSoundEffectsEnabled(false);
        readbtn.setSoundEffectsEnabled(false);
        yesbtn.setSoundEffectsEnabled(false);
        nobtn.setSoundEffectsEnabled(false);
        ratebtn.setSoundEffectsEnabled(false);

        // Sizes scale with width. On a 1080 px wide screen the play and read buttons become 378 x
        // 129 px, the yes, no and rate buttons 108 px tall, and the headings 172 px tall.
        playbtn.getLayoutParams().width = (int) (screenWidth * 0.35);
        readbtn.getLayoutParams().width = (int) (screenWidth * 0.35);
        playbtn.getLayoutParams().height = (int) (screenWidth * 0.12);
        readbtn.getLayoutParams().height = (int) (screenWidth * 0.12);
        yesbtn.getLayoutParams().height = (int) (screenWidth * 0.1);
        nobtn.getLayoutParams().height = (int) (screenWidth * 0.1);
        ratebtn.getLayoutParams().height = (int) (screenWidth * 0.1);

        headingtxt1.getLayoutParams().height = (int) (screenWidth * 0.16);
        headingtxt2.getLayoutParams().height = (int) (screenWidth * 0.16);
        headingtxt3.getLayoutParams().height = (int) (screenWidth * 0.16);
        headingtxt4.getLayoutParams().height = (int) (screenWidth * 0.16);

        headingtxt1.setTypeface(typeface);
        headingtxt2.setTypeface(typeface);
        headingtxt3.setTypeface(typeface);
        headingtxt4.setTypeface(typeface);

        exittxt.setTypeface(typeface1);
        playbtn.setTypeface(typeface1);
        readbtn.setTypeface(typeface1);
        yesbtn.setTypeface(typeface1);
        nobtn.setTypeface(typeface1);
        ratebtn.setTypeface(typeface1);

        // Extra-large screens override the sizes above with height-based ones. Text size is in sp,
        // so a 1600 px tall screen gives headings of 75 sp.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            headingtxt1.setTextSize((int) (screenHeight * 0.047));
            headingtxt2.setTextSize((int) (screenHeight * 0.047));
            headingtxt3.setTextSize((int) (screenHeight * 0.047));
            headingtxt4.setTextSize((int) (screenHeight * 0.047));
            exittxt.setTextSize((int) (screenHeight * 0.02));
            playbtn.setTextSize((int) (screenHeight * 0.023));
            readbtn.setTextSize((int) (screenHeight * 0.023));
            yesbtn.setTextSize((int) (screenHeight * 0.018));
            nobtn.setTextSize((int) (screenHeight * 0.018));
            ratebtn.setTextSize((int) (screenHeight * 0.018));

            // Widths here also follow height: a 1600 px tall screen gives 512 x 112 px play and
            // read buttons and 160 px headings.
            playbtn.getLayoutParams().width = (int) (screenHeight * 0.32);
            readbtn.getLayoutParams().width = (int) (screenHeight * 0.32);
            playbtn.getLayoutParams().height = (int) (screenHeight * 0.07);
            readbtn.getLayoutParams().height = (int) (screenHeight * 0.07);
            yesbtn.getLayoutParams().height = (int) (screenHeight * 0.07);
            nobtn.getLayoutParams().height = (int) (screenHeight * 0.07);
            ratebtn.getLayoutParams().height = (int) (screenHeight * 0.07);

            headingtxt1.getLayoutParams().height = (int) (screenHeight * 0.1);
            headingtxt2.getLayoutParams().height = (int) (screenHeight * 0.1);
            headingtxt3.getLayoutParams().height = (int) (screenHeight * 0.1);
            headingtxt4.getLayoutParams().height = (int) (screenHeight * 0.1);

        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            // Large screens keep the width-based sizes from above and only switch to fixed sp text
            // sizes.
            headingtxt1.setTextSize(73);
            headingtxt2.setTextSize(73);
            headingtxt3.setTextSize(73);
            headingtxt4.setTextSize(73);
            exittxt.setTextSize(32);
            playbtn.setTextSize(38);
            readbtn.setTextSize(38);
            yesbtn.setTextSize(32);
            nobtn.setTextSize(32);
            ratebtn.setTextSize(32);

        } else {

            // All smaller screens use these fixed sp text sizes with the width-based sizes.
            headingtxt1.setTextSize(45);
            headingtxt2.setTextSize(45);
            headingtxt3.setTextSize(45);
            headingtxt4.setTextSize(45);
            exittxt.setTextSize(20);
            playbtn.setTextSize(24);
            readbtn.setTextSize(24);
            yesbtn.setTextSize(22);
            nobtn.setTextSize(22);
            ratebtn.setTextSize(22);

        }


        // Plays the click sound, then opens FirstPlayActivity.
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AAAA", "Play Button Clicked");
                try {
                    // A new MediaPlayer for each click; its completion listener resets and
                    // releases it, so each player frees its resources once the sound ends.
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }

                    });
                    mp.start();

                } catch (
                        Exception e) {
                    Log.e("AAAAAAA", "" + e.getMessage().toString());

                }

                // Asks the runtime for a garbage collection before leaving; the runtime may ignore
                // the request.
                System.gc();

                Intent i = new Intent(MainActivity.this, FirstPlayActivity.class);
                startActivity(i);


            }
        });

        readbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AAAA", "Read Button Clicked");

                try {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }

                    });
                    mp.start();

                } catch (
                        Exception e) {
                    Log.e("AAAAAAA", "" + e.getMessage().toString());

                }

                System.gc();

                // Opens FirstReadActivity after the click sound, the same way as the play button.
                Intent i = new Intent(MainActivity.this, FirstReadActivity.class);
                startActivity(i);

            }
        });

        // Confirms exit: stops the ad timer, then finishes this activity.
        yesbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    mp.reset();
                                    mp.release();
                                }

                            });
                            mp.start();

                        } catch (
                                Exception e) {
                            Log.e("AAAAAAA", "" + e.getMessage().toString());

                        }

                        // stopbool must be true before stopRunnable, or the pending post survives.
                        // timerPhase is zeroed so the next start begins with the waiting phase.
                        stopbool = true;
                        startbool = false;
                        timerPhase = 0;
                        stopRunnable();

                        finish();
                        exitbool = false;
                    }
                });

        // Cancels the exit: shows linearone again and hides linearsecond.
        nobtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    mp.reset();
                                    mp.release();
                                }

                            });
                            mp.start();

                        } catch (
                                Exception e) {
                            Log.e("AAAAAAA", "" + e.getMessage().toString());

                        }

                        linearone.setVisibility(View.VISIBLE);
                        linearsecond.setVisibility(View.INVISIBLE);
                        exitbool = false;
                    }
                });

        // The rate button stays hidden for good once "final_rateus" is stored; a missing key reads
        // as false, so it shows on first runs.
        if (!sharedPreferences.getBoolean("final_rateus", false)) {
            ratebtn.setVisibility(View.VISIBLE);
        } else {
            ratebtn.setVisibility(View.INVISIBLE);
        }

        ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is saved only with a network, so an offline tap shows the tryagain
                // toast and leaves the button for another try.
                if (isNetworkAvailable()) {

                    editor.putBoolean("final_rateus", true);
                    // commit saves synchronously, so the flag is on disk before the store page
                    // opens.
                    editor.commit();

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyvonix.riddles");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    ratebtn.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tryagain), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The database name comes from a string resource; an IOException from createDataBase is
        // only printed and onCreate goes on.
        dataBaseHelper = new DataBaseHelper(this, getResources().getString(R.string.dbname));
        try {
            dataBaseHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The helper fills adsLayout and fl_adplaceholder with banner and native ads.
        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        ads_bannerAndNativeBanner = new Ads_BannerAndNativeBanner();
        ads_bannerAndNativeBanner.LoadNativeANDBannerAds(this, adsLayout, fl_adplaceholder);

        // Codes 3 and 2 both reach loadAdMob. It returns early only once an interstitial is
        // cached, and caching happens later in a load callback.
        EUCONSENT_DEMO1(3, activity1);
        EUCONSENT_DEMO1(2, activity1);

        // The Tapjoy connection starts last; its result arrives asynchronously through the
        // listener.
        connectToTapjoy();
        MainActivity.context = getApplicationContext();
    }

    /**
     * Converts the display width from pixels to dp for an adaptive anchored banner. A 1080 px
     * width at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The consent check only writes a log line; connectFlags turn on SDK logging and are the same
     * either way. Success builds the two placements; failure only logs.
     */
    void connectToTapjoy() {
        if (sharedPreferenceTapjoy.getBoolean("googleads_consent_np", false)) {
            Log.d("tabjoy123", "ok");
        }
        Hashtable connectFlags = new Hashtable();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.connect(getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                MainActivity.onConnectSuccess();
            }

            @Override
            public void onConnectFailure() {
                MainActivity.this.onConnectFail();
            }
        });
    }

    void onConnectFail() {
        Log.e("Tapjoy", "Tapjoy connect call failed");
    }

    /**
     * Static so the connect listener can call it; it builds both placements from the application
     * context but does not request content.
     */
    public static void onConnectSuccess() {
        Log.e("Tapjoy", "Tapjoy connect call Success");

        offerwall = new TJPlacement(context, "OfferWall", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.e("Tapjoy", "offerwall request success");
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Log.e("Tapjoy", "offerwall request failure error : " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.e("Tapjoy", "offerwall content ready");

                // Checks the placement's own ready state in addition to the callback before
                // logging.
                if (offerwall.isContentReady()) {
                    Log.e("Tapjoy", "offerwall content is ready");
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.e("Tapjoy", "offerwall content show");
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.e("Tapjoy", "offerwall content dismiss");
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                Log.e("Tapjoy", "offerwall purchase request");
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                Log.e("Tapjoy", "offerwall reward request");
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {

            }
        });

        // Same callback pattern as the offerwall placement, for the "WatchaVideo" placement.
        watchavideo = new TJPlacement(context, "WatchaVideo", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.e("Tapjoy", "watchavideo request success");
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Log.e("Tapjoy", "watchavideo request failure error : " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.e("Tapjoy", "watchavideo content ready");

                if (watchavideo.isContentReady()) {
                    Log.e("Tapjoy", "watchavideo content is ready");
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.e("Tapjoy", "watchavideo content show");
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.e("Tapjoy", "watchavideo content dismiss");
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                Log.e("Tapjoy", "watchavideo purchase request");
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                Log.e("Tapjoy", "watchavideo reward request");
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        Tapjoy.onActivityStart(this);
        // Set on every start; onStart runs before onResume, so the first timer run after a start
        // reads 15000.
        interstitialTimer = 15000;

        // Flurry is built with the key from MyApplication before the session opens; onStop ends
        // that session.
        new FlurryAgent.Builder().build(this, MyApplication.Flurry_APIKEY);
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        Tapjoy.onActivityStop(this);
        FlurryAgent.onEndSession(this);

        // Ad resources are released on stop as well as in onDestroy, so the helper's destroy hook
        // can run twice.
        ads_bannerAndNativeBanner.adsOnDestroy();
    }

    @Override
    public void onDestroy() {
        ads_bannerAndNativeBanner.adsOnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        Log.e("AAAAA", "onResume");
        // Starts the ad timer on each resume; this does nothing while startbool is true.
        startRunnable();
        ads_bannerAndNativeBanner.adsOnResume();
    }

    @Override
    public void onPause() {
        ads_bannerAndNativeBanner.adsOnPause();
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * The single cached interstitial; null means none is loaded or the loaded one has already been
     * shown.
     */
    public static InterstitialAd interstitial;

    /**
     * Does nothing when an ad is cached. Otherwise it loads with the adRequest most recently built
     * by Req_Admob, caches the result and attaches the full-screen callbacks.
     */
    public static void loadAdMob(Activity activity1) {
        if (interstitial != null) {
            return;
        }

        InterstitialAd.load(activity1, MyApplication.AD_UNIT_ID_INTER, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                Log.i("TAG", "onAdLoaded");
                interstitial.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // After dismissal, requests the next interstitial and restarts the
                                // timer from phase 0. Removing pending posts first ensures that
                                // startRunnable's first run leaves exactly one delayed post.
                                EUCONSENT_DEMO1(2, activity1);
                                timerPhase = 0;
                                startbool = false;
                                mHandler.removeCallbacks(changeAdBool);
                                startRunnable();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show. The ad is
                                // dropped and the next one requested.
                                Log.e("TAG", "The ad failed to show.");
                                interstitial = null;
                                EUCONSENT_DEMO1(2, activity1);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.

                                interstitial = null;
                                Log.e("TAG", "The ad was shown.");
                            }
                        });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("TAG", loadAdError.getMessage());
                // A failed load leaves no cached ad, so the next loadAdMob call tries again.
                interstitial = null;


            }
        });
    }

    public static void displayInterstitial2() {
        // Show the interstitial if one is loaded, otherwise rebuild the ad request.
        if (interstitial != null) {

            // Showing triggers onAdShowedFullScreenContent, which clears the reference so the same
            // ad is not shown twice.
            interstitial.show(activity1);

        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            // Code 5 matches none of Req_Admob's branches, so this only rebuilds adRequest and
            // starts no load.
            EUCONSENT_DEMO1(5, activity1);

        }
    }

    @Override
    public void onBackPressed() {
        // Shows a cached interstitial if any, then finishes. The back sound uses the application
        // context, so it can play after the activity is finished.
        displayInterstitial2();
        exitbool = true;
        finish();
        try {
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.backbtn);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }

            });
            mp.start();

        } catch (
                Exception e) {
            Log.e("AAAAAAA", "" + e.getMessage().toString());

        }
    }

    /**
     * Removes pending changeAdBool posts only when stopbool is true; otherwise it does nothing.
     */
    public static void stopRunnable() {
        if (stopbool) {
            Log.e("AAAAA", "stoprunnable");
            mHandler.removeCallbacks(changeAdBool);
        }
    }

    /**
     * Runs changeAdBool directly on the caller's thread. With timerPhase 0 that posts the delayed
     * second phase. With timerPhase 1 it raises showbool at once, and the line after clears it
     * again. Either way showbool and stopbool end up false.
     */
    public static void startRunnable() {
        if (!startbool) {
            changeAdBool.run();
            showbool = false;
            stopbool = false;
            Log.e("AAAAA", "startrunnable");
        }
    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    static ConsentInformation consentInformation;

    /**
     * val is passed on unchanged to Req_Admob. A stored consent flag or a request location outside
     * the EEA skips the lookup. Otherwise the consent update runs asynchronously, and every
     * callback path ends in Req_Admob.
     */
    public static void EUCONSENT_DEMO1(final int val, final Context context) {
        consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        if (sharedPreferences.getBoolean("googleads_consent_np", false) || sharedPreferences.getBoolean("googleads_consent", false)) {
            Req_Admob(val);
        } else {
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                Req_Admob(val);
            } else {

                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentStatus + "\n" + sharedPreferences.getBoolean("googleads_consent_np", false));

                        // For an EEA user whose status is UNKNOWN, the non-personalized flag is
                        // stored. Later calls then skip the lookup, and Req_Admob builds
                        // non-personalized requests.
                        if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                //EEA Region User
                                editor.putBoolean("googleads_consent_np", true);
                                editor.commit();
                                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                Req_Admob(val);
                            } else {
                                //Non EEA region user
                                Req_Admob(val);
                            }
                        } else {
                            //Consent status already known
                            Req_Admob(val);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // A failed lookup still requests ads, with personalization decided by
                        // whatever flag is stored.
                        Req_Admob(val);
                    }

                });

            }
        }
    }

    /**
     * Loads a native ad through adLoader using the latest adRequest, so Req_Admob must build that
     * request first.
     */
    static void Req_AdmobNative() {

        adLoader.loadAd(adRequest);
    }

    /**
     * Builds a fresh adRequest, then chooses a loader by code: 1 loads a native ad, 2 and 3 load
     * the interstitial, and any other value only rebuilds the request.
     */
    static void Req_Admob(int interstitialValue) {

        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {
            adRequest = new AdRequest.Builder().build();
            Log.e("AAAAAAAA", "ADS********************_P");
        } else {

            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            Log.e("AAAAAAAA", "ADS********************NON_P");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        if (interstitialValue == 1) {

            Req_AdmobNative();

        } else if (interstitialValue == 2) {

            loadAdMob(activity1);

        } else if (interstitialValue == 3) {
            loadAdMob(activity1);
        }
    }
}
