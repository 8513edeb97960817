package com.ws.utils.tag;

/**
 * Thrown to report a warning.
 */
public final class WarningException extends TagException {

    /**
     * Constructs a new warning exception without a detail message.
     */
    public WarningException() {
        // empty
    }

    /**
     * Constructs a new warning exception with the specified detail message.
     *
     * @param msg
     *      the detail message.
     */
    public WarningException(String msg) {
        // Carries only the detail message; it has no cause or extra fields.
        super(msg);
    }
}
