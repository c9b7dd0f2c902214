package com.net.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 在后台依次下载一组图片,urls 与 savePaths 一一对应,为 null 的项跳过;每完成一项在UI线程回调一次
 */
public class ImageSaverY
{
	public static interface LoadedListener
	{
		void call(int location, String url, String path, boolean isSuccess);
	}

	private Context mContext;

	private String[] mUrls;

	private String[] mPaths;

	private LoadedListener mListener;

	private volatile boolean mIsStop = false;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageSaverY(Context ct, String[] urls, String[] savePaths)
	{
		mContext = ct;
		mUrls = urls;
		mPaths = savePaths;
	}

	public void setOnLoadedListener(LoadedListener listener)
	{
		mListener = listener;
	}

	public void start()
	{
		mIsStop = false;
		new Thread()
		{
			public void run()
			{
				Http http = new Http();
				for (int i = 0; i < mUrls.length && i < mPaths.length && !mIsStop; i++)
				{
					if (mUrls[i] == null || mPaths[i] == null)
					{
						continue;
					}
					boolean isSuccess = http.downFile(mContext, mUrls[i], mPaths[i]);
					loaded(i, mUrls[i], mPaths[i], isSuccess);
				}
			}
		}.start();
	}

	public void stop()
	{
		mIsStop = true;
	}

	private void loaded(final int location, final String url, final String path, final boolean isSuccess)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (!mIsStop && mListener != null)
				{
					mListener.call(location, url, path, isSuccess);
				}
			}
		});
	}
}
