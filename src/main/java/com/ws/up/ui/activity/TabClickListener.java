package com.ws.up.ui.activity;

import android.view.View;

/**
 * On-click listener of navigation tabs.
 */
final class TabClickListener implements View.OnClickListener {

    final MainActivity activity;

    private int index;

    /**
     * Class constructor.
     * @param activity
     * @param index
     */
    public TabClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // index is fixed per tab layout, from 0 to 3, as assigned in MainActivity.
        activity.pager.setCurrentItem(index);
    }

}
