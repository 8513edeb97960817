package com.ws.up.ui.frags.e;

import android.view.View;
import android.widget.TextView;

/**
 * Manages the on-click listener mechanism for the FAQ list.
 */
final class FaqToggleListener implements View.OnClickListener
{
  /**
   * @param owner
   */
  FaqToggleListener (FaqAdapter owner, TextView textView)
  {
    this.owner = owner;
    this.textView = textView;
  }//FaqToggleListener
  
  
  /**
   * @param v
   */
  @Override
  public final void onClick (View v)
  {
    // Toggle visibility of the selected FAQ text view
    int visibility = textView.getVisibility (); 
    // Only GONE turns into VISIBLE; any other state, including INVISIBLE, becomes GONE.
    textView.setVisibility ((visibility == View.GONE)? View.VISIBLE : View.GONE);
  }//onClick

  /**
   * The owning adapter.
   */
  final FaqAdapter owner;

  /**
   * Text view to show or hide
   */
  private final TextView textView;
}
