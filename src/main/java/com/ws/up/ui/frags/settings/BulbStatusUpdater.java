/*
 * Runs on the UI thread after each ColorRefreshTask pass and does three things. It repaints the
 * connected-bulb count and icons when the count changed, and pulses the selection icon when group
 * 1 has items but the default group is empty. When resetTimer allows, it also launches bubbles
 * from the static bubbleViews ring, keeping the cursor and progress on the fragment between runs.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;

final class BulbStatusUpdater implements Runnable {
    final ColorRefreshTask owner;

    BulbStatusUpdater(ColorRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // refresh connected bulbs number
        if (owner.onBulbCount != owner.owner.bulbCount) {
            // The branch above runs only when the count changed; bulbCount of -1 forces it, since
            // onBulbCount is never negative.
            owner.owner.bulbCount = owner.onBulbCount;
            if (owner.owner.bulbCount > 0) {
                owner.owner.bulbSelection.setImageResource(R.drawable.icon_bulb_selection);
                owner.owner.numCircle.setImageResource(R.drawable.num_circle_mini_blue);
            }
            else {
                owner.owner.bulbSelection.setImageResource(R.drawable.icon_bulb_selection_gray);
                owner.owner.numCircle.setImageResource(R.drawable.num_circle_mini_gray);
            }
            owner.owner.connNum.setText("" + owner.owner.bulbCount);
        }

        if (CoreData.getDefaultGroup().getItemCount() == 0)  { // no bulb selected
            if (CoreData.getInstance().groupManager.getGroup(1)
                .getItemCount() > 0) { // 连接灯个数大于0
                // pulseTimer limits how often a pulse and its timed reset are posted.
                if (owner.pulseTimer.tryTick()) {
                    owner.owner.uiHandler.post(new BulbPulseStarter(this));
                    owner.owner.uiHandler.postDelayed(new BulbResetTask(this), 800);
                }
            }
        }

        if (owner.resetTimer.tryTick()) {
            // Worked case with travelDistance 25.2: from bubbleProgress 0 this loop launches 26
            // bubbles (0 through 25) and ends at 26. The trim below brings it back to 25, so each
            // later tick launches exactly one bubble.
            while (owner.owner.bubbleProgress < owner.travelDistance) {
                owner.owner.bubbleIndex = owner.owner.bubbleIndex + 1;
                owner.owner.bubbleIndex = owner.owner.bubbleIndex % owner.owner.bubbleViews.length;

                // A missing slot is created here. Since this runs on the UI thread, runOnUiThread
                // executes BubbleAddTask at once and the view is ready below.
                if (owner.owner.bubbleViews[owner.owner.bubbleIndex] == null) { owner.owner.createBubble(owner.owner.bubbleIndex); }
                if (owner.owner.bubbleViews[owner.owner.bubbleIndex] != null) {
                    ImageView bubbleView = owner.owner.bubbleViews[owner.owner.bubbleIndex];
                    int bubblePos = owner.owner.bubbleGround.getHeight() + bubbleView.getHeight();
                    if (bubbleView.getVisibility() != View.VISIBLE) {
                        bubbleView.setVisibility(View.VISIBLE);
                    }
                    // Float division: at bubbleProgress 0 with travelDistance 25.2, progress is 1
                    // / 25.2, about 0.04. Early launches therefore start near the top and later
                    // ones lower down.
                    float progress = (owner.owner.bubbleProgress + 1) / owner.travelDistance;
                    bubbleView.setY(bubblePos * progress);
                    // The horizontal spot is the slot fraction ratio.next() / getSlotCount() of
                    // the usable width, plus random jitter of up to about one slot width.
                    bubbleView.setX((float) ((owner.owner.bubbleGround.getWidth() - bubbleView.getWidth() * 0.5)
                            * owner.ratio.next() / owner.ratio.getSlotCount()
                            + (owner.owner.bubbleGround.getWidth() / owner.ratio.getSlotCount()
                            - bubbleView.getWidth() * 0.5) * Math.random()));
                    // Duration in seconds grows with start depth. For a 720dp-tall screen at
                    // progress 0.5, 720 / 60 × 1.0 = 12 s, which is converted to milliseconds
                    // below.
                    int aniTime = (int) (AppUtil.getScreenSizeDp().y / 60 * (progress + 0.5));
                    ViewPropertyAnimator animation = bubbleView.animate();
                    animation.setDuration(aniTime * 1000);
                    animation.y( -bubblePos);
                    animation.start();
                }
                owner.owner.bubbleProgress++;
            }
            while (owner.owner.bubbleProgress >= owner.travelDistance) { owner.owner.bubbleProgress--; }
        }
    }
}
