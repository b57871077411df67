package com.syrorio.b2b.dt;

import javax.swing.JButton;

/**
 * Button of the designer screens.
 */
public class GVButton extends JButton
{
	/**
	 * A button with no text; createToolButton gives it icons instead.
	 */
	public GVButton()
	{
	}

	public GVButton(String asText)
	{
		super(asText);
	}

}
