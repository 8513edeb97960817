/*
 * Maps a touch on the slider bar to slider.value in [0, 1] and moves the divider under the finger.
 * Every event is reported to the slider's listener, with done set only on release.
 */
package com.ws.up.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ws.up.ui.config.AnimationUtil;

/**
 * The slider touch listener.
 */
final class SliderTouchListener implements View.OnTouchListener {

    /**
     * Refers to the SeekBarController instance.
     */
    final SeekBarController slider;

    /**
     * Ctor.
     *
     * @param slider The SeekBarController instance.
     */
    SliderTouchListener(final SeekBarController slider) {
        this.slider = slider;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {

        view.performClick();

        boolean isDone = false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                AnimationUtil
                        .playDefault(this.slider.divider)
                        .start();
                // Falls through on purpose, so the release position is computed the same way as a
                // move.
                isDone = true;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                final float touchX = event.getX();
                final float achievableX =
                        this.slider.bar.getWidth() -
                        this.slider.divider.getWidth();
                final float widthDelta =
                        this.slider.divider.getWidth() * 0.5f;

                float dividerX = touchX;

                // The divider's center is clamped to [widthDelta, widthDelta + achievableX], which
                // keeps the whole divider on the bar. With a 300 px bar and a 20 px divider, a
                // touch at 150 gives value (150 - 10) / 280 = 0.5 and divider x 140.
                if (dividerX >= widthDelta + achievableX) {
                    dividerX = widthDelta + achievableX;
                }

                if (dividerX <= widthDelta) {
                    dividerX = widthDelta;
                }

                this.slider.value = (dividerX - widthDelta) / achievableX;

                // A press passes the value to setPosition, while drags and the release place the
                // divider directly.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.slider.setPosition(this.slider.value);

                } else {
                    this.slider.divider.setX(dividerX - widthDelta);
                }

                break;

            default:
        }

        // The listener is optional and is called for every action, including actions the switch
        // above ignores.
        if (this.slider.listener != null) {
            this.slider.listener.onToggle(isDone);
        }

        return true;
    }
}
