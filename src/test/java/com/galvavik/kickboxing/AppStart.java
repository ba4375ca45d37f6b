package com.galvavik.kickboxing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start in its host: launches the manifest's launcher activity as a device would, lets
 * the 4 s splash pass, opens what the splash started, and writes a PNG of each screen under
 * target/. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** The device's part: the media player can play the app's sounds. */
	static void deviceMedia() {
		// Without a registered MediaInfo, Robolectric's media player rejects every data source.
		// Here each sound lasts 50 ms and is prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
	}

	@Test
	public void start() throws Exception {
		Activity splash = launch();
		snapshot(splash, "1-splash");
		// This advances the clock by 4 s, so the splash's delayed start of the next screen has
		// run.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Activity home = open(splash);
		// This runs the work that the home screen posted while starting, so the snapshot shows it
		// settled.
		ShadowLooper.idleMainLooper();
		snapshot(home, "2-home");
	}

	/** Launches the activity that the manifest names as launcher, as the device's launcher does. */
	static Activity launch() throws Exception {
		deviceMedia();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Opens the activity that the given one started last, as the system does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so a second call finds the
		// next intent or null.
		return (T) start(shadowOf(from).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		return controller(intent).get();
	}

	/**
	 * The intent must name an explicit component, because its class is loaded by name. setup()
	 * carries the activity through create, start, resume and visible.
	 */
	static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup();
	}

	/** The home menu, reached as a user reaches it: launcher, then the 4 s splash. */
	static ActivityController<? extends Activity> home() throws Exception {
		Activity splash = launch();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// The controller is returned rather than the activity, so that tests can pause and resume
		// the home screen.
		return controller(shadowOf(splash).getNextStartedActivity());
	}

	/** The device loses its network: no network is listed any more. */
	static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out. A width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. If target/ does not exist, the
		// FileOutputStream throws.
		File file = new File("target", name + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("opened " + activity.getClass().getName() + ", picture: " + file);
	}
}
