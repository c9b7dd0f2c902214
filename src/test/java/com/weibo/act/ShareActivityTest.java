package com.weibo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.net.frame.utils.ObjectIO;
import com.norralin.act.LoginAct;
import com.norralin.act.R;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/**
 * LoginAct's Weibo buttons: without kept credentials they start ShareActivity to sign in, and on
 * resuming LoginAct signs in to the backend with what ShareActivity kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("street.server", server.getBaseUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("street.server");
		server.stop();
	}

	private LoginAct signIn(int button, String type) throws Exception {
		ActivityController<LoginAct> controller = Robolectric.buildActivity(LoginAct.class).setup();
		LoginAct login = controller.get();
		login.findViewById(button).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getStringExtra("type"));

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertTrue(share.isFinishing());
		controller.pause().resume();
		for (int i = 0; i < 500 && !login.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(login.isFinishing());
		return login;
	}

	@Test
	public void weiboLoginKeepsCredentialsThatLoginActSignsInWith() throws Exception {
		LoginAct login = signIn(R.id.weibo_logoin, "sina|login");
		assertEquals("sina" + AccessTokenKeeper.readAccessToken(login).getToken(),
				PersistenceDataUtil.getUserName(login));

		login = signIn(R.id.qq_logoin, "qq|login");
		OAuthV2 oAuth = (OAuthV2) ObjectIO.readObject(UriConfig.getPackPath() + "/oauth_ten.data");
		assertEquals("qq" + oAuth.getOpenid(), PersistenceDataUtil.getUserName(login));
	}
}
