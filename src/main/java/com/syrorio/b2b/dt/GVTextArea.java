package com.syrorio.b2b.dt;

import javax.swing.JTextArea;

/**
 * Text area of the designer screens.
 */
public class GVTextArea extends JTextArea
{
	/**
	 * Starts empty with zero rows and columns, so its preferred size follows its text.
	 */
	public GVTextArea()
	{
	}
}
