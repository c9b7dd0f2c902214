/*
 * A camera preview surface. init or init90 opens the camera. The preview starts only once both the
 * camera and a sized surface exist, whichever comes second: open starts it if surfaceChanged has
 * already run, and surfaceChanged starts it if the camera is already open. Destroying the surface
 * stops the preview but keeps the camera held.
 */
package com.norralin.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览。Callers stop and release mCamera themselves and set it to null; the next init opens it
 * again. The picture is shown once the surface has its size.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	public Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean hasSurface = false;

	public Preview(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 横屏预览: 0 landscape, 8 reverse landscape (turned by 180 degrees).
	 */
	public void init(int orientation) {
		// Any orientation value other than reverse landscape is treated as normal landscape, at 0
		// degrees.
		open(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ? 180 : 0);
	}

	/**
	 * 竖屏预览, the picture turned by 90 degrees.
	 */
	public void init90() {
		open(90);
	}

	private void open(int degrees) {
		try {
			// An existing camera is reused, so calling init again only changes the rotation.
			if (mCamera == null)
				mCamera = Camera.open();
			if (mCamera == null)
				return;
			mCamera.setDisplayOrientation(degrees);
			if (hasSurface)
				startPreview();
		} catch (Exception e) {
			// A failure, such as Camera.open throwing because the camera is busy, is only printed;
			// mCamera stays as it was.
			e.printStackTrace();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		hasSurface = true;
		if (mCamera != null)
			startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// Only the preview is stopped here; the camera stays open for the next surface.
		if (mCamera != null)
			mCamera.stopPreview();
	}
}
