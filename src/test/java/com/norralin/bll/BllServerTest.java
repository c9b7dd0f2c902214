/*
 * Calls the app's Bll classes against a BackendServer on a free port. The street.server system
 * property points them at it for the length of each test. Small helpers build each request as a
 * query string and return the parsed Bll, whose Beans and Result the tests inspect. The tests
 * cover merchant filtering, sorting and paging, account changes, promotions, banner ads and
 * messages.
 */
package com.norralin.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.net.frame.utils.HttpPostUtil;
import com.norralin.bean.CouponBean;
import com.norralin.bean.StoreBean;
import com.norralin.uri.UriConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

/**
 * The app's Bll classes against the backend stand-in, started on a free port with the server setting
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class BllServerTest {
	/**
	 * A fixed position that orders merchants by distance.
	 */
	private static final String HERE = "&latitude=31.81&longitude=119.97";

	private BackendServer server;
	private Context ct;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port; the property is set before any Bll call so each request goes
		// to this server, and it is cleared in tearDown.
		server = BackendServer.start(0);
		System.setProperty("street.server", server.getBaseUrl());
		ct = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		System.clearProperty("street.server");
		server.stop();
	}

	private BllMerchant merchants(String params) {
		return new BllMerchant().GetData(ct, null, params);
	}

	private BllSetUser set(String params) {
		return new BllSetUser().GetData(ct, null, params);
	}

	private BllUser signIn(String email, String password) {
		// The password goes through HttpPostUtil.encodePassword, as in the SignUp request below,
		// so sign-in sends the same form that sign-up stored.
		return new BllUser().GetData(ct, null, "act=SignIn&email=" + email + "&password=" + HttpPostUtil.encodePassword(password));
	}

	private static List<Integer> ids(List<StoreBean> beans) {
		List<Integer> ids = new ArrayList<Integer>();
		for (StoreBean b : beans)
			ids.add(b.getId());
		return ids;
	}

	@Test
	public void merchantsAreFilteredSortedAndPaged() {
		// Restaurants (top category 1 takes its sub-categories) in Changzhou, nearest first, in pages.
		BllMerchant first = merchants("act=GetMerchants&category=1&city=0519" + HERE + "&start=0&count=3");
		// 0519 and 519 are expected to name the same city; start and count page the same list,
		// first the three nearest, then the remaining two.
		BllMerchant rest = merchants("act=GetMerchants&category=1&city=519" + HERE + "&start=3&count=20");
		assertEquals(1, first.Result.Result);
		assertEquals("[104, 101, 102]", ids(first.Beans).toString());
		assertEquals("[103, 202]", ids(rest.Beans).toString());
		// Image paths come back prefixed with the server's base URL.
		assertTrue(first.Beans.get(0).getImg().startsWith(server.getBaseUrl()));
		// A sub-category within the radius (not the other city's), a keyword (a category name),
		// and the newest first.
		assertEquals("[102]", ids(merchants("act=GetMerchants&category=8&distance=30000" + HERE + "&start=0&count=60").Beans).toString());
		assertEquals("[201]", ids(merchants("act=GetMerchants&category=0&city=0519&keyword=电影" + HERE + "&start=0&count=60").Beans).toString());
		// An empty keyword with order_by=latest gives the newest three merchants.
		assertEquals("[301, 203, 202]", ids(merchants("act=GetMerchants&category=0&keyword=&start=0&count=3&order_by=latest").Beans).toString());
	}

	@Test
	public void usersPromotionsAdsAndMessages() {
		// A renamed user signs in with the new name.
		BllUser up = new BllUser().GetData(ct, null, "act=SignUp&email=ming%40example.com&name=%E5%B0%8F%E6%98%8E&password=" + HttpPostUtil.encodePassword("secret1"));
		assertEquals("小明", up.userBean.getName());
		assertEquals(1, set("act=SetUserInfo&name=%E9%98%BF%E8%8A%B1&user_id=" + up.userBean.getId()).Result.Result);
		assertEquals("阿花", signIn("ming@example.com", "secret1").userBean.getName());

		// Promotions: newest first, without the expired one and the other city's; a posted one shows
		// in its merchant's details.
		List<Integer> ids = new ArrayList<Integer>();
		BllCoupon coupons = new BllCoupon().GetData(ct, "act=GetPromotions&category=1&city=519&start=0&count=20", 20);
		for (CouponBean c : coupons.Beans)
			ids.add(c.getId());
		assertEquals("[9004, 9002, 9001]", ids.toString());
		assertFalse(coupons.mIsnextpage); // a short page is the last
		int shop = signIn("shop@example.com", "123456").userBean.getId();
		// Posting as the shop user attaches the promotion to merchant 101, where it then shows
		// first in the details.
		assertEquals(1, set("act=PostPromotion&begin=1700000000&end=1900000000&image=/sdcard/street/image/Merchant1&price=66元&text=新品上市&user_id=" + shop).Result.Result);
		assertEquals("新品上市", merchants("act=GetMerchantDetails&merchant_id=101").Beans.get(0).getCouponList().get(0).getIntro());
		assertTrue(UriConfig.getCouponUrl().startsWith(server.getBaseUrl()));

		// Banner ads by city; messages newer than the group held, linked to the server.
		assertEquals(1, new BllBannerAds().GetData(ct, "act=GetBannerAds&city=025").beans.size());
		// The links in messages are expected to point at the server's message page.
		BllMessage messages = new BllMessage().GetData(ct, null, "act=GetMessages&latitude=31.81&longitude=119.97", true);
		assertEquals(server.getBaseUrl() + "message/?id=21", messages.Beans.get(0).getLink());
		// With min_message_group_id=2 no group is newer, so nothing is returned.
		assertEquals(0, new BllMessage().GetData(ct, null, "act=GetMessages&min_message_group_id=2", true).Beans.size());
	}
}
