package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVBaseException;

import javax.swing.JOptionPane;

/**
 * Message box for a GVMessage or an exception; an exception's nested messages are shown below
 * its own.
 */
public class GVMessageDialog
{
	/**
	 * These equal JOptionPane's message types, so they pass straight through as aiType.
	 */
	public static final int ERROR = JOptionPane.ERROR_MESSAGE;
	public static final int WARNING = JOptionPane.WARNING_MESSAGE;

	static String textOf(Object aMsg)
	{
		// A GNVBaseException shows all its nested messages; any other exception shows only its own
		// message.
		if (aMsg instanceof GNVBaseException)
			return ((GNVBaseException) aMsg).getAllMessages();
		return GVOptionPane.textOf(aMsg);
	}

	public static void showMessageDialog(Object aParent, Object aMsg)
	{
		showMessageDialog(aParent, JOptionPane.INFORMATION_MESSAGE, aMsg);
	}

	public static void showMessageDialog(Object aParent, int aiType, Object aMsg)
	{
		JOptionPane.showMessageDialog(GVOptionPane.parentOf(aParent), textOf(aMsg), GVOptionPane.titleOf(aMsg), aiType);
	}

	/** The text first, then the message (or exception) it explains. */
	public static void showMessageDialog(Object aParent, String asText, Object aMsg)
	{
		// Any Throwable gives an error box, anything else an information box. The text and message
		// are on separate lines.
		JOptionPane.showMessageDialog(GVOptionPane.parentOf(aParent), asText + "\n" + textOf(aMsg), GVOptionPane.titleOf(aMsg),
			aMsg instanceof Throwable ? ERROR : JOptionPane.INFORMATION_MESSAGE);
	}
}
