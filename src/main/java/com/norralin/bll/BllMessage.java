/*
 * Posts the request and collects message entries from the response into Beans. A message_group tag
 * sets the current group id from its first attribute. Each later message tag becomes a MessageBean
 * carrying that group id, its positional attributes, its text and the current time, and is
 * appended to Beans. Other start tags go to the superclass handler, and getP reports the page
 * passed to GetData.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.net.frame.object.CPage;
import com.norralin.bean.MessageBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllMessage extends BllObject implements Serializable
{
	private static final long serialVersionUID = 1985211781334657901L;
	
	public ArrayList<MessageBean> Beans = new ArrayList<MessageBean>();//留言信息
	/**
	 * -1 means no group tag has been seen yet.
	 */
	public int message_group_id = -1;//分组ID
	private MessageBean bean = null;
	public boolean isMyPeriphery;//是否我的周边留言
	
	private CPage page;
	@Override
	public int getP() {
		// Returns 0 before GetData runs, or when GetData was given a null page.
		return page!=null?page.getP():0;
	}
	
	public BllMessage GetData(Context ct, CPage page,String postData,boolean isMyPeriphery)
	{
		// Beans and message_group_id are not cleared here, so repeated calls on one object append
		// to earlier results and inherit the last group id.
		this.isMyPeriphery = isMyPeriphery;
		
		this.page = page;
		String wsURL = UriConfig.getServerUrl();
		post(ct, wsURL,postData,page);
		return this;
	}

	@Override
	public void StartTag() throws Exception
	{
		if (isName("message_group"))//分组信息
		{
			if ( getAttributeCount() > 0)
			{
				int i = 0;
				message_group_id = getAttributeValueInt(i);
			}
		}else if(isName("message")){
			bean = new MessageBean();
			// A group id set by one group tag applies to every following message until another
			// group tag replaces it.
			if(message_group_id != -1){
				bean.setMessage_group_id(message_group_id);
			}
			if ( getAttributeCount() > 0)//留言数据
			{
				int i = 0;
				// Attributes are read by position in the order id, title, img, link.
				bean.setId(getAttributeValueInt(i++));
				bean.setTitle(getAttributeValue(i++));
				bean.setImg(getAttributeValue(i++));
				bean.setLink(getAttributeValue(i++));
			}
			bean.setText(getText());
			// The stored time is when the tag was parsed on the device, not a value from the
			// response.
			bean.setTime(System.currentTimeMillis());
			
			Beans.add(bean);
			bean = null;
		}
		else
			super.StartTag();
	}

	@Override
	public void EndTag()
	{
	}

	@Override
	public int getSize()
	{
		return Beans.size();
	}
}
