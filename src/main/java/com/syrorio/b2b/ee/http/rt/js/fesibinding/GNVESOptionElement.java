package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.js.IGNVJSOption;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import org.w3c.dom.Element;

/**
 * Wraps one option element; the DOM constructor reads text and value from the element, while the
 * script constructor has no DOM element until setElemDOM is called.
 */
public class GNVESOptionElement
extends GNVESWrapper
implements IGNVJSOption
{
	private static final String id = "optionelement";
	private GNVESSelectElement mSelect;
	private boolean mbDefaultSelected = false;
	private boolean mbSelected = false;
	private String msText;
	private String msValue;
	private Element mElemDOM;
	private int miIndex;
	
	public GNVESOptionElement(
	Evaluator evaluator, 
	Element elemDOMNode,
	GNVESSelectElement selectElement)
	{
		super(null, evaluator, true);
		mElemDOM = elemDOMNode;
		mSelect = selectElement;
		msText = GNVXMLDocument.getNodeStringValue(mElemDOM);
		msValue = mElemDOM.hasAttribute("value") ? mElemDOM.getAttribute("value") : msText;
		// Only the presence of the attribute counts; its value is ignored.
		if (mElemDOM.getAttributeNode("selected") != null)
		{
			mbDefaultSelected = true;
			mbSelected = true;
		}
	}

	public GNVESOptionElement(
	Evaluator evaluator, 
	String text,
	String value,
	boolean bDefaultSelected,
	boolean bSelected)
	{
		super(null, evaluator, true);
		msText = text;
		msValue = value;
		mbDefaultSelected = bDefaultSelected;
		mbSelected = bSelected;
	}
    
	public Object getObject()
	{
		return id;
	}
        
	public int getIndex()
	{
		return miIndex;
	}
	
	/** 
	 * Only for use by select element to set the index
	 */
	public void setIndex(int i)
	{
		miIndex = i;
	}
	
	public boolean getDefaultSelected()
	{
		return mbDefaultSelected;
	}
        
	public void setDefaultSelected(boolean isDefaultSelected)
	{
		mbDefaultSelected = isDefaultSelected;
	}
        
	public boolean getSelected()
	{
		return mbSelected;
	}
	
	public void setSelected(boolean isSelected)
	{
		mbSelected = isSelected;
		// An option built with the script constructor has no DOM element yet; setElemDOM
		// copies the selection state later.
		if (mElemDOM == null)
			return;
		if (isSelected)
			mElemDOM.setAttribute("selected", "");
		else
			mElemDOM.removeAttribute("selected");
	}
	
	public String getValue()
	{
		return msValue;
	}
	
	public void setValue(String value)
	{
		msValue = value;
		if (mElemDOM != null)
			mElemDOM.setAttribute("value", msValue);
	}
	
	public String getText()
	{
		return msText;
	}
	
	public void setText(String text)
	{
		msText = text;
		// Writes the text the same way setElemDOM does, with setNodeStringValue.
		GNVXMLDocument.setNodeStringValue(mElemDOM, msText);
	}

	public Element getElemDOM()
	{
		return mElemDOM;
	}
	
	public void setElemDOM(Element e)
	{
		mElemDOM = e;
		// Pushes this option's text, value and selection state onto the adopted element, replacing
		// what the element held.
		GNVXMLDocument.setNodeStringValue(mElemDOM, msText);
		// copy the value and selection state onto the DOM element
		mElemDOM.setAttribute("value", msValue);
		if (mbSelected) mElemDOM.setAttribute("selected", "");
		else mElemDOM.removeAttribute("selected");
	}
	public GNVESSelectElement getSelect()
	{
		return mSelect;
	}

	public void setSelect(GNVESSelectElement g)
	{
		mSelect = g;
	}
	
}
