/*
 * Posts a parameter string to the server URL and collects one CityBean per city element into
 * Beans, passing other elements to the base class.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.norralin.bean.CityBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllCity extends BllObject implements Serializable {
	private static final long serialVersionUID = 1985211781334657901L;

	public ArrayList<CityBean> Beans = new ArrayList<CityBean>();

	private CityBean bean = null;

	int count, parentId;

	public BllCity() {
	}

	public BllCity GetData(Context context, String param) {
		this.post(context, UriConfig.getServerUrl(), param, null);
		return this;
	}

	@Override
	public void StartTag() throws Exception {
		if (isName("city")) {
			bean = new CityBean();
			// Id and name are read by position, not by attribute name, so their order in the
			// response matters; a city without attributes is still added.
			if (this.getAttributeCount() > 0) {
				int i = 0;
				bean.setId(this.getAttributeValue(i++));
				bean.setName(this.getAttributeValue(i++));
			}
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
