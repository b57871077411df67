/*
 * Shows a document's formatted parse errors in a read-only, scrolling text area inside a warning
 * message box. Nothing is shown when the document has no parse-errors object.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXMLDocument;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the errors the last parse of a document found.
 */
public class GVErrorHandleDialog
{
	public static void displayParseErrors(GNVXMLDocument aDoc, Component aParent)
	{
		if (aDoc.getParseErrors() == null)
			return;
		JTextArea lText = new JTextArea(aDoc.getParseErrors().getFormattedErrors());
		lText.setEditable(false);
		JScrollPane lScroll = new JScrollPane(lText);
		// The fixed preferred size makes long error lists scroll instead of stretching the message
		// box.
		lScroll.setPreferredSize(new Dimension(560, 260));
		JOptionPane.showMessageDialog(aParent, lScroll, GVMessage.getMsg("ParseErrors"), JOptionPane.WARNING_MESSAGE);
	}
}
