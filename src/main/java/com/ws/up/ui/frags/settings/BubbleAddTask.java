/*
 * Attaches one prepared bubble view to the fragment's bubbleGround on the UI thread, sized as a
 * square and left hidden until BulbStatusUpdater places and reveals it.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ws.up.ui.config.AppUtil;

final class BubbleAddTask implements Runnable
{
    final ColorFragment owner;
    private final int index;

    BubbleAddTask(ColorFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
         // The side is screen width in dp divided by 4.8, then converted to pixels. For example, a
         // 360dp-wide screen gives 75dp.
         final int bubbleSize = (int) AppUtil.dpToPx(AppUtil.getScreenSizeDp().x / 4.8);
         ColorFragment.bubbleViews[index].setImageDrawable(ColorFragment.bubbleDrawables[index]); // set bubble image
         // The view array is static and outlives fragment instances and layouts, so the view may
         // still sit in an old parent, and addView throws if a child is not detached first.
         if (ColorFragment.bubbleViews[index].getParent() != null) ((ViewGroup) ColorFragment.bubbleViews[index].getParent()).removeView(ColorFragment.bubbleViews[index]);
         owner.bubbleGround.addView(ColorFragment.bubbleViews[index]);
         ColorFragment.bubbleViews[index].setLayoutParams(new RelativeLayout.LayoutParams(bubbleSize, bubbleSize));
         ColorFragment.bubbleViews[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
         // Stays hidden at its default position until a launch sets it visible.
         ColorFragment.bubbleViews[index].setVisibility(View.INVISIBLE);
    }
}
