/*
 * Shows the comments for one item, identified by the id and type extras, in a DiscussView under a
 * title bar. The title bar's third item works only for logged-in users: it opens IssueDiscussAct
 * with the same id and type, then closes this screen. The first item and the back key close the
 * screen with a slide-right animation.
 */
package com.norralin.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.Util;
import com.norralin.view.DiscussView;
import com.norralin.view.TitleBar;

public class DiscussAct extends BaseActivity {
	int id = -1;
	int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_periphery);
		// If the intent carries no extras, getExtras returns null and the resulting exception is
		// swallowed, leaving both values at -1.
		try {
			id = getIntent().getExtras().getInt("id");
			type = getIntent().getExtras().getInt("type");
		} catch (Exception e) {
		}
		// Without them the screen closes before any view is set up.
		if (id == -1 || type==-1) {
			CMessage.Show(mSelfAct, "参数错误");
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return;
		}
		InitView();
	}

	private void InitView() {
		final TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "用户评论", "评论");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					finish(R.anim.slide_right, R.anim.slide_right_out);
					break;
				case 2:
					if(!MainApplication.getInstance().userBean.isLoging){
						CMessage.Show(mSelfAct, "需要先登录");
						return;
					}
					Intent intent = new Intent(mSelfAct, IssueDiscussAct.class);
					// Qualified because the listener's long id parameter hides the field.
					intent.putExtra("id", DiscussAct.this.id);
					intent.putExtra("type", type);
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
					// This screen closes after opening the editor, so leaving the editor does not
					// come back here.
					finish();
					break;
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);

		DiscussView discussView = new DiscussView(this, 30, type, id);
		discussView.setPadding(Util.dipTopx(mSelfAct, 10), 0, Util.dipTopx(mSelfAct, 10), 0);
		LinearLayout main = (LinearLayout) findViewById(R.id.main);
		main.addView(discussView);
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
