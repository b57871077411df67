package com.syrorio.b2b.dt;

import java.awt.Component;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;

import javax.swing.JTextArea;

/**
 * Prints a text (with the print dialog), its title at the top of each page.
 */
public class GVPrint
{
	public GVPrint(Component aParent, Reader aText, String asTitle)
	{
		JTextArea lArea = new JTextArea();
		try (BufferedReader lReader = new BufferedReader(aText))
		{
			lArea.read(lReader, null);
			lArea.print(new MessageFormat(asTitle), new MessageFormat("{0}"), true, null, null, true);
		}
		catch (IOException | PrinterException e)
		{
			GVMessageDialog.showMessageDialog(aParent, GVMessageDialog.WARNING, e);
		}
	}
}
