/*
 * A serializable coupon record: its image address, intro, price text and category, the merchant's
 * id, name and coordinates, and a validity window from begin to end in seconds. Values arrive only
 * through setters. Category and begin are written but never read back here, while end has a getter
 * for callers that need the closing time.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 优惠
 */
public class CouponBean implements Serializable
{
	private static final long serialVersionUID = 3174070320885947835L;

	/**
	 * 编号
	 */
	private int id;
	/**
	 * 图片地址
	 */
	private String url;
	private String intro;
	private String merchant_id;
	private String merchant_name;
	/**
	 * Latitude and longitude default to 0.0 when unset, which is also a real coordinate, so an
	 * unset position cannot be told from a zero one.
	 */
	private double latitude;
	private double longitude;
	private String category;
	/**
	 * The price is kept as text, so it is shown as received and is not used for arithmetic.
	 */
	private String price;
	/**
	 * 开始时间(秒)
	 */
	private long begin;
	/**
	 * 结束时间(秒)
	 */
	private long end;

	public CouponBean()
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

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getIntro()
	{
		return intro;
	}

	public void setIntro(String intro)
	{
		this.intro = intro;
	}

	public String getMerchant_id()
	{
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id)
	{
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name()
	{
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name)
	{
		this.merchant_name = merchant_name;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setBegin(long begin)
	{
		this.begin = begin;
	}

	/**
	 * end is in seconds, so a millisecond clock must be divided by 1000 before comparing; for
	 * example, 5000 ms becomes 5 s.
	 */
	public long getEnd()
	{
		return end;
	}

	public void setEnd(long end)
	{
		this.end = end;
	}
}
