/*
 * Advances an interchange to its next group and makes that group available to script code under
 * the configured group name. apply resolves the interchange name as an object expression on the
 * owning component and asks the resulting interchange for its next group. It binds the group into
 * the Rhino scope or onto the FESI global object, then registers it with the EDI component and
 * reports it through actionApplied. The group and interchange names are the only state, and they
 * round-trip through an XEDINEXTGROUP DOM element.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIGroup;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;

public class GNVEDINextGroupAction extends GNVEDIAction {
    private String msGroupName = "";
    private String msInterchangeName = "";

    /**
     * A new action starts with both names taken from the texts of two fixed messages, one for the
     * group and one for the interchange.
     */
    public GNVEDINextGroupAction(String s, GNVActionComponent gnvactioncomponent) {
        super(s, gnvactioncomponent);
        setGroupName((new GNVEDIMessage("rtEDI000716")).getText());
        setInterchangeName((new GNVEDIMessage("rtEDI000702")).getText());
    }

    public GNVEDINextGroupAction(String s, GNVActionComponent gnvactioncomponent, Element element) {
        super(s, gnvactioncomponent, element);
        readFromDOM(element);
    }

    /**
     * Copy constructor: the copy carries the same action type and both names as the source action.
     */
    public GNVEDINextGroupAction(GNVEDINextGroupAction gnvedinextgroupaction) {
        super(gnvedinextgroupaction.getActionTypeName(), gnvedinextgroupaction);
        setGroupName(gnvedinextgroupaction.getGroupName());
        setInterchangeName(gnvedinextgroupaction.getInterchangeName());
    }

    /**
     * Reads back what writeObjectToDOM writes, taking both names from the XEDINEXTGROUP child, and
     * returns true in every case.
     */
    protected boolean readFromDOM(Element element) {
        Element element1 = GNVBase.getSubElement(element, "XEDINEXTGROUP");
        setGroupName(GNVBase.getSubElementString(element1, "XEDIGROUPNAME", null));
        setInterchangeName(GNVBase.getSubElementString(element1, "XEDINAME", null));
        return true;
    }

    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);
        Element element1 = GNVBase.createSubElement(element, "XEDINEXTGROUP");
        GNVBase.createSubElement(element1, "XEDIGROUPNAME", getGroupName());
        GNVBase.createSubElement(element1, "XEDINAME", getInterchangeName());
        return element;
    }
    
    GNVEDIComponent getEDIComponent() {
		return (GNVEDIComponent) getComponent();
	}

    /**
     * The interchange lookup and getNextGroup run outside the try, so their failures propagate
     * unchanged. A result that is not a GNVEDIInterchange fails the cast with ClassCastException.
     * Only script binding errors are wrapped, with the group name as the message argument.
     */
    public void apply() throws GNVException {
        Object obj = getComponent().evaluateObjectExpression(getInterchangeName());
        GNVEDIInterchange gnvediinterchange = (GNVEDIInterchange) obj;
        GNVEDIGroup gnvedigroup = gnvediinterchange.getNextGroup(getGroupName());
        try {
        		GNVEDIComponent ediComponent = getEDIComponent();
        		// Whichever script engine is active receives the group under the group name, so
        		// later expressions can refer to it by that name.
        		if(GNVXObject.evaluateViaRhino()) {        			
        			Scriptable scope = ediComponent.getScriptScope();
        			scope.put(getGroupName(), scope, gnvedigroup);
        		}
        		else {	        		
		            Evaluator evaluator = (ediComponent.getEvaluator()).getEvaluator();
		            ESObject esobject = evaluator.getGlobalObject();
		            ESWrapper eswrapper = new ESWrapper(gnvedigroup, evaluator, true);
		            esobject.putHiddenProperty(getGroupName(), eswrapper);
        		}
            // Publishing and notification run only after the binding step has completed; an
            // EcmaScriptException during binding skips both.
            publishEDIGroup(gnvedigroup);
            actionApplied(this, gnvedigroup);
        } catch (EcmaScriptException ecmascriptexception) {
            throw new GNVEDIException("rtEDI001801", new Object[] {
                getGroupName()
            }, ecmascriptexception);
        }
    }

    public String getDescription() {
        return (new GNVEDIMessage("rtEDI002201", new Object[] {
            getInterchangeName(), getGroupName()
        })).getText();
    }

    public Object clone() {
        return new GNVEDINextGroupAction(this);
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
     * Interns the name, so a null argument throws NullPointerException; the DOM and copy paths
     * must supply a non-null string.
     */
    public void setGroupName(String s) {
        msGroupName = s.intern();
    }

    /**
     * Hands the group to the EDI component so it joins the groups that the component tracks.
     */
    private void publishEDIGroup(GNVEDIGroup gnvedigroup) {
        getEDIComponent().addEDIGroup(gnvedigroup);
    }
}
