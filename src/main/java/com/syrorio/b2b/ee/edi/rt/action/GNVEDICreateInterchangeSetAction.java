/*
 * Builds a named EDI interchange set on each apply and binds it as a global variable in whichever
 * script engine is active. It then registers the set on the EDI component and reports the action
 * as applied. The name is the only setting of its own. It comes from a message text by default,
 * from the XEDISET/XEDISETNAME element when built from XML, or from the source action when cloned.
 * writeObjectToDOM writes it back to that same element path.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchangeSet;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;

/**
 * GNVEDICreateInterchangeSetAction is an Action object that
 * creates an EDI InterchangeSet object.
 */

public class GNVEDICreateInterchangeSetAction
    extends GNVEDIAction
{

    public GNVEDICreateInterchangeSetAction(final String actionTypeName, final GNVActionComponent oParent)
    {
        super(actionTypeName, oParent);
        // The default variable name is taken from a message text rather than a fixed string.
        setInterchangeSetName(new GNVEDIMessage("rtEDI000701").getText());
    }

    public GNVEDICreateInterchangeSetAction(final String actionTypeName, final GNVActionComponent oParent, final Element oActionElement)
    {
        super(actionTypeName, oParent, oActionElement);
        // This runs after the field initializers, so the name read here is not reset to the empty
        // string.
        readFromDOM(oActionElement);
    }

    public GNVEDICreateInterchangeSetAction(final GNVEDICreateInterchangeSetAction oAction)
    {
        super(oAction.getActionTypeName(), oAction);
        // Copy constructor used by clone; the set name is the only field of this class that it
        // carries over.
        setInterchangeSetName(oAction.getInterchangeSetName());
    }

    /**
     * Constructs this object from an XML dom.
     */
    protected boolean readFromDOM(final Element oActionElement)
    {
        Element oInterchangeSetElement = GNVBase.getSubElement(oActionElement, "XEDISET");
        // The name is read from the path that writeObjectToDOM writes, so a written action reads
        // back with the same name.
        setInterchangeSetName(GNVBase.getSubElementString(oInterchangeSetElement,"XEDISETNAME", null));
        return true;

    }

    /**
     * Creates an XML dom representation of this object.
     */
    public Element writeObjectToDOM(final Element oActionElement)
    {
        // The superclass writes its own data first, and the XEDISET element is then added beneath
        // the same action element.
        super.writeObjectToDOM(oActionElement);
        Element oInterchangeSetElement = GNVBase.createSubElement(oActionElement, "XEDISET");
        
        GNVBase.createSubElement(oInterchangeSetElement,"XEDISETNAME", getInterchangeSetName());

        return oActionElement;
    }

    
    GNVEDIComponent getEDIComponent() {
    	return (GNVEDIComponent) getComponent();
    }
    
    /**
     * apply this action.  This action creates an interchangeset object in
     * the Script.
     */
    public void apply()
        throws GNVException
    {
        // A new set object is made on every apply, so applying again under the same name rebinds
        // the script variable to the new object.
        final GNVEDIInterchangeSet oEDIInterchangeSet =
            new GNVEDIInterchangeSet(getInterchangeSetName(), getEDIComponent());

        try
        {
            // Under Rhino the set goes straight into the component's scope. Otherwise it is
            // wrapped for FESI and stored as a hidden property of the evaluator's global object.
            if(GNVXObject.evaluateViaRhino())
            {
                final Scriptable oScriptable =
                        getEDIComponent().getScriptScope();
                oScriptable.put(getInterchangeSetName(), 
                                oScriptable, 
                                oEDIInterchangeSet);
            }else
            {
                Evaluator oEvaluator =
                    getEDIComponent().getEvaluator().getEvaluator();
                ESWrapper oESInterchangeSet =
                    new ESWrapper(oEDIInterchangeSet, oEvaluator, true);
                oEvaluator.getGlobalObject().putHiddenProperty(getInterchangeSetName(), 
                                                   oESInterchangeSet);
            }
            // Publishing and the applied notification run only after the binding succeeds. An
            // EcmaScriptException skips both and is rethrown with the set name as the message
            // argument.
            this.publishEDIInterchangeSet(oEDIInterchangeSet);
            this.actionApplied(this, oEDIInterchangeSet);
        }
        catch(final EcmaScriptException oException)
        {
            throw new GNVEDIException("rtEDI000101", 
                                      new Object[]{getInterchangeSetName()}, 
                                      oException);
        }
    }

    /**
     * Returns the description of this action.  This is the text displayed to
     * the user in the designer.
     */
    public String getDescription()
    {
        // The set name is the only argument to the description message.
        final GNVBaseMessage oMessage = 
              new GNVEDIMessage("rtEDI002101", 
                                  new Object[] {getInterchangeSetName()});

        return oMessage.getText();        
    }
    
    
    /**
     * clone this action.
     */
    public Object clone()
    {
        return new GNVEDICreateInterchangeSetAction(this);
    }

	/**
	 * Returns the interchange set name
	 *
	 * @return            the interchange set name
	 */
	public String getInterchangeSetName()
	{
		return msInterchangeSetName;
	}

				   
	public void setInterchangeSetName(final String sInterchangeSetName)
	{
		// Interning means a null name raises NullPointerException here.
		msInterchangeSetName = sInterchangeSetName.intern();
	}
	
    /**
     * Publishes the current EDI InterchangeSet for runtime access
     *
     * @param oEDIInterchangeSet the intereschange set to publish
     */
    private void publishEDIInterchangeSet(final GNVEDIInterchangeSet oEDIInterchangeSet)
    {
        getEDIComponent().addEDIInterchangeSet(oEDIInterchangeSet);
    }
    
    /**
     * Every constructor assigns this field, so the empty initial value is replaced before use.
     */
    private String msInterchangeSetName = "";
}
