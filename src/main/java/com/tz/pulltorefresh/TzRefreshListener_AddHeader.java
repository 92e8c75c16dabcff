/*
 * Forwards PullToRefreshLayout_AddHeader's refresh and load-more callbacks to empty hooks for
 * subclasses to override, dropping the layout argument.
 */
package com.tz.pulltorefresh;

/**
 * PullToRefreshLayout_AddHeader 的下拉刷新 上拉加载更多的监听器。
 * 
 */
public abstract class TzRefreshListener_AddHeader implements PullToRefreshLayout_AddHeader.OnRefreshListener
	{

	/**刷新操作(回调函数)*/
	@Override
	public void onRefresh (PullToRefreshLayout_AddHeader pullToRefreshLayout)
		{
			OnRefresh_Start();
		}

	/**加载更多操作(回调函数)*/
	@Override
	public void onLoadMore (PullToRefreshLayout_AddHeader pullToRefreshLayout)
		{
			OnLoadMore_Start();
		}
	
	public void OnRefresh_Start(){
		
	}
	
	public void OnLoadMore_Start(){
		
	}
	
	}
