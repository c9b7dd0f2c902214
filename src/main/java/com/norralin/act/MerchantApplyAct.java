/*
 * Collects a merchant application in four text fields. When the title bar's submit item is tapped,
 * it posts the application to the server on a background task. All four fields must be non-empty
 * before anything is sent. A result of 0 shows the server's error text and keeps the form open.
 * Any other result shows a success message and closes the screen with a slide-right animation, as
 * the back key and the title bar's back item also do.
 */
package com.norralin.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.view.WaittingDialog;
import com.norralin.bll.BllSetUser;
import com.norralin.view.TitleBar;

public class MerchantApplyAct extends BaseActivity
{
	/**
	 * The fields are assigned at the end of InitView, after the listener is set. The listener only
	 * reads them on a click, so they are set by then.
	 */
	EditText et1, et2, et3, et4;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_apply);
		InitView();
		InitData();
	}

	private void InitView()
	{
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "商家申请", "申请");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Position 0 goes back and position 2 submits. Any other position does nothing.
				if (arg2 == 0)
					finish(R.anim.slide_right, R.anim.slide_right_out);
				if (arg2 == 2)
				{

					// Lengths are not trimmed, so a field holding only spaces passes this check.
					if (et1.getText().toString().length() == 0
							|| et2.getText().toString().length() == 0
							|| et3.getText().toString().length() == 0
							|| et4.getText().toString().length() == 0)
					{
						CMessage.Show(mSelfAct, "内容不完整");
					}
					else
					{
						final WaittingDialog waittingDialog = new WaittingDialog(
								mSelfAct);
						new AsyncTask<Object, Object, BllSetUser>()
						{
							@Override
							protected void onPreExecute()
							{
								super.onPreExecute();
								waittingDialog.show("正在提交...");
							}

							@Override
							protected BllSetUser doInBackground(
									Object... params)
							{
								// Field mapping: et1 is name, et2 phone number, et3 address, et4
								// message. Each text value passes through HttpPostUtil.encodeParam
								// before it is joined. The user id is appended directly.
								StringBuffer sbParams = new StringBuffer();
								sbParams.append("act=ApplyForMerchant");

								sbParams.append("&address="
										+ HttpPostUtil.encodeParam(et3.getText().toString()));

								sbParams.append("&message="
										+ HttpPostUtil.encodeParam(et4.getText().toString()));

								sbParams.append("&name="
										+ HttpPostUtil.encodeParam(et1.getText().toString()));

								sbParams.append("&phone_number="
										+ HttpPostUtil.encodeParam(et2.getText().toString()));

								sbParams.append("&user_id="
										+ MainApplication.getInstance().userBean
												.getId());

								BllSetUser bll = new BllSetUser();
								return bll.GetData(mSelfAct, null, sbParams.toString());
							}

							@Override
							protected void onPostExecute(BllSetUser result)
							{
								super.onPostExecute(result);
								waittingDialog.dismiss();
								// Result 0 means failure, and an empty server message falls back
								// to a fixed error text. On success, the screen closes with the
								// same animation as the back item.
								if (result.Result.Result == 0)
								{
									CMessage.Show(mSelfAct,
											result.Result.Resultmsg.length() == 0 ? "未知错误"
													: result.Result.Resultmsg);
								}
								else
								{
									CMessage.Show(mSelfAct, "申请成功");
									finish(R.anim.slide_right,
											R.anim.slide_right_out);

								}
							}

						}.execute("");
					}

				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);

		et1 = (EditText) findViewById(R.id.edit01);
		et2 = (EditText) findViewById(R.id.edit02);
		et3 = (EditText) findViewById(R.id.edit03);
		et4 = (EditText) findViewById(R.id.edit04);

	}

	private void InitData()
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes with the slide-right animation and returns false instead of passing the
		// key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
