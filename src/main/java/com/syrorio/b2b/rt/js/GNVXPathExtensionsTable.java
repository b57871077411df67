/*
 * Maps namespace URIs to Xalan extension handlers and sends each extension function call of an
 * XPath to the handler of its namespace. The call carries the expression context of the XPath
 * context given at construction. Add a handler with addExtensionNamespace before any expression
 * calls into its namespace; a call to an unknown namespace raises a TransformerException.
 */
package com.syrorio.b2b.rt.js;

import org.apache.xalan.extensions.ExtensionHandler;
import org.apache.xpath.ExtensionsProvider;
import org.apache.xpath.XPathContext;
import org.apache.xpath.functions.FuncExtFunction;

import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Extension function namespaces of an XPath evaluated outside a stylesheet. The XPath context
 * hands this table to Xalan as its owner object, so a call such as userfunc:f(...) reaches the
 * handler added for the namespace.
 */
public class GNVXPathExtensionsTable implements ExtensionsProvider
{
    /**
     * Maps namespace URI to ExtensionHandler; adding a second handler for the same URI replaces
     * the first, and a null URI cannot be added because Hashtable rejects null keys.
     */
    private Hashtable mHandlers = new Hashtable();
    private XPathContext mContext;

    public GNVXPathExtensionsTable(XPathContext aContext)
    {
        mContext = aContext;
    }

    public void addExtensionNamespace(String asURI, ExtensionHandler aHandler)
    {
        mHandlers.put(asURI, aHandler);
    }

    /**
     * False when no handler is registered for the namespace; otherwise the handler decides.
     */
    public boolean functionAvailable(String asNS, String asName) throws TransformerException
    {
        ExtensionHandler lHandler = (ExtensionHandler) mHandlers.get(asNS);
        return lHandler != null && lHandler.isFunctionAvailable(asName);
    }

    public boolean elementAvailable(String asNS, String asName)
    {
        // No extension elements are offered in any namespace.
        return false;
    }

    public Object extFunction(String asNS, String asName, Vector aArgs, Object aMethodKey) throws TransformerException
    {
        // The expression context is fetched from the XPath context at each call rather than stored
        // in the table.
        return getHandler(asNS, asName).callFunction(asName, aArgs, aMethodKey, mContext.getExpressionContext());
    }

    public Object extFunction(FuncExtFunction aFunction, Vector aArgs) throws TransformerException
    {
        return getHandler(aFunction.getNamespace(), aFunction.getFunctionName()).callFunction(aFunction, aArgs, mContext.getExpressionContext());
    }

    private ExtensionHandler getHandler(String asNS, String asName) throws TransformerException
    {
        // The namespace is checked for null before the lookup because Hashtable.get rejects a null
        // key; a null namespace and an unknown one both end in the exception below, which names
        // the namespace and the function.
        ExtensionHandler lHandler = (asNS == null) ? null : (ExtensionHandler) mHandlers.get(asNS);
        if (lHandler == null)
            throw new TransformerException("No extension handler for the function " + asNS + ":" + asName);
        return lHandler;
    }
}
