package com.ws.utils.tag;

/**
 * Thrown to report an informative situation.
 */
public final class InfoException extends TagException {

    /**
     * Constructs a new info exception without a detail message.
     */
    public InfoException() {
        // empty
    }

    /**
     * Constructs a new info exception with the specified detail message.
     *
     * @param msg
     *      the detail message.
     */
    public InfoException(String msg) {
        // Carries only the detail message; it has no cause or extra fields.
        super(msg);
    }
}
