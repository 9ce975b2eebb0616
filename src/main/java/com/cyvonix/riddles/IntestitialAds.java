/*
 * Controls when a full-screen interstitial ad may be shown, using static state shared by every
 * caller. A show clears showbool. The dismiss callback then requests the next ad and starts
 * changeAdBool, which waits one timer period before setting showbool again, so ads are spaced out.
 * Each load passes through EUCONSENT_DEMO1, which picks personalized or non-personalized requests
 * from stored preferences and the consent library. Req_Admob then builds the request and loadAdMob
 * loads it. sharedpreferences must be set, by the constructor or by displayInterstitial, before
 * the consent code or the timer reads it.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class IntestitialAds {

	public static final String MyPREFERENCES = "MyPrefs" ;
	public static SharedPreferences sharedpreferences;
	public static SharedPreferences.Editor editor;
	public static InterstitialAd interstitial;
	static AdRequest adRequest;
	static ConsentInformation consentInformation;
	/**
	 * Base delay in milliseconds between the start of the timer and the next permitted show.
	 */
	public static int interstitialTimer = 15000;
	/**
	 * Created when the class loads, so its posts run on the looper of the thread that loaded it.
	 */
	public static Handler mHandler = new Handler();
	/**
	 * showbool allows a show. startbool marks a running timer cycle so startRunnable does not
	 * restart it. stopbool lets stopRunnable remove pending posts.
	 */
	public static boolean showbool = true;
	public static boolean stopbool = false;
	public static boolean startbool = false;
	public static boolean exitbool = false;
	/**
	 * 0 before the wait starts, 1 while the delayed run is pending.
	 */
	static int timerPhase = 0;
	IntestitialAds(Activity viewMain,String pref_name) {

		// Reads the preferences file named by pref_name. displayInterstitial later switches to
		// MyPREFERENCES.
		sharedpreferences = viewMain.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

	}

	// First run schedules itself after the timer; the second run allows showing an ad again.
	public static Runnable changeAdBool = new Runnable() {
		@Override
		public void run() {
			Log.e("interstitial","initil value "+interstitialTimer);
			// Phase 0 starts the wait: 15000 ms normally, tripled to 45000 ms while the stored
			// applaunched count is 3 or less. A missing value reads as 0 and so also gets the
			// longer wait.
			if(timerPhase==0){
				timerPhase = timerPhase+1;
				startbool = true;
				int timer = interstitialTimer;
				Log.e("applaunchedvalue",String.valueOf(sharedpreferences.getInt("applaunched", 0)));
				if(sharedpreferences.getInt("applaunched", 0)<=3){
					timer = 3*interstitialTimer;
				}
				mHandler.postDelayed(changeAdBool, timer);
				Log.e("interstitial timer",""+timer);
				Log.e("AAAAA","*****  "+timerPhase);
			} else {
				// Phase 1 ends the wait. Showing is allowed again and the phase resets, so the
				// next startRunnable begins a new cycle.
				showbool = true;
				Log.e("AAAAA","true");
				timerPhase=0;
				stopbool=true;
				stopRunnable();
			}
		}
	};

	public static void displayInterstitial(Activity viewMain) {
		// Show the interstitial if loaded and allowed, otherwise request a new one.
		if (interstitial != null && showbool) {
			interstitial.show(viewMain);
			// Cleared so that no further ad shows until the timer sets it back.
			showbool = false;
			Log.e("TAG","The interstitial ad was ready yet.");
		}else{
			// When no ad is loaded or showing is not allowed, this switches the preference file to
			// MyPREFERENCES and asks for a new ad through the consent path.
			sharedpreferences = viewMain.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			Log.e("TAG","The interstitial ad wasn't ready yet.");
			EUCONSENT_DEMO1(2,viewMain);
		}
	}

	public static void loadAdMob(final Activity viewMain) {
		// An ad already held is kept. A new load starts only after the show or failure callbacks
		// clear the field. Req_Admob must have built adRequest first.
		if (interstitial != null) {
			return;
		}
		InterstitialAd.load(viewMain,
				MyApplication.AD_UNIT_ID_INTER,
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitial = ad;
						Log.i("TAG", "onAdLoaded");
						interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								Log.d("TAG", "The ad was dismissed.");
								EUCONSENT_DEMO1(2, viewMain);
								timerPhase = 0;
								startbool = false;
								// After a dismissal the next ad is requested and the timer
								// restarts, replacing a post still pending. startbool is cleared
								// first so startRunnable runs.
								mHandler.removeCallbacks(changeAdBool);
								startRunnable();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show. Nothing was shown,
								// so the ad is dropped, showing is allowed again and the next ad is
								// requested.
								Log.e("TAG", "The ad failed to show.");
								interstitial = null;
								showbool = true;
								EUCONSENT_DEMO1(2, viewMain);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								// The reference is cleared so the ad is not shown a second time.
								interstitial = null;
								Log.e("TAG", "The ad was shown.");
							}
						});
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.e("TAG",loadAdError.getMessage());
						// Leaving the field null lets the next displayInterstitial call try
						// another load.
						interstitial = null;
					}
		});
	}

	/**
	 * Builds adRequest. With the stored non-personalized flag set, an "npa" extra of "1" asks for
	 * non-personalized ads. Only val 2 goes on to load; any other value just rebuilds the request.
	 */
	static void Req_Admob(int val,Activity viewMain){
		if (!sharedpreferences.getBoolean("googleads_consent_np", false) ) {

			adRequest = new AdRequest.Builder().build();
			Log.e("AAAAAAAA", "ADS********************_P");
		}
		else
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			Log.e("AAAAAAAA", "ADS********************NON_P");
			// Request non-personalized ads
			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();

		}
		if(val==2)	{
			loadAdMob(viewMain);

		}

	}

	public static void EUCONSENT_DEMO1(final int val,final Activity viewMain) {
		// code of EUconsent

		consentInformation = ConsentInformation.getInstance(viewMain);
		String publisherId = "pub-0000000000000000";
		String[] publisherIds = { publisherId };
		// Either stored consent flag, or a request location known to be outside the EEA, skips the
		// consent lookup.
		if (sharedpreferences.getBoolean("googleads_consent_np", false) || sharedpreferences.getBoolean("googleads_consent",false) ) {
			Req_Admob(val,viewMain);
		}else if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
			Req_Admob(val,viewMain);
		}
		else {

			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus status) {

					Log.e("AAAAAAAAAAAA", "consentStatus = '" + status + "\n" + sharedpreferences.getBoolean("googleads_consent_np", false));

					// An UNKNOWN status inside the EEA is recorded as non-personalized, both in
					// preferences and in the consent library. Every branch, a failed lookup
					// included, ends in Req_Admob.
					if (status.equals(ConsentStatus.UNKNOWN)) {
						if (consentInformation.isRequestLocationInEeaOrUnknown()) {
							editor.putBoolean("googleads_consent_np", true);
							editor.commit();
							consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
							Req_Admob(val,viewMain);

						} else {

							Req_Admob(val,viewMain);
						}

					} else {
						Req_Admob(val,viewMain);
					}
				}

				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					Req_Admob(val,viewMain);
				}
			});

		}
		// end of EUconsent

	}

	/**
	 * Removes pending timer posts only once phase 1 has set stopbool.
	 */
	public static void stopRunnable()
	{
		if(stopbool)
		{
			Log.e("AAAAA","stoprunnable");
			mHandler.removeCallbacks(changeAdBool);
		}
	}
	/**
	 * Runs phase 0 at once, which posts the delayed phase 1, then blocks showing until phase 1
	 * fires. Example: a dismissal at time 0 restarts the cycle, and showing is allowed again at
	 * 15000 ms, or at 45000 ms while applaunched is at most 3.
	 */
	public static void startRunnable()
	{
		if(!startbool)
		{
			changeAdBool.run();
			showbool=false;
			stopbool = false;
			Log.e("AAAAA","startrunnable");
		}
	}


}
