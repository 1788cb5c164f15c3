package com.tortemex.framework.exception;

/**
 * Server data that cannot be parsed or misses required values.
 */
public class DataErrorException extends MyBaseException {

	private static final long serialVersionUID = 1L;

	public DataErrorException(String message) {
		super(message);
	}

	public DataErrorException(Throwable cause) {
		super(cause);
	}
}
