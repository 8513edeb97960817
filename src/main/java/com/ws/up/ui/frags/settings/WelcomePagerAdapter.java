/*
 * Pager adapter over the welcome fragment's pics. Every page view is inflated and loaded up front,
 * so instantiateItem and destroyItem only add and remove those same views.
 */
package com.ws.up.ui.frags.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ws.up.dishi.R;

final class WelcomePagerAdapter extends PagerAdapter
{
    final WelcomeFragment fragment;
    public final View pageViews[];

    WelcomePagerAdapter(WelcomeFragment fragment)
    {
        this.fragment = fragment;
        pageViews = new View[fragment.pics.length];
        // One CENTER_CROP image view per picture, inflated with the application context, so
        // fragment.pics and getActivity() must be ready first.
        for (int i = 0; i < fragment.pics.length; pageViews[i] = (ImageView) ImageView.inflate(fragment.getActivity().getApplicationContext(), R.layout.image_view_layout, null), ((ImageView) pageViews[i]).setImageResource(fragment.pics[i]), ((ImageView) pageViews[i]).setScaleType(ImageView.ScaleType.CENTER_CROP), i++) { ; }
        // Tapping the last page finishes the activity. The length check avoids index -1 for an
        // empty set.
        if (pageViews.length > 0) { pageViews[fragment.pics.length - 1].setOnClickListener(fragment.skipClickListener); }
    }

    @Override public final int getCount() { return fragment.pics.length; }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews[position]);
        return pageViews[position];
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[position]);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) { return view == obj; }
}
