/*
 * Home menu of the app. Every tap goes through itemOnClick, which counts taps in the shared
 * MyConfig.adCount. Once the count passes MyConfig.MAX_ADS_COUNT with a network connected, it sets
 * isShowAds, shows a loading overlay and delays navigation by ADS_WAITING_TIME. toSubScreen opens
 * the chosen screen, link or dialog, then calls showInterstitial if isShowAds is set. onResume
 * swaps the background and banner on each return, and Back must be pressed twice within 2000 ms to
 * exit.
 */
package com.galvavik.kickboxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity {
    /**
     * isBackPress marks the two-second window after the first Back. isShowAds stays true from when
     * an ad is due until an ad closes or a StartApp ad displays.
     */
    private Boolean isBackPress = false, isShowAds = false;
    private InterstitialAd adInterstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
    private RelativeLayout adLoadingLayout;
    LinearLayout banner_layout;

    private MediaPlayer tick;
    private Random myRandom = new Random();
    private int i;
    private String pic;
    private ImageView img_bgr;

    private int resID;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // Create the media player
        tick = MediaPlayer
                .create(MainActivity.this, R.raw.click);

        // control reference
        adLoadingLayout = findViewById(R.id.lot_loading_ad);
        img_bgr = findViewById(R.id.img_bgr);

        // load AdMob banner
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        banner_layout = findViewById(R.id.ad_view);
        banner_layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // load Ad interstitial
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adInterstitial.loadAd(new AdRequest.Builder().build());
        // Closing an AdMob ad requests the next one, hides the overlay, restarts the tap count and
        // clears isShowAds.
        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
                MyConfig.adCount = 0;
                isShowAds = false;
            }
        });

    }

    public void itemOnClick(final View v) {

        // Post-increment with a wrap at 1000 keeps the shared counter bounded. The ninth click
        // with a connection sets isShowAds.
        if (MyConfig.adCount++ > 1000) {
            MyConfig.adCount = 0;
        }

        // Unlike Gallery, this test reads the count after the increment. Trace: at 1001 the
        // post-increment compares 1001 > 1000 and the count is reset to 0, which is what this test
        // then sees.
        if (MyConfig.adCount > MyConfig.MAX_ADS_COUNT && internetConnected()) {
            isShowAds = true;
            adLoadingLayout.setVisibility(View.VISIBLE);
            // The runnable keeps v so the delayed navigation targets the tapped view; onDestroy
            // removes it if the screen closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toSubScreen(v.getId());

                }
            }, MyConfig.ADS_WAITING_TIME);

        } else {
            toSubScreen(v.getId());
        }
    }

    /**
     * Opens the target for a view id; the share and rate cases play no click sound.
     */
    public void toSubScreen(Integer id) {
        switch (id) {
            case R.id.mnu_photo:
                tick.start();
                Intent intent = new Intent(this, Gallery.class);
                startActivity(intent);
                break;

            case R.id.mnu_intro:
                tick.start();
                Intent intent3 = new Intent(this, IntroductionActivity.class);
                startActivity(intent3);
                break;
            case R.id.mnu_reference:
                tick.start();
                Intent intent4 = new Intent(this, ReferenceActivity.class);
                startActivity(intent4);
                break;
            case R.id.mnu_more_app:
                tick.start();
                Intent intent2 = new Intent(this, MoreAppActivity.class);
                startActivity(intent2);
                break;

            case R.id.ic_share:

                // Sends the share text and subject from string resources through a system chooser
                // titled "Share".
                Intent myIntent = new Intent();
                myIntent.setAction(android.content.Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        this.getResources().getText(R.string.share_content));
                myIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        this.getResources().getText(
                                R.string.share_subject));

                startActivity(Intent.createChooser(myIntent, "Share"));

                break;

            case R.id.ic_rate:

                showDialog(1111);
                break;
            case R.id.mnu_policy:
                tick.start();

                Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy.html"));
                startActivity(intent5);

                break;
            // Any other id is treated as a link. The id's entry name plus "_link" names a string
            // resource in MyConfig.PACKAGE, and its value is opened as a URL; a view id named abc
            // reads string abc_link.
            default:

                tick.start();

                resID = getResources().getIdentifier(
                        getResources().getResourceEntryName(id) + "_link",
                        "string", MyConfig.PACKAGE);

                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getString(resID))));

                break;

        }

        // The ad is requested only after the target has been started, and only when itemOnClick
        // set isShowAds.
        if (isShowAds) showInterstitial();
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window passes the event to StartApp, shows a thank-you toast
        // and closes the screen.
        if (isBackPress) {
            StartAppAd.onBackPressed(this);
            Toast.makeText(getApplicationContext(),
                    getString(R.string.thanks), Toast.LENGTH_SHORT).show();
            finish();


        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
            isBackPress = true;
            // wait for 2s
            new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isBackPress = false;
                }
            }.start();


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks a new random background, bgr_1 to bgr_MAX_BGR, each time the screen comes to the
        // front, not only on creation.
        i = myRandom.nextInt(MyConfig.MAX_BGR) + 1;
        pic = "bgr/bgr_" + String.valueOf(i) + ".jpg";
        AssetManager mg = getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = mg.open(pic);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            img_bgr.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // load banner when internet connected
        if (internetConnected())
            banner_layout.setVisibility(View.VISIBLE);
        else
            banner_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any delayed navigation still pending so it cannot start a screen after this one
        // is gone, then frees the click sound.
        handler.removeCallbacksAndMessages(null);
        tick.release();
    }

    private void showInterstitial() {

        // Uses the loaded AdMob interstitial if there is one. Otherwise it requests a load unless
        // one is running, hides the overlay and shows a StartApp ad.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
        } else {
            // no Ad interstitial ready, means we need reload Ad and show start app
            if (!adInterstitial.isLoading()) {
                adInterstitial.loadAd(new AdRequest.Builder().build());
            }
            adLoadingLayout.setVisibility(View.INVISIBLE);

            // show StartApp interstitial
            startAppAd.showAd(new AdDisplayListener() {
                public void adNotDisplayed(Ad ad) {
                }

                public void adHidden(Ad ad) {

                }

                public void adDisplayed(Ad ad) {
                    // Only a displayed StartApp ad resets the count and clears isShowAds. If none
                    // is displayed both stay set, so the next tap is delayed again.
                    MyConfig.adCount = 0;
                    isShowAds = false;
                }

                public void adClicked(Ad ad) {

                }
            });
        }
    }

    /**
     * True if any network reported by ConnectivityManager is CONNECTED; false with no service, no
     * list or an empty list.
     */
    private boolean internetConnected() {
        // check when internet was connected or not
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo[] infoAvailableNetworks = conn.getAllNetworkInfo();
            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        switch (id) {

            case 1111:
                builder.setMessage(
                        "\nPlease take a minute to rate this app.\nThank you.\n")
                        .setTitle("RATE APP").setPositiveButton("Rate now",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_URL));
                                startActivity(intent);
                            }
                        }
                ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialog = builder.create();
                break;

            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }
}
