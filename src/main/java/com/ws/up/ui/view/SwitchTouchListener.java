/*
 * Lets the user tap or swipe the switch's on background to change its state. While the state is 0
 * or 2, every touch is swallowed with no effect. Otherwise the dot follows the finger between
 * clamped ends, and on release the gesture picks the next state. downX and upX are fields, so they
 * persist across the events of a gesture.
 */
package com.ws.up.ui.view;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;

/** The switch touch listener. */
final class SwitchTouchListener implements View.OnTouchListener {

    /** Refers to the switch. */
    final SimpleSwitch switchView;

    /** x of pressing point. */
    private double downX;

    /** The x of stopping point. */
    private double upX;

    /**
     * Ctor.
     *
     * @param switchView Refers to the switch.
     */
    SwitchTouchListener(final SimpleSwitch switchView) {
        this.switchView = switchView;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {

        // States 0 and 2 ignore input, yet still return true below, so the gesture is consumed.
        if (this.switchView.state != 0 &&
                this.switchView.state != 2) {
            switch (view.getId()) {
                case R.id.bg_on:
                    switch (event.getAction()) {
                        // The press records downX and falls through on purpose, so DOWN also
                        // positions the dot.
                        case MotionEvent.ACTION_DOWN:
                            this.downX = event.getX();
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:

                            double x = event.getX();

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                this.upX = event.getX();
                            }

                            // x is clamped to [-0.21 × dot width, background width - 0.79 × dot
                            // width]. With a 50 px dot on a 200 px background, that is [-10.5,
                            // 160.5].
                            if (x <= -this.switchView.dot.getWidth() *
                                    0.21F) {
                                x = -this.switchView.dot.getWidth() *
                                        0.21F;
                            }
                            if (x >= this.switchView.backgroundOn.getWidth() -
                                    this.switchView.dot.getWidth() *
                                            0.79) {
                                x = this.switchView.backgroundOn.getWidth() -
                                        this.switchView.dot.getWidth() *
                                                0.79;
                            }

                            // A press glides the dot to the finger with a new animator; moves and
                            // the release set x directly.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                final ObjectAnimator snapAnimator =
                                        ObjectAnimator
                                                .ofFloat(
                                                        this.switchView.dot,
                                                        "x",
                                                        this
                                                                .switchView
                                                                .dot
                                                                .getX(),
                                                        (float) x);

                                snapAnimator.start();

                            } else {
                                this.switchView.dot.setX((float) x);
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // A release within 10 dp of the press counts as a tap: it runs the
                                // view's click handling, then state 3 goes to 0 and any other
                                // state goes to 2. A longer swipe is judged by direction instead,
                                // right to 0 and left to 2, whatever the current state.
                                if (Math.abs(this.upX - this.downX) <=
                                        AppUtil.dpToPx(10.0)) {
                                    view.performClick();
                                    this.switchView.setState(
                                            this.switchView.getState() == 3 ?
                                                    0 :
                                                    2);
                                } else {
                                    this.switchView.setState(
                                            this.upX > this.downX ?
                                                    0 :
                                                    2);
                                }

                            }

                            break;
                        default:
                            // nothing to do
                    }

                    break;
                default:
                    // nothing to do
            }
        }

        return true;
    }
}
