/*
 * Loads a business object from a local file, a serialized cache file, or an HTTP response read
 * through one shared Http instance. Every get and post overload fills in defaults and calls
 * request. request checks paging, may return early with a cached object, advances the CPage, sends
 * the call, then copies the Http status into Result and may show a message. Response streams go to
 * the inherited Read parser, and parse failures are recorded through SetError.
 */
package com.net.frame.bll;

import android.content.Context;

import com.net.frame.object.CPage;
import com.net.frame.object.NetWorkResult;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.FileUtil;
import com.net.frame.utils.Http;
import com.net.frame.utils.ObjectIO;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 业务逻辑父类,Serializable 可以写入本地文件
 */
public abstract class BllObject extends BllXmlPull implements Serializable
{
	private static final long serialVersionUID = 937893669850369878L;

	private Http mHttp = new Http();
	
	private boolean mIsReadFromFile=false;

	/**
	 * Set to the object read from cacheFilePath when request finds a cache hit; request then
	 * returns before any network call and leaves Result unchanged.
	 */
	public BllObject mSaveObj;

	public BllObject()
	{

	}

	public Http getHttp()
	{
		return mHttp;
	}

	/**
	 * StrUrl is treated as a local file path. A missing file is only printed and leaves Result
	 * untouched; any other failure, including one thrown by Read, marks Result as an error.
	 */
	public void get(Context ct, String StrUrl)
	{
		
		try 
		{
			final InputStream is = new FileInputStream(StrUrl);
			Read(is);
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.SetError(e);
		}
	}

	public void get(Context ct, String StrUrl, String InParams, CPage p, String saveParams, boolean isReadFile, boolean isWriteFile,String savePath)
	{
		request(ct, StrUrl, InParams, p, saveParams, isReadFile, isWriteFile, true, null, null, false,savePath);
	}

	public void post(Context ct, String StrUrl, String InParams, CPage p, String saveParams, boolean isReadFile, boolean isWriteFile, boolean IsPost)
	{
		request(ct, StrUrl, InParams, p, saveParams, isReadFile, isWriteFile, true, null, null, true,null);
	}

	public void get(Context ct, String StrUrl, String InParams, CPage p)
	{
		request(ct, StrUrl, InParams, p, null, false, false, true, null, null, false,null);
	}

	public void get(Context ct, String StrUrl, String InParams, CPage p, boolean IsShowMessage)
	{
		request(ct, StrUrl, InParams, p, null, false, false, IsShowMessage, null, null, false,null);
	}

	public void post(Context ct, String StrUrl, String InParams, CPage p, boolean IsShowMessage)
	{
		request(ct, StrUrl, InParams, p, null, false, false, IsShowMessage, null, null, true,null);
	}

	public void post(Context ct, String StrUrl, String InParams, CPage p)
	{
		request(ct, StrUrl, InParams, p, null, false, false, true, null, null, true,null);
	}

	public void post(Context ct, String StrUrl, String InParams, String[] File, Http.OnPostedListener OnPostedListener)
	{
		mHttp.setDefaultPostTimeout();
		request(ct, StrUrl, InParams, null, null, false, false, true, File, OnPostedListener, true,null);
	}

	/**
	 * 读取缓存文件
	 */
	public BllObject readCacheFile(String cacheFilePath, boolean IsReadFile, CPage p)
	{
		// Only the first page qualifies: a null page or getP() of 0 or 1 reads the cache, and p=2
		// skips it. The read-from-file flag is set on this object, not on the returned one.
		if (IsReadFile && (p == null || p.getP() <= 1) && isPathRight(cacheFilePath))
		{
			Object obj = ObjectIO.readObject(cacheFilePath);

			if (obj != null)
			{
				setReadFromFile(true);
				return (BllObject) obj;
			}
		}
		return null;
	}

	public void request(Context ct, String StrUrl, String InParams, CPage p, String saveParams, boolean IsReadFile, boolean IsWriteFile, boolean IsShowMessage, String[] File, Http.OnPostedListener OnPostedListener, boolean IsPost,String cacheFilePath)
	{
		// A caller's page with no next page stops here only once items were fetched (index not 0);
		// a fresh CPage has index 0 and passes.
		if (p == null)
		{
			p = new CPage();
		}
		else if (!p.hasNextPage() && p.getIndex() != 0)
		{
			CMessage.ShowTask(ct, "当前已是最后一页");
			return;
		}
		
		// The cache is checked only before the first page is sent (getP() is 0).
		if(IsReadFile&&cacheFilePath!=null&&p.getP()==0)
		{
			Object obj = ObjectIO.readObject(cacheFilePath);

			if (obj != null)
			{
				mSaveObj=(BllObject)obj;
				return;
			}
		}
		

		// The page advances before sending, so a first call moves getP() from 0 to 1; InParams was
		// built by the caller and is not rebuilt here.
		p.setP(p.getP() + 1);

		final Http.OnDealConnection OnDealConnection = new Http.OnDealConnection()
		{

			// Exceptions from parsing go into Result through SetError instead of reaching Http.
			public void dealConnection(InputStream is)
			{
				final boolean isTest = false;

				try
				{
					if (isTest)
					{
						String text = FileUtil.ToString(is);
						is = FileUtil.ToStream(text);
					}

					Read(is);
				}
				catch (Exception ex)
				{
					SetError(ex);
				}
			}
		};

		if (IsPost)
		{
			mHttp.post(ct, StrUrl, InParams, File, OnPostedListener, OnDealConnection);
		}
		else
		{
			mHttp.get(ct, StrUrl, InParams, OnDealConnection);
		}

		// Copies only the transport fields; Result.Result, code and Resultmsg keep what Read set.
		SetResult(mHttp);

		// IsGotoLogin of 1 suppresses the message even when IsShowMessage is true.
		if (Result.IsGotoLogin != 1 && IsShowMessage)
		{
			NetWorkResult.IsSuccess(ct, Result);
		}
	}

	/**
	 * 将 String 转换成流
	 * 
	 */
	public static InputStream getStringStream(String sInputString) throws UnsupportedEncodingException
	{

		// Null, empty or whitespace-only input gives null, not an empty stream; other text is
		// encoded as UTF-8.
		ByteArrayInputStream tInputStringStream = null;

		if (sInputString != null && !sInputString.trim().equals(""))
		{
			tInputStringStream = new ByteArrayInputStream(sInputString.getBytes("utf-8"));
		}

		return tInputStringStream;
	}

	/**
	 * 停止上传PostFiles
	 */
	public void stopPostFiles()
	{
		if (mHttp != null)
		{
			mHttp.setLetGo(false);
		}
	}

	/**
	 * 设置是否是从本地读取的缓存
	 */
	public void setReadFromFile(boolean IsReadFromFile)
	{
		mIsReadFromFile = IsReadFromFile;
	}

	public boolean isReadFromFile()
	{
		return mIsReadFromFile;
	}
	
	/**
	 * 判断本地缓存的文件路径是否正确
	 */
	public boolean isPathRight(String cacheFilePath)
	{
		return cacheFilePath != null && cacheFilePath.length() != 0;
	}

	/**
	 * 在这加入公共的参数
	 */

	public static String getParams(String InParams)
	{
		// Appending "" leaves the text unchanged, except that a null InParams becomes the string
		// "null".
		String params = InParams;

		params += "";

		return params;
	}
}
