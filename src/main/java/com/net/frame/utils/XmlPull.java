package com.net.frame.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 拉式解析XML的父类: Read 逐个标签回调 StartTag / EndTag,子类在回调里读取当前标签
 */
public abstract class XmlPull
{
	private transient XmlPullParser mParser;

	public XmlPull()
	{
	}

	/**
	 * 解析整个文档,遇到开始标签调用 StartTag,遇到结束标签调用 EndTag
	 */
	public void Read(InputStream is) throws Exception
	{
		mParser = Xml.newPullParser();
		mParser.setInput(is, "UTF-8");

		int type = mParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT)
		{
			if (type == XmlPullParser.START_TAG)
			{
				StartTag();
				// getText() 读取文本后停在本元素的结束标签上
				if (mParser.getEventType() == XmlPullParser.END_TAG)
				{
					EndTag();
				}
			}
			else if (type == XmlPullParser.END_TAG)
			{
				EndTag();
			}
			type = mParser.next();
		}
	}

	public abstract void StartTag() throws Exception;

	public abstract void EndTag();

	/**
	 * 当前开始或结束标签的名称是否为 name
	 */
	public boolean isName(String name)
	{
		if (mParser == null)
		{
			return false;
		}
		try
		{
			int type = mParser.getEventType();
			return (type == XmlPullParser.START_TAG || type == XmlPullParser.END_TAG) && name.equals(mParser.getName());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public int getAttributeCount()
	{
		if (mParser == null)
		{
			return 0;
		}
		return Math.max(0, mParser.getAttributeCount());
	}

	/**
	 * 超出范围时返回 null
	 */
	public String getAttributeName(int index)
	{
		if (index < 0 || index >= getAttributeCount())
		{
			return null;
		}
		return mParser.getAttributeName(index);
	}

	/**
	 * 超出范围时返回 null
	 */
	public String getAttributeValue(int index)
	{
		if (index < 0 || index >= getAttributeCount())
		{
			return null;
		}
		return mParser.getAttributeValue(index);
	}

	/**
	 * 取不到或不是整数时返回 0
	 */
	public int getAttributeValueInt(int index)
	{
		String value = getAttributeValue(index);
		if (value == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * 在开始标签上调用时返回该元素的文本(之后停在它的结束标签上)
	 */
	public String getText() throws Exception
	{
		if (mParser.getEventType() == XmlPullParser.START_TAG)
		{
			return mParser.nextText();
		}
		return mParser.getText();
	}
}
