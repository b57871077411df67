/*
 * Holds the logoff step list that GNVEricomLogonComponent.executeLogoff applies when the session
 * manager disconnects a pooled connection. The list round-trips through the XLOGOFF/XLOGOFFACTIONS
 * elements.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

/** 
 * GNVLogOffAction holds the actions that close an Ericom
 * terminal session.
 */
public class GNVLogOffAction extends GNVLogAction	{
	
	public GNVLogOffAction(String actionName, GNVActionComponent actionComponent)	{
		super(actionName, actionComponent);
	}
	
	public GNVLogOffAction(GNVLogOffAction gfa)	{
		super(gfa);
	}

	public GNVLogOffAction(String actionName, GNVActionComponent actionComponent, Element actionElement)	{
		super(actionName, actionComponent, actionElement);
		readFromDOM(actionElement);
	}
	
	protected void  readFromDOM(Element actionElement)	{      
		actionElement.getElementsByTagName("XLOGOFF");
		// The parent constructor that takes an element does not build mActions, so it is set here.
		// With no XLOGOFFACTIONS descendant, the list starts empty.
		Element logoffNode = (Element)(GNVXMLDocument.findDescendentNode((Element)actionElement, "XLOGOFFACTIONS"));
		if (logoffNode != null) {
			mActions = new GNVLogonActionList(getComponent(), logoffNode);
		}
		else {
			mActions = new GNVLogonActionList(getComponent());
		}
		mActions.setDescription(GNV_ERICOM_LOGOFF_DESCRIPTION);
	}
	
	public Element writeObjectToDOM(Element parent)	{
		// After the inherited output, the step list is nested two levels down, matching the node
		// that readFromDOM searches for.
		super.writeObjectToDOM(parent);
		Element tx = GNVBase.createSubElement(parent,"XLOGOFF");
		Element move = GNVBase.createSubElement(tx,"XLOGOFFACTIONS");
		mActions.writeObjectToDOM(move);
		return tx;
	}
	
	/**
	 * Returns the logoff description
	 * @return String
	 */
	public String getDescription()	{
		// "LOGOFF" is one of the three descriptions that isDeletableAction treats as
		// non-deletable.
		StringBuffer buff = new StringBuffer();
		buff.append("LOGOFF");
		return buff.toString();
	}
	
	/**
	 * Clones the logoff Action.
	 */
	public Object clone() {
		return (new GNVLogOffAction(this));
	}
}
