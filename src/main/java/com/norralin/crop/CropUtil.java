/*
 * Prepares images for cropping and upload. cropPhoto decodes the image at a uri with downsampling,
 * writes it as a compressed JPEG temp file on external storage, and opens a crop activity for a
 * result. compressPhotoByte scales a bitmap so its longer side is at most len. It then lowers JPEG
 * quality until the bytes fit a size limit. Both makeTempFile overloads write those bytes and
 * return the file only when it ends up non-empty.
 */
package com.norralin.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.Util;
import com.norralin.act.MainApplication;
import com.norralin.crop2.CropImage2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtil {
	/**
	 * Request codes for startActivityForResult; cropPhoto uses PHOTO_CROP_DATA.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 16;// 相册中获取
	public static final int PHOTO_CROP_DATA = 17;// 剪切图像
	public static final int TAKE_PHOTO_WITH_DATA = 18;// 拍照

	/**
	 * 裁剪图片
	 * 
	 * @param act
	 *            Activity
	 * @param uri
	 *            图片来源
	 */
	public static void cropPhoto(Activity act, Uri uri, boolean isCasual) {
		InputStream inStream = null;
		Bitmap bmp = null;
		try {
			ContentResolver cr = act.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the width and height, without allocating pixels.
			options.inJustDecodeBounds = true;
			inStream = cr.openInputStream(uri);
			BitmapFactory.decodeStream(inStream, null, options);// 此次读取本张图片宽高
			// Integer division by 1000. For example, 2400x1800 gives scaleX 2 and scaleY 1, so
			// inSampleSize 2 decodes about 1200x900. Anything under 2000 on both sides is not
			// subsampled.
			int scaleX = options.outWidth / 1000;
			int scaleY = options.outHeight / 1000;
			if (scaleX > 1 || scaleY > 1)// 比标准图大
			{
				if (scaleX > scaleY)
					options.inSampleSize = scaleX;
				else
					options.inSampleSize = scaleY;
			}
			options.inJustDecodeBounds = false;
			inStream.close();
			// The first decode consumed the stream, so it is reopened for the real decode.
			inStream = cr.openInputStream(uri);
			bmp = BitmapFactory
					.decodeStream(inStream, null, options);
		} catch (Exception e) {
			// Any failure leaves bmp null, which leads to the error message below.
			e.printStackTrace();
		} finally {
			if (inStream != null)
				try {
					inStream.close();
					inStream = null;
				} catch (IOException e) {
				}
		}

		if (bmp != null) {
			// This overload throws a RuntimeException when external storage is not mounted, and
			// that exception is not caught here.
			File temp = makeTempFile(bmp, "TEMPIMG");
			Intent intent = null;
			if (isCasual)
				intent = new Intent(act, CropImage2.class);
			else
				intent = new Intent(act, CropImage.class);

			Bundle extras = new Bundle();
			extras.putString("circleCrop", "true");
			// Both sides use the same pixel value, so the requested aspect ratio is square.
			extras.putInt("aspectX", Util.dipTopx(act, 150.0F));
			extras.putInt("aspectY", Util.dipTopx(act, 150.0F));
			intent.setDataAndType(Uri.fromFile(temp), "image/jpeg");
			intent.putExtras(extras);
			act.startActivityForResult(intent, PHOTO_CROP_DATA);
		} else {
			CMessage.Show(act, "未知的数据源");
		}
	}

	/**
	 * len is the maximum length of the longer side in pixels; sel is the target maximum size in
	 * bytes.
	 */
	public static byte[] compressPhotoByte(Bitmap bit, int len, int sel) {
		int width = bit.getWidth();
		int height = bit.getHeight();
		// Example: 3000x2000 with len 1000 gives a scale of 1/3, so the output is 1000x667.
		// Capping the scale at 1 means a bitmap is never enlarged.
		float scale = (width > height) ? ((float) len / (float) width)
				: ((float) len / (float) height);
		if (scale > 1)
			scale = 1.0F;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		Bitmap bmp = Bitmap.createBitmap(bit, 0, 0, width,
				height, matrix, false);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		int length = baos.size();
		// 逐步降低质量直到不超过限定大小
		while (options != 0 && length > sel) {
			if (options < 0)
				options = 0;
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			length = baos.size();
			if (options == 0)
				break;
			options -= 5;
		}
		return baos.toByteArray();
	}

	/**
	 * Null streams are skipped; an IOException is printed, not thrown.
	 */
	public static void closeIO(InputStream stream, OutputStream o_stream) {
		try {
			if (stream != null)
				stream.close();
			if (o_stream != null)
				o_stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static File makeTempFile(Bitmap bmp, String str) {
		FileOutputStream out = null;
		File temp = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			throw new RuntimeException("没有存储卡");
		}
		// The file always has the same name in the storage root, so each call overwrites the
		// previous temp image. Its longer side is limited to 1000 px and the target size to 400
		// KB.
		byte[] bytes = compressPhotoByte(bmp, 1000, 400 * 1024);
		temp = new File(Environment.getExternalStorageDirectory(), str);
		try {
			out = new FileOutputStream(temp);
			out.write(bytes);
			out.flush();
			bytes = null;
			boolean result = false;
			// Success is judged only by the file existing and being non-empty.
			result = temp.exists() && temp.length() > 0;
			if (result)
				return temp;

			if (!result)
				return null;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeIO(null, out);
		}

		return null;
	}

	/**
	 * Unlike the other overload, this one shows a CMessage and returns null when storage is
	 * missing or bmp is null, instead of throwing.
	 */
	public static File makeTempFile(Bitmap bmp, String url, int len, int sel) {
		File f = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			CMessage.Show(MainApplication.getInstance(), "没有存储卡");
			return null;
		}

		if (bmp == null) {
			CMessage.Show(MainApplication.getInstance(), "图片错误");
			return null;
		}

		f = new File(url);
		// A directory at this path is removed; File.delete only succeeds on an empty directory.
		if (f.isDirectory()) {
			f.delete();
		}
		if (!f.isFile()) {
			File file = f.getParentFile();
			file.mkdirs();
			try {
				// A failure here is only printed, and writing is still attempted below.
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream out = null;
		byte[] bytes = compressPhotoByte(bmp, len, sel);

		try {
			out = new FileOutputStream(f);
			out.write(bytes);
			out.flush();
			bytes = null;
			boolean result = false;
			result = f.exists() && f.length() > 0;
			if (result)
				return f;
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeIO(null, out);
		}

		return null;
	}
}
