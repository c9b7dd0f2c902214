/*
 * Shows a list of comments for a merchant (type 0) or a photo (any other type) with the given id,
 * fetched size at a time. Every load is a SkinTask: the constructor starts the first one, and the
 * footer click or an idle scroll to the bottom pass the last loaded comment's id as
 * max_comment_id. doInBackground sets isHaveNextPage, which the scroll listener reads.
 * onPostExecute reveals the list, which stays hidden until some comments arrive. Callers can
 * receive row taps through setListItemClickListener and load start and end through
 * setLoadingListener. With size 1 the whole view stays GONE until the first load ends.
 */
package com.norralin.view;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.norralin.act.R;
import com.norralin.adapter.CommentAdapter;
import com.norralin.bll.BllComment;

public class DiscussView extends LinearLayout {
	ListViewWithLoadMore lvwlm;
	String params_act;
	String params_id;
	/**
	 * Sent as &count. A size of 1 hides the view until loaded, skips the dialog on the first load,
	 * and never sets isHaveNextPage.
	 */
	int size = 10;
	int id;
	Activity act;

	public DiscussView(Activity act, int size, int type, int id) {
		super(act);
		this.act = act;
		this.size = size;
		this.id = id;
		if (type == 0) {
			params_act = "GetMerchantComments";
			params_id = "merchant_id";
		} else {
			params_act = "GetPhotoComments";
			params_id = "photo_id";
		}

		Init();
	}

	private void Init() {

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// A single-comment view stays hidden until onPostExecute makes it visible.
		if (size == 1) {
			setVisibility(View.GONE);
		}
		lvwlm = creatLVWLM(new CommentAdapter(getContext(),
				new BllComment(), true, false, null),
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The listener is read at tap time, so one set after construction still
						// takes effect.
						if (onItemClickListener != null) {
							onItemClickListener
									.onItemClick(parent, view, position, id);
						}
					}
				}, loadMore, false, 0);

		// The list gets 10dp margins above and below, converted to pixels by Util.dipTopx.
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.topMargin = Util.dipTopx(act, 10);
		mLayoutParams.bottomMargin = Util.dipTopx(act, 10);
		lvwlm.mListView.setLayoutParams(mLayoutParams);
		// INVISIBLE until onPostExecute gets at least one comment.
		lvwlm.mListView.setVisibility(View.INVISIBLE);
		lvwlm.mListView.setBackgroundResource(R.drawable.list_bg);
		lvwlm.mListView.setDividerHeight(0);

		addView(lvwlm);

		// The first load has no cursor (-1), so the server returns the newest page.
		new SkinTask(act, lvwlm, false, false, -1).execute();
	}

	OnClickListener loadMore = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The footer click sends the id of the last loaded comment as the cursor, as the
			// scroll does; an empty list asks for the first page.
			BllComment bll = (BllComment) lvwlm.getGyAdapter().mBll;
			new SkinTask(act, lvwlm, false, false, bll.Beans.isEmpty() ? -1
					: bll.Beans.get(bll.Beans.size() - 1).getId()).execute();
		}
	};

	/**
	 * Only when a load-more listener is given are the footer click and the scroll-to-bottom paging
	 * wired up.
	 */
	public ListViewWithLoadMore creatLVWLM(GyAdapter<?> gyAdapter,
			AdapterView.OnItemClickListener itemClickListener,
			OnClickListener loadMoreClickListener, boolean isGrid, int number) {
		final ListViewWithLoadMore lvwlm = new ListViewWithLoadMore(
				getContext(), isGrid, number);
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

						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// 加载更多功能的代码
							if (isHaveNextPage && !lvwlm.isBindingTask()) {
								// Pages only when isHaveNextPage is set and no task is bound. The
								// cursor is the id of the last comment shown: with ids 90 down to
								// 81 loaded it sends max_comment_id=81.
								BllComment bll = (BllComment) lvwlm
										.getGyAdapter().mBll;
								new SkinTask(act, lvwlm, false, false,
										bll.Beans.get(bll.Beans.size() - 1)
												.getId()).execute();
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
	 * max_comment_id -1 means the newest page. Any other value is sent as the cursor.
	 */
	class SkinTask extends GyTask<GyAdapter<BllComment>, BllComment> {
		final WaittingDialog waittingDialog = new WaittingDialog(mContext);

		int max_comment_id = -1;

		public SkinTask(Activity act, ListViewWithLoadMore lvwlm,
				boolean isReadFile, boolean isRefresh, int max_comment_id) {
			super(act, lvwlm, isReadFile, isRefresh);

			this.max_comment_id = max_comment_id;

			// The dialog shows for every load except a first-page load with size 1.
			if (max_comment_id != -1 || size > 1)
				waittingDialog.show("正在加载...");
			// start() runs when the task is built, before it executes.
			if (loadingListener != null) {
				loadingListener.start();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			CommentAdapter adapter = (CommentAdapter) mLvwlm.getGyAdapter();
			// With no adapter the task starts from a fresh CPage.
			if (adapter == null) {
				mPage = new CPage();
			}

			StringBuffer parameters = new StringBuffer();

			// Type 0, id 7, size 10 and cursor 81 give
			// act=GetMerchantComments&count=10&max_comment_id=81&merchant_id=7.
			parameters.append("act=" + params_act);
			parameters.append("&count=" + size);
			if (max_comment_id != -1)
				parameters.append("&max_comment_id=" + max_comment_id);
			parameters.append("&" + params_id + "=" + id);

			mBll = new BllComment();
			mBll = mBll.GetData(mAct, parameters.toString());

			// Another page is assumed only when a full page came back: 10 of 10 gives true, 7
			// gives false. A size of 1 never pages.
			if (mBll.Beans.size() == size && size > 1) {
				isHaveNextPage = true;
			} else
				isHaveNextPage = false;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			waittingDialog.dismiss();

			// 显示信息
			if (mBll.Beans.size() > 0
					&& lvwlm.mListView.getVisibility() != View.VISIBLE) {
				lvwlm.mListView.setVisibility(View.VISIBLE);
				lvwlm.mListView.startAnimation(AnimationUtil.getAlphaAnimation(
						200, 0, 1));
			}

			if ((getPage().getP() > 1 && !getPage().hasNextPage())) {
				CMessage.Show(mContext, "已加载到最后一页");
			}
			// A single-comment view becomes visible after its load, even when nothing came back.
			if (size == 1) {
				DiscussView.this.setVisibility(View.VISIBLE);
			}
			// end() receives only this load's fetched comments.
			if (loadingListener != null) {
				loadingListener.end(mBll);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener;

	public void setListItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		onItemClickListener = itemClickListener;

	}

	/**
	 * start is called when a SkinTask is built, and end after its onPostExecute with the fetched
	 * comments.
	 */
	public interface LoadingListener {
		public void start();

		public void end(BllComment bll);
	}

	LoadingListener loadingListener;

	public void setLoadingListener(LoadingListener loadingListener) {
		this.loadingListener = loadingListener;

	}

	Boolean isHaveNextPage = false;
}
