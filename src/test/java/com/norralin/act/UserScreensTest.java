package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.norralin.bean.MessageBean;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllMerchant;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.window.MerchantWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Favourites, messages, feedback, about and the merchant application, from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends AccountCase {

	private void favourite(int... ids) {
		for (int id : ids)
			new BllMerchant().GetData(main, null, "act=SetFavoriteMerchant&type=1&user_id=1&merchant_id=" + id);
	}

	private ActivityController<MyMerchantAct> favourites() {
		ActivityController<MyMerchantAct> c = Robolectric.buildActivity(MyMerchantAct.class,
				clicked(main, R.id.head_item02)).setup();
		Host.settle();
		return c;
	}

	private static ArrayList<StoreBean> rows(MyMerchantAct act) {
		return ((BllMerchant) act.lvwlm.getGyAdapter().mBll).Beans;
	}

	@Test
	public void myFavourites() {
		favourite(101, 102, 103);
		login("shop@example.com", "123456");
		assertEquals("3", text(main, R.id.user_sc));
		ActivityController<MyMerchantAct> c = favourites();
		MyMerchantAct act = c.get();
		ListView list = act.lvwlm.mListView;
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(",103,102,101,", PersistenceDataUtil.getCollectMerchant(act));

		list.performItemClick(null, 0, 0);
		MerchantWindow window = (MerchantWindow) ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		assertTrue(Host.texts(window.getWindow().getDecorView()).contains("莱茵西餐厅"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("莱茵西餐厅", rows(act).get(0).getName());
		assertEquals("老王火锅", rows(act).get(1).getName());
		assertEquals(2, rows(act).size());
		assertEquals(",103,101,", PersistenceDataUtil.getCollectMerchant(act));
		c.pause().stop().destroy();
		Host.settle();
		assertEquals("2", text(main, R.id.user_sc));
	}

	/** A full page of 20 asks for the next one, below the last id shown, when scrolled to the end. */
	@Test
	public void favouritesPageByMaxMerchantId() {
		favourite(91, 92, 93, 94, 95, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 200, 201, 202, 203, 301);
		login("shop@example.com", "123456");
		MyMerchantAct act = favourites().get();
		assertEquals(20, rows(act).size());
		assertEquals(92, rows(act).get(19).getId());
		ListView list = act.lvwlm.mListView;
		list.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		Host.settle();
		assertEquals(21, rows(act).size());
		assertEquals(91, rows(act).get(20).getId());
		assertTrue(PersistenceDataUtil.getCollectMerchant(act).contains(",92,"));
	}

	@Test
	public void messages() {
		ArrayList<MessageBean> group = MainApplication.getInstance().message.get(0);
		assertEquals("周末观影指南", text(main, R.id.message_content));
		assertEquals("1", text(main, R.id.message2));
		ActivityController<MessageAct> c = Robolectric.buildActivity(MessageAct.class, clicked(main, R.id.item03)).setup();
		MessageAct act = c.get();
		assertEquals(0, PersistenceDataUtil.getMessageSize(act));
		File image = new File(UriConfig.getImageSavePath() + group.get(2).getImg().hashCode());
		Host.waitFor(() -> android.graphics.BitmapFactory.decodeFile(image.getPath()) != null);
		Host.settle();
		View row = act.mListView.getAdapter().getView(0, null, act.mListView);
		String shown = Host.texts(row);
		assertTrue(shown, shown.contains("周末观影指南\n") && shown.contains("红梅公园赏梅\n") && shown.contains("火锅季来了\n"));
		assertEquals(View.GONE, row.findViewById(R.id.layout03).getVisibility());
		assertTrue(((BitmapDrawable) row.findViewById(R.id.img03).getBackground()).getBitmap() != null);

		row.findViewById(R.id.r01).performClick();
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(group.get(1).getLink(), web.getStringExtra("link"));
		WebViewAct page = Robolectric.buildActivity(WebViewAct.class, web).setup().get();
		assertEquals(group.get(1).getLink(), shadowOf(page.mWebView).getLastLoadedUrl());
		c.pause().stop().destroy();
		Host.settle();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.message2).getVisibility());

		WebViewAct none = Robolectric.buildActivity(WebViewAct.class, new Intent(main, WebViewAct.class)).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void feedback() {
		IssueOpinionAct act = open(main, R.id.item07, IssueOpinionAct.class);
		assertEquals("没有内容", titleRight(act));
		type(act, R.id.edit01, "地图上的商家位置很准，希望多些优惠");
		assertEquals("123X", text(act, R.id.text_index));
		String draft = text(act, R.id.edit01);
		type(act, R.id.edit01, new String(new char[141]).replace('\0', '好'));
		assertEquals("0X", text(act, R.id.text_index));
		assertEquals(140, text(act, R.id.edit01).length());
		type(act, R.id.edit01, draft);
		assertEquals("反馈成功", titleRight(act));
		assertEquals("地图上的商家位置很准，希望多些优惠", sent("PostFeedback").get("message"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void aboutLeaveMessageAndCall() {
		AboutAct about = open(main, R.id.item08, AboutAct.class);
		LeaveMessageAct leave = open(about, R.id.item1, LeaveMessageAct.class);
		type(leave, R.id.edit01, "小王");
		type(leave, R.id.edit02, "13800000000");
		assertEquals("内容不完整", titleRight(leave));
		type(leave, R.id.edit03, "希望增加无锡的商家");
		assertEquals("提交成功", titleRight(leave));
		assertEquals("小王#13800000000#希望增加无锡的商家", sent("PostFeedback").get("message"));
		assertTrue(leave.isFinishing());

		about.findViewById(R.id.item2).performClick();
		confirm();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000-000", call.getDataString());
	}

	@Test
	public void merchantApplication() {
		RegisterAct register = open(main, R.id.item02, RegisterAct.class);
		type(register, R.id.edit01, "cafe@example.com");
		type(register, R.id.edit02, "街角咖啡");
		type(register, R.id.edit03, "coffee1");
		register.findViewById(R.id.button).performClick();
		Host.settle();
		assertEquals("商家申请", text(main, R.id.text_merchant));
		MerchantApplyAct act = open(main, R.id.item04, MerchantApplyAct.class);
		type(act, R.id.edit01, "街角咖啡");
		type(act, R.id.edit02, "0519-88886666");
		type(act, R.id.edit03, "常州市天宁区南大街1号");
		assertEquals("内容不完整", titleRight(act));
		type(act, R.id.edit04, "想在城市镜头上发布优惠");
		assertEquals("申请成功", titleRight(act));
		java.util.Map<String, String> form = sent("ApplyForMerchant");
		assertEquals("街角咖啡|0519-88886666|常州市天宁区南大街1号|想在城市镜头上发布优惠|" + MainApplication.getInstance().userBean.getId(),
				form.get("name") + "|" + form.get("phone_number") + "|" + form.get("address") + "|" + form.get("message") + "|" + form.get("user_id"));
		assertTrue(act.isFinishing());
	}
}
