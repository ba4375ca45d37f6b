/*
 * Checks the home menu after the real start path of launcher and 4 s splash, keeping the
 * activity's controller so that a test can pause and resume it. Clicks are read back through
 * Robolectric's records of started activities, dialogs and toasts. The counter tests start from
 * the zero the splash leaves and count clicks up to where a network turns a click into the
 * interstitial.
 */
package com.galvavik.kickboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<? extends Activity> controller;
	private MainActivity home;

	@Before
	public void openHome() throws Exception {
		controller = AppStart.home();
		home = (MainActivity) controller.get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only what started
	 * after the previous call; null means nothing started.
	 */
	private Intent clickAndGetStarted(int id) {
		AppStart.click(home, id);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void menuEntriesOpenTheirScreensAndThePolicyPageWithAClick() throws Exception {
		// Reads the private MediaPlayer field tick by reflection to watch the click sound.
		Field field = MainActivity.class.getDeclaredField("tick");
		field.setAccessible(true);
		MediaPlayer tick = (MediaPlayer) field.get(home);
		int[] entries = {R.id.mnu_photo, R.id.mnu_intro, R.id.mnu_reference, R.id.mnu_more_app, R.id.mnu_policy};
		Class<?>[] screens = {Gallery.class, IntroductionActivity.class, ReferenceActivity.class, MoreAppActivity.class};
		for (int i = 0; i < entries.length; i++) {
			assertFalse(tick.isPlaying());
			Intent started = clickAndGetStarted(entries[i]);
			assertTrue(tick.isPlaying());
			// The player reports 50 ms of media (set in AppStart.deviceMedia), so 100 ms lets the
			// tick end before the next click checks that it is silent.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// There are five entries but only four screens; the last entry, the policy page, is
			// checked by its URL instead.
			if (i < screens.length)
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			else
				assertEquals("https://policy.example/privacy-policy.html", started.getDataString());
		}
	}

	@Test
	public void shareOpensAChooserWithSubjectAndContent() {
		Intent chooser = clickAndGetStarted(R.id.ic_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(home.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(home.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateDialogOpensTheStorePageOrCloses() {
		AppStart.click(home, R.id.ic_rate);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("RATE APP", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=com.galvavik.kickboxing", store.getDataString());

		AppStart.click(home, R.id.ic_rate);
		// After the second rate click, the negative button is pressed through the same dialog
		// reference; it must hide the dialog and start nothing new.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		home.onBackPressed();
		assertEquals(home.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// Presses come at 0 s, 2 s and 3 s: a gap of a full 2 s counts as a new first press, while
		// the 1 s gap to the third press exits.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		home.onBackPressed();
		assertFalse("the first press is forgotten after 2 s", home.isFinishing());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		home.onBackPressed();
		assertEquals(home.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
	}

	@Test
	public void everyReturnGetsANewBackgroundAndTheBannerOnlyWithANetwork() {
		ImageView background = home.findViewById(R.id.img_bgr);
		View banner = home.findViewById(R.id.ad_view);
		Drawable first = background.getDrawable();
		assertEquals(View.VISIBLE, banner.getVisibility());

		AppStart.goOffline();
		// A pause and resume stand for returning to the menu; going offline first lets that same
		// return hide the banner.
		controller.pause().resume();
		assertNotSame(first, background.getDrawable());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void ninthClickWithANetworkShowsTheLoadingOverlayThenTheInterstitial() {
		View overlay = home.findViewById(R.id.lot_loading_ad);
		// Eight share clicks each start the chooser at once and never show the overlay.
		for (int i = 1; i <= 8; i++)
			assertEquals(Intent.ACTION_CHOOSER, clickAndGetStarted(R.id.ic_share).getAction());
		assertEquals(View.INVISIBLE, overlay.getVisibility());

		// The ninth click starts nothing at first; the gallery opens only after the overlay's wait
		// of ADS_WAITING_TIME, and then the counter goes back to zero.
		assertNull(clickAndGetStarted(R.id.mnu_photo));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		ShadowLooper.idleMainLooper(MyConfig.ADS_WAITING_TIME, TimeUnit.MILLISECONDS);
		assertEquals(Gallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertEquals(0, MyConfig.adCount);
	}

	@Test
	public void withoutANetworkTheScreenChangesAtOnceAndNoAdShows() {
		AppStart.goOffline();
		for (int i = 1; i <= 9; i++)
			clickAndGetStarted(R.id.ic_share);
		assertEquals(Gallery.class.getName(), clickAndGetStarted(R.id.mnu_photo).getComponent().getClassName());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.lot_loading_ad).getVisibility());
		// Without a network, all ten clicks are counted and none of them resets the counter.
		assertEquals(10, MyConfig.adCount);
	}
}
