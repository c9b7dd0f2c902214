package com.net.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息
 */
public class CMessage
{
	/**
	 * 在UI线程中调用
	 */
	public static void Show(Context ct, String msg)
	{
		Toast.makeText(ct, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 可在任意线程中调用,提示交给UI线程显示
	 */
	public static void ShowTask(final Context ct, final String msg)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				Show(ct, msg);
			}
		});
	}
}
