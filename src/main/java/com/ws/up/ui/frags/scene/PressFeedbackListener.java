/*
 * Fires a click on the view for each touch. On a press down, it also points the adapter's shared
 * touchListener at this row's touch area, indicator and item.
 */
package com.ws.up.ui.frags.scene;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下反馈
 */
final class PressFeedbackListener implements View.OnTouchListener {
    private GroupItem item;
    private GroupListAdapter adapter;
    private ImageView touchArea;
    private ImageView indicator;

    public PressFeedbackListener(ImageView touchArea, ImageView indicator, GroupItem item, GroupListAdapter adapter) {
        this.touchArea = touchArea;
        this.indicator = indicator;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adapter.touchListener.setTouchArea(touchArea);
            adapter.touchListener.setIndicator(indicator);
            adapter.touchListener.setItem(item);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
