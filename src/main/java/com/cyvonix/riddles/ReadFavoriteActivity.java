/*
 * Shows the user's favorite riddles one per page in a swipeable pager, with buttons to step
 * through pages, jump to a page, reveal the answer, share, and toggle favorite status. onCreate
 * loads four parallel lists (question, answer, id, favorite flag) from the database helper, so
 * index i in each list describes the same riddle as pager position i. The answer and share
 * handlers find page views by tags such as "view"+position, which the inner adapter assigns when
 * it builds each page. Sharing first tries to download and save the riddle's picture in a
 * background task, and otherwise shares plain text. Ad setup runs the consent check last, after
 * the native ad loader has been stored in MainActivity, because the ad request path reads that
 * loader.
 */
package com.cyvonix.riddles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup.LayoutParams;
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

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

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
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ReadFavoriteActivity extends Activity
{
	/**
	 * Page total taken from the launching intent's "count" extra. It sets the "/ N" label,
	 * disables controls when zero and bounds the go-to-page dialog. It is static, so it is shared
	 * by every instance.
	 */
	public static int NUM_PAGES;

	Button next,previous,gtpgbtn,ansbtn,sharebtn,favbtn;
	public Typeface face,face2;
	public ViewPager mPager;
	PagerAdapter mPagerAdapter;
	DataBaseHelper baseHelper;
	ArrayList<String> question,answer,rid,fav;
	ImageButton backbtn;
	String bgcolor;
	int sw,sh;
	/**
	 * Answer toggle state: "show" means the answer is hidden and the next tap reveals it, "hide"
	 * means it is shown. Any pager scroll resets it to "show".
	 */
	public String flag ="show";
	/**
	 * tt and ii hold the answer text view and divider most recently toggled by the answer button.
	 * The page listener clears them on scroll, and they are null until the first toggle.
	 */
	public View tt;
	RelativeLayout rlayout;
	public View ii;
	TextView headingtxt,constxt,cngtxt;
	/**
	 * Static so that the static Req_Admob can read the consent flags. It is assigned in onCreate
	 * before the consent check runs.
	 */
	static SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	NativeAd nativeAd;

	/**
	 * Favorite flag of the current page, read from the fav list on each favorite-button tap: 1
	 * means marked, 0 means not marked.
	 */
	int favorite = 1;


	static ConsentInformation consentInformation;

	String link = "https://play.google.com/store/apps/details?id=com.cyvonix.riddles";
	/**
	 * Share text built by the share button and read later by every share intent, including those
	 * in the background task's dialog.
	 */
	String msg2;

	/**
	 * url, cat and category are set by the share task's onPreExecute on the main thread and read
	 * afterwards in doInBackground and onPostExecute.
	 */
	String url;
	String cat,category;
	/**
	 * Saved picture of the riddle being shared. It is set in doInBackground and handed to
	 * FileProvider for the image share.
	 */
	File shfile;
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_favorite);
		MobileAds.initialize(this);

		/** Getting the arguments passed to this activity */
		Bundle bundle = getIntent().getExtras();
		NUM_PAGES = bundle.getInt("count");
		// The "bgcolor" extra is a hex colour without its leading '#'. The '#' is added here so
		// Color.parseColor accepts it, e.g. "FFEEDD" becomes "#FFEEDD".
		bgcolor = "#"+bundle.getString("bgcolor");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size in pixels, used later to size buttons and each page's divider as fractions
		// of width or height.
		sw = metrics.widthPixels;
		sh=metrics.heightPixels;

		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		face = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
		face2 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");

		imageLoader=new ImageLoader(getApplicationContext()); // Image Loader

		baseHelper = new DataBaseHelper(ReadFavoriteActivity.this, getResources().getString(R.string.dbname));
		question = new ArrayList<>();
		answer = new ArrayList<>();
		rid = new ArrayList<>();
		fav = new ArrayList<>();
		// The four lists must stay index-aligned: pager position i shows question i and answer i,
		// uses id i for database updates and uses fav i for the favorite button label.
		question = baseHelper.getFavQuestions();
		answer = baseHelper.getFavAnswer();
		rid = baseHelper.getFavQAId();
		fav = baseHelper.getFavFav();


		headingtxt = findViewById(R.id.heading);
		constxt = findViewById(R.id.consttxt);
		cngtxt = findViewById(R.id.cngtxt);
		next = findViewById(R.id.button4);
		previous = findViewById(R.id.button1);
		ansbtn = findViewById(R.id.shansbtn);
		sharebtn = findViewById(R.id.sharebtn);
		favbtn = findViewById(R.id.favbtn);
		gtpgbtn = findViewById(R.id.pagebtn);

		next.setSoundEffectsEnabled(false);
		previous.setSoundEffectsEnabled(false);
		ansbtn.setSoundEffectsEnabled(false);
		sharebtn.setSoundEffectsEnabled(false);
		favbtn.setSoundEffectsEnabled(false);
		gtpgbtn.setSoundEffectsEnabled(false);

		gtpgbtn.setText(getResources().getString(R.string.pagebtn));
		favbtn.setText(getResources().getString(R.string.favbtn));
		headingtxt.setText(getResources().getString(R.string.heading));
		sharebtn.setText(getResources().getString(R.string.sharebtn));

		rlayout = findViewById(R.id.readfavoriteroot);
		rlayout.setBackgroundColor(Color.parseColor(bgcolor));

		headingtxt.setTypeface(face);
		constxt.setTypeface(face);
		cngtxt.setTypeface(face);
		// The counter starts at "1 " over the total. The trailing space is kept on every later
		// update of cngtxt.
		constxt.setText("/ "+Integer.toString(NUM_PAGES));
		cngtxt.setText("1 ");
		ansbtn.setTypeface(face);
		sharebtn.setTypeface(face);
		favbtn.setTypeface(face);
		gtpgbtn.setTypeface(face);

		// Three text-size tiers by screen size class: extra-large, large, and everything else.
		if ((getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			headingtxt.setTextSize(52);
			constxt.setTextSize(40);
			cngtxt.setTextSize(40);
			sharebtn.setTextSize(36);
			favbtn.setTextSize(36);
			gtpgbtn.setTextSize(36);
			ansbtn.setTextSize(36);
		}

		else if ((getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			headingtxt.setTextSize(38);
			constxt.setTextSize(28);
			cngtxt.setTextSize(28);
			sharebtn.setTextSize(26);
			favbtn.setTextSize(26);
			gtpgbtn.setTextSize(26);
			ansbtn.setTextSize(26);
		}

		else
		{
			headingtxt.setTextSize(24);
			constxt.setTextSize(20);
			cngtxt.setTextSize(20);
			sharebtn.setTextSize(16);
			favbtn.setTextSize(16);
			gtpgbtn.setTextSize(16);
			ansbtn.setTextSize(16);
		}

		backbtn = findViewById(R.id.backbtn_read2);
		backbtn.setSoundEffectsEnabled(false);

		backbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		// The back button becomes a square of 13% of screen width, e.g. 140 px per side on a 1080
		// px wide screen. Both params variables refer to the same object, so width and height land
		// on one instance.
		LayoutParams layoutParams = backbtn.getLayoutParams();
		layoutParams.width = (int) (sw * 0.13);
		LayoutParams layoutParams2 = backbtn.getLayoutParams();
		layoutParams2.height = (int) (sw * 0.13);

		// The next and previous arrows are 7% of screen height tall and 4% wide, e.g. 134 by 76 px
		// on a 1920 px high screen. The four text buttons below share the same height.
		LayoutParams layoutParams3 = next.getLayoutParams();
		layoutParams3.height = (int) (sh * 0.07);
		LayoutParams layoutParams4 = next.getLayoutParams();
		layoutParams4.width = (int) (sh * 0.04);


		LayoutParams layoutParams5 = previous.getLayoutParams();
		layoutParams5.height = (int) (sh * 0.07);
		LayoutParams layoutParams6 = previous.getLayoutParams();
		layoutParams6.width = (int) (sh * 0.04);

		LayoutParams layoutParams7 = sharebtn.getLayoutParams();
		layoutParams7.height = (int) (sh * 0.07);

		LayoutParams layoutParams8 = favbtn.getLayoutParams();
		layoutParams8.height = (int) (sh * 0.07);

		LayoutParams layoutParams9 = gtpgbtn.getLayoutParams();
		layoutParams9.height = (int) (sh * 0.07);

		LayoutParams layoutParams10 = ansbtn.getLayoutParams();
		layoutParams10.height = (int) (sh * 0.07);

		// With no favorites, every button that reads the lists is disabled and the counter shows
		// "0 / 0". Next and previous stay enabled.
		if (NUM_PAGES == 0)
		{
			sharebtn.setEnabled(false);
			favbtn.setEnabled(false);
			ansbtn.setEnabled(false);
			ansbtn.setText(getResources().getString(R.string.shansbtn));
			gtpgbtn.setEnabled(false);
			cngtxt.setText("0 ");
			constxt.setText("/ 0");
		}

		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Each tap creates a new player that plays the click sound and frees itself in
					// its completion listener. Any failure is only logged, so navigation still
					// happens.
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.riddleskeypad);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.reset();
							mp.release();
						}
					});
					mp.start();
				}

				catch (Exception e)
				{
					Log.e("AAAAAAA", ""+e.getMessage().toString());
				}

				// ViewPager clamps the requested index to the page range, so the counter is read
				// back from the pager afterwards. For example, on page 5 of 5 the index stays 4
				// and the counter shows "5 ". The interstitial call runs on every tap.
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				cngtxt.setText(Integer.toString(mPager.getCurrentItem()+1)+" ");
				IntestitialAds.displayInterstitial(ReadFavoriteActivity.this);
			}
		});

		previous.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.riddleskeypad);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.reset();
							mp.release();
						}
					});
					mp.start();
				}

				catch (Exception e)
				{
					Log.e("AAAAAAA", ""+e.getMessage().toString());
				}
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				cngtxt.setText(Integer.toString(mPager.getCurrentItem()+1)+" ");
				IntestitialAds.displayInterstitial(ReadFavoriteActivity.this);
			}
		});

		sharebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.reset();
							mp.release();
						}
					});
					mp.start();
				}

				catch (Exception e)
				{
					Log.e("AAAAAAA", ""+e.getMessage().toString());
				}

				// The question text is read from the current page by its "viewq"+position tag, so
				// the adapter must already have built that page.
				TextView tv = mPager.findViewWithTag("viewq" + mPager.getCurrentItem());
				String msg = tv.getText().toString(); //Question
				String msg3 = getResources().getString(R.string.share1)+"\n\n"+msg;
				// msg2 joins the first share string, the question, the second share string and the
				// store link. Html.fromHtml turns the br tags into line breaks before the result
				// is concatenated as plain text.
				msg2 = msg3+"\n"+Html.fromHtml("<br><br>"+getResources().getString(R.string.share2)+"<br>"+link);

				// When online, the background task tries to attach the riddle's picture. When
				// offline, the text is shared straight away.
				if(isNetworkAvailable())
				{
					new MyAsyncTask().execute();
				}

				else
				{
					Log.e("AAAA", "sharing share button clicked - Read Favorite Activity");
					FlurryAgent.logEvent("Share Button Clicked (ReadFavorite Activity)");
					System.gc();
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg2);
					sendIntent.putExtra(Intent.EXTRA_INTENT, msg2);
					startActivity(Intent.createChooser(sendIntent, "Share via..."));
				}
			}
		});

		favbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.reset();
							mp.release();
						}
					});
					mp.start();
				}

				catch (Exception e)
				{
					Log.e("AAAAAAA", ""+e.getMessage().toString());
				}
				// The branch is chosen from the flag read before the update. Because favorite is
				// not reassigned inside the first block, one tap runs at most one of the two
				// blocks. For example, with fav "0" the handler calls updateFavorite(1,id), sets
				// fav to "1" and switches the label to favbtn. An unmarked riddle stays in the
				// pager; only its list entry and label change.
				int curpos = mPager.getCurrentItem();
				favorite = Integer.parseInt(fav.get(curpos).toString());

				if (favorite == 0)
				{
					FlurryAgent.logEvent("Add to Favorite Button Clicked (ReadFavorite Activity) - Amazon");
					int id = Integer.parseInt(rid.get(curpos).toString());

					// The list and the label change only when the database update reports success,
					// which keeps fav in step with the stored value.
					if(baseHelper.updateFavorite(1,id) == true)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.markedfav), Toast.LENGTH_SHORT).show();
						fav.set(curpos, "1");
						favbtn.setText(getResources().getString(R.string.favbtn));
					}
				}

				if (favorite == 1)
				{
					FlurryAgent.logEvent("Remove from Favorite Button Clicked (ReadFavorite Activity) - Amazon");
					int id = Integer.parseInt(rid.get(curpos).toString());

					if(baseHelper.updateFavorite(0,id) == true)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.unmarkedfav), Toast.LENGTH_SHORT).show();
						fav.set(curpos, "0");
						favbtn.setText(getResources().getString(R.string.favbtn_1));
					}
				}
			}
		});

		gtpgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.reset();
							mp.release();
						}
					});
					mp.start();
				}

				catch (Exception e)
				{
					Log.e("AAAAAAA", ""+e.getMessage().toString());
				}

				// Go-to-page dialog. OK validates the input; Cancel, and every outcome of OK,
				// dismisses it.
				final Dialog promptsView = new Dialog(ReadFavoriteActivity.this);
				promptsView.setContentView(R.layout.inputpgno);
				promptsView.setCancelable(true);

				final EditText userInput = promptsView.findViewById(R.id.editText1);
				final TextView tv = promptsView.findViewById(R.id.textView1);

				tv.setTypeface(face2);

				String tex = getResources().getString(R.string.textview1);
				tv.setText(tex);

				Button b = promptsView.findViewById(R.id.okbtn);
				Button b2 =promptsView.findViewById(R.id.cancelbtn);
				b.setText(getResources().getString(R.string.okbtn));
				b2.setText(getResources().getString(R.string.cancelbtn));
				b.setTypeface(face2);
				b2.setTypeface(face2);


				b.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (userInput.getText().length() != 0)
						{
							// A number too long for an int counts as out of range.
							int check;
							try
							{
								check = Integer.parseInt(userInput.getText().toString());
							}
							catch (NumberFormatException e)
							{
								check = 0;
							}

							// Input is one-based: "3" with 5 pages moves the pager to index 2 and
							// the counter shows "3". Zero, negatives and numbers above NUM_PAGES
							// show the invalid-entry toast instead.
							if(check > 0 && check <= NUM_PAGES)
							{
								cngtxt.setText(userInput.getText());
								mPager.setCurrentItem(((Integer.parseInt(userInput.getText().toString())) - 1));
							}

							else
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.entervalid), Toast.LENGTH_SHORT).show();
								promptsView.dismiss();
							}
						}

						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.enternum), Toast.LENGTH_SHORT).show();
							promptsView.dismiss();
						}
						// Reached on every path, so the dialog closes after OK whatever the input.
						// The dismiss calls inside the branches only repeat it.
						promptsView.dismiss();
					}
				});

				b2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						promptsView.dismiss();
					}
				});
				promptsView.show();
			}
		});

		ansbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.keypress);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.reset();
							mp.release();
						}
					});
					mp.start();
				}

				catch (Exception e)
				{
					Log.e("AAAAAAA", ""+e.getMessage().toString());
				}

				// Reveal writes answer i into the page's empty answer view, found by tag "view"+i,
				// and shows its "viewi"+i divider. Hide clears the text and hides the divider. The
				// toggle state is one flag for the whole activity, not one per page.
				if (flag.equals("show"))
				{
					ansbtn.setText(getResources().getString(R.string.shansbtn_1));
					tt = mPager.findViewWithTag("view" + mPager.getCurrentItem());
					((TextView) tt).setText(answer.get(mPager.getCurrentItem()));
					ii = mPager.findViewWithTag("viewi" + mPager.getCurrentItem());
					ii.setVisibility(View.VISIBLE);
					flag="hide";
				}

				else
				{
					ansbtn.setText(getResources().getString(R.string.shansbtn));
					tt = mPager.findViewWithTag("view" + mPager.getCurrentItem());
					((TextView) tt).setText("");
					ii = mPager.findViewWithTag("viewi" + mPager.getCurrentItem());
					ii.setVisibility(View.INVISIBLE);
					flag="show";
				}
			}
		});

		//Creating viewpager
		mPager = findViewById(R.id.pager);
		// The adapter gets the question and answer lists. Its page count comes from the question
		// list's size, not from NUM_PAGES.
		mPagerAdapter = new ViewPagerAdapter(getApplicationContext(),question,answer);
		mPager.setAdapter(mPagerAdapter);

		//Banner Ads
		MainActivity.adView = new AdView(ReadFavoriteActivity.this);
		AdSize adSize = getAdSize();
		MainActivity.adView.setAdSize(adSize);
		MainActivity.adView.setAdUnitId(MyApplication.AD_UNIT_ID_BANNER);
		MainActivity.application = getApplication();
		final LinearLayout layout = findViewById(R.id.layoutadd);

		// The banner is added to the layout only when online. Its container is shown regardless
		// and is hidden only if loading fails.
		if(isNetworkAvailable())
			layout.addView(MainActivity.adView);

		layout.setVisibility(View.VISIBLE);
		layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		// In this file the banner's loadAd call appears only in the native loader's failure
		// handler, so the banner loads when the native ad does not.
		MainActivity.adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				layout.setVisibility(View.INVISIBLE);
				super.onAdFailedToLoad(loadAdError);
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
				layout.setVisibility(View.VISIBLE);
			}
		});

		LinearLayout layoutadd = findViewById(R.id.layoutadd);
		layoutadd.setVisibility(View.VISIBLE);


		//Native Ads
		AdLoader.Builder builder = new AdLoader.Builder(ReadFavoriteActivity.this, MyApplication.AD_UNIT_ID_NATIVEBANNER);

		// Each loaded native ad replaces the previous one, which is destroyed first. Its inflated
		// view replaces whatever the placeholder held.
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
		{
			@Override
			public void onNativeAdLoaded(NativeAd unifiedNativeAd)
			{
				if (nativeAd != null)
					nativeAd.destroy();

				nativeAd = unifiedNativeAd;
				FrameLayout frameLayout =
						findViewById(R.id.fl_adplaceholder);
				NativeAdView adView =
						(NativeAdView) getLayoutInflater()
								.inflate(R.layout.ad_app_install, null);
				populateNativeAdView_Banner(unifiedNativeAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		AdLoader adLoader =
				builder.withAdListener(
						new AdListener() {
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.e("&&&&&&nat  "+loadAdError,"failed");
								// Fall back to the banner ad
								MainActivity.adView.loadAd(MainActivity.adRequest);
								super.onAdFailedToLoad(loadAdError);
							}
						})
						.build();

		// Stored in MainActivity so the static Req_AdmobNative can start it once the ad request
		// exists. This assignment must come before the consent check below.
		MainActivity.adLoader =  adLoader;

		//Req Ads
		EUCONSENT_DEMO1(1,ReadFavoriteActivity.this);

	}


	//Banner Ads
	private AdSize getAdSize()
	{
		// Converts the screen width from pixels to density-independent units for the adaptive
		// banner, e.g. 1080 px at density 2.75 gives 392.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels; float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}


	//Consent
	public void EUCONSENT_DEMO1(final int nativef, final Context cont)
	{
		// nativef is passed through unchanged to Req_Admob, where the value 1 also starts the
		// native ad load.
		consentInformation = ConsentInformation.getInstance(cont);
		String[] publisherIds = {"pub-0000000000000000"};

		// Either consent flag saved earlier, or a request from outside the EEA, leads to an
		// immediate ad request without fetching the consent status.
		if (sharedpreferences.getBoolean("googleads_consent_np",false) || sharedpreferences.getBoolean("googleads_consent",false))
		{
			Req_Admob(nativef);
		}

		else
		{
			if(!consentInformation.isRequestLocationInEeaOrUnknown())
			{
				Req_Admob(nativef);
			}

			else
			{
				// Every outcome, including a failed update, ends in Req_Admob. Only an UNKNOWN
				// status inside the EEA first stores the non-personalized flag and sets that
				// status.
				consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
				{

					@Override
					public void onConsentInfoUpdated(ConsentStatus consentStatus)
					{
						Log.e("AAAAAAAAAAAA","consentStatus = '" + consentStatus+"\n"+sharedpreferences.getBoolean("googleads_consent_np",false));

						if(consentStatus.equals(ConsentStatus.UNKNOWN))
						{
							if(consentInformation.isRequestLocationInEeaOrUnknown())
							{
								// Consent Required

								editor.putBoolean("googleads_consent_np", true);
								// commit writes synchronously, so the flag is already stored when
								// Req_Admob reads it on the next lines.
								editor.commit();
								consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

								Req_Admob(nativef);
							}

							else
							{
								Req_Admob(nativef);
							}
						}

						else
						{
							Req_Admob(nativef);
						}
					}

					@Override
					public void onFailedToUpdateConsentInfo(String s) {
						Req_Admob(nativef);
					}
				});
			}
		}
	}

	/**
	 * Needs MainActivity.adLoader and adRequest to be set first. onCreate assigns the loader, and
	 * Req_Admob builds the request just before calling this.
	 */
	static void Req_AdmobNative()
	{
		MainActivity.adLoader.loadAd(MainActivity.adRequest);
	}

	static void Req_Admob(int nativef)
	{
		// Without the non-personalized flag a plain request is built. With it, the AdMob adapter
		// gets an "npa" extra of "1", which marks the request as non-personalized.
		if(!sharedpreferences.getBoolean("googleads_consent_np",false))
		{
			MainActivity.adRequest = new AdRequest.Builder().build();
			Log.e("AAAAAAAA", "ADS********************_P");
		}

		else
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			Log.e("AAAAAAAA", "ADS********************NON_P");
			MainActivity.adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		// Only nativef 1 loads an ad here. Any other value just rebuilds the shared request.
		if(nativef == 1)
			Req_AdmobNative();
	}

	private void populateNativeAdView_Banner(NativeAd nativeAd, NativeAdView adView)
	{
		// Each asset view is registered with the ad view, then filled. A missing asset hides its
		// view: INVISIBLE keeps the layout space, while GONE, used for the icon, removes it.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		if (nativeAd.getCallToAction() == null)
		{
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		}

		else if (adView.getCallToActionView() != null)
		{
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getIcon() == null)
		{
			adView.getIconView().setVisibility(View.GONE);
		}

		else if (adView.getIconView() != null)
		{
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}


		if (nativeAd.getPrice() == null)
		{
			adView.getPriceView().setVisibility(View.INVISIBLE);
		}

		else if (adView.getPriceView() != null)
		{
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStarRating() == null)
		{
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}

		else if (adView.getStarRatingView() != null)
		{
			((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// This method tells the Google Mobile Ads SDK that you have finished populating your
		// native ad view with this native ad.

		adView.setNativeAd(nativeAd);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// A Flurry session starts in onStart and ends in onStop, giving one session per visible
		// period. The launch event is logged on each start.
		new FlurryAgent.Builder()
				.build(this, MyApplication.Flurry_APIKEY);
		FlurryAgent.onStartSession(this);
		FlurryAgent.logEvent("ReadFavorite Activity Launched - Amazon");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed()
	{
		// The interstitial and the back sound run before super.onBackPressed finishes the
		// activity.
		IntestitialAds.displayInterstitial(ReadFavoriteActivity.this);

		try
		{
			MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.backbtn);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.reset();
					mp.release();
				}
			});
			mp.start();
		}

		catch (Exception e)
		{
			Log.e("AAAAAAA", ""+e.getMessage().toString());
		}
		super.onBackPressed();
	}


	@Override
	public void onDestroy()
	{
		// Destroys the shared banner this activity created. onResume and onPause forward the
		// lifecycle to the banner and to IronSource.
		if (MainActivity.adView != null) {
			MainActivity.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IronSource.onResume(this);  //ironsource
		if (MainActivity.adView != null)
			MainActivity.adView.resume();
	}

	//Banner Ads
	@Override
	public void onPause()
	{
		if (MainActivity.adView != null)
			MainActivity.adView.pause();

		super.onPause();
		IronSource.onPause(this);  //ironsource
	}


	/**
	 * Builds one page per question. Each page's views carry tags with their position so the outer
	 * handlers can find them later. The fields hold the views of the most recently built page.
	 */
	private class ViewPagerAdapter extends PagerAdapter
	{
		public TextView txtans;
		TextView txtques;
		ImageView img;
		Context context;
		ArrayList<String> qu,an;
		LayoutInflater inflater;
		View itemView;
		int pos;
		public ViewPagerAdapter(Context ctx, ArrayList<String> quest,ArrayList<String> ans)
		{
			this.context = ctx;
			this.qu = quest;
			this.an = ans;
		}
		@Override
		public int getCount() {
			// The page count is the size of the question list, so an empty list gives no pages.
			return qu.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the RelativeLayout roots returned from instantiateItem. The casts here and
			// in destroyItem require the page layout's root to stay a RelativeLayout.
			return view == ((RelativeLayout) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.activity_fragment_slide, container, false);
			txtques =itemView.findViewById(R.id.ques);
			txtans =itemView.findViewById(R.id.ans);
			img =itemView.findViewById(R.id.divi);
			LayoutParams layoutParams = img.getLayoutParams();
			// The divider height is 0.4% of screen height, truncated, e.g. 1920 * 0.004 = 7.68
			// gives 7 px.
			layoutParams.height =(int) (sh*0.004);

			// Tags encode the position: "view"+i for the answer, "viewi"+i for the divider and
			// "viewq"+i for the question. The answer and share handlers depend on these exact
			// prefixes.
			txtans.setTag("view" + position);
			img.setTag("viewi" + position);
			txtques.setTag("viewq" + position);

			if ((getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				txtques.setTextSize(34);
				txtans.setTextSize(34);
			}

			else if ((getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				txtques.setTextSize(26);
				txtans.setTextSize(26);
			}

			else
			{
				txtques.setTextSize(18);
				txtans.setTextSize(18);
			}

			txtans.setMovementMethod(new ScrollingMovementMethod());
			txtques.setMovementMethod(new ScrollingMovementMethod());

			txtans.setTypeface(face2);
			txtans.setTextColor(Color.BLACK);

			txtques.setTypeface(face2);
			txtques.setTextColor(Color.BLACK);

			// Only the question is filled in. The answer view stays empty until the answer button
			// writes it.
			txtques.setText(qu.get(position));

			container.addView(itemView);

			// Each page build replaces the pager's listener with a new one, so the active
			// listener's txtans and img refer to the page built last.
			mPager.setOnPageChangeListener(new SimpleOnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
					// Any scroll hides a revealed answer. It clears the last-built page's answer
					// and divider, plus the views last toggled by the answer button, and resets
					// the toggle. tt and ii are null before the first toggle, and the empty catch
					// absorbs that case.
					txtans.setText("");

					try
					{
						((TextView) tt).setText("");
						ii.setVisibility(View.INVISIBLE);
					}

					catch(Exception e)
					{

					}

					img.setVisibility(View.INVISIBLE);
					flag = "show";
					ansbtn.setText(getResources().getString(R.string.shansbtn));
				}

				@Override
				public void onPageSelected(int position)
				{
					super.onPageSelected(position);

					// The label follows the selected page's favorite flag: "0" shows favbtn_1 and
					// "1" shows favbtn.
					if (fav.get(position).toString().equals("0"))
					{
						favbtn.setText(getResources().getString(R.string.favbtn_1));
					}

					if (fav.get(position).toString().equals("1"))
					{
						favbtn.setText(getResources().getString(R.string.favbtn));
					}

					cngtxt.setText(Integer.toString(mPager.getCurrentItem()+1)+" ");
					// Counts page changes in a shared MainActivity counter.
					MainActivity.showInterstitialads++;
				}
			});

			return itemView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((RelativeLayout) object);
		}
	}

	//check network connection
	private boolean isNetworkAvailable() {
		// The network counts as available only if there is an active network and it reports
		// connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Downloads the current riddle's picture and saves it to a folder on external storage. It then
	 * offers a picture share or a text share, and shares text directly when no picture was saved.
	 */
	public class MyAsyncTask extends AsyncTask<Void,Void,Void>
	{
		/**
		 * Set to true only when a bitmap was obtained and its file exists. onPostExecute uses it
		 * to choose between the picture dialog and the text share.
		 */
		boolean urlcorrect=false;
		// The page shared: the pager may move on while the picture downloads.
		int page;
		@Override
		protected void onPreExecute()
		{
			page = mPager.getCurrentItem();
			category = baseHelper.getCategory(Integer.parseInt(rid.get(mPager.getCurrentItem())));
			// The folder name is the category with spaces and question marks removed, lowercased,
			// e.g. "Brain Teasers?" gives "brainteasers". The URL and the file name both combine
			// it with the riddle id.
			cat = category.replaceAll(" ", "");
			cat = cat.replace("?", "");
			cat = cat.toLowerCase();
			// The id is parsed to an int, so any leading zeros in the stored id are dropped from
			// the URL, e.g. "042" becomes 42.
			url = "http://riddles-images.example/"+cat.toLowerCase()+"/"+Integer.parseInt(rid.get(mPager.getCurrentItem()))+".jpg";
			Log.e("sjfvoerjmngvioejmrfo",""+url);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				//check image for corrupted url or correct url
				Bitmap b = imageLoader.getBitmap(url);
				File directory = new File(Environment.getExternalStorageDirectory(), "Riddles and Brain Teasers");
				if (!directory.exists())
				{
					directory.mkdirs();
				}
				// The file is saved as category_id.jpg, e.g. "brainteasers_42.jpg". An existing
				// file is reused rather than rewritten.
				String imagename = cat.toLowerCase()+"_"+Integer.parseInt(rid.get(page))+".jpg";

				shfile = new File(directory, imagename);  //File

				if (b != null && !shfile.exists())
				{
					try
					{
						FileOutputStream out = new FileOutputStream(shfile);
						// A failed write removes the file, so no part of a picture is kept.
						if (!b.compress(Bitmap.CompressFormat.JPEG, 100, out))
						{
							shfile.delete();
						}

						try
						{
							out.flush();
							out.close();
						}

						catch (IOException e)
						{
							e.printStackTrace();
							shfile.delete();
						}
					}

					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}

				// Only a non-null bitmap with its saved file enables the image dialog; otherwise
				// the share goes down the text-only path.
				if(b != null && shfile.exists())
				{
					urlcorrect = true;
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception, such as a failed download or a storage error, leaves urlcorrect
				// false, which leads to the text share.
				urlcorrect=false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (urlcorrect) //if Url correct
			{
				// Dialog showing the downloaded picture with two buttons: share the saved file
				// together with the message text, or share the text only.
				AlertDialog dialog = new AlertDialog.Builder(ReadFavoriteActivity.this).create();
				View decorView = LayoutInflater.from(ReadFavoriteActivity.this).inflate(R.layout.image_dialog, null);
				dialog.setView(decorView,0,0,0,0);

				ImageView imageView = decorView.findViewById(R.id.imgselectedgallery);
				final Button shareimg = decorView.findViewById(R.id.btnshareimg);
				final Button sharetxt = decorView.findViewById(R.id.btnsharetxt);

				//set names of buttons
				shareimg.setText(getResources().getString(R.string.btnshareimg));
				sharetxt.setText(getResources().getString(R.string.btnsharetxt));

				//set text face
				shareimg.setTypeface(face);
				sharetxt.setTypeface(face);

				shareimg.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.e("AAAA", "sharing share image button clicked - Read Activity");
						FlurryAgent.logEvent("Share Image Button Clicked (Read Activity)");
						System.gc();

						// FileProvider turns the saved file into a content URI under the given
						// authority so the receiving app can read it. The authority must match the
						// provider the app declares.
						Uri uri = FileProvider.getUriForFile(ReadFavoriteActivity.this, "com.cyvonix.riddles.provider", shfile);
						Intent sendIntent = new Intent(Intent.ACTION_SEND);

						sendIntent.setType("image/*");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
						sendIntent.putExtra(Intent.EXTRA_TEXT, msg2);
						sendIntent.putExtra(Intent.EXTRA_INTENT, msg2);
						startActivity(Intent.createChooser(sendIntent,"Share via..."));
					}
				});

				sharetxt.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.e("AAAA", "sharing share text button clicked - Read Activity");
						FlurryAgent.logEvent("Share Text Button Clicked (Read Activity)");
						System.gc();

						Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg2);
						sendIntent.putExtra(Intent.EXTRA_INTENT, msg2);
						startActivity(Intent.createChooser(sendIntent, "Share via..."));
					}
				});

				// The dialog is shown only while MainActivity.activity1 is not finishing. The
				// image is loaded into its view either way.
				if(!MainActivity.activity1.isFinishing())
					dialog.show();
				//Set image
				imageLoader.DisplayImage(url, imageView);

				// From KitKat on, the saved file is scanned by its file URI, the form the media
				// scanner reads. Older versions get a media-mounted broadcast for the whole folder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(shfile);
					intent.setData(contentUri);

					sendBroadcast(intent);
				}

				else
				{
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory()+ "/Riddles and Brain Teasers")));
				}
			}

			else //if url not correct
			{
				// Same text-only share as the offline path, but the chooser is titled with the
				// sharevia string.
				Log.e("AAAA", "sharing share button clicked - Read Activity");
				FlurryAgent.logEvent("Share Button Clicked (Read Activity)");
				System.gc();
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg2);
				sendIntent.putExtra(Intent.EXTRA_INTENT, msg2);
				startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.sharevia)));
			}
			super.onPostExecute(result);
		}
	}
}
