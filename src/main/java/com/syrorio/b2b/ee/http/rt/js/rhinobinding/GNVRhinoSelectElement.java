package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A select list. Its options are the option elements in it; the selected ones are those with a
 * selected attribute. Scripts add or replace an option with options[i] = new Option(...) (past the
 * end, empty options fill the gap) and remove one with options[i] = null.
 */
public class GNVRhinoSelectElement extends GNVRhinoFormElement
{
	private static final String id = "selectelement";
	private Vector mOptions = new Vector();

	public GNVRhinoSelectElement(Element elem, GNVRhinoForm form)
	{
		super(elem, form);
		// getElementsByTagName finds every option element below the select in document order,
		// including nested ones. The tag name must match exactly.
		NodeList nl = elem.getElementsByTagName("option");
		for (int i = 0; i < nl.getLength(); i++)
			mOptions.add(new GNVRhinoOptionElement((Element) nl.item(i), this));
		// Numbering runs after the list is full, so each option's index is its position.
		enumerateOptions();
	}

	public Object getObject()
	{
		return id;
	}

	public String getType()
	{
		return mElemDOM.getAttributeNode("multiple") != null ? "select-multiple" : "select-one";
	}

	public int getLength()
	{
		return mOptions.size();
	}

	/** Index of the first selected option, or -1. */
	public int getSelectedIndex()
	{
		for (int i = 0; i < mOptions.size(); i++)
			if (option(i).getSelected())
				return i;
		return -1;
	}

	/** Selects the option at index i (in a single select, only it); -1 clears the selection. */
	public void setSelectedIndex(int i)
	{
		// In a single select every option is set, so only i ends up selected; with 3 options and i
		// = 5, all three are cleared. In a multiple select only option i changes, unless i is
		// negative, which clears all.
		for (int j = 0; j < mOptions.size(); j++)
			if (j == i || getType().equals("select-one") || i < 0)
				option(j).setSelected(j == i);
	}

	/** Value of the selected option, or "" when none is. */
	public String getValue()
	{
		int i = getSelectedIndex();
		return i < 0 ? "" : option(i).getValue();
	}

	public GNVRhinoArray getOptions()
	{
		// Each read copies the current list into a new array, so an array already held does not
		// see later changes.
		return new OptionArray(mOptions.toArray());
	}

	private GNVRhinoOptionElement option(int i)
	{
		return (GNVRhinoOptionElement) mOptions.elementAt(i);
	}

	private void enumerateOptions()
	{
		for (int i = 0; i < mOptions.size(); i++)
			option(i).setIndex(i);
	}

	/** Sets the option at index i, or removes it when option is null. */
	void setOption(int i, GNVRhinoOptionElement option)
	{
		if (option == null)
		{
			if (i >= 0 && i < mOptions.size())
			{
				Element dom = option(i).getElemDOM();
				// The element leaves the DOM before its wrapper leaves the list. An index out of
				// range is ignored.
				dom.getParentNode().removeChild(dom);
				mOptions.removeElementAt(i);
			}
		}
		else
		{
			// Example: with 2 options and i = 4, options 2, 3 and 4 are created, and then 4 is
			// replaced by the new option.
			for (int j = mOptions.size(); j <= i; j++)
			{
				Element dom = mElemDOM.getOwnerDocument().createElement("option");
				mElemDOM.appendChild(dom);
				mOptions.add(new GNVRhinoOptionElement(dom, this));
			}
			option.setSelect(this);
			// The new option takes over the element already at i and writes its own values onto
			// it. The old wrapper is dropped.
			option.setElemDOM(option(i).getElemDOM());
			mOptions.setElementAt(option, i);
		}
		enumerateOptions();
	}

	public Object get(String name, Scriptable start)
	{
		if (name.equals("options"))
			return getOptions();
		if (name.equals("selectedIndex"))
			return new Integer(getSelectedIndex());
		if (name.equals("length"))
			return new Integer(getLength());
		if (name.equals("type"))
			return getType();
		if (name.equals("value"))
			return getValue();
		return super.get(name, start);
	}

	public void put(String name, Scriptable start, Object value)
	{
		// The cast truncates. 1.9 selects option 1, NaN becomes 0, and -0.5 also becomes 0,
		// selecting the first option rather than clearing.
		if (name.equals("selectedIndex"))
			setSelectedIndex((int) ScriptRuntime.toNumber(value));
		else
			super.put(name, start, value);
	}

	/** The options array of the select; element assignments change the select. */
	private class OptionArray extends GNVRhinoArray
	{
		OptionArray(Object[] options)
		{
			super(options);
		}

		public void put(int index, Scriptable start, Object value)
		{
			if (value == null || value instanceof GNVRhinoOptionElement)
				setOption(index, (GNVRhinoOptionElement) value);
			else
				super.put(index, start, value);
		}
	}
}
