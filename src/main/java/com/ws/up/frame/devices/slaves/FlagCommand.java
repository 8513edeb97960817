package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.InvertedFlag;

/**
 * Class implementing a single-flag controlled device command.
 *
 */
public final class FlagCommand extends SlaveCommand {
    
    /**
     * Construct Command.
     * 
     * @param invert whether the flag is invert
     */
    public FlagCommand(boolean invert) {
        
        // set the kind
        kind = 0;
        // payload is created by its field initializer before this constructor body runs, so it is
        // not null here.
        payload.inverted = 0;
        payload.inverted = (byte) (invert ? 1 : 0);
    }
    
    /** the command payload */
    public InvertedFlag payload = new InvertedFlag();
    
    /**
     * Validate the controlled command type.
     */
    @Override
    public final boolean isReady() {
        return kind == 0;
    };
}
