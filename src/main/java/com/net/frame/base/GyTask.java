/*
 * Base background task that loads one page of list data into the adapter of a
 * ListViewWithLoadMore. The constructor tells a first-page or refresh load apart from a load-more,
 * which gets no dialog and a spinning footer. onPreExecute marks the list busy, and doInBackground
 * in a subclass fills mBll. onPostExecute clears the adapter on refresh or file read, appends
 * mBll, sets the footer from the next-page flag and scrolls to the old end of the list.
 */
package com.net.frame.base;

import android.app.Activity;

import com.net.frame.bll.BllObject;
import com.net.frame.object.CPage;
import com.net.frame.task.Task;
import com.net.frame.view.EmptyView;
import com.net.frame.view.ListViewWithLoadMore;

public abstract class GyTask<E extends GyAdapter<T>, T extends BllObject> extends
		Task {

	protected Activity mActivity;
	
	public GyTask(Activity activity, ListViewWithLoadMore lvwlm, boolean isReadFile, boolean isRefresh) {
		super(activity, false);
		mActivity = activity;
		mLvwlm = lvwlm;
		E adapter = (E) mLvwlm.getGyAdapter();
		mCurPosition = adapter.getCount();
		mIsReadFile = isReadFile;
		mIsRefresh = isRefresh;
		mPage = getPage();
		
		// A missing page, or a page number below 1, is treated as the first page, the same as a
		// refresh.
		if (mPage == null || mPage.getP() < 1 || mIsRefresh) {
			// 第一页不要出现这种
			lvwlm.mFooterView.hideRotateIcon();
		} else {
			setDialogShow(false);
			lvwlm.mFooterView.showRotateIcon();
		}
	}

	@Override
	protected abstract String doInBackground(String... params);

	protected CPage mPage;
	protected ListViewWithLoadMore mLvwlm;
	protected int mCurPosition = 0;
	protected E mAdapter;
	protected boolean mIsReadFile = false;
	protected boolean mIsRefresh = false;

	public CPage getPage() {
		// Refreshes and file reads start from a fresh page; otherwise the adapter's current page
		// is reused.
		if (mIsRefresh || mIsReadFile) {
			return new CPage();
		} else {
			E adapter = (E) mLvwlm.getGyAdapter();
			if (adapter == null) {
				mPage = new CPage();
			} else {
				mPage = adapter.getBll().Page;
			}
		}
		return mPage;
	}

	protected T mBll;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mLvwlm.setBindingTask(true);

		E adapter = (E) mLvwlm.getGyAdapter();
		if (adapter == null) {
			mLvwlm.hideFooterView();
		} else {
			if (!adapter.hasNextPage()) {
				mLvwlm.hideFooterView();
			} else {
				mLvwlm.showFooterView();
			}
		}
		if (mLvwlm.getChildCount() == 1) {
			mLvwlm.addView(mLvwlm.mEmptyView, 1);
			mLvwlm.mEmptyView.rotatingIcon.startRotate();
		}
		return;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Shows mBll before the task ends, but only for file reads that are not refreshes.
		// onPostExecute later clears it and adds it again.
		if (!mIsRefresh) {
			if (mIsReadFile) {
				if (mBll != null) {
					if (mBll.getSize() != 0) {
						E adapter = (E) mLvwlm.getGyAdapter();
						if (adapter != null) {
							adapter.addBll(mBll);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mLvwlm.getChildCount() == 2
				&& (mLvwlm.getChildAt(1) instanceof EmptyView)) {
			mLvwlm.removeViewAt(1);
		}
		mLvwlm.setBindingTask(false);
		int count;
		mLvwlm.mFooterView.hideRotateIcon();
		mLvwlm.mListView.onRefreshComplete();
		E adapter = (E) mLvwlm.getGyAdapter();
		if (adapter != null) {
			if (mIsRefresh || mIsReadFile) {
				adapter.clearBll();
				mCurPosition = 0;
			}
			adapter.addBll(mBll);
			if (!adapter.hasNextPage()) {
				count = adapter.getCount();
				mLvwlm.hideFooterView();
			} else {
				count = adapter.getCount();
				mLvwlm.showFooterView();
			}
			adapter.notifyDataSetChanged();
			mLvwlm.setSelection(mCurPosition);
			if (adapter.isImgToFileCache()) {
				adapter.loadImage(0, adapter.getCount());
			}
			mCurPosition += count;
		}
	}

	protected void publishFileReaded() {
		publishProgress(1);
		try {
			// Sleeps 100 ms after posting, so the background work pauses while the UI thread runs
			// onProgressUpdate.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
