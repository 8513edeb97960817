package com.ws.up.ui.frags.scene;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Each page is itself a View, and that View object also serves as the page key returned from
 * instantiateItem.
 */
final class ScenePagerAdapter extends android.support.v4.view.PagerAdapter {
  
  final MusicFragment fragment;
  
  ScenePagerAdapter(MusicFragment fragment) {
    this.fragment = fragment;
  }
  
  private ArrayList pages;

  @Override
  public final int getCount() {
    // Before setPages has been called, the pager shows no pages.
    return pages == null ? 0 : pages.size();
  }

  @Override
  public final boolean isViewFromObject(View view, Object obj) {
    // This is an identity check, because instantiateItem returns the page view itself.
    return view == obj;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    container.addView((View)pages.get(position));
    return pages.get(position);
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    // This removes the page view that instantiateItem returned; after setPages the list may no
    // longer hold it at this position, or at all.
    container.removeView((View)object);
  }

  public final void setPages(ArrayList views) {
    pages = views;
  }
  
}
