/*
 * Radio input that, when checked, first unchecks every radio in its form's same-named group and
 * then sets its own state.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.w3c.dom.Element;

public class GNVRhinoRadioElement extends GNVRhinoCheckboxElement 
{
	public GNVRhinoRadioElement(Element elemDOM, GNVRhinoForm form)
	{
		super(elemDOM, form);
	}
	
	public void setChecked(boolean checkState)
	{
		if( checkState )
		{
			try
			{
				// Any failure, such as the name not resolving to a group, is swallowed, so this
				// element's own state is still set.
				GNVRhinoFormGroupElement group = (GNVRhinoFormGroupElement)mForm.get(msName, mForm.getScope());
				for( int i = 0; i < group.getLength(); i++ )
				{
					GNVRhinoFormElement member = (GNVRhinoFormElement)group.get(Integer.toString(i),group);
					if( member instanceof GNVRhinoRadioElement )
						((GNVRhinoRadioElement)member).setChecked(false);
				}				
			}catch(Exception ex){}
		}
		super.setChecked(checkState);
	}
	

}
