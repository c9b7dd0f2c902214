/*
 * Checks AsyncLoadImage against a local HttpServer that serves one 400x300 PNG for any path ending
 * in .png and 404 for anything else. A found picture must be written to the image cache under the
 * hashCode of its URL and shown reduced in size; a missing one leaves the view empty with no file.
 * The same view is then given a second address with storage unmounted, to check that the picture
 * is replaced and cached in the app's files folder. The server is stopped in finally even when a
 * check fails.
 */
package com.norralin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.norralin.uri.UriConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

/**
 * Images are downloaded into the cache directory, decoded within the size budget and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncLoadImageTest {
	@Test
	public void imagesAreCachedDownsampledAndShown() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().endsWith(".png");
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
			if (found)
				ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
		try {
			// Mounted storage sends the first download to the external image path.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Application ct = RuntimeEnvironment.getApplication();
			ImageView shown = new ImageView(ct), missing = new ImageView(ct);
			AsyncLoadImage.getInstance(ct).loadImage(shown, base + "a.png");
			AsyncLoadImage.getInstance(ct).loadImage(missing, base + "gone");
			// The main looper is idled every 20 ms so that results posted to it can reach the
			// view; the ten-second bound stops the loop if nothing arrives.
			long end = System.currentTimeMillis() + 10000;
			while (shown.getDrawable() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// 400x300 is over the default budget of 100K pixels, so it is decoded at half size.
			Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
			assertEquals(200, bitmap.getWidth());
			// The cached file holds exactly the served bytes.
			assertEquals(bytes.length, new File(UriConfig.getImageSavePath() + (base + "a.png").hashCode()).length());
			// A 404 leaves the view without a picture and writes no cache file.
			assertNull(missing.getDrawable());
			assertFalse(new File(UriConfig.getImageSavePath() + (base + "gone").hashCode()).exists());

			// The same view given a new address shows the new picture. Without a card, pictures go
			// to the app's own folder.
			Drawable first = shown.getDrawable();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			AsyncLoadImage.getInstance(ct).loadImage(shown, base + "b.png");
			end = System.currentTimeMillis() + 10000;
			// Waits for the drawable to differ from the first picture, since the view already
			// shows one.
			while (shown.getDrawable() == first && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertNotSame(first, shown.getDrawable());
			// With storage unmounted, the file lands under street/image in the app's files folder.
			assertEquals(bytes.length, new File(ct.getFilesDir(), "street/image/" + (base + "b.png").hashCode()).length());
		} finally {
			server.stop(0);
		}
	}
}
