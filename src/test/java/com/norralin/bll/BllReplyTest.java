package com.norralin.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.net.frame.bll.BllObject;
import com.norralin.bean.StoreBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each Bll parser reads the reply shapes the backend sends, from a file through BllObject.get.
 */
@RunWith(RobolectricTestRunner.class)
public class BllReplyTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private <T extends BllObject> T read(T bll, String xml) throws Exception {
		File file = dir.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes("UTF-8"));
		out.close();
		bll.get(RuntimeEnvironment.getApplication(), file.getPath());
		return bll;
	}

	@Test
	public void merchantsCollectTheirChildrenUntilTheEndTag() throws Exception {
		BllMerchant bll = read(new BllMerchant(), "<rsp stat=\"ok\"><merchants>"
				+ "<merchant id=\"101\" name=\"老王火锅\" category=\"10\" longitude=\"119.9741\" latitude=\"31.8112\" star=\"4\" vip=\"true\" promotion=\"TRUE\" image=\"http://h/m.jpg\" favorited=\"12\" visited=\"341\">"
				+ "<summary>双人套餐8折 &amp; 赠饮</summary>"
				+ "<photo id=\"501\" path=\"http://h/p501.jpg\" intro=\"大堂\"/><product id=\"601\" path=\"http://h/p601.jpg\" intro=\"招牌毛肚\"/>"
				+ "<promotion id=\"9001\" intro=\"8折\" merchant_id=\"101\" price=\"128元\" begin=\"1370000000\" end=\"1893456000\"/></merchant>"
				+ "<merchant id=\"200\" name=\"万达广场\" category=\"56\" vip=\"false\" promotion=\"false\"/>"
				+ "</merchants></rsp>");
		assertEquals(1, bll.Result.Result);
		assertFalse(bll.Result.IsError);
		assertEquals(2, bll.getSize());
		StoreBean m = bll.Beans.get(0);
		assertEquals(101, m.getId());
		assertEquals("双人套餐8折 & 赠饮", m.getDetail());
		assertEquals("http://h/m.jpg", m.getImg());
		assertEquals(0, m.getBigTypeIndex());
		assertTrue(m.isVip() && m.isPromotion());
		assertEquals(31.8112, m.getLatitude(), 0);
		assertEquals("大堂", m.getMerchantImgs().get(0).getIntro());
		assertEquals("http://h/p601.jpg", m.getProductsImgs().get(0).getPath());
		assertEquals(1893456000L, m.getCouponList().get(0).getEnd());
		assertEquals("101", m.getCouponList().get(0).getMerchant_id());
		// A group merchant: category 56 is the last of the 8 icon indexes.
		assertEquals(7, bll.Beans.get(1).getBigTypeIndex());
		assertEquals(0, bll.Beans.get(1).getMerchantImgs().size());
	}

	@Test
	public void positionalAndTextReplies() throws Exception {
		BllCity cities = read(new BllCity(), "<rsp stat=\"ok\"><cities><city id=\"0519\" name=\"常州\"/><city id=\"025\" name=\"南京\"/></cities></rsp>");
		assertEquals("南京", cities.Beans.get(1).getName());
		assertEquals("0519", cities.Beans.get(0).getId());

		BllKeywords keywords = read(new BllKeywords(), "<rsp stat=\"ok\"><keywords><keyword>火锅</keyword><keyword>KTV</keyword></keywords></rsp>");
		assertEquals("[火锅, KTV]", keywords.Beans.toString());

		// An ad without its link attribute still reads (out-of-range positions give null).
		BllBannerAds ads = read(new BllBannerAds(), "<rsp stat=\"ok\"><ads><ad id=\"1\" image=\"http://h/ad1.jpg\" link=\"101\"/><ad id=\"2\" image=\"http://h/ad2.jpg\"/></ads></rsp>");
		assertEquals("101", ads.beans.get(0).getLink());
		assertNull(ads.beans.get(1).getLink());

		BllComment comments = read(new BllComment(), "<rsp stat=\"ok\"><comments merchant_id=\"101\" count=\"23\">"
				+ "<comment id=\"345\" sender_name=\"小明\" date=\"2013-06-01 12:30\" created=\"1370061000\">味道不错</comment>"
				+ "<comment id=\"340\" sender_name=\"阿花\" date=\"2013-05-30 19:02\" created=\"1369911720\">排队有点久</comment></comments></rsp>");
		assertEquals(2, comments.getSize());
		assertEquals(23, comments.Beans.get(1).getCount());
		assertEquals(340, comments.Beans.get(1).getId());
		assertEquals("排队有点久", comments.Beans.get(1).getText());
		assertEquals("2013-06-01 12:30", comments.Beans.get(0).getDate());

		BllMessage messages = read(new BllMessage(), "<rsp stat=\"ok\"><message_group id=\"12\">"
				+ "<message id=\"120\" title=\"美食节\" img=\"http://h/120.jpg\" link=\"http://h/message/?id=120\">本周六开幕</message></message_group></rsp>");
		assertEquals(12, messages.Beans.get(0).getMessage_group_id());
		assertEquals("http://h/message/?id=120", messages.Beans.get(0).getLink());
		assertTrue(messages.Beans.get(0).getTime() > 0);

		BllCoupon coupons = read(new BllCoupon(), "<rsp stat=\"ok\"><promotions><promotion price=\"39元\" id=\"9002\" merchant_name=\"川味馆\" merchant_id=\"102\" end=\"1893456000\" image_path=\"http://h/c.jpg\"/></promotions></rsp>");
		assertEquals(9002, coupons.Beans.get(0).getId());
		assertEquals("39元", coupons.Beans.get(0).getPrice());
		assertEquals("http://h/c.jpg", coupons.Beans.get(0).getUrl());
	}

	@Test
	public void aSignedInUserIsLoggedInAndAFailureIsNot() throws Exception {
		BllUser ok = read(new BllUser(), "<rsp stat=\"ok\"><user id=\"7\" access_token=\"3f9c\" name=\"小明\" img=\"\" type=\"1\" favorite_merchants_count=\"3\"/></rsp>");
		assertEquals(1, ok.Result.Result);
		assertTrue(ok.userBean.isLoging);
		assertEquals(7, ok.userBean.getId());
		assertEquals(1, ok.userBean.getType());
		assertEquals(3, ok.userBean.getFavorite_merchants_count());

		BllUser fail = read(new BllUser(), "<rsp stat=\"fail\"><error code=\"1001\" msg=\"密码错误\"/></rsp>");
		assertEquals(0, fail.Result.Result);
		assertEquals(1001, fail.Result.code);
		assertEquals("密码错误", fail.Result.Resultmsg);
		assertFalse(fail.userBean.isLoging);
		assertEquals(0, fail.userBean.getId());

		// A reply that is not XML is recorded as an error, not thrown.
		BllSetUser broken = read(new BllSetUser(), "<rsp stat=\"ok\"><unclosed></rsp>");
		assertTrue(broken.Result.IsError);
	}
}
