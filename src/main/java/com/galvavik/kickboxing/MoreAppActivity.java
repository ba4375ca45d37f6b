/*
 * Shows three randomly chosen drawable images, each scaled to the display width, with an optional
 * banner ad, and opens a link when one of its views is clicked. onCreate picks and sizes the
 * images. It adds the banner only when internetConnected finds a connected network. itemOnClick
 * receives the clicked view: the back icon finishes the activity, and any other view plays the
 * click sound and opens a URI looked up from a string resource. The click player is created in
 * onCreate and released in onDestroy.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MoreAppActivity extends Activity {

	private MediaPlayer tick;
	private int resID,i;
	private TextView upper_title;
    Random myRandom = new Random();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_apps);
		
		upper_title = findViewById(R.id.upper_text);
		upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));
		
	    tick = MediaPlayer.create(this, R.raw.click);
	    
	    ImageView pic_1 = findViewById(R.id.pic_1);
	    ImageView pic_2 = findViewById(R.id.pic_2);
	    ImageView pic_3 = findViewById(R.id.pic_3);
	    
	    i = myRandom.nextInt(MyConfig.MAX_IMG) + 1;
	    resID = getResources().getIdentifier("img_"+String.valueOf(i), "drawable", MyConfig.PACKAGE);
	    pic_1.setImageResource(resID);
	    
	    // Adds a step of 1..X_IMG and wraps past MAX_IMG with a single subtraction, which is
	    // enough because X_IMG is below MAX_IMG. For example, 18 plus 4 gives 22, then 2. The
	    // total advance over three images is at most 10, less than MAX_IMG, so the three images
	    // always differ.
	    i += myRandom.nextInt(MyConfig.X_IMG) + 1;
	    if(i > MyConfig.MAX_IMG)i -= MyConfig.MAX_IMG;
	    resID = getResources().getIdentifier("img_"+String.valueOf(i), "drawable", MyConfig.PACKAGE);
	    pic_2.setImageResource(resID);
	    
	    i += myRandom.nextInt(MyConfig.X_IMG) + 1;
	    if(i > MyConfig.MAX_IMG)i -= MyConfig.MAX_IMG;
	    resID = getResources().getIdentifier("img_"+String.valueOf(i), "drawable", MyConfig.PACKAGE);
	    pic_3.setImageResource(resID);
	    
	    DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        pic_1.getLayoutParams().width = dm.widthPixels;
	    // The height is 0.622 of the width, rounded, so a 1080-pixel-wide display gives 672.
	    pic_1.getLayoutParams().height = (int) Math.round(dm.widthPixels*0.622);
	    pic_1.requestLayout();
	    
	    pic_2.getLayoutParams().width = dm.widthPixels;
	    pic_2.getLayoutParams().height = (int) Math.round(dm.widthPixels*0.622);
	    pic_2.requestLayout();
	    
	    pic_3.getLayoutParams().width = dm.widthPixels;
	    pic_3.getLayoutParams().height = (int) Math.round(dm.widthPixels*0.622);
	    pic_3.requestLayout();
	    
	    // The network is checked only once, at creation, so with no connection the ad_view
	    // container stays empty.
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tick.release();
	}

	public void itemOnClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			finish();
			break;
		default:
			tick.start();
			// Appends _link to the clicked view's id entry name, so an id pic_2 maps to
			// pic_2_link. Every clickable view other than the back icon needs such a string
			// holding a URI.
			resID = getResources().getIdentifier(getResources().getResourceEntryName(v.getId()) +"_link", "string", MyConfig.PACKAGE);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID))));
			break;
		}
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED. A null service, a null list or an
	 * empty list all give false.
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
