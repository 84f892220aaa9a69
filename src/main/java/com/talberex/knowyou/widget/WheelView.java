/*
 * Vertical picker made from a ScrollView holding one fixed-height TextView per row, with blank
 * padding rows so the first and last items can reach the middle. The scroll offset and the
 * selected index are tied by index = scrollY / row height. A finger lift starts a poll that waits
 * for the scroll to settle and then snaps through select, the same method a tap uses. select
 * clamps, scrolls, recolours and notifies the listener.
 */
package com.talberex.knowyou.widget;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 滚轮选择器：上下各留offset个空行，停止滚动或点击某项即选中
 */
public class WheelView extends ScrollView {
	private final LinearLayout mViews;
	private final int mItemHeight;
	private List<String> mItems;
	private int mOffset = 1, mSelected;
	private boolean mPendingScroll;
	private OnWheelViewListener mListener;
	private final Runnable mStopCheck = new Runnable() {
		// -1 means there is no previous sample; it is reset after each snap so the next poll
		// starts fresh.
		private int lastY = -1;

		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastY) {
				lastY = y;
				// The poll repeats every 50 ms and snaps only once two samples match, meaning the
				// scroll has stopped.
				postDelayed(this, 50);
				return;
			}
			lastY = -1;
			// Rounding picks the nearest row: with 80 px rows, scrollY 130 gives 1.625, which
			// rounds to item 2.
			select(Math.round((float) y / mItemHeight));
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// Each row is 40 dp, and every scroll and measure calculation assumes this fixed height.
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
	}

	/**
	 * Call this before setItems. Rows already built keep the old padding, while colouring and
	 * measuring use the new value at once.
	 */
	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setItems(List<String> items) {
		mItems = items;
		mViews.removeAllViews();
		// Example: offset 1 and three items build five rows, numbered -1 to 3. Only rows 0 to 2
		// get text and a click handler.
		for (int i = -mOffset; i < items.size() + mOffset; i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			if (i >= 0 && i < items.size()) {
				tv.setText(items.get(i));
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(index);
					}
				});
			}
			mViews.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}
		// Every new list resets the selection to the first item, without calling the listener.
		setSeletion(0);
		requestLayout();
	}

	public void setSeletion(int position) {
		mSelected = position;
		// scrollTo may have no effect before the new rows are laid out, so onLayout repeats it
		// once.
		mPendingScroll = true;
		scrollTo(0, position * mItemHeight);
		refreshColors();
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	private void select(int index) {
		// The index is clamped to 0..size-1 because a settled scroll can round to a position past
		// the last item.
		mSelected = Math.max(0, Math.min(index, mItems.size() - 1));
		smoothScrollTo(0, mSelected * mItemHeight);
		refreshColors();
		if (mListener != null) {
			mListener.onSelected(mSelected, mItems.get(mSelected));
		}
	}

	private void refreshColors() {
		// Row i shows item i - mOffset, so the selected item is child mSelected + mOffset.
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == mSelected + mOffset ? Color.BLACK : Color.LTGRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to 2 * offset + 1 rows, for example three 40 dp rows with offset 1,
		// so the selection is the middle row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingScroll) {
			mPendingScroll = false;
			scrollTo(0, mSelected * mItemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any pending poll is removed before a new one is posted, so only one poll is ever queued.
		if (ev.getAction() == MotionEvent.ACTION_UP && mItems != null) {
			removeCallbacks(mStopCheck);
			post(mStopCheck);
		}
		return super.onTouchEvent(ev);
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}
}
