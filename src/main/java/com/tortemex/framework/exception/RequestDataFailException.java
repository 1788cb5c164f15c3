package com.tortemex.framework.exception;

/**
 * A request failed: no connection, an error status or a broken transfer.
 */
public class RequestDataFailException extends MyBaseException {

	private static final long serialVersionUID = 1L;

	public RequestDataFailException(String message) {
		super(message);
	}

	public RequestDataFailException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
