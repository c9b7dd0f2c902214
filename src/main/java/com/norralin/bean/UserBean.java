/*
 * Serializable account state: id, access token, name, avatar address, account type and
 * favourite-merchant count. Whether the user is logged in is read from the public isLoging flag,
 * which setId keeps in step with the id.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 用户;新建的对象为未登录状态
 */
public class UserBean implements Serializable
{
	private static final long serialVersionUID = 3127554760382410936L;

	/**
	 * 是否已登录:取得有效的用户ID后为 true
	 */
	public boolean isLoging = false;

	private int id;

	private String access_token;

	private String name;

	/**
	 * 头像地址
	 */
	private String img = "";

	/**
	 * 1:商家用户(可发布商品)
	 */
	private int type;

	private int favorite_merchants_count;

	public UserBean()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
		// Any id of 1 or more marks the user as logged in, and 0 or a negative id clears the flag
		// again; for example, setId(0) after setId(42) turns isLoging false.
		isLoging = id > 0;
	}

	public void setAccess_token(String access_token)
	{
		this.access_token = access_token;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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

	public int getFavorite_merchants_count()
	{
		return favorite_merchants_count;
	}

	public void setFavorite_merchants_count(int favorite_merchants_count)
	{
		this.favorite_merchants_count = favorite_merchants_count;
	}
}
