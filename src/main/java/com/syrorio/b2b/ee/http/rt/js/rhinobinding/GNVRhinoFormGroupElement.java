package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

import java.util.Vector;

public class GNVRhinoFormGroupElement extends GNVRhinoWrapper
{
	static final private String id = "groupelement";
	Vector mElements = new Vector();

	public Object getObject()
	{
   		return id;
	}

	void addElement(GNVRhinoFormElement element)
	{
		mElements.add(element);
	}

	public int getLength()
	{
		return mElements.size();
	}

	/**
	 * A name that is not a number falls back to a normal property lookup.
	 */
	public Object get(String name, Scriptable start)
	{
		// numeric names index into the group, anything else is a regular property
		try
		{
			int index = Integer.parseInt(name);
			// An out-of-range index, negative numbers included, is reported as not found.
			if (index < 0 || index >= mElements.size())
				return Scriptable.NOT_FOUND;
			return mElements.elementAt(index);
		}
		catch (NumberFormatException e)
		{
			return super.get(name, start);
		}
	}	
}
