/*
 * A variant of CropImage with its own layout and a crop region that keeps the picture's own shape.
 */
package com.norralin.crop2;

import android.graphics.Rect;
import android.os.Bundle;

import com.norralin.act.R;
import com.norralin.crop.CropImage;

/**
 * Free crop: the centred four fifths of each side, keeping the image's own shape.
 */
public class CropImage2 extends CropImage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layout = R.layout.cropimage2;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Rect cropRect(int w, int h) {
		// A tenth is cut from each side; for example, 1000x600 gives (100,60)-(900,540).
		return new Rect(w / 10, h / 10, w - w / 10, h - h / 10);
	}
}
