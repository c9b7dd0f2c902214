/*
 * A serializable comment record holding the sender's name, the text, a date string, a created
 * number, the parent ID it belongs to and a total comment count carried with each entry. parentID
 * and created can only be written here, while every other field has a getter, so code reading a
 * comment shows the date string, not created.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentBean implements Serializable
{
	private static final long serialVersionUID = 2984173735579357014L;

	/**
	 * 商家或图片的ID
	 */
	private int parentID;
	/**
	 * 评论总数
	 */
	private int count;
	private int id;
	private String sender_name;
	private String date;
	private long created;
	private String text;

	public CommentBean()
	{
	}

	public void setParentID(int parentID)
	{
		this.parentID = parentID;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getSender_name()
	{
		return sender_name;
	}

	public void setSender_name(String sender_name)
	{
		this.sender_name = sender_name;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setCreated(long created)
	{
		this.created = created;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
