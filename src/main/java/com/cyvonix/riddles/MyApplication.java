/*
 * Application class that holds app-wide constants and ad unit ids as static fields. On start it
 * initializes the AppLovin SDK, assigns the ids and creates an AppOpenManager. The ids stay null
 * until onCreate runs, so any code reading them must run after the application is created.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.sdk.AppLovinSdk;

public class MyApplication extends Application {

    public static final String appurl="https://play.google.com/store/apps/details?id=com.cyvonix.riddles";
	public static final String privacyPolicy = "http://www.privacy-site.example/privacy/";
	static final String popup_URL2 = "https://moreapps.example/android/popupbanner_xml/riddlesbrainteasers.xml";
	static final String icon_URL = "https://moreapps.example/android/icon_xml/riddlesbrainteasers.xml";
	public static boolean checkpop=false;
	static String Flurry_APIKEY = "YOUR_FLURRY_API_KEY_DEFAULT";
	static String AD_UNIT_ID_INTER;
	static String AD_UNIT_ID_REWARDS;

	static String AD_UNIT_ID_OPEN_AD;

	static String AD_UNIT_ID_INTER_EXIT;
	static String ADMOBADS_APP_ID;
	static String AD_UNIT_ID_BANNER;
	private static final String PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";
	static String AD_UNIT_ID_NATIVEBANNER;

	MediaPlayer Bg_loop;
	Boolean media_bg_loop_state;

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Activity mainact) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mainact.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public Boolean getMedia_bg_loop_state() {
		return media_bg_loop_state;
	}


	public void setMedia_bg_loop_state(Boolean media_bg_loop_state) {
		this.media_bg_loop_state = media_bg_loop_state;
	}
	@Override
	public void onCreate() {
		// The music state starts false in each new process.
		setMedia_bg_loop_state(false);
		Bg_loop=new MediaPlayer();


		try {
			// Loads the AsyncTask class on the main thread before anything else uses it; a failure
			// to load is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {		}

		super.onCreate();

		AppLovinSdk.initializeSdk(this);

		ADMOBADS_APP_ID = "YOUR_ADMOB_APP_ID";
		AD_UNIT_ID_INTER = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		AD_UNIT_ID_INTER_EXIT = "YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID";
		AD_UNIT_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
		AD_UNIT_ID_NATIVEBANNER = "YOUR_NATIVE_BANNER_AD_UNIT_ID";

		Flurry_APIKEY = "YOUR_FLURRY_API_KEY";
		
		
		AD_UNIT_ID_REWARDS = "YOUR_REWARDED_AD_UNIT_ID";
		AD_UNIT_ID_OPEN_AD = "YOUR_APP_OPEN_AD_UNIT_ID";
		// Created last, after every ad unit id field has been assigned.
		appOpenManager = new AppOpenManager(this);
	}

	public void StopMusic(){

		Bg_loop.stop();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	AppOpenManager appOpenManager;
}
