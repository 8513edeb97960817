package com.ws.up.ui.frags.scene;

import android.widget.RelativeLayout;

/**
 * List entry for a group, with its display state and optional control panel.
 */
final class GroupItem
{
  /**
   * 
   * @param groupId
   */
  public GroupItem (int groupId)
  {
    // A new item starts expanded, so its row first shows edit and delete buttons with no control
    // panel.
    this.groupId = groupId;
  }//GroupItem

  /**
   * Whether inner item views switch between gray-level and full-saturation widgets.
   */
  public boolean lightColorMode = false;

  /**
   * Whether the item shows its edit and delete buttons instead of the control panel
   */
  public boolean expanded = true;

  /**
   * The group ID
   */
  public int groupId;

  /**
   * The control panel
   */
  public RelativeLayout controlPanel = null;
}//GroupItem
