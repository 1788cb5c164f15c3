package com.tortemex.framework.net;

/**
 * The body of a successful request.
 */
public class Response {

	private final String dataString;

	public Response(String dataString) {
		this.dataString = dataString;
	}

	public String getDataString() {
		return dataString;
	}
}
