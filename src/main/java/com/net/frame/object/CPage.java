/*
 * Paging state that a caller shares with BllObject.request: the current page mP, the page size
 * (default 20), totals, the next-page flag and the index of the last item fetched. request
 * advances mP before each call. It refuses a page that has fetched items but reports no next page.
 */
package com.net.frame.object;

import java.io.Serializable;

public class CPage implements Serializable, Cloneable
{
	private static final long serialVersionUID = 4120305485113563568L;

	/**
	 * 当前页
	 */
	private int mP = 0;

	/**
	 * 每页最多个数
	 */
	private int mPagesize = 20;

	/**
	 * 本次调用总数
	 */
	private int mTotal = 0;

	/**
	 * 总页数
	 */
	private int mTotalPage = 0;

	/**
	 * 是否是有下一页
	 */
	private boolean mIsnextpage = false;

	/**
	 * 最后取到第几条数据
	 */
	private int mIndex = 0;

	public CPage()
	{
	}

	public CPage(int pagesize)
	{
		mPagesize = pagesize;
	}

	public CPage(int p, int pagesize)
	{
		mP = p;
		mPagesize = pagesize;
	}

	public CPage(int p, int pagesize, int total)
	{
		mP = p;
		mPagesize = pagesize;
		mTotal = total;
	}

	public void setIsnextpage(boolean isnextpage)
	{
		mIsnextpage = isnextpage;
	}

	/**
	 * 是否是有下一页
	 */
	public boolean getIsnextpage()
	{
		// Differs from hasNextPage only for a negative page number, which counts here but not
		// there.
		return mIsnextpage && mP != 0;
	}

	/**
	 * 是否是有下一页
	 */
	public boolean hasNextPage()
	{
		return mIsnextpage && mP > 0;
	}

	public void setP(int p)
	{
		mP = p;
	}

	/**
	 * 获取当前页面的页数,可检测是否有下一页
	 */
	public int getP()
	{
		return mP;
	}

	public void setPagesize(int pagesize)
	{
		mPagesize = pagesize;
	}

	public int getPagesize()
	{
		return mPagesize;
	}

	public void setTotal(int total)
	{
		mTotal = total;
	}

	public int getTotal()
	{
		return mTotal;
	}

	public void setIndex(int index)
	{
		mIndex = index;
	}

	public int getIndex()
	{
		return mIndex;
	}

	public int getTotalPage()
	{
		return mTotalPage;
	}

	public void setTotalPage(int totalPage)
	{
		this.mTotalPage = totalPage;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * 获取当前总页数
	 */
	public int getTotalNow()
	{
		// Ceiling division: total 45 with size 20 gives 44/20+1 = 3, total 40 gives 2, total 0
		// gives 1; a page size of 0 throws ArithmeticException.
		return (getTotal() - 1) / getPagesize() + 1;
	}

	/**
	 * 获取请求接口中分页参数的格式
	 */
	public String getInParamsStyle()
	{
		int p = getP();

		// Pages 0 and 1 both map to offset 0; page 3 with size 20 yields "offset=40&pagesize=20".
		if (p == 0)
		{
			p = 1;
		}

		p = p - 1;

		return "offset=" + (p * mPagesize) + "&pagesize=" + mPagesize;
	}

	public void reset()
	{
		// Page size is kept, so the same object can start again from the first page.
		mP = 0;
		mIsnextpage = false;
		mTotal = 0;
		mIndex = 0;
		mTotalPage = 0;
	}

}
