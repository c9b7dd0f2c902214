/*
 * A serializable record for one banner: an id, an image address and a link, all filled through
 * setters. The id can be set but has no getter here, so only image and link are read back.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class BannerAdsBean implements Serializable
{
	private static final long serialVersionUID = 6652860276117554623L;

	private String id;
	/**
	 * 图片地址
	 */
	private String image;
	/**
	 * 商家ID
	 */
	private String link;

	public BannerAdsBean()
	{
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}
}
