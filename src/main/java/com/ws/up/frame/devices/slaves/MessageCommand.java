package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.SimplePayload;

/**
 * Class implementing a message controlled device command.
 *
 */
public final class MessageCommand extends SlaveCommand {
    
    /**
     * Construct Command.
     */
    public MessageCommand() {
        kind = 1;
    } 
    
    /** the command payload */
    public SimplePayload message;
    
    /**
     * Validate the controlled command type.
     */
    @Override
    public final boolean isReady() {
        // Ready only while kind still holds the 1 set by the constructor. kind is public, so it
        // can be changed.
        return kind == 1;
    };
}
