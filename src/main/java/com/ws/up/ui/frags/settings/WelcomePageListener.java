/*
 * Page-change listener registered on the welcome pager. None of its three callbacks changes any
 * state.
 */
package com.ws.up.ui.frags.settings;

import android.support.v4.view.ViewPager;

final class WelcomePageListener implements ViewPager.OnPageChangeListener
{
    final WelcomeFragment fragment;
    WelcomePageListener(WelcomeFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onPageSelected(int position) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public final void onPageScrollStateChanged(int state) { }
}
