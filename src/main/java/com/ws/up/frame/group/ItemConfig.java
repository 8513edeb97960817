package com.ws.up.frame.group;

import java.io.Serializable;

/**
 * Configuration attached to a group item.
 */
public final class ItemConfig implements Serializable {

}
