/*
 * A screen for cropping a picture. onCreate reads the options and the image path from the
 * launching intent, asks cropRect for the region and shows a dimmed copy of the picture with that
 * region framed. Save cuts the region from the full bitmap, writes it, and reports through done;
 * discard reports RESULT_CANCELED. A subclass changes the screen by setting layout before calling
 * super.onCreate, and changes the region by overriding cropRect.
 */
package com.norralin.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.net.frame.utils.FileUtil;
import com.norralin.act.R;
import com.norralin.uri.UriConfig;

/**
 * 剪切图像: shows the image from the intent's file Uri with the centred crop region framed. Save
 * writes the region as JPEG to IMAGE_CUT and returns RESULT_OK with "result" telling whether it was
 * written; discard cancels. This one crops a square (circleCrop, or the aspectX:aspectY ratio).
 */
public class CropImage extends Activity {
	/**
	 * onCreate reads this field, so a subclass must assign it before super.onCreate runs.
	 */
	protected int layout = R.layout.cropimage;
	private Bitmap mBitmap;
	private Rect mRect;
	private boolean mCircle;
	private int mAspectX, mAspectY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Only the exact string "true" turns circle mode on; a boolean extra is not read.
			mCircle = "true".equals(extras.getString("circleCrop"));
			mAspectX = extras.getInt("aspectX");
			mAspectY = extras.getInt("aspectY");
		}
		// If there is no data Uri, or the file cannot be decoded, the screen ends at once with
		// RESULT_OK and result false, not with RESULT_CANCELED.
		if (intent.getData() != null)
			mBitmap = BitmapFactory.decodeFile(intent.getData().getPath());
		if (mBitmap == null) {
			done(false);
			return;
		}
		mRect = cropRect(mBitmap.getWidth(), mBitmap.getHeight());
		((ImageView) findViewById(R.id.image)).setImageBitmap(drawFrame());
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(save());
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Four fifths of the largest centred region with the asked ratio; circleCrop or no ratio gives
	 * a square.
	 */
	protected Rect cropRect(int w, int h) {
		int ax = mAspectX, ay = mAspectY;
		if (mCircle || ax <= 0 || ay <= 0)
			ax = ay = 1;
		// The height is first derived from the full width; if that is too tall, the height is
		// fitted and the width derived instead. For 1000x600 at 1:1, ch 1000 exceeds 600, so the
		// region is 600x600. Four fifths of that is 480x480, placed at (260,60)-(740,540).
		int cw = w, ch = w * ay / ax;
		if (ch > h) {
			ch = h;
			cw = h * ax / ay;
		}
		cw = cw * 4 / 5;
		ch = ch * 4 / 5;
		return new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
	}

	/** 裁剪区外变暗, with a frame around the region. */
	private Bitmap drawFrame() {
		// The frame is drawn on a mutable copy, so mBitmap stays unmarked for save.
		Bitmap show = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(show);
		canvas.save();
		// Clipping with DIFFERENCE darkens only the area outside the region. restore then lifts
		// the clip, so the frame can be drawn on the region's edge.
		canvas.clipRect(mRect, Region.Op.DIFFERENCE);
		canvas.drawColor(0x99000000);
		canvas.restore();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xffff8800);
		canvas.drawRect(mRect, paint);
		return show;
	}

	private boolean save() {
		// The region is cut from the original bitmap at its decoded size, so the dimming and frame
		// never reach the file.
		Bitmap crop = Bitmap.createBitmap(mBitmap, mRect.left, mRect.top,
				mRect.width(), mRect.height());
		return FileUtil.bitmapToFile(crop, UriConfig.getImageSavePath() + "IMAGE_CUT",
				Bitmap.CompressFormat.JPEG);
	}

	private void done(boolean result) {
		Intent data = new Intent();
		// RESULT_OK is sent for both success and failure, so callers must read the boolean
		// "result" extra.
		data.putExtra("result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
