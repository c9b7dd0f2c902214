package com.norralin.bll;

import static org.junit.Assert.assertEquals;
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
	private static final String HERE = "&latitude=31.81&longitude=119.97";

	private BackendServer server;
	private Context ct;

	@Before
	public void setUp() throws Exception {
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
		return new BllUser().GetData(ct, null, "act=SignIn&email=" + email + "&password=" + HttpPostUtil.encodePassword(password));
	}

	private int signUp(String email) {
		return new BllUser().GetData(ct, null, "act=SignUp&email=" + email + "&name=" + email + "&password=" + HttpPostUtil.encodePassword("p")).userBean.getId();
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
		BllMerchant rest = merchants("act=GetMerchants&category=1&city=519" + HERE + "&start=3&count=20");
		assertEquals(1, first.Result.Result);
		assertEquals("[104, 101, 102]", ids(first.Beans).toString());
		assertEquals("[103, 202]", ids(rest.Beans).toString());
		assertTrue(first.Beans.get(0).getImg().startsWith(server.getBaseUrl()));
		// A sub-category within the radius (not the other city's), a keyword (a category name),
		// the newest first, and a group's members.
		assertEquals("[102]", ids(merchants("act=GetMerchants&category=8&distance=30000" + HERE + "&start=0&count=60").Beans).toString());
		assertEquals("[201]", ids(merchants("act=GetMerchants&category=0&city=0519&keyword=电影" + HERE + "&start=0&count=60").Beans).toString());
		assertEquals("[301, 203, 202]", ids(merchants("act=GetMerchants&category=0&keyword=&start=0&count=3&order_by=latest").Beans).toString());
		assertEquals("[201, 202, 203]", ids(merchants("act=GetMerchantsByGroup&category=0&group_id=200").Beans).toString());

		// Details: photos, products, the merchant's running promotions, a visit counted per call.
		merchants("act=GetMerchantDetails&merchant_id=101");
		BllMerchant details = merchants("act=GetMerchantDetails&merchant_id=101");
		StoreBean m = details.Beans.get(0);
		assertEquals(1, details.Beans.size());
		assertEquals("老王火锅", m.getName());
		assertEquals(2, m.getMerchantImgs().size());
		assertEquals(2, m.getProductsImgs().size());
		assertEquals("双人套餐8折", m.getCouponList().get(0).getIntro());
		assertEquals("342", m.getVisited());
		assertTrue(m.isVip() && m.isPromotion());
		BllMerchant unknown = merchants("act=GetMerchantDetails&merchant_id=999");
		assertEquals(0, unknown.Beans.size());
		assertEquals("商家不存在", unknown.Result.Resultmsg);
	}

	@Test
	public void accountsSignUpSignInAndRename() {
		BllUser up = new BllUser().GetData(ct, null, "act=SignUp&email=ming%40example.com&name=%E5%B0%8F%E6%98%8E&password=" + HttpPostUtil.encodePassword("secret1"));
		assertEquals(1, up.Result.Result);
		assertEquals("小明", up.userBean.getName());
		assertEquals(0, up.userBean.getType());
		BllUser again = new BllUser().GetData(ct, null, "act=SignUp&email=ming@example.com&name=x&password=y");
		assertEquals(0, again.Result.Result);
		assertEquals("该邮箱已被注册", again.Result.Resultmsg);

		assertEquals("请输入邮箱", signIn("", "").Result.Resultmsg);
		assertEquals("密码错误", signIn("ming@example.com", "wrong").Result.Resultmsg);
		assertEquals("该邮箱未注册", signIn("nobody@example.com", "secret1").Result.Resultmsg);
		// The seeded merchant account signs in with the password the README gives.
		BllUser shop = signIn("shop@example.com", "123456");
		assertEquals(1, shop.Result.Result);
		assertEquals(1, shop.userBean.getType());

		int id = up.userBean.getId();
		assertEquals(1, set("act=SetUserInfo&name=%E9%98%BF%E8%8A%B1&user_id=" + id).Result.Result);
		assertEquals(1, set("act=SetUserInfo&avatar=/sdcard/street/image/HEAD&name=阿花&user_id=" + id).Result.Result);
		BllUser renamed = signIn("ming@example.com", "secret1");
		assertEquals("阿花", renamed.userBean.getName());
		assertEquals("", renamed.userBean.getImg());
		assertEquals("用户不存在", set("act=SetUserInfo&name=x&user_id=999").Result.Resultmsg);

		// Recorded acts answer ok; feedback without text does not.
		assertEquals(1, set("act=PostInstall&city=常州市&type=1").Result.Result);
		assertEquals(1, set("act=PostFeedback&message=好用#a#b&user_id=0").Result.Result);
		assertEquals("反馈内容不能为空", set("act=PostFeedback&message=&user_id=0").Result.Resultmsg);
		assertEquals(1, set("act=ApplyForMerchant&address=路1号&message=申请&name=小店&phone_number=123&user_id=" + id).Result.Result);
	}

	@Test
	public void favouritesAreAddedListedNewestFirstAndRemoved() {
		int id = signUp("fan@example.com");
		for (int m : new int[] { 101, 201, 105 })
			assertEquals(1, set("act=SetFavoriteMerchant&merchant_id=" + m + "&user_id=" + id + "&type=1").Result.Result);
		assertEquals("商家不存在", set("act=SetFavoriteMerchant&merchant_id=999&user_id=" + id + "&type=1").Result.Resultmsg);
		assertEquals("[201, 105]", ids(merchants("act=GetFavoriteMerchants&count=2&user_id=" + id).Beans).toString());
		assertEquals("[101]", ids(merchants("act=GetFavoriteMerchants&count=2&max_merchant_id=105&user_id=" + id).Beans).toString());

		assertEquals(1, merchants("act=SetFavoriteMerchant&merchant_id=105&user_id=" + id + "&type=0").Result.Result);
		assertEquals("[201, 101]", ids(merchants("act=GetFavoriteMerchants&count=20&user_id=" + id).Beans).toString());
		assertEquals(2, signIn("fan@example.com", "p").userBean.getFavorite_merchants_count());
		assertEquals("1", merchants("act=GetMerchantDetails&merchant_id=101").Beans.get(0).getFavorited());
	}

	@Test
	public void promotionsAreListedAndPosted() {
		BllCoupon coupons = new BllCoupon().GetData(ct, "act=GetPromotions&category=1&city=519&start=0&count=20", 20);
		List<Integer> ids = new ArrayList<Integer>();
		for (CouponBean c : coupons.Beans)
			ids.add(c.getId());
		// Newest first; the expired one and the other city's are left out.
		assertEquals("[9004, 9002, 9001]", ids.toString());
		assertEquals("9002", "" + new BllCoupon().GetData(ct, "act=GetPromotions&category=0&city=0519&keyword=午市&start=0&count=20", 20).Beans.get(0).getId());

		int shop = signIn("shop@example.com", "123456").userBean.getId();
		assertEquals(1, set("act=PostPromotion&begin=1700000000&end=1900000000&image=/sdcard/street/image/Merchant1&price=66元&text=新品上市&user_id=" + shop).Result.Result);
		CouponBean posted = new BllCoupon().GetData(ct, "act=GetPromotions&category=0&city=519&start=0&count=20", 20).Beans.get(0);
		assertEquals("新品上市", posted.getIntro());
		assertEquals("101", posted.getMerchant_id());
		assertEquals(1900000000L, posted.getEnd());
		assertEquals("新品上市", merchants("act=GetMerchantDetails&merchant_id=101").Beans.get(0).getCouponList().get(0).getIntro());
		assertTrue(UriConfig.getCouponUrl().startsWith(server.getBaseUrl()));

		int plain = signUp("p@example.com");
		assertEquals(0, set("act=PostPromotion&begin=1&end=2&image=x&price=&text=t&user_id=" + plain).Result.Result);
	}

	@Test
	public void commentsArePagedNewestFirst() {
		int id = signUp("c@example.com");
		assertEquals(1, set("act=AddMerchantComment&merchant_id=101&text=味道不错&user_id=" + id).Result.Result);
		assertEquals(1, set("act=AddMerchantComment&merchant_id=101&text=排队有点久&user_id=" + id).Result.Result);
		assertEquals("评论内容不能为空", set("act=AddMerchantComment&merchant_id=101&text=&user_id=" + id).Result.Resultmsg);
		assertEquals("请先登录", set("act=AddMerchantComment&merchant_id=101&text=x&user_id=0").Result.Resultmsg);

		BllComment first = new BllComment().GetData(ct, "act=GetMerchantComments&count=1&merchant_id=101");
		assertEquals(1, first.Beans.size());
		assertEquals("排队有点久", first.Beans.get(0).getText());
		assertEquals("c@example.com", first.Beans.get(0).getSender_name());
		assertEquals(2, first.Beans.get(0).getCount());
		BllComment older = new BllComment().GetData(ct, "act=GetMerchantComments&count=30&max_comment_id=" + first.Beans.get(0).getId() + "&merchant_id=101");
		assertEquals(1, older.Beans.size());
		assertEquals("味道不错", older.Beans.get(0).getText());

		assertEquals(1, set("act=AddPhotoComment&photo_id=501&text=大堂很漂亮&user_id=" + id).Result.Result);
		assertEquals("图片不存在", set("act=AddPhotoComment&photo_id=999&text=x&user_id=" + id).Result.Resultmsg);
		BllComment photo = new BllComment().GetData(ct, "act=GetPhotoComments&count=10&photo_id=501");
		assertEquals("大堂很漂亮", photo.Beans.get(0).getText());
	}

	@Test
	public void citiesKeywordsAdsAndMessages() {
		BllCity cities = new BllCity().GetData(ct, "act=GetCities");
		assertEquals("0519", cities.Beans.get(0).getId());
		assertEquals("常州", cities.Beans.get(0).getName());
		assertEquals(16, new BllKeywords().GetData(ct, "act=GetHotKeywords").Beans.size());

		BllBannerAds ads = new BllBannerAds().GetData(ct, "act=GetBannerAds&city=519");
		assertEquals(3, ads.beans.size());
		assertEquals("101", ads.beans.get(0).getLink());
		assertTrue(ads.beans.get(0).getImage().startsWith(server.getBaseUrl()));
		assertEquals(1, new BllBannerAds().GetData(ct, "act=GetBannerAds&city=025").beans.size());

		BllMessage messages = new BllMessage().GetData(ct, null, "act=GetMessages&latitude=31.81&longitude=119.97", true);
		assertEquals(3, messages.Beans.size());
		assertEquals(2, messages.Beans.get(0).getMessage_group_id());
		assertEquals("周末观影指南", messages.Beans.get(0).getTitle());
		assertEquals(server.getBaseUrl() + "message/?id=21", messages.Beans.get(0).getLink());
		assertEquals(0, new BllMessage().GetData(ct, null, "act=GetMessages&min_message_group_id=2", true).Beans.size());
	}
}
