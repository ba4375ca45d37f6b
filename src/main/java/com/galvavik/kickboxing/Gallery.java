/*
 * Shows one remotely hosted picture at a time from a numbered set and lets the user page through
 * it, save it to the public Pictures folder or set it as the wallpaper. The shared index
 * MyConfig.currPhotoNum drives the flow. changePic moves the index. setPicture turns it into a
 * file name, locks input and starts ImageDownloaderTask. onPostExecute then shows the picture and
 * unlocks input. setPicture also counts views in MyConfig.adCount and, past the limit, schedules
 * showInterstitial.
 */
package com.galvavik.kickboxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class Gallery extends Activity {
    private ImageView imgMain;
    private TextView txtNumber;
    private RelativeLayout waitingLayout, adLoadingLayout;
    /**
     * Last successfully downloaded picture; both saveFile and setWallpaper read it.
     */
    private Bitmap mainBitmap;
    /**
     * Input lock, true from setPicture until onPostExecute, so no click or page change runs during
     * a download. It is null until the first setPicture in onCreate, so that call has to come
     * before any click can be handled.
     */
    private Boolean keyLock;
    private String picName;
    /**
     * Three-digit suffix built by setPicture, e.g. "_042" for picture 42; picName adds the prefix
     * and extension.
     */
    private String paddedNumber;
    private AdView mAdView;
    private InterstitialAd adInterstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
    final static String IMAGE_DIR = "http://wallpapers.example/ma_wall_1/kbo/";
    static final String SAVED_DIR = "Kickboxing";
    /**
     * Ids passed to showDialog and handled in onCreateDialog.
     */
    static final int SAVE_FILE_DLG = 0, SET_WALLPAPER_DLG = 1,
            DB_SERVER_DATA_FAIL = 2;

    private MediaPlayer tick;
    private Handler handler = new Handler();
    /**
     * Kept so onDestroy can cancel a download still running when the screen closes.
     */
    private AsyncTask<String, Void, Bitmap> downloadTask;

    /**
     * Pictures are numbered 1 to MAX_NUM inclusive, and changePic keeps the index in that range.
     */
    static final int MAX_NUM = 126;
    /**
     * Direction codes for changePic: single steps wrap around, while jumps of ten and jumps to
     * either end clamp.
     */
    static final int BACKWARD = 0, FORWARD = 1, BACKWARD_10 = 2,
            FORWARD_10 = 3, LAST = 4, FIRST = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);

        // control reference
        imgMain = findViewById(R.id.img_main);
        txtNumber = findViewById(R.id.txt_number);
        waitingLayout = findViewById(R.id.lot_loading_pic);
        adLoadingLayout = findViewById(R.id.lot_loading_ad);

        TextView txt_title = findViewById(R.id.txt_title);
        Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/UTM-Flamenco.ttf");
        txt_title.setTypeface(font);

        // Create the media player
        tick = MediaPlayer.create(Gallery.this, R.raw.click);

        // Sets keyLock and starts the first download, so it must stay ahead of anything that can
        // deliver a click.
        setPicture();

        // load AdMob
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        final LinearLayout layout = findViewById(R.id.ad_view);
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // load Ad interstitial
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adInterstitial.loadAd(new AdRequest.Builder().build());

        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next interstitial at once so one is ready for the next turn, then
                // hides the overlay and restarts the view count.
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
                MyConfig.adCount = 0;
            }
        });
    }

    public void itemOnClick(View v) {
        // Every click is ignored while a picture is loading, including the back icon.
        if (!keyLock) {

            tick.start();

            switch (v.getId()) {
                case R.id.ic_back:
                    finish();
                    break;
                case R.id.img_left_arrow:
                    changePic(BACKWARD);
                    break;
                case R.id.img_right_arrow:
                    changePic(FORWARD);
                    break;
                case R.id.img_like:
                    setWallpaper();
                    showDialog(SET_WALLPAPER_DLG);
                    break;
                case R.id.img_save:
                    // The success dialog is shown only when the save succeeded.
                    if (saveFile())
                        showDialog(SAVE_FILE_DLG);
                    break;
                case R.id.img_more_app:
                    Intent intent = new Intent(Gallery.this,
                            MoreAppActivity.class);
                    startActivity(intent);
                    break;
                case R.id.img_forward:
                    changePic(FORWARD_10);
                    break;
                case R.id.img_back:
                    changePic(BACKWARD_10);
                    break;
                case R.id.img_last:
                    changePic(LAST);
                    break;
                case R.id.img_first:
                    changePic(FIRST);
                    break;
            }
        }
    }

    /**
     * Puts mainBitmap on the home screen through WallpaperManager; an IOException is only printed.
     */
    void setWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager
                .getInstance(getApplicationContext());

        try {
            wallpaperManager.setBitmap(mainBitmap);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Moves MyConfig.currPhotoNum and reloads through setPicture. Single steps wrap: 1 back gives
     * 126, and 126 forward gives 1. Ten-steps clamp: 120 forward gives 126, and 5 back gives 1. A
     * move that would leave the index unchanged returns early, so no download starts.
     */
    void changePic(int direction) {

        if (!keyLock) {
            switch (direction) {
                case BACKWARD:
                    if (MyConfig.currPhotoNum == 1)
                        MyConfig.currPhotoNum = MAX_NUM;
                    else
                        --MyConfig.currPhotoNum;
                    break;

                case FORWARD:
                    if (MyConfig.currPhotoNum == MAX_NUM)
                        MyConfig.currPhotoNum = 1;
                    else
                        ++MyConfig.currPhotoNum;
                    break;

                case FORWARD_10:
                    if (MyConfig.currPhotoNum != MAX_NUM) {
                        MyConfig.currPhotoNum += 10;

                        if (MyConfig.currPhotoNum > MAX_NUM)
                            MyConfig.currPhotoNum = MAX_NUM;
                    } else
                        return;
                    break;

                case BACKWARD_10:
                    if (MyConfig.currPhotoNum != 1) {
                        MyConfig.currPhotoNum -= 10;

                        if (MyConfig.currPhotoNum < 1)
                            MyConfig.currPhotoNum = 1;

                    } else
                        return;
                    break;

                case LAST:
                    if (MyConfig.currPhotoNum != MAX_NUM)
                        MyConfig.currPhotoNum = MAX_NUM;
                    else
                        return;

                    break;

                case FIRST:
                    if (MyConfig.currPhotoNum != 1)
                        MyConfig.currPhotoNum = 1;
                    else
                        return;
                    break;
            }

            setPicture();
        }

    }

    /**
     * Saves mainBitmap as a full-quality JPEG under Pictures/Kickboxing, named by local time, e.g.
     * 20240101_093015.jpg. Two saves within the same second reuse the same name. Returns false
     * when the file could not be written.
     */
    boolean saveFile() {
        // Target is Pictures/Kickboxing in public external storage. The result of mkdirs is
        // ignored, so a failure surfaces as an exception below and a false return.
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/" + SAVED_DIR + '/');

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(System.currentTimeMillis()) + ".jpg";

        // Create a media file name
        File mediaFile = new File(mediaStorageDir.getAbsolutePath() + "/"
                + timeStamp);

        try {
            // If a file of that name already exists, createNewFile leaves it in place and the
            // stream below overwrites it.
            mediaFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(mediaFile);
            // Quality 100 is the highest JPEG setting the encoder accepts.
            mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();

            // Asks the media scanner to index the new file so gallery apps list it; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(Gallery.this.getBaseContext(),
                    new String[]{mediaFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return true;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Neither a pending ad nor a download result may reach the closed screen.
        handler.removeCallbacksAndMessages(null);
        // A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so the result never
        // reaches the destroyed views.
        downloadTask.cancel(true);
        tick.release();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(Gallery.this);
        switch (id) {
            // Not cancelable, so the only way out is Back, which closes the gallery because there
            // is no picture to show.
            case DB_SERVER_DATA_FAIL:

                builder.setMessage("\nCannot connect to server.\nPlease check Internet connection and try again.\n")
                        .setTitle("Connection error").setCancelable(false)
                        .setIcon(R.drawable.ico_error)
                        .setNegativeButton("Back", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                Gallery.this.finish();
                            }
                        });
                dialog = builder.create();
                break;

            case SAVE_FILE_DLG:
                builder.setMessage("\nThis photo was saved in Kickboxing album.\n")
                        .setTitle("Success")
                        .setIcon(R.drawable.ico_success)
                        .setCancelable(false)
                        .setPositiveButton("Back", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

                dialog = builder.create();
                break;

            case SET_WALLPAPER_DLG:
                builder.setMessage("\nHome screen background was set.\n")
                        .setTitle("Success")
                        .setIcon(R.drawable.ico_success)
                        .setCancelable(false)
                        .setPositiveButton("Back", new DialogInterface.OnClickListener() {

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

    /**
     * Shows the counter, e.g. "12 of 126", then maps the index to a name: 7 gives kbo_007.jpg, 42
     * gives kbo_042.jpg and 126 gives kbo_126.jpg.
     */
    void setPicture() {
        keyLock = true;

        txtNumber.setText(MyConfig.currPhotoNum + " of " + MAX_NUM);

        waitingLayout.setVisibility(View.VISIBLE);

        // kbo_001.jpg
        if (MyConfig.currPhotoNum < 10)
            paddedNumber = "_00" + MyConfig.currPhotoNum;
        else if (MyConfig.currPhotoNum < 100)
            paddedNumber = "_0" + MyConfig.currPhotoNum;
        else
            paddedNumber = "_" + MyConfig.currPhotoNum;

        picName = "kbo" + paddedNumber + ".jpg";

        // The task takes no arguments, and doInBackground reads picName instead, which is why
        // picName is set first.
        downloadTask = new ImageDownloaderTask().execute();

        // auto show ad stuff
        if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT) {
            adLoadingLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, MyConfig.ADS_WAITING_TIME);
        }
    }

    /**
     * Inner class so it can read picName and update the views and mainBitmap of its Gallery.
     */
    class ImageDownloaderTask extends
            AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            waitingLayout.setVisibility(View.INVISIBLE);

            // A null result means the download or decoding failed, and the failure dialog's Back
            // button then ends the screen.
            if (bitmap != null) {
                mainBitmap = bitmap;
                imgMain.setImageBitmap(bitmap);
            } else {

                showDialog(DB_SERVER_DATA_FAIL);
            }

            keyLock = false;
        }

        /**
         * Runs on the background thread. Returns the decoded picture, or null on a non-200 status,
         * a missing entity, a stream BitmapFactory cannot decode, or any exception.
         */
        Bitmap downloadBitmap() {
            final AndroidHttpClient client = AndroidHttpClient
                    .newInstance("Android");

            final HttpGet getRequest = new HttpGet(IMAGE_DIR + picName);

            try {
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK)

                    return null;

                final HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();

                        return BitmapFactory
                                .decodeStream(inputStream);
                    } finally {
                        // Closing the stream and consuming the entity here releases the connection
                        // even when decoding throws.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }

            } catch (Exception e) {

                // Drops the failed request's connection; the outer finally closes the client on
                // every path, including the early null returns.
                getRequest.abort();
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            return null;
        }
    }

    private void showInterstitial() {

        // A loaded AdMob ad is shown and its onAdClosed does the reset. Otherwise the overlay is
        // hidden at once and a StartApp ad is tried.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
        } else {
            // no Ad interstitial ready, means we need to reload now and show start app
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
                    // Only a StartApp ad that actually appears restarts the count. One that is not
                    // displayed leaves it above the limit, so each later picture change schedules
                    // another attempt.
                    MyConfig.adCount = 0;
                }

                public void adClicked(Ad ad) {

                }
            });
        }
    }
}
