package com.tortemex.video.exception;

import com.tortemex.framework.exception.MyBaseException;

/**
 * Thrown when a download is queued with parameters it cannot use.
 */
public class IllegalParamsException extends MyBaseException {

	private static final long serialVersionUID = 1L;

	public IllegalParamsException(String message) {
		super(message);
	}
}
