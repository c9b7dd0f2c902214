/*
 * Registration screen that collects email, nickname and password, checks them locally, then
 * submits a SignUp request off the UI thread. The title bar either closes the screen or switches
 * to LoginAct, and the button passes the three fields to register. register runs its checks in a
 * fixed order and stops at the first failure with a toast. Only when every check passes does an
 * AsyncTask show a waiting dialog and post the form. On success it saves the credentials, sets the
 * app-wide user, broadcasts a login action and closes.
 */
package com.norralin.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.view.WaittingDialog;
import com.norralin.bll.BllUser;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 * 注册
 */
public class RegisterAct extends BaseActivity {
	EditText et1;
	EditText et2;
	EditText et3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		InitView();
	}

	private void InitView() {
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "注册", "登录");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 closes with the slide-right animation; position 2 opens LoginAct with
				// slide-left and finishes this screen so going back does not return to
				// registration.
				if (position == 0) {
					finish(R.anim.slide_right, R.anim.slide_right_out);
				}
				if (position == 2) {
					Intent intent = new Intent(mSelfAct, LoginAct.class);
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
					finish();
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		et1 = (EditText) findViewById(R.id.edit01);
		et2 = (EditText) findViewById(R.id.edit02);
		et3 = (EditText) findViewById(R.id.edit03);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Arguments are not in field order: et1 is the email, et3 the password and et2 the
				// nickname.
				register(et1.getText().toString(), et3.getText().toString(), et2.getText().toString(), mSelfAct, true);
			}
		});
	}

	/**
	 * Form-encodes a value as UTF-8, e.g. "a b@c" becomes "a+b%40c"; Java always supports UTF-8,
	 * so the checked exception cannot occur and is rewrapped as unchecked instead of being
	 * declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Back finishes with the slide-right animation; super is not called for this key, so the
	 * default back handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 表示按返回键 时的操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Substrings rejected anywhere in the email or nickname, never the password; matching uses
	 * case-sensitive indexOf, so upper and lower-case forms need separate entries.
	 */
	static String[] verifyCode = { "fuck", "FUCK", "他妈的", "奸", "鸡巴", "祖宗", "性", "淫", "骚", "你爸", "你爷", "你妈", "垃圾", "娘的", "老母",
			"贱人", "我靠", "六合彩", "日你", "日死你", "我操", "操你", "去死", "吃屎", "大便", "叼", "做爱", "性交", "傻B", "情色", "色情", "傻逼", "他妈的" };

	// 注册
	public void register(final String postbox, final String mPassword, final String mNickname, final Activity mActivity,
			boolean isLogin) {
		// Empty fields are rejected first; after that each rule is tested in turn and only the
		// first failing one is reported.
		if (postbox.length() == 0 || mPassword.length() == 0 || mNickname.length() == 0) {
			Toast.makeText(mActivity, "信息不能为空", Toast.LENGTH_SHORT).show();;
			return;
		} else {
			// Bounds by String.length: email 6 to 32, nickname 3 to 16, password 6 to 16.
			if (postbox.length() < 6) {
				Toast.makeText(mActivity, "邮箱不足6位", Toast.LENGTH_SHORT).show();
				return;
			} else if (mNickname.length() < 3) {
				Toast.makeText(mActivity, "昵称不足3位", Toast.LENGTH_SHORT).show();
				return;
			} else if (mPassword.length() < 6) {
				Toast.makeText(mActivity, "密码不足6位", Toast.LENGTH_SHORT).show();
				return;
			} else if (postbox.length() > 32) {
				Toast.makeText(mActivity, "邮箱超过32位", Toast.LENGTH_SHORT).show();
				return;
			} else if (postbox.split("@").length != 2) {
				Toast.makeText(mActivity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				return;
			} else if (mNickname.length() > 16) {
				Toast.makeText(mActivity, "昵称超过16位", Toast.LENGTH_SHORT).show();
				return;
			} else if (mPassword.length() > 16) {
				Toast.makeText(mActivity, "密码超过16位", Toast.LENGTH_SHORT).show();
				return;
			}
			for (String code : verifyCode) {
				if (postbox.indexOf(code) != -1) {
					Toast.makeText(mActivity, "包含禁用词" + code, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			for (String code : verifyCode) {
				if (mNickname.indexOf(code) != -1) {
					Toast.makeText(mActivity, "包含禁用词" + code, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// onPreExecute and onPostExecute run on the UI thread, so the dialog is shown and
			// dismissed there while doInBackground does the request on a worker thread.
			final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
			new AsyncTask<Object, Object, BllUser>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					waittingDialog.show("正在提交...");
				}

				@Override
				protected BllUser doInBackground(Object... params) {
					// Builds a form-urlencoded body; email and name go through encodeParam, while
					// the password goes through HttpPostUtil.encodePassword instead.
					StringBuffer b = new StringBuffer();
					b.append("act=SignUp");
					b.append("&email=" + encodeParam(postbox));
					b.append("&name=" + encodeParam(mNickname));
					b.append("&password=" + HttpPostUtil.encodePassword(mPassword));
					BllUser bll = new BllUser();
					return bll.GetData(mSelfAct, null, b.toString());
				}
				@Override
				protected void onPostExecute(BllUser result) {
					super.onPostExecute(result);
					waittingDialog.dismiss();
					// Result 0 means failure and shows the server message, or a fallback when that
					// message is empty; any other value counts as success.
					if (result.Result.Result == 0) {
						CMessage.Show(mSelfAct, result.Result.Resultmsg.length() == 0 ? "未知错误" : result.Result.Resultmsg);
					} else {
						CMessage.Show(mSelfAct, "注册成功");
						// Stores the email and the password as typed, makes the returned user the
						// app-wide user, and broadcasts so any receiver of that action can react
						// before this screen closes.
						PersistenceDataUtil.setUserName(mSelfAct, postbox);
						PersistenceDataUtil.setPassword(mSelfAct, mPassword);
						MainApplication.getInstance().userBean = result.userBean;
						Intent intent = new Intent();
						intent.setAction("android.street.LOGING");
						sendBroadcast(intent);
						finish(R.anim.slide_right, R.anim.slide_right_out);
					}
				}
			}.execute("");
		}
	}
}
