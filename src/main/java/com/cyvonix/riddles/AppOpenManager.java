/*
 * Registers itself for the lifecycle callbacks of every activity and holds at most one loaded
 * app-open ad, which it requests on construction, when a show is asked for but cannot happen, and
 * after each dismissal or failed show. It counts started activities to tell when the app comes
 * back to the foreground, and tracks the latest started or resumed activity as the one to show on.
 * isShowingAd is static, so it is shared by all instances.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad on the current activity each time the app comes to the foreground, if one
 * is loaded and no other one shows; a dismissed ad is followed by the next load.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

	/**
	 * Set only by the SDK callback once the ad is on screen, and cleared on dismissal or a failed
	 * show.
	 */
	private static boolean isShowingAd = false;
	private final MyApplication myApplication;
	private AppOpenAd appOpenAd;
	private Activity currentActivity;
	/**
	 * Activities between onStart and onStop. The new activity starts before the old one stops, so
	 * moving from one screen to another never drops this to 0.
	 */
	private int startedActivities = 0;

	public AppOpenManager(MyApplication myApplication) {
		this.myApplication = myApplication;
		myApplication.registerActivityLifecycleCallbacks(this);
		fetchAd();
	}

	public void fetchAd() {
		// A held ad is kept until it is shown; only a null field starts a new request.
		if (appOpenAd != null) {
			return;
		}
		AppOpenAd.load(myApplication, MyApplication.AD_UNIT_ID_OPEN_AD, new AdRequest.Builder().build(),
				new AppOpenAd.AppOpenAdLoadCallback() {
					@Override
					public void onAdLoaded(AppOpenAd ad) {
						appOpenAd = ad;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// A failed load is only logged; the next request comes from the next
						// showAdIfAvailable.
						Log.e("AppOpenManager", loadAdError.getMessage());
					}
				});
	}

	public void showAdIfAvailable() {
		// When nothing can be shown, the call becomes a load request, which fetchAd ignores while
		// an ad is still held.
		if (isShowingAd || appOpenAd == null || currentActivity == null) {
			fetchAd();
			return;
		}
		appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdShowedFullScreenContent() {
				isShowingAd = true;
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				// An ad is shown once, so it is dropped and the next one requested.
				appOpenAd = null;
				isShowingAd = false;
				fetchAd();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				appOpenAd = null;
				isShowingAd = false;
				fetchAd();
			}
		});
		appOpenAd.show(currentActivity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
		// The first started activity brings the app to the foreground.
		if (startedActivities++ == 0) {
			showAdIfAvailable();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Only the tracked activity clears the field, so a finishing older activity does not null
		// out a newer one.
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
