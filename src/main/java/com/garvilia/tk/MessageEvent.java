package com.garvilia.tk;

import com.garvilia.util.CONVERT;

import java.util.EventObject;

/**
* Events of this type are sent to all subscribers of the MessageListener
* interface.
*/
public class MessageEvent extends EventObject {

/** A new message arrived from the host. */
public static final int MESSAGE_ARRIVED 	= 1;
/** The previously arrived message was sent to a Form. */
public static final int MESSAGE_PROCESSED 	= 2;
/** Data was transmitted to the host (TransmitInvoked) */
public static final int TRANSMIT_INVOKED 	= 3;
/** The connection to the host has been lost */
public static final int CONNECTION_LOST 	= 4;
/** A message from one component to another on the same computer. */
public static final int MESSAGE_TRANSMITED 	= 5;

	private boolean ScreenModified = false;
	private String Msg;
	private byte[] MsgData;
	private int MsgLen = 0;

	/** For internal use only */
	public MessageEvent(Object source, String msg) {
		super(source);
		Msg = msg;
		// The text is kept as given, so getMessage returns it unchanged; a null msg throws here.
		MsgLen = msg.length();
	}

	/** For internal use only */
	public MessageEvent(Object source, boolean modified,
							byte[] msgData, int msgLen) {
		super(source);
		ScreenModified = modified;
		MsgData = msgData;
		MsgLen = msgLen;
	}

	/** Returns a Java String containing the message.
	* If there is no message, returns the empty String.
	*/
	public String getMessage() {
		// A non-positive length yields the empty string even if byte data is present.
		if ( MsgLen <= 0 )
			 return "";

		// Bytes are converted only on first use, and the result is cached for later calls.
		if ( Msg == null )
			Msg = CONVERT.BytesToStr(MsgData, MsgLen);

		return Msg;
	}

	/** Returns true if a message from the host modified the screen */
	public boolean isScreenModified() {
		return ScreenModified;
	}
}
