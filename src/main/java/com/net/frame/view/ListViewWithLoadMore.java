package com.net.frame.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.net.frame.base.GyAdapter;

/**
 * A pull-to-refresh list with a "load more" footer, filled page by page by GyTask. The list is
 * the only regular child; GyTask lays mEmptyView over it at index 1 while a load runs. The footer
 * is in the list only while showFooterView holds it there. isGrid and number (columns) are taken
 * for the callers' signature; the content is always a list.
 */
public class ListViewWithLoadMore extends FrameLayout {
	public PullRefreshListView mListView;
	public LoadMoreFooter mFooterView;
	public EmptyView mEmptyView;

	private GyAdapter<?> mGyAdapter;
	private boolean mIsBindingTask = false;

	public ListViewWithLoadMore(Context context, boolean isGrid, int number) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mListView = new PullRefreshListView(context);
		mListView.setCacheColorHint(0);
		addView(mListView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mFooterView = new LoadMoreFooter(context);
		mEmptyView = new EmptyView(context);
	}

	public void setGyAdapter(GyAdapter<?> gyAdapter) {
		mGyAdapter = gyAdapter;
		// Adding a footer before setAdapter lets it be added again later on every API level.
		mListView.addFooterView(mFooterView, null, false);
		mListView.setAdapter(gyAdapter);
		mListView.removeFooterView(mFooterView);
	}

	public GyAdapter<?> getGyAdapter() {
		return mGyAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mListView.setOnScrollListener(listener);
	}

	/**
	 * A tap on the footer asks for the next page.
	 */
	public void setOnNextPageClickListener(View.OnClickListener listener) {
		mFooterView.setOnClickListener(listener);
	}

	public boolean isBindingTask() {
		return mIsBindingTask;
	}

	public void setBindingTask(boolean isBindingTask) {
		mIsBindingTask = isBindingTask;
	}

	public void hideFooterView() {
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mFooterView);
		}
	}

	public void showFooterView() {
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFooterView, null, false);
		}
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}
}
