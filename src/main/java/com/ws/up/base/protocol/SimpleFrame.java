/*
 * A BaseFrame with no added fields, so it carries only the code byte.
 */
package com.ws.up.base.protocol;

public final class SimpleFrame extends  BaseFrame
{

}
