/*
 * Turns an XForm into an XHTML document and writes that document into a target node chosen by a
 * script expression. apply first gets the form from getXFormDocument, either by evaluating the
 * script built by getSourceScript or, for EXPR_XFORM, by loading a named xhtml resource. It then
 * runs the static processXForm, which builds a Processor from the HTTP request and stores it in
 * the session. Finally it evaluates getTargetScript and writes the XHTML root into a resulting
 * Element, or the whole document into a resulting Attr. The settings are read from and written to
 * XFORMSOURCE and XFORMTARGET elements under an XFORM element, and getDescription renders the same
 * settings as PROPERTY markup.
 */
package com.syrorio.b2b.rt.action;

import com.novell.xforms.xhtml.processor.Processor;
import com.novell.xforms.xhtml.util.UserAgent;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.IGNVSessionContext;
import com.syrorio.b2b.rt.js.IGNVJSAttribute;
import com.syrorio.b2b.rt.js.IGNVJSElement;
import com.syrorio.b2b.rt.js.fesibinding.GNVESAttribute;
import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoAttribute;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An action that processes an XForm into XHTML and stores the result in a target.
 */
public class GNVXFormProcessAction extends GNVDefaultAction
{
    /**
     * Expression type codes for the source and target settings. EXPR_GENERAL means the stored
     * expression is evaluated as written, and EXPR_XPATH wraps it in an XPath call on the context
     * object. EXPR_XFORM makes the source come from the named xhtml resource; on the target it
     * behaves like EXPR_XPATH.
     */
    public static final int EXPR_XPATH = 0;
    public static final int EXPR_GENERAL = 1;
    public static final int EXPR_XFORM = 2;
    /**
     * Used by getXFormDocument only when the source type is neither EXPR_GENERAL nor EXPR_XPATH,
     * but fitsSearchCriteria checks it whatever the type.
     */
    protected String msXFormName = "";
    protected String msSourceExpr = "";
    protected int miSourceExprType = EXPR_XPATH;
    protected String msSourceContext = "";
    protected String msTargetExpr = "";
    protected String msTargetContext = "";
    protected int miTargetExprType = EXPR_XPATH;
    protected String msOutputDocName; //The name of the output document
    public static final String XFORM_NS   = "http://www.w3.org/2002/xforms";
    /**
     * Shared by every instance. Each processXForm call passes its current value to
     * Processor.process as a string id and then increments it, so the ids run "0", "1", "2" and so
     * on while the class stays loaded.
     */
    public static int liNextXformId = 0;

    /**
     * The other settings keep their field defaults: empty strings and EXPR_XPATH for both types.
     */
    public GNVXFormProcessAction(String strName, GNVActionComponent action)
    {
        super(strName, action);
        msSourceExpr = "";
        msOutputDocName = "";
    }

    /**
     * Reads the same layout that writeObjectToDOM writes: an XFORM child of xfl holding
     * XFORMSOURCE (type, context, expression, name) and XFORMTARGET (type, context, expression).
     */
    public GNVXFormProcessAction(String strName, GNVActionComponent action, Element xfl)
    {
        super(strName, action, xfl);
        Element actionElement = GNVBase.getSubElement(xfl, "XFORM");

        Element sourceElement = GNVBase.getSubElement(actionElement, "XFORMSOURCE");
        setSourceExprType(GNVBase.getSubElementInt(sourceElement, "XFORMTYPE"));
        setSourceContext(GNVBase.getSubElementString(sourceElement, "XFORMCONTEXT"));
        setSourceExpr(GNVBase.getSubElementString(sourceElement, "XFORMEXPR"));
        setSourceXFormName(GNVBase.getSubElementString(sourceElement, "XFORMNAME"));

        Element targetElement = GNVBase.getSubElement(actionElement, "XFORMTARGET");
        setTargetExprType(GNVBase.getSubElementInt(targetElement, "XFORMTYPE"));
        setTargetContext(GNVBase.getSubElementString(targetElement, "XFORMCONTEXT"));
        setTargetExpr(GNVBase.getSubElementString(targetElement, "XFORMEXPR"));
    }

    /**
     * Passes the original's type name and the original itself to the superclass, then copies each
     * field of this class; clone depends on this constructor.
     */
    public GNVXFormProcessAction(GNVXFormProcessAction copyObj)
    {
        super(copyObj.getActionTypeName(), copyObj);
        msXFormName = copyObj.msXFormName;
        miSourceExprType = copyObj.miSourceExprType;
        msSourceExpr = copyObj.msSourceExpr;
        msSourceContext = copyObj.msSourceContext;
        miTargetExprType = copyObj.miTargetExprType;
        msTargetExpr = copyObj.msTargetExpr;
        msTargetContext = copyObj.msTargetContext;
        msOutputDocName = copyObj.msOutputDocName;
    }

    /**
     * The superclass writes its part first. The type codes are stored as decimal text, so
     * EXPR_XFORM becomes "2". The method returns the new XFORM element, not actionElement.
     */
    public Element writeObjectToDOM(Element actionElement)
    {
        super.writeObjectToDOM(actionElement);

        Element formActionElement = GNVBase.createSubElement(actionElement, "XFORM");

        Element sourceElement = GNVBase.createSubElement(formActionElement, "XFORMSOURCE");
        GNVBase.createSubElement(sourceElement, "XFORMTYPE", Integer.toString(getSourceExprType()));
        GNVBase.createSubElement(sourceElement, "XFORMNAME", getSourceXFormName());
        GNVBase.createSubElement(sourceElement, "XFORMCONTEXT", getSourceContext());
        GNVBase.createSubElement(sourceElement, "XFORMEXPR", getSourceExpr());

        Element targetElement = GNVBase.createSubElement(formActionElement, "XFORMTARGET");
        GNVBase.createSubElement(targetElement, "XFORMTYPE", Integer.toString(getTargetExprType()));
        GNVBase.createSubElement(targetElement, "XFORMCONTEXT", getTargetContext());
        GNVBase.createSubElement(targetElement, "XFORMEXPR", getTargetExpr());
        return formActionElement;
    }

    public void setSourceXFormName(String fromXFormName)
    {
        msXFormName = fromXFormName;
    }

    public String getSourceXFormName()
    {
        return msXFormName;
    }


    public void setSourceExpr(String fromExpr)
    {
        msSourceExpr = fromExpr;
    }

    public void setSourceExprType(int fromExprType)
    {
        miSourceExprType = fromExprType;
    }

    public void setSourceContext(String fromContext)
    {
        msSourceContext = fromContext;
    }

    public void setOutputDocName(String docName)
    {
        msOutputDocName = docName;
    }

    public String getSourceExpr()
    {
        return msSourceExpr;
    }

    public int getSourceExprType()
    {
        return miSourceExprType;
    }

    public String getSourceContext()
    {
        return msSourceContext;
    }

    public String getOutputDocName()
    {
        return msOutputDocName;
    }

    /**
     * The form is processed before the target is evaluated, so a failure in getXFormDocument or
     * processXForm comes out as that method's own GNVException, not as rt008603. A null form goes
     * on to processXForm, which rejects it. If the target evaluates to anything other than an
     * Element or an Attr, including null, nothing is written and no error is raised.
     */
    public void apply() throws GNVException
    {
        HttpServletRequest req = getXObjectFactory().getFrameworkFactory().getHttpServletRequest();
        Document xhtmlDoc = processXForm(getXFormDocument(), req, getXObjectFactory().getFrameworkFactory());

        try
        {
            Object targetObject = getComponent().evaluateObjectExpression(getTargetScript());

            if (targetObject instanceof Element)
            {
                IGNVJSElement outElement = null;
                // The script binding has to match the engine the component evaluates with, so the
                // choice follows GNVXObject.evaluateViaRhino.
                if (GNVXObject.evaluateViaRhino())
                    outElement = new GNVRhinoElement(getComponent().getScriptScope(), (Element) targetObject);
                else
                    outElement = new GNVESElement(getComponent().getEvaluator().getEvaluator(), (Element) targetObject);
                // Only the document element of the XHTML result is passed, not the Document node.
                outElement.setValueAdvanced(xhtmlDoc.getDocumentElement(), "", true, 1, 0);
            }
            else if (targetObject instanceof Attr)
            {
                IGNVJSAttribute attr = null;
                if (GNVXObject.evaluateViaRhino())
                    attr = new GNVRhinoAttribute(getComponent().getScriptScope(), (Attr) targetObject);
                else
                    attr = new GNVESAttribute(getComponent().getEvaluator().getEvaluator(), (Attr) targetObject);
                // An attribute target is given the whole Document rather than its root element.
                attr.setValue(xhtmlDoc);
            }
        }
        catch (Exception e)
        {
            // Any failure while evaluating or writing the target is wrapped under one code, and
            // the cause is kept.
            throw new GNVException("rt008603", e);
        }

        return;
    }

    /**
     * With no session context, processXForm stores the Processor in the request's HTTP session.
     */
    public static Document processXForm(Document xform, HttpServletRequest req) throws GNVException
    {
        return processXForm(xform, req, null);
    }

    public static Document processXForm(Document xform, HttpServletRequest req, IGNVSessionContext ctx) throws GNVException
    {
        UserAgent userAgent = new UserAgent("Common");
        String host = "http://test/";
        String path = "path";
        if (req != null)
        {
            userAgent = new UserAgent(req.getHeader("user-agent"));
            host = "http://" + req.getHeader("host") + req.getContextPath();
            path = req.getServletPath();
        }
        String url = host + path;
        String javascriptUrl = host + "/javascripts/";

        try
        {
            Processor processor = new Processor(url, javascriptUrl, userAgent);
            // The controller is stored under "xhtmlController" before the form is checked, so even
            // a call with a null form replaces the stored Processor. A session context, when
            // given, takes precedence over the request session.
            if (ctx != null)
                ctx.putSessionValue("xhtmlController", processor);
            else
                req.getSession().setAttribute("xhtmlController", processor);

            if ((xform == null))
            {
                throw new GNVException("rt008601");
            }
            // Post-increment means the first call ever made passes the id "0". host, not the full
            // url, is passed as the processor's base.
            return processor.process(host, xform, "" + liNextXformId++);
        }
        catch (GNVSessionNotAvailable se)
        {
            // A missing session is mapped to its own code, and the cause is dropped.
            throw new GNVException("rt008602");
        }
        catch (IllegalArgumentException iae)
        {
            // IllegalArgumentException must be caught before Exception to get its own code.
            // LinkageError below is an Error, which the Exception clause cannot catch, and it maps
            // to the same code with its cause kept.
            throw new GNVException("rt008607", iae);

        }
        catch (Exception e)
        {
            throw new GNVException("rt008603", e);
        }
        catch (LinkageError le)
        {
            throw new GNVException("rt008607", le);

        }
    }

    public String getDescription()
    {
        // Combines the source and target descriptions into one localized message.
        return new GNVMessage("rt008604", new Object[]{getSourceDescription(), getTargetDescription()}).getText();
    }

    /**
     * Example with type EXPR_XPATH and context "Input": expression "order/item" gives
     * Input.XPath("order/item"), and an empty expression gives Input.XPath("."). The expression is
     * inserted as it stands, between double quotes.
     */
    public String getSourceScript()
    {
        StringBuffer sourceExpr = new StringBuffer();
        // Every type other than EXPR_GENERAL, including EXPR_XFORM, builds an XPath call on the
        // source context. An empty source expression selects the context node itself.
        if (getSourceExprType() == EXPR_GENERAL)
        {
            sourceExpr.append(getSourceExpr());
        }
        else
        {
            sourceExpr.append(getSourceContext());
            sourceExpr.append(".XPath(\"");
            sourceExpr.append(getSourceExpr() == null || getSourceExpr().length() == 0 ? "." : getSourceExpr());
            sourceExpr.append("\")");
        }
        return sourceExpr.toString();
    }

    /**
     * Unlike getSourceScript, this keeps EXPR_XFORM apart and shows the form name in parentheses.
     * The XPath form shows $context/expression, for example $Input/order/item, and an empty
     * expression is not replaced with ".".
     */
    public String getSourceDescription()
    {
        StringBuffer sourceExpr = new StringBuffer();
        if (getSourceExprType() == EXPR_XFORM)
        {
            sourceExpr.append("<PROPERTY Name=XFormSourceExpr>(");
            sourceExpr.append(getSourceXFormName());
            sourceExpr.append(")</PROPERTY>");
        }
        else if (getSourceExprType() == EXPR_GENERAL)
        {
            sourceExpr.append("<PROPERTY Name=SourceExpr>");
            sourceExpr.append(getSourceExpr());
            sourceExpr.append("</PROPERTY>");
        }
        else
        {
            sourceExpr.append("<PROPERTY Name=XPathSourceExpr>$");
            sourceExpr.append(getSourceContext());
            sourceExpr.append("/");
            sourceExpr.append(getSourceExpr());
            sourceExpr.append("</PROPERTY>");
        }
        return sourceExpr.toString();
    }

    /**
     * Any type other than EXPR_GENERAL gives context.createXPath("expression"), for example
     * Output.createXPath("page"). Unlike the source, an empty expression has no "." fallback.
     * apply expects the result to be an Element or an Attr.
     */
    public String getTargetScript()
    {
        StringBuffer targetExpr = new StringBuffer();
        if (getTargetExprType() == EXPR_GENERAL)
        {
            targetExpr.append(getTargetExpr());
        }
        else
        {
            targetExpr.append(getTargetContext());
            targetExpr.append(".createXPath(\"");
            targetExpr.append(getTargetExpr());
            targetExpr.append("\")");
        }
        return targetExpr.toString();
    }

    public String getTargetDescription()
    {
        // Same PROPERTY layout as getSourceDescription, but with no separate EXPR_XFORM case.
        StringBuffer targetExpr = new StringBuffer();
        if (getTargetExprType() == EXPR_GENERAL)
        {
            targetExpr.append("<PROPERTY Name=TargetExpr>");
            targetExpr.append(getTargetExpr());
            targetExpr.append("</PROPERTY>");
        }
        else
        {
            targetExpr.append("<PROPERTY Name=XPathTargetExpr>$");
            targetExpr.append(getTargetContext());
            targetExpr.append("/");
            targetExpr.append(getTargetExpr());
            targetExpr.append("</PROPERTY>");
        }
        return targetExpr.toString();
    }

    public void setTargetExpr(String toExpr)
    {
        msTargetExpr = toExpr;
    }

    public String getTargetExpr()
    {
        return msTargetExpr;
    }

    public int getTargetExprType()
    {
        return miTargetExprType;
    }

    public void setTargetExprType(int toExprType)
    {
        miTargetExprType = toExprType;
    }

    public void setTargetContext(String toContext)
    {
        msTargetContext = toContext;
    }

    public String getTargetContext()
    {
        return msTargetContext;
    }

    /**
     * This action produces no script of its own.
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
        return new GNVXFormProcessAction(this);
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


    /**
     * Get the XForm Specified
     *
     * @return the XForm document
     */
    protected Document getXFormDocument() throws GNVException
    {
        // Stays null, and so gives a null result, when the script yields an empty NodeList, a null
        // root, or a type other than Document or NodeList.
        GNVXMLDocument xhtmlResource = null;
        //For EXPR_GENERAL and EXPR_XPATH the form comes from the source script, otherwise from the named XForm resource

        if (getSourceExprType() != EXPR_GENERAL && getSourceExprType() != EXPR_XPATH)
        {
            // This branch covers EXPR_XFORM and also any unrecognized type code. It fails with
            // rt008605 when no xhtml resource has that name.
            GNVXWBResource formRes = (GNVXWBResource) getComponent().getGNVXObjectFactory().createXObjectByName("xhtml", getSourceXFormName());
            if (formRes != null)
            {
                xhtmlResource = new GNVXMLDocument(getComponent().getGNVXObjectFactory());
                xhtmlResource.setDocument(formRes.getXMLDocument());
            }
            else
                throw new GNVException("rt008605");
        }
        else
        {
            Object result = getComponent().evaluateObjectExpression(getSourceScript());
            // A Document result is used as the form directly.
            if (result instanceof Document)
            {
                xhtmlResource = new GNVXMLDocument(getComponent().getGNVXObjectFactory());
                xhtmlResource.setDocument((Document) result);
            }
            else if (result instanceof NodeList)
            {
                if (((NodeList) result).getLength() > 0)
                {
                    // Only the first item of the list is used. A Document item stands for its root
                    // element.
                    Node xformRootNode = ((NodeList) result).item(0);
                    if (xformRootNode instanceof Document) //The documentElement of the target document is the root of the XForm
                    {
                        xformRootNode = ((Document) xformRootNode).getDocumentElement();
                    }
                    if (xformRootNode != null)
                    {
                        // The root is imported with deep set to true into a new document created
                        // by GNVXMLFactory, so the form becomes that document's root.
                        Document xfdoc = GNVXMLFactory.createDocument();
                        xfdoc.appendChild(GNVXMLFactory.importNode(xfdoc, xformRootNode, true));
                        xhtmlResource = new GNVXMLDocument(getComponent().getGNVXObjectFactory());
                        xhtmlResource.setDocument(xfdoc);
                    }
                }
            }

        }
        return xhtmlResource == null ? null : xhtmlResource.getDocument();

    }

    /**
     * Besides the superclass match, an "xhtml" resource search also matches when the source form
     * name matches, and then mbFitsResource is set on the criteria. The name is checked whatever
     * the source type, so a name left over on an XPath source still matches.
     */
    public boolean fitsSearchCriteria(GNVSearchCriteria searchCriteria)
    {

        boolean result = super.fitsSearchCriteria(searchCriteria);
        if ("xhtml".equals(searchCriteria.msResourceType) == true)
        {
            String xhtmlName = getSourceXFormName();
            if (xhtmlName != null && getComponent().isResourceNameMatched(xhtmlName, searchCriteria))
            {
                searchCriteria.mbFitsResource = true;
                result = true;
            }
        }
        return result;
    }


}
