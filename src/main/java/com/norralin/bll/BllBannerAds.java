/*
 * Fetches banner ads by posting a parameter string to the server URL and collects one
 * BannerAdsBean per ad element into beans. Other elements go to the base class, and getSize
 * reports the count.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.norralin.bean.BannerAdsBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllBannerAds extends BllObject implements Serializable {
	private static final long serialVersionUID = 1985211781334657901L;

	public ArrayList<BannerAdsBean> beans = new ArrayList<BannerAdsBean>();

	private BannerAdsBean bean;

	int count, parentId;

	public BllBannerAds() {
	}

	public BllBannerAds GetData(Context context, String param) {
		this.post(context, UriConfig.getServerUrl(), param, null);
		return this;
	}

	@Override
	public void StartTag() throws Exception {
		if (isName("ad")) {
			bean = new BannerAdsBean();
			// Attributes are read by position, so the response must list id, image and link in
			// that order; an ad with no attributes is still added, with nothing set.
			if (this.getAttributeCount() > 0) {
				int i = 0;
				bean.setId(this.getAttributeValue(i++));
				bean.setImage(this.getAttributeValue(i++));
				bean.setLink(this.getAttributeValue(i++));
			}
			beans.add(bean);
		} else {
			super.StartTag();
		}
	}

	@Override
	public void EndTag() {
	}

	@Override
	public int getSize() {
		return beans.size();
	}
}
