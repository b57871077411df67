package com.syrorio.b2b.dt;

import javax.swing.JRadioButton;

/**
 * Radio button of the designer screens.
 */
public class GVRadioButton extends JRadioButton
{
	/**
	 * Only passes the label on; it adds no behaviour of its own.
	 */
	public GVRadioButton(String asText)
	{
		super(asText);
	}
}
