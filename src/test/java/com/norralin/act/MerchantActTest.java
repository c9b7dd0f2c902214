/*
 * Checks the merchant details screen and the screens it opens, against the local backend, with a
 * location fix before every test. Details are reached through a coupon row on page 0 or through
 * banner(), and the started helper turns each started intent into the next activity. Most checks
 * read the screen as lines of text through Host.texts. The shared user is signed in with login
 * where a step needs it. The favourite, photo comment, share, map, call and missing-merchant paths
 * each get their own test.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.browserImage.ImageBrowserActivity;
import com.net.frame.view.ListViewWithLoadMore;
import com.norralin.bean.CouponBean;
import com.norralin.bean.PhotoBean;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllCoupon;
import com.norralin.uri.UriConfig;
import com.norralin.util.MerchantInfo;
import com.norralin.view.ImageGallery;
import com.norralin.view.ImageGrid;
import com.weibo.act.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The merchant details screen, reached from the main screen's coupons and banner. */
@RunWith(RobolectricTestRunner.class)
public class MerchantActTest extends AccountCase {
	@Before
	public void located() {
		// The fix gives the details a distance and a bearing to the merchant.
		Host.fix();
	}

	/** A tap on the main screen's banner, which shows its first ad (merchant 101). */
	private MerchantAct banner() {
		main.findViewById(R.id.ads_layout).performClick();
		Host.settle();
		return started(main, MerchantAct.class);
	}

	private static boolean lit(Activity act, int id) {
		// A star counts as lit when its background was created from icon_start_active.
		return shadowOf(act.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.icon_start_active;
	}

	@Test
	public void couponOpensTheDetailsWithPromotionsAndAHeadingArrow() {
		// Page 0 holds the coupon list; no animation, so the switch takes effect at once.
		main.viewPager.setCurrentItem(0, false);
		Host.settle();
		ListViewWithLoadMore coupons = (ListViewWithLoadMore) Host.findView(main.viewPager, v -> v instanceof ListViewWithLoadMore);
		List<CouponBean> beans = ((BllCoupon) coupons.getGyAdapter().mBll).Beans;
		// Scans for the first coupon of merchant 104; if there is none, get runs past the list's
		// end and throws.
		int row = 0;
		while (!beans.get(row).getMerchant_id().equals("104"))
			row++;
		coupons.mListView.performItemClick(null, row, 0);
		Host.settle();
		MerchantAct act = started(main, MerchantAct.class);

		String shown = Host.texts(act.getWindow().getDecorView());
		// The exact line sequence pins the order of the header fields as well as their values, so
		// moving a view in the layout breaks this check.
		assertTrue(shown, shown.contains("青果巷小吃\n距离\n551米\n拨打电话\n银丝面、大麻糕\n分享\n0\n收藏\n501\n人气\n评论\n0\n"));
		assertTrue(shown, shown.contains("常州市天宁区青果巷20号\n"));
		// The running promotion shows its time left; the past one (the details list it too) has
		// expired.
		assertTrue(shown, shown.matches("(?s).*优惠详情\\(共2个\\)\n大麻糕买二送一\n6元\n剩余\n\\d+天\\d+小时\n详情 >\n"
				+ "银丝面第二碗半价\n8元\n剩余\n已经过期\n.*"));
		// Star 3 lit and star 4 not pins the rating at the boundary between them.
		assertTrue(lit(act, R.id.assess_image3) && !lit(act, R.id.assess_image4));
		// Without products the grid is hidden.
		assertEquals(View.GONE, act.findViewById(R.id.grid).getVisibility());

		// The merchant lies south-west; facing 30° the arrow turns by the bearing less 30°.
		double bearing = act.bllStore.getAngle();
		// Bearings run clockwise from north, so 180 to 270 degrees is south-west.
		assertTrue(bearing > 180 && bearing < 270);
		Host.orientation(30, 0, 0, 1);
		float[] values = new float[9];
		((Matrix) ReflectionHelpers.getField(act.findViewById(R.id.header_image02), "matrix")).getValues(values);
		double turn = Math.toRadians(bearing - 30);
		// A rotation by turn puts its cosine in MSCALE_X and its sine in MSKEW_Y. E.g. a bearing
		// of 230 gives a turn of 200°, so cos ≈ -0.940 and sin ≈ -0.342.
		assertEquals(Math.cos(turn), values[Matrix.MSCALE_X], 1e-3);
		assertEquals(Math.sin(turn), values[Matrix.MSKEW_Y], 1e-3);
	}

	@Test
	public void favouriteNeedsALoginThenMarksTheMerchantCollected() {
		MerchantAct act = banner();
		act.findViewById(R.id.collect).performClick();
		// Not signed in, the favourite button only toasts; nothing is sent.
		assertEquals("您还没有登录...", ShadowToast.getTextOfLatestToast());

		login("shop@example.com", "123456");
		act.findViewById(R.id.collect).performClick();
		Host.settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", text(act, R.id.collect_text));
		// The signed-in user's favourite count goes up to 1 along with the label.
		assertEquals(1, MainApplication.getInstance().userBean.getFavorite_merchants_count());

		// Opened again, the merchant shows as collected, counted once by the server.
		act = banner();
		assertEquals("已收藏", text(act, R.id.collect_text));
		assertEquals("1", text(act, R.id.collect_number));
	}

	@Test
	public void promotionRowOpensItsPage() {
		MerchantAct act = banner();
		act.findViewById(R.id.more_layout).performClick();
		WebViewAct web = started(act, WebViewAct.class);
		// The link is the coupon URL plus the banner merchant's promotion id, 9001, and the page
		// title names merchant promotions.
		String link = UriConfig.getCouponUrl() + "9001";
		assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("商家优惠", text(web, R.id.text_center));
	}

	@Test
	public void photosOpenTheBrowserWhoseCommentsTakeAPhotoComment() {
		login("shop@example.com", "123456");
		MerchantAct act = banner();
		((ImageGrid) act.findViewById(R.id.grid)).performItemClick(null, 1, 0);
		Gallery products = (Gallery) started(act, ImageBrowserActivity.class).findViewById(R.id.gallery);
		assertEquals(1, products.getSelectedItemPosition());
		assertEquals("鸳鸯锅底", Host.texts(products.getSelectedView()).trim());
		// Its picture is downloaded from the stand-in.
		assertNotNull(((ImageView) Host.findView(products.getSelectedView(), v -> v instanceof ImageView)).getDrawable());

		((ImageGallery) act.findViewById(R.id.gallery)).performItemClick(null, 1, 0);
		ImageBrowserActivity photos = started(act, ImageBrowserActivity.class);
		assertEquals(1, ((Gallery) photos.findViewById(R.id.gallery)).getSelectedItemPosition());
		photos.findViewById(R.id.button_right).performClick();
		DiscussAct comments = started(photos, DiscussAct.class);
		comments.findViewById(R.id.button_right).performClick();
		IssueDiscussAct issue = started(comments, IssueDiscussAct.class);
		type(issue, R.id.edit01, "包间很大");
		assertEquals("发布成功", titleRight(issue));

		// The photo's comments now hold it.
		photos.findViewById(R.id.button_right).performClick();
		comments = started(photos, DiscussAct.class);
		assertTrue(Host.texts(comments.getWindow().getDecorView()).contains("包间很大"));

		// Given no products the grid hides; given some again, it shows them.
		ImageGrid grid = (ImageGrid) act.findViewById(R.id.grid);
		// The empty list hides the grid, and the one-item list must show it again.
		grid.setAdapter(new ArrayList<PhotoBean>());
		grid.setAdapter(new ArrayList<PhotoBean>(Arrays.asList(new PhotoBean())));
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void shareOffersBothWeibosAndPostsThroughThem() {
		MerchantAct act = banner();
		// The dialog lists Tencent Weibo first and Sina Weibo second. Pass i picks row i and
		// checks the "type" extra ShareActivity gets.
		for (int i = 0; i < 2; i++) {
			act.findViewById(R.id.share).performClick();
			ListView list = (ListView) Host.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
			assertEquals(i == 0 ? "腾讯微博" : "新浪微博", Host.texts(list.getAdapter().getView(i, null, list)).trim());
			list.performItemClick(null, i, 0);
			ShareActivity share = started(act, ShareActivity.class);
			assertEquals(i == 0 ? "qq|share" : "sina|share", share.getIntent().getStringExtra("type"));
			type(share, R.id.edit, "老王火锅不错");
			share.findViewById(R.id.button).performClick();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			assertTrue(share.isFinishing());
		}
	}

	@Test
	public void placeAsksAnInstalledMapAppFirst() {
		MerchantAct act = banner();
		act.findViewById(R.id.place_layout).performClick();
		// The tap starts an activity carrying the merchant's StoreBean under "bll", id 101 for the
		// banner merchant.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(101, ((StoreBean) intent.getSerializableExtra("bll")).getId());
		// create alone is enough for it to start the maps intent and finish.
		PhantoscopePlace place = Robolectric.buildActivity(PhantoscopePlace.class, intent).create().get();
		Intent map = shadowOf(place).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
		// The query carries the merchant's latitude and longitude to four decimals.
		assertTrue(map.getDataString().endsWith("q=31.8112,119.9741"));
		assertTrue(place.isFinishing());
	}

	@Test
	public void callAsksThenCallsTheMerchant() {
		MerchantAct act = banner();
		act.findViewById(R.id.call_phone_number).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Host.texts(dialog).contains("拨打电话\n0519-88880001\n"));
		// The 确定 button in the dialog is what places the call.
		Host.withText(dialog, "确定").performClick();
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0519-88880001", call.getDataString());
	}

	@Test
	public void detailsBranches() {
		// A merchant that GetMerchantDetails doesn't find opens nothing.
		MerchantInfo.showMerchant(main, "999");
		Host.settle();
		assertEquals("好像没请求到数据", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Five stars; a promotion without an end; no summary.
		StoreBean bean = new StoreBean();
		// Id 7 and five stars, so the fifth star and the first are both lit.
		bean.setId(7);
		bean.setStar(5);
		bean.getCouponList().add(new CouponBean());
		MerchantAct act = Robolectric.buildActivity(MerchantAct.class,
				new Intent(main, MerchantAct.class).putExtra("bll", bean)).setup().get();
		assertTrue(lit(act, R.id.assess_image5) && lit(act, R.id.assess_image1));
		// The blank coupon has no title or price, so only the header, the time-left label, N and
		// the details link show.
		assertEquals("优惠详情(共1个)\n剩余\nN\n详情 >\n", Host.texts(act.findViewById(R.id.merchant)));
		assertEquals(View.GONE, act.findViewById(R.id.detail2).getVisibility());
	}
}
