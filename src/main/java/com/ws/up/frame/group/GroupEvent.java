package com.ws.up.frame.group;

/** Element handled by the group add and remove tasks */
public final class GroupEvent {

}
