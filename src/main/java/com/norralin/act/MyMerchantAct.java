/*
 * Shows the signed-in user's favourite merchants in a paged list and lets a long press delete one.
 * InitView builds the title bar and a ListViewWithLoadMore backed by a MerchantAdapter, then
 * starts a SkinTask for the first page. Each SkinTask asks BllMerchant for 20 favourites, passing
 * the id of the last merchant shown as max_merchant_id for later pages, and sets the shared
 * isHaveNextPage flag that the scroll listener checks. A confirmed deletion posts
 * SetFavoriteMerchant with type=0 off the UI thread. On success it drops the row from the
 * adapter's bean list, lowers the user's favourite count and calls
 * PersistenceDataUtil.removeCollectMerchant with that id.
 */
package com.norralin.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.net.frame.base.GyAdapter;
import com.net.frame.base.GyTask;
import com.net.frame.object.CPage;
import com.net.frame.utils.AnimationUtil;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.Util;
import com.net.frame.view.ListViewWithLoadMore;
import com.net.frame.view.WaittingDialog;
import com.norralin.adapter.MerchantAdapter;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllMerchant;
import com.norralin.util.MerchantInfo;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.TitleBar;
import com.norralin.view.window.EnterWindow;

import java.util.ArrayList;

public class MyMerchantAct extends BaseActivity {
	ListViewWithLoadMore lvwlm;
	/**
	 * Written by SkinTask.doInBackground: true only when the last fetch returned exactly 20 beans.
	 * It is read only by the idle-scroll check, so a final page of exactly 20 still allows one
	 * more request, which comes back empty.
	 */
	Boolean isHaveNextPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_periphery);
		InitView();
	}

	private void InitView() {
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "我的收藏", null);
		mTitleBar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int i,
					long l) {
				// Index 0 is the first title item, "返回", so only that item closes the screen with
				// the slide-right animation.
				if (i == 0)
					finish(R.anim.slide_right, R.anim.slide_right_out);
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		LinearLayout main = (LinearLayout) findViewById(R.id.main);
		// Item click and long press both index the adapter's current BllMerchant bean list by list
		// position, so row order must match bean order.
		lvwlm = creatLVWLM(new MerchantAdapter(mSelfAct, new BllMerchant(),
				true, false, null), new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				BllMerchant bll = (BllMerchant) lvwlm.getGyAdapter().mBll;
				StoreBean bllStore = bll.Beans.get(position);
				MerchantInfo.showMerchant(mSelfAct, bllStore);
			}
		}, loadMore, false, 0);
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = Util.dipTopx(mSelfAct, 10);
		mLayoutParams.rightMargin = Util.dipTopx(mSelfAct, 10);
		mLayoutParams.topMargin = Util.dipTopx(mSelfAct, 10);
		mLayoutParams.bottomMargin = Util.dipTopx(mSelfAct, 10);
		lvwlm.mListView.setLayoutParams(mLayoutParams);
		lvwlm.mListView.setBackgroundResource(R.drawable.list_bg);
		lvwlm.mListView.setDividerHeight(0);
		// The list stays hidden until SkinTask first receives at least one merchant, then fades
		// in.
		lvwlm.mListView.setVisibility(View.INVISIBLE);
		lvwlm.mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				final BllMerchant bllP = (BllMerchant) lvwlm.getGyAdapter().mBll;
				// The id is captured before the dialog opens; the delete request and the local
				// cleanup both use it.
				final int mid = bllP.Beans.get(position).getId();
				final EnterWindow mWindow = new EnterWindow(mSelfAct);
				mWindow.setStyle(1);
				mWindow.mEnterView.mTop.setBackgroundResource(R.drawable.transblock);
				mWindow.mEnterView.mTop.setPadding(0, Util.dipTopx(mSelfAct, 15), 0, Util.dipTopx(mSelfAct, 7));
				mWindow.addTitle("删除");
				mWindow.addTextView("是否删除本条收藏信息?");
				mWindow.addEnterButton(new String[] { "确定", "取消" },
						R.drawable.menu_footer_bg,
						new EnterWindow.EnterClickListener() {

							@Override
							public void onClick(ArrayList<String> editText,
									ArrayList<Boolean> isCheck,
									ArrayList<Integer> radioGroup, int tag) {
								mWindow.dismiss();
								// Tag 0 is the first button, "确定"; any other tag only closes the
								// dialog.
								if (tag == 0) {
									final WaittingDialog waittingDialog = new WaittingDialog(
											mSelfAct);
									new AsyncTask<Object, Object, BllMerchant>() {
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											waittingDialog.show();
										}

										@Override
										protected BllMerchant doInBackground(
												Object... values) {
											StringBuffer params = new StringBuffer();
											params.append("act=SetFavoriteMerchant");
											params.append("&merchant_id="
													+ mid);
											params.append("&user_id="
													+ MainApplication
															.getInstance().userBean
															.getId());
											params.append("&type=0");
											BllMerchant bll = new BllMerchant();
											return bll.GetData(
													mSelfAct, null,
													params.toString());
										}

										@Override
										protected void onPostExecute(
												BllMerchant result) {
											super.onPostExecute(result);
											waittingDialog.dismiss();
											// A Result of 0 means the deletion failed; the server
											// message is shown, or "未知错误" when that message is
											// empty.
											if (result.Result.Result == 0) {
												String msg = result.Result.Resultmsg;
												CMessage.Show(
														mSelfAct,
														msg.length() == 0 ? "未知错误"
																: msg);
											} else {
												CMessage.Show(mSelfAct, "删除成功");
												bllP.Beans.remove(position);
												lvwlm.getGyAdapter()
														.notifyDataSetChanged();
												MainApplication.getInstance().userBean.setFavorite_merchants_count(MainApplication.getInstance().userBean.getFavorite_merchants_count()-1);
												PersistenceDataUtil.removeCollectMerchant(mSelfAct, mid);
											}
										}
									}.execute("");
								}
							}
						});
				mWindow.show();
				// The press is consumed, so no item click opens the merchant behind the dialog.
				return true;
			}
		});
		main.addView(lvwlm);

		// The first load passes -1, so no max_merchant_id is sent. The waiting dialog shows
		// because the bean list is still empty.
		new SkinTask(mSelfAct, lvwlm, false, false, -1).execute();
	}

	/**
	 * The footer asks for the page after the last merchant shown, as scrolling to the end does.
	 */
	View.OnClickListener loadMore = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BllMerchant bll = (BllMerchant) lvwlm.getGyAdapter().mBll;
			// Same paging rule as the scroll listener: if the last merchant shown has id 512, the
			// request carries max_merchant_id=512.
			new SkinTask(mSelfAct, lvwlm, false, false, bll.Beans.get(bll.Beans.size() - 1).getId()).execute();
		}
	};

	/**
	 * The scroll listener is installed only when a load-more listener is given; otherwise the list
	 * never pages on its own.
	 */
	public ListViewWithLoadMore creatLVWLM(GyAdapter<?> gyAdapter,
			OnItemClickListener itemClickListener,
			OnClickListener loadMoreClickListener, boolean isGrid, int number) {
		final ListViewWithLoadMore lvwlm = new ListViewWithLoadMore(mSelfAct,
				isGrid, number);
		lvwlm.setGyAdapter(gyAdapter);
		lvwlm.setOnItemClickListener(itemClickListener);
		if (loadMoreClickListener != null) {
			lvwlm.setOnNextPageClickListener(loadMoreClickListener);
			lvwlm.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_FLING:
						break;
					case OnScrollListener.SCROLL_STATE_IDLE:
						// Reached the bottom: load the page after the last merchant shown
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// Both guards must hold: the last fetch was a full page, and no task
							// is currently bound to the list, so one scroll can't start duplicate
							// requests. With 20 rows, the check at the bottom fires when position
							// 19 is visible.
							if (isHaveNextPage) {
								if (!lvwlm.isBindingTask()) {
									BllMerchant bll = (BllMerchant) lvwlm
											.getGyAdapter().mBll;
									new SkinTask(
											mSelfAct,
											lvwlm,
											false,
											false,
											bll.Beans.get(bll.Beans.size() - 1)
													.getId()).execute();
								}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Each destruction of this screen sends a broadcast with this action string.
		intent.setAction("android.street.LOGING");
		sendBroadcast(intent);
	};

	/**
	 * One request per instance: max_merchant_id -1 asks for the first page, any other value asks
	 * for merchants after that id.
	 */
	class SkinTask extends GyTask<GyAdapter<BllMerchant>, BllMerchant> {
		int max_merchant_id = -1;
		final WaittingDialog waittingDialog = new WaittingDialog(mContext);

		public SkinTask(Activity act, ListViewWithLoadMore lvwlm,
				boolean isReadFile, boolean isRefresh, int max_merchant_id) {
			super(act, lvwlm, isReadFile, isRefresh);
			this.max_merchant_id = max_merchant_id;
			BllMerchant bllP = (BllMerchant) lvwlm.getGyAdapter().mBll;
			// The dialog shows for next-page requests, or when nothing is loaded yet.
			if (max_merchant_id != -1 || bllP.getSize() == 0)
				waittingDialog.show("正在加载...");
		}

		@Override
		protected String doInBackground(String... values) {

			MerchantAdapter adapter = (MerchantAdapter) mLvwlm.getGyAdapter();
			if (adapter == null)
				mPage = new CPage();
			StringBuffer params = new StringBuffer();
			params.append("act=GetFavoriteMerchants");
			params.append("&count=20");
			if (max_merchant_id != -1)
				params.append("&max_merchant_id=" + max_merchant_id);
			params.append("&user_id="
					+ MainApplication.getInstance().userBean.getId());
			mBll = new BllMerchant();
			mBll = mBll.GetData(mAct, getPage(),
					params.toString());
			// A full page of 20 is taken to mean more may follow; any shorter page ends paging.
			if (mBll.Beans.size() == 20)
				isHaveNextPage = true;
			else
				isHaveNextPage = false;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			waittingDialog.dismiss();
			if (mBll.Beans.size() > 0) {
				// The stored id set is touched only on the first non-empty result, the one that
				// makes the list visible; later pages do not update it. A full first page calls
				// addCollectMerchant, a shorter one calls renewCollectMerchant with all ids shown.
				if (lvwlm.mListView.getVisibility() != View.VISIBLE){
					lvwlm.mListView.setVisibility(View.VISIBLE);
					lvwlm.mListView.startAnimation(AnimationUtil.getAlphaAnimation(200, 0.0f, 1.0f));
					int[] ids = new int[mBll.Beans.size()];
					int i = 0;
					for (StoreBean bean : mBll.Beans) {
						ids[i] = bean.getId();
						i++;
					}
					if(isHaveNextPage)
						PersistenceDataUtil.addCollectMerchant(mContext, ids);
					else
						PersistenceDataUtil.renewCollectMerchant(mContext, ids);
				}
			}
			// The end-of-list notice is shown only past the first page, per the task's CPage.
			if (this.getPage().getP() > 1
					&& !this.getPage().hasNextPage()) {
				CMessage.Show(mContext, "已加载到最后一页");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(R.anim.slide_right, R.anim.slide_right_out);
			// Back runs the same slide-right finish as the title's back item.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
