package com.ws.up.frame.devices.slaves;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.base.comm.LeConn;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.SendOptions;

/**
 * Class defining a light-style driver.
 *
 */
public class X_Light extends StandardSlave {

    /**
     * Log tag.
     */
    static final String TAG = X_Light.class.getSimpleName();

    /**
     * Construct a <code>X_Light</code> with a synthesized name and a zero {@link UniId}.
     */
    @Deprecated
    public X_Light() {
        this(new UniId(0l));
    }

    /**
     * Construct a <code>X_Light</code> with a synthesized name.
     */
    public X_Light(UniId id) {
        // A null name becomes " X-Light " plus a random number from 0 to 99, so synthesized names
        // can repeat.
        this (id, null);
        
    }

    /**
     * Construct a <code>X_Light</code> with a provided name.
     */
    public X_Light(UniId id, String name) {

        // save the name
        super (id, ((null == name) ? (" X-Light " + ((int)(Math.random() * 100))) : name));
    }

    /**
     * Synchronizes this device to match its connected addr.
     * 
     * @param addr the slave physical address
     */
    @Override
    public final void syncName(CommAddr addr) {

        // lookup the connection
        // Only LE connections are handled. An unknown address or another channel type leaves the
        // name unchanged.
        CommChannel comm = CoreData.getInstance().connManager.getConnection(addr);
        if (null == comm) return;
        if (!(comm instanceof LeConn)) return;

        // rename device to match the connection's name
        boolean wasOffline = comm.getState() != 4;
        // wasOffline is true when the channel is in any state other than 4.
        if (reqUpdateName) {
            if (!getName().equals(comm.getDescription())) {
                NamedLight naming = new NamedLight(getName());
                ActResultCallback callback = new RenameCallback(this, wasOffline, comm);
                if (naming != null && naming instanceof ControlledCommand) {
                    sendPacket(naming, callback, SendOptions.DEFAULT);
                } else if (callback != null) {
                    callback.onResult(5);
                }
            }
        }

        // initialize the device name
        if (getName().equals(""))
            setName(comm.getDescription());
    }
}
