/*
 * Reads the whole text into a JTextArea, then prints it with asTitle as page header and the page
 * number as footer, all within the constructor.
 */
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
		BufferedReader lReader = new BufferedReader(aText);
		try
		{
			try
			{
				lArea.read(lReader, null);
			}
			finally
			{
				// The reader is closed before printing, even when reading fails.
				lReader.close();
			}
			// asTitle is parsed as a MessageFormat pattern, so braces or quotes in it are read as
			// format syntax; the two true arguments show the print dialog and print interactively.
			lArea.print(new MessageFormat(asTitle), new MessageFormat("{0}"), true, null, null, true);
		}
		catch (IOException e)
		{
			GVMessageDialog.showMessageDialog(aParent, GVMessageDialog.WARNING, e);
		}
		catch (PrinterException e)
		{
			GVMessageDialog.showMessageDialog(aParent, GVMessageDialog.WARNING, e);
		}
	}
}
