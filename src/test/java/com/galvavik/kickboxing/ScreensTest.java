/*
 * Opens the more-apps, reference and introduction screens through the full launcher, splash and
 * home path, with a fresh path for each opening. Picture screens are checked for the drawable
 * resource behind each picture, its size relative to the screen width, and the view intent its
 * click starts. The reference tests also track MyConfig.adCount, which decides whether a link
 * opens at once or after the interstitial's loading overlay.
 */
package com.galvavik.kickboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The more-apps, reference and introduction screens, each opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Only the first count entries are used: three on more-apps and four on reference.
	 */
	private static final int[] PICS = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4};

	private static <T extends Activity> T openFromHome(int entry) throws Exception {
		MainActivity home = (MainActivity) AppStart.home().get();
		AppStart.click(home, entry);
		// The returned type is inferred from the caller's variable; a different activity fails
		// there with a class cast error.
		return AppStart.open(home);
	}

	/** Checks the pictures are img_1 .. img_20, each differs from the one before, and fill the width. */
	private static void assertPictures(Activity screen, int count) {
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		String before = null;
		for (int n = 0; n < count; n++) {
			ImageView pic = screen.findViewById(PICS[n]);
			String name = screen.getResources().getResourceEntryName(
					shadowOf(pic.getDrawable()).getCreatedFromResId());
			assertTrue(name, name.matches("img_([1-9]|1[0-9]|20)"));
			// On the first picture, before is null, so only neighbours within one screen are
			// compared.
			assertNotEquals(before, name);
			before = name;
			assertEquals(width, pic.getLayoutParams().width);
			// Height keeps a fixed ratio to width: a screen 320 px wide expects round(199.04) =
			// 199.
			assertEquals(Math.round(width * 0.622), pic.getLayoutParams().height);
		}
	}

	private static void assertOpensLink(Activity screen, int pic, int link) {
		AppStart.click(screen, pic);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(screen.getString(link), view.getDataString());
	}

	@Test
	public void moreAppsShowsThreePicturesThatOpenTheirLinksAndBackCloses() throws Exception {
		MoreAppActivity more = openFromHome(R.id.mnu_more_app);
		assertPictures(more, 3);
		// With a network, the banner view gets exactly one child.
		assertEquals(1, ((ViewGroup) more.findViewById(R.id.ad_view)).getChildCount());
		assertOpensLink(more, R.id.pic_3, R.string.pic_3_link);
		AppStart.click(more, R.id.ic_back);
		assertTrue(more.isFinishing());
	}

	@Test
	public void picturesStepWithoutRepeatingAcrossTheWrap() throws Exception {
		// Thirty openings give 120 picture choices from only 20 names, so the neighbour checks run
		// over the whole name range many times.
		for (int i = 0; i < 30; i++)
			assertPictures(openFromHome(R.id.mnu_reference), 4);
	}

	@Test
	public void withoutANetworkMoreAppsHasNoBanner() throws Exception {
		AppStart.goOffline();
		MoreAppActivity more = openFromHome(R.id.mnu_more_app);
		assertEquals(0, ((ViewGroup) more.findViewById(R.id.ad_view)).getChildCount());
	}

	@Test
	public void referenceShowsFourPicturesThatOpenTheirLinksAndBackClosesWithoutCounting() throws Exception {
		ReferenceActivity reference = openFromHome(R.id.mnu_reference);
		assertPictures(reference, 4);
		assertOpensLink(reference, R.id.pic_4, R.string.pic_4_link);
		int count = MyConfig.adCount;
		AppStart.click(reference, R.id.ic_back);
		assertTrue(reference.isFinishing());
		assertEquals(count, MyConfig.adCount);
	}

	@Test
	public void referenceShowsTheInterstitialOnceTheCounterPassesTheLimit() throws Exception {
		ReferenceActivity reference = openFromHome(R.id.mnu_reference);
		View overlay = reference.findViewById(R.id.lot_loading_ad);
		// Each link click before the limit opens at once; the loop ends on the first count above
		// MAX_ADS_COUNT.
		while (MyConfig.adCount <= MyConfig.MAX_ADS_COUNT)
			assertOpensLink(reference, R.id.pic_1, R.string.pic_1_link);
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		// The next click holds the link back behind the overlay until ADS_WAITING_TIME has passed,
		// then opens it and zeroes the counter.
		AppStart.click(reference, R.id.pic_2);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNull(shadowOf(reference).getNextStartedActivity());
		ShadowLooper.idleMainLooper(MyConfig.ADS_WAITING_TIME, TimeUnit.MILLISECONDS);
		assertEquals(reference.getString(R.string.pic_2_link), shadowOf(reference).getNextStartedActivity().getDataString());
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertEquals(0, MyConfig.adCount);
	}

	@Test
	public void withoutANetworkReferenceOpensLinksAtOnceAndKeepsCounting() throws Exception {
		AppStart.goOffline();
		ReferenceActivity reference = openFromHome(R.id.mnu_reference);
		// Puts the counter past the limit directly, so one click would bring the interstitial if a
		// network were present.
		MyConfig.adCount = MyConfig.MAX_ADS_COUNT + 1;
		assertOpensLink(reference, R.id.pic_1, R.string.pic_1_link);
		assertEquals(View.INVISIBLE, reference.findViewById(R.id.lot_loading_ad).getVisibility());
		assertEquals(MyConfig.MAX_ADS_COUNT + 2, MyConfig.adCount);
	}

	@Test
	public void introductionShowsItsTitleAndTextAndBackCloses() throws Exception {
		IntroductionActivity intro = openFromHome(R.id.mnu_intro);
		TextView title = intro.findViewById(R.id.upper_text);
		assertEquals(intro.getString(R.string.mnu_intro), title.getText().toString());
		// A title in the default typeface would mean the asset font was not applied.
		assertNotEquals(Typeface.DEFAULT, title.getTypeface());
		ArrayList<View> text = new ArrayList<>();
		intro.getWindow().getDecorView().findViewsWithText(text, intro.getString(R.string.introduction_text),
				View.FIND_VIEWS_WITH_TEXT);
		// get(0) throws if no view shows the introduction text.
		assertEquals(View.VISIBLE, text.get(0).getVisibility());
		AppStart.click(intro, R.id.ic_back);
		assertTrue(intro.isFinishing());
	}
}
