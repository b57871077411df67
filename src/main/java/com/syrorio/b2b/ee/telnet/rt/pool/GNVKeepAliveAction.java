/*
 * Keep-alive action whose child actions are read from an XKEEPALIVEACTIONS element and written
 * back under XKEEPALIVE. Running it applies the children through GNVLogAction.apply.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVKeepAliveAction extends GNVLogAction {

    public GNVKeepAliveAction(String actionTypeName, GNVActionComponent component) {
        super(actionTypeName, component);
    }

    public GNVKeepAliveAction(GNVKeepAliveAction actionToCopy) {
        super(actionToCopy);
    }

    public GNVKeepAliveAction(String actionTypeName, GNVActionComponent component,
        Element actionElement) {
        super(actionTypeName, component, actionElement);
        // Needed because the DOM constructor of GNVLogAction leaves mActions unset.
        readFromDOM(actionElement);
    }

    protected void readFromDOM(Element actionElement) {
        // Looking for the XKEEPALIVE XML element.
        actionElement.getElementsByTagName("XKEEPALIVE");
        // XKEEPALIVEACTIONS is searched for anywhere below the action element; if it is absent, an
        // empty list is used, and the description is set in either case.
        Element keepAliveElement =
            (Element)GNVXMLDocument.findDescendentNode(actionElement, "XKEEPALIVEACTIONS");

        if (keepAliveElement != null)
            mActions = new GNVLogonActionList(getComponent(), keepAliveElement);
        else
            mActions = new GNVLogonActionList(getComponent());
        
        mActions.setDescription(GNV_TELNET_KEEPALIVE_DESCRIPTION);
    }

    /**
     * Returns the new XKEEPALIVE element, not the element that was passed in.
     */
    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);

        Element keepAliveElement = GNVBase.createSubElement(element, "XKEEPALIVE");
        Element actionsElement = GNVBase.createSubElement(keepAliveElement, "XKEEPALIVEACTIONS");
        mActions.writeObjectToDOM(actionsElement);
        return keepAliveElement;
    }

    /**
     * Returns action long description for display in a tree item caption.
     * 
     * @return the description
     */
    public String getDescription() {
        // This fixed text makes isDeletableAction return false.
        StringBuffer sb = new StringBuffer("KEEP ALIVE");
        return sb.toString();
    }

    public Object clone() {
        // The copy constructor also copies the child action list.
        return new GNVKeepAliveAction(this);
    }
}
