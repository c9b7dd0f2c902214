package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.norralin.bll.BllMerchant;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.weibo.act.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Login, register, QQ login, rename and avatar, each from the user centre of the started app. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountCase {

	@Test
	public void emailLogin() throws Exception {
		new BllMerchant().GetData(main, null, "act=SetFavoriteMerchant&merchant_id=102&user_id=1&type=1");
		LoginAct login = open(main, R.id.item01, LoginAct.class);
		assertEquals(RegisterAct.class.getName(), clicked(login, R.id.button_right).getComponent().getClassName());

		login = login("shop@example.com", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit02, "123456");
		login.findViewById(R.id.button).performClick();
		Host.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals("shop@example.com", PersistenceDataUtil.getUserName(main));
		assertEquals("123456", PersistenceDataUtil.getPassword(main));
		assertEquals("老王火锅", text(main, R.id.user_name));
		assertEquals("1", text(main, R.id.user_sc));
		assertEquals(R.drawable.face_normal, shadowOf(main.findViewById(R.id.head_img).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_success).getVisibility());
	}

	@Test
	public void registerSignsUpAndLogsIn() {
		RegisterAct register = open(main, R.id.item02, RegisterAct.class);
		signUp(register, "fan@example.com", "小粉丝", "secret1");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		assertEquals("fan@example.com", PersistenceDataUtil.getUserName(main));
		assertEquals("小粉丝", text(main, R.id.user_name));
		assertEquals("0", text(main, R.id.user_sc));

		register = open(main, R.id.item02, RegisterAct.class);
		signUp(register, "fan@example.com", "另一个", "secret2");
		assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
		assertEquals("小粉丝", text(main, R.id.user_name));
	}

	/** Each input breaks its rule and the ones after it, so only the first failing rule may speak. */
	@Test
	public void registerRulesInOrder() {
		RegisterAct register = open(main, R.id.item02, RegisterAct.class);
		String l17 = "abcdefghijklmnopq", l33 = "abcdefghijklmnopqrstuvwxyz1234567";
		String[][] cases = {
				{ "", "ab", "12345", "信息不能为空" },
				{ "a@b", "ab", "12345", "邮箱不足6位" },
				{ "ab@cdef", "ab", "12345", "昵称不足3位" },
				{ "abcdefg", "abc", "12345", "密码不足6位" },
				{ l33, l17, l17, "邮箱超过32位" },
				{ "abcdefg", l17, l17, "邮箱格式不正确" },
				{ "ab@cdef", l17, l17, "昵称超过16位" },
				{ "ab@cdef", "abc", l17, "密码超过16位" },
				{ "fuck@cdef", "我操你", "123456", "包含禁用词fuck" },
				{ "ab@cdef", "我操你", "123456", "包含禁用词我操" } };
		for (String[] c : cases) {
			signUp(register, c[0], c[1], c[2]);
			assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_register).getVisibility());
	}

	private static void signUp(RegisterAct register, String email, String name, String password) {
		type(register, R.id.edit01, email);
		type(register, R.id.edit02, name);
		type(register, R.id.edit03, password);
		register.findViewById(R.id.button).performClick();
		Host.settle();
	}

	/**
	 * The first QQ login signs up through the sign-in screen (Weibo's way: ShareActivityTest); after
	 * logging out, the kept open id signs in again without it.
	 */
	@Test
	public void qqLogin() {
		ActivityController<LoginAct> controller = Robolectric.buildActivity(LoginAct.class,
				clicked(main, R.id.item01)).setup();
		LoginAct login = controller.get();
		assertTrue(open(login, R.id.qq_logoin, ShareActivity.class).isFinishing());
		controller.pause().resume();
		Host.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("qq用户", text(main, R.id.user_name));
		int id = MainApplication.getInstance().userBean.getId();

		main.findViewById(R.id.exit_login).performClick();
		confirm();
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_register).getVisibility());
		login = open(main, R.id.item01, LoginAct.class);
		login.findViewById(R.id.qq_logoin).performClick();
		Host.settle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(id, MainApplication.getInstance().userBean.getId());
		assertEquals("qq用户", text(main, R.id.user_name));
	}

	@Test
	public void rename() {
		login("shop@example.com", "123456");
		RenameAct rename = open(main, R.id.head_item03, RenameAct.class);
		assertEquals("老王火锅", text(rename, R.id.edit01));
		rename.findViewById(R.id.img).performClick();
		assertEquals("老王火", text(rename, R.id.edit01));
		type(rename, R.id.edit01, "");
		assertEquals("格式错误", titleRight(rename));
		type(rename, R.id.edit01, "老王火锅总店");
		assertEquals("修改成功", titleRight(rename));
		assertTrue(rename.isFinishing());
		assertEquals("老王火锅总店", text(main, R.id.user_name));
	}

	@Test
	public void avatarFromGallery() throws Exception {
		login("shop@example.com", "123456");
		main.findViewById(R.id.head_item).performClick();
		pick(1);
		pickAndCrop(main, 16, picture(main, "photo.jpg", 400, 200), true);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(UriConfig.getImageSavePath() + "HEAD").isFile());
		ImageView head = (ImageView) main.findViewById(R.id.head_img);
		assertEquals(160, ((BitmapDrawable) head.getBackground()).getBitmap().getWidth());
	}

	/** The camera's picture goes the same way; a crop that could not be saved only says so. */
	@Test
	public void avatarFromCameraAndFailedCrop() throws Exception {
		login("shop@example.com", "123456");
		main.findViewById(R.id.head_item).performClick();
		pick(0);
		pickAndCrop(main, 18, picture(main, "photo.jpg", 300, 300), false);
		assertEquals("图片剪切失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!new File(UriConfig.getImageSavePath() + "HEAD").exists());
	}
}
