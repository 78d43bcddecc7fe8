// Stand-in for the pull-to-refresh library: a container around a scrollable view that calls its listener when the view is dragged past its top or bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final float mPullThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mPulled;
	private float mStartY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullThreshold = 48 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children given to the container (from XML or code) go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Ends the refresh that a pull started, so the next pull can start another. */
	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			checkPull(ev.getY());
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	// The pull is measured from where the view reached its edge, so a drag that first scrolls the
	// content to the top and then goes on pulling counts only its part past the edge.
	private void checkPull(float y) {
		float dy = y - mStartY;
		if (dy > 0 && mRefreshableView.canScrollVertically(-1)
				|| dy < 0 && mRefreshableView.canScrollVertically(1)) {
			mStartY = y;
			return;
		}
		if (mPulled || mRefreshing || mListener == null) {
			return;
		}
		if (dy > mPullThreshold && mMode.allowsStart()) {
			mPulled = mRefreshing = true;
			mListener.onPullDownToRefresh(this);
		} else if (-dy > mPullThreshold && mMode.allowsEnd()) {
			mPulled = mRefreshing = true;
			mListener.onPullUpToRefresh(this);
		}
	}
}
