package com.net.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;

/**
 * 网络访问: post/get 把返回的内容交给 OnDealConnection,出错时记录 isError/getErrorMsg
 */
public class Http implements Serializable
{
	private static final long serialVersionUID = -3577457227316398431L;

	public static final int TIMEOUT = 15 * 1000;

	public static final int POST_TIMEOUT = 60 * 1000;

	private int mTimeout = TIMEOUT;

	private boolean mIsError = false;

	private String mErrorMsg = "";

	private boolean mHaveNet = true;

	private String mNetType = "";

	private String mAPNType = "";

	private volatile boolean mLetGo = true;

	/**
	 * 处理服务器返回的内容
	 */
	public static interface OnDealConnection
	{
		void dealConnection(InputStream is);
	}

	/**
	 * 上传文件的进度
	 */
	public static interface OnPostedListener
	{
		void onPosted(long posted, long total);
	}

	public Http()
	{
	}

	/**
	 * GET,params 作为查询字符串
	 */
	public void get(Context ct, String url, String params, OnDealConnection deal)
	{
		if (params != null && params.length() > 0)
		{
			url += (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		request(ct, url, null, null, null, deal);
	}

	/**
	 * POST 表单 params(files 不为空时以 multipart 上传文件)
	 */
	public void post(Context ct, String url, String params, String[] files, OnPostedListener listener, OnDealConnection deal)
	{
		if (files != null && params != null && params.length() > 0)
		{
			url += (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		request(ct, url, params == null ? "" : params, files, listener, deal);
	}

	/**
	 * 下载 url 到 path,成功返回 true;失败时删除不完整的文件
	 */
	public boolean downFile(Context ct, String url, String path)
	{
		final File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		final boolean[] saved = new boolean[1];
		request(ct, url, null, null, null, new OnDealConnection()
		{
			public void dealConnection(InputStream is)
			{
				try
				{
					OutputStream out = new FileOutputStream(file);
					try
					{
						byte[] buf = new byte[8192];
						int len;
						while ((len = is.read(buf)) != -1)
						{
							out.write(buf, 0, len);
						}
					}
					finally
					{
						out.close();
					}
					saved[0] = true;
				}
				catch (IOException e)
				{
					setError(e);
				}
			}
		});
		if (!saved[0])
		{
			file.delete();
			return false;
		}
		return true;
	}

	private void request(Context ct, String url, String params, String[] files, OnPostedListener listener, OnDealConnection deal)
	{
		mIsError = false;
		mErrorMsg = "";
		checkNet(ct);
		if (!mHaveNet)
		{
			return;
		}

		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(mTimeout);
			conn.setReadTimeout(mTimeout);
			if (files != null)
			{
				postFiles(conn, files, listener);
			}
			else if (params != null)
			{
				byte[] body = params.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			InputStream is = new BufferedInputStream(conn.getInputStream());
			try
			{
				if (deal != null)
				{
					deal.dealConnection(is);
				}
			}
			finally
			{
				is.close();
			}
		}
		catch (Exception e)
		{
			setError(e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * 参数放在查询字符串里,文件逐个作为 multipart 的内容上传
	 */
	private void postFiles(HttpURLConnection conn, String[] files, OnPostedListener listener) throws IOException
	{
		String boundary = "----" + System.currentTimeMillis();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);

		long total = 0, posted = 0;
		for (String f : files)
		{
			total += new File(f).length();
		}
		OutputStream out = conn.getOutputStream();
		for (int n = 0; n < files.length; n++)
		{
			File file = new File(files[n]);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + n + "\"; filename=\"" + file.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try
			{
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1)
				{
					if (!mLetGo)
					{
						throw new IOException("post stopped");
					}
					out.write(buf, 0, len);
					posted += len;
					if (listener != null)
					{
						listener.onPosted(posted, total);
					}
				}
			}
			finally
			{
				in.close();
			}
			out.write("\r\n".getBytes());
		}
		out.write(("--" + boundary + "--\r\n").getBytes());
		out.close();
	}

	private void setError(Exception e)
	{
		mIsError = true;
		mErrorMsg = e.toString();
	}

	private void checkNet(Context ct)
	{
		mHaveNet = true;
		mNetType = "";
		mAPNType = "";
		if (ct == null)
		{
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			mHaveNet = false;
			mAPNType = "noNet";
			return;
		}
		String type = info.getTypeName() == null ? "" : info.getTypeName();
		String extra = info.getExtraInfo();
		mAPNType = type;
		mNetType = (info.getType() == ConnectivityManager.TYPE_WIFI || extra == null ? type : extra).toLowerCase();
	}

	public boolean isError()
	{
		return mIsError;
	}

	public String getErrorMsg()
	{
		return mErrorMsg;
	}

	public boolean haveNet()
	{
		return mHaveNet;
	}

	public String getNetType()
	{
		return mNetType;
	}

	public String getAPNType()
	{
		return mAPNType;
	}

	/**
	 * 本机IP
	 */
	public String getIP()
	{
		try
		{
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements())
			{
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements())
				{
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
					{
						return addr.getHostAddress();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return "";
	}

	/**
	 * 上传文件使用较长的超时
	 */
	public void setDefaultPostTimeout()
	{
		mTimeout = POST_TIMEOUT;
	}

	/**
	 * false 时停止正在进行的文件上传
	 */
	public void setLetGo(boolean letGo)
	{
		mLetGo = letGo;
	}
}
