package com.syrorio.b2b.dt;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box of the designer screens.
 */
public class GVComboBox extends JComboBox
{
	/**
	 * The list starts empty and, like a plain JComboBox, not editable.
	 */
	public GVComboBox()
	{
	}

	public GVComboBox(ComboBoxModel aModel)
	{
		super(aModel);
	}
}
