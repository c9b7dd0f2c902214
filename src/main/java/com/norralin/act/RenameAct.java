/*
 * Nickname editing screen whose field is prefilled with the current user's name. An image button
 * deletes the last character, and the title bar's right item submits. Submission rejects an empty
 * name, then an AsyncTask posts SetUserInfo with the name and the current user's id. On success
 * the app-wide user's name is updated, a login action is broadcast and the screen closes.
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
import com.net.frame.view.WaittingDialog;
import com.norralin.bll.BllSetUser;
import com.norralin.view.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 * 修改昵称
 */
public class RenameAct extends BaseActivity {
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename);
		InitView();
	}

	private void InitView() {
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "修改昵称", "修改");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					finish(R.anim.slide_right, R.anim.slide_right_out);
				}
				if (position == 2) {
					// Only emptiness is checked; the name is captured as final so the background
					// task sends the value from the moment of the click.
					final String user_name = name.getText().toString();
					if (user_name.length()==0) {
						CMessage.Show(mSelfAct, "格式错误");
						return;
					}
					final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
					new AsyncTask<Object, Object, BllSetUser>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							waittingDialog.show("正在提交...");
						}

						@Override
						protected BllSetUser doInBackground(Object... params) {
							StringBuffer b = new StringBuffer();
							b.append("act=SetUserInfo");
							b.append("&name=" + encodeParam(user_name));
							// Reads the id from the shared user on the worker thread, so a user
							// must already be set; the prefill in InitView also depends on it.
							b.append("&user_id=" + MainApplication.getInstance().userBean.getId());
							BllSetUser bll = new BllSetUser();
							return bll.GetData(mSelfAct, null, b.toString());
						}
						@Override
						protected void onPostExecute(BllSetUser result) {
							super.onPostExecute(result);
							waittingDialog.dismiss();
							// Result 0 means failure: the server message is shown, or a fallback
							// if it is empty.
							if (result.Result.Result == 0) {
								CMessage.Show(mSelfAct, result.Result.Resultmsg.length() == 0 ? "未知错误" : result.Result.Resultmsg);
							} else {
								CMessage.Show(mSelfAct, "修改成功");
								// Only the in-memory user is updated here; the broadcast lets
								// receivers of that action refresh.
								MainApplication.getInstance().userBean.setName(user_name);
								Intent intent = new Intent();
								intent.setAction("android.street.LOGING");
								sendBroadcast(intent);
								finish(R.anim.slide_right, R.anim.slide_right_out);
							}
						}
					}.execute("");
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		name = (EditText) findViewById(R.id.edit01);
		name.setText(MainApplication.getInstance().userBean.getName());
		// Puts the cursor after the prefilled text.
		name.setSelection(name.getText().toString().length());
		findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user_name = name.getText().toString();
				if (user_name.length()>0) {
					// Drops the last character, e.g. "abc" becomes "ab", then moves the cursor
					// back to the end because setText resets it; an empty field is left unchanged.
					name.setText(user_name.substring(0, user_name.length()-1));
					name.setSelection(name.getText().toString().length());
				}
			}
		});
	}

	/**
	 * UTF-8 form encoding, e.g. a space becomes '+'; the checked exception cannot occur for UTF-8
	 * and is rewrapped.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Back finishes with the slide-right animation without calling super for that key.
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
}
