package com.net.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 常用工具
 */
public class Util
{
	/**
	 * dipTopx2 按此屏幕宽度(dp)设计,init 之后按实际屏幕等比缩放
	 */
	private static final float BASE_WIDTH = 320f;

	private static float mScale2 = 0;

	/**
	 * 缓存屏幕参数,dipTopx2 使用
	 */
	public static void init(Context ct)
	{
		DisplayMetrics dm = ct.getResources().getDisplayMetrics();
		mScale2 = Math.min(dm.widthPixels, dm.heightPixels) / BASE_WIDTH;
	}

	/**
	 * dp 转为 px
	 */
	public static int dipTopx(Context ct, float dp)
	{
		float px = dp * ct.getResources().getDisplayMetrics().density;
		return (int) (px + (px < 0 ? -0.5f : 0.5f));
	}

	/**
	 * 按屏幕宽度缩放的 dp 转 px(设计宽度 320dp),先调用 init
	 */
	public static float dipTopx2(Context ct, float dp)
	{
		return dp * mScale2;
	}

	public static int getWidthPixels(Context ct)
	{
		return ct.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightPixels(Context ct)
	{
		return ct.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 距离(米)显示为 "850米" 或 "1.2公里"
	 */
	public static String distanceToString(int distance)
	{
		if (distance < 1000)
		{
			return distance + "米";
		}
		return String.format("%.1f公里", distance / 1000.0);
	}

	/**
	 * 剩余时间(分钟)显示为 "2天3小时"、"3小时20分钟" 或 "20分钟"
	 */
	public static String minToString(long minutes)
	{
		long day = minutes / (60 * 24);
		long hour = minutes / 60 % 24;
		long min = minutes % 60;
		if (day > 0)
		{
			return day + "天" + hour + "小时";
		}
		if (hour > 0)
		{
			return hour + "小时" + min + "分钟";
		}
		return min + "分钟";
	}

	/**
	 * 手机的IMEI,取不到(如没有权限)时返回 null
	 */
	public static String getImei(Context ct)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 缩略图,宽高不超过 maxWidth x maxHeight,文件不能解码时返回 null
	 */
	public static Bitmap getThumbnailBitmap(String path, int maxWidth, int maxHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0 || maxWidth <= 0 || maxHeight <= 0)
		{
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight)
		{
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
		{
			return null;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1)
		{
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
