package com.garvilia.tk;

import java.util.EventObject;

/**
* Events of this type provide properties describing an error
* that has just occurred.
*/
public class ErrEvent extends EventObject {
	/**
	 * Code and message are fixed at construction; the message may be whatever the caller supplied,
	 * including null.
	 */
	private int Code;
	private String Msg;

	/** For internal use only */
	public ErrEvent(Object source, int errCode, String errMsg) {
		super(source);
		Code = errCode;
		Msg = errMsg;
	}

	/** Returns the error code of this event */
	public int getErrCode(){
		return Code;
	}
	/** Returns the error message of this event */
	public String getErrMessage(){
		return Msg;
	}
}
