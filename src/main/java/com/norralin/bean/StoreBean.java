/*
 * A serializable merchant record holding identity, type, rating, contact details, coordinates and
 * three lists: merchant pictures, product pictures and coupons. The lists are created with the
 * object and have getters but no setters, so callers fill them by adding to the returned list.
 * angle, angle2, angle3, distance and minus_local are set from outside, relative to the current
 * position. getBigTypeIndex leaves the category mapping to CategoriesUtil.
 */
package com.norralin.bean;

import com.norralin.util.CategoriesUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家
 */
public class StoreBean implements Serializable
{
	private static final long serialVersionUID = 6280421553212519302L;

	private int id;
	private String img;
	private int type;
	private boolean vip;
	private boolean promotion;
	private String name;
	private int star;
	private String phone_number;
	private String address;
	private double longitude;
	private double latitude;
	/**
	 * favorited and visited are kept as strings, as received, not as booleans.
	 */
	private String favorited;
	private String visited;
	private String detail;
	/**
	 * These lists are never null: each is created here and handed out by reference, so adding
	 * through getMerchantImgs changes this object.
	 */
	private ArrayList<PhotoBean> merchantImgs = new ArrayList<PhotoBean>();
	private ArrayList<PhotoBean> productsImgs = new ArrayList<PhotoBean>();
	private ArrayList<CouponBean> couponList = new ArrayList<CouponBean>();
	/**
	 * 相对当前位置的方位角(0-360,正北顺时针)
	 */
	private double angle;
	/**
	 * angle2 and angle3 are stored and returned unchanged; nothing here relates them to angle.
	 */
	private double angle2;
	private double angle3;
	/**
	 * 距离(米)
	 */
	private int distance;

	/**
	 * 在实景视图中的位置 {行,列}
	 */
	public int[] minus_local;

	public StoreBean()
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

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 大类序号 0-7
	 */
	public int getBigTypeIndex()
	{
		// The stored type is passed to CategoriesUtil.getBitTypeIndex; the result's range comes
		// entirely from that method.
		return CategoriesUtil.getBitTypeIndex(type);
	}

	public boolean isVip()
	{
		return vip;
	}

	public void setVip(boolean vip)
	{
		this.vip = vip;
	}

	public boolean isPromotion()
	{
		return promotion;
	}

	public void setPromotion(boolean promotion)
	{
		this.promotion = promotion;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * 名称过长时截短
	 */
	public String getShortName()
	{
		// A null name gives an empty string, so callers never receive null from this method.
		if (name == null)
		{
			return "";
		}
		// A name of seven or more characters keeps its first five plus an ellipsis, so "ABCDEFG"
		// becomes "ABCDE…", six characters in all. A name of six or fewer characters stays whole,
		// so the result is never longer than six characters.
		return name.length() > 6 ? name.substring(0, 5) + "…" : name;
	}

	public int getStar()
	{
		return star;
	}

	public void setStar(int star)
	{
		this.star = star;
	}

	public String getPhone_number()
	{
		return phone_number;
	}

	public void setPhone_number(String phone_number)
	{
		this.phone_number = phone_number;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public String getFavorited()
	{
		return favorited;
	}

	public void setFavorited(String favorited)
	{
		this.favorited = favorited;
	}

	public String getVisited()
	{
		return visited;
	}

	public void setVisited(String visited)
	{
		this.visited = visited;
	}

	public String getDetail()
	{
		return detail;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public ArrayList<PhotoBean> getMerchantImgs()
	{
		return merchantImgs;
	}

	public ArrayList<PhotoBean> getProductsImgs()
	{
		return productsImgs;
	}

	public ArrayList<CouponBean> getCouponList()
	{
		return couponList;
	}

	public double getAngle()
	{
		return angle;
	}

	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public double getAngle2()
	{
		return angle2;
	}

	public void setAngle2(double angle2)
	{
		this.angle2 = angle2;
	}

	public double getAngle3()
	{
		return angle3;
	}

	public void setAngle3(double angle3)
	{
		this.angle3 = angle3;
	}

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}
}
