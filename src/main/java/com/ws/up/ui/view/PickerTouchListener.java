/*
 * Turns touches on the brightness track and the outer hue wheel into picker state. Dragging the
 * track sets brightness, and dragging around the wheel sets hue and, in mode 1, saturation from
 * the distance to the center. Each event writes the picker's fields directly and moves the handle
 * views. It then hands a PickerTouchCallback with the new values to picker.callbacks, even for
 * events from other views. A press starts the picker's shared animators toward the target, while
 * drags and releases set positions directly; only ACTION_UP marks the reported color as done.
 */
package com.ws.up.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.MutableBoolean;

/** The picker touch listener. */
final class PickerTouchListener implements View.OnTouchListener {

    /** Refers to the color picker. */
    final SimpleColorPicker picker;

    /**
     * Ctor.
     * @param picker Refers to the color picker.
     */
    PickerTouchListener(final SimpleColorPicker picker) {
        this.picker = picker;
    }

    // /////////////////////////////////////////////////////////////////////////
    // View.OnTouchListener //////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Runs v's click handling on every touch event, each MOVE included, not once per tap.
        v.performClick();

        // Shared with the callback object, which reads flag when it notifies; it is raised only on
        // ACTION_UP.
        final MutableBoolean DONE =
                new MutableBoolean(false);

        switch (v.getId()) {
            case R.id.seeker_lay:
                switch (event.getAction()) {
                    // The release plays the seeker's release animation and marks the gesture done.
                    // It then falls through on purpose, so the final position is computed the same
                    // way as for DOWN and MOVE.
                    case MotionEvent.ACTION_UP:
                        AnimationUtil
                                .playDefault(
                                        this.picker.brightnessSeeker)
                                .start();

                        DONE.flag = true;

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:

                        final double minLineY = this.picker.seekerLayout.getY();
                        double seekerY =
                                event.getY();
                        // maxLineY is the lowest top edge that keeps the whole seeker inside the
                        // track. The top maps to brightness 1 and this bottom to 0.
                        final double maxLineY = minLineY +
                                this.picker.seekerLayout.getHeight() -
                                this.picker.brightnessSeeker.getHeight();

                        if (seekerY <= minLineY) {
                            seekerY = minLineY;
                            this.picker.brightness = 1;

                        } else if (seekerY >= maxLineY) {
                            seekerY = maxLineY;
                            this.picker.brightness = 0;
                        } else {
                            // The mapping is linear between the ends. With minLineY 100, track
                            // height 300 and seeker height 20, maxLineY is 380, and a touch at y
                            // 240 gives (380 - 240) / 280 = 0.5.
                            this.picker.brightness = (maxLineY - seekerY) /
                                    (maxLineY - minLineY);
                        }

                        // a tiny non-zero brightness is raised to 4/255
                        if (this.picker.brightness > 0 &&
                                this.picker.brightness <= 0.01568627450980392) {
                            this.picker.brightness = 0.01568627450980392;
                        }

                        // Recomputed from brightness rather than copied from seekerY, so the
                        // raised minimum brightness also moves the seeker. In the example, 0.5
                        // gives 380 - 0.5 * 280 = 240.
                        final double newLineY = maxLineY -
                                this.picker.brightness *
                                        (maxLineY - minLineY);

                        // A press glides the seeker there through the shared brightness animator;
                        // later moves and the release set y directly so it follows the finger.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            this.picker.brightnessAnimator.setFloatValues(
                                    (float) newLineY);

                            this.picker.brightnessAnimator.start();

                        } else {
                            this.picker.brightnessSeeker.setY((float) newLineY);
                        }

                        break;
                    default:
                        // nothing to do
                }
                break;

            case R.id.outside_circle:
                switch (event.getAction()) {
                    // As with the seeker, the release marks done and falls through to compute the
                    // final hue and position.
                    case MotionEvent.ACTION_UP:
                        DONE.flag = true;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        final double centerX =
                                v.getX() + v.getWidth() / 2.0;
                        final double centerY =
                                v.getY() + v.getHeight() / 2.0;

                        double touchX =
                                event.getX();
                        double touchY =
                                event.getY();

                        // angle of the touch point around the wheel center, in radians
                        final double deltaX = touchX - centerX;
                        final double deltaY = touchY - centerY;
                        final double touchAngle;
                        // These branches give the same result as Math.atan2(deltaY, deltaX). Plain
                        // atan covers only the right half, so left-half angles are shifted by plus
                        // or minus PI, and points straight below or above get plus or minus PI/2.
                        // The result lies in (-PI, PI].
                        if (deltaX == 0.0) {
                            if (deltaY != 0.0) {
                                touchAngle = deltaY > 0.0 ? Math.PI / 2 : -Math.PI / 2;
                            } else {
                                touchAngle = 0.0;
                            }
                        } else if (deltaX > 0.0) {
                            touchAngle = Math.atan(deltaY / deltaX);
                        } else if (deltaX < 0.0) {
                            touchAngle = deltaY >= 0.0
                                    ? Math.atan(deltaY / deltaX) + Math.PI
                                    : Math.atan(deltaY / deltaX) - Math.PI;
                        } else {
                            touchAngle = 0.0;
                        }

                        // Adding 90 degrees puts hue 0 straight above the center. Because screen y
                        // grows downward, hue runs clockwise: right is 90, below is 180 and left
                        // is 270. The upper-left quarter comes out negative and is wrapped by 360,
                        // so hue lands in [0, 360).
                        this.picker.hue =
                                touchAngle * 180.0 / Math.PI + 90;

                        if (this.picker.hue < 0) {
                            this.picker.hue += 360;
                        }

                        if (this.picker.mode == 1) {
                            final double absX =
                                    Math.abs(centerX - touchX);
                            final double absY = centerY - touchY;

                            // Saturation is the distance from the center divided by the wheel
                            // radius (width / 2), clamped to [0, 1]. On a 400 px wide wheel, a
                            // touch 100 px from the center gives 0.5. The sign of absY doesn't
                            // matter because it is squared.
                            this.picker.saturation = Math.pow(
                                    absX * absX + absY * absY,
                                    0.5) /
                                    v.getWidth() *
                                    2.0;

                            if (this.picker.saturation <= 0) {
                                this.picker.saturation = 0;
                            }

                            if (this.picker.saturation >= 1) {
                                this.picker.saturation = 1;
                            }

                            // Turns hue back into a screen angle with 0 pointing right, as cos and
                            // sin expect.
                            final double angle = this.picker.hue - 90;

                            // The selection circle's center may travel out to the outer radius
                            // minus 0.6 of the circle's width, so at saturation 1 it stays inside
                            // the wheel.
                            final double dotRadius = this.picker
                                    .outsideCircle
                                    .getWidth() / 2.0 -
                                    this.picker
                                            .selectCircle
                                            .getWidth() *
                                            0.6;

                            // touchX and touchY are reused as the selection circle's top-left
                            // corner. That is the point dotRadius * saturation along the angle,
                            // minus half the circle's size so it is centered there. Outside mode 1
                            // they keep the raw touch coordinates.
                            touchX = centerX +
                                    dotRadius *
                                            this.picker.saturation *
                                            Math.cos(angle / 180 * Math.PI) -
                                    this.picker
                                            .selectCircle
                                            .getWidth() *
                                            0.5;
                            touchY = centerY +
                                    dotRadius *
                                            this.picker.saturation *
                                            Math.sin(angle / 180 * Math.PI) -
                                    this.picker
                                            .selectCircle
                                            .getHeight() *
                                            0.5;
                        }

                        // On a press, the wheel rotation and, in mode 1, the selection circle are
                        // animated to their new targets by the picker's shared animators.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            this.picker.rotationAnimator.setFloatValues(
                                    (float) this.picker.hue);
                            this.picker.rotationAnimator.start();

                            if (this.picker.mode == 1) {
                                this.picker.selectXAnimator.setFloatValues(
                                        (float) touchX);

                                this.picker.selectYAnimator.setFloatValues(
                                        (float) touchY);

                                this.picker.selectXAnimator.start();
                                this.picker.selectYAnimator.start();
                            }
                        } else {
                            // During a drag or on release, positions are set directly. Any
                            // selection animation still running from the press is cancelled first,
                            // so it can't pull the circle back toward its older target.
                            this.picker.insideCircle.setRotation(
                                    (float) this.picker.hue);

                            if (this.picker.selectXAnimator.isRunning()) {
                                this.picker.selectXAnimator.cancel();
                            }

                            if (this.picker.selectYAnimator.isRunning()) {
                                this.picker.selectYAnimator.cancel();
                            }

                            this.picker.selectCircle.setX((float) touchX);
                            this.picker.selectCircle.setY((float) touchY);
                        }

                        break;

                    default:
                        // nothing to do
                }

                break;
            default:
                // nothing to do
        }

        // Hue goes out as a 0..1 fraction of a turn; saturation and brightness are already in
        // 0..1.
        final double notifyHue = this.picker.hue / 360.0;
        final double notifySaturation = this.picker.saturation;
        final double notifyBrightness = this.picker.brightness;

        this.picker.callbacks.accept(
                new PickerTouchCallback(
                        this,
                        notifyHue,
                        notifySaturation,
                        notifyBrightness,
                        DONE));

        // Returning true for every view and action keeps the rest of the gesture's events coming
        // to this listener.
        return true; // consume the event
    }
}
