// Stand-in for the XForms-to-XHTML processor of the Novell XForms toolkit
// (com.novell.xforms.xhtml.processor.Processor). It renders the XForms controls of an XHTML page
// (input, secret, textarea, output, select1, submit) as plain HTML form controls filled from the
// first instance of the model, drops the model, and keeps the instance so that update() can take
// "ref=value&..." changes from the browser and render the page again.
package com.novell.xforms.xhtml.processor;

import com.novell.xforms.xhtml.util.UserAgent;

import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Processor
{
    public static final String XFORMS_NS = "http://www.w3.org/2002/xforms";

    private String msURL;
    private Document mForm;
    private Element mInstance;
    private String msId;

    public Processor(String asURL, String asJavascriptURL, UserAgent aAgent)
    {
        msURL = asURL;
    }

    public Document process(String asHost, Document aXForm, String asId) throws Exception
    {
        mForm = aXForm;
        msId = asId;
        NodeList lInstances = aXForm.getElementsByTagNameNS(XFORMS_NS, "instance");
        mInstance = null;
        for (int i = 0; i < lInstances.getLength() && mInstance == null; i++)
            mInstance = firstElement(lInstances.item(i));
        if (mInstance != null)
            mInstance = (Element) mInstance.cloneNode(true);
        return render();
    }

    // Takes "ref=value&ref=value" changes of instance values and renders the page again.
    public Document update(String asChanges) throws Exception
    {
        String[] lPairs = asChanges.split("&");
        for (int i = 0; i < lPairs.length; i++)
        {
            int liEq = lPairs[i].indexOf('=');
            if (liEq > 0)
                setValue(URLDecoder.decode(lPairs[i].substring(0, liEq), "UTF-8"), URLDecoder.decode(lPairs[i].substring(liEq + 1), "UTF-8"));
        }
        return render();
    }

    public static String serializeDom(Document aDoc) throws Exception
    {
        StringWriter lOut = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(aDoc), new StreamResult(lOut));
        return lOut.toString();
    }

    private Document render() throws Exception
    {
        Document lDoc = (Document) mForm.cloneNode(true);
        List lControls = new ArrayList();
        collect(lDoc.getDocumentElement(), lControls);
        for (int i = 0; i < lControls.size(); i++)
        {
            Element lControl = (Element) lControls.get(i);
            String lsName = lControl.getLocalName();
            Node lParent = lControl.getParentNode();
            if ("model".equals(lsName))
            {
                lParent.removeChild(lControl);
                continue;
            }
            String lsRef = lControl.getAttribute("ref");
            String lsValue = getValue(lsRef);
            String lsLabel = childText(lControl, "label");
            Element lHTML;
            if ("input".equals(lsName) || "secret".equals(lsName))
            {
                lHTML = html(lDoc, "input", lsRef, lsValue);
                lHTML.setAttribute("type", "input".equals(lsName) ? "text" : "password");
            }
            else if ("textarea".equals(lsName))
            {
                lHTML = html(lDoc, "textarea", lsRef, null);
                lHTML.appendChild(lDoc.createTextNode(lsValue));
            }
            else if ("select1".equals(lsName))
            {
                lHTML = html(lDoc, "select", lsRef, null);
                NodeList lItems = lControl.getElementsByTagNameNS(XFORMS_NS, "item");
                for (int j = 0; j < lItems.getLength(); j++)
                {
                    String lsItemValue = childText((Element) lItems.item(j), "value");
                    Element lOption = html(lDoc, "option", null, lsItemValue);
                    if (lsItemValue.equals(lsValue))
                        lOption.setAttribute("selected", "selected");
                    lOption.appendChild(lDoc.createTextNode(childText((Element) lItems.item(j), "label")));
                    lHTML.appendChild(lOption);
                }
            }
            else if ("submit".equals(lsName))
            {
                lHTML = html(lDoc, "input", null, lsLabel);
                lHTML.setAttribute("type", "submit");
                lsLabel = "";
            }
            else
            {
                lHTML = html(lDoc, "span", null, null);
                lHTML.appendChild(lDoc.createTextNode(lsValue));
            }
            if (lsLabel.length() > 0)
            {
                Element lLabel = html(lDoc, "label", null, null);
                lLabel.appendChild(lDoc.createTextNode(lsLabel));
                lParent.insertBefore(lLabel, lControl);
            }
            lParent.replaceChild(lHTML, lControl);
        }
        lDoc.getDocumentElement().setAttribute("id", "xform" + msId);
        return lDoc;
    }

    private void collect(Element aElem, List aControls)
    {
        if (XFORMS_NS.equals(aElem.getNamespaceURI()))
        {
            aControls.add(aElem);
            return;
        }
        for (Node n = aElem.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                collect((Element) n, aControls);
    }

    private Element html(Document aDoc, String asTag, String asName, String asValue)
    {
        Element lElem = aDoc.createElementNS(aDoc.getDocumentElement().getNamespaceURI(), asTag);
        if (asName != null && asName.length() > 0)
            lElem.setAttribute("name", asName);
        if (asValue != null)
            lElem.setAttribute("value", asValue);
        return lElem;
    }

    private Node find(String asRef) throws Exception
    {
        if (mInstance == null || asRef == null || asRef.length() == 0)
            return null;
        return XPathAPI.selectSingleNode(mInstance, asRef.startsWith("/") ? "." + asRef.substring(asRef.indexOf('/', 1) < 0 ? asRef.length() : asRef.indexOf('/', 1)) : asRef);
    }

    private String getValue(String asRef) throws Exception
    {
        Node lNode = find(asRef);
        return (lNode == null) ? "" : text(lNode);
    }

    private void setValue(String asRef, String asValue) throws Exception
    {
        Node lNode = find(asRef);
        if (lNode instanceof Element)
        {
            while (lNode.getFirstChild() != null)
                lNode.removeChild(lNode.getFirstChild());
            lNode.appendChild(lNode.getOwnerDocument().createTextNode(asValue));
        }
        else if (lNode != null)
        {
            lNode.setNodeValue(asValue);
        }
    }

    private static Element firstElement(Node aParent)
    {
        for (Node n = aParent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    private static String childText(Element aParent, String asLocalName)
    {
        for (Node n = aParent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && asLocalName.equals(n.getLocalName()))
                return text(n);
        return "";
    }

    private static String text(Node aNode)
    {
        if (!(aNode instanceof Element))
            return aNode.getNodeValue() == null ? "" : aNode.getNodeValue();
        StringBuffer lBuf = new StringBuffer();
        for (Node n = aNode.getFirstChild(); n != null; n = n.getNextSibling())
            lBuf.append(text(n));
        return lBuf.toString();
    }
}
