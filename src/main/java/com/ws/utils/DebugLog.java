package com.ws.utils;

import android.util.Log;

import com.ws.up.config.SysConfig;

/**
 * Debug logging, written only while SysConfig.logEnabled is set.
 */
public final class DebugLog
{
    public static void logLine(String tag, String msg)
    {
        if (SysConfig.logEnabled)
        {
            Log.d(tag, msg);
        }
    }

    public static void logHex(String tag, byte[] data)
    {
        if (SysConfig.logEnabled)
        {
            Log.d(tag, HexUtil.toHex(data));
        }
    }
}
