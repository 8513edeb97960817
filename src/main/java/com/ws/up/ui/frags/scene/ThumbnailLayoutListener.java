/*
 * Resizes a grid cell's thumbnail whenever the cell is laid out. The width stays at the
 * thumbnail's current width, and the height becomes 75% of it.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ThumbnailLayoutListener implements View.OnLayoutChangeListener
{
    final BreathGridAdapter gridAdapter;
    private final ImageView thumbnail;
    private final int position;
        
    
    ThumbnailLayoutListener(BreathGridAdapter gridAdapter, ImageView thumbnail, int position)
    {
        this.gridAdapter = gridAdapter;
        this.thumbnail = thumbnail;
        this.position = position;
    }
    
    
    @Override
    final public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // The cast requires the thumbnail's layout parameters to be RelativeLayout ones.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
        lp.width = thumbnail.getWidth();
        // The height is truncated; for example, a 201 px wide thumbnail gets a height of 150.
        lp.height = (int)(thumbnail.getWidth() * 0.75);
        thumbnail.setLayoutParams(lp);
    }
}
