/*
 * Advances an interchange set to its next interchange and binds that interchange into the active
 * script engine under the configured interchange name. apply evaluates the set name as an object
 * expression, calls getNextInterchange with the interchange name, and stores the result either in
 * the Rhino scope or as a hidden property of the FESI global object. It then registers the result
 * with the EDI component and fires actionApplied. Both names persist in an XEDINEXTINTERCHANGE DOM
 * element and are copied by the copy constructor used by clone.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchangeSet;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;

public class GNVEDINextInterchangeAction extends GNVEDIAction {
    private String msInterchangeName = "";
    private String msInterchangeSetName = "";

    /**
     * A new action starts with both names taken from the texts of two fixed messages, one for the
     * interchange and one for the set.
     */
    public GNVEDINextInterchangeAction(String s, GNVActionComponent gnvactioncomponent) {
        super(s, gnvactioncomponent);
        setInterchangeName((new GNVEDIMessage("rtEDI000702")).getText());
        setInterchangeSetName((new GNVEDIMessage("rtEDI000701")).getText());
    }

    public GNVEDINextInterchangeAction(String s, GNVActionComponent gnvactioncomponent, Element element) {
        super(s, gnvactioncomponent, element);
        readFromDOM(element);
    }

    public GNVEDINextInterchangeAction(GNVEDINextInterchangeAction gnvedinextinterchangeaction) {
        super(gnvedinextinterchangeaction.getActionTypeName(), gnvedinextinterchangeaction);
        setInterchangeName(gnvedinextinterchangeaction.getInterchangeName());
        setInterchangeSetName(gnvedinextinterchangeaction.getInterchangeSetName());
    }

    /**
     * Mirrors writeObjectToDOM: XEDINAME becomes the interchange name and XEDISETNAME becomes the
     * set name. It returns true in every case.
     */
    protected boolean readFromDOM(Element element) {
        Element element1 = GNVBase.getSubElement(element, "XEDINEXTINTERCHANGE");
        setInterchangeName(GNVBase.getSubElementString(element1, "XEDINAME", null));
        setInterchangeSetName(GNVBase.getSubElementString(element1, "XEDISETNAME", null));
        return true;
    }

    /**
     * Writes the base action data first, then this action's names under XEDINEXTINTERCHANGE, the
     * element that readFromDOM reads back.
     */
    public Element writeObjectToDOM(Element element) {
        super.writeObjectToDOM(element);
        Element element1 = GNVBase.createSubElement(element, "XEDINEXTINTERCHANGE");
        GNVBase.createSubElement(element1, "XEDINAME", getInterchangeName());
        GNVBase.createSubElement(element1, "XEDISETNAME", getInterchangeSetName());
        return element;
    }
    
    GNVEDIComponent getEDIComponent() {
		return (GNVEDIComponent) getComponent();
	}

    /**
     * The set is looked up and advanced before the try, so lookup errors and a ClassCastException
     * from a non-set result are not wrapped. Only EcmaScriptException from binding becomes a
     * GNVEDIException that names the interchange.
     */
    public void apply() throws GNVException {
        Object obj = getComponent().evaluateObjectExpression(getInterchangeSetName());
        GNVEDIInterchangeSet gnvediinterchangeset = (GNVEDIInterchangeSet) obj;
        GNVEDIInterchange gnvediinterchange = gnvediinterchangeset.getNextInterchange(getInterchangeName());
        try {
        		GNVEDIComponent ediComponent = getEDIComponent();
        		// GNVXObject.evaluateViaRhino picks the engine. The Rhino branch writes straight
        		// into the component scope, while the FESI branch wraps the interchange in an
        		// ESWrapper before storing it on the global object.
        		if(GNVXObject.evaluateViaRhino()) {
        			Scriptable scope = ediComponent.getScriptScope();
        			scope.put(getInterchangeName(), scope, gnvediinterchange);
        		}
        		else {
		            Evaluator evaluator = (ediComponent.getEvaluator()).getEvaluator();
		            ESObject esobject = evaluator.getGlobalObject();
		            ESWrapper eswrapper = new ESWrapper(gnvediinterchange, evaluator, true);
		            esobject.putHiddenProperty(getInterchangeName(), eswrapper);
        		}
            // Registration and notification follow the binding, so an interchange is published
            // only once scripts can see it.
            publishEDIInterchange(gnvediinterchange);
            actionApplied(this, gnvediinterchange);
        } catch (EcmaScriptException ecmascriptexception) {
            throw new GNVEDIException("rtEDI000301", new Object[] {
                getInterchangeName()
            }, ecmascriptexception);
        }
    }

    public String getDescription() {
        return (new GNVEDIMessage("rtEDI002301", new Object[] {
            getInterchangeSetName(), getInterchangeName()
        })).getText();
    }

    public Object clone() {
        return new GNVEDINextInterchangeAction(this);
    }

    public String getInterchangeName() {
        return msInterchangeName;
    }

    /**
     * Interns the name, so null throws NullPointerException.
     */
    public void setInterchangeName(String s) {
        msInterchangeName = s.intern();
    }

    public String getInterchangeSetName() {
        return msInterchangeSetName;
    }

    public void setInterchangeSetName(String s) {
        msInterchangeSetName = s.intern();
    }

    private void publishEDIInterchange(GNVEDIInterchange gnvediinterchange) {
        getEDIComponent().addEDIInterchange(gnvediinterchange);
    }
}
