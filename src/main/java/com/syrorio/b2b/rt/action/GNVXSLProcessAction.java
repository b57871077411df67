/*
 * Builds and runs a script that transforms a named input document with an XSL style sheet and puts
 * the result into an output document through setCDataValue. When the style sheet type is "URL",
 * the stored string goes into the script as the argument of transformNodeViaXSLURL. Otherwise the
 * named xsl resource is loaded, registered with the component under a generated name for one
 * evaluation, and passed to transformNodeViaDOM. The settings are read from and written to an
 * XSLACTION element. getECMAScript writes the URL form inline and hands the resource form to the
 * superclass.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An action that transforms an input document with an XSL style sheet given
 * either as a URL or as an XSL resource.
 */
public class GNVXSLProcessAction extends GNVDefaultAction
{

    String msInputDocName;

    /**
     * Copied into the script without any quotes added, so its text is used as a script expression,
     * for example a quoted string.
     */
    String mStyleSheetStr;

    /**
     * Holds only "URL" or "RESOURCE" once it has been set through setXSLStrType.
     */
    String mStyleSheetStrType = "URL";

    String mXslResourceName = "";

    /**
     * When null, buildExecString falls back to the name of the component's output document 0.
     */
    String msOutputDocName; //The name of the output document

    public GNVXSLProcessAction(String strName, GNVActionComponent action)
    {
        super(strName, action);
        msInputDocName = "";
        mStyleSheetStr = "";
        msOutputDocName = "";
    }

    /**
     * findDescendentNode finds XSLACTION at any depth below xfl, not only as a direct child. The
     * input, URL and output names get null as their default, the type gets "URL" and the resource
     * name gets an empty string.
     */
    public GNVXSLProcessAction(String strName, GNVActionComponent action, Element xfl)
    {
        super(strName, action, xfl);
        Element actionElement = (Element) GNVXMLDocument.findDescendentNode(xfl, "XSLACTION");
        setInputDocName(GNVBase.getSubElementString(actionElement, "XINPUTDOCNAME", null));

        setXSLStr(GNVBase.getSubElementString(actionElement, "XSLURL", null));
        setXSLStrType(GNVBase.getSubElementString(actionElement, "XSLURLType", "URL"));
        setXSLResName(GNVBase.getSubElementString(actionElement, "XSLResName", ""));
        setOutputDocName(GNVBase.getSubElementString(actionElement, "XOUTPUTDOCNAME", null));
    }

    public GNVXSLProcessAction(GNVXSLProcessAction copyObj)
    {
        super(copyObj.getActionTypeName(), copyObj);
        msInputDocName = copyObj.msInputDocName;
        mStyleSheetStr = copyObj.mStyleSheetStr;
        mStyleSheetStrType = copyObj.mStyleSheetStrType;
        mXslResourceName = copyObj.mXslResourceName;
        msOutputDocName = copyObj.msOutputDocName;
    }

    public Element writeObjectToDOM(Element actionElement)
    {
        super.writeObjectToDOM(actionElement);

        Element xslActionElement = GNVBase.createSubElement(actionElement, "XSLACTION");
        GNVBase.createSubElement(xslActionElement, "XINPUTDOCNAME", getInputDocName());

        GNVBase.createSubElement(xslActionElement, "XSLURL", getXSLURL());
        GNVBase.createSubElement(xslActionElement, "XSLURLType", getXSLURLType());
        GNVBase.createSubElement(xslActionElement, "XSLResName", getXSLResName());
        GNVBase.createSubElement(xslActionElement, "XOUTPUTDOCNAME", getOutputDocName());
        return null;
    }

    public void setInputDocName(String inputDocName)
    {
        msInputDocName = inputDocName;
    }

    public void setXSLStr(String styleSheetStr)
    {
        mStyleSheetStr = styleSheetStr;
    }

    /**
     * Any value other than exactly "URL", including "url", becomes "RESOURCE".
     */
    public void setXSLStrType(String styleSheetStrType)
    {
        if (styleSheetStrType.equals("URL"))
            mStyleSheetStrType = "URL";
        else
            mStyleSheetStrType = "RESOURCE";
    }

    public void setXSLResName(String xslResName)
    {
        mXslResourceName = xslResName;
    }

    public void setOutputDocName(String docName)
    {
        msOutputDocName = docName;
    }

    public String getInputDocName()
    {
        return msInputDocName;
    }

    public String getXSLURL()
    {
        return mStyleSheetStr;
    }

    public String getXSLURLType()
    {
        return mStyleSheetStrType;
    }

    public String getXSLResName()
    {
        return mXslResourceName;
    }

    public String getOutputDocName()
    {
        return msOutputDocName;
    }

    /**
     * Write the ECMAScript for the entire Action.
     *
     * @throws GNVException
     * @param buff
     * @param iIndent
     */
    public void getECMAScript(StringBuffer buff,
    						  int iIndent) throws GNVException
    {
        // A disabled action adds nothing to buff.
        if (!isEnabledAction())
        {
            return;
        }
        // Only the URL form is written inline here; the resource form is left to the superclass.
        if (!getXSLURLType().equals("URL"))
            super.getECMAScript(buff, iIndent);
        else
        {
            addDebugToDescription(buff, iIndent);
            buff.append("\n");
            GNVDefaultAction.setIndent(buff, iIndent);

            buildExecString(buff);
            buff.append(";");

        }

    }

    /**
     * Example: output "Out", input "In" and URL text 's.xsl' give Out.setCDataValue(
     * In.transformNodeViaXSLURL( 's.xsl' )).
     */
    private void buildExecString(StringBuffer buff)
    {
        if (getOutputDocName() != null)
        {
            buff.append(getOutputDocName());
        }
        else
        {
            buff.append(getComponent().getOutputDocument(0).getName());
        }
        buff.append(".setCDataValue( ");
        buff.append(getInputDocName());
        buff.append(".transformNodeViaXSLURL( ");
        buff.append(getXSLURL());
        buff.append(" ))");
    }

    /**
     * Same as the URL form, but the style sheet argument is docName, the name under which apply
     * registered the resource document.
     */
    private void buildExecString(StringBuffer buff, String docName)
    {
        if (getOutputDocName() != null)
        {
            buff.append(getOutputDocName());
        }
        else
        {
            buff.append(getComponent().getOutputDocument(0).getName());
        }
        buff.append(".setCDataValue( ");
        buff.append(getInputDocName());
        buff.append(".transformNodeViaDOM( ");
        buff.append(docName);
        buff.append(" ))");
    }

    /**
     * Run the transformation script for this action.
     *
     * @throws GNVException
     */
    public void apply() throws GNVException
    {
        try
        {
            StringBuffer script = new StringBuffer();
            String name = null;
            // name stays null in URL mode, so there is nothing to unregister after evaluation.
            if (getXSLURLType().equals("URL"))
            {
            	buildExecString(script);
            }
            else
            {
                // The owner document of the resource's written DOM is used, so the whole document
                // is registered, not just the component element.
                Document xslDoc = getXObjectFactory().createXObjectByName("xsl", mXslResourceName)
                        .writeComponentToDOM().getOwnerDocument();
                // The name joins a fixed prefix and the hex hash code of the document, for example
                // XSL_RES_DOC1a2b3c.
                name = "" + "XSL_RES_DOC" + Integer.toHexString(xslDoc.hashCode());
                getComponent().registerObject(name, xslDoc);
            	buildExecString(script, name);
            }

            getComponent().evaluateExpression(script.toString());
            if(name != null){
            	getComponent().unRegisterObject(name);
            }
        }
        catch (Exception e)
        {
            // Every failure, including the resource lookup, is wrapped under rt002501, with the
            // cause's message as the argument.
            throw new GNVException("rt002501", new Object[]{e.getMessage()}, e);
        }
        return;
    }

    public String getDescription()
    {
        StringBuffer description = new StringBuffer("");
        // When there is an output name, the description shows the input and type message, then the
        // URL or the resource name, then the output message. When there is none, it is a single
        // message showing input and URL, even in resource mode.
        if (getOutputDocName() != null)
        {
            StringBuffer desc = new StringBuffer();
            desc.append("<PROPERTY Name=InputDocName>").append(getInputDocName()).append("</PROPERTY>");;
            description.append(new GNVMessage("rt013074",
                    new Object[]{desc.toString(), "<PROPERTY Name=XSLURLType>" + getXSLURLType() + "</PROPERTY>"}).getText());
			description.append(" ");
			if (getXSLURLType().equals("URL"))
			{
				description.append("<PROPERTY Name=XSLURL>");
				description.append(getXSLURL());
				description.append("</PROPERTY>");
			}
			else
			{
				description.append("<PROPERTY Name=XSLResName>");
				description.append(getXSLResName());
				description.append("</PROPERTY>");
			}
			description.append(" ");
			description.append(new GNVMessage("rt013075",
					new Object[]{"<PROPERTY Name=OutputDocName> " + getOutputDocName() + "</PROPERTY>"}).getText());
        }
        else
            description.append(new GNVMessage("rt013076",
                        new Object[]{"<PROPERTY Name=InputDocName> "
                        + getInputDocName() + "</PROPERTY>", "<PROPERTY Name=XSLURL>" + getXSLURL() + "</PROPERTY>"}).getText());

        return description.toString();
    }

    /**
     * This action produces no script here; see getECMAScript.
     *
     * @return an empty string.
     */
    public String getScriptForAction()
    {

        return "";
    }

    /**
     * Make a copy of this Action.
     *
     * @return the new <code>IGNVGemAction</code> object cloned starting at this
     * Action.
     */
    public Object clone()
    {
        return new GNVXSLProcessAction(this);
    }

    /**
     * This action has no child actions.
     *
     * @param id
     * @return always <code>null</code>.
     */
    public IGNVGemAction find(String id)
    {
        return null;
    }

    public boolean fitsSearchCriteria(GNVSearchCriteria searchCriteria)
    {
        // Besides the superclass match, an "xsl" resource search also matches when the stored
        // resource name matches, and then mbFitsResource is set. This happens even when the type
        // is "URL".
        boolean result = super.fitsSearchCriteria(searchCriteria);
        if ("xsl".equals(searchCriteria.msResourceType) == true)
        {
            String xslName = getXSLResName();
            if (xslName != null && getComponent().isResourceNameMatched(xslName, searchCriteria))
            {
                searchCriteria.mbFitsResource = true;
                result = true;
            }
        }
        return result;
    }

}
