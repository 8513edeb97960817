package com.ws.up.ui.frags.scene;

import com.ws.up.frame.UniId;

/**
 * Represents a selectable bulb.
 */
final class BulbSelection
{
  /**
   * @param bulbId
   * @param selected
   */
  public BulbSelection (UniId bulbId, boolean selected)
  {
    this.bulbId = bulbId;
    this.selected = selected;
  }//BulbSelection
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean equals (Object o)
  {
    // Equality compares only the bulb ID hash codes and ignores the selected flag; o must not be
    // null.
    return (this.hashCode () == o.hashCode ());
  }//equals
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final int hashCode ()
  {
    return (bulbId.hashCode ());
  }//hashCode

  /**
   * The unique ID of the bulb
   */
  public UniId bulbId = new UniId (0l);

  /**
   * Whether this bulb is selected.
   */
  public boolean selected = false;
}//BulbSelection
