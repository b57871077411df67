/*
 * Places an existing group into an existing interchange. apply evaluates the group name and then
 * the interchange name as object expressions on the owning component. It adds the group to the
 * interchange, registers the group with the EDI component and fires actionApplied. Unlike the
 * next-group action, it binds nothing into a script engine and wraps no errors. Both names persist
 * in an XEDIPUTGROUP DOM element.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import com.syrorio.b2b.ee.edi.rt.GNVEDIGroup;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GNVEDIPutGroupAction extends GNVEDIAction {
    private String msGroupName = "";
    private String msInterchangeName = "";

    /**
     * A new action starts with both names taken from the texts of two fixed messages.
     */
    public GNVEDIPutGroupAction(String s, GNVActionComponent gnvactioncomponent) {
        super(s, gnvactioncomponent);
        setGroupName((new GNVEDIMessage("rtEDI000716")).getText());
        setInterchangeName((new GNVEDIMessage("rtEDI000702")).getText());
    }

    public GNVEDIPutGroupAction(String s, GNVActionComponent gnvactioncomponent, Element element) {
        super(s, gnvactioncomponent, element);
        readFromDOM(element);
    }

    public GNVEDIPutGroupAction(GNVEDIPutGroupAction gnvediputgroupaction) {
        super(gnvediputgroupaction.getActionTypeName(), gnvediputgroupaction);
        setGroupName(gnvediputgroupaction.getGroupName());
        setInterchangeName(gnvediputgroupaction.getInterchangeName());
    }

    /**
     * Reads the two names written by writeObjectToDOM under XEDIPUTGROUP and returns true in every
     * case.
     */
    protected boolean readFromDOM(Element element) {
        Element element1 = GNVBase.getSubElement(element, "XEDIPUTGROUP");
        setGroupName(GNVBase.getSubElementString(element1, "XEDIGROUPNAME", null));
        setInterchangeName(GNVBase.getSubElementString(element1, "XEDINAME", null));
        return true;
    }

    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);
        Element element1 = GNVBase.createSubElement(element, "XEDIPUTGROUP");
        GNVBase.createSubElement(element1, "XEDIGROUPNAME", getGroupName());
        GNVBase.createSubElement(element1, "XEDINAME", getInterchangeName());
        return element;
    }

    /**
     * The group expression is evaluated before the interchange expression. A result of the wrong
     * type throws ClassCastException before addGroup runs, so nothing is added or published. Any
     * GNVException propagates as is.
     */
    public void apply() throws GNVException {
        Object obj = getComponent().evaluateObjectExpression(getGroupName());
        GNVEDIGroup gnvedigroup = (GNVEDIGroup) obj;
        obj = getComponent().evaluateObjectExpression(getInterchangeName());
        GNVEDIInterchange gnvediinterchange = (GNVEDIInterchange) obj;
        // The group is attached to the interchange before it is published, so by the time
        // listeners are notified it already belongs to that interchange.
        gnvediinterchange.addGroup(gnvedigroup);
        publishEDIGroup(gnvedigroup);
        actionApplied(this, gnvedigroup);
    }

    public String getDescription() {
        return (new GNVEDIMessage("rtEDI002501", new Object[] {
            getGroupName(), getInterchangeName()
        })).getText();
    }

    public Object clone() {
        return new GNVEDIPutGroupAction(this);
    }

    public String getInterchangeName() {
        return msInterchangeName;
    }

    public void setInterchangeName(String s) {
        msInterchangeName = s.intern();
    }

    public String getGroupName() {
        return msGroupName;
    }

    /**
     * Interns the name; null throws NullPointerException.
     */
    public void setGroupName(String s) {
        msGroupName = s.intern();
    }

    private void publishEDIGroup(GNVEDIGroup gnvedigroup) {
        getEDIComponent().addEDIGroup(gnvedigroup);
    }
}
