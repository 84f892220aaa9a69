/*
 * Draws a track aligned to the right edge, no wider than twice its height, with a square white
 * knob at its left or right end. Both the click path and moveToDest write mIsOpen and then redraw.
 */
package com.talberex.knowyou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talberex.lz.knowyou.R;

/**
 * 开关控件，点击切换并回调open()/close()
 */
public class SlideSwitch extends View implements View.OnClickListener {
	private static final int SHAPE_CIRCLE = 2;
	private int mThemeColor, mShape;
	private boolean mIsOpen;
	private SlideListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
		mThemeColor = a.getColor(R.styleable.slideswitch_themeColor, Color.parseColor("#FF6699"));
		mIsOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
		// Any shape value other than SHAPE_CIRCLE gives corners of one eighth of the height
		// instead of one half.
		mShape = a.getInt(R.styleable.slideswitch_shape, SHAPE_CIRCLE);
		a.recycle();
		setOnClickListener(this);
	}

	public void setSlideListener(SlideListener listener) {
		mListener = listener;
	}

	/** 只改变显示状态，不回调 */
	public void moveToDest(boolean open) {
		mIsOpen = open;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so open is called exactly when the switch has
		// just turned on.
		moveToDest(!mIsOpen);
		if (mListener != null) {
			if (mIsOpen) {
				mListener.open();
			} else {
				mListener.close();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 by 28 dp default unless the parent imposes an exact or smaller
		// size; at density 2 that is 100 by 56 px.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 200 by 56 view gives w = 112 and x = 88, so the track sits against the right
		// edge.
		int h = getHeight(), w = Math.min(getWidth(), h * 2);
		float r = mShape == SHAPE_CIRCLE ? h / 2f : h / 8f, m = h / 10f;
		int x = getWidth() - w;
		mPaint.setColor(mIsOpen ? mThemeColor : Color.LTGRAY);
		mRect.set(x, 0, x + w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob is a square of side h - 2m, inset by m = h/10. At h = 56 an open knob spans
		// 149.6 to 194.4, which ends 5.6 px short of the 200 px track end.
		float left = mIsOpen ? x + w - h + m : x + m;
		mRect.set(left, m, left + h - 2 * m, h - m);
		canvas.drawRoundRect(mRect, r - m, r - m, mPaint);
	}

	public interface SlideListener {
		void open();

		void close();
	}
}
