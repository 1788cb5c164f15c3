package com.tortemex.framework.exception;

/**
 * A request was made while no network is available.
 */
public class NetWorkInvilableException extends MyBaseException {

	private static final long serialVersionUID = 1L;

	public NetWorkInvilableException(String message) {
		super(message);
	}
}
