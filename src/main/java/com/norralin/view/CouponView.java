/*
 * Shows a paging list of coupons fetched with act=GetPromotions and filtered by category id, the
 * application's current city and an optional keyword, sorted according to order_by. Every load is
 * a SkinTask: construction, pull-to-refresh, renewData and order_by reload from the start, the
 * footer click asks again from the start, and an idle scroll to the bottom asks for the next page.
 * doInBackground builds the query, keeps the fetched coupons in the task's mBll and sets the
 * shared isHaveNextPage flag, which the scroll listener checks before paging. Tapping a row opens
 * that coupon's merchant through MerchantInfo.
 */
package com.norralin.view;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.net.frame.base.GyAdapter;
import com.net.frame.base.GyTask;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.view.ListViewWithLoadMore;
import com.net.frame.view.PullRefreshListView;
import com.net.frame.view.WaittingDialog;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.adapter.CouponAdapter;
import com.norralin.bean.CouponBean;
import com.norralin.bll.BllCoupon;
import com.norralin.util.MerchantInfo;

public class CouponView extends LinearLayout {
	ListViewWithLoadMore lvwlm;
	/**
	 * Written by SkinTask.doInBackground on the background thread and read by the scroll listener.
	 * It starts false, so scroll paging waits until a load reports another page.
	 */
	Boolean isHaveNextPage = false;
	/**
	 * Sent as &category. It stays 0 until renewData sets it.
	 */
	int id = 0;
	/**
	 * Any value other than 1, 2 or 3 adds no order_by parameter. renewData resets it to 0.
	 */
	int order_by;// 0 默认 1 离我最近 2 最新 3 最热
	MainActivity context;

	public CouponView(MainActivity context) {
		super(context);
		this.context = context;
		Init();
	}

	public void Init() {

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Built as a plain list (isGrid false, number 0) with loadMore as the footer listener, so
		// creatLVWLM also installs scroll paging.
		lvwlm = creatLVWLM(new CouponAdapter(getContext(), new BllCoupon(),
				true, false, null), new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the adapter's current data at tap time, so taps after a refresh index into
				// the new coupons.
				BllCoupon bll = (BllCoupon) lvwlm.getGyAdapter().mBll;
				MerchantInfo.showMerchant(context,
						bll.Beans.get(position).getMerchant_id());
			}
		}, loadMore, false, 0);
		// Pull-to-refresh reloads from start 0 as a refresh and never shows the waiting dialog.
		lvwlm.mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new SkinTask(context, lvwlm, false, true, -1, null, false)
						.execute();
			}
		});

		addView(lvwlm);

		// isFirst is still true here, so the SkinTask constructor only clears it and this first
		// load shows no dialog even though isShowWindow is true.
		new SkinTask(context, lvwlm, false, true, -1, null, true).execute();
	}

	public void notifyData() {
		lvwlm.getGyAdapter().notifyDataSetChanged();

	}

	/**
	 * The keyword goes only to this task and is not stored, so later pulls, pages and order_by
	 * reloads send no keyword.
	 */
	public void renewData(int id, String key) {
		this.id = id;
		order_by = 0;
		new SkinTask(context, lvwlm, false, true, -1, key, true).execute();
	}

	/**
	 * Keeps the current category but sends no keyword.
	 */
	public void order_by(int order_by) {
		this.order_by = order_by;
		new SkinTask(context, lvwlm, false, true, -1, null, true).execute();
	}

	/**
	 * Passes -1 and isRefresh false, so doInBackground asks for start=0 and then takes the path
	 * that keeps only coupons newer than the current top one.
	 */
	OnClickListener loadMore = new OnClickListener() {

		@Override
		public void onClick(View v) {

			new SkinTask(context, lvwlm, false, false, -1, null, true)
					.execute();
		}
	};

	/**
	 * Only when a load-more listener is given are the footer click and the scroll-to-bottom paging
	 * wired up.
	 */
	public ListViewWithLoadMore creatLVWLM(GyAdapter<?> gyAdapter,
			AdapterView.OnItemClickListener itemClickListener,
			OnClickListener loadMoreClickListener, boolean isGrid, int number) {
		final ListViewWithLoadMore lvwlm = new ListViewWithLoadMore(context,
				isGrid, number);
		lvwlm.setGyAdapter(gyAdapter);
		lvwlm.setOnItemClickListener(itemClickListener);
		if (loadMoreClickListener != null) {
			lvwlm.setOnNextPageClickListener(loadMoreClickListener);
			lvwlm.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Assumes the adapter's mBll is a BllCoupon, as the one built in Init is.
						BllCoupon bllP = (BllCoupon) lvwlm.getGyAdapter().mBll;
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// 加载更多功能的代码
							if (isHaveNextPage && !lvwlm.isBindingTask()) {
								// The next page starts at the number of coupons already shown:
								// with 40 loaded, the query gets start=40&count=20. An empty list
								// requests nothing.
								if (bllP.Beans.size() > 0)
									new SkinTask(context, lvwlm, false, false,
											bllP.Beans.size(), null, false)
											.execute();
							}
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
		return lvwlm;
	}

	/**
	 * max_photo_id -1 means load from offset 0, a value of 0 or more is the start offset of a
	 * further page, and -2 leaves the field at -1 and skips the footer spinner.
	 */
	class SkinTask extends GyTask<GyAdapter<BllCoupon>, BllCoupon> {
		int max_photo_id = -1;
		String key;
		/**
		 * Each task builds its own dialog from GyTask's mContext. onPostExecute dismisses it even
		 * if it was never shown.
		 */
		final WaittingDialog waittingDialog = new WaittingDialog(mContext);

		public SkinTask(Activity act, ListViewWithLoadMore lvwlm,
				boolean isReadFile, boolean isRefresh, int max_photo_id,
				String key, boolean isShowWindow) {
			super(act, lvwlm, isReadFile, isRefresh);
			if (max_photo_id != -2)// -2不显示任何状态
			{
				this.max_photo_id = max_photo_id;
				// Only a paging load turns on the footer's rotating icon.
				if (max_photo_id != -1)
				{
					mLvwlm.mFooterView.showRotateIcon();
				}
			}
			this.key = key;

			// isFirst belongs to the outer view, so only the first task ever created skips the
			// dialog, whatever isShowWindow says.
			if (isFirst)
				isFirst = false;
			else if (isShowWindow)
				waittingDialog.show("加载优惠...");
		}

		@Override
		protected String doInBackground(String... params) {

			StringBuffer parameters = new StringBuffer();
			parameters.append("act=GetPromotions");
			parameters.append("&category=" + id);
			parameters.append("&city=" + MainApplication.getInstance().city.getId());
			// Sent only when sorting by distance and a location is known. The stored distance is
			// multiplied by 10: a distance of 3 becomes &distance=30.
			if (order_by == 1 && MainApplication.getInstance().location != null)
				parameters.append("&distance="
						+ MainApplication.getInstance().distance * 10);
			if (key != null) {
				parameters.append("&keyword=" + HttpPostUtil.encodeParam(key));
			}
			if (order_by == 1 && MainApplication.getInstance().location != null) {
				parameters.append("&latitude="
						+ MainApplication.getInstance().location.Latitude);
				parameters.append("&longitude="
						+ MainApplication.getInstance().location.Longitude);
			}
			// Maps 1, 2 and 3 to distance, latest and popularity. Other values leave the server's
			// default order.
			switch (order_by) {
			case 1:
				parameters.append("&order_by=distance");
				break;
			case 2:
				parameters.append("&order_by=latest");
				break;
			case 3:
				parameters.append("&order_by=popularity");
				break;

			default:
				break;
			}

			// The page size is fixed at 20 both here and in GetData below.
			if (max_photo_id == -1) {
				parameters.append("&start=0");
				parameters.append("&count=20");
			} else {
				parameters.append("&start=" + max_photo_id);
				parameters.append("&count=20");
			}

			mBll = new BllCoupon();
			mBll = mBll.GetData(mAct, parameters.toString(), 20);
			// Reads the list the adapter shows now, from the background thread, to compare it with
			// the fresh fetch.
			BllCoupon bllP = (BllCoupon) lvwlm.getGyAdapter().mBll;
			// Any paged load, refresh or load into an empty list sets isHaveNextPage: only a full
			// page says more may follow.
			if (max_photo_id != -1 || mIsRefresh || !(bllP.Beans.size() > 0)) {
				isHaveNextPage = mBll.mIsnextpage;
			}
			// Only ids newer than the current top coupon stay in the fetched list, in server order.
			// When there are any, the list shown follows them and the task replaces the contents as
			// a refresh does, on the main thread: top 50 and fetched 53,52,51,49 give 53,52,51,50.
			// With none, the fetched list ends empty.
			if (max_photo_id == -1 && mBll.Beans.size() > 0
					&& !mIsRefresh && (bllP.Beans.size() > 0)) {
				CouponBean bean = bllP.Beans.get(0);
				// Walking backwards keeps the indexes of unvisited items valid while items are
				// removed.
				for (int i = mBll.Beans.size() - 1; i >= 0; i--) {
					if (mBll.Beans.get(i).getId() <= bean.getId()) {
						mBll.Beans.remove(i);
					}
				}
				if (mBll.Beans.size() > 0) {
					mBll.Beans.addAll(bllP.Beans);
					mIsRefresh = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			waittingDialog.dismiss();
			if (mBll.Beans.size() == 0) {
				CMessage.ShowTask(mContext, "抱歉!没有取到数据...");
			} else if ((getPage().getP() > 1 && !getPage().hasNextPage())) {
				CMessage.Show(mContext, "已加载到最后一页");
			}
		}
	}

	/**
	 * Declared last, but field initializers run before the constructor body calls Init, so the
	 * first SkinTask sees true.
	 */
	boolean isFirst = true;
}
