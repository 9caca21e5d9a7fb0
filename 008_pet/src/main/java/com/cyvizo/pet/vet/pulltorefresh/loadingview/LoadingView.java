/*
 * Combines the PullToRefreshView position and state callbacks with access to a PullToRefreshView,
 * a refresh check based on the previous state, and the refreshing height.
 */
package com.cyvizo.pet.vet.pulltorefresh.loadingview;

import com.cyvizo.pet.vet.pulltorefresh.PullToRefreshView;

public interface LoadingView extends PullToRefreshView.OnViewPositionChangeCallback,
		PullToRefreshView.OnStateChangeCallback {
	PullToRefreshView getPullToRefreshView();

	/**
	 * 是否能进行刷新
	 * 
	 * @param oldState 之前的状态
	 */
	boolean canRefresh(int oldState);
	/**
	 * 获取刷新中状态的高度
	 */
	int getRefreshingHeight();
}
