/*
 * Follows the launcher's splash screen on its own: it must reset the shared counters, ignore a
 * back press, and open the home menu by 4 s but not at 3.9 s.
 */
package com.galvavik.kickboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsABackgroundIgnoresBackAndOpensTheHomeMenuAfterFourSeconds() throws Exception {
		// Setting a nonzero counter before launch shows that the splash resets it.
		MyConfig.adCount = 5;
		Activity splash = AppStart.launch();
		assertEquals(IntroActivity.class, splash.getClass());
		assertNotNull(((ImageView) splash.findViewById(R.id.img_bgr)).getDrawable());
		assertEquals(0, MyConfig.adCount);
		assertEquals(1, MyConfig.currPhotoNum);

		splash.onBackPressed();
		// At 3.9 s nothing has started; the remaining 100 ms brings the home menu and finishes the
		// splash.
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class, AppStart.open(splash).getClass());
		assertEquals(true, splash.isFinishing());
	}
}
