package com.ws.utils.tag;

/**
 * General tag exception. Tags throw this Exception.
 * 
 * 通用Tag异常类，所有Tag异常都会抛出此异常
 * 
 *
 */
public class TagException extends Exception {

	/**
	 * Just call super.
	 * 
	 * 构造
	 */
	public TagException() {
		// A checked exception, so callers must catch or declare it.
		super();
	}

	/**
	 * Just call super.
	 * 
	 * 构造
	 * 
	 * @param message
	 */
	public TagException(final String message) {
		super(message);
	}

	/**
	 * Just call super.
	 * 
	 * 构造
	 * 
	 * @param message
	 * @param cause
	 */
	public TagException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
