/*
 * Feedback form with one text field capped at 140 characters and a live count of characters left.
 * Publish is blocked when the field is empty; otherwise a PostFeedback request goes through
 * BllSetUser on an AsyncTask with the message, the device IMEI when one is available, and the user
 * id. A Result of 0 shows the server message or a fallback and keeps the screen open; any other
 * value confirms and closes. The issue_periphery layout is reused with its bottom bar hidden.
 */
package com.norralin.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.utils.Util;
import com.net.frame.view.WaittingDialog;
import com.norralin.bll.BllSetUser;
import com.norralin.view.TitleBar;

public class IssueOpinionAct extends BaseActivity
{
	EditText et_periphery;
	String savePath;
	
	TextView text_index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.issue_periphery);
		
		InitView();
		
		InitData();

	}
	private void InitView() {
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "意见反馈", "发布");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position == 0)
					finish(R.anim.slide_right, R.anim.slide_right_out);
				if (position == 2)
				{
					// Only an empty field is refused; whitespace alone still gets sent.
					if(et_periphery.getText().toString().length()==0)
						CMessage.Show(mSelfAct, "没有内容");
					else
					{
						final WaittingDialog waittingDialog=new WaittingDialog(mSelfAct);
						new AsyncTask<Object,Object,BllSetUser>()
						{
							
							@Override
							protected void onPreExecute()
							{
								super.onPreExecute();
								// The dialog is shown in onPreExecute and dismissed before the
								// result is checked, so it closes on both outcomes.
								waittingDialog.show("正在提交...");
							}
							
							@Override
							protected BllSetUser doInBackground(Object... arg0)
							{
								StringBuffer params=new StringBuffer();
								params.append("act=PostFeedback");
								params.append("&message="+HttpPostUtil.encodeParam(et_periphery.getText().toString()));
								String imei=Util.getImei(mSelfAct);
								// The imei parameter is left out when the device gives none.
								if(imei!=null)
									params.append("&imei="+Util.getImei(mSelfAct));
								params.append("&user_id="+MainApplication.getInstance().userBean.getId());
								
								BllSetUser bll=new BllSetUser();
								return bll.GetData(mSelfAct, null, params.toString());
							}
							
							@Override
							protected void onPostExecute(BllSetUser result)
							{
								super.onPostExecute(result);
								waittingDialog.dismiss();
								// A Result of 0 means failure. An empty Resultmsg is replaced with
								// a fallback so the user still sees something.
								if(result.Result.Result==0)
								{
									CMessage.Show(mSelfAct, result.Result.Resultmsg.length()==0?"未知错误":result.Result.Resultmsg);
								}
								else
								{
									CMessage.Show(mSelfAct, "反馈成功");
									finish(R.anim.slide_right, R.anim.slide_right_out);
								}
							}
							
						}.execute("");
					}
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		
		et_periphery=(EditText) findViewById(R.id.edit01);
		// The shared layout's bottom bar is not used by this screen.
		findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		
		text_index=(TextView) findViewById(R.id.text_index);
	}
	
	private void InitData()
	{
		//注册事件
		et_periphery.addTextChangedListener(new TextWatcher() {
			// Where the text just typed or pasted ends.
			int end;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {end = start + count;}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				final int length = s.length();
				
				// Same 140-character trimming as IssueMerchantAct. The excess is cut in one pass
				// from the end of the new text, so the edits re-enter this watcher at 140.
				if (length > 140) {
					Toast.makeText(mSelfAct, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(end - (length - 140), end);
					et_periphery.setText(s);
					et_periphery.setSelection(s.length());
				}
				
				// Runs on every change, including after a trim. For example, 100 characters shows
				// 40 followed by X.
				text_index.setText((140-s.length())+"X");
			}
		});
	}

	/**
	 * Back closes with the slide-right animation; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish(R.anim.slide_right, R.anim.slide_right_out);
		}
		else
			return (super.onKeyDown(keyCode, event));
		return false;
	}
}
