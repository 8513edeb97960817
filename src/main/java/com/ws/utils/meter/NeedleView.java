/*
 * Draws a meter needle with an arrow head, pointing at an angle in degrees. setAngle stores the
 * angle and requests a redraw. onDraw stretches the bitmap over the view, draws the shaft from the
 * pivot and then the two head strokes at its tip.
 */
package com.ws.utils.meter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class NeedleView extends View {
    private double angle;
    private int width;
    private int height;
    private Paint paint;
    private Bitmap dial;

    public NeedleView(Context context) {
        super(context);
        // The dial face is the layout's image beneath; this view draws the needle over a clear bitmap.
        paint = new Paint();
        dial = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public final void setAngle(final double angle) {
        this.angle = angle;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected final void onDraw(final Canvas canvas) {
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        canvas.drawBitmap(dial,
                new Rect(0, 0, dial.getWidth(), dial.getHeight()),
                new Rect(0, 0, width, height), paint);

        paint.setColor(Color.BLACK);
        // Needle pivots at the bottom centre of the view
        final float ox = (width / 2), oy = (height);

        // The shaft is width/2.5 long. 0 degrees points left, 90 points up and 180 points right.
        // For example, width 500, height 300 and angle 90 put the pivot at (250, 300) and the tip
        // at (250, 100).
        final double x1 = ox
                - Math.cos(angle / 180 * Math.PI) * width / 2.5;
        final double y1 = oy
                - Math.sin(angle / 180 * Math.PI) * width / 2.5;

        paint.setStrokeWidth(3);

        canvas.drawLine(ox, oy, (float) x1, (float) y1, paint);

        // Arrow head strokes at +/-15 degrees
        final double at1 = 15 - angle, at2 = -15 - angle;

        // Each head stroke is width/12 long and leans back from the tip toward the pivot. At width
        // 500 and angle 90, at1 is -75, so this stroke ends near (260.8, 140.2) and the other ends
        // near (239.2, 140.2).
        final double x2 = Math.cos(at1 / 180 * Math.PI) * width / 12.0
                + x1;
        final double y2 = y1 - Math.sin(at1 / 180 * Math.PI) * width / 12.0;
        final double x3 = x1 + Math.cos(at2 / 180 * Math.PI) * width / 12.0;
        final double y3 = y1 - Math.sin(at2 / 180 * Math.PI) * width / 12.0;

        paint.setStrokeWidth(2);

        canvas.drawLine((float) x2, (float) y2, (float) x1, (float) y1,
                paint);
        canvas.drawLine((float) x3, (float) y3, (float) x1, (float) y1,
                paint);

    }
}
