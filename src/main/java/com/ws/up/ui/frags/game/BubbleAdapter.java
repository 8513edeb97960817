/*
 * Feeds the fragment's fixed array of bubble image views to its GridView. Each stored view is
 * returned both as the item and as the cell view.
 */
package com.ws.up.ui.frags.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class BubbleAdapter extends BaseAdapter
  {
  //---------------------------------------------------------------------------
  BubbleAdapter(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final int getCount()
    {
    // Fixed at the 16 bubbles. The views are the pre-inflated instances from onCreateView(), so convertView
    // is ignored and a position always returns the same view.
    return(fragment.bubbles.length);
    }
  //---------------------------------------------------------------------------
  @Override
  public final Object getItem(final int position)
    {
    // The item is the ImageView itself; no separate data model stands behind the grid.
    return(fragment.bubbles[position]);
    }
  //---------------------------------------------------------------------------
  @Override
  public final long getItemId(final int position)
    {
    // The position doubles as the id, and it stays stable because the array never changes size or
    // order.
    return(position);
    } 
  //---------------------------------------------------------------------------
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
    // The same instance comes back each time, so image changes that BubblePopTask and
    // startDetection() make on the views show up directly in the grid.
    return(fragment.bubbles[position]);
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
