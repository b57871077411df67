package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.edi.rt.GNVEDIDocument;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;

import org.w3c.dom.Element;

/**
 * Turns an EDI document held in a runtime variable into XML using the named metadata and assigns
 * the result to a target node.
 */
public class GNVEDITransformEDIAction extends GNVEDIAction
{
    protected String msTargetExpr = "";
    protected String msTargetContext = "";
    protected int miTargetExprType = 0; // XPath expression by default
    /**
     * Default document name comes from message rtEDI000703 when built from scratch; the DOM
     * constructor replaces it with whatever XDOCUMENTNAME holds, possibly null.
     */
    String msDocumentName = "";
    String msMetadataName = "";
    boolean mbApplyNumericFormat = true;

    public GNVEDITransformEDIAction(String name, GNVActionComponent component)
    {
        super(name, component);
        setDocumentName(new GNVEDIMessage("rtEDI000703").getText());
    }

    public GNVEDITransformEDIAction(String name, GNVActionComponent component, Element actionElem)
    {
        super(name, component, actionElem);
        readFromDOM(actionElem);
    }

    public GNVEDITransformEDIAction(GNVEDITransformEDIAction act)
    {
        // The copy takes the action type name from the source action rather than its instance
        // name.
        super(act.getActionTypeName(), act);
        setDocumentName(act.getDocumentName());
        setMetadataName(act.getMetadataName());
        setApplyNumericFormat(act.getApplyNumericFormat());
        setTargetExprType(act.getTargetExprType());
        setTargetContext(act.getTargetContext());
        setTargetExpr(act.getTargetExpr());
    }

    protected boolean readFromDOM(Element actionElem)
    {
        // Load the EDI action specific properties
        Element editTransform = GNVBase.getSubElement(actionElem, "XEDITRANSFORMEDI");
        setDocumentName(GNVBase.getSubElementString(editTransform, "XDOCUMENTNAME", null));
        setMetadataName(GNVBase.getSubElementString(editTransform, "XEDIMETADATA", null));
        // Although the field starts as true, a definition without XAPPLYNUMERICFORMAT loads as
        // false.
        setApplyNumericFormat(Boolean.valueOf(GNVBase.getSubElementString(editTransform, "XAPPLYNUMERICFORMAT", "false")));

        // The XEDITRANSFORMEDI element always contains an XMAPTARGET
        Element target = GNVBase.getSubElement(editTransform, "XMAPTARGET");
        // target type
        setTargetExprType(GNVBase.getSubElementInt(target, "XMAPTYPE"));
        // target context
        setTargetContext(GNVBase.getSubElementString(target, "XMAPCONTEXT"));
        // target expression
        setTargetExpr(GNVBase.getSubElementString(target, "XMAPEXPR"));

        return true;
    }

    public Element writeObjectToDOM(Element parent)
    {
        super.writeObjectToDOM(parent);
        Element actionElem = GNVBase.createSubElement(parent, "XEDITRANSFORMEDI");
        GNVBase.createSubElement(actionElem, "XDOCUMENTNAME", getDocumentName());
        GNVBase.createSubElement(actionElem, "XEDIMETADATA", getMetadataName());
        GNVBase.createSubElement(actionElem, "XAPPLYNUMERICFORMAT", String.valueOf(getApplyNumericFormat()));

        Element target = GNVBase.createSubElement(actionElem, "XMAPTARGET");
        GNVBase.createSubElement(target, "XMAPTYPE", Integer.toString(getTargetExprType()));
        GNVBase.createSubElement(target, "XMAPCONTEXT", getTargetContext());
        GNVBase.createSubElement(target, "XMAPEXPR", getTargetExpr());

        return parent;
    }

    public void apply() throws GNVException
    {
        // Get the document from the runtime variable
    	GNVEDIDocument oEDIDoc = (GNVEDIDocument)getComponent().evaluateObjectExpression(getDocumentName());
        // Evaluate the metadata name expression
        String metadata = getEDIComponent().evaluateExpression(getMetadataName());

        // ErrorHandling
        Element oXMLDoc = null;
        // Only one of the two engine paths fills these: under Rhino both stay null, and the FESI
        // branch below needs them.
        Evaluator localEvaluator = null;
        ESObject globals = null;
        try {
            if (GNVXObject.evaluateViaRhino()) {
                getEDIComponent().getScriptScope();
            } else {
                localEvaluator = getEDIComponent().getEvaluator().getEvaluator();
                globals = localEvaluator.getGlobalObject();
            }
            // Transformation must succeed before the document is published and listeners notified,
            // so a failed transform registers nothing.
            oXMLDoc = oEDIDoc.transform(metadata, mbApplyNumericFormat);

            // Add EDIDocument to the list of documents known to to this engine
            publishEDIDocument(oEDIDoc);

            // Fire event to listeners that action has been applied
            actionApplied(this, oEDIDoc);

        } catch (GNVEDIException e) {
            // The root message is exposed to scripts as EDI_ERROR under either engine before the
            // original exception is rethrown.
            if (GNVXObject.evaluateViaRhino()) {
                getEDIComponent().registerObject("EDI_ERROR", e.getRootMessage());
            } else {
                // We have an EDIException so create a global variable called EDI_ERROR
                try {
                    ESObject oESError = new ESWrapper(e.getRootMessage(), localEvaluator, true);
                    globals.putHiddenProperty("EDI_ERROR", oESError);
                } catch (EcmaScriptException ee) {
                    GNVBaseException ex = new GNVEDIException("rtEDI000401",
                            new Object[]{"Can't create EDI_ERROR variable"}, ee);
                    // Failure to create EDI_ERROR is only printed so the original transform
                    // exception still reaches the caller.
                    System.err.println(ex.toString());
                }
            }

            throw e;
        }

        // SPECIFY TARGET EXPRESSION
        // Evaluate the target expression and set the transformed XML as its value
        try
        {
            // The target must evaluate to a DOM Element; the transformed XML then becomes its
            // value.
            Element targetElement = (Element)getComponent().evaluateObjectExpression(getTargetScript());
        	GNVESElement localESElement = new GNVESElement(localEvaluator, targetElement);
        	localESElement.setValue(oXMLDoc);            	
        }
        catch (EcmaScriptException ex)
        {
            // A script error while assigning the target is rethrown with an empty message key and
            // no arguments.
            throw new GNVEDIException("", new Object[0], ex);
        }
    }

    public String getDescription()
    {
        GNVEDIMessage msgLoc = new GNVEDIMessage("rtEDI002701",
                                                 new Object[]{getDocumentName(), getTargetDescription(), getMetadataName()});
        return msgLoc.getText();
    }

    public Object clone()
    {
        return new GNVEDITransformEDIAction(this);
    }

    /**
     * Set type of target expression.
     * 
     * @param iExprType the type of the expression: 1 for an object expression,
     *            otherwise Xpath.
     */
    public void setTargetExprType(int iExprType)
    {
        miTargetExprType = iExprType;
    }

    public int getTargetExprType()
    {
        return miTargetExprType;
    }

    /**
     * Set the object expression used on the target node.
     * 
     * @param sTargetExpr The object expression to be used on the target node
     */
    public void setTargetExpr(String sTargetExpr)
    {
        msTargetExpr = sTargetExpr;
    }

    /**
     * Set the target expression as Xpath.
     * 
     * @param sXPathTargetExpr The Xpath expression to be used on the target node
     */
    public void setXPathTargetExpr(String sXPathTargetExpr)
    {
        // If the expression starts with a "$" the arguments consist of a target context and an Xpath
        // (e.g. "$myObj/b/c")
        if (sXPathTargetExpr.length() > 0 && sXPathTargetExpr.charAt(0) == '$')
        {
            // Extract data into the context and expression
            int iPos = sXPathTargetExpr.indexOf('/');
            if (iPos > 0)
            {
                msTargetContext = sXPathTargetExpr.substring(1, iPos);
                msTargetExpr = sXPathTargetExpr.substring(iPos + 1);
            }
        }
    }

    public String getTargetExpr()
    {
        return msTargetExpr;
    }

    /**
     * Set the object context used with the expression .
     * 
     * @param sTargetContext The object context expression to be used on the target node
     */
    public void setTargetContext(String sTargetContext)
    {
        msTargetContext = sTargetContext;
    }

    public String getTargetContext()
    {
        return msTargetContext;
    }

    /**
     * Gets the javascript used to set the value of the target.
     * 
     * @return String the java script expression used to retrieve the target
     */
    public String getTargetScript()
    {
        StringBuffer sTargetScript = new StringBuffer();

        // Type 1 uses the expression as is; any other value builds an XPath call, for example
        // context "doc", expression "a/b" gives doc.createXPath("a/b").
        if (getTargetExprType() == 1)
        {
            // target is an object expression
            sTargetScript.append(getTargetExpr());
        }
        else
        {
            sTargetScript.append(getTargetContext());
            sTargetScript.append(".createXPath(\"");
            // The expression is inserted between quotes without escaping, so a double quote in it
            // ends the script string.
            sTargetScript.append(getTargetExpr());
            sTargetScript.append("\")");
        }
        return sTargetScript.toString();
    }

    /**
     * Retrieve a descriptive label for the target expression.
     * 
     * @return String a human readable description of the action's target expression
     */
    public String getTargetDescription()
    {
        // Declare a string buffer variable for building the expression's description
        StringBuffer sTargetDesc = new StringBuffer();

        // Compose the script
        if (getTargetExprType() == 1)
        {
            // Add tags
            sTargetDesc.append("<PROPERTY Name=TargetExpr>");

            // The script is an object expression
            sTargetDesc.append(getTargetExpr());

            // Add tags
            sTargetDesc.append("</PROPERTY>");
        }
        else
        {
            // Add tags
            sTargetDesc.append("<PROPERTY Name=XPathTargetExpr>$");

            // Rebuilds the "$context/expr" form that setXPathTargetExpr splits apart.
            sTargetDesc.append(getTargetContext());
            sTargetDesc.append("/");
            sTargetDesc.append(getTargetExpr());

            // Add tags
            sTargetDesc.append("</PROPERTY>");
        }
        return sTargetDesc.toString();
    }

    public String getDocumentName()
    {
        return msDocumentName;
    }

    public void setDocumentName(String documentName)
    {
        msDocumentName = documentName;
    }

    public String getMetadataName()
    {
        return msMetadataName;
    }

    public void setMetadataName(String metadataName)
    {
        msMetadataName = metadataName;
    }

    public boolean getApplyNumericFormat()
    {
        return mbApplyNumericFormat;
    }

    public void setApplyNumericFormat(boolean bApplyNumericFormat)
    {
        mbApplyNumericFormat = bApplyNumericFormat;
    }

    private void publishEDIDocument(GNVEDIDocument ediDoc)
    {
        //register EDI document
        getEDIComponent().addEDIDocument(ediDoc);
    }
}
