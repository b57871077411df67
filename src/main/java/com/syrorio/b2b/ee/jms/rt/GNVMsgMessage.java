package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVMsgMessage extends GNVMessage {

	/**
	 * Look up the message for the key in the bundle and return the string.
	 */
	public static String getMsg(String key) {
		String msg = null;

		// Create the temp object.
		GNVMsgMessage gmsg = new GNVMsgMessage(key);

		// The instance is used only to reach the bundle lookup through getBundle.
		if (gmsg.getBundle().hasKey(key)) {
			msg = gmsg.getBundle().getString(key);
		} else {
			StringBuffer buf = new StringBuffer("Can't find message ID: [");
			buf.append(key);
			buf.append("] in bundle com.syrorio.b2b.ee.jms.rt.RTMessages");
			msg = buf.toString();
		}

		return msg;
	}

	/**
	 * Initializes and creates the message.
	 */
	public GNVMsgMessage(String key, Object[] args, Object[] mesProps) {
		super(key, args, mesProps);
	}

	public GNVMsgMessage(String key, Object[] args) {
		// No message properties are passed when only arguments are given.
		this(key, args, null);
	}

	public GNVMsgMessage(String key) {
		super(key);
	}

	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.RTMessages");
	}

}
