/*
 * Base callback for a decoded reply; onResult does nothing, so subclasses override it.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.protocol.BufProcessor;

public class ResultCallback
{
    public void onResult(BufProcessor content, int resCode)
    {
    }
}
