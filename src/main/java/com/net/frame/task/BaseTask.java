/*
 * Wraps AsyncTask so subclasses override doInBackground while this class drives a begin/end
 * listener and hides a list of views during the run. onPreExecute fires taskBegin and hides the
 * views. onPostExecute or onCancelled fires taskEnd with the isWellDone flag, drops the listener,
 * then shows the views again and empties the list. isWellDone reports whatever the subclass passed
 * to setIsWellDone before the task ends.
 */
package com.net.frame.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaseTask extends AsyncTask<String, Integer, String>
{
	protected Context mContext;
	
	public Activity mAct;

	/**
	 * Views hidden while the task runs; the list is emptied once they are shown again at the end.
	 */
	private List<View> mBackViewList = new ArrayList<View>(3);

	private TaskStateListener mTaskStateListener;
	
	private boolean mIsWellDone=false;//有没有做完

	/**
	 * 完成或失败时监听
	 * 
	 */
	public interface TaskStateListener
	{
		public void taskBegin();
		
		/**
		 * 
		 * @param isWellDone  是否已经全部完成，作为备用条件，但也可不必用
		 */
		public void taskEnd(boolean isWellDone);
	}

	public BaseTask()
	{
	}
	
	public BaseTask(Activity act)
	{
		mAct=act;
		mContext=mAct;
	}
	
	public BaseTask(Context context)
	{
		mContext=context;
	}

	/**
	 * 执行任务
	 * 
	 */
	public void execute()
	{
		try
		{
			// AsyncTask.execute throws IllegalStateException when the task is already running or
			// finished; the catch ignores it, so a repeated call does nothing.
			super.execute("");
		}
		catch (Exception e)
		{
		}
	}

	protected void Finish()
	{
		// A task built from a plain Context has no Activity, so this does nothing.
		if (mAct != null)
		{
			mAct.finish();
		}
	}

	/**
	 * 该方法在主线程执行
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// A cancelled task never reaches onPostExecute, so it ends here the same way.
		if (mTaskStateListener != null)
		{
			mTaskStateListener.taskEnd(isWellDone());
			mTaskStateListener = null;
		}

		visibleBackView();
	}

	/**
	 * 该方法在主线程执行
	 */
	@Override
	protected void onPreExecute()
	{
		// A listener set after this point never receives taskBegin.
		if (mTaskStateListener != null)
		{
			mTaskStateListener.taskBegin();
		}
		
		inVisibleBackView();
	}

	/**
	 * 该方法在子线程执行
	 */
	@Override
	protected String doInBackground(String... params)
	{
		// The default work is empty, so onPostExecute receives null.
		return null;
	}

	/**
	 * 该方法在主线程执行
	 */
	@Override
	protected void onProgressUpdate(Integer... progress)
	{

	}

	/**
	 * 该方法在主线程执行
	 */
	@Override
	protected void onPostExecute(String result)
	{
		if (mTaskStateListener != null)
		{
			mTaskStateListener.taskEnd(isWellDone());
			// The listener is dropped after taskEnd so it fires only once. A cancelled task ends
			// in onCancelled instead.
			mTaskStateListener = null;
		}

		visibleBackView();
	}
	
	public BaseTask setOnTaskStateListener(TaskStateListener taskBeginListener)
	{
		mTaskStateListener = taskBeginListener;
		
		return this;
	}
	
	public TaskStateListener getTaskStateListener()
	{
		return mTaskStateListener;
	}

	private void inVisibleBackView()
	{
		for (View view : mBackViewList)
		{
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void visibleBackView()
	{
		for (View back : mBackViewList)
		{
			back.setVisibility(View.VISIBLE);
			back.invalidate();
		}

		clearBackViewList();
	}

	private void clearBackViewList()
	{
		mBackViewList.clear();
	}

	public BaseTask addBackView(View backView)
	{
		mBackViewList.add(backView);

		return this;
	}
	
	public void addBackViewAfterClear(View backView)
	{
		// Unlike addBackView, this replaces earlier views and returns nothing, so it cannot be
		// chained.
		mBackViewList.clear();
		mBackViewList.add(backView);
	}
	
	/**
	 * 标记当前已经完成
	 */
	public void setIsWellDone(boolean isWellDone)
	{
		mIsWellDone=isWellDone;
	}
	
	/**
	 * 当前是否已经完成
	 */
	public boolean isWellDone()
	{
		return mIsWellDone;
	}

}
