/*
 * Draws the image clipped to the largest centred circle, then up to two stroked rings of equal
 * thickness around it. The colours and thickness come from XML attributes. A colour of 0 switches
 * that ring off, and the image circle shrinks by one thickness for each ring that is on.
 */
package com.talberex.knowyou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talberex.lz.knowyou.R;

/**
 * 圆形头像，可带内外两圈边框
 */
public class RoundImageView extends ImageView {
	private int mThickness, mInsideColor, mOutsideColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		// Example: thickness 4 with both colours set gives rings = 2, so on a 100 by 100 view the
		// image circle has radius 50 - 8 = 42.
		int rings = (mInsideColor != 0 ? 1 : 0) + (mOutsideColor != 0 ? 1 : 0);
		mPath.reset();
		mPath.addCircle(cx, cy, r - rings * mThickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mThickness == 0) {
			return;
		}
		if (mOutsideColor != 0) {
			mPaint.setColor(mOutsideColor);
			// A stroke is centred on its circle, so a radius of r - t/2 keeps the outer ring just
			// inside the view's edge.
			canvas.drawCircle(cx, cy, r - mThickness / 2f, mPaint);
		}
		if (mInsideColor != 0) {
			mPaint.setColor(mInsideColor);
			// With two rings the inner one sits at r - 1.5t, just inside the outer. With only this
			// ring it sits at r - t/2, in the outer's place.
			canvas.drawCircle(cx, cy, r - (rings - 0.5f) * mThickness, mPaint);
		}
	}
}
