/*
 * Shows a city list loaded from the server and lets the user pick one. A ListViewWithLoadMore is
 * built with an MAdapter over an empty BllCity, then a SkinTask fetches the cities while a waiting
 * dialog is shown. A tap copies the city bean at that position into MainApplication and
 * PersistenceDataUtil and closes the screen. When the current location's city is known, it is
 * shown above the list. Every close goes through the overridden finish, and destruction sends a
 * broadcast.
 */
package com.norralin.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.base.GyAdapter;
import com.net.frame.base.GyTask;
import com.net.frame.object.CPage;
import com.net.frame.utils.Util;
import com.net.frame.view.ListViewWithLoadMore;
import com.net.frame.view.WaittingDialog;
import com.norralin.bean.CityBean;
import com.norralin.bll.BllCity;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.TitleBar;

public class CityAct extends BaseActivity {
	ListViewWithLoadMore lvwlm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		InitView();
	}

	private void InitView() {
		final TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "城市列表", null);
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					finish();
					break;
				case 1:
				case 2:
					break;
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		// Both the location object and a non-empty City name are needed; otherwise the layout's
		// own text stays.
		if (MainApplication.getInstance().location != null
				&& MainApplication.getInstance().location.City.length() > 0) {
			TextView my_loacl = (TextView) findViewById(R.id.my_loacl);
			my_loacl.setText(MainApplication.getInstance().location.City);
		}
		LinearLayout list = (LinearLayout) findViewById(R.id.list);
		lvwlm = creatLVWLM(new MAdapter(mSelfAct, new BllCity(), true, false,
				null), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				BllCity bll = ((GyAdapter<BllCity>) lvwlm.getGyAdapter()).mBll;
				// The adapter's mBll holds the same list that getView draws from, so position
				// indexes the tapped row's bean.
				CityBean cityBean = bll.Beans.get(position);
				MainApplication.getInstance().city=cityBean;
				PersistenceDataUtil.setCityBean(cityBean);
				finish();
			}
		}, null, false, 0);
		list.addView(lvwlm);
		SkinTask mSkinTask = new SkinTask(mSelfAct, lvwlm, false,
				false, -1);
		mSkinTask.execute();
	}

	/**
	 * Builds the list view with the given grid flag and Number, then attaches the adapter and the
	 * tap handler.
	 */
	public ListViewWithLoadMore creatLVWLM(GyAdapter<?> gyAdapter,
			AdapterView.OnItemClickListener itemClickListener,
			View.OnClickListener loadMoreClickListener, boolean isGrid, int Number) {
		ListViewWithLoadMore lvwlm = new ListViewWithLoadMore(mSelfAct, isGrid,
				Number);
		lvwlm.setGyAdapter(gyAdapter);
		lvwlm.setOnItemClickListener(itemClickListener);
		return lvwlm;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on every destroy, whether or not the user picked a city, to any receiver registered
		// for this action string.
		Intent intent = new Intent();
		intent.setAction("android.street.LOGING");
		sendBroadcast(intent);
	}

	/**
	 * Overridden so that the title bar, a city tap and the system back key all leave with the
	 * slide-right animation.
	 */
	@Override
	public void finish() {
		super.finish(R.anim.slide_right, R.anim.slide_right_out);
	}

	class MAdapter extends GyAdapter<BllCity> {
		private View.OnClickListener mOnClickListener;

		public MAdapter(Context context, BllCity bll,
					    boolean isImgToFileCache, boolean isImgDeleteAfter,
					    View.OnClickListener mOnClickListener) {
			super(context, bll, isImgToFileCache, isImgDeleteAfter);
			this.mOnClickListener = mOnClickListener;
		}

		@Override
		public int getCount() {
			return mBll.Beans.size();
		}

		@Override
		public Object getData() {
			return mBll.Beans;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView place;
			// New rows get text size, color, full-width layout, background, vertical centering and
			// 20dp left padding; recycled rows keep these settings and only have their text
			// replaced.
			if (convertView == null) {
				place = new TextView(mContext);
				place.setTextSize(16.67f);
				place.setTextColor(0xFF3A3A3A);
				place.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				place.setBackgroundResource(R.drawable.city_select);
				place.setGravity(Gravity.CENTER_VERTICAL);
				place.setPadding(Util.dipTopx(mSelfAct, 20), 0, 0, 0);
			} else {
				place = (TextView) convertView;
			}
			place.setText(mBll.Beans.get(position).getName());
			return place;
		}

		/**
		 * Appends a fetched page of cities and adopts that page's Page object in place of the
		 * current one.
		 */
		@Override
		public void addBll(BllCity bll) {
			mBll.Beans.addAll(bll.Beans);
			mBll.Page = bll.Page;
		}

		/**
		 * Empties the list and resets the paging state kept in Page.
		 */
		@Override
		public void clearBll() {
			mBll.Beans.clear();
			mBll.Page.reset();
		}
	}

	class SkinTask extends GyTask<GyAdapter<BllCity>, BllCity> {

		final WaittingDialog waittingDialog = new WaittingDialog(mContext);

		public SkinTask(Activity act, ListViewWithLoadMore lvwlm,
				boolean isReadFile, boolean isRefresh, int max_merchant_id) {
			super(act, lvwlm, isReadFile, isRefresh);
			// The dialog is shown from the constructor, so it is up as soon as the task exists,
			// before execute is called.
			waittingDialog.show("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			MAdapter adapter = (MAdapter) mLvwlm.getGyAdapter();
			// When the list has no adapter, a fresh CPage is used.
			if (adapter == null) {
				mPage = new CPage();
			}

			StringBuffer Param = new StringBuffer();
			// The request is just act=GetCities, and the parsed result replaces mBll.
			Param.append("act=GetCities");
			mBll = new BllCity();

			mBll = mBll.GetData(mAct, Param.toString());
			return null;

		}

		@Override
		protected void onPostExecute(String param) {
			// The base handling runs before the dialog is dismissed.
			super.onPostExecute(param);
			waittingDialog.dismiss();
		}
	}
}
