/*
 * Helpers that read a picture scaled down by a power of two, and download one through a given
 * Http.
 */
package com.norralin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.net.frame.utils.Http;

import java.io.File;

/**
 * 图片的读取与下载
 */
public class ImageUtils
{
	/**
	 * 读取图片,按2的倍数缩小到像素数(宽x高)不超过 maxSize;文件不存在或不能解码时返回 null
	 */
	public static Bitmap getBitmap(String path, int maxSize)
	{
		if (path == null || !new File(path).isFile())
		{
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
		{
			return null;
		}
		int sample = 1;
		// The sample doubles until the reduced pixel count fits, up to 64. For 4000x3000 with
		// maxSize 1,000,000, the count goes from 12,000,000 to 3,000,000 at 2 and to 750,000 at 4.
		// The long cast keeps large products from overflowing int.
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxSize && sample < 64)
		{
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 下载图片到 path(自动创建目录),成功返回 true
	 */
	public static boolean downFile(Context ct, String url, String path, Http http)
	{
		return http.downFile(ct, url, path);
	}
}
