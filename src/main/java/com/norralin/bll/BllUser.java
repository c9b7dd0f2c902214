/*
 * Posts the request and fills the single userBean from the attributes of the response's user tag.
 * Those attributes are read by position rather than by name. Other start tags go to the superclass
 * handler. getP reports the page passed to GetData, and getSize is always 0, so callers read
 * userBean directly.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.net.frame.object.CPage;
import com.norralin.bean.UserBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;

public class BllUser extends BllObject implements Serializable
{
	private static final long serialVersionUID = 1985211781334657901L;
	
	private CPage page;

	/**
	 * One bean is reused, so a second user tag overwrites the fields it supplies.
	 */
	public UserBean userBean = new UserBean();
	
	@Override
	public int getP() {
		return page!=null?page.getP():0;
	}
	
	public BllUser GetData(Context ct, CPage page,String postData)
	{
		// Kept only so that getP can report this page's number.
		this.page = page;
		String wsURL = UriConfig.getServerUrl();
		post(ct, wsURL,postData,page);
		return this;
	}

	@Override
	public void StartTag() throws Exception
	{
		//'<user id=""  access_token="" name="" img="" type="" favorite_merchants_count=""></user>';
		if (isName("user"))//用户信息
		{
			if (getAttributeCount() > 0)
			{
				// Positions 0 to 5 map to id, token, name, image, type and favourite count.
				// Attributes past index 5 are ignored. If fewer are present, the remaining fields
				// keep their earlier values.
				for (int i = 0; i < getAttributeCount(); i++) {
					switch (i) {
					case 0://用户ID
						userBean.setId(getAttributeValueInt(i));
						break;
					case 1://会员令牌
						userBean.setAccess_token(getAttributeValue(i));
						break;
					case 2://用户名称
						userBean.setName(getAttributeValue(i));
						break;
					case 3://用户头像
						userBean.setImg(getAttributeValue(i));
						break;
					case 4://用户类型 (1:用户; 2:商家)
						userBean.setType(getAttributeValueInt(i));
						break;
					case 5://收藏的商家数量
						userBean.setFavorite_merchants_count(getAttributeValueInt(i));
						break;
					}
				}
			}
			// Returns early so the user tag is not also handled by the superclass.
			return ;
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
		return 0;
	}
}
