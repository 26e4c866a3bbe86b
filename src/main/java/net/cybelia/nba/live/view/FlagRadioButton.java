/*
 * Radio button that, after setNew(true), paints a red dot past the top-right corner of its label
 * on every draw until the flag is cleared.
 */
package net.cybelia.nba.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 可显示"新"标记（文字右上角的小红点）的标签按钮
 */
public class FlagRadioButton extends RadioButton {

	private boolean mNew = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlagRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
	}

	public void setNew(boolean isNew) {
		mNew = isNew;
		// invalidate triggers onDraw, so the dot appears or disappears at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mNew) {
			// Example with density 2, width 200, height 100, text 60 px wide and text size 40:
			// radius 8, centre x 100+30+8=138, y 50−20=30. The position assumes the label is
			// centred.
			float radius = 4 * getResources().getDisplayMetrics().density;
			// 画在标签文字的右上角
			float x = getWidth() / 2f + getPaint().measureText(getText().toString()) / 2f + radius;
			float y = getHeight() / 2f - getTextSize() / 2f;
			canvas.drawCircle(x, y, radius, mPaint);
		}
	}
}
