/*
 * Collects three text fields into one feedback message and posts it to the server with the current
 * user's id. The title bar's left item closes the screen and its right item submits. Submission
 * runs in an AsyncTask: the waiting dialog shows first, the request runs off the UI thread, and
 * the result chooses between an error message and closing the screen. InitView assigns et1 to et3
 * at its end, after the click handler that reads them is registered.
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

public class LeaveMessageAct extends BaseActivity {
	EditText et1,et2,et3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_message);
		InitView();
		InitData();
	}
	private void InitView(){
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "客服留言", "发布");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					LeaveMessageAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
				}
				if (position == 2) {
					// All three fields must be non-empty; if any is empty, only a warning is shown
					// and nothing is sent.
					if(et1.getText().toString().length()!=0&&et2.getText().toString().length()!=0&&et3.getText().toString().length()!=0){
						final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
						new AsyncTask<Object, Object, BllSetUser>() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								waittingDialog.show("正在提交...");
							}
							@Override
							protected BllSetUser doInBackground(Object... params) {
								StringBuffer params1 = new StringBuffer();
								params1.append("act=PostFeedback");
								// The fields are joined with '#' before encoding, so "a", "b", "c"
								// becomes "a#b#c"; a '#' typed inside a field cannot be told apart
								// from a separator.
								params1.append("&message="+HttpPostUtil.encodeParam(et1.getText().toString()+"#"+et2.getText().toString()+"#"+et3.getText().toString()));
								// Requires a logged-in user, because userBean is read here on the
								// background thread.
								params1.append("&user_id="+MainApplication.getInstance().userBean.getId());
								BllSetUser bll = new BllSetUser();
								bll = bll.GetData(mSelfAct, null,params1.toString());
								return bll;
							}						
							protected void onPostExecute(BllSetUser result) {
								super.onPostExecute(result);
								waittingDialog.dismiss();
								// A Result of 0 means failure, and an empty server message falls
								// back to a generic error text; any other value counts as success
								// and closes the screen.
								if (result.Result.Result == 0) {
									CMessage.Show(mSelfAct, result.Result.Resultmsg.length() == 0 ? "未知错误":result.Result.Resultmsg);
								}else{
									CMessage.Show(mSelfAct, "提交成功");
									LeaveMessageAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
								}
							}
						}.execute("");
					}else{
						 CMessage.Show(mSelfAct, "内容不完整");
					}
				}
			}
		});
		LinearLayout title = (LinearLayout)findViewById(R.id.title);
		title.addView(mTitleBar);
		
		et1= (EditText)findViewById(R.id.edit01);
		et2= (EditText)findViewById(R.id.edit02);
		et3= (EditText)findViewById(R.id.edit03);
	}
	private void InitData(){
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LeaveMessageAct.this.finish(R.anim.slide_right, R.anim.slide_right_out);
			// Back finishes with the slide-right animation and returns false, so the event is not
			// reported as consumed.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
