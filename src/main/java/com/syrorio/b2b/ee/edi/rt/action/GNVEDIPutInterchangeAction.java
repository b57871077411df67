/*
 * Adds an existing interchange to an existing interchange set. apply resolves both names as object
 * expressions and calls addInterchange on the set. It then registers the interchange with the EDI
 * component and fires actionApplied. Nothing is bound into a script engine, and exceptions are not
 * wrapped. The interchange and set names round-trip through an XEDIPUTINTERCHANGE DOM element, and
 * the copy constructor used by clone copies both.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchangeSet;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GNVEDIPutInterchangeAction extends GNVEDIAction {
    private String msInterchangeName = "";
    private String msInterchangeSetName = "";

    /**
     * A new action starts with both names taken from the texts of two fixed messages, one for the
     * interchange and one for the set.
     */
    public GNVEDIPutInterchangeAction(String s, GNVActionComponent gnvactioncomponent) {
        super(s, gnvactioncomponent);
        setInterchangeName((new GNVEDIMessage("rtEDI000702")).getText());
        setInterchangeSetName((new GNVEDIMessage("rtEDI000701")).getText());
    }

    public GNVEDIPutInterchangeAction(String s, GNVActionComponent gnvactioncomponent, Element element) {
        super(s, gnvactioncomponent, element);
        readFromDOM(element);
    }

    public GNVEDIPutInterchangeAction(GNVEDIPutInterchangeAction gnvediputinterchangeaction) {
        super(gnvediputinterchangeaction.getActionTypeName(), gnvediputinterchangeaction);
        setInterchangeName(gnvediputinterchangeaction.getInterchangeName());
        setInterchangeSetName(gnvediputinterchangeaction.getInterchangeSetName());
    }

    /**
     * Mirrors writeObjectToDOM: XEDINAME becomes the interchange name and XEDISETNAME becomes the
     * set name. It returns true in every case.
     */
    protected boolean readFromDOM(Element element) {
        Element element1 = GNVBase.getSubElement(element, "XEDIPUTINTERCHANGE");
        setInterchangeName(GNVBase.getSubElementString(element1, "XEDINAME", null));
        setInterchangeSetName(GNVBase.getSubElementString(element1, "XEDISETNAME", null));
        return true;
    }

    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);
        Element element1 = GNVBase.createSubElement(element, "XEDIPUTINTERCHANGE");
        GNVBase.createSubElement(element1, "XEDINAME", getInterchangeName());
        GNVBase.createSubElement(element1, "XEDISETNAME", getInterchangeSetName());
        return element;
    }

    /**
     * The interchange expression is evaluated first, then the set expression. If either result has
     * the wrong type, the cast throws ClassCastException before the set is modified.
     */
    public void apply() throws GNVException {
        Object obj = getComponent().evaluateObjectExpression(getInterchangeName());
        GNVEDIInterchange gnvediinterchange = (GNVEDIInterchange) obj;
        obj = getComponent().evaluateObjectExpression(getInterchangeSetName());
        GNVEDIInterchangeSet gnvediinterchangeset = (GNVEDIInterchangeSet) obj;
        // The interchange is added to the set before it is published and before listeners are
        // notified.
        gnvediinterchangeset.addInterchange(gnvediinterchange);
        publishEDIInterchange(gnvediinterchange);
        actionApplied(this, gnvediinterchange);
    }

    public String getDescription() {
        return (new GNVEDIMessage("rtEDI002601", new Object[] {
            getInterchangeName(), getInterchangeSetName()
        })).getText();
    }

    public Object clone() {
        return new GNVEDIPutInterchangeAction(this);
    }

    public String getInterchangeName() {
        return msInterchangeName;
    }

    public void setInterchangeName(String s) {
        msInterchangeName = s.intern();
    }

    public String getInterchangeSetName() {
        return msInterchangeSetName;
    }

    /**
     * Interns the name, so a null argument throws NullPointerException.
     */
    public void setInterchangeSetName(String s) {
        msInterchangeSetName = s.intern();
    }

    private void publishEDIInterchange(GNVEDIInterchange gnvediinterchange) {
        getEDIComponent().addEDIInterchange(gnvediinterchange);
    }
}
