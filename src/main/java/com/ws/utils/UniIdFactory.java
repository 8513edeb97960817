package com.ws.utils;

import android.provider.Settings;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;

import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the ids this phone uses.
 */
public final class UniIdFactory
{
    private static UniId               macUid;
    private static final AtomicInteger sequence = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    /**
     * This phone's own id, the same for the whole process. Apps cannot read the MAC address, so
     * it comes from ANDROID_ID, or is generated when that is missing.
     */
    public static synchronized UniId getMacUid()
    {
        if (macUid == null)
        {
            String androidId = CoreData.app == null ? null
                    : Settings.Secure.getString(CoreData.app.getContentResolver(), Settings.Secure.ANDROID_ID);
            try
            {
                macUid = new UniId(new BigInteger(androidId, 16).longValue());
            }
            catch (RuntimeException e)
            {
                // missing or not hex: generated below
            }
            if (macUid == null || !macUid.isValid())
            {
                macUid = UniId.generate(0);
            }
        }
        return macUid;
    }

    /**
     * The default target id, 0.
     */
    public static UniId getDefaultUid()
    {
        return new UniId(0L);
    }

    /**
     * A new non-zero id.
     */
    public static UniId newRandomUid()
    {
        return UniId.generate(0);
    }

    /**
     * The next sequence number, a timer's id: counted on from the clock's seconds, so it does not
     * start over at each start of the app, and never 1 or 2, the ids of the wake and sleep timers.
     */
    public static short nextShort()
    {
        short next = (short) sequence.incrementAndGet();
        return next == 1 || next == 2 ? nextShort() : next;
    }
}
