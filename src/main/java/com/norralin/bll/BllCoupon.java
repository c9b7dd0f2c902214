/*
 * Posts a parameter string to the server URL, builds a CouponBean for each promotion element into
 * Beans, and then sets mIsnextpage from the bean count. Attributes are matched by name, ignoring
 * case, so their order does not matter and unknown names are skipped.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.norralin.bean.CouponBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllCoupon extends BllObject implements Serializable {
	private static final long serialVersionUID = 1985211781334657901L;

	public ArrayList<CouponBean> Beans = new ArrayList<CouponBean>();

	private CouponBean bean = null;
	/**
	 * True until the first GetData call sets it.
	 */
	public Boolean mIsnextpage = true;

	public BllCoupon() {
	}

	/**
	 * Beans is never cleared in this class, so the size compared with page counts every coupon
	 * this instance has parsed, not only this response; page 10 with 10 beans gives true, and 7
	 * gives false.
	 */
	public BllCoupon GetData(Context context, String param, int page) {
		this.post(context, UriConfig.getServerUrl(), param, null);
		// Only a full page means more may follow.
		mIsnextpage = Beans.size() == page;
		return this;
	}

	@Override
	public void StartTag() throws Exception {
		if (isName("promotion")) {
			bean = new CouponBean();
			if (this.getAttributeCount() > 0) {
				for (int i = 0; i < this.getAttributeCount(); i++) {
					String att = this.getAttributeName(i);
					if (att == null || att.length() == 0)
						continue;
					// Numeric attributes go through parseDouble or parseLong, which throw
					// NumberFormatException on text that is not a number.
					if (att.equalsIgnoreCase("id"))
						bean.setId(getAttributeValueInt(i));
					else if (att.equalsIgnoreCase("image_path"))
						bean.setUrl(getAttributeValue(i));
					else if (att.equalsIgnoreCase("intro"))
						bean.setIntro(getAttributeValue(i));
					else if (att.equalsIgnoreCase("merchant_id"))
						bean.setMerchant_id(getAttributeValue(i));
					else if (att.equalsIgnoreCase("merchant_name"))
						bean.setMerchant_name(getAttributeValue(i));
					else if (att.equalsIgnoreCase("latitude"))
						bean.setLatitude(Double.parseDouble(getAttributeValue(i)));
					else if (att.equalsIgnoreCase("longitude"))
						bean.setLongitude(Double.parseDouble(getAttributeValue(i)));
					else if (att.equalsIgnoreCase("category"))
						bean.setCategory(getAttributeValue(i));
					else if (att.equalsIgnoreCase("price"))
						bean.setPrice(getAttributeValue(i));
					else if (att.equalsIgnoreCase("begin"))
						bean.setBegin(Long.parseLong(getAttributeValue(i)));
					else if (att.equalsIgnoreCase("end"))
						bean.setEnd(Long.parseLong(getAttributeValue(i)));

				}
			}
			Beans.add(bean);
			bean = null;
		} else {
			super.StartTag();
		}

	}

	@Override
	public void EndTag() {
		if (isName("promotions")) {
		}
	}

	@Override
	public int getSize() {
		return Beans.size();
	}
}
