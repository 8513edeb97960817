package com.ws.up.ui.frags.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.Group;

/**
 * Manages the group list.
 */
final class GroupListAdapter extends ArrayAdapter
{
  /**
   * @param context
   */
  public GroupListAdapter (Context context, int resId, ListView listView)
  {
    super (context, R.layout.group_list_item);
    // The context must be an Activity; the cast throws otherwise.
    this.activity = ((Activity) context);
    this.inflater = activity.getLayoutInflater ();
    this.listView = listView;

    // Set the color wheel listener
    touchListener = new ColorWheelTouchListener ();
    // One touch listener serves the whole list; toggle listeners reach it through this adapter to
    // re-send the current color.
    this.listView.setOnTouchListener (touchListener);
  }//GroupListAdapter

  /**
   * The row layout's root must be a LinearLayout, since the control panel is added to and removed
   * from it by cast.
   */
  @SuppressLint ("InflateParams")
  @Override
  public final View getView (int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      view = inflater.inflate (R.layout.group_list_item, null);
    }//if

    // The row itself does not take clicks; only its indicator and buttons do.
    view.setClickable (false);

    // Get this position's data
    GroupItem item = (GroupItem) getItem (position);
    Group group = CoreData.getInstance ().groupManager.getGroup (item.groupId);
    // A group that no longer exists leaves the row's views and listeners as they were last bound.
    if (group != null)
    {
      // Set the group name
      TextView nameView = (TextView) view.findViewById (R.id.group_name);
      nameView.setText (group.getGroupName ());

      // Set the expand listener on the indicator
      ImageView indicator = (ImageView) view.findViewById (R.id.indicator);
      indicator.setOnClickListener (new GroupExpandListener (item, this));

      // Clear any click listener on the upper panel
      RelativeLayout upperPanel = (RelativeLayout) view.findViewById (R.id.upper_panel);
      upperPanel.setOnClickListener (null);

      // Fetch the on/off and edit/delete button containers
      LinearLayout onOffButtons = (LinearLayout) view.findViewById (R.id.ll_on_off_btns);
      LinearLayout editDeleteButtons = (LinearLayout) view.findViewById (R.id.ll_edit_delete_btns);
      // A recycled row may still hold another item's control panel after its upper panel; drop it
      if (((LinearLayout) view).getChildCount () > 1 && ((LinearLayout) view).getChildAt (1) != item.controlPanel)
      {
        ((LinearLayout) view).removeViewAt (1);
      }//if
      // Expanded rows drop their control panel, so collapsing again builds or reattaches one
      // below.
      if (item.expanded)
      {
        // Show the edit/delete panel instead of the on/off panel
        onOffButtons.setVisibility (View.INVISIBLE);
        editDeleteButtons.setVisibility (View.VISIBLE);

        // Set the appropriate expander icon
        indicator.setImageResource (R.drawable.forward_arrow);

        // No control panel shows during expanded/edit/delete state
        if (item.controlPanel != null)
        {
          ((LinearLayout) view).removeView (item.controlPanel);
          item.controlPanel = null;
        }//if

        // Set up the edit and delete buttons
        View delView = view.findViewById (R.id.btn_del);
        View editView = view.findViewById (R.id.btn_settings);
        delView.setOnClickListener (new GroupDeleteListener (item, this));
        editView.setOnClickListener (new OpenGroupClickListener (item));
      }//if
      else // collapsed
      {
        // Show the on/off panel instead of the edit/delete panel
        onOffButtons.setVisibility (View.VISIBLE);
        editDeleteButtons.setVisibility (View.INVISIBLE);

        // Set the appropriate expander icon
        indicator.setImageResource (R.drawable.down_arrow);

        // Inflate the control panel and/or reattached
        if (item.controlPanel == null)
        {
          // The panel is cached on the GroupItem, not on the row view, so it follows the item when
          // rows are recycled.
          item.controlPanel = (RelativeLayout) inflater.inflate (R.layout.group_list_control, null);

          // Each click toggles between gray-level and full color mode
          ImageView lightModeToggle = (ImageView) item.controlPanel.findViewById (R.id.lightmode_toggle);
          lightModeToggle.setOnClickListener (new LightModeToggleListener (item, this));

          // Color picker with its touch listener
          ImageView middleWheelSlice = (ImageView) item.controlPanel.findViewById (R.id.full_color_picker);

          ImageView divider = (ImageView) item.controlPanel.findViewById (R.id.divider);
          middleWheelSlice.setOnTouchListener (new PressFeedbackListener (middleWheelSlice, divider, item, this));

          ((LinearLayout) view).addView (item.controlPanel);
        }//if
        else
        {
          LinearLayout itemLayout = (LinearLayout) view;
          // If the panel is not already a child of this row, for instance because it sits in
          // another recycled row, a new one is inflated, since addView throws for a view that
          // already has a parent.
          if (item.controlPanel.getParent () != itemLayout)
          { // Panel is attached elsewhere; inflate a new one for this row
            item.controlPanel = (RelativeLayout) inflater.inflate (R.layout.group_list_control, null);

            // Each click toggles between gray-level and full color mode
            ImageView lightModeToggle = (ImageView) item.controlPanel.findViewById (R.id.lightmode_toggle);
            lightModeToggle.setOnClickListener (new LightModeToggleListener (item, this));

            // Color picker with its touch listener
            ImageView middleWheelSlice = (ImageView) item.controlPanel.findViewById (R.id.full_color_picker);

            ImageView divider = (ImageView) item.controlPanel.findViewById (R.id.divider);
            middleWheelSlice.setOnTouchListener (new PressFeedbackListener (middleWheelSlice, divider, item, this));

            ((LinearLayout) view).addView (item.controlPanel);
          }//if

          // Set the toggle mode
          ImageView lightModeToggle = (ImageView) item.controlPanel.findViewById (R.id.lightmode_toggle);
          ImageView fullColorPicker = (ImageView) item.controlPanel.findViewById (R.id.full_color_picker);

          // These icons are set only on this path; a panel inflated in the first branch keeps its
          // layout's default images until the next bind.
          if (item.lightColorMode)
          {
            lightModeToggle.setImageResource (R.drawable.light_mode_color);
            fullColorPicker.setImageResource (R.drawable.black_to_trans);
          }//if
          else
          {
            lightModeToggle.setImageResource (R.drawable.light_mode_graylevel);
            fullColorPicker.setImageResource (R.drawable.full_saturation);
          }//else
        }//else

        // Set up the on and off buttons
        View onView = view.findViewById (R.id.btn_group_on);
        View offView = view.findViewById (R.id.btn_group_off);
        // On and off listeners are rebuilt on each bind so they act on the item now shown in the
        // row.
        onView.setOnClickListener (new GroupPowerListener (item, true));
        offView.setOnClickListener (new GroupPowerListener (item, false));
      }//else
    }//if

    return view;
  }//getView

  /**
   * The list view instance reference
   */
  private ListView listView;

  /**
   * The list view item touch listener reference
   */
  ColorWheelTouchListener touchListener;

  /**
   * The LayoutInflater instance reference.
   */
  private LayoutInflater inflater;

  /**
   * Parent activity reference.
   */
  private Activity activity;
}//GroupListAdapter
