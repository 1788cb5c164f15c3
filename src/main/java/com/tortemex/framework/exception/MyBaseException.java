package com.tortemex.framework.exception;

/**
 * Base of the app's checked exceptions.
 */
public class MyBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public MyBaseException() {
		super();
	}

	public MyBaseException(String message) {
		super(message);
	}

	public MyBaseException(Throwable cause) {
		super(cause);
	}
}
