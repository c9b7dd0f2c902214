/*
 * An activity that logs in to, or posts to, Tencent or Sina Weibo, as chosen by the "type" extra;
 * isQQ selects the platform in every step. For login it authorizes, saves the credential and
 * closes at once. For sharing it first loads a saved credential through readAuth and authorizes
 * only when none is usable. It then shows an editor whose send button posts through the matching
 * client.
 */
package com.weibo.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.ObjectIO;
import com.norralin.act.BaseActivity;
import com.norralin.act.R;
import com.norralin.uri.UriConfig;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

/**
 * 腾讯/新浪微博登录与分享。String extra "type" 为 "qq|login"、"sina|login"、"qq|share" 或 "sina|share"。
 * 登录:授权后把凭证存到 LoginAct 读取的地方(腾讯 OAuthV2 存 oauth_ten.data,新浪 token 交给
 * AccessTokenKeeper),然后关闭。分享:没有凭证时先授权,再显示编辑框,发送后提示结果。
 */
public class ShareActivity extends BaseActivity {
	private boolean isQQ;
	private OAuthV2 oAuth;
	private Oauth2AccessToken accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		// Any type that does not start with "qq" is treated as Sina.
		isQQ = type.startsWith("qq");

		// Login returns before any layout is set, so no screen content is shown.
		if (type.endsWith("login")) {
			authorize();
			finish();
			return;
		}

		// authorize runs before the layout is set, so the editor appears only after it returns.
		if (!readAuth()) {
			authorize();
		}
		setContentView(R.layout.activity_share);
		final EditText edit = (EditText) findViewById(R.id.edit);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edit.getText().toString();
				// The send uses whichever credential readAuth or authorize left. Success closes
				// the screen, while failure keeps the typed text for another try.
				boolean sent = isQQ ? OAuthV2Client.add(oAuth, content) : Weibo.update(accessToken, content);
				if (sent) {
					CMessage.Show(mSelfAct, getString(R.string.weibosdk_send_sucess));
					finish();
				} else {
					CMessage.Show(mSelfAct, getString(R.string.weibosdk_send_failed));
				}
			}
		});
	}

	@Override
	public void finish() {
		// Every close, including the one after login, uses the slide-right animations.
		super.finish(R.anim.slide_right, R.anim.slide_right_out);
	}

	/**
	 * 读取已保存的凭证,没有时返回 false
	 */
	private boolean readAuth() {
		if (isQQ) {
			Object obj = ObjectIO.readObject(UriConfig.getPackPath() + "/oauth_ten.data");
			// A null result or an object of another type counts as no credential.
			if (obj != null && obj instanceof OAuthV2) {
				oAuth = (OAuthV2) obj;
				return true;
			}
			return false;
		}
		accessToken = AccessTokenKeeper.readAccessToken(this);
		// For Sina, the saved token counts only if isSessionValid reports true.
		return accessToken.isSessionValid();
	}

	/**
	 * 授权并保存凭证
	 */
	private void authorize() {
		if (isQQ) {
			oAuth = OAuthV2Client.authorize();
			// The credential is saved at once, so readAuth and LoginAct find it later.
			ObjectIO.saveObject(oAuth, UriConfig.getPackPath() + "/oauth_ten.data");
		} else {
			accessToken = Weibo.authorize();
			AccessTokenKeeper.keepAccessToken(this, accessToken);
		}
	}
}
