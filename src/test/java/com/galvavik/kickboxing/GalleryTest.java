/*
 * Drives the gallery end to end. Each test starts a local HTTP server on port 80 over
 * stubs/wallpapers, walks the launcher, splash and home menu to the gallery, and waits for the
 * first picture. Downloads run off the main thread, so every step that starts one is followed by
 * awaitDownload, which polls the spinner and pumps the main looper. Checks compare the counter
 * text and one pixel of the shown bitmap with the matching file, and read MyConfig.currPhotoNum
 * and MyConfig.adCount, which the splash resets at each start.
 */
package com.galvavik.kickboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.WallpaperServer;

/** The gallery, opened from the home menu, against the wallpaper server's replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	private HttpServer server;
	private Gallery gallery;

	@Before
	public void openGallery() throws Exception {
		server = WallpaperServer.start(new File("stubs/wallpapers").getAbsoluteFile());
		MainActivity home = (MainActivity) AppStart.home().get();
		AppStart.click(home, R.id.mnu_photo);
		gallery = AppStart.open(home);
		awaitDownload();
	}

	@After
	public void stopServer() {
		// Stopping with no delay frees port 80, which the next test's server binds again.
		server.stop(0);
	}

	/** Waits for the download task on its own thread, then lets the main looper run its result. */
	private void awaitDownload() throws InterruptedException {
		View spinner = gallery.findViewById(R.id.lot_loading_pic);
		// Polls at most 500 times with 20 ms sleeps, about 10 s in all, while the spinner shows;
		// idling the looper lets the download's posted result run and hide it.
		for (int i = 0; i < 500 && spinner.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.img_main)).getDrawable()).getBitmap();
	}

	private static Bitmap decode(String path) throws IOException {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Clicks, waits for the download, and checks that picture number is shown. */
	private void clickAndExpect(int id, int number) throws Exception {
		AppStart.click(gallery, id);
		awaitDownload();
		assertShows(number);
	}

	/** Checks that picture number is shown, from its own file, with its number. */
	private void assertShows(int number) throws Exception {
		assertEquals(number + " of 126", ((TextView) gallery.findViewById(R.id.txt_number)).getText().toString());
		// Picture numbers map to three-digit file names, so 7 reads kbo_007.jpg; a single pixel at
		// (60, 100) stands for the whole image.
		Bitmap file = decode(String.format("stubs/wallpapers/kbo_%03d.jpg", number));
		assertEquals(file.getPixel(60, 100), shown().getPixel(60, 100));
	}

	@Test
	public void showsPictureOneAndIgnoresClicksWhileADownloadRuns() throws Exception {
		assertShows(1);

		// Neither arrow click waits, so the second arrow and the back press land while the first
		// download runs; the expected number 2 (not 3) and an unfinished activity show that both
		// were ignored.
		AppStart.click(gallery, R.id.img_right_arrow);
		AppStart.click(gallery, R.id.img_right_arrow);
		AppStart.click(gallery, R.id.ic_back);
		awaitDownload();
		assertEquals(2, MyConfig.currPhotoNum);
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void stepsWrapAndJumpsClamp() throws Exception {
		// From 1 the left arrow wraps to 126, and the right arrow wraps from 126 to 1; img_back
		// from 2 stops at 1, img_forward from 1 moves ten to 11, and from 125 it stops at 126.
		clickAndExpect(R.id.img_left_arrow, 126);
		clickAndExpect(R.id.img_right_arrow, 1);
		clickAndExpect(R.id.img_right_arrow, 2);
		clickAndExpect(R.id.img_back, 1);
		clickAndExpect(R.id.img_forward, 11);
		clickAndExpect(R.id.img_last, 126);
		clickAndExpect(R.id.img_left_arrow, 125);
		clickAndExpect(R.id.img_forward, 126);
		clickAndExpect(R.id.img_first, 1);
	}

	@Test
	public void atTheEdgesJumpsDoNothing() throws Exception {
		// Only the img_last click may add to the counter; the two clicks at picture 1 and the two
		// at 126 neither start a download nor count.
		int count = MyConfig.adCount;
		AppStart.click(gallery, R.id.img_back);
		AppStart.click(gallery, R.id.img_first);
		clickAndExpect(R.id.img_last, 126);
		AppStart.click(gallery, R.id.img_forward);
		AppStart.click(gallery, R.id.img_last);
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.lot_loading_pic).getVisibility());
		assertEquals(126, MyConfig.currPhotoNum);
		assertEquals(count + 1, MyConfig.adCount);
	}

	@Test
	public void setsTheShownPictureAsWallpaper() {
		AppStart.click(gallery, R.id.img_like);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		assertTrue(wallpaper.sameAs(shown()));
		assertEquals("\nHome screen background was set.\n",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void savesTheShownPictureAsAJpeg() throws Exception {
		AppStart.click(gallery, R.id.img_save);
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Kickboxing").listFiles();
		assertEquals(1, saved.length);
		// The name is eight digits, an underscore and six digits; the first two bytes, 0xFF 0xD8,
		// are the JPEG start-of-image marker.
		assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
		try (FileInputStream in = new FileInputStream(saved[0])) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertEquals(shown().getPixel(60, 100), decode(saved[0].getPath()).getPixel(60, 100));
		assertEquals("\nThis photo was saved in Kickboxing album.\n",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aSaveThatFailsShowsNoSuccess() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A plain file takes the album folder's name, so the folder can't be made and the save
		// must fail; mkdirs runs first so that the parent exists for createNewFile.
		assertTrue(new File(pictures, "Kickboxing").createNewFile());
		AppStart.click(gallery, R.id.img_save);
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void opensMoreAppsAndBackCloses() {
		AppStart.click(gallery, R.id.img_more_app);
		assertEquals(MoreAppActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		AppStart.click(gallery, R.id.ic_back);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aFailedDownloadShowsTheConnectionErrorWhoseButtonCloses() throws Exception {
		// With the server gone, the next request can't connect, so the download ends in the error
		// dialog.
		server.stop(0);
		AppStart.click(gallery, R.id.img_right_arrow);
		awaitDownload();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Connection error", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void enoughPageChangesShowTheInterstitialAndResetTheCounter() throws Exception {
		View overlay = gallery.findViewById(R.id.lot_loading_ad);
		// The loop reads the counter itself, so it runs as many steps as the opening left before
		// the limit, and it expects each step to show the next picture.
		for (int i = 2; MyConfig.adCount <= 9; i++)
			clickAndExpect(R.id.img_right_arrow, i);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		ShadowLooper.idleMainLooper(MyConfig.ADS_WAITING_TIME, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertEquals(0, MyConfig.adCount);
	}
}
