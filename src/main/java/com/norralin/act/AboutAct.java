/*
 * Shows an about screen: the title bar's first item closes it with a slide-right animation, item1
 * opens LeaveMessageAct with a slide-left animation, and item2 opens a call prompt. The prompt is
 * an EnterWindow with a title, the number held in phone_number and two buttons; the first button
 * starts a phone call to that number and the second dismisses the window. The back key closes the
 * screen the same way the title bar does.
 */
package com.norralin.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.net.frame.utils.Util;
import com.norralin.view.TitleBar;
import com.norralin.view.window.EnterWindow;

import java.util.ArrayList;

public class AboutAct extends BaseActivity {
	/**
	 * Used both as the text shown in the call prompt and, prefixed with tel:, as the URI that is
	 * dialed.
	 */
	String phone_number = "400-0000-000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		InitView();
		InitData();
	}

	private void InitView() {
		final TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "关于城市镜头", null);
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					finish(R.anim.slide_right, R.anim.slide_right_out);
					break;
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);

		findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mSelfAct, LeaveMessageAct.class);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);

			}
		});

		findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new window is built on each tap, so its styling, title, text and buttons are
				// set up afresh every time.
				final EnterWindow mWindow = new EnterWindow(mSelfAct);
				mWindow.setStyle(1);
				mWindow.mEnterView.mTop.setBackgroundResource(R.drawable.transblock);
				mWindow.mEnterView.mTop.setPadding(0,Util.dipTopx(mSelfAct, 15),0,Util.dipTopx(mSelfAct, 7));
				mWindow.addTitle("拨打电话");
				mWindow.addTextView(phone_number);
				mWindow.addEnterButton(new String[] { "确定", "取消" },
						R.drawable.menu_footer_bg, new EnterWindow.EnterClickListener() {

							@Override
							public void onClick(
									ArrayList<String> editText,
									ArrayList<Boolean> isCheck,
									ArrayList<Integer> radioGroup,
									int tag) {
								// tag is the index of the pressed button in the array above: 0
								// starts the call, 1 closes the window.
								if(tag==0){
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));
									startActivity(intent);
								}else{
									mWindow.dismiss();
								}
							}
						});
				mWindow.show();
			}
		});
	}

	private void InitData() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here so the screen leaves with the same slide-right animation as
		// the title bar's first item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
