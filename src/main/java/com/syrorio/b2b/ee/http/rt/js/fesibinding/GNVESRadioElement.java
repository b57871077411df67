package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESValue;
import FESI.Interpreter.Evaluator;

import org.w3c.dom.Element;

/**
 * Represents an instance of the radiobutton
 */
public class GNVESRadioElement
extends GNVESCheckboxElement
{

	public GNVESRadioElement(Evaluator evaluator, Element elemDOM, GNVESForm form)
	{
		super(evaluator, elemDOM, form);
	}
	
	/**
	 * set javascript checked attribute
	 */
	public void setChecked(boolean bChecked)
	{
		// if we are setting the value on, then turn others associated buttons off
		try
		{
			// Only checking affects the group; unchecking changes just this button.
			if (bChecked)
			{
				// need to iterate through the radio group, and set "checked" to false
				ESValue e = mForm.getProperty(msName, -1);
				// The form property under this button's name is expected to be a group; if it is
				// not, the cast fails, the catch swallows it, and only this button is set.
				GNVESGroupElement group = (GNVESGroupElement)e;
				for (int i = 0; i < group.getLength(); i++)
				{
					GNVESFormElement el = (GNVESFormElement)
						group.getProperty(Integer.toString(i), -1);
					if (el instanceof GNVESRadioElement)
					{
						((GNVESRadioElement)el).setChecked(false);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		super.setChecked(bChecked);
	}
}
