package com.galvavik.kickboxing;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Introduction screen opened from the home menu: a title in the app's font and a short text.
 */
public class IntroductionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android throws if a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduction);

		TextView upper_title = findViewById(R.id.upper_text);
		upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));
	}

	public void itemOnClick(View v) {
		// Only the back icon closes the screen. Any other view id does nothing.
		if (v.getId() == R.id.ic_back)
			finish();
	}
}
