/*
 * Holds the keep-alive step list that GNVEricomLogonComponent.executeKeepalive applies when the
 * session manager's keep-alive thread calls it. The list is stored under
 * XKEEPALIVE/XKEEPALIVEACTIONS and is read back from there.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

/** 
 * GNVKeepAliveAction holds the actions that keep an Ericom
 * terminal session alive.
 */
public class GNVKeepAliveAction extends GNVLogAction	{
	
	public GNVKeepAliveAction(String actionName, GNVActionComponent actionComponent)	{
		super(actionName, actionComponent);
	}
	
	public GNVKeepAliveAction(GNVKeepAliveAction gfa)	{
		super(gfa);
	}

	public GNVKeepAliveAction(String actionName, GNVActionComponent actionComponent, Element actionElement)	{
		super(actionName, actionComponent, actionElement);
		readFromDOM(actionElement);
	}
	
	protected void  readFromDOM(Element actionElement)	{      
		actionElement.getElementsByTagName("XKEEPALIVE");
		// The parent constructor that takes an element leaves mActions unset, so this lookup fills
		// it. When no XKEEPALIVEACTIONS node is found, an empty list is used instead.
		Element keepAliveNode = (Element)(GNVXMLDocument.findDescendentNode((Element)actionElement, "XKEEPALIVEACTIONS"));
		if (keepAliveNode != null) {
			mActions = new GNVLogonActionList(getComponent(), keepAliveNode);
		}
		else {
			mActions = new GNVLogonActionList(getComponent());
		}
		mActions.setDescription(GNV_ERICOM_KEEPALIVE_DESCRIPTION);
	}
	
	public Element writeObjectToDOM(Element parent)	{
		super.writeObjectToDOM(parent);
		Element tx = GNVBase.createSubElement(parent,"XKEEPALIVE");
		Element move = GNVBase.createSubElement(tx,"XKEEPALIVEACTIONS");
		mActions.writeObjectToDOM(move);
		return tx;
	}
	
	/**
	 * Returns the keep alive description
	 * @return String
	 */
	public String getDescription()	{
		// The text "KEEP ALIVE" matters because GNVLogAction.isDeletableAction compares against
		// it; changing it would make this action deletable.
		StringBuffer buff = new StringBuffer();
		buff.append("KEEP ALIVE");
		return buff.toString();
	}
	
	/**
	 * Clones the keep alive Action.
	 */
	public Object clone() {
		// The copy constructor builds a new GNVLogonActionList from this action's list.
		return (new GNVKeepAliveAction(this));
	}
		
}
