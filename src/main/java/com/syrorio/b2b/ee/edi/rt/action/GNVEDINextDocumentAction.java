/*
 * Evaluates a script expression to an EDI interchange or group and asks that object for its next
 * document. The document is bound under a chosen name as a global in the active script engine,
 * registered on the EDI component, and then reported as applied. The state is two names: the
 * expression that yields the interchange or group, and the variable name for the document. Both
 * start from message texts, are read from and written to the XEDINEXTDOCUMENT element, and are
 * copied when cloned.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIDocument;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIGroup;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;

/**
 * GNVEDINextDocumentAction is an Action object that
 * invokes the NextDocument method on an EDI Interchange or EDI Group
 * object. This allows the scripter to have access to an EDI document
 * object.
 */
public class GNVEDINextDocumentAction
    extends GNVEDIAction
{

    public GNVEDINextDocumentAction(final String sActionTypeName, final GNVActionComponent oParent)
    {
        super(sActionTypeName, oParent);
        
        setInterchangeName(new GNVEDIMessage("rtEDI000702").getText());
        // Both names start from message texts, so the action has values before it is configured.
        setDocumentName(new GNVEDIMessage("rtEDI000703").getText());
    }

    public GNVEDINextDocumentAction(final String sActionTypeName, final GNVActionComponent oParent, final Element oActionElement)
    {
        super(sActionTypeName, oParent, oActionElement);
        // This runs after the field initializers, so the names read here are not reset to empty
        // strings.
        readFromDOM(oActionElement);
    }

    public GNVEDINextDocumentAction(final GNVEDINextDocumentAction oAction)
    {
        super(oAction.getActionTypeName(), oAction);
        setDocumentName(oAction.getDocumentName());
        setInterchangeName(oAction.getInterchangeName());
    }

    /**
     * Constructs this object from an XML dom.
     */
    protected boolean readFromDOM(final Element oActionElement)
    {
        final Element FRONT_INTERFACENEXTDOCUMENT =
        	                                    GNVBase.getSubElement(oActionElement, "XEDINEXTDOCUMENT");
        // XEDINAME holds the source expression even when that expression yields a group rather
        // than an interchange.
        setDocumentName(GNVBase.getSubElementString(FRONT_INTERFACENEXTDOCUMENT,"XDOCUMENTNAME", null));
        setInterchangeName(GNVBase.getSubElementString(FRONT_INTERFACENEXTDOCUMENT,"XEDINAME", null));
        return true;

    }

    /**
     * Creates an XML dom representation of this object.
     */
    public Element writeObjectToDOM(final Element oActionElement)
    {
        // The superclass writes first, and the XEDINEXTDOCUMENT element is added beneath the same
        // action element.
        super.writeObjectToDOM(oActionElement);
        final Element FRONT_NEXTDOCUMENT =
        	GNVBase.createSubElement(oActionElement, "XEDINEXTDOCUMENT");
        GNVBase.createSubElement(FRONT_NEXTDOCUMENT,"XDOCUMENTNAME", 
        	                              getDocumentName());
        GNVBase.createSubElement(FRONT_NEXTDOCUMENT,"XEDINAME",
        	                              getInterchangeName());

        return oActionElement;
    }

    
    
    GNVEDIComponent getEDIComponent() {
    	return (GNVEDIComponent) getComponent();
    }
    
    /**
     * Apply this action.  This action assigns the next document
     * object to a document name in the script.
     */
    public void apply()
        throws GNVException
    {
        // The name is evaluated as an expression, not looked up. It can be the variable bound by
        // GNVEDICreateInterchangeAction, or any expression yielding an interchange or group, and
        // it is evaluated again on every apply.
        final Object oObject =
            getComponent().evaluateObjectExpression(getInterchangeName());
        GNVEDIDocument oEDIDocument = null;

        // Only these two types are handled. For any other result, including null, oEDIDocument
        // stays null, and that null is still bound under the document name, published and
        // reported.
        if(oObject instanceof GNVEDIInterchange)
        {
            // The document name is passed along, so the interchange or group gets the same name
            // the document will be bound to in the script.
            oEDIDocument =
                ((GNVEDIInterchange)oObject).getNextDocument(getDocumentName());
        }
        else if(oObject instanceof GNVEDIGroup)
        {
        	
            oEDIDocument = ((GNVEDIGroup)oObject).getNextDocument(getDocumentName());
        }
        try
        {
            // The Rhino scope or the FESI global object is chosen the same way as in the EDI
            // create actions.
            if(GNVXObject.evaluateViaRhino())
            {
                final Scriptable oScriptable =
                        getEDIComponent().getScriptScope();
                oScriptable.put(getDocumentName(), 
                                oScriptable, 
                                oEDIDocument);
            }else
            {

            	Evaluator oEvaluator =
            		getEDIComponent().getEvaluator().getEvaluator();
            	// Under FESI the document is wrapped and stored as a hidden property of the
            	// evaluator's global object.
            	final ESObject oObject1 = oEvaluator.getGlobalObject();
                ESWrapper oESDocument = new ESWrapper(oEDIDocument,
                		                                  oEvaluator,
                		                                  true);
                oObject1.putHiddenProperty(getDocumentName(),
                                           oESDocument);
            }           
            // Publishing and the applied notification follow the binding, so an
            // EcmaScriptException skips both and is rethrown naming the document.
            this.publishEDIDocument(oEDIDocument);
            this.actionApplied(this, oEDIDocument);
        }
        catch(final EcmaScriptException oException)
        {
            throw new GNVEDIException("rtEDI000501", 
            		                  new Object[]{getDocumentName()}, 
            		                  oException);
        }
    }

    /**
     * Returns the description of this action.  This is the text displayed to
     * the user in the designer.
     */
    public String getDescription()
    {
        // The message gets the source expression first and the document name second.
        final GNVBaseMessage oMessage =
              new GNVEDIMessage("rtEDI000502", 
            		              new Object[] {getInterchangeName(),
                                                getDocumentName()});

        return oMessage.getText();        
    }
    
    /**
     * clone this action.
     */
    public Object clone()
    {
        return new GNVEDINextDocumentAction(this);
    }

  
    /**
     * Returns the interchange or group expression name
     *
     * @return            the interchange name
     */
    public String getInterchangeName()
    {
        return msInterchangeName;
    }

                
    public void setInterchangeName(final String sInterchangeName)
    {
        // A null argument raises NullPointerException from intern.
        msInterchangeName = sInterchangeName.intern();
    }

   /**
     * Returns the document name
     *
     * @return            the document name
     */
    public String getDocumentName()
    {
        return msDocumentName;
    }

                
    public void setDocumentName(final String sDocumentName)
    {
        // A null argument raises NullPointerException from intern.
        msDocumentName = sDocumentName.intern();
    }
    
    /**
     * Publishes the current EDI Document for runtime access
     *
     * @param oEDIDocument the document to publish
     */
    private void publishEDIDocument(final GNVEDIDocument oEDIDocument)
    {
        getEDIComponent().addEDIDocument(oEDIDocument);
    }
    
    /**
     * Holds the expression text, not a resolved object; apply evaluates it each time.
     */
    private String msInterchangeName = "";
    private String msDocumentName = "";
}
