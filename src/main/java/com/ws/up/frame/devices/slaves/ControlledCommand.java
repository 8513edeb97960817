package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.ProtoPart;

/**
 * Class implementing a controlled device command.
 *
 */
public class ControlledCommand extends ExtendedCommand {
    
    /** the extended command payload encoder */
    public ProtoPart encoder;

    /**
     * Construct command.
     */
    public ControlledCommand() {
    	// Replaces the mode of 2 set by ExtendedCommand. kind stays 128.
    	mode = 0;
    }
}
