/*
 * Loads images into views off the UI thread through one shared instance, reading a cached file
 * first and downloading on a miss. A concurrent map records the latest URL asked for each view.
 * Tasks consult it before loading and before showing a result, so releaseView or release stop
 * pending work from reaching a view.
 */
package com.norralin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.net.frame.utils.Http;
import com.norralin.uri.UriConfig;

import java.util.concurrent.ConcurrentHashMap;

public class AsyncLoadImage {
	/**
	 * 20 * 1024 = 20,480. The two-argument loadImage passes five times that, 102,400.
	 */
	public static final int max_imagsize = 20 * 1024;

	/**
	 * 获取单例对象
	 */
	public static AsyncLoadImage getInstance(Context c) {
		// The static context is replaced on every call, so downloads use the context of the most
		// recent caller.
		context = c;
		return instance;
	}

	/**
	 * 释放对象
	 */
	public void release() {
		loadViews.clear();
		System.gc();
	}

	/**
	 * 取消加载图片
	 */
	public void releaseView(View view) {
		loadViews.remove(view);
	}

	public void loadImage(final View view, final String url) {
		loadImage(view, url, max_imagsize*5);
	}

	/**
	 * 加载图片
	 */
	public void loadImage(final View view, final String url, final int max_imagsize) {
		// A null URL only paints the translucent placeholder and starts no task.
		if (url == null)
			view.setBackgroundColor(0x77000000);
		else {
			// The file name is the URL's hashCode, so a repeated URL hits the same cached file.
			final String filePath = UriConfig.getImageSavePath()
					+ url.hashCode();
			// A view already waiting for this URL gets no second task.
			if (url.equals(loadViews.get(view))) {
				loadViews.put(view, url);
			} else {
				loadViews.put(view, url);
				view.setBackgroundColor(0x77000000);
				new AsyncTask<Object, Object, Boolean>() {
					Bitmap bit;

					@Override
					protected Boolean doInBackground(Object... params) {
						// A view released before the task runs is skipped without touching disk or
						// network.
						if (!loadViews.containsKey(view))
							return false;
						// A cached file is tried first; the download runs only when this returns
						// null.
						bit = ImageUtils.getBitmap(filePath, max_imagsize);
						if (bit != null) {
							return true;
						}
						if (!ImageUtils.downFile(context, url, filePath,
								new Http())) {
							return false;
						}

						bit = ImageUtils.getBitmap(filePath, max_imagsize);
						if (bit != null) {
							return true;
						}
						return false;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						// A view given another address since then keeps that one's picture.
						if (bit != null && url.equals(loadViews.get(view))) {
							view.setVisibility(View.VISIBLE);
							if (view instanceof ImageView)
								((ImageView) view).setImageBitmap(bit);
							else
								view.setBackgroundDrawable(new BitmapDrawable(
										bit));
						}
					}

				}.execute("");
			}
		}
	}

	/**
	 * Maps each view to the URL most recently requested for it.
	 */
	private ConcurrentHashMap<View, String> loadViews;
	private static AsyncLoadImage instance = new AsyncLoadImage();
	private static Context context;

	private AsyncLoadImage() {
		loadViews = new ConcurrentHashMap<View, String>();
	}
}
