/*
 * Splash screen that shows a random background from the assets and resets the shared picture index
 * and ad counter. It then starts the AdMob and StartApp SDKs and, after 4000 ms, replaces itself
 * with MainActivity.
 */
package com.galvavik.kickboxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class IntroActivity extends Activity {
    private ImageView img_bgr;
    private Random myRandom = new Random();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each launch through the splash starts the gallery at picture 1; Gallery itself never
        // resets this index.
        MyConfig.currPhotoNum = 1;
        setContentView(R.layout.intro);

        img_bgr = findViewById(R.id.img_bgr);
        AssetManager mg = getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = mg.open("bgr/bgr_"+String.valueOf(myRandom.nextInt(MyConfig.MAX_BGR)+1)+".jpg");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            img_bgr.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyConfig.adCount = 0;

        MobileAds.initialize(this, MyConfig.ADMOB_APP_ID);
        //start app
        StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID, true);
        // Turns off StartApp's own splash so that only this screen appears.
        StartAppAd.disableSplash();

        // go to main after 4s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new_intent();

            }
        }, 4000);

    }

    void new_intent() {
        Intent intent = new Intent(this, MainActivity.class);
        // Finishing first takes the splash off the back stack, so Back from the home screen does
        // not return here; the fade applies to this switch.
        finish();
        startActivity(intent);

        overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash starts its own timer, so this one must not open the home screen too.
        handler.removeCallbacksAndMessages(null);
    }
}
