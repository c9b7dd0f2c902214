package com.android.browserImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.norralin.act.BaseActivity;
import com.norralin.act.DiscussAct;
import com.norralin.act.R;
import com.norralin.bean.PhotoBean;
import com.norralin.util.AsyncLoadImage;
import com.norralin.view.TitleBar;

import java.util.ArrayList;

/**
 * 图片浏览: the photos of the "bll" extra, one page each, opened at "selection". The title bar's
 * right item opens the comments of the photo shown.
 */
public class ImageBrowserActivity extends BaseActivity {
	ArrayList<PhotoBean> photoBeans;
	Gallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browse);
		photoBeans = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("bll");

		final TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "图片浏览", "评论");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					finish(R.anim.slide_right, R.anim.slide_right_out);
					break;
				case 2:
					// Type 1 selects photo comments in DiscussAct.
					Intent intent = new Intent(mSelfAct, DiscussAct.class);
					intent.putExtra("id", photoBeans.get(gallery.getSelectedItemPosition()).getId());
					intent.putExtra("type", 1);
					startActivity(intent, R.anim.slide_left, R.anim.slide_left_out);
					break;
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new BrowserAdapter());
		gallery.setSelection(getIntent().getIntExtra("selection", 0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class BrowserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return photoBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BrowserExpandImageView page = new BrowserExpandImageView(mSelfAct);
			page.setText(photoBeans.get(position).getIntro());
			AsyncLoadImage.getInstance(mSelfAct).loadImage(page.image,
					photoBeans.get(position).getPath(), 400 * 1024);
			return page;
		}
	}
}
