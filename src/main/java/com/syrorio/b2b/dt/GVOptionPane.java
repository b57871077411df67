/*
 * Turns the loose parent and message arguments into what JOptionPane takes: parentOf picks the
 * owner component, textOf the text and titleOf the title. Each show method passes them straight
 * on, and confirm and input results come back unchanged. A parent may be a Component, a GVFrame or
 * anything else.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVBaseException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message, confirm and input boxes of the designer. The parent may be a GVFrame, any component
 * or null; the message may be text, a GVMessage or an exception.
 */
public class GVOptionPane
{
	static Component parentOf(Object aParent)
	{
		// Checked first, so a GVFrame that is itself a Component is used as it is; a GVFrame that
		// is not one gives its JFrame, and anything else null.
		if (aParent instanceof Component)
			return (Component) aParent;
		if (aParent instanceof GVFrame)
			return ((GVFrame) aParent).getJFrame();
		return null;
	}

	static String textOf(Object aMsg)
	{
		if (aMsg instanceof GVMessage)
			return ((GVMessage) aMsg).getText();
		// An exception shows only its own message; GVMessageDialog.textOf adds the nested messages
		// of a GNVBaseException.
		if (aMsg instanceof Throwable)
			return ((Throwable) aMsg).getMessage();
		// String.valueOf gives the text "null" for a null message.
		return String.valueOf(aMsg);
	}

	static String titleOf(Object aMsg)
	{
		if (aMsg instanceof GVMessage)
			return ((GVMessage) aMsg).getTitle();
		if (aMsg instanceof GNVBaseException)
			return ((GNVBaseException) aMsg).getTitle();
		// Plain text and other exceptions get the generic Message title.
		return GVMessage.getMsg("Message");
	}

	public static void showMessageDialog(Object aParent, Object aMsg)
	{
		JOptionPane.showMessageDialog(parentOf(aParent), textOf(aMsg), titleOf(aMsg), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Object aParent, Object aMsg, String asTitle)
	{
		JOptionPane.showMessageDialog(parentOf(aParent), textOf(aMsg), asTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Object aParent, String asMsg, int aiType)
	{
		JOptionPane.showMessageDialog(parentOf(aParent), asMsg, GVMessage.getMsg("Message"), aiType);
	}

	/** Asks for a text, offering asInitial; null if cancelled. */
	public static String showInputDialog(Object aParent, String asMsg, String asTitle, String asInitial)
	{
		// With no selection values the dialog shows a text field; cancelling returns null, which
		// the cast passes through.
		return (String) JOptionPane.showInputDialog(parentOf(aParent), asMsg, asTitle, JOptionPane.QUESTION_MESSAGE, null, null, asInitial);
	}

	public static int showConfirmDialog(Object aParent, String asMsg, String asTitle, int aiOption)
	{
		return JOptionPane.showConfirmDialog(parentOf(aParent), asMsg, asTitle, aiOption);
	}

	public static int showConfirmDialog(Object aParent, String asMsg, int aiOption)
	{
		return JOptionPane.showConfirmDialog(parentOf(aParent), asMsg, GVMessage.getMsg("Message"), aiOption);
	}
}
