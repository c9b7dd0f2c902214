package com.android.browserImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;

import com.norralin.act.DiscussAct;
import com.norralin.act.R;
import com.norralin.bean.PhotoBean;
import com.norralin.uri.UriConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

	@Test
	public void showsTheSelectedPhotoAndOpensItsComments() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
		for (int i = 1; i <= 2; i++) {
			PhotoBean bean = new PhotoBean();
			bean.setId(10 + i);
			bean.setPath("http://127.0.0.1:9/photo" + i + ".jpg");
			bean.setIntro("照片" + i);
			photos.add(bean);
		}
		// The second photo is already in the loader's cache, so it shows without the network.
		File cached = new File(UriConfig.getImageSavePath() + photos.get(1).getPath().hashCode());
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class);
		intent.putExtra("selection", 1);
		intent.putExtra("bll", photos);
		ImageBrowserActivity act = Robolectric.buildActivity(ImageBrowserActivity.class, intent)
				.setup().visible().get();

		Gallery gallery = (Gallery) act.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		BrowserExpandImageView page = (BrowserExpandImageView) gallery.getSelectedView();
		assertEquals("照片2", page.text.getText().toString());
		for (int i = 0; i < 500 && page.image.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(page.image.getDrawable());

		act.findViewById(R.id.button_right).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DiscussAct.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("id", -1));
		assertEquals(1, next.getIntExtra("type", -1));
	}
}
