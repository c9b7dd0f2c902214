/*
 * Signs a user in either with email and password or through a QQ or Sina token. On success it
 * stores the credentials, puts the returned user bean on MainApplication and broadcasts
 * "android.street.LOGING". Third-party login first looks for a saved token. If there is none, it
 * opens ShareActivity to authorize and records the provider in type, so onResume retries once the
 * user comes back. weiboLogin tries SignIn with an email and password built from the token and
 * falls back to SignUp with the same values, so a first-time third-party user is registered
 * automatically.
 */
package com.norralin.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.utils.ObjectIO;
import com.net.frame.view.WaittingDialog;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllUser;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.TitleBar;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.act.ShareActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

public class LoginAct extends BaseActivity {
	EditText et1, et2;
	StoreBean bllStore;
	/**
	 * Holds "qq", "sina" or empty; a non-empty value means an authorization screen was launched
	 * and onResume should try the login once.
	 */
	String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		InitView();
	}

	private void InitView() {
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "登录", "注册");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==0){
					LoginAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
				}
				if(position==2){
			    	Intent intent = new Intent(mSelfAct,RegisterAct.class);
			    	mSelfAct.startActivity(intent);
			    	mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
			    	// The login screen closes after opening registration, so pressing back in
			    	// registration does not return here.
			    	finish();
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);

		et1 = (EditText) findViewById(R.id.edit01);
		et2 = (EditText) findViewById(R.id.edit02);
		
		String userName = PersistenceDataUtil.getUserName(mSelfAct);
		// A saved username from a third-party login carries a "qq" or "sina" prefix and is not a
		// typed email, so only a plain username is prefilled.
		if(userName.startsWith("qq")||userName.startsWith("sina")){
			
		}else{
			et1.setText(userName);
		}

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
				// Field values are read on the UI thread before the task starts, and the
				// background step uses these final copies.
				final String email = et1.getText().toString();
				final String password = et2.getText().toString();
				new AsyncTask<Object, Object, BllUser>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						waittingDialog.show("正在提交...");
					}
					@Override
					protected BllUser doInBackground(Object... params) {
						StringBuffer params1 = new StringBuffer();
						params1.append("act=SignIn");
						params1.append("&email=" + HttpPostUtil.encodeParam(email));
						// The email goes through encodeParam and the password through
						// encodePassword; weiboLogin appends its email without encoding.
						params1.append("&password=" + HttpPostUtil.encodePassword(password));
						BllUser bll = new BllUser();
						bll = bll.GetData(mSelfAct, null, params1.toString());
						return bll;
					}

					protected void onPostExecute(BllUser result) {
						super.onPostExecute(result);
						waittingDialog.dismiss();
						if (result.Result.Result == 0) {
							CMessage.Show(mSelfAct, result.Result.Resultmsg.length() == 0 ? "未知错误": result.Result.Resultmsg);
						} else {
							CMessage.Show(mSelfAct, "登录成功");
							// The raw typed values are stored, not the encoded ones sent to the
							// server.
							PersistenceDataUtil.setUserName(mSelfAct, email);
							PersistenceDataUtil.setPassword(mSelfAct, password);
							MainApplication.getInstance().userBean = result.userBean;
							
							Intent intent = new Intent();
							// This is the same action MainActivity sends after its first city fix.
							intent.setAction("android.street.LOGING");
							sendBroadcast(intent);

							LoginAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
						}
					}
				}.execute("");
			}
		});
		findViewById(R.id.qq_logoin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Object obj = ObjectIO.readObject(UriConfig.getPackPath() + "/oauth_ten.data");
				if (obj != null&&obj instanceof OAuthV2) {
					OAuthV2 oAuth = (OAuthV2) obj;
					// A QQ identity is built from the openid: for openid X, the email is "qqX" and
					// the password is "Xfromqq".
					weiboLogin("qq" + oAuth.getOpenid(),oAuth.getOpenid() + "fromqq", "qq用户");
				} else {
					Intent intent = new Intent(mSelfAct, ShareActivity.class);
					intent.putExtra("type", "qq|login");
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
					// type is set after ShareActivity is started, so onResume acts when this
					// screen comes back to the front.
					type="qq";
				}
			}
		});
		
		findViewById(R.id.weibo_logoin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Oauth2AccessToken oauth = AccessTokenKeeper.readAccessToken(mSelfAct);
				// A valid saved session logs in at once; otherwise the user is sent to authorize
				// first.
				if(oauth.isSessionValid()){
					weiboLogin("sina" + oauth.getToken(),oauth.getToken() + "fromsina", "sina用户");
				}else{
					Intent intent = new Intent(mSelfAct, ShareActivity.class);
					intent.putExtra("type", "sina|login");
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
					type="sina";
				}
			}
		});
	}
	protected void onResume() {
		super.onResume();
		// Runs on every resume but acts only after an authorization launch. type is cleared
		// afterwards whether or not a token was found, so a cancelled authorization is not retried
		// on later resumes.
		if(type.length()>0){
			if(type.equals("sina")){
				Oauth2AccessToken oauth = AccessTokenKeeper.readAccessToken(mSelfAct);
				if(oauth.isSessionValid()){
					weiboLogin("sina" + oauth.getToken(),oauth.getToken() + "fromsina", "sina用户");
				}
			}else{
				Object obj = ObjectIO.readObject(UriConfig.getPackPath() + "/oauth_ten.data");
				if (obj != null&&obj instanceof OAuthV2) {
					OAuthV2 oAuth = (OAuthV2) obj;
					weiboLogin("qq" + oAuth.getOpenid(),oAuth.getOpenid() + "fromqq", "qq用户");
				}
			}
			type="";
		}
	}
	/**
	 * Signs in with a synthetic email and password from a third-party token, registering under the
	 * display name when sign-in fails. The result handling mirrors the email login.
	 */
	public void weiboLogin(final String email,final String password,final String name){
		final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
		new AsyncTask<Object, Object, BllUser>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waittingDialog.show("正在登录...");
			}
			@Override
			protected BllUser doInBackground(Object... params) {
				StringBuffer params1 = new StringBuffer();
				params1.append("act=SignIn");
				params1.append("&email=" + email);
				params1.append("&password=" + HttpPostUtil.encodePassword(password));
				BllUser bll = new BllUser();
				bll = bll.GetData(mSelfAct, null, params1.toString());
				// Any result other than 1 triggers SignUp, and bll is replaced by SignUp's result,
				// so onPostExecute reports the registration outcome and not the failed sign-in.
				if (bll.Result.Result != 1) {
					StringBuffer params2 = new StringBuffer();
					params2.append("act=SignUp");
					params2.append("&email=" + email);
					params2.append("&name="+name);
					params2.append("&password=" + HttpPostUtil.encodePassword(password));
					bll = new BllUser();
					bll = bll.GetData(mSelfAct, null, params2.toString());
					if(bll.Result.Result==1){
						
					}
				}
				return bll;
			}

			protected void onPostExecute(BllUser result) {
				super.onPostExecute(result);
				waittingDialog.dismiss();
				if (result.Result.Result == 0) {
					CMessage.Show(mSelfAct, result.Result.Resultmsg.length() == 0 ? "未知错误": result.Result.Resultmsg);
				} else {
					CMessage.Show(mSelfAct, "登录成功");
					// The stored username keeps its "qq" or "sina" prefix, which InitView uses to
					// skip prefilling the email field.
					PersistenceDataUtil.setUserName(mSelfAct, email);
					PersistenceDataUtil.setPassword(mSelfAct, password);
					MainApplication.getInstance().userBean = result.userBean;
					
					Intent intent = new Intent();
					intent.setAction("android.street.LOGING");
					sendBroadcast(intent);

					LoginAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
				}
			}
		}.execute("");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with the slide-right animation and returns false.
			LoginAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
