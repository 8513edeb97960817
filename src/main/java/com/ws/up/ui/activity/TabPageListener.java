/*
 * Reacts to each page selection in MainActivity's pager by highlighting the new page's tab icon,
 * resetting the previous tab's icon and sliding the indicator image between tab offsets. The
 * previous tab is read from activity.currentTab, which changes only after the switch, so each case
 * knows both ends of the move. All sizes come from the fields MainActivity computed in onCreate.
 */
package com.ws.up.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ws.up.dishi.R;

/**
 * ViewPager page change listener.
 */
final class TabPageListener extends ViewPager.SimpleOnPageChangeListener {

    /**
     * Gives access to the activity's tab icons, offsets and currentTab.
     */
    final MainActivity activity;

    TabPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {

        Animation animation = null;

        // Each case animates the indicator from the previous tab's x offset to the selected tab's
        // offset, where the offset of tab k is k times tabWidth.
        switch (position) {

        case 0:

            // Page 0 highlights the color tab's icon, and the other cases highlight interaction,
            // scene and settings for pages 1 to 3.
            activity.tabIconColor.setImageResource(R.drawable.tab_color_highlight);

            if (activity.currentTab == 1) {

                animation = new TranslateAnimation(
                        activity.tabWidth, 0, 0, 0);

                activity.tabIconInteraction.setImageResource(R.drawable.tab_interaction_normal);

            } else if (activity.currentTab == 2) {

                animation = new TranslateAnimation(
                        activity.twoTabsOffset, 0, 0, 0);

                activity.tabIconScene.setImageResource(R.drawable.tab_scene_normal);

            } else if (activity.currentTab == 3) {

                animation = new TranslateAnimation(
                        activity.threeTabsOffset, 0, 0, 0);

                activity.tabIconSettings.setImageResource(R.drawable.tab_settings_normal);

            }

            break;

        case 1:

            activity.tabIconInteraction.setImageResource(R.drawable.tab_interaction_highlight);

            if (activity.currentTab == 0) {

                // With tabWidth 270, going from page 0 to 1 slides the indicator from x 0 to 270.
                animation = new TranslateAnimation(
                        activity.tabOffset, activity.tabWidth, 0, 0);

                activity.tabIconColor.setImageResource(R.drawable.tab_color_normal);

            } else if (activity.currentTab == 2) {

                animation = new TranslateAnimation(
                        activity.twoTabsOffset, activity.tabWidth, 0, 0);

                activity.tabIconScene.setImageResource(R.drawable.tab_scene_normal);

            } else if (activity.currentTab == 3) {

                animation = new TranslateAnimation(
                        activity.threeTabsOffset, activity.tabWidth, 0, 0);

                activity.tabIconSettings.setImageResource(R.drawable.tab_settings_normal);

            }

            break;

        case 2:

            activity.tabIconScene.setImageResource(R.drawable.tab_scene_highlight);

            if (activity.currentTab == 0) {

                animation = new TranslateAnimation(
                        activity.tabOffset, activity.twoTabsOffset, 0, 0);

                activity.tabIconColor.setImageResource(R.drawable.tab_color_normal);

            } else if (activity.currentTab == 1) {

                animation = new TranslateAnimation(
                        activity.tabWidth, activity.twoTabsOffset, 0, 0);

                activity.tabIconInteraction.setImageResource(R.drawable.tab_interaction_normal);

            } else if (activity.currentTab == 3) {

                // From page 3 to 2 the indicator moves left, for example from 810 to 540 with
                // tabWidth 270.
                animation = new TranslateAnimation(activity.threeTabsOffset,
                        activity.twoTabsOffset, 0, 0);

                activity.tabIconSettings.setImageResource(R.drawable.tab_settings_normal);

            }

            break;

        case 3:

            activity.tabIconSettings.setImageResource(R.drawable.tab_settings_highlight);

            if (activity.currentTab == 0) {

                animation = new TranslateAnimation(
                        activity.tabOffset, activity.threeTabsOffset, 0, 0);

                activity.tabIconColor.setImageResource(R.drawable.tab_color_normal);

            } else if (activity.currentTab == 1) {

                animation = new TranslateAnimation(
                        activity.tabWidth, activity.threeTabsOffset, 0, 0);

                activity.tabIconInteraction.setImageResource(R.drawable.tab_interaction_normal);

            } else if (activity.currentTab == 2) {

                animation = new TranslateAnimation(
                        activity.twoTabsOffset, activity.threeTabsOffset, 0, 0);

                activity.tabIconScene.setImageResource(R.drawable.tab_scene_normal);

            }

            break;

        default:
            break;

        }

        // Stored after the switch so the next selection starts from this page's offset.
        activity.currentTab = position;
        // Fill-after keeps the indicator drawn at its end offset, because a view animation does
        // not move the view's layout position. The next animation starts from the offset for this
        // tab, so the two match, and each slide takes 150 milliseconds.
        animation.setFillAfter(true);
        animation.setDuration(150);
        activity.tabIconNow.startAnimation(animation);

    }

}
