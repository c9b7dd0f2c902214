/*
 * A serializable city record with a string id and a name, set and read through plain accessors;
 * both are null on a new instance.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class CityBean implements Serializable
{
	private static final long serialVersionUID = 8629840650831016640L;

	private String id;
	private String name;

	public CityBean()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
