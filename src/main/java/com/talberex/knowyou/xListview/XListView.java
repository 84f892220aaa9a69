/*
 * ListView with a header that grows as the user drags down at the top and a footer that triggers
 * loading more. onTouchEvent follows the finger's raw Y. Dragging at the top resizes the header at
 * reduced speed, and a release past mThreshold starts a refresh. An upward drag at the bottom arms
 * a load that starts on release, and tapping the footer also starts one. Each stays active until
 * stopRefresh or stopLoadMore is called.
 */
package com.talberex.knowyou.xListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talberex.lz.knowyou.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {
	private IXListViewListener mListener;
	private View mHeaderContent, mHeaderArrow, mHeaderProgress, mFooterProgress;
	private TextView mHeaderHint, mFooterHint;
	/**
	 * mPullRefreshing and mPullLoading block a second refresh or load until the matching stop
	 * call. mReadyLoad carries the armed upward drag from the moves to the release.
	 */
	private boolean mEnablePullRefresh = true, mPullRefreshing, mEnablePullLoad, mPullLoading, mReadyLoad;
	/**
	 * -1 means no gesture is being tracked. A move with no recorded down uses a zero delta, so the
	 * header does not jump.
	 */
	private float mLastY = -1;
	private int mThreshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp is both the height a release must exceed to start a refresh and the height the
		// header holds while refreshing.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header is added in the constructor, before any adapter is set, and is not
		// selectable.
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The hint stays hidden while a load runs, because the progress bar takes its place.
		mFooterHint.setVisibility(enable && !mPullLoading ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		// Collapses the header and resets the arrow and hint. Calling it when no refresh is
		// running only does that reset.
		setHeaderHeight(0);
		setHeaderState(false);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderArrow.setVisibility(View.VISIBLE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		// Ignored when loading is disabled or already running, so a footer tap during a load
		// cannot call onLoadMore twice.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// The header is held at threshold height for as long as the refresh runs.
		setHeaderHeight(mThreshold);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(boolean ready) {
		mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		mHeaderArrow.setRotation(ready ? 180 : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is dragged when it is already open or when the finger moves down. An
			// upward drag on an open header therefore shrinks it back.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// Dividing by 1.8 makes the header lag the finger: a 90 px drag adds 50 px.
				setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
				setHeaderState(getHeaderHeight() > mThreshold);
				// Pinning the list to the top and returning true stops the list itself from
				// scrolling while the header is being dragged.
				setSelection(0);
				return true;
			}
			// Each nonzero move while the last row is visible arms or disarms the load. The last
			// direction before release decides.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && dy != 0) {
				mReadyLoad = dy < 0;
				mFooterHint.setText(mReadyLoad ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release at or below the threshold collapses the header; above it, a refresh starts
			// and holds the header at mThreshold.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// The flag is cleared first, so the next gesture has to arm it again.
			if (mReadyLoad) {
				mReadyLoad = false;
				startLoadMore();
			}
			break;
		}
		// Every other event still reaches the list; only header-drag moves return early above.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
