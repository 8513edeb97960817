/*
 * Plays the switch transition for one of four modes, then notifies every registered listener. Each
 * run cancels the switch's on, off and pulsing animators and replaces the on and off sets with
 * fresh ones. It builds the mode's set from the views' current alpha, rotation and x, so a run
 * issued mid-animation continues from wherever the views are. Modes 0 and 2 restart the endlessly
 * repeating animation on dotOn, while modes 1 and 3 leave it cancelled. The switch's onAnimator
 * and offAnimator must be non-null before the first run, because they are cancelled
 * unconditionally.
 */
package com.ws.up.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;

/** The switch state change animation runnable. */
final class SwitchAnimRunnable implements Runnable {

    /** Refers to the switch. */
    final SimpleSwitch switchView;

    /** Animation mode. */
    private final int mode;

    /** The state before the change. */
    private final int oldState;

    /**
     * Ctor.
     *
     * @param switchView Refers to the switch.
     * @param mode       The animation mode.
     * @param oldState   The state before the change.
     */
    SwitchAnimRunnable(
            final SimpleSwitch switchView,
            final int mode,
            final int oldState) {
        this.switchView = switchView;
        this.mode = mode;
        this.oldState = oldState;
    }

    @Override
    public final void run() {

        // At the left end, the dot's resting x overhangs the track by 20% of the dot's width.
        final float startX =
                -this.switchView.dot.getWidth() *
                        0.2F;

        // At the right end, the dot's right edge likewise sits 20% of its width past the track.
        // With a 50 px dot on a 200 px track, startX is -10 and endX is 200 - 40 = 160.
        final float endX =
                this.switchView.backgroundOff.getWidth() -
                        this.switchView.dot.getWidth() *
                                0.8F;

        // Built lazily on the first run and then kept, so later runs only cancel and restart the
        // same animator. A repeatCount of INFINITE means it runs until it is cancelled.
        if (this.switchView.currentAnimator == null) {
            final AnimationSpec spec = new AnimationSpec();
            spec.repeatCount = ObjectAnimator.INFINITE;
            spec.duration = 1.382F;
            this.switchView.currentAnimator =
                    AnimationUtil.playAnimations(
                            this.switchView.dotOn,
                            spec);
        }

        // Cancelling all three before new sets are built stops an unfinished transition from
        // fighting the new one over the same view properties.
        this.switchView.onAnimator.cancel();
        this.switchView.offAnimator.cancel();
        this.switchView.currentAnimator.cancel();

        // New sets are created because playTogether adds to whatever a set already holds, so
        // reusing the old set would replay its earlier animators too.
        this.switchView.onAnimator = new AnimatorSet();
        this.switchView.offAnimator = new AnimatorSet();

        switch (this.mode) {
            // Mode 0 slides the dot to the right end with the on background dimmed to 0.3 alpha,
            // then restarts the pulse on dotOn.
            case 0:
                this.switchView
                        .onAnimator
                        .playTogether(
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.backgroundOn,
                                                "alpha",
                                                this
                                                        .switchView
                                                        .backgroundOn
                                                        .getAlpha(),
                                                0.3F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dot,
                                                "x",
                                                this.switchView.dot.getX(),
                                                endX
                                        )
                        );
                // The set starts its animators together; it stays on the switch so the next run
                // can cancel it.
                this.switchView.onAnimator.start();

                // setTarget rebinds the pulse to dotOn. Since it was cancelled above, start begins
                // it again from scratch.
                this.switchView.currentAnimator.setTarget(
                        this.switchView.dotOn);
                this.switchView.currentAnimator.start();
                break;

            // Mode 1 also slides the dot right, but raises the on background to full alpha, fades
            // dotOn out and turns dotOff to 180 degrees. The pulse stays stopped.
            case 1:
                this.switchView
                        .onAnimator
                        .playTogether(
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.backgroundOn,
                                                "alpha",
                                                this
                                                        .switchView
                                                        .backgroundOn
                                                        .getAlpha(),
                                                1.0F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dotOn,
                                                "alpha",
                                                this
                                                        .switchView
                                                        .dotOn
                                                        .getAlpha(),
                                                0.0F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dotOff,
                                                "rotation",
                                                this
                                                        .switchView
                                                        .dotOff
                                                        .getRotation(),
                                                180.0F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dot,
                                                "x",
                                                this.switchView.dot.getX(),
                                                endX
                                        )
                        );

                this.switchView.onAnimator.start();
                break;

            // Mode 2 mirrors mode 0 at the left end: the background is dimmed, the dot moves to
            // startX and the pulse restarts.
            case 2:
                this.switchView
                        .onAnimator
                        .playTogether(
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.backgroundOn,
                                                "alpha",
                                                this
                                                        .switchView
                                                        .backgroundOn
                                                        .getAlpha(),
                                                0.3F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dot,
                                                "x",
                                                this.switchView.dot.getX(),
                                                startX
                                        )
                        );

                this.switchView.onAnimator.start();

                this.switchView.currentAnimator.setTarget(
                        this.switchView.dotOn);
                this.switchView.currentAnimator.start();
                break;

            // Mode 3 mirrors mode 1 at the left end: the on background and dotOn fade to 0, dotOff
            // turns back to 0 degrees and the pulse stays stopped.
            case 3:
                this.switchView
                        .onAnimator
                        .playTogether(
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.backgroundOn,
                                                "alpha",
                                                this
                                                        .switchView
                                                        .backgroundOn
                                                        .getAlpha(),
                                                0.0F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dotOn,
                                                "alpha",
                                                this
                                                        .switchView
                                                        .dotOn
                                                        .getAlpha(),
                                                0.0F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dotOff,
                                                "rotation",
                                                this
                                                        .switchView
                                                        .dotOff
                                                        .getRotation(),
                                                0.0F
                                        ),
                                ObjectAnimator
                                        .ofFloat(
                                                this.switchView.dot,
                                                "x",
                                                this.switchView.dot.getX(),
                                                startX
                                        )
                        );

                this.switchView.onAnimator.start();
                break;
            // Unknown modes start no animation, but the animators were already cancelled above and
            // listeners are still notified below.
            default:
                // nothing to do
        }

        // Listeners receive mode and oldState exactly as given to the constructor.
        this.switchView.callbacks.accept(
                new SwitchAnimCallback(this, this.mode, this.oldState));
    }
}
