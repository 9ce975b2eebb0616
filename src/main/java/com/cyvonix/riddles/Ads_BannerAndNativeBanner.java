package com.cyvonix.riddles;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Banner and native ad of MainActivity and FirstReadActivity, loaded as ReadActivity loads its own:
 * the native ad first, through MainActivity's consent path, and the banner only when it fails.
 */
public class Ads_BannerAndNativeBanner {

	AdView adView;
	NativeAd nativeAd;

	public void LoadNativeANDBannerAds(final Activity activity, final LinearLayout bannerLayout, final FrameLayout nativeLayout) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adView = new AdView(activity);
		// The adaptive banner takes its width in dp.
		adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density)));
		adView.setAdUnitId(MyApplication.AD_UNIT_ID_BANNER);
		if (MyApplication.isNetworkAvailable(activity)) {
			bannerLayout.addView(adView);
		}
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				bannerLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				bannerLayout.setVisibility(View.VISIBLE);
			}
		});

		AdLoader.Builder builder = new AdLoader.Builder(activity, MyApplication.AD_UNIT_ID_NATIVEBANNER);
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd ad) {
				// Only one loaded native ad is held at a time.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = ad;
				NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
				nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.appinstall_headline));
				nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.appinstall_call_to_action));
				((TextView) nativeAdView.getHeadlineView()).setText(ad.getHeadline());
				((Button) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
				nativeAdView.setNativeAd(ad);
				nativeLayout.removeAllViews();
				nativeLayout.addView(nativeAdView);
			}
		});
		// Req_Admob(1) loads the native ad through MainActivity.adLoader, so it is built first.
		MainActivity.adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				Log.e("&&&&&&nat  " + adError, "failed");
				adView.loadAd(MainActivity.adRequest);
			}
		}).build();
		MainActivity.EUCONSENT_DEMO1(1, activity);
	}

	public void adsOnResume() {
		if (adView != null) {
			adView.resume();
		}
	}

	public void adsOnPause() {
		if (adView != null) {
			adView.pause();
		}
	}

	// MainActivity calls this from onStop and again from onDestroy.
	public void adsOnDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
	}
}
