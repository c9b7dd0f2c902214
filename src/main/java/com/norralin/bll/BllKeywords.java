/*
 * Posts a parameter string to the server URL and adds the text of each keyword element to Beans as
 * a plain string. All other elements go to the base class, and getSize returns the keyword count.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllKeywords extends BllObject implements Serializable {
	private static final long serialVersionUID = 1985211781334657901L;

	public ArrayList<String> Beans = new ArrayList<String>();

	int count, parentId;

	public BllKeywords() {
	}

	public BllKeywords GetData(Context context, String param) {
		this.post(context, UriConfig.getServerUrl(), param, null);
		return this;
	}

	@Override
	public void StartTag() throws Exception {
		if (isName("keyword"))
			Beans.add(this.getText());
		else
			super.StartTag();

	}

	@Override
	public void EndTag() {
	}

	@Override
	public int getSize() {
		return Beans.size();
	}

}
