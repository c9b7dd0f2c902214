package com.net.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与流
 */
public class FileUtil
{
	/**
	 * 读出流中的全部内容(UTF-8)
	 */
	public static String ToString(InputStream is) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1)
		{
			out.write(buf, 0, len);
		}
		return out.toString("UTF-8");
	}

	public static InputStream ToStream(String text) throws IOException
	{
		return new ByteArrayInputStream(text.getBytes("UTF-8"));
	}

	/**
	 * 下载文件到 path,成功返回 true
	 */
	public static boolean downFile(Context ct, String url, String path, Http http)
	{
		return http.downFile(ct, url, path);
	}

	/**
	 * 把图片压缩保存到 path,成功返回 true
	 */
	public static boolean bitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format)
	{
		if (bitmap == null)
		{
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try
		{
			OutputStream out = new FileOutputStream(file);
			try
			{
				return bitmap.compress(format, 90, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
