/*
 * A serializable message record: its group id, title, image and link addresses, body text and the
 * time it was received, in milliseconds. id and text can only be written here; the other fields
 * have getters for display.
 */
package com.norralin.bean;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageBean implements Serializable
{
	private static final long serialVersionUID = 1804555251638274323L;

	private int message_group_id;
	private int id;
	private String title;
	private String img;
	private String link;
	private String text;
	/**
	 * 收到的时间(毫秒)
	 */
	private long time;

	public MessageBean()
	{
	}

	public int getMessage_group_id()
	{
		return message_group_id;
	}

	public void setMessage_group_id(int message_group_id)
	{
		this.message_group_id = message_group_id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * This value is in milliseconds, unlike the second-based end of CouponBean, so it can be
	 * compared directly with System.currentTimeMillis().
	 */
	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}
}
