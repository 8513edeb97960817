package com.ws.up.ui.frags.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.BaseDevice;

/**
 * Manages the bulb selection list.
 */
final class BulbSelectAdapter extends ArrayAdapter
{
  /**
   * @param context
   */
  public BulbSelectAdapter (Context context, int resId)
  {
    super (context, R.layout.frag_group_bulb_listitem);
    // The context must be an Activity; anything else throws ClassCastException here.
    this.activity = ((Activity) context);
    this.inflater = activity.getLayoutInflater ();
  }//BulbSelectAdapter

  /**
   * Binds a row from its BulbSelection and gives it a fresh click listener, so a recycled row
   * always toggles the entry now shown in it.
   */
  @SuppressLint ("InflateParams")
  @Override
  public final View getView (int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      // Inflated without a parent, so the item root's own layout parameters are not applied; the
      // lint warning for this is suppressed above.
      view = inflater.inflate (R.layout.frag_group_bulb_listitem, null);
    }//if

    // Get the view elements
    TextView nameView = (TextView) view.findViewById (R.id.bulb_name);
    ImageView iconView = (ImageView) view.findViewById (R.id.bulb_icon);

    // Get this position's data
    BulbSelection selection = (BulbSelection) getItem (position);

    // Set the bulb name
    BaseDevice bulb = CoreData.getInstance ().idManager.findDeviceById (selection.bulbId);
    // An unknown device leaves the name view untouched.
    if (bulb != null)
    {
      nameView.setText (bulb.getName ());
    }//if

    // Set the initial selection state
    iconView.setImageResource (selection.selected ? R.drawable.bulb_on : R.drawable.bulb_off);

    // Set the toggle mechanism
    view.setOnClickListener (new BulbToggleListener (this, iconView, selection));

    return view;
  }//getView

  /**
   * The LayoutInflater instance reference.
   */
  private LayoutInflater inflater;

  /**
   * Parent activity reference.
   */
  private Activity activity;
}//BulbSelectAdapter
