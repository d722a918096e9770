/*
 * Draws a rounded grey track and a rounded fill whose width is the progress percentage of the view
 * width. The fill takes the first colour of the segment in which the progress falls, and segments
 * are given as percentage shares laid end to end. setProgress and setPortions only store values,
 * clear the initiated flag and invalidate. The next onDraw then recomputes the active segment,
 * colour and sizes through initiate before drawing.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class HorizontalSegmentProgressBar extends View {

	private Paint paintFront;
	private Paint paintBack;
	private int[] lengths;
	private int border;
	private Paint paintBreak;
	private LinearGradient gradient;
	/**
	 * Shared by all six default segments, whose shares add up to 100.
	 */
	private int[] colors = new int[]{Color.GREEN,Color.GREEN};
	private HorizontalSegment[] portions = new HorizontalSegment[]{
			new HorizontalSegment(10, colors),
			new HorizontalSegment(10, colors),
			new HorizontalSegment(30, colors),
			new HorizontalSegment(20, colors),
			new HorizontalSegment(10, colors),
			new HorizontalSegment(20, colors)
	};
	private int progress = 0;
	private Context context;
	/**
	 * When false, the next onDraw runs initiate before drawing.
	 */
	private boolean initiated = false;

	private int activePortion = 0;

	/**
	 * portion is a share in percent, clamped to 0..100, so -5 becomes 0 and 130 becomes 100.
	 */
	public static class HorizontalSegment {
		int portion;
		int[] colors;

		public HorizontalSegment(int portion, int[] colors) {
			// Check input parameter
			if (portion < 0)
				portion = 0;
			else if (portion > 100)
				portion = 100;

			this.portion = portion;
			this.colors = colors;
		}
	}

	public HorizontalSegmentProgressBar(Context context) {
		super(context);
		this.context = context;

		paintFront = new Paint();
		paintBack = new Paint();
		paintBack.setColor(context.getResources().getColor(R.color.dd_gray_prog));
		paintBack.setStyle(Style.FILL);
		paintBreak = new Paint();
		paintBreak.setColor(context.getResources().getColor(R.color.dd_gray_prog));
		paintBreak.setStyle(Style.FILL);
		setProgress(progress);
		setActiveColor();
	}

	public HorizontalSegmentProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		paintFront = new Paint();
		paintBack = new Paint();
		paintBack.setColor(context.getResources().getColor(R.color.dd_gray_prog));
		paintBack.setStyle(Style.FILL);
		paintBreak = new Paint();
		paintBreak.setColor(context.getResources().getColor(R.color.dd_gray_prog));
		paintBreak.setStyle(Style.FILL);
		setProgress(progress);
		setActiveColor();
	}

	public HorizontalSegmentProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		paintFront = new Paint();
		paintBack = new Paint();
		paintBack.setColor(context.getResources().getColor(R.color.dd_gray_prog));
		paintBack.setStyle(Style.FILL);
		paintBreak = new Paint();
		paintBreak.setColor(context.getResources().getColor(R.color.dd_gray_prog));
		paintBreak.setStyle(Style.FILL);
		setProgress(progress);
		setActiveColor();
	}

	public void setPortions(HorizontalSegment[] portions) {
		this.portions = portions;
		initiated = false;
		invalidate();
	}

	public int getActivePortion() {
		return activePortion;
	}

	/**
	 * Walks the running total of shares and picks the first segment whose total reaches progress.
	 * With the defaults, progress 25 passes totals 10 and 20 and stops at 50, so segment 2 is
	 * picked. If progress exceeds every total, the previous colours and index are kept.
	 */
	private void setActiveColor() {
		int tmp = 0;
		for (int i=0; i!= this.portions.length; i++) {
			tmp += this.portions[i].portion;
			if (this.progress <= tmp) {
				this.colors = this.portions[i].colors;
				this.activePortion = i;
				break;
			}
		}

		paintFront.setColor(this.colors[0]);
		paintFront.setStyle(Style.FILL);
	}

	/**
	 * Clamps to 0..100. If the value is exactly one past a running segment total, it is bumped one
	 * more, so with the defaults 21 becomes 22.
	 */
	public void setProgress(int progress) {
		if (progress > 100)
			progress = 100;
		else if (progress < 0)
			progress = 0;

		this.progress = progress;
		
		int tmp = 0;
		for (int i=0; i!= this.portions.length; i++) {
			tmp += this.portions[i].portion;
			if (this.progress == tmp + 1) {
				this.progress++;
				break;
			}
		}
		
		initiated = false;
		invalidate();
	}

	private void initiate() {

		initiated = true;

		setActiveColor();

		int width = getWidth();
		lengths = new int[portions.length];

		for (int i=0; i!= portions.length; i++) {
			// Pixel length of each segment, truncated: a 30 percent share on a 300 px view gives
			// 90.
			lengths[i] = (int)((float)width * 0.01 * (float)portions[i].portion);
		}

		// A 4 dp border converted to pixels for this device.
		border = (int)ConversionUtil.convertDpToPixel(4, context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (initiated == false)
			initiate();
		
		RectF rectf = new RectF();
		rectf.set(0, 0, getWidth(), getHeight());
		// Both rectangles use a 10 px corner radius.
		canvas.drawRoundRect(rectf , 10, 10, paintBack );
		// Fill width is width times progress over 100, so 22 on a 300 px view gives 66 px.
		rectf.set(0, 0, (float)((float)getWidth() * (float)progress * 0.01), getHeight());
		canvas.drawRoundRect(rectf , 10, 10, paintFront );
		super.onDraw(canvas);
	}
}
