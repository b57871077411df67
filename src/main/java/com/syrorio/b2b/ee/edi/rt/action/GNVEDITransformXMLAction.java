package com.syrorio.b2b.ee.edi.rt.action;

import com.syrorio.b2b.ee.edi.rt.GNVEDIDocument;
import com.syrorio.b2b.ee.edi.rt.GNVEDIGroup;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds one EDI document from each XML element chosen by the source expression, adding it to an
 * interchange or a group held in a runtime variable.
 */
public class GNVEDITransformXMLAction extends GNVEDIAction
{

    protected String msSourceExpr = "";
    protected String msSourceContext = "";
    protected int miSourceExprType = 0; // XPath expression by default
    /**
     * Default interchange name comes from message rtEDI000702 when built from scratch.
     */
    String msInterchangeName = "";
    String msMetadataName = "";
    boolean mbPadAlphanumeric = true;
    boolean mbPadNumeric = true;
    boolean mbApplyNumericFormat = true;

    public GNVEDITransformXMLAction(String name, GNVActionComponent component)
    {
        super(name, component);
        setInterchangeName(new GNVEDIMessage("rtEDI000702").getText());
    }

    public GNVEDITransformXMLAction(String name, GNVActionComponent component, Element actionElem)
    {
        super(name, component, actionElem);
        readFromDOM(actionElem);
    }

    public GNVEDITransformXMLAction(GNVEDITransformXMLAction act)
    {
        super(act.getActionTypeName(), act);
        setInterchangeName(act.getInterchangeName());
        setMetadataName(act.getMetadataName());
        setPadAlphanumeric(act.getPadAlphanumeric());
        setPadNumeric(act.getPadNumeric());
        setApplyNumericFormat(act.getApplyNumericFormat());
        setSourceExprType(act.getSourceExprType());
        setSourceContext(act.getSourceContext());
        setSourceExpr(act.getSourceExpr());
    }

    protected boolean readFromDOM(Element actionElem)
    {
        // Load the EDI action specific properties
        Element editTransform = GNVBase.getSubElement(actionElem, "XEDITRANSFORMXML");
        setInterchangeName(GNVBase.getSubElementString(editTransform, "XINTERCHANGENAME", null));
        setMetadataName(GNVBase.getSubElementString(editTransform, "XEDIMETADATA", null));
        // Padding flags default to true when absent, but numeric formatting defaults to false,
        // unlike the field's initial value.
        setPadAlphanumeric(Boolean.valueOf(GNVBase.getSubElementString(editTransform, "XPADALPHANUMERIC", "true")));
        setPadNumeric(Boolean.valueOf(GNVBase.getSubElementString(editTransform, "XPADNUMERIC", "true")));
        setApplyNumericFormat(Boolean.valueOf(GNVBase.getSubElementString(editTransform, "XAPPLYNUMERICFORMAT", "false")));

        // The XEDITRANSFORMXML element always contains an XMAPSOURCE
        Element source = GNVBase.getSubElement(editTransform, "XMAPSOURCE");
        // source type
        setSourceExprType(GNVBase.getSubElementInt(source, "XMAPTYPE"));
        // source context
        setSourceContext(GNVBase.getSubElementString(source, "XMAPCONTEXT"));
        // source expression
        setSourceExpr(GNVBase.getSubElementString(source, "XMAPEXPR"));

        return true;
    }

    public Element writeObjectToDOM(Element parent)
    {
        super.writeObjectToDOM(parent);
        Element actionElem = GNVBase.createSubElement(parent, "XEDITRANSFORMXML");
        GNVBase.createSubElement(actionElem, "XINTERCHANGENAME", getInterchangeName());
        GNVBase.createSubElement(actionElem, "XEDIMETADATA", getMetadataName());
        GNVBase.createSubElement(actionElem, "XPADALPHANUMERIC", String.valueOf(getPadAlphanumeric()));
        GNVBase.createSubElement(actionElem, "XPADNUMERIC", String.valueOf(getPadNumeric()));
        GNVBase.createSubElement(actionElem, "XAPPLYNUMERICFORMAT", String.valueOf(getApplyNumericFormat()));

        Element mapSource = GNVBase.createSubElement(actionElem, "XMAPSOURCE");
        GNVBase.createSubElement(mapSource, "XMAPTYPE", Integer.toString(getSourceExprType()));
        GNVBase.createSubElement(mapSource, "XMAPCONTEXT", getSourceContext());
        GNVBase.createSubElement(mapSource, "XMAPEXPR", getSourceExpr());

        return parent;
    }

    public void apply() throws GNVException
    {
        // Get the interchange/group from the runtime variable
        GNVEDIInterchange oEDIInterchange = null;
        GNVEDIGroup oEDIGroup = null;

        Object interchangeObj = getComponent().evaluateObjectExpression(getInterchangeName());
        // The variable may hold an interchange or a group; if it is neither, both stay null.
        if (interchangeObj instanceof GNVEDIInterchange)
        {
            oEDIInterchange = (GNVEDIInterchange)interchangeObj;
        }
        else if (interchangeObj instanceof GNVEDIGroup)
        {
            oEDIGroup = (GNVEDIGroup)interchangeObj;
        }

        // Evaluate the metadata name expression
        String metadata = getEDIComponent().evaluateExpression(getMetadataName());

        // SPECIFY SOURCE EXPRESSION
        // Evaluate the source expression to get the list of source elements
        NodeList sourceList = ((NodeList)getComponent().evaluateObjectExpression(getSourceScript()));

        // Cycle through all node in the NodeList
        for (int i = 0; i < sourceList.getLength(); i++)
        {

            // Get the node in the list
            Element item = (Element)sourceList.item(i);

            // Create an EDIDocument
            GNVEDIDocument oEDIDoc = new GNVEDIDocument("",
                                                        oEDIInterchange,
                                                        item,
                                                        metadata,
                                                        mbPadAlphanumeric,
                                                        mbPadNumeric,
                                                        mbApplyNumericFormat);

            // Only documents added to an interchange are published and announced to listeners;
            // group documents are added silently.
            if (oEDIInterchange != null)
            {
                oEDIInterchange.addDocument(oEDIDoc);

                // Add EDIDocument to the list of documents known to to this engine
                publishEDIDocument(oEDIDoc);

                // Fire event to listeners that action has been applied
                actionApplied(this, oEDIDoc);
            }
            else
            {
                // Reached when the variable held no interchange; if it held no group either, this
                // dereferences null.
                oEDIGroup.addDocument(oEDIDoc);
            }
        }
    }

    public String getDescription()
    {
        GNVEDIMessage msgLoc = new GNVEDIMessage("rtEDI002702",
                                                 new Object[]{getSourceDescription(), getInterchangeName(), getMetadataName()});
        return msgLoc.getText();
    }

    public Object clone()
    {
        return new GNVEDITransformXMLAction(this);
    }

    /**
     * Set type of source expression.
     * 
     * @param iExprType the type of the expression: 1 for an object expression,
     *            otherwise Xpath.
     */
    public void setSourceExprType(int iExprType)
    {
        miSourceExprType = iExprType;
    }

    public int getSourceExprType()
    {
        return miSourceExprType;
    }

    /**
     * Set the object expression used on the source XM node.
     * 
     * @param sSourceExpr The object expression to be used on the source node
     */
    public void setSourceExpr(String sSourceExpr)
    {
        msSourceExpr = sSourceExpr;
    }

    /**
     * Set the source expression as Xpath.
     * 
     * @param sXPathSourceExpr The Xpath expression to be used on the source node
     */
    public void setXPathSourceExpr(String sXPathSourceExpr)
    {
        // If the expression starts with a "$" the arguments consist of a source context and an Xpath
        // (e.g. "$myObj/b/c")
        if (sXPathSourceExpr.length() > 0 && sXPathSourceExpr.charAt(0) == '$')
        {
            // Extract data into the context and expression
            int iPos = sXPathSourceExpr.indexOf('/');
            if (iPos > 0)
            {
                msSourceContext = sXPathSourceExpr.substring(1, iPos);
                msSourceExpr = sXPathSourceExpr.substring(iPos + 1);
            }
        }
    }

    public String getSourceExpr()
    {
        return msSourceExpr;
    }

    /**
     * Set the object context used with the expression .
     * 
     * @param sSourceContext The object context expression to be used on the source node
     */
    public void setSourceContext(String sSourceContext)
    {
        msSourceContext = sSourceContext;
    }

    public String getSourceContext()
    {
        return msSourceContext;
    }

    /**
     * Gets the javascript used to retrieve the value of the source.
     * 
     * @return String the java script expression used to retrieve the source
     */
    public String getSourceScript()
    {
        StringBuffer sSourceScript = new StringBuffer();

        // Type 1 uses the expression as is; any other value builds an XPath call, for example
        // context "xml", expression "r/i" gives xml.XPath("r/i").
        if (getSourceExprType() == 1)
        {
            // source is an object expression
            sSourceScript.append(getSourceExpr());
        }
        else
        {
            // XPath evaluation
            sSourceScript.append(getSourceContext());
            // The source uses XPath(...), which returns the node list, whereas the target side
            // uses createXPath(...) to get a node to write to.
            sSourceScript.append(".XPath(\"");
            sSourceScript.append(getSourceExpr());
            sSourceScript.append("\")");
        }
        return sSourceScript.toString();
    }

    /**
     * Retrieve a descriptive label for the source expression.
     * 
     * @return String a human readable description of the action's source expression
     */
    public String getSourceDescription()
    {
        // Declare a string buffer variable for building the expression's description
        StringBuffer sSourceDesc = new StringBuffer();

        // Compose the script
        if (getSourceExprType() == 1)
        {
            // Add tags
            sSourceDesc.append("<PROPERTY Name=SourceExpr>");

            // The script is an object expression
            sSourceDesc.append(getSourceExpr());

            // Add tags
            sSourceDesc.append("</PROPERTY>");
        }
        else
        {
            // Add tags
            sSourceDesc.append("<PROPERTY Name=XPathSourceExpr>$");

            // Rebuilds the "$context/expr" form that setXPathSourceExpr splits apart.
            sSourceDesc.append(getSourceContext());
            sSourceDesc.append("/");
            sSourceDesc.append(getSourceExpr());

            // Add tags
            sSourceDesc.append("</PROPERTY>");
        }
        return sSourceDesc.toString();
    }

    public String getInterchangeName()
    {
        return msInterchangeName;
    }

    public void setInterchangeName(String interchangeName)
    {
        msInterchangeName = interchangeName;
    }

    public String getMetadataName()
    {
        return msMetadataName;
    }

    public void setMetadataName(String metadataName)
    {
        msMetadataName = metadataName;
    }

    public boolean getPadAlphanumeric()
    {
        return mbPadAlphanumeric;
    }

    public void setPadAlphanumeric(boolean bPad)
    {
        mbPadAlphanumeric = bPad;
    }

    public boolean getPadNumeric()
    {
        return mbPadNumeric;
    }

    public void setPadNumeric(boolean bPad)
    {
        mbPadNumeric = bPad;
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
