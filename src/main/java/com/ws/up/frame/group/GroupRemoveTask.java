/*
 * Visitor passed by GroupManager.removeGroup to its event dispatcher, holding the manager and the
 * removed group, which is null when the ID was absent.
 */
package com.ws.up.frame.group;

import com.ws.utils.ElementVisitor;

final class GroupRemoveTask extends ElementVisitor {

  final GroupManager manager;

  GroupRemoveTask(GroupManager inst, Group g) { manager = inst; group = g; }

  private final Group group;

  @Override
  public final void accept(Object element) {

    GroupEvent ge = (GroupEvent) element;

  }
}
