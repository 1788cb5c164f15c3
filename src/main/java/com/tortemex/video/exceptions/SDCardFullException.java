/*
 * Exception for low device storage whose message, if given, is what toString returns.
 */
package com.tortemex.video.exceptions;

import com.tortemex.framework.exception.MyBaseException;

/**
 * 自定义异常，当手机空间不足时使用。
 */
public class SDCardFullException extends MyBaseException {

	private static final long serialVersionUID = 6500030682306088883L;
	private String errorMsg;

	public SDCardFullException() {
		super();
	}
	public SDCardFullException(String error){
		this.errorMsg=error;
	}
	@Override
	public String toString() {
		// Null after the no-argument constructor.
		return this.errorMsg;
	}

}
