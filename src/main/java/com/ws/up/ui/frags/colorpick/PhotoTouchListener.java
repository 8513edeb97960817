/*
 * Lets the user drag the center marker over the shown photo in photo mode, sampling the color
 * under it as it moves. The marker stays inside the photo view. Sampling during a drag is
 * throttled to 120 ms, and one more sample is taken when the finger lifts.
 */
package com.ws.up.ui.frags.colorpick;

import android.view.MotionEvent;
import android.view.View;

import com.ws.utils.Throttle;

final class PhotoTouchListener implements View.OnTouchListener {

    PhotoTouchListener(PhotoColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A click is performed on every event, whatever the mode.
        v.performClick();
        // if use pic
        if (!owner.mCamFlg) {
            // In camera mode the marker doesn't move, but the event is still consumed.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The touch point inside the marker is stored, so the drag keeps that offset.
                tmpX = (int) event.getX();
                tmpY = (int) event.getY();

                width = v.getWidth();
                height = v.getHeight();

                break;
            case MotionEvent.ACTION_UP:
                owner.sampleFocusColor();
                return true;
            case MotionEvent.ACTION_MOVE:
                // New left = current left + finger movement. With left 100, a press at x = 20 and
                // a move to x = 50, the new left is 130.
                int l = v.getLeft() + (int) event.getX() - tmpX;
                int t = v.getTop() + (int) event.getY() - tmpY;

                final View previewRect = owner.photoPreview;

                // keep the marker inside the photo view
                if (l<previewRect.getLeft())
                    l = previewRect.getLeft();
                else if (l>previewRect.getRight()-width)
                    l = previewRect.getRight()-width;
                if (t<previewRect.getTop())
                    t = previewRect.getTop();
                else if (t>previewRect.getBottom()-height)
                    t = previewRect.getBottom()-height;

                // The marker is placed directly rather than through layout params. A later layout
                // pass may move it back.
                v.layout(l, t, l + width, t + height);
                v.postInvalidate();

                // Throttled so a fast drag doesn't sample the bitmap on every move event.
                if (throttle.tryTick())
                    owner.sampleFocusColor();

                break;
            }

            return true;
        }
        return true;
    }

    final PhotoColorFragment owner;

    Throttle throttle = new Throttle(120L);

    // the width and height for picture camera center focus
    int width = 0;

    int height = 0;

    // the tmp x y location for picture camera center focus
    int tmpX = 0;

    int tmpY = 0;
}
