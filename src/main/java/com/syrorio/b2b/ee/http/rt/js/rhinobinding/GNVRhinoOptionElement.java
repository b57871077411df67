/*
 * Represents an HTML option to scripts, holding its text, value, selection flags, index and owning
 * select, and optionally bound to a DOM element that it keeps in step on writes. An instance is
 * built either from a DOM option under a select, reading its attributes, or from a script call to
 * the Option constructor through execMethod. A script-built option holds its values until
 * setElemDOM attaches an element and copies them onto it. Script reads and writes of value, text,
 * selected and defaultSelected go through get and put with case-insensitive names; any other name
 * goes to IdScriptable. init must run on a scope before scripts can construct options.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSOption;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVRhinoOptionElement extends IdScriptable implements IGNVJSOption
{
	private static final String id = "optionelement";
	private boolean					mbDefaultSelected			;
	private int						miIndex;
	private boolean 				mbSelected 	;
	private String 					msText;
	private String					msValue;
	private GNVRhinoSelectElement	mSelect;
	private Element					mElemDOM;
    /**
     * Set to true only on the instance that init registers as the prototype.
     */
    private boolean prototypeFlag;

    private static final int Id_constructor = 1;
	private static final int    ConstructorId_fromCharCode = -1;

    
    /**
     * The constructor is the only id, so the id range is 1 to 1.
     */
    private static final int MAX_INSTANCE_ID       = Id_constructor;
    
    /**
     * Builds a bare instance, marks it as the prototype and registers it in scope with the
     * constructor id range, so later script construction reaches execMethod with Id_constructor.
     */
    public static void init(Context cx, Scriptable scope, boolean sealed)
    {
        GNVRhinoOptionElement obj = new GNVRhinoOptionElement();
        obj.prototypeFlag = true;
        obj.addAsPrototype(MAX_INSTANCE_ID, cx, scope, sealed);
    }
	
	public GNVRhinoOptionElement()
	{
		super();
        setMaxId(MAX_INSTANCE_ID);
	}
	
	
	public GNVRhinoOptionElement(Element elemDOM, GNVRhinoSelectElement select)
	{
		super();
        setMaxId(MAX_INSTANCE_ID);
		// Makes the select the parent scope, so lookups that miss on this option continue through
		// the select.
		setParentScope(select);
		mElemDOM = elemDOM;
		mSelect = select;
		// The presence of the attribute node sets defaultSelected even when its value is empty;
		// mbSelected stays false, but getSelected re-reads the attribute anyway.
		if( elemDOM.getAttributeNode("selected") != null )
			mbDefaultSelected = true;
		msText = GNVXMLDocument.getNodeStringValue(elemDOM);
		msValue = elemDOM.getAttribute("value");
		// A missing value attribute gives an empty string, so the text becomes the value; for
		// example, <option>Red</option> yields value "Red".
		if( msValue==null || msValue.length()==0 )
			msValue = msText;
	}

	/**
	 * Keeps no DOM element; setElemDOM later copies the held values onto the element.
	 */
	public GNVRhinoOptionElement(String text, String value, boolean defaultSelected, boolean selected)
	{
		super();
        setMaxId(MAX_INSTANCE_ID);
		msText = text;
		msValue = value;
		mbDefaultSelected = defaultSelected;
		mbSelected = selected;
	}

	public String getClassName()
	{
		return "Option";
	}
    public Object getObject() { return id; }

	public int getIndex(){	return miIndex;	}


	public void setIndex( int i ){	miIndex = i; }


	public boolean getDefaultSelected(){	return mbDefaultSelected;	}


	public void setDefaultSelected( boolean b ){	mbDefaultSelected = b; 	}


	/**
	 * When an element is bound, its attribute overrides the cached flag and refreshes it. Only a
	 * non-empty value counts, so selected="" reads as false even though the constructor treated
	 * that node as defaultSelected.
	 */
	public boolean getSelected() 
	{	
		if( mElemDOM == null )
			return mbSelected;
		if( mElemDOM.getAttribute("selected").length() > 0 )
			mbSelected = true;
		else
			mbSelected = false;
		return mbSelected;	
	}



	/**
	 * The flag is always stored; with an element bound, the attribute is set or removed so a later
	 * getSelected agrees with it.
	 */
	public void setSelected(boolean choice)
	{	
		mbSelected = choice;
		if( mElemDOM == null )
			return;
		if( mbSelected )
			mElemDOM.setAttribute("selected", "selected");
		else
			mElemDOM.removeAttribute("selected");
	}


	public String getValue(){	return msValue;	}


	public void setValue(String s){	msValue = s; 
		if( mElemDOM != null )
			mElemDOM.setAttribute("value", msValue);
	}


	public String getText(){	return msText; }


	public void setText(String s){	msText = s; 
		// Writes the new text into the bound element's content.
		GNVXMLDocument.setNodeStringValue(mElemDOM, msText);
	}


	public Element getElemDOM() { return mElemDOM; }


	/**
	 * Pushes text, value and selection onto the new element, so it must be non-null;
	 * defaultSelected is not written to it.
	 */
	public void setElemDOM(Element elem) 
	{
		mElemDOM = elem;
		GNVXMLDocument.setNodeStringValue(mElemDOM, msText);
		mElemDOM.setAttribute("value", msValue);
		if( mbSelected )
			mElemDOM.setAttribute("selected", "selected");		
		else
			mElemDOM.removeAttribute("selected");		
						
	}

	public GNVRhinoSelectElement getSelect(){	return mSelect;}

	public void setSelect( GNVRhinoSelectElement s){ mSelect = s; }


	public Object get(String name, Scriptable start)
	{
		if ("value".equalsIgnoreCase(name)) {
			return getValue();
		}
		else if ("text".equalsIgnoreCase(name)) {
			return getText();
		}
		else if ("selected".equalsIgnoreCase(name)) {
            // The boolean properties come back boxed as Boolean objects.
            return new Boolean(getSelected());
        }
        else if ("defaultSelected".equalsIgnoreCase(name)) {
			return new Boolean(getDefaultSelected());
        }
		else
			return super.get(name, start);
	}

    /**
     * value and text are stored through toString, so a null value throws NullPointerException. The
     * selected flags cast to Boolean, so a non-Boolean value throws ClassCastException.
     */
    public void put(String name, Scriptable start, Object value)
    {
     	if ("value".equalsIgnoreCase(name))
     		setValue(value.toString());
     	else if ("text".equalsIgnoreCase(name))
     		setText(value.toString());
     	else if ("selected".equalsIgnoreCase(name))
     		setSelected(((Boolean)value).booleanValue());
     	else if ("defaultSelected".equalsIgnoreCase(name))
     		setDefaultSelected(((Boolean)value).booleanValue());
     	else
     		super.put(name,start,value);
    }

	
    protected String getIdName(int id) {
		switch (id) 
		{
			case Id_constructor : return "constructor";
		}	
		return null;

    }
	
	
	
	/**
	 * Copies the arguments, unwrapping any Wrapper so that Java objects passed from script arrive
	 * as plain values.
	 */
	public Object execMethod(
		int methodId,
		IdFunction f,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args) throws JavaScriptException
	{
		
		int l = 0;
		if( args != null )
			l = args.length;
		Object[] a = new Object[l];
		for( int i = 0; i < l; i++ )
		{
			a[i] = args[i];
			if( args[i] != null && args[i] instanceof Wrapper )
				a[i] = ((Wrapper)args[i]).unwrap();
		}
		
		switch( methodId )
		{
			case Id_constructor :
			{
				String text = "";
				String value = "";
				boolean defaultSelected = false;
				boolean selected = false;
				// Missing or null arguments default to "" and false. For example, Option("Red")
				// gives text "Red" and value "", not the text, unlike the DOM constructor.
				// Arguments 2 and 3 must be Booleans or a ClassCastException is thrown.
				if( a.length > 0 && a[0] != null )
					text = a[0].toString();
				if( a.length > 1 && a[1] != null )
					value = a[1].toString();
				if( a.length > 2 && a[2] != null )
					defaultSelected =((Boolean)a[2]).booleanValue() ;
				if( a.length > 3 && a[3] != null )
					selected =((Boolean)a[3]).booleanValue() ;
				return new GNVRhinoOptionElement(text, value, defaultSelected, selected);
			}
			 
		}
		// Any other id is passed on with the original, still wrapped arguments.
		return super.execMethod(methodId, f, cx, scope, thisObj, args);
	}
	
	
    /**
     * Matches exactly, unlike the case-insensitive names in get and put.
     */
    protected int mapNameToId(String s) {
        if ("constructor".equals(s)) { return Id_constructor; }
            return 0;
    }	
	

}
