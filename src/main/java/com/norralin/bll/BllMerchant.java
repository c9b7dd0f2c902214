/*
 * Posts a parameter string with a CPage to the server URL and builds a StoreBean for each merchant
 * element. A merchant start tag opens bean; summary, photo, product and promotion elements seen
 * while it is open attach to it. Only the merchant end tag adds bean to Beans and clears it.
 * Elements outside an open merchant go to the base class. The page passed to GetData is kept so
 * getP can report its value.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.net.frame.object.CPage;
import com.norralin.bean.CouponBean;
import com.norralin.bean.PhotoBean;
import com.norralin.bean.StoreBean;
import com.norralin.uri.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class BllMerchant extends BllObject implements Serializable {
	private static final long serialVersionUID = 1985211781334657901L;

	public ArrayList<StoreBean> Beans = new ArrayList<StoreBean>();

	private StoreBean bean = null;

	private CPage page;

	public BllMerchant() {
	}

	public BllMerchant GetData(Context context, CPage mPage, String param) {
		// Stored before post runs, so getP returns this page's value from then on.
		this.page = mPage;
		this.post(context, UriConfig.getServerUrl(), param, page);
		return this;
	}

	@Override
	public int getP() {
		// Without a page, as before any GetData call, getP reports 0.
		return page != null ? page.getP() : 0;
	}

	@Override
	public void StartTag() throws Exception {
		if (isName("merchant")) {
			bean = new StoreBean();
			// Attributes are matched by name, ignoring case; null or empty names are skipped and
			// unknown names are ignored.
			for (int i = 0; i < this.getAttributeCount(); i++) {
				String att = this.getAttributeName(i);
				if (att == null || att.length() == 0)
					continue;
				// Both preview_path and image set the same image field, so when both are present
				// the later attribute wins. Vip and promotion become true only for the text true,
				// in any case.
				if (att.equalsIgnoreCase("id"))
					bean.setId(getAttributeValueInt(i));
				else if (att.equalsIgnoreCase("preview_path"))
					bean.setImg(getAttributeValue(i));
				else if (att.equalsIgnoreCase("image"))
					bean.setImg(getAttributeValue(i));
				else if (att.equalsIgnoreCase("category"))
					bean.setType(getAttributeValueInt(i));
				else if (att.equalsIgnoreCase("vip"))
					bean.setVip("true".equalsIgnoreCase(getAttributeValue(i)));
				else if (att.equalsIgnoreCase("promotion"))
					bean.setPromotion("true".equalsIgnoreCase(getAttributeValue(i)));
				else if (att.equalsIgnoreCase("name"))
					bean.setName(getAttributeValue(i));
				else if (att.equalsIgnoreCase("star"))
					bean.setStar(getAttributeValueInt(i));
				else if (att.equalsIgnoreCase("phone_number"))
					bean.setPhone_number(getAttributeValue(i));
				else if (att.equalsIgnoreCase("address"))
					bean.setAddress(getAttributeValue(i));
				else if (att.equalsIgnoreCase("longitude"))
					bean.setLongitude(Double.parseDouble(getAttributeValue(i)));
				else if (att.equalsIgnoreCase("latitude"))
					bean.setLatitude(Double.parseDouble(getAttributeValue(i)));
				else if(att.equalsIgnoreCase("favorited"))
					bean.setFavorited(getAttributeValue(i));
				else if(att.equalsIgnoreCase("visited"))
					bean.setVisited(getAttributeValue(i));
			}
		} else if (bean != null) {
			// bean is non-null only between a merchant start tag and its end tag, so these child
			// elements go to the base class when no merchant is open.
			if (isName("summary"))
				bean.setDetail(this.getText());
			else if (isName("photo")) {
				PhotoBean phb = new PhotoBean();
				for (int i = 0; i < this.getAttributeCount(); i++) {
					String att = this.getAttributeName(i);
					if (att == null || att.length() == 0)
						continue;

					if (att.equalsIgnoreCase("id"))
						phb.setId(getAttributeValueInt(i));
					else if (att.equalsIgnoreCase("path"))
						phb.setPath(getAttributeValue(i));
					else if (att.equalsIgnoreCase("intro"))
						phb.setIntro(getAttributeValue(i));
				}
				bean.getMerchantImgs().add(phb);
			} else if (isName("product")) {
				// Photo and product elements share one attribute mapping and differ only in the
				// list they join.
				PhotoBean phb = new PhotoBean();
				for (int i = 0; i < this.getAttributeCount(); i++) {
					String att = this.getAttributeName(i);
					if (att == null || att.length() == 0)
						continue;
					if (att.equalsIgnoreCase("id"))
						phb.setId(getAttributeValueInt(i));
					else if (att.equalsIgnoreCase("path"))
						phb.setPath(getAttributeValue(i));
					else if (att.equalsIgnoreCase("intro"))
						phb.setIntro(getAttributeValue(i));
				}
				bean.getProductsImgs().add(phb);
			} else if (isName("promotion")) {
				// Nested promotions are mapped with the same attribute names and parsing as the
				// promotion elements in BllCoupon.
				CouponBean cpb = new CouponBean();
				for (int i = 0; i < this.getAttributeCount(); i++) {
					String att = this.getAttributeName(i);
					if (att == null || att.length() == 0)
						continue;

					if (att.equalsIgnoreCase("id"))
						cpb.setId(getAttributeValueInt(i));
					else if (att.equalsIgnoreCase("image_path"))
						cpb.setUrl(getAttributeValue(i));
					else if (att.equalsIgnoreCase("intro"))
						cpb.setIntro(getAttributeValue(i));
					else if (att.equalsIgnoreCase("merchant_id"))
						cpb.setMerchant_id(getAttributeValue(i));
					else if (att.equalsIgnoreCase("merchant_name"))
						cpb.setMerchant_name(getAttributeValue(i));
					else if (att.equalsIgnoreCase("latitude"))
						cpb.setLatitude(Double.parseDouble(getAttributeValue(i)));
					else if (att.equalsIgnoreCase("longitude"))
						cpb.setLongitude(Double.parseDouble(getAttributeValue(i)));
					else if (att.equalsIgnoreCase("category"))
						cpb.setCategory(getAttributeValue(i));
					else if (att.equalsIgnoreCase("price"))
						cpb.setPrice(getAttributeValue(i));
					else if (att.equalsIgnoreCase("begin"))
						cpb.setBegin(Long.parseLong(getAttributeValue(i)));
					else if (att.equalsIgnoreCase("end"))
						cpb.setEnd(Long.parseLong(getAttributeValue(i)));
				}
				bean.getCouponList().add(cpb);
			} else
				super.StartTag();
		} else {
			super.StartTag();
		}
	}

	@Override
	public void EndTag() {
		// A merchant end tag with no open bean adds nothing, so a stray end tag cannot add a null
		// entry.
		if (isName("merchant") && bean != null) {
			Beans.add(bean);
			bean = null;
		}
	}

	@Override
	public int getSize() {
		return Beans.size();
	}
}
