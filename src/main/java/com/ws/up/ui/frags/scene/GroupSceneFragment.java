package com.ws.up.ui.frags.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.frags.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the groups.
 */
public class GroupSceneFragment extends BaseFragment implements View.OnClickListener
{
  @Override
  public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout
    View root = inflater.inflate (R.layout.frag_group_scene, container, false);
    addButton = (ImageView) root.findViewById (R.id.add_group);
    addButton.setOnClickListener (this);

    // Set up the group list view
    groupListView = (ListView) root.findViewById (R.id.group_list);
    // The list view is passed so the adapter can install its shared touch listener on it.
    groupAdapter = new GroupListAdapter (getActivity (), R.layout.group_list_item, groupListView);
    groupListView.setAdapter (groupAdapter);

    return root;
  }//onCreateView

  @Override
  public final void onResume ()
  {
    super.onResume ();

    // Adjust the list view adapter and size
    groups = new LinkedList <Integer> (CoreData.getInstance ().groupManager.getGroupIds ());
    // Loops over a copy so removal doesn't disturb iteration. g is an Integer, so remove(Object)
    // removes by value; an int would remove by index.
    for (Integer g : new ArrayList <Integer> (groups))
    { // Keep only IDs in the group range
      // IDs below 16777216 (2^24) are dropped, so only IDs from 2^24 up are shown.
      if (g < 16777216)
      {
        groups.remove (g);
      }//if
    }//for

    if (groups.isEmpty ())
    {
    }//if
    
    // Create the group item wrappers
    items.clear ();
    for (int g : groups)
    {
      // Items are recreated on every resume, so expanded state, light mode and control panels
      // return to their defaults.
      GroupItem item = new GroupItem (g);
      items.add (item);
    }//for
    groups.clear ();

    // Show the groups
    groupAdapter.clear ();
    groupAdapter.addAll (items);
    groupListView.setAdapter (groupAdapter);
  }//onResume

  @Override
  public final void onPause ()
  {
    super.onPause ();
  }//onPause

  /**
   * Handles a click on the add button.
   */
  @Override
  public void onClick (View v)
  {
    switch (v.getId ())
    {
      case R.id.add_group:
        AppUtil.openFragment (16);
        break;
    }//switch
  }//onClick

  @Override
  public final void onDestroy ()
  {
    super.onDestroy ();
  }//onDestroy

  /**
   * Debugging
   */
  final static String TAG = GroupSceneFragment.class.getSimpleName ();

  /**
   * Form elements
   */
  private ImageView addButton;
  private ListView groupListView;
  private GroupListAdapter groupAdapter;

  /**
   * The list of integer-valued group IDs represented by this list
   */
  private List <Integer> groups = new ArrayList <Integer> ();

  /**
   * The GroupItem array
   */
  private List <GroupItem> items = new ArrayList <GroupItem> ();
}//GroupSceneFragment
