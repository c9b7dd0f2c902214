/*
 * Exercises the user-centre rows of the main activity and the screens they open, using helpers
 * inherited from AccountCase such as main, login, open, type, text, titleRight, sent and confirm.
 * Each test taps a row and checks the started Intent, or builds that screen from the Intent and
 * fills its fields. It then checks the form that reached the server through sent and what the main
 * page shows after the screen closes. Toasts and dialogs are read back through Robolectric
 * shadows, so each check sees the latest toast or dialog at that point.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The user centre's rows, favourites, messages, feedback, about, the merchant application and
 * publishing goods, from the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends AccountCase {

	/** Taps the row and returns the screen it started, or null. */
	private Intent tap(int id) {
		// The click's posted work runs before the check; getNextStartedActivity removes the Intent
		// it returns, so every tap is checked against its own start, and null means the row
		// started nothing.
		main.findViewById(id).performClick();
		Host.settle();
		return shadowOf(main).getNextStartedActivity();
	}

	private void assertOpens(Class<?> screen, int id) {
		// When the row started nothing, tap returns null and this fails with a
		// NullPointerException rather than an assertion message.
		assertEquals(screen.getName(), tap(id).getComponent().getClassName());
	}

	@Test
	public void userCentreLoggedOutAndLoggedIn() {
		assertOpens(LoginAct.class, R.id.item01);
		assertOpens(RegisterAct.class, R.id.item02);
		// While logged out, item04 starts nothing and only shows the must-log-in toast.
		assertNull(tap(R.id.item04));
		assertEquals("您必须先登录...", ShadowToast.getTextOfLatestToast());
		// item05 shares by SMS: an empty smsto: address and a body containing 城市镜头.
		Intent sms = tap(R.id.item05);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("城市镜头"));

		// The prompt list marks the stored choice (3, the default) and saves a new one.
		main.findViewById(R.id.item06).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) Host.findView(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
		// getCreatedFromResId tells which resource each row's mark was built from: only row 3
		// carries menu_list_selected and the others transblock.
		for (int row = 0; row < 4; row++) {
			ViewGroup item = (ViewGroup) list.getAdapter().getView(row, null, list);
			int mark = shadowOf(((ImageView) item.getChildAt(1)).getDrawable()).getCreatedFromResId();
			assertEquals(row == 3 ? R.drawable.menu_list_selected : R.drawable.transblock, mark);
		}
		// Choosing row 1 stores 1 as the prompt, relabels the row to 声音 and closes the dialog.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(1, PersistenceDataUtil.getPrompt(main));
		assertEquals("声音", text(main, R.id.prompt));
		assertFalse(dialog.isShowing());

		// Once logged in, the same rows open member screens, and item04 now opens IssueMerchantAct
		// instead of the toast.
		login("shop@example.com", "123456");
		assertOpens(MyMerchantAct.class, R.id.head_item02);
		assertOpens(RenameAct.class, R.id.head_item03);
		assertOpens(MessageAct.class, R.id.item03);
		assertOpens(IssueMerchantAct.class, R.id.item04);
		assertOpens(IssueOpinionAct.class, R.id.item07);
		assertOpens(AboutAct.class, R.id.item08);

		// Logging out asks first; only after 确定 is the user logged out, with login_register shown
		// again and exit_login hidden.
		main.findViewById(R.id.exit_login).performClick();
		View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Host.withText(window, "确定退出登录?") != null);
		Host.withText(window, "确定").performClick();
		assertFalse(MainApplication.getInstance().userBean.isLoging);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_register).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.exit_login).getVisibility());

		// After a restart the label shows the saved choice.
		assertEquals("声音", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.prompt));
	}

	private static ArrayList<StoreBean> rows(MyMerchantAct act) {
		// Reads the adapter's BllMerchant beans, so the list seen here grows as pages load and
		// shrinks as rows are deleted.
		return ((BllMerchant) act.lvwlm.getGyAdapter().mBll).Beans;
	}

	/** The ids of the rows, as the stored set holds the first page. */
	private static String ids(MyMerchantAct act) {
		// Starts and ends with a comma so that every id is wrapped: 301 then 203 gives
		// ",301,203,", and replacing ",203," cannot touch an id such as 2030.
		StringBuilder ids = new StringBuilder(",");
		for (StoreBean bean : rows(act))
			ids.append(bean.getId()).append(',');
		return ids.toString();
	}

	/**
	 * Favourites come 20 at a time, newest first; the next page is asked for below the last id shown
	 * when scrolled to the end. A tap opens the popup, and a long press deletes.
	 */
	@Test
	public void myFavourites() {
		// Stores 21 favourites for user 1 before login, one more than the page size of 20.
		for (int id : new int[] { 91, 92, 93, 94, 95, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 200, 201, 202, 203, 301 })
			new BllMerchant().GetData(main, null, "act=SetFavoriteMerchant&type=1&user_id=1&merchant_id=" + id);
		login("shop@example.com", "123456");
		assertEquals("21", text(main, R.id.user_sc));
		ActivityController<MyMerchantAct> c = Robolectric.buildActivity(MyMerchantAct.class,
				clicked(main, R.id.head_item02)).setup();
		Host.settle();
		MyMerchantAct act = c.get();
		ListView list = act.lvwlm.mListView;
		assertEquals(20, rows(act).size());
		// Newest first: 301 leads and the 20th row is 92, which leaves 91 alone for the second
		// page.
		assertEquals(301, rows(act).get(0).getId());
		assertEquals(92, rows(act).get(19).getId());
		String stored = ids(act);
		// The stored set holds exactly the first page's ids.
		assertEquals(stored, PersistenceDataUtil.getCollectMerchant(act));
		// Reaching the end asks for the page after 92, which adds only 91.
		scrollToEnd(list);
		assertEquals(21, rows(act).size());
		assertEquals(91, rows(act).get(20).getId());
		// The footer asks for the page after the last row too, and there is none.
		act.lvwlm.mFooterView.performClick();
		Host.settle();
		assertEquals(21, rows(act).size());

		// A null view is enough for the item click; row 0 is merchant 301, whose popup is expected
		// to show 秦淮大排档.
		list.performItemClick(null, 0, 0);
		MerchantWindow window = (MerchantWindow) ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		assertTrue(Host.texts(window.getWindow().getDecorView()).contains("秦淮大排档"));

		// The long press is consumed, so no item click follows it.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		// Deleting row 1, merchant 203, leaves 20 rows with 202 moving up to row 1, and removes
		// only 203 from the stored set.
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(act).size());
		assertEquals(202, rows(act).get(1).getId());
		assertEquals(stored.replace(",203,", ","), PersistenceDataUtil.getCollectMerchant(act));
		// Only after the favourites screen is destroyed and posted work runs does the main page's
		// count drop from 21 to 20.
		c.pause().stop().destroy();
		Host.settle();
		assertEquals("20", text(main, R.id.user_sc));
	}

	@Test
	public void messages() {
		// The first message group held by the application, read before the screen opens; the main
		// page shows its title and an unread count of 1.
		ArrayList<MessageBean> group = MainApplication.getInstance().message.get(0);
		assertEquals("周末观影指南", text(main, R.id.message_content));
		assertEquals("1", text(main, R.id.message2));
		ActivityController<MessageAct> c = Robolectric.buildActivity(MessageAct.class, clicked(main, R.id.item03)).setup();
		MessageAct act = c.get();
		// Opening the messages screen sets the stored message count to 0.
		assertEquals(0, PersistenceDataUtil.getMessageSize(act));
		// Images are cached under the save path, named by the hashCode of their URL; the test
		// waits until the third message's image decodes so the row can show it.
		File image = new File(UriConfig.getImageSavePath() + group.get(2).getImg().hashCode());
		Host.waitFor(() -> android.graphics.BitmapFactory.decodeFile(image.getPath()) != null);
		Host.settle();
		View row = act.mListView.getAdapter().getView(0, null, act.mListView);
		String shown = Host.texts(row);
		assertTrue(shown, shown.contains("周末观影指南\n") && shown.contains("红梅公园赏梅\n") && shown.contains("火锅季来了\n"));
		assertEquals(View.GONE, row.findViewById(R.id.layout03).getVisibility());
		assertTrue(((BitmapDrawable) row.findViewById(R.id.img03).getBackground()).getBitmap() != null);

		// Tapping r01 opens the web screen with the second message's link, which the page then
		// loads.
		row.findViewById(R.id.r01).performClick();
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(group.get(1).getLink(), web.getStringExtra("link"));
		WebViewAct page = Robolectric.buildActivity(WebViewAct.class, web).setup().get();
		assertEquals(group.get(1).getLink(), shadowOf(page.mWebView).getLastLoadedUrl());
		c.pause().stop().destroy();
		Host.settle();
		// After the messages screen is gone, the unread badge on the main page is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.message2).getVisibility());

		// With no link extra, WebViewAct shows 参数错误 and finishes itself.
		WebViewAct none = Robolectric.buildActivity(WebViewAct.class, new Intent(main, WebViewAct.class)).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void feedback() {
		IssueOpinionAct act = open(main, R.id.item07, IssueOpinionAct.class);
		assertEquals("没有内容", titleRight(act));
		type(act, R.id.edit01, "地图上的商家位置很准，希望多些优惠");
		// text_index shows what is left of 140: the 17-character draft leaves 123.
		assertEquals("123X", text(act, R.id.text_index));
		String draft = text(act, R.id.edit01);
		// A long paste into the middle loses its own excess, with one warning.
		ShadowToast.reset();
		((EditText) act.findViewById(R.id.edit01)).getText().insert(2, new String(new char[200]).replace('\0', '好'));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("地图" + new String(new char[123]).replace('\0', '好') + "上的商家位置很准，希望多些优惠", text(act, R.id.edit01));
		// Typing 141 characters keeps 140 and leaves 0.
		type(act, R.id.edit01, new String(new char[141]).replace('\0', '好'));
		assertEquals("0X", text(act, R.id.text_index));
		assertEquals(140, text(act, R.id.edit01).length());
		// Restoring the draft and submitting sends exactly the draft as message and closes the
		// screen.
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
		// With only name and phone filled, submitting is refused as 内容不完整.
		assertEquals("内容不完整", titleRight(leave));
		type(leave, R.id.edit03, "希望增加无锡的商家");
		assertEquals("提交成功", titleRight(leave));
		// The three fields are joined with # into one message.
		assertEquals("小王#13800000000#希望增加无锡的商家", sent("PostFeedback").get("message"));
		assertTrue(leave.isFinishing());

		// The call row places an ACTION_CALL to the service number only after the confirm dialog
		// is accepted.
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
		// A newly registered, non-merchant user sees 商家申请 on the merchant row, which opens the
		// application form.
		assertEquals("商家申请", text(main, R.id.text_merchant));
		MerchantApplyAct act = open(main, R.id.item04, MerchantApplyAct.class);
		type(act, R.id.edit01, "街角咖啡&面包");
		type(act, R.id.edit02, "0519-88886666");
		type(act, R.id.edit03, "常州市天宁区南大街1号");
		// Three of the four fields are not enough; the fourth makes the application go through.
		assertEquals("内容不完整", titleRight(act));
		type(act, R.id.edit04, "想在城市镜头上发布优惠");
		assertEquals("申请成功", titleRight(act));
		java.util.Map<String, String> form = sent("ApplyForMerchant");
		// The test expects the & in the name to reach the server as part of the value, with the
		// user's id attached.
		assertEquals("街角咖啡&面包|0519-88886666|常州市天宁区南大街1号|想在城市镜头上发布优惠|" + MainApplication.getInstance().userBean.getId(),
				form.get("name") + "|" + form.get("phone_number") + "|" + form.get("address") + "|" + form.get("message") + "|" + form.get("user_id"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void publishGoods() throws Exception {
		login("shop@example.com", "123456");
		assertEquals("发布商品", text(main, R.id.text_merchant));
		IssueMerchantAct act = open(main, R.id.item04, IssueMerchantAct.class);
		// Submitting an empty form is refused with 数据不完整....
		assertEquals("数据不完整...", titleRight(act));

		// Two taps of add reveal the third slot; a third tap is refused at the limit of three.
		act.findViewById(R.id.add).performClick();
		act.findViewById(R.id.add).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.item03).getVisibility());
		act.findViewById(R.id.add).performClick();
		assertEquals("最多添加3个...", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.head_item01).performClick();
		pick(1);
		pickAndCrop(act, 16, picture(act, "dish.jpg", 500, 300), true);
		// A product picture is cropped freely: 4/5 of each side, centred.
		Bitmap cut = BitmapFactory.decodeFile(UriConfig.getImageSavePath() + IssueMerchantAct.IMAGENAME + 1);
		// A 500x300 picture cut to 4/5 of each side gives 400x240.
		assertEquals(400 + "x" + 240, cut.getWidth() + "x" + cut.getHeight());
		type(act, R.id.edit01, "双人套餐");
		act.findViewById(R.id.head_item02).performClick();
		pick(0);
		pickAndCrop(act, 18, picture(act, "set.jpg", 300, 500), true);
		type(act, R.id.edit02, "午市套餐");
		act.findViewById(R.id.head_item03).performClick();
		pick(1);
		pickAndCrop(act, 16, picture(act, "drop.jpg", 300, 300), true);
		type(act, R.id.edit03, "不要了");
		// Removing the third slot hides it, so only two items go on to the next step.
		act.findViewById(R.id.remove03).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.item03).getVisibility());

		act.findViewById(R.id.button_right).performClick();
		IssueMerchantAct2 act2 = started(act, IssueMerchantAct2.class);
		assertTrue(act.isFinishing());
		// The first screen finishes and hands the two items to IssueMerchantAct2 in et_data.
		assertEquals(2, ((ArrayList<?>) act2.getIntent().getSerializableExtra("et_data")).size());
		type(act2, R.id.edit01, "58元&送饮料");
		Calendar day = Calendar.getInstance();
		// Today's date is refused as too short; three days later is accepted and shown in time2.
		setDate(act2, day);
		assertEquals("优惠有效期过短", ShadowToast.getTextOfLatestToast());
		day.add(Calendar.DAY_OF_MONTH, 3);
		setDate(act2, day);
		assertTrue(text(act2, R.id.time2).startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime())));
		// Both items are submitted, with no failures, and the screen closes.
		assertEquals("提交成功2个,失败0个", titleRight(act2));
		assertTrue(act2.isFinishing());

		// The main page's coupon list then holds both titles and the price text.
		main.findViewById(R.id.w2_item03).performClick();
		Host.settle();
		String coupons = Host.texts(main.findViewById(R.id.list));
		assertTrue(coupons, coupons.contains("双人套餐\n") && coupons.contains("午市套餐\n") && coupons.contains("58元&送饮料\n"));
	}

	private static void setDate(IssueMerchantAct2 act, Calendar day) {
		// Sets the date on the dialog and presses its positive button directly, as a user
		// confirming the picker would.
		act.findViewById(R.id.item02).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
	}
}
