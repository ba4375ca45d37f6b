/*
 * Shows four randomly chosen, width-scaled images with a banner ad, opens a link for each clicked
 * view, and now and then shows an interstitial ad. itemOnClick counts clicks in the shared
 * MyConfig.adCount. Once the count passes MAX_ADS_COUNT and a network is connected, it shows a
 * loading overlay and calls toSubScreen after ADS_WAITING_TIME milliseconds; otherwise it calls
 * toSubScreen at once. toSubScreen opens the link and, while isShowAds is set, calls
 * showInterstitial. That shows the AdMob interstitial if it is loaded, or a StartApp ad if not.
 * The counter and isShowAds are reset only when one of those ads is displayed.
 */
package com.galvavik.kickboxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.Random;

public class ReferenceActivity extends Activity {

	MediaPlayer tick;
	int resID, i;
	RelativeLayout adLoadingLayout;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Stays set until an ad is actually displayed.
	 */
	Boolean isShowAds = false;
	Handler handler = new Handler();

	Random myRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reference);

		TextView txt_title = findViewById(R.id.upper_text);
		txt_title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf"));
		adLoadingLayout = findViewById(R.id.lot_loading_ad);

		tick = MediaPlayer.create(this, R.raw.click);

		// Random images
		ImageView pic_1 = findViewById(R.id.pic_1);
		ImageView pic_2 = findViewById(R.id.pic_2);
		ImageView pic_3 = findViewById(R.id.pic_3);
		ImageView pic_4 = findViewById(R.id.pic_4);

		i = myRandom.nextInt(MyConfig.MAX_IMG) + 1;
		resID = getResources().getIdentifier("img_"+ String.valueOf(i), "drawable", MyConfig.PACKAGE);
		pic_1.setImageResource(resID);

		// Each step adds 1..X_IMG and wraps with one subtraction. The total advance over four
		// images is at most 15, below MAX_IMG, so all four images differ.
		i += myRandom.nextInt(MyConfig.X_IMG) + 1;
		if (i > MyConfig.MAX_IMG)
			i -= MyConfig.MAX_IMG;
		resID = getResources().getIdentifier("img_"+ String.valueOf(i), "drawable", MyConfig.PACKAGE);
		pic_2.setImageResource(resID);

		i += myRandom.nextInt(MyConfig.X_IMG) + 1;
		if (i > MyConfig.MAX_IMG)
			i -= MyConfig.MAX_IMG;
		resID = getResources().getIdentifier("img_"+ String.valueOf(i), "drawable", MyConfig.PACKAGE);
		pic_3.setImageResource(resID);

		i += myRandom.nextInt(MyConfig.X_IMG) + 1;
		if (i > MyConfig.MAX_IMG)
			i -= MyConfig.MAX_IMG;
		resID = getResources().getIdentifier("img_"+ String.valueOf(i), "drawable", MyConfig.PACKAGE);
		pic_4.setImageResource(resID);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		pic_1.getLayoutParams().width = dm.widthPixels;
		pic_1.getLayoutParams().height = (int) Math.round(dm.widthPixels* 0.622);
		pic_1.requestLayout();

		pic_2.getLayoutParams().width = dm.widthPixels;
		pic_2.getLayoutParams().height = (int) Math.round(dm.widthPixels* 0.622);
		pic_2.requestLayout();

		pic_3.getLayoutParams().width = dm.widthPixels;
		pic_3.getLayoutParams().height = (int) Math.round(dm.widthPixels* 0.622);
		pic_3.requestLayout();

		pic_4.getLayoutParams().width = dm.widthPixels;
		pic_4.getLayoutParams().height = (int) Math.round(dm.widthPixels* 0.622);
		pic_4.requestLayout();

		if (internetConnected()) {
			// Create an ad.
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(MyConfig.ADMOB_UNIT_ID_BANNER);
			// Add the AdView to the view hierarchy.
			LinearLayout layout = findViewById(R.id.ad_view);
			layout.addView(adView);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}

		// The interstitial is requested at creation so it can be ready when the threshold is
		// reached. The listener reloads it after each close and hides the overlay left visible by
		// itemOnClick.
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(MyConfig.ADMOB_UNIT_ID_INTERSTITIAL);
		adInterstitial.loadAd(new AdRequest.Builder().build());

		adInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				adInterstitial.loadAd(new AdRequest.Builder().build());
				adLoadingLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void itemOnClick(final View view) {
		if (view.getId() == R.id.ic_back) {
			finish();
		} else {
			// Counter is compared before it is incremented
			if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()) {
				isShowAds = true;
				adLoadingLayout.setVisibility(View.VISIBLE);

				// The delay keeps the overlay up while the interstitial may finish loading. view
				// is final so the Runnable can read its id.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						toSubScreen(view.getId());
					}
				}, MyConfig.ADS_WAITING_TIME);
			} else {
				toSubScreen(view.getId());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed toSubScreen so it cannot run after destruction.
		handler.removeCallbacksAndMessages(null);
		tick.release();
	}

	public void toSubScreen(Integer id) {
		tick.start();
		resID = getResources().getIdentifier(getResources().getResourceEntryName(id) +"_link", "string", MyConfig.PACKAGE);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID))));
		// show ads after opening the link
		if (isShowAds) {
			showInterstitial();
		}
	}

	private void showInterstitial() {
		// Resetting here makes the next ad wait for another full run of clicks.
		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
			MyConfig.adCount = 0;
			isShowAds = false;
		} else {
			// A fresh request is started only if none is in progress, so a later attempt may find
			// the interstitial loaded.
			if (!adInterstitial.isLoading()) {
				adInterstitial.loadAd(new AdRequest.Builder().build());
			}

			// The overlay is hidden here because no interstitial close will follow. The StartApp
			// ad resets the counter only if it is actually displayed, so a failed display makes
			// the next click try again.
			adLoadingLayout.setVisibility(View.INVISIBLE);
			startAppAd.showAd(new AdDisplayListener() {

				@Override
				public void adNotDisplayed(Ad ad) {
				}

				@Override
				public void adHidden(Ad ad) {
				}

				@Override
				public void adDisplayed(Ad ad) {
					MyConfig.adCount = 0;
					isShowAds = false;
				}

				@Override
				public void adClicked(Ad ad) {
				}
			});
		}
	}

	/**
	 * Returns true if any network reports CONNECTED, and false if the service or the network list
	 * is null or empty.
	 */
	private boolean internetConnected() {
		boolean connected = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						break;
					}
				}
			}
		}
		return connected;
	}
}
