/*
 * Draws a circular progress indicator. Its look comes from attributes read once in the
 * constructor, and its fill from max and progress, which the setters change before scheduling a
 * redraw that may be requested from any thread. onDraw paints in three passes with one shared
 * Paint: the background ring, then the progress arc or sector starting at the top, then an
 * optional whole-number percentage.
 */
package com.jalrador.autocharge.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrador.autocharge.R;

/**
 * A ring progress bar: a full ring in roundColor, the done part drawn over it in
 * roundProgressColor from the top clockwise, and the percentage in the middle. Attributes are in
 * R.styleable.RoundProgressBar; style 0 draws an arc (STROKE), 1 a filled sector (FILL).
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private boolean textIsDisplayable;
	private int style;

	private int max;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Unset attributes fall back to a light gray ring, green progress and text, max 100 and
		// the stroke style; the dimension defaults 5 and 15 are raw pixels, not dp.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Half the stroke is taken off so the ring's outer edge stays inside the width: width 200
		// and roundWidth 10 give centre 100 and radius 95, with the stroke reaching from 90 to
		// 100.
		float radius = centre - roundWidth / 2;

		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

		oval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
		paint.setColor(roundProgressColor);
		// Sweep is the done share of a full turn, for example progress 30 of max 120 gives 90
		// degrees; a max of 0 or below draws no arc instead of dividing by zero.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable) {
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			String text = percent + "%";
			// The Paint still carries the ring's stroke width and style, so both are reset before
			// the text is drawn; the percentage is truncated, so 2 of 3 shows 66%.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			canvas.drawText(text, centre - textWidth / 2, getHeight() / 2f + textSize / 2 - paint.descent() / 2, paint);
		}
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
