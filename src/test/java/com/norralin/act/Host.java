/*
 * Shared test support for the activity tests. It starts the local backend, routes AsyncTasks to
 * its own pool, feeds location fixes and orientation readings to the listeners, and reads or
 * searches the view tree. settle is the synchronisation point: fix, orientation and waitFor all
 * call it, and tests call it after any action that starts background work. startServer runs in
 * each test's setup, before activities are built, and sets the server property, the executor, the
 * mounted storage and the sound durations in one go.
 */
package com.norralin.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.BackendServer;

/**
 * The host's part of a run: the backend stand-in, location fixes, waiting for background work,
 * and reading what the screen shows.
 */
public class Host {
	/** Seed merchants lie around here; the fix carries the city in its extras. */
	public static final double LATITUDE = 31.811226, LONGITUDE = 119.974062;
	/**
	 * CITY and CITY_CODE travel as the "city" and "citycode" extras of every default fix.
	 */
	public static final String CITY = "常州市", CITY_CODE = "0519";

	/**
	 * A pool of its own lets settle see whether any AsyncTask is running or queued. Its queue is
	 * unbounded, so it never grows past its 4 core threads despite the maximum of 8.
	 */
	private static final ThreadPoolExecutor tasks = new ThreadPoolExecutor(4, 8, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	/** Starts a fresh backend stand-in on a free port and points the app's setting at it. */
	public static BackendServer startServer() throws Exception {
		// Port 0 makes the server pick a free port, so runs do not collide.
		BackendServer server = BackendServer.start(0);
		System.setProperty("street.server", server.getBaseUrl());
		// Routing AsyncTasks to tasks is what lets settle count them.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sound();
		return server;
	}

	/** Gives the device a location fix, as the location provider would. */
	public static void fix(double latitude, double longitude, String city, String cityCode) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(30);
		// Time and elapsed realtime are set to now, so the fix counts as current.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Bundle extras = new Bundle();
		extras.putString("city", city);
		extras.putString("citycode", cityCode);
		location.setExtras(extras);
		shadowOf(lm).simulateLocation(location);
		settle();
	}

	public static void fix() {
		fix(LATITUDE, LONGITUDE, CITY, CITY_CODE);
	}

	/** Lets MediaPlayer play the app's sounds (R.raw.dice): every data source is a short clip. */
	private static void sound() {
		// Every data source reports a 500 ms duration and no preparation delay.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Holds the device in a posture, as the orientation sensor reports it: heading (values[0]),
	 * pitch (values[1]) and roll (values[2]) in degrees, for this many readings.
	 */
	public static void orientation(float heading, float pitch, float roll, int readings) {
		android.hardware.SensorManager manager = (android.hardware.SensorManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.SENSOR_SERVICE);
		int type = android.hardware.Sensor.TYPE_ORIENTATION;
		// The orientation sensor is added only when missing, so repeated calls reuse it and
		// getDefaultSensor below never returns null.
		if (manager.getDefaultSensor(type) == null) {
			shadowOf(manager).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type));
		}
		for (int i = 0; i < readings; i++) {
			shadowOf(manager).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
					.setSensor(manager.getDefaultSensor(type)).setValues(new float[] { heading, pitch, roll })
					.build());
		}
		settle();
	}

	/** Runs the main looper and waits until the background tasks are done. */
	public static void settle() {
		// Gives up after 20 seconds, so a task that never ends cannot hold a test forever.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		// Quiet means no running task, nothing queued and an idle main looper, seen on three
		// passes in a row, 30 ms apart. A finishing task can post to the looper, and the looper
		// can start a new task, so one quiet pass is not enough. E.g. quiet, quiet, busy, quiet
		// leaves the count at 1, not 3.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			sleep(30);
		}
	}

	/** Runs the main looper until the condition holds (plain threads of the app do their work meanwhile). */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Each pass settles first, so the condition is read after posted work has run. One
			// pass can itself take up to 20 seconds; the method returns false once the overall
			// limit has passed.
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	/** The texts the view shows, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Views that are GONE or INVISIBLE are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text is trimmed, and blank text falls back to the hint in brackets. E.g. an empty
			// field with a hint shows as "[hint]".
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append('\n');
			} else if (hint != null && hint.length() > 0) {
				sb.append('[').append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** The first view under root (root included) that the test accepts, or null. */
	public static View findView(View root, java.util.function.Predicate<View> test) {
		// Depth-first, parent before children, so the first match in layout order wins.
		if (test.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findView(((ViewGroup) root).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view under root that shows exactly this text, or null. */
	public static View withText(View root, String text) {
		// Exact match on the whole text; a TextView whose text only contains it does not count.
		return findView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** Draws the view into a PNG file. */
	public static File screenshot(View view, String name) throws Exception {
		// At least 1x1, because Bitmap.createBitmap rejects a zero width or height, which an
		// unlaid-out view has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the run.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
