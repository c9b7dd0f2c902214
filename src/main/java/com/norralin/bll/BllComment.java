/*
 * Posts a parameter string to the server URL and turns comment elements into CommentBeans in
 * Beans. A comments element sets parentId and count, which every later comment copies, so it must
 * come before the comment elements it covers.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.norralin.bean.CommentBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllComment extends BllObject implements Serializable {
	private static final long serialVersionUID = 1985211781334657901L;

	public ArrayList<CommentBean> Beans = new ArrayList<CommentBean>();

	private CommentBean bean = null;

	int count, parentId;

	public BllComment() {
	}

	public BllComment GetData(Context context, String param) {
		this.post(context, UriConfig.getServerUrl(), param, null);
		return this;
	}

	@Override
	public void StartTag() throws Exception {
		if (isName("comments")) {
			if (this.getAttributeCount() > 0) {
				int i = 0;
				// Both values are read by position and parsed as ints; with no attributes the
				// previous values remain, which are 0 at first.
				parentId = this.getAttributeValueInt(i++);
				count = this.getAttributeValueInt(i++);
			}
		} else if (isName("comment")) {
			bean = new CommentBean();
			bean.setParentID(parentId);
			bean.setCount(count);
			if (this.getAttributeCount() > 0) {
				int i = 0;
				bean.setId(this.getAttributeValueInt(i++));
				bean.setSender_name(this.getAttributeValue(i++));
				bean.setDate(this.getAttributeValue(i++));
				// Created must be a decimal number, or Long.parseLong throws
				// NumberFormatException.
				bean.setCreated(Long.parseLong(this.getAttributeValue(i++)));
			}
			bean.setText(this.getText());
			Beans.add(bean);
			bean = null;

		} else {
			super.StartTag();
		}

	}

	@Override
	public void EndTag() {
	}

	@Override
	public int getSize() {
		return Beans.size();
	}

}
