package com.norralin.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.norralin.act.R;
import com.norralin.crop2.CropImage2;
import com.norralin.uri.UriConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

	@Test
	public void cropPhotoSavesTheSquareOrFreeCropAsImageCut() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity act = Robolectric.setupActivity(Activity.class);
		File src = new File(act.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(src);
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		// Avatar (square) and product photo (free): 4/5 of the largest centred square, or of each side.
		for (boolean casual : new boolean[] { false, true }) {
			Class<? extends CropImage> cls = casual ? CropImage2.class : CropImage.class;
			CropUtil.cropPhoto(act, Uri.fromFile(src), casual);
			ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
			assertEquals(CropUtil.PHOTO_CROP_DATA, started.requestCode);
			assertEquals(cls.getName(), started.intent.getComponent().getClassName());
			Activity crop = Robolectric.buildActivity(cls, started.intent).setup().get();
			crop.findViewById(R.id.save).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
			assertTrue(shadowOf(crop).getResultIntent().getBooleanExtra("result", false));
			Bitmap cut = BitmapFactory.decodeFile(UriConfig.getImageSavePath() + "IMAGE_CUT");
			assertEquals(casual ? 320 : 160, cut.getWidth());
			assertEquals(160, cut.getHeight());
		}
	}
}
