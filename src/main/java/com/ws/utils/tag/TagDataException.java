package com.ws.utils.tag;

/**
 * Thrown when tag data is invalid.
 */
public final class TagDataException extends TagException {

	/**
	 * Constructs a new tag data exception without a detail message.
	 */
	public TagDataException() {
		// empty
	}

	/**
	 * Constructs a new tag data exception with the specified detail message.
	 *
	 * @param msg
	 *      the detail message.
	 */
	public TagDataException(String msg) {
		super(msg);
	}
}
