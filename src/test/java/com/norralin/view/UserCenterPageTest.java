package com.norralin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.act.AboutAct;
import com.norralin.act.Host;
import com.norralin.act.IssueMerchantAct;
import com.norralin.act.IssueOpinionAct;
import com.norralin.act.LoginAct;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.act.MerchantApplyAct;
import com.norralin.act.MessageAct;
import com.norralin.act.MyMerchantAct;
import com.norralin.act.R;
import com.norralin.act.RegisterAct;
import com.norralin.act.RenameAct;
import com.norralin.util.PersistenceDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import stub.server.BackendServer;

/** The user centre (right page), logged out and logged in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterPageTest {
	private BackendServer server;
	private MainActivity act;

	@Before
	public void up() throws Exception {
		server = Host.startServer();
	}

	@After
	public void down() {
		server.stop();
	}

	private UserCenter start(String email, String password) {
		if (email != null) {
			PersistenceDataUtil.setUserName(MainApplication.getInstance(), email);
			PersistenceDataUtil.setPassword(MainApplication.getInstance(), password);
		}
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		return act.userCenter;
	}

	/** Taps the row and returns the screen it started, or null. */
	private Intent tap(UserCenter center, int id) {
		center.findViewById(id).performClick();
		Host.settle();
		return shadowOf(act).getNextStartedActivity();
	}

	private void assertOpens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void rowsStartTheirScreensLoggedOutAndLoggedIn() {
		UserCenter center = start(null, null);
		assertOpens(LoginAct.class, tap(center, R.id.item01));
		assertOpens(RegisterAct.class, tap(center, R.id.item02));
		assertNull(tap(center, R.id.item04));
		assertEquals("您必须先登录...", ShadowToast.getTextOfLatestToast());
		Intent sms = tap(center, R.id.item05);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("城市镜头"));
		act.finish();

		center = start("shop@example.com", "123456");
		assertEquals("发布商品", ((TextView) center.findViewById(R.id.text_merchant)).getText().toString());
		assertOpens(MyMerchantAct.class, tap(center, R.id.head_item02));
		assertOpens(RenameAct.class, tap(center, R.id.head_item03));
		assertOpens(MessageAct.class, tap(center, R.id.item03));
		assertOpens(IssueMerchantAct.class, tap(center, R.id.item04));
		assertOpens(IssueOpinionAct.class, tap(center, R.id.item07));
		assertOpens(AboutAct.class, tap(center, R.id.item08));
	}

	@Test
	public void aUserWhoIsNoMerchantIsSentToApply() throws Exception {
		// 123456 as the app sends it (MD5)
		new URL(server.getBaseUrl() + "?act=SignUp&email=li@example.com&name=li&password=e10adc3949ba59abbe56e057f20f883e")
				.openStream().close();
		UserCenter center = start("li@example.com", "123456");
		assertOpens(MerchantApplyAct.class, tap(center, R.id.item04));
	}

	@Test
	public void promptListMarksTheStoredChoiceAndSavesANewOne() {
		UserCenter center = start(null, null);
		center.findViewById(R.id.item06).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) Host.findView(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
		for (int row = 0; row < 4; row++) {
			ViewGroup item = (ViewGroup) list.getAdapter().getView(row, null, list);
			int mark = shadowOf(((ImageView) item.getChildAt(1)).getDrawable()).getCreatedFromResId();
			assertEquals(row == 3 ? R.drawable.menu_list_selected : R.drawable.transblock, mark); // 3: the default
		}
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(1, PersistenceDataUtil.getPrompt(act));
		assertEquals("声音", ((TextView) center.findViewById(R.id.prompt)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logoutAsksFirstThenShowsTheLoggedOutPanel() {
		UserCenter center = start("shop@example.com", "123456");
		center.findViewById(R.id.exit_login).performClick();
		View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Host.withText(window, "确定退出登录?") != null);
		Host.withText(window, "确定").performClick();
		assertFalse(MainApplication.getInstance().userBean.isLoging);
		assertEquals(View.VISIBLE, center.findViewById(R.id.login_register).getVisibility());
		assertEquals(View.INVISIBLE, center.findViewById(R.id.exit_login).getVisibility());
	}
}
