package com.ws.up.frame.devices.slaves;

/**
 * Controlled device abstract command class.
 *
 */
public class ExtendedCommand extends SlaveCommand {
    
    /**
     * Construct Command.
     */
    public ExtendedCommand() {
        kind = 128;
    }
    
    /** The command mode - defined by each extension */
    public int mode = 2;
    
    /**
     * Validate the controlled command type.
     */
    @Override
    public final boolean isReady() {
        // Extended commands are those with a kind above 127; the constructor sets 128.
        return (kind > 127);
    };
}
