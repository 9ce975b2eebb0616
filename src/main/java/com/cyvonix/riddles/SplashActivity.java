/*
 * Runs the app's start screen, with start, settings and rate buttons, an exit-confirmation panel,
 * a panel of six promoted-app icons and a consent dialog. When no links are held yet, onResume
 * calls startRunnable, which creates a MoreappsData parser for an icon feed and polls it on the
 * main handler every 200 ms. Once the parser reports ready, MoreAppsMethod copies four parallel
 * lists (names, icon file names, links, campaigns) and MoreAppsDisplayMethod binds six shuffled
 * entries to the slots. onClick maps each icon slot back through the same shuffled index list to
 * log and open the matching link. The consent check runs in onCreate and on every resume, keeping
 * its results in the "MYPREFERENCE" preferences and showing the dialog when needed.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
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
 * The activity is its own click listener, and onClick picks the action by view id, not by the tags
 * set on the icons.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * Holds six icon and label slots, filled in onCreate from the parallel id arrays img and text,
     * so index k in each array is the same on-screen slot.
     */
    ImageView[] imageView = new ImageView[6];
    TextView[] textView = new TextView[6];
    int[] img = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};
    int[] text = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6};
    Button startbtn, yesbtn, nobtn, rateusbtn;
    ImageButton settingsbtn;
    TextView titletxt, exittext, moreappstxt;
    LinearLayout exitlayout, moreappsLayout;
    Typeface typeface, typeface2;

    /**
     * Static, so it outlives this instance; it becomes true only after the feed lists are copied,
     * and onResume uses it to choose between redrawing and fetching.
     */
    private static boolean showIconAds = false;
    /**
     * Static for the process, so the stored launch count rises once per process start, not once
     * per activity creation.
     */
    public static Boolean applaunched = false;

    // screen size
    int sw, sh;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    private Handler mHandler = new Handler();
    /**
     * Tracks whether polling is active, and guards both start and stop so neither acts twice.
     */
    private boolean startbool = false;

    /**
     * These four lists are parallel: one index gives one app's name, icon file name, store link
     * and campaign.
     */
    private ArrayList<String> app_name = new ArrayList<String>();
    private ArrayList<String> icon_name = new ArrayList<String>();
    private ArrayList<String> app_link = new ArrayList<String>();
    private ArrayList<String> campaign_name = new ArrayList<String>();
    /**
     * Indices into the parallel lists, from 0 to n-1, shuffled before drawing; slot k shows the
     * app at moreapps.get(k).
     */
    ArrayList<Integer> moreapps;

    // utm parameters appended to the 'moreapps' links
    private String source = "Love_Greeting_Card";
    private String mediumicon = "Moreapps_AppIcons";

    MoreappsData parser;

    // fire base google analytics
    FirebaseAnalytics mFirebaseAnalytics;

    Dialog dialogD;
    boolean locationInEeaOrUnknown;

    ConsentInformation consentInformation;
    String[] publisherIds;


    /**
     * While the parser's flag is false, the poll reposts itself 200 ms later; once the flag is
     * true it cancels queued posts, loads the lists and marks the icons as available.
     */
    private Runnable changeAdBool = new Runnable() {
        @Override
        public void run() {
            if (!parser.getVAlBool()) {
                mHandler.postDelayed(changeAdBool, 200);
                showIconAds = false;
            } else {
                // Removing the callbacks before using the data leaves no further poll queued.
                stopRunnable();
                MoreAppsMethod();
                showIconAds = true;
            }
        }
    };

    /**
     * Copies the parser's lists and builds the identity index list, then draws only if there is at
     * least one app; an exception while copying leaves the earlier lists in place.
     */
    private void MoreAppsMethod() {
        try {
            app_name = parser.getAppName();
            icon_name = parser.getIcon();
            app_link = parser.getAppLink();
            campaign_name = parser.getCampaignName();
            Log.e("AAAAAA", "" + icon_name);
            Log.e("AAAAAA", "app name = " + app_name);

            // For three apps this gives [0, 1, 2], which the display pass later shuffles.
            moreapps = new ArrayList<Integer>();
            for (int i = 0; i < app_name.size(); i++) {
                moreapps.add(i);
            }
            Log.e("AAAAAA", "app name = " + app_name.size() + "     moreapps = " + moreapps.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (moreapps.size() > 0)
                MoreAppsDisplayMethod();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes two passes: first it checks that every icon file in the app's files directory decodes,
     * and only if all do are six random apps bound to the slots and the panel shown.
     */
    private void MoreAppsDisplayMethod() {
        int nullcount = 0, countdata = 0;
        for (int moreappscount = 0; moreappscount < app_name.size(); moreappscount++) {
            File file = null;
            try {
                try {
                    // An icon list shorter than the name list ends the check here with nothing
                    // drawn.
                    file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), icon_name.get(moreappscount));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }
                // A missing file throws FileNotFoundException, an IOException, so it is counted in
                // nullcount instead of ending the pass.
                FileInputStream in = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // A file that opens but does not decode adds to neither counter, so the panel
                // stays hidden without any request to download again.
                if (bitmap != null) {
                    countdata++;
                }


            } catch (IOException e) {
                e.printStackTrace();
                nullcount++;
            }
        }
        // nullcount rises at most once per app, so any unreadable icon asks the parser to fetch
        // the icons again; for example, 8 apps with 2 missing files gives nullcount 2 and a new
        // download.
        if (nullcount <= app_name.size() && nullcount > 0) {
            parser.DownloadImageAgain("icon");
            Log.e("AAAAA", "download image again");
        }
        // Display goes ahead only when every icon decoded; for example, with 8 apps countdata must
        // be 8.
        if (countdata == app_name.size()) {
            try {
                // Shuffling picks a different six apps and a different order on each draw,
                // including the redraw from onResume.
                Collections.shuffle(moreapps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("AAAAAAAA", "moreapps " + moreapps);
            // Always fills exactly six slots; with fewer than six apps, moreapps.get throws
            // IndexOutOfBoundsException and the method returns with the panel still hidden.
            for (int moreappscount = 0; moreappscount < 6; moreappscount++) {
                Bitmap bitmap;
                try {
                    File file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), icon_name.get(moreapps.get(moreappscount)));
                    FileInputStream in = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    imageView[moreappscount].setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                textView[moreappscount].setText(app_name.get(moreapps.get(moreappscount)));
                textView[moreappscount].setTypeface(typeface);
                String tempString = app_link.get(moreapps.get(moreappscount));
                // Appends a URL-encoded referrer (%3D is "=", %26 is "&"). Campaign "X" gives
                // "&referrer=utm_source%3DLove_Greeting_Card%26utm_medium%3DMoreapps_AppIcons%26utm_content%3DX_Icon%26utm_campaign%3DX_Icon".
                // A link tagged on an earlier pass (the redraw on resume) is not tagged again.
                if (!tempString.contains("&referrer="))
                    tempString = tempString + "&referrer=utm_source%3D" + source + "%26utm_medium%3D" + mediumicon
                            + "%26utm_content%3D" + campaign_name.get(moreapps.get(moreappscount)) + "_Icon%26utm_campaign%3D"
                            + campaign_name.get(moreapps.get(moreappscount)) + "_Icon";
                // Writing the tagged link back to its own index lets onClick open it with the
                // referrer attached.
                app_link.set(moreapps.get(moreappscount), tempString);
            }
            moreappsLayout.setVisibility(View.VISIBLE);
        } else
            Log.e("AAAAA", "Data incomplete");
    }


    /**
     * Acts only if polling was started, so calling it from onClick, onDestroy or the runnable
     * itself does nothing after polling has stopped.
     */
    private void stopRunnable() {
        if (startbool) {
            Log.e("AAAAA", "Moreapps getData  stoprunnable   SA");

            mHandler.removeCallbacks(changeAdBool);
            startbool = false;
        }
    }

    /**
     * Starts the feed fetch and polling once; startbool is set before the first run so that, if
     * the data is ready at once, the runnable's own stopRunnable call still takes effect.
     */
    private void startRunnable() {
        if (!startbool) {
            // Relaxes the StrictMode thread policy on the main thread, so disk and network work
            // done on it is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            startbool = true;
            parser = new MoreappsData(SplashActivity.this);
            parser.getXMLString(SplashActivity.this, "https://moreapps.example/android/icon_xml/riddlesbrainteasers.xml", "icon", 1, 0, 0, 0);
            // The first poll runs right away on this call; later polls are posted at 200 ms
            // intervals.
            changeAdBool.run();
            Log.e("AAAAA", "Moreapps getData startrunnable   SA");
        }
    }


    /**
     * Binds views and fonts, registers click handlers, counts one launch per process and reads the
     * screen width that later sizes the consent button, then starts the consent check; the icon
     * feed is fetched from onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        typeface = Typeface.createFromAsset(getAssets(), "fonts2/PLAYLIST SCRIPT.OTF");
        typeface2 = Typeface.createFromAsset(getAssets(), "fonts2/Courgette-Regular.ttf");

        //MoreApps Functionality
        for (int i = 0; i < 6; i++) {
            imageView[i] = findViewById(img[i]);
            textView[i] = findViewById(text[i]);
            // The tag stores the slot index, though onClick chooses the slot by view id.
            imageView[i].setTag(i);
            imageView[i].setOnClickListener(this);
        }

        // google analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        startbtn = findViewById(R.id.startbtn);
        startbtn.setOnClickListener(this);
        startbtn.setTypeface(typeface2);

        titletxt = findViewById(R.id.title);
        titletxt.setTypeface(typeface);

        /// exit layout
        exittext = findViewById(R.id.exitmsg);
        exittext.setTypeface(typeface2);

        moreappstxt = findViewById(R.id.moreappstxt);
        moreappstxt.setTypeface(typeface2);

        yesbtn = findViewById(R.id.yesbtn);
        yesbtn.setOnClickListener(this);
        yesbtn.setTypeface(typeface2);

        nobtn = findViewById(R.id.nobtn);
        nobtn.setOnClickListener(this);
        nobtn.setTypeface(typeface2);

        rateusbtn = findViewById(R.id.ratebtn);
        rateusbtn.setOnClickListener(this);
        rateusbtn.setTypeface(typeface2);

        exitlayout = findViewById(R.id.exitlayout);
        // Both panels start hidden: the exit panel appears on back press or when MainActivity asks
        // for it, and the icon panel once the icons are loaded.
        exitlayout.setVisibility(View.INVISIBLE);

        moreappsLayout = findViewById(R.id.moreappsview);
        moreappsLayout.setVisibility(View.INVISIBLE);

        // Reset because the static flag can still be true from an earlier instance in the same
        // process.
        showIconAds = false;

        // screen Size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        sw = displayMetrics.widthPixels;
        sh = displayMetrics.heightPixels;

        // preferences, also used to count app launches
        sharedPreferences = getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        settingsbtn = findViewById(R.id.settingsbtn);
        settingsbtn.setOnClickListener(this);

        // Reads and increments the "applaunched" count, so a stored 4 becomes 5; commit writes it
        // at once.
        if (!applaunched) {
            applaunched = true;
            //fetch the current preference
            int applaunch = sharedPreferences.getInt("applaunched", 0);
            //increment the launch count and update the preference
            editor.putInt("applaunched", applaunch + 1);
            editor.commit();

            Log.e("interstitial", " Applaunched value ->" + sharedPreferences.getInt("applaunched", 0));

        }

        consentInformation = ConsentInformation.getInstance(getApplicationContext());
        publisherIds = new String[]{"pub-0000000000000000"};

        // Caches the EEA-or-unknown flag, which the consent callback refreshes.
        locationInEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();
        Log.e("AAAAAAAAAAAA", "***********" + locationInEeaOrUnknown);

        EUCONSENT_DEMO1();
    }


    @Override
    public void onClick(View view) {
        Bundle params = new Bundle();
        Map<String, String> mapStartbtn = new HashMap<String, String>();
        switch (view.getId()) {
            case R.id.startbtn:
                // Leaving for another screen also closes the parser and stops polling; coming back
                // runs onResume, which redraws or fetches depending on what is loaded.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                if (parser != null)
                    parser.CloseParserMA();
                stopRunnable();
                break;
            case R.id.ratebtn:
                mapStartbtn.put("rate", "Rate_Splash");
                FlurryAgent.logEvent("Rate", mapStartbtn);
                params.putString("rate", "Rate_Splash");
                mFirebaseAnalytics.logEvent("Rate", params);
                Uri rateuri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyvonix.riddles");
                Intent rateintent = new Intent(Intent.ACTION_VIEW, rateuri);
                startActivity(rateintent);
                break;
            case R.id.settingsbtn:
                startActivity(new Intent(SplashActivity.this, SettingsActivity.class));
                if (parser != null)
                    parser.CloseParserMA();
                stopRunnable();
                break;
            case R.id.yesbtn:
                // Confirming exit resets MainActivity's shared static state and stops its runnable
                // before this activity finishes.
                MainActivity.stopbool = true;
                MainActivity.startbool = false;
                if (parser != null)
                    parser.CloseParserMA();
                stopRunnable();
                showIconAds = false;
                MainActivity.timerPhase = 0;
                MainActivity.stopRunnable();
                MainActivity.exitbool = false;
                finish();
                break;
            case R.id.nobtn:
                // Cancelling the exit restores the start screen.
                exitlayout.setVisibility(View.INVISIBLE);
                startbtn.setVisibility(View.VISIBLE);
                titletxt.setVisibility(View.VISIBLE);
                break;
            // Each icon case maps slot k through moreapps.get(k) to the same app index used when
            // drawing, logs that app's name to Flurry and Firebase, and opens its tagged link.
            case R.id.img1:

                Map<String, String> icon1 = new HashMap<String, String>();
                icon1.put("icon", app_name.get(moreapps.get(0)));
                params.putString("icon", app_name.get(moreapps.get(0)));
                FlurryAgent.logEvent("MoreApps", icon1);
                mFirebaseAnalytics.logEvent("MoreApps", params);

                Uri img1uri = Uri.parse(app_link.get(moreapps.get(0)));
                Intent img1intent = new Intent(Intent.ACTION_VIEW, img1uri);
                startActivity(img1intent);
                break;
            case R.id.img2:
                Map<String, String> icons2 = new HashMap<String, String>();
                icons2.put("icon", app_name.get(moreapps.get(1)));
                params.putString("icon", app_name.get(moreapps.get(1)));
                FlurryAgent.logEvent("MoreApps", icons2);
                mFirebaseAnalytics.logEvent("MoreApps", params);

                Uri img2uri = Uri.parse(app_link.get(moreapps.get(1)));
                Intent img2intent = new Intent(Intent.ACTION_VIEW, img2uri);
                startActivity(img2intent);
                break;
            case R.id.img3:

                Map<String, String> icon3 = new HashMap<String, String>();
                icon3.put("icon", app_name.get(moreapps.get(2)));
                params.putString("icon", app_name.get(moreapps.get(2)));
                FlurryAgent.logEvent("MoreApps", icon3);
                mFirebaseAnalytics.logEvent("MoreApps", params);


                Uri img3uri = Uri.parse(app_link.get(moreapps.get(2)));
                Intent img3intent = new Intent(Intent.ACTION_VIEW, img3uri);
                startActivity(img3intent);
                break;
            case R.id.img4:

                Map<String, String> icon4 = new HashMap<String, String>();
                icon4.put("icon", app_name.get(moreapps.get(3)));
                params.putString("icon", app_name.get(moreapps.get(3)));
                FlurryAgent.logEvent("MoreApps", icon4);
                mFirebaseAnalytics.logEvent("MoreApps", params);


                Uri img4uri = Uri.parse(app_link.get(moreapps.get(3)));
                Intent img4intent = new Intent(Intent.ACTION_VIEW, img4uri);
                startActivity(img4intent);
                break;
            case R.id.img5:
                Map<String, String> icon5 = new HashMap<String, String>();
                icon5.put("icon", app_name.get(moreapps.get(4)));
                params.putString("icon", app_name.get(moreapps.get(4)));
                FlurryAgent.logEvent("MoreApps", icon5);
                mFirebaseAnalytics.logEvent("MoreApps", params);


                Uri img5uri = Uri.parse(app_link.get(moreapps.get(4)));
                Intent img5intent = new Intent(Intent.ACTION_VIEW, img5uri);
                startActivity(img5intent);
                break;
            case R.id.img6:
                Map<String, String> icon6 = new HashMap<String, String>();
                icon6.put("icon", app_name.get(moreapps.get(5)));
                params.putString("icon", app_name.get(moreapps.get(5)));
                FlurryAgent.logEvent("MoreApps", icon6);
                mFirebaseAnalytics.logEvent("MoreApps", params);


                Uri img6uri = Uri.parse(app_link.get(moreapps.get(5)));
                Intent img6intent = new Intent(Intent.ACTION_VIEW, img6uri);
                startActivity(img6intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the IronSource SDK, paired with the resume call in onResume.
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Ends the feed polling and the consent dialog with the activity.
        stopRunnable();
        if (dialogD != null)
            dialogD.dismiss();
        super.onDestroy();
    }

    /**
     * Replaces the default back action: instead of finishing, it shows the exit panel, and the app
     * is left only through the yes button.
     */
    @Override
    public void onBackPressed() {
        exitlayout.setVisibility(View.VISIBLE);
        startbtn.setVisibility(View.INVISIBLE);
        titletxt.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the exit panel if MainActivity asked for it. Then it either redraws the icons with a
     * new shuffle when data is loaded, or starts fetching when no links are held, and runs the
     * consent check again.
     */
    @Override
    protected void onResume() {
        if (MainActivity.exitbool) {
            exitlayout.setVisibility(View.VISIBLE);
            startbtn.setVisibility(View.INVISIBLE);
            titletxt.setVisibility(View.INVISIBLE);
            // Clearing the flag shows the panel once per request.
            MainActivity.exitbool = false;
        }
        if (showIconAds && moreapps.size() > 0) {
            MoreAppsDisplayMethod();
        } else if (app_link.size() <= 0) {
            startRunnable();
        }

        EUCONSENT_DEMO1();

        super.onResume();
        IronSource.onResume(this);
    }

    /*
     * Flurry Agent
     */
    @Override
    protected void onStart() {
        // Builds the Flurry agent with the key from MyApplication on every start, before opening
        // the session that onStop ends.
        new FlurryAgent.Builder().build(this, MyApplication.Flurry_APIKEY);
        FlurryAgent.onStartSession(this);
        super.onStart();
    }


    /*
     * Flurry Agent close time
     */

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /* to check whether ads are disabled or not */
    public static boolean loadData(Context context) {
        // Reads "removeads" from the preferences file named after the package, defaulting to
        // false; turning it into a string and back returns the same boolean.
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String value = String.valueOf(sharedPrefs.getBoolean("removeads", false));
        Log.d("loaddata %d", value);
        return (Boolean.parseBoolean(value));
    }


    /**
     * Requests the current consent status from the consent SDK and lets the callback decide
     * whether to show the dialog and the settings button.
     */
    public void EUCONSENT_DEMO1() {
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentStatus + "\n" + sharedPreferences.getBoolean("googleads_consent_np", false));
                // For an unknown status inside the EEA or an unknown location, the stored
                // agreement is cleared, the dialog shown and settings revealed; elsewhere settings
                // are hidden and the np flag cleared, with no dialog.
                if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        editor.putBoolean("googleads_consent", false);
                        editor.commit();
                        EUCONSENT_DEMO();
                        locationInEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();
                        Log.e("AAAAAAAAAAAA", "***********" + locationInEeaOrUnknown);
                        settingsbtn.setVisibility(View.VISIBLE);
                    } else {
                        settingsbtn.setVisibility(View.GONE);
                        editor.putBoolean("googleads_consent_np", false);
                        editor.commit();


                    }
                } else {

                    // A known status inside the EEA shows settings, and shows the dialog again
                    // only if this app's own agreement flag was never set by the agree button.
                    if (consentInformation.isRequestLocationInEeaOrUnknown() && (consentStatus.equals(ConsentStatus.PERSONALIZED) || consentStatus.equals(ConsentStatus.NON_PERSONALIZED))) {

                        locationInEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();
                        Log.e("AAAAAAAAAAAA", "***********" + locationInEeaOrUnknown);
                        settingsbtn.setVisibility(View.VISIBLE);
                        if (!sharedPreferences.getBoolean("googleads_consent", false)) {
                            editor.putBoolean("googleads_consent", false);
                            editor.commit();
                            EUCONSENT_DEMO();
                        }
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
        // This check does not depend on the callback, so a stored agreement shows the settings
        // button right away.
        if (sharedPreferences.getBoolean("googleads_consent", false)) {
            settingsbtn.setVisibility(View.VISIBLE);
        }
    }


    // Consent
    public void EUCONSENT_DEMO() {
        // Returns early while a dialog is already showing, so repeated resumes do not stack
        // dialogs.
        if (null != dialogD && dialogD.isShowing()) {
            return;
        }

        // to show consent dialog
        View dialogLayout = View.inflate(this, R.layout.consent_iagree, null);
        dialogD = new Dialog(this);
        dialogD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogD.setContentView(dialogLayout);
        // Not cancelable, so back presses and outside touches cannot close it; only the agree
        // button does.
        dialogD.setCancelable(false);
        TextView consenttxt = dialogD.findViewById(R.id.ratedailog_text);
        consenttxt.setTextColor(Color.BLACK);
        consenttxt.setText(getResources().getString(R.string.privacy_policy));

        Button btn_ok = dialogD.findViewById(R.id.btn_agree);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Agreeing sets both preference flags and records a non-personalized status with
                // the SDK, which later checks then see as known.
                editor.putBoolean("googleads_consent", true);
                editor.commit();

                editor.putBoolean("googleads_consent_np", true);
                editor.commit();

                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentInformation.getConsentStatus());

                dialogD.cancel();
            }
        });


        // hyperlink
        TextView policytxt = dialogD.findViewById(R.id.displayads_text2);
        policytxt.setTextColor(Color.BLACK);
        policytxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri policyuri = Uri.parse("http://www.privacy-site.example/privacy/");
                Intent policyintent = new Intent(Intent.ACTION_VIEW, policyuri);
                startActivity(policyintent);
            }
        });

        // The screen size class picks text sizes and a button height as a fraction of screen
        // width; for example, a normal screen with sw 1080 gives (int)(1080 * 0.15) = 162 px, and
        // a large one with sw 1200 gives 156.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            consenttxt.setTypeface(typeface);
            consenttxt.setTextSize(32);
            policytxt.setTypeface(typeface);
            policytxt.setTextSize(28);
            btn_ok.setTypeface(typeface);
            btn_ok.setTextSize(36);
            ViewGroup.LayoutParams params = btn_ok.getLayoutParams();
            params.height = (int) (sw * 0.11);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            consenttxt.setTypeface(typeface);
            consenttxt.setTextSize(28);
            policytxt.setTypeface(typeface);
            policytxt.setTextSize(24);
            btn_ok.setTypeface(typeface);
            btn_ok.setTextSize(30);
            ViewGroup.LayoutParams params = btn_ok.getLayoutParams();
            params.height = (int) (sw * 0.13);
        } else {
            consenttxt.setTypeface(typeface);
            consenttxt.setTextSize(18);
            policytxt.setTypeface(typeface);
            policytxt.setTextSize(16);
            btn_ok.setTypeface(typeface);
            btn_ok.setTextSize(22);
            ViewGroup.LayoutParams params = btn_ok.getLayoutParams();
            params.height = (int) (sw * 0.15);
        }
        // Showing is skipped while the activity is finishing, since a dialog needs a live activity
        // window.
        if (!isFinishing())
            dialogD.show();
    }

}
