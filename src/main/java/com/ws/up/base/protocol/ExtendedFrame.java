/*
 * Declares a frame type that adds nothing to EmptyNode.
 */
package com.ws.up.base.protocol;

public final class ExtendedFrame extends EmptyNode
{

}
