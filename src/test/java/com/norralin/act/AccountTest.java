/*
 * Drives the account flows end to end from the started main activity's user centre, against the
 * local backend: email sign-in, sign-up checks, Weibo and QQ sign-in, renaming and the avatar.
 * Each test builds on the inherited main activity and on helpers such as login, open, type,
 * clicked and text. Host.settle follows every action that sends a request, so the toast and views
 * asserted next belong to that action. State passes between steps through MainApplication's
 * userBean and the user name and password saved by PersistenceDataUtil, which a later MainActivity
 * start reads back.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.net.frame.utils.HttpPostUtil;
import com.net.frame.utils.ObjectIO;
import com.norralin.bean.UserBean;
import com.norralin.bll.BllMerchant;
import com.norralin.bll.BllSetUser;
import com.norralin.bll.BllUser;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.act.ShareActivity;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Login, register, Weibo and QQ login, rename and avatar, each from the user centre of the started app. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountCase {

	@Test
	public void emailLogin() {
		// Adds a favourite for user 1 on merchant 102 straight through the backend; this favourite
		// is what makes user_sc read 1 after the sign-in below.
		new BllMerchant().GetData(main, null, "act=SetFavoriteMerchant&merchant_id=102&user_id=1&type=1");
		// The wrong password comes first, so the same LoginAct is still open. Its right-hand title
		// button can then be checked to start RegisterAct, and the sign-in retried on it.
		LoginAct login = login("shop@example.com", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(RegisterAct.class.getName(), clicked(login, R.id.button_right).getComponent().getClassName());
		// Only the password field is retyped; the email typed for the failed attempt stays in
		// edit01.
		type(login, R.id.edit02, "123456");
		login.findViewById(R.id.button).performClick();
		Host.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// A successful sign-in saves both the email and the password, which a later start uses to
		// sign in again.
		assertEquals("shop@example.com", PersistenceDataUtil.getUserName(main));
		assertEquals("123456", PersistenceDataUtil.getPassword(main));
		assertEquals("老王火锅", text(main, R.id.user_name));
		assertEquals("1", text(main, R.id.user_sc));
		// No avatar has been uploaded, so the head still shows the face_normal drawable.
		assertEquals(R.drawable.face_normal, shadowOf(main.findViewById(R.id.head_img).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_success).getVisibility());
	}

	/** Each input breaks its rule and the ones after it, so only the first failing rule may speak. */
	@Test
	public void registerRulesInOrderThenSignsUpAndLogsIn() {
		RegisterAct register = open(main, R.id.item02, RegisterAct.class);
		// l17 has 17 characters and l33 has 33, one past the 16- and 32-character limits in the
		// expected messages.
		String l17 = "abcdefghijklmnopq", l33 = "abcdefghijklmnopqrstuvwxyz1234567";
		// Each row is email, nickname, password and the expected toast. The rules run in a fixed
		// order: empty, email under 6, nickname under 3, password under 6, email over 32, email
		// format, nickname over 16, password over 16, banned words. A row passes every rule before
		// its own, so only its own message may appear; e.g. the second row's email "a@b" has 3
		// characters, and its nickname and password are also too short, yet only the email message
		// is expected.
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
			// The email doubles as the assertion message, so a failing row names itself.
			assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
		}
		// After every rejected attempt the user centre still shows the signed-out login_register
		// panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_register).getVisibility());

		// A valid sign-up also signs in at once: success toast, finished form, saved user name,
		// and the nickname in the user centre.
		signUp(register, "fan&co@example.com", "小粉丝", "secret1");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		assertEquals("fan&co@example.com", PersistenceDataUtil.getUserName(main));
		assertEquals("小粉丝", text(main, R.id.user_name));
		// A new account has no favourites, so user_sc reads 0.
		assertEquals("0", text(main, R.id.user_sc));

		// A second sign-up with the same email is refused and leaves the signed-in nickname
		// unchanged.
		register = open(main, R.id.item02, RegisterAct.class);
		signUp(register, "fan&co@example.com", "另一个", "secret2");
		assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
		assertEquals("小粉丝", text(main, R.id.user_name));

		// Logging out lasts: the next start stays signed out, and the login form keeps the email.
		main.findViewById(R.id.exit_login).performClick();
		// confirm accepts the logout dialog.
		confirm();
		// A fresh MainActivity plays the next app start and reads whatever the logout left saved.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		// The start did not sign in, so the shared userBean stays signed out.
		assertFalse(MainApplication.getInstance().userBean.isLoging);
		assertEquals("fan&co@example.com", text(open(again, R.id.item01, LoginAct.class), R.id.edit01));

		// The ampersand reaches the server both from the login form and at the next start.
		login("fan&co@example.com", "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A new UserBean drops the signed-in state, so the next start has to sign in from the
		// saved credentials, ampersand included.
		MainApplication.getInstance().userBean = new UserBean();
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.settle();
		assertTrue(MainApplication.getInstance().userBean.isLoging);
	}

	/**
	 * Fills email, nickname and password in that order, submits, and settles so that this
	 * attempt's toast is the latest one.
	 */
	private static void signUp(RegisterAct register, String email, String name, String password) {
		type(register, R.id.edit01, email);
		type(register, R.id.edit02, name);
		type(register, R.id.edit03, password);
		register.findViewById(R.id.button).performClick();
		Host.settle();
	}

	/**
	 * Weibo and QQ sign in through the sign-in screen, and LoginAct signs up with what it kept on
	 * its return; after logging out, the kept QQ open id signs in again without it.
	 */
	@Test
	public void weiboAndQqLogin() {
		shareLogin(R.id.weibo_logoin);
		// The Weibo account's user name is "sina" followed by the kept access token.
		assertEquals("sina" + AccessTokenKeeper.readAccessToken(main).getToken(), PersistenceDataUtil.getUserName(main));
		assertEquals("sina用户", text(main, R.id.user_name));
		logout();

		shareLogin(R.id.qq_logoin);
		// The QQ account's user name is "qq" followed by the open id kept in oauth_ten.data under
		// the package path.
		OAuthV2 oAuth = (OAuthV2) ObjectIO.readObject(UriConfig.getPackPath() + "/oauth_ten.data");
		assertEquals("qq" + oAuth.getOpenid(), PersistenceDataUtil.getUserName(main));
		assertEquals("qq用户", text(main, R.id.user_name));
		// The id is kept to check that the later sign-in lands on the same account.
		int id = MainApplication.getInstance().userBean.getId();
		logout();

		LoginAct login = open(main, R.id.item01, LoginAct.class);
		login.findViewById(R.id.qq_logoin).performClick();
		Host.settle();
		// No activity is started: the kept open id signs in without going through ShareActivity
		// again.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(id, MainApplication.getInstance().userBean.getId());
		assertEquals("qq用户", text(main, R.id.user_name));
	}

	/**
	 * Builds LoginAct from the intent that item01 starts and opens ShareActivity with the given
	 * button; ShareActivity has already finished by then. Pausing and resuming LoginAct is what
	 * makes it act on its return and sign up with the kept credentials.
	 */
	private void shareLogin(int button) {
		ActivityController<LoginAct> controller = Robolectric.buildActivity(LoginAct.class,
				clicked(main, R.id.item01)).setup();
		assertTrue(open(controller.get(), button, ShareActivity.class).isFinishing());
		controller.pause().resume();
		Host.settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
	}

	/**
	 * Logs out through the confirm dialog and checks that the signed-out panel is back.
	 */
	private void logout() {
		main.findViewById(R.id.exit_login).performClick();
		confirm();
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_register).getVisibility());
	}

	@Test
	public void rename() {
		login("shop@example.com", "123456");
		RenameAct rename = open(main, R.id.head_item03, RenameAct.class);
		assertEquals("老王火锅", text(rename, R.id.edit01));
		// The img button removes the last character, so the 4-character name becomes 3 characters.
		rename.findViewById(R.id.img).performClick();
		assertEquals("老王火", text(rename, R.id.edit01));
		// An empty name is refused with the format-error answer on the title's right button.
		type(rename, R.id.edit01, "");
		assertEquals("格式错误", titleRight(rename));
		// A 6-character name is accepted. The screen finishes and the user centre shows the new
		// name.
		type(rename, R.id.edit01, "老王火锅总店");
		assertEquals("修改成功", titleRight(rename));
		assertTrue(rename.isFinishing());
		assertEquals("老王火锅总店", text(main, R.id.user_name));
	}

	/** The camera's or the gallery's picture is cropped; a crop that could not be saved only says so. */
	@Test
	public void avatarFromCameraOrGallery() throws Exception {
		// Signs in through BllUser directly to learn the account id. With that id, the name is set
		// to one containing "&", encoded by encodeParam, before the sign-in through the screen.
		String signIn = "act=SignIn&email=shop@example.com&password=" + HttpPostUtil.encodePassword("123456");
		new BllSetUser().GetData(main, null, "act=SetUserInfo&user_id=" + new BllUser().GetData(main, null, signIn).userBean.getId()
				+ "&name=" + HttpPostUtil.encodeParam("老王&火锅"));
		login("shop@example.com", "123456");
		main.findViewById(R.id.head_item).performClick();
		// The first choice's 300x300 picture goes through a crop that is not saved. Only the
		// failure toast appears, and no HEAD file is written.
		pick(0);
		pickAndCrop(main, 18, picture(main, "photo.jpg", 300, 300), false);
		assertEquals("图片剪切失败", ShadowToast.getTextOfLatestToast());
		File head = new File(UriConfig.getImageSavePath() + "HEAD");
		assertTrue(!head.exists());

		main.findViewById(R.id.head_item).performClick();
		pick(1);
		// The second choice's 400x200 picture is cropped and saved as HEAD, and the head image
		// then holds a bitmap 160 pixels wide.
		pickAndCrop(main, 16, picture(main, "photo.jpg", 400, 200), true);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(head.isFile());
		ImageView image = (ImageView) main.findViewById(R.id.head_img);
		assertEquals(160, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
		// The name sent with the avatar keeps its ampersand.
		assertEquals("老王&火锅", new BllUser().GetData(main, null, signIn).userBean.getName());
	}
}
