/*
 * A serializable picture entry with a numeric id, an image address in path and an intro text;
 * StoreBean keeps two lists of these, one for merchant pictures and one for product pictures.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 商家图片或产品
 */
public class PhotoBean implements Serializable
{
	private static final long serialVersionUID = 4674176281371201168L;

	private int id;
	/**
	 * 图片地址
	 */
	private String path;
	private String intro;

	public PhotoBean()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getIntro()
	{
		return intro;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}
}
