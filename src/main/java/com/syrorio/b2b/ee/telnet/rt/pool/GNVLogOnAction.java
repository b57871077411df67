/*
 * Logon action whose child actions are read from an XLOGONACTIONS element and written back under
 * XLOGON, and applied through GNVLogAction.apply.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVLogOnAction extends GNVLogAction {

	public GNVLogOnAction(String actionTypeName, GNVActionComponent component) 
	{
		super(actionTypeName, component);
	}

	public GNVLogOnAction( String actionTypeName, GNVActionComponent component, Element actionElement) {
        super(actionTypeName, component, actionElement);
        // Builds mActions, which the superclass DOM constructor leaves unset.
        readFromDOM(actionElement);
    }

    protected void readFromDOM(Element actionElement) {
        // Looking for the XLOGON XML element.
        actionElement.getElementsByTagName("XLOGON");
        // XLOGONACTIONS may be at any depth; if it is missing, an empty list is used, and the
        // logon description is always set.
        Element logonElement =
            (Element)GNVXMLDocument.findDescendentNode(actionElement, "XLOGONACTIONS");

        if (logonElement != null)
            mActions = new GNVLogonActionList(getComponent(), logonElement);
        else
            mActions = new GNVLogonActionList(getComponent());
        
        mActions.setDescription(GNV_TELNET_LOGON_DESCRIPTION);
    }

    public GNVLogOnAction(GNVLogOnAction actionToCopy) {
        super(actionToCopy);
    }

    /**
     * Returns the new XLOGON element, not the one passed in.
     */
    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);

        Element logonElement = GNVBase.createSubElement(element, "XLOGON");
        Element actionsElement = GNVBase.createSubElement(logonElement, "XLOGONACTIONS");
        mActions.writeObjectToDOM(actionsElement);
        return logonElement;
    }

    /**
     * Returns action long description for display in a tree item caption.
     * 
     * @return the description
     */
    public String getDescription() {
        // "LOGON" makes isDeletableAction return false.
        StringBuffer sb = new StringBuffer("LOGON");
        return sb.toString();
    }

    public Object clone() {
        return new GNVLogOnAction(this);
    }
}
