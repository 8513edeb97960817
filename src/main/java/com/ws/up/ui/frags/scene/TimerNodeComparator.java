package com.ws.up.ui.frags.scene;

import com.ws.up.frame.devices.slaves.TimerController;

import java.util.Comparator;

final class TimerNodeComparator implements Comparator {

  final TimerListFragment fragment;

  TimerNodeComparator(TimerListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final int compare(Object left, Object right) {
    TimerController.TimerNode node1 = (TimerController.TimerNode) left;
    TimerController.TimerNode node2 = (TimerController.TimerNode) right;
    // Ascending by position. Subtraction is enough because position stores small list indices.
    return node1.position - node2.position;
  }
}
