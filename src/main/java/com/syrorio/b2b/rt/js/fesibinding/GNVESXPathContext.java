package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;
import com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler;
import com.syrorio.b2b.rt.js.GNVXPathExtensionsTable;
import org.apache.xml.utils.QName;
import org.apache.xpath.XPath;
import org.apache.xpath.VariableStack;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XPath variable source backed by a FESI evaluator, serving both the XPath engine
 * (getXPathVariable) and Jaxen (getVariableValue) with the same lookup order.
 */
public class GNVESXPathContext extends XPathContext implements VariableContext, com.syrorio.b2b.rt.js.IGNVXPathContext
{
	Evaluator mEvaluator = null;
	
	private GNVXPathExtensionsTable mExtensionsTable = new GNVXPathExtensionsTable(this);

	public GNVESXPathContext(Evaluator aEvaluator)
	{
		mEvaluator = aEvaluator;
		setVarStack(new VariableStack() {
			public XObject getVariableOrParam(XPathContext xctxt, QName qname) { return getXPathVariable(qname); }
		});
	}

	public GNVXPathExtensionsTable getExtensionsTable() { return mExtensionsTable; }

	// Xalan calls extension functions through the owner object of the context.
	public Object getOwnerObject() { return mExtensionsTable; }

	// Drops the DTM views of the documents, which may have changed since the last evaluation.
	public void releaseAllDTM() { reset(); }


	/**
	 * Swaps the evaluator used for later lookups; this context holds no other state tied to the
	 * old one.
	 */
	public void setEvaluator(Evaluator aEvaluator)
	{
		mEvaluator = aEvaluator;
	}
		

	/**
	 * @see org.apache.xpath.XPathContext#getXPathVariable(QName)
	 */
	public XObject getXPathVariable(QName qname)
	{
		XObject value = null;
		// Lookup order: property registered on the GNVESXPathExtension, then the name evaluated as
		// a script expression, then the plain variable value. A registered property wins over a
		// script variable of the same name.
		String name = qname.toString();
		try
		{
			Object obj = null;
			// Try to pull property from Evaluator if it is a registered extension
			ESValue esvProperty = ((GNVESXPathExtension)mEvaluator.getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension")).getProperty(name);
			if (esvProperty == null)
				try {
					// Next try evaluating the name as an expression
					esvProperty = mEvaluator.evaluate(name);
				} catch (EcmaScriptException ee) {
					// next try to just pull the underlying value
					esvProperty = mEvaluator.getValue(name);		
				}
					
			// Any failure in the lookup or conversion is rethrown below as a RuntimeException
			// carrying only the message; the cause is dropped.
			obj = GNVESFuncHandler.unWrapESValue(esvProperty);
				
			// Now we need to allow a Document or Node as a parameter to be passed to XPath expressions.
			if (obj instanceof Document)
			{
				// A Document becomes a node-set so XPath can step into it instead of treating it
				// as a scalar object.
				obj = new XNodeSet(getDTMHandleFromNode((Document) obj), getDTMManager());
			}
			else if (obj instanceof org.apache.xerces.dom.AttrImpl) {
				org.apache.xerces.dom.AttrImpl attr = (org.apache.xerces.dom.AttrImpl)obj;
				Element elem = attr.getOwnerElement(); 
				// An attribute is re-selected through its owner element as "@name", so the result
				// is a node-set, not the raw attribute object.
				obj = GNVESNode.evalXPathPR(elem, "@"+((org.apache.xerces.dom.AttrImpl)attr).getName(), getNamespaceContext());
			}
			else if (obj instanceof Node)
			{
				try 
				{
					Node node = (Node)obj;
					// fails if the node is not in a document
					node.getOwnerDocument().getDocumentElement();
					// Evaluating "." against the node yields a node-set holding just that node.
					XPath xp = new XPath(".", null, getNamespaceContext(), XPath.SELECT);
					obj = xp.execute(this, (Node)obj, getNamespaceContext());
				}
				catch (Exception ee) {
					throw new RuntimeException(ee.getMessage());
				}
			}
			if (obj instanceof XObject)
			{
				value = (XObject)obj;
			}
			else
			{
				// Anything that is not already an XObject, including null, is wrapped as a generic
				// XObject.
				value = new XObject(obj);	
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
		return value;
	}


	/**
	 * @see org.jaxen.VariableContext#getVariableValue(String, String, String)
	 */
	public Object getVariableValue(String aNamespaceURI, String aPrefix, String aLocalName) throws UnresolvableException
	{
		// Returns null when aLocalName is null; namespace URI and prefix are ignored, so only the
		// local name selects the value.
		Object value = null;
		if (aLocalName != null)
		{
			try 
			{
				// Try to pull property from Evaluator if it is a registered extension
				ESValue esvProperty = ((GNVESXPathExtension)mEvaluator.getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension")).getProperty(aLocalName);
				if (esvProperty == null)
					try {
						// Next try evaluating the name as an expression
						esvProperty = mEvaluator.evaluate(aLocalName);
					} catch (EcmaScriptException ee) {
						// next try to just pull the underlying value
						esvProperty = mEvaluator.getValue(aLocalName);		
					}
					
				// Unwrapping uses the Jaxen handler here, unlike getXPathVariable, which uses the
				// FESI handler.
				value = GNVJaxenFuncHandler.unWrapValue(esvProperty);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		return value;
	}
	
}
