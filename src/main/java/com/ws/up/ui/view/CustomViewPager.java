/*
 * A ViewPager whose scrolling can be switched off: enableScroll sets a flag that scrollTo checks,
 * and every scroll request is dropped while the flag is false.
 */
package com.ws.up.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {

    private boolean enabled = true;

	public CustomViewPager(Context context) {
        super(context);
    }

	public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	public final void setCurrentItem(int viewId) {
        super.setCurrentItem(viewId);
    }
    
    // false stops scrolling until true is passed again.
	public final void enableScroll(boolean enabled) {
        this.enabled = enabled;
    }

    /* (non-Javadoc)
     * @see android.view.View#scrollTo(int, int)
     */
    @Override
    public void scrollTo(int x, int y) {
        // A dropped call leaves the current scroll offset as it is, so the page stays where it
        // was.
        if (enabled) {
            super.scrollTo(x, y);
        }
    }
}
