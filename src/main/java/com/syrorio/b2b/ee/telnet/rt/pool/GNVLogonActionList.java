/*
 * Action list type that holds the children of the logon, keep-alive and logoff actions and cannot
 * be deleted.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

public class GNVLogonActionList extends GNVActionList 
{
	public GNVLogonActionList(GNVActionComponent component) 
	{
    super(component);
	}

	public GNVLogonActionList(GNVLogonActionList actionListToCopy) 
	{
		super(actionListToCopy);
	}

	public GNVLogonActionList(GNVActionComponent component, Element actionListElement) 
	{
		super(component, actionListElement);    
	}

	public Object clone() 
	{
		// Cloning goes through the copy constructor.
		return new GNVLogonActionList (this);
	}

	/**
	* Indicates whether this action list can be deleted.
	*
	* @return false
	*/
	public boolean isDeletableAction() 
	{
		return false;
	}
}
