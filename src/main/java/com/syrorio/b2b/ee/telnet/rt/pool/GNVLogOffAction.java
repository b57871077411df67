/*
 * Logoff action whose child actions are read from an XLOGOFFACTIONS element and written back under
 * XLOGOFF, and applied through GNVLogAction.apply.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVLogOffAction extends GNVLogAction {

	public GNVLogOffAction(String actionTypeName, GNVActionComponent component) {
        super(actionTypeName, component);
    }

    public GNVLogOffAction(GNVLogOffAction actionToCopy) {
        // The child action list is copied by GNVLogAction's copy constructor.
        super(actionToCopy);
    }

    public GNVLogOffAction(String actionTypeName, GNVActionComponent component,
        Element actionElement) {
        super(actionTypeName, component, actionElement);
        // Builds mActions, which the DOM constructor of the superclass leaves unset.
        readFromDOM(actionElement);
    }

    protected void readFromDOM(Element actionElement) {
        // Looking for the XLOGOFF XML element.
        actionElement.getElementsByTagName("XLOGOFF");
        // XLOGOFFACTIONS may be at any depth; if it is missing, an empty list is used, and the
        // logoff description is always set.
        Element logoffElement =
            (Element)GNVXMLDocument.findDescendentNode(actionElement, "XLOGOFFACTIONS");

        if (logoffElement != null)
            mActions = new GNVLogonActionList(getComponent(), logoffElement);
        else
            mActions = new GNVLogonActionList(getComponent());
        
        mActions.setDescription(GNV_TELNET_LOGOFF_DESCRIPTION);
    }

    /**
     * Returns the new XLOGOFF element, not the one passed in.
     */
    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);

        Element logoffElement = GNVBase.createSubElement(element, "XLOGOFF");
        Element actionsElement = GNVBase.createSubElement(logoffElement, "XLOGOFFACTIONS");
        mActions.writeObjectToDOM(actionsElement);
        return logoffElement;
    }

    /**
     * Returns action long description for display in a tree item caption.
     * 
     * @return the description
     */
    public String getDescription() {
        // "LOGOFF" is one of the descriptions that isDeletableAction treats as non-deletable.
        StringBuffer sb = new StringBuffer("LOGOFF");
        return sb.toString();
    }

    public Object clone() {
        return new GNVLogOffAction(this);
    }

}
