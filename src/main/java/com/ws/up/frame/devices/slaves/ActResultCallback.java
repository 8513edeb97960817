package com.ws.up.frame.devices.slaves;

/**
 * Class implementing a functor callback for {@link StandardSlave} command results.
 *
 */
public class ActResultCallback {

    /** This is a callback method called when receives device return message.
     *  Override this method in subclasses.
     */
    public void onResult(int ret) {}

    /**
     * Translate a message processing result into an action result code.
     * 
     * @param ret the result code
     * @return the resulting action result code
     */
    public static int mapResult(int ret) {
        // check range and convert it
        if (ret < 0 || ret >= 4)
            ret = 3;
        
        // Out-of-range codes are folded into 3 before the lookup, so the index never leaves the
        // four-entry table. Thus 1 maps to 1, 2 to 5, and -1 or 7 to 3.
        return actResultMap[ret];
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //                         **** PRIVATE CONSTANTS *****                                         //
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * this array maps MsgProcess returns to Action results
     */
    private static final int actResultMap[] = {
            0,
            1,
            5,
            3
        };
    static {
        
        // verify lengths
        if (actResultMap.length != 4)
            throw new Error("ActResult: msgProc_2_actRetMap.length must be same to MsgProcCB.MAX_MSG_PROC_RET");
        
    };
}
