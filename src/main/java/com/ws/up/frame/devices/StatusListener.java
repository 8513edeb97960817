/*
 * Base listener for a status result code; onStatus does nothing, so subclasses override it.
 */
package com.ws.up.frame.devices;

public class StatusListener
{
    public void onStatus(int resCode)
    {
    }
}
