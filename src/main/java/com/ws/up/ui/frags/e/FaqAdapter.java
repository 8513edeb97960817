package com.ws.up.ui.frags.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;

/**
 * Manages the FAQ list.
 */
final class FaqAdapter extends BaseAdapter
{
  /**
   * @param owner
   */
  FaqAdapter (FaqFragment owner)
  {
    this.owner = owner;

    // Get the FAQ string lists
    try
    {
      // If either lookup throws, the failure is reported and the arrays keep what they held; both
      // start empty, so nothing below sees null.
      titles = CoreData.app.getResources ().getStringArray (R.array.faq_title_list);
      texts = CoreData.app.getResources ().getStringArray (R.array.faq_text_list);
    }//try
    catch (Throwable t)
    {
      CoreData.pushErrorReport (t);
    }//catch

    // Rows are limited to the shorter array so getView never indexes past either one; 12 titles
    // and 10 texts give 10 rows.
    count = titles.length;
    if (count > texts.length)
    {
      count = texts.length;
    }//if
    
  }//FaqAdapter

  /**
   * Number of list items.
   *
   * @return Number of list items
   */
  @Override
  public final int getCount ()
  {
    return count;
  }//getCount

  /**
   * Retrieve list item data.
   *
   * @param position List position
   *
   * @return List item data
   */
  @Override
  public final Object getItem (int position)
  {
    // No item objects are kept; rows are built straight from the arrays by position.
    return null;
  }//getItem

  /**
   * List item ID.
   *
   * @param position List position
   *
   * @return Long-valued position
   */
  @Override
  public final long getItemId (int position)
  {
    return position;
  }//getItemId

  @Override
  public final View getView (int position, View view, ViewGroup parent)
  {
    // Inflate a new list item
    if (view == null)
    {
      view = View.inflate (owner.getActivity (), R.layout.faq_list_item, null);
      view.setOnClickListener (null);
    }//if
    
    // Get the title and text views
    TextView titleView = (TextView) view.findViewById (R.id.title);
    TextView textView = (TextView) view.findViewById (R.id.text);
    
    // Assign the title and text
    titleView.setText (titles [position]);
    // Every line of the answer is indented two spaces: "a\nb" becomes "  a\n  b".
    textView.setText ("  " + texts [position].replaceAll ("\n", "\n  "));
    
    // Set the on-click listener mechanism for the title
    titleView.setOnClickListener (new FaqToggleListener (this, textView));
    
    return view;
  }//getView

  /**
   * String values
   */
  String [] titles = new String [0];
  String [] texts = new String [0];
  
  /**
   * Number of FAQ entries shown
   */
  int count = 0;
  
  /**
   * Owning fragment.
   */
  final FaqFragment owner;
}
