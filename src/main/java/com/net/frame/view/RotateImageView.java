/*
 * Draws one bitmap centred in a square whose side is Width pixels, and turns it about that centre
 * with a matrix rather than rotating the view itself. setImageBitmap and setRotation each rebuild
 * the matrix from scratch and then invalidate, so onDraw uses the latest bitmap and angle.
 */
package com.net.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.net.frame.utils.Util;
import com.norralin.act.R;

public class RotateImageView extends View {

	private Bitmap bit;
	private int Width;
	private Matrix matrix;

	public RotateImageView(Context context) {
		super(context);
		Init();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	/**
	 * The matrix must be created before setImageDefault runs, because setImageBitmap resets it.
	 */
	private void Init() {
		Width = Util.dipTopx(getContext(), 45.33f);
		matrix = new Matrix();
		setImageDefault();
	}

	
	public void setImageDefault(){
		setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass));
	}
	
	public void setImageBitmap(Bitmap bit) {
		this.bit = bit;
		matrix.reset();
		// centre the bitmap inside the square view
		matrix.postTranslate(Width /2 - bit.getWidth()/2, Width /2 - bit.getHeight()/2);
		invalidate();
	}

	@Override
	public void setRotation(float rotation) {
		matrix.reset();
		
		// Centring comes before rotating so the pivot is the square's middle; with Width 136 and a
		// 100-pixel bitmap the offset is 68 - 50 = 18.
		matrix.postTranslate(Width /2 - bit.getWidth()/2, Width /2 - bit.getHeight()/2);
		
		matrix.postRotate(rotation, Width / 2, Width / 2);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bit != null) {
			canvas.drawBitmap(bit, matrix, null);
		}
	}

}
