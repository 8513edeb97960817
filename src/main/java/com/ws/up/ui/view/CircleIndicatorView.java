/*
 * Draws a round indicator: a white disc with a grey outline, and on top a smaller dot in the color
 * that setFillColor sets. Each onDraw reuses one Paint and two RectF objects and resets color and
 * style before every arc, so the drawing order of fill, outline and dot decides what covers what.
 */
package com.ws.up.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class CircleIndicatorView extends View {
	private int strokeColor = 0xffcccccc;
	private int strokeWidth = 2;
	private float innerRatio = 0.7f;
	private int fillColor = 0xffff0000;

	private RectF outerRect = new RectF();
	private RectF innerRect = new RectF();
	private Paint paint = new Paint();
	
	public CircleIndicatorView(Context context) {
		super(context);
	}

	public final void setFillColor(int color) {
		this.fillColor = color;
		// invalidate schedules onDraw again, so the new color shows on the next frame.
		invalidate();
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int width = this.getWidth();
		final int height = this.getHeight();
		
		// The circle is inset by the stroke width on each side; the stroke is centered on this
		// edge, so a width of 2 stays inside the view.
		outerRect.set(
				this.strokeWidth, this.strokeWidth, 
				width - this.strokeWidth, height - this.strokeWidth
		);
		
		this.paint.setAntiAlias(true);
		
		this.paint.setColor(0xffffffff);
		this.paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(this.outerRect, 0, 360, false, this.paint);
		
		this.paint.setColor(strokeColor);
		this.paint.setStrokeWidth(strokeWidth);
		this.paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(this.outerRect, 0, 360, false, this.paint);
		
		this.paint.setColor(this.fillColor);
		this.paint.setStyle(Paint.Style.FILL);
		// With innerRatio 0.7 on a 100 px view the dot spans 15 to 85. width/2 is integer division,
		// so odd sizes shift it by half a pixel.
		this.innerRect.set(
				width/2 - innerRatio * width/2, height/2 - innerRatio * height/2, 
				width/2 + width*innerRatio/2, height/2 + height*innerRatio/2
		);
		canvas.drawArc(this.innerRect, 0, 360, false, this.paint);		
	}
}
