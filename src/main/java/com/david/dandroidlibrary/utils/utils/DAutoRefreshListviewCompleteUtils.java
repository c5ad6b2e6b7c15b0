/*
 * Ends both the refresh and load-more states of a DAutoRefreshListView in one call.
 */
package com.david.dandroidlibrary.utils.utils;

import com.david.dandroidlibrary.utils.view.DAutoRefreshListView;

/**
 * 用于通知自定义的AutoListview刷新和加载更多已完成
 * 
 */
public class DAutoRefreshListviewCompleteUtils
{
	public static void pullListviewComplete(DAutoRefreshListView pullListView)
	{
		// Both calls always run; a null list view throws NullPointerException.
		pullListView.refreshComplete();
		pullListView.getMoreComplete();
	}
}
