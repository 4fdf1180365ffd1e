package com.brilarix.express.common.pulltorefresh;

/**
 * State for pull-to-refresh header and footer views. onPull receives a layout scale where 1.0f is
 * full size. LOADING is deprecated.
 */
public interface ILoadingLayout {

	/**
	 * 刷新状态类型
	 */
	public enum State {
		/**
		 * 默认状态
		 */
		NONE,
		/**
		 * 重置
		 */
		RESET,
		/**
		 * 下拉刷新状态
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放刷新状态
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在刷新状态
		 */
		REFRESHING,
		/**
		 * 正在载入更多状态
		 */
		@Deprecated
		LOADING,
		/**
		 * 已无更多数据状态
		 */
		NO_MORE_DATA
	}

	/**
	 * 设置当前刷新状态
	 * 
	 * @param state
	 *            当前刷新状态
	 */
	public void setState(State state);

	/**
	 * 获取当前刷新状态值
	 * 
	 * @return
	 */
	public State getState();

	/**
	 * 正在拉动的刷新进度。范围应当在[0-1]。1.0f代表正常的状态。
	 * 
	 * @param scaleOfLayout
	 *            一个表示当前布局的大小(1.0是正常的大小)
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * 获取内容视图大小，用于测量页面大小
	 * 
	 * @return
	 */
	public int getContentSize();

}
