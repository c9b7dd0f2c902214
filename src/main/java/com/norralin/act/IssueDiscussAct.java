/*
 * Lets the user write a comment of at most 140 characters and post it for the item named by the id
 * and type extras. type picks the request: 0 posts a merchant comment, and any other value posts a
 * photo comment. Submitting runs an AsyncTask that shows a waiting dialog and sends the text
 * together with the user's id; on success it closes the screen. A counter under the field shows
 * how many characters remain.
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
import com.net.frame.view.WaittingDialog;
import com.norralin.bll.BllSetUser;
import com.norralin.view.TitleBar;

public class IssueDiscussAct extends BaseActivity {
	EditText et_periphery;
	TextView text_index;
	
	int id = -1;
	int type = -1;
	String params_act;
	String params_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_periphery);
		try {
			id = getIntent().getExtras().getInt("id");
			type = getIntent().getExtras().getInt("type");
		} catch (Exception e) {
		}
		if (id == -1 || type==-1) {
			CMessage.Show(mSelfAct, "参数错误");
			finish(R.anim.slide_right, R.anim.slide_right_out);
		}
		// Both the action name and the id parameter's name follow type, e.g. type 0 gives
		// act=AddMerchantComment with merchant_id.
		if(type==0){
			params_act="AddMerchantComment";
			params_id="merchant_id";
		}else{
			params_act="AddPhotoComment";
			params_id="photo_id";
		}
		InitView();
		InitData();
	}
	private void InitView() {
		final TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "评论", "评论");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					finish(R.anim.slide_right, R.anim.slide_right_out);
					break;
				case 2:
					// Empty text is rejected before any dialog or request is made.
					if (et_periphery.getText().toString().length()==0) {
						CMessage.Show(mSelfAct, "没有内容");
						return ;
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
							StringBuffer Param = new StringBuffer();
							Param.append("act="+params_act);
							// For type 0, id 12 and user 5, the query reads
							// act=AddMerchantComment&merchant_id=12&text=…&user_id=5, with the
							// text passed through encodeParam; the id is qualified because
							// onItemClick's long id parameter hides the field.
							Param.append("&"+params_id+"=" + IssueDiscussAct.this.id);
							Param.append("&text=" + HttpPostUtil.encodeParam(et_periphery.getText().toString()));
							Param.append("&user_id=" + MainApplication.getInstance().userBean.getId());
							BllSetUser bll = new BllSetUser();
							return bll.GetData(mSelfAct, null, Param.toString());
						};
						
						@Override
						protected void onPostExecute(BllSetUser result) {
							super.onPostExecute(result);
							waittingDialog.dismiss();
							// A Result of 0 shows the server's message, or a fixed fallback when
							// that message is empty; any other value counts as success and closes
							// the screen.
							if(result.Result.Result==0){
								CMessage.Show(mSelfAct, result.Result.Resultmsg.length()==0?"未知错误":result.Result.Resultmsg);
							}else{
								CMessage.Show(mSelfAct, "发布成功");
								finish(R.anim.slide_right, R.anim.slide_right_out);
							}
						}
					}.execute("");
					break;
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		
		et_periphery = (EditText)findViewById(R.id.edit01);
		text_index = (TextView)findViewById(R.id.text_index);
		findViewById(R.id.bottom_bar).setVisibility(View.GONE);
	}

	private void InitData() {
		et_periphery.addTextChangedListener(new TextWatcher() {
			// Where the text just typed or pasted ends.
			int end;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters inserted at start.
				end = start + count;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
	            // Limit is 140 characters. An over-long paste is cut in one pass from the end of
	            // the new text, so the nested calls the edits make find 140 and show no toast.
	            int num = s.length();
	            if (num > 140){
	                Toast.makeText(mSelfAct, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
	                // E.g. with 130 characters present and 20 pasted at position 50, end is 70 and
	                // num is 150, so characters 60 to 70 are removed and the first 10 pasted
	                // characters are kept.
	                s.delete(end - (num - 140), end);
	                 // Setting the text back and moving the selection to its length leaves the
	                 // cursor after all the text, not at the cut.
	                 et_periphery.setText(s);
	                 et_periphery.setSelection(s.length());
	            }
	            // Shows the remaining count, e.g. 140-125 gives 15, followed by X.
	            text_index.setText((140-s.length())+"X");
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
