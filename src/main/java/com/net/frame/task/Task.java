/*
 * Activity-bound BaseTask whose fluent setters return Task, so chained calls keep the subclass
 * type.
 */
package com.net.frame.task;

import android.app.Activity;

public class Task extends BaseTask
{

	public Task(Activity act)
	{
		super(act);
	}
	
	public Task(Activity act,boolean isDialogShow)
	{
		super(act);
		
		setDialogShow(isDialogShow);
	}
	
	/**
	 * 执行任务
	 * 
	 */
	public void execute()
	{
		try 
		{
			super.execute("");
		}
		catch (Exception e) {
		}
	}
	
	
	/**
	 * 该方法在主线程执行
	 */
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
	}

	public Task setDialogShow(boolean isDialogShow)
	{
		// Returns this so the call can be chained.
		return this;
	}

	@Override
	public Task setOnTaskStateListener(TaskStateListener taskBeginListener)
	{
		// BaseTask stores the listener; this override narrows the return type and also calls
		// setDialogShow(false).
		super.setOnTaskStateListener(taskBeginListener);
		
		setDialogShow(false);
		
		return this;
	}

}
