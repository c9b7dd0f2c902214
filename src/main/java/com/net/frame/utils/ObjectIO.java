package com.net.frame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化到本地文件
 */
public class ObjectIO
{
	/**
	 * 读取对象,文件不存在或读取失败时返回 null
	 */
	public static Object readObject(String path)
	{
		ObjectInputStream in = null;
		try
		{
			in = new ObjectInputStream(new FileInputStream(path));
			return in.readObject();
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 保存对象,成功返回 true
	 */
	public static boolean saveObject(Serializable obj, String path)
	{
		File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
