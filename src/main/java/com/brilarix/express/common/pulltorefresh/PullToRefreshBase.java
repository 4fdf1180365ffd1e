/*
 * Stacks a header hint, a scrolling view supplied by a subclass, and a footer hint in a vertical
 * layout. Vertical drags at the content's edges become refresh or load-more requests.
 * onInterceptTouchEvent uses the drag direction and the subclass's edge checks to decide whether
 * to take the gesture. onTouchEvent then resizes the header or footer, and on release at full
 * height calls startRefreshing or startLoading, which notify the listener. The caller ends each
 * cycle with onPullDownRefreshComplete or onPullUpRefreshComplete to reset the hint.
 */
package com.brilarix.express.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.express.R;

/**
 * 下拉刷新、上拉加载的容器：头部提示 + 可刷新的视图 + 底部提示，竖直排列。
 * 在可刷新视图顶端往下拉(或底端往上拉)超过头部高度后松开，回调OnRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与头部高度的比例(阻尼) */
	private static final float OFFSET_RADIO = 2.5f;

	/**
	 * Created by the subclass during this constructor. Subclass field initializers have not run
	 * yet when createRefreshableView is called, so it must not rely on them.
	 */
	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	/**
	 * May be null. startRefreshing and startLoading still change the hint state without it.
	 */
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Pulling up to load is off until setPullLoadEnabled(true). Loading on scroll is a separate
	 * flag that subclasses read through isScrollLoadEnabled.
	 */
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * Starts true. When false, both startLoading and the pull-up drag do nothing.
	 */
	private boolean mHasMoreData = true;
	/**
	 * Minimum drag, in pixels, before a move counts as a pull. Taps and small jitters therefore
	 * still reach the child.
	 */
	private final int mTouchSlop;
	/** 按下时的Y坐标；拉动方向：1下拉，-1上拉，0未拉动 */
	private float mDownY;
	private int mPullDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Child order is header, content, footer. The content gets height 0 with weight 1, so it
		// fills whatever space the two hints leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 创建可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已在顶端 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新视图是否已在底端 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * 是否还有更多数据；没有时底部显示"没有更多数据"，不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// RESET hides the footer. NO_MORE_DATA keeps it visible with its hint text; see
		// LoadingLayout.setState.
		mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
	}

	/** 设置头部显示的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.lastUpdatedLabel = label;
		// Re-applying the current state rebuilds the header text, so the new label appears at
		// once.
		mHeaderLayout.setState(mHeaderLayout.getState());
	}

	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * 延迟delayMillis毫秒后开始下拉刷新(显示头部并回调onPullDownToRefresh)
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Posted on the view's queue, so it runs on the UI thread after delayMillis.
		// startRefreshing ignores it if the header is already refreshing.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
	}

	public void onPullUpRefreshComplete() {
		// A footer that shows no-more-data keeps that hint. Only other states go back to RESET.
		if (mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	protected void startRefreshing() {
		// This guard keeps the listener from being called twice for one refresh.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始加载更多(上拉松开或滚动到底部)
	 */
	protected void startLoading() {
		// No load starts while one is running or after setHasMoreData(false).
		if (isPullLoading() || !mHasMoreData) {
			return;
		}
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture clears the direction, so an earlier pull cannot carry over.
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example with a slop of 16 px: moving from y=100 to y=120 gives dy=20. If the content
			// is at its top and no refresh is running, the direction becomes 1. Pull-down is
			// checked first, and pull-up also needs mPullLoadEnabled and more data.
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && !isPullRefreshing() && isReadyForPullDown()) {
				mPullDirection = 1;
			} else if (-dy > mTouchSlop && mPullLoadEnabled && !isPullLoading() && mHasMoreData
					&& isReadyForPullUp()) {
				mPullDirection = -1;
			}
			break;
		default:
			break;
		}
		// Once a direction is set, returning true sends the rest of this gesture to onTouchEvent
		// instead of the child.
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pull in progress, ordinary LinearLayout handling applies.
		if (mPullDirection == 0) {
			return super.onTouchEvent(ev);
		}
		LoadingLayout layout = mPullDirection > 0 ? mHeaderLayout : mFooterLayout;
		// Distance is measured along the pull direction and clamped at 0, so dragging back past
		// the start never gives a negative size. It is then divided by 2.5. Example: a 300 px
		// downward drag gives 120. With a 120 px header that is a ratio of 1.0, which reaches
		// RELEASE_TO_REFRESH.
		float distance = Math.max(0, (ev.getY() - mDownY) * mPullDirection) / OFFSET_RADIO;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			layout.onPull(distance / layout.getContentSize());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The state must be read before the reset below overwrites it. A release short of full
			// height just hides the hint.
			boolean release = layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH;
			layout.setState(ILoadingLayout.State.RESET);
			mPullDirection = 0;
			if (release) {
				if (layout == mHeaderLayout) {
					startRefreshing();
				} else {
					startLoading();
				}
			}
			break;
		default:
			break;
		}
		// Every event of an active pull is consumed.
		return true;
	}

	/**
	 * 头部/底部的提示：按状态显示文字，拉动时高度随拉动距离变化
	 */
	private static class LoadingLayout extends TextView implements ILoadingLayout {
		/**
		 * Chooses between the header text set and the footer text set, and says whether the
		 * last-update label is used.
		 */
		private final boolean header;
		/**
		 * Full hint height, converted from 60 dp to pixels once; pulls are measured against it.
		 * Example: density 1.5 gives 90 px.
		 */
		private final int contentSize;
		private State state = State.NONE;
		/**
		 * Used by the header only. It has package access, so the outer class sets it directly and
		 * then re-applies the state.
		 */
		CharSequence lastUpdatedLabel;

		LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			this.contentSize = (int) (60 * context.getResources().getDisplayMetrics().density);
			setGravity(Gravity.CENTER);
			setState(State.RESET);
		}

		@Override
		public void setState(State state) {
			this.state = state;
			int hint;
			switch (state) {
			case RELEASE_TO_REFRESH:
				hint = header ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready;
				break;
			case REFRESHING:
			case LOADING:
				hint = header ? R.string.pull_to_refresh_header_hint_loading : R.string.pull_to_refresh_refreshing_label;
				break;
			case NO_MORE_DATA:
				hint = R.string.pull_to_refresh_no_more_data;
				break;
			default:
				hint = header ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2;
				break;
			}
			CharSequence text = getResources().getText(hint);
			if (header && lastUpdatedLabel != null) {
				// Once a label is set, the header text gets a second line holding it. Footers
				// ignore the label.
				text = text + "\n" + getResources().getText(R.string.pull_to_refresh_header_last_time) + lastUpdatedLabel;
			}
			setText(text);
			// Only active and no-more-data states stay visible at full height. Every other state
			// sets the view to GONE, so the hint disappears after a pull until the next one.
			boolean shown = state == State.REFRESHING || state == State.LOADING || state == State.NO_MORE_DATA;
			setHeight(contentSize);
			setVisibility(shown ? VISIBLE : GONE);
		}

		@Override
		public State getState() {
			return state;
		}

		@Override
		public void onPull(float scaleOfLayout) {
			// A ratio of 1 or more means the hint has been pulled to full height. setState runs
			// only on a change, so the text is not rebuilt on every move.
			State pulled = scaleOfLayout >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (pulled != state) {
				setState(pulled);
			}
			setVisibility(VISIBLE);
			// Height follows the finger. Example: a ratio of 0.5 with a 120 px content size gives
			// 60 px.
			setHeight((int) (scaleOfLayout * contentSize));
		}

		@Override
		public int getContentSize() {
			return contentSize;
		}
	}
}
