package com.ws.up.frame.devices.slaves;

/**
 * Controlled device abstract command class.
 *
 */
public abstract class SlaveCommand {
    
    /** The command kind - must be defined by each extension */
    public int kind = 11;

    /**
     * Validate the controlled command type.
     * 
     * @return whether this command is ready to send
     */
    public abstract boolean isReady();
}
