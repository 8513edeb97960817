package com.ws.up.ui.frags.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.frags.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates or edits a group of bulbs.
 */
public class GroupAddFragment extends BaseFragment implements View.OnClickListener
{
  @Override
  public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate (R.layout.frag_group_add_bulbs, container, false);

    cancelView = (TextView) root.findViewById (R.id.tv_cancle_op);
    addView = (TextView) root.findViewById (R.id.tv_add_op);
    bulbList = (ListView) root.findViewById (R.id.bulbs_available);
    nameInput = (EditText) root.findViewById (R.id.edt_group_name);
    cancelView.setOnClickListener (this);
    addView.setOnClickListener (this);


    // Set the list view adapter
    bulbAdapter = new BulbSelectAdapter (getActivity (), R.layout.frag_group_bulb_listitem);
    bulbList.setAdapter (bulbAdapter);

    // Edit an existing group, or create a new one when no group ID is given
    groupId = getActivity ().getIntent ().getIntExtra ("groupId", -1);
    if (groupId >= 0)
    {
      // The lookup may return null; onResume then closes the activity.
      group = CoreData.getInstance ().groupManager.getGroup (groupId);
    }//if
    else
    {
      // The new group gets a fresh ID and the default name; it is not stored until Add is pressed.
      groupId = CoreData.getInstance ().groupManager.nextFreeGroupId ();
      group = new Group (groupId, AppUtil.getString (R.string.default_group_name));
    }//else

    notifyHost (true);

    return root;
  }//onCreateView

  @Override
  public final void onResume ()
  {
    super.onResume ();

    if (group != null)
    {
      // Set the group name
      nameInput.setText (group.getGroupName ());
      nameInput.setSelectAllOnFocus (true);
      nameInput.requestFocus ();

      // Set the initial selection states
      Map <UniId, BulbSelection> selectionMap = new HashMap <UniId, BulbSelection> ();
      // Only IDs returned by getDeviceIds(3) get a row, all unselected at first. A member whose ID
      // is not among them gets no row, so saving drops it.
      for (UniId id : CoreData.getInstance ().idManager.getDeviceIds (3))
      {
        selectionMap.put (id, new BulbSelection (id, false));
      }//for

      // Mark the group member bulbs as selected
      for (GroupCtrlItem groupItem : group.getItems ())
      {
        // Get the matching selection item
        BulbSelection selItem = selectionMap.get (groupItem.getUniId ());
        if (selItem != null)
        {
          selItem.selected = true;
        }//if
      }//for

      // Configure the bulb adapter
      bulbSelections.clear ();
      // Rows follow the map's iteration order, not any sorted order.
      bulbSelections.addAll (selectionMap.values ());
      selectionMap.clear ();
      // The list is rebuilt from the stored group on every resume, so toggles not yet saved are
      // reset.
      bulbAdapter.clear ();
      bulbAdapter.addAll (bulbSelections);
      bulbAdapter.notifyDataSetChanged ();
    }//if
    else
    {
      // With no group to edit, the screen closes.
      getActivity ().finish ();
    }//else
  }//onResume

  @Override
  public final void onPause ()
  {
    super.onPause ();
  }//onPause

  @Override
  public void onClick (View v)
  {
    // Play the animation sequence
    AnimationUtil.playDefault (v).start ();

    switch (v.getId ())
    {
      case R.id.tv_cancle_op: // Cancel
        getActivity ().finish ();
        break;
      case R.id.tv_add_op: // Add/Update
        // Get the group name
        String groupName = nameInput.getText ().toString ();
        // toString() on the text never gives null, so emptiness is the real check; a name of only
        // spaces passes.
        if ( (groupName == null) || (groupName.length () <= 0))
        {
          Toast.makeText (getActivity (), R.string.group_name_empty, Toast.LENGTH_SHORT).show ();
        }//if
        else
        {
          // Set the group name
          group.setGroupName (groupName);

          // Group must include a minimum selection
          int selCount = 0;
          // The new name is already set on the group object here, even if the selection check
          // below rejects the save.
          for (int i = 0; i < bulbSelections.size (); i++)
          {
            if (bulbSelections.get (i).selected)
            { // Keep a count of members selected
              selCount++;
            }//if
          }//for

          if (selCount == 0)
          {
            Toast.makeText (getActivity (), R.string.select_at_least_a_bulb, Toast.LENGTH_SHORT).show ();
            // Leaves the switch so the screen stays open for the user to pick a bulb.
            break;
          }

          // Clear the current membership
          group.clearAll ();

          // Try to resolve the selected items
          for (BulbSelection s : bulbSelections)
          {
            if (s.selected)
            { // A selected bulb becomes a member of this group
              // Each member gets its own UniId built from the raw value instead of sharing the
              // selection's object.
              GroupCtrlItem newItem = new GroupCtrlItem (new UniId (s.bulbId.getValue ()));
              group.addItem (newItem);
            }//if
          }//for

          // Place the group in the collection
          CoreData.getInstance ().groupManager.addGroup (group);

          // The screen closes only after the group is saved.
          getActivity ().finish ();
        }//else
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
  private static String TAG = GroupAddFragment.class.getSimpleName ();

  /**
   * Group ID
   */
  private int groupId = -1;

  /**
   * The Group instance
   */
  private Group group = null;

  /**
   * Form elements
   */
  private TextView cancelView;
  private TextView addView;
  private ListView bulbList;
  private BulbSelectAdapter bulbAdapter;
  private EditText nameInput;

  /**
   * List of bulb selection objects
   */
  private List <BulbSelection> bulbSelections = new ArrayList <BulbSelection> ();
}//GroupAddFragment
