/*
 * Forwards PullToRefreshLayout's refresh and load-more callbacks to two empty hooks that
 * subclasses override, without the layout argument.
 */
package com.tz.pulltorefresh;

/**
 * 下拉刷新 上拉加载更多的监听器。
 * 
 */
public abstract class TzRefreshListener implements PullToRefreshLayout.OnRefreshListener
	{

	/**刷新操作(回调函数)*/
	@Override
	public void onRefresh (PullToRefreshLayout pullToRefreshLayout)
		{
			OnRefresh_Start();
		}

	/**加载更多操作(回调函数)*/
	@Override
	public void onLoadMore (PullToRefreshLayout pullToRefreshLayout)
		{
			OnLoadMore_Start();
		}
	
	public void OnRefresh_Start(){
		
	}
	
	public void OnLoadMore_Start(){
		
	}
	
	}
