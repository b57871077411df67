/*
 * Supplies script variables to XPath expressions, for Xalan as an XPathContext and for Jaxen as a
 * VariableContext. Each lookup checks the XPath extension's property table first, then evaluates
 * the name as a script expression, falling back to a plain variable read if evaluation throws. For
 * Xalan the unwrapped value becomes an XObject: documents become node sets, attributes are
 * reselected from their owner element, and other nodes are selected with the path ".". Any failure
 * becomes a RuntimeException carrying only the message.
 */
package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;
import com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler;
import org.apache.xerces.dom.AttrImpl;
import org.apache.xml.utils.QName;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVXPathContext extends XPathContext implements VariableContext {
	
	/**
	 * Must be set, by the constructor or setEvaluator, before any lookup, since the extension is
	 * fetched from it.
	 */
	Evaluator mEvaluator;
	
	public GNVXPathContext(Evaluator aEvaluator) {
		super();
		mEvaluator = aEvaluator;
	}
	
	public void setEvaluator(Evaluator aEvaluator) {
		mEvaluator = aEvaluator;
	}
	
	public XObject getXPathVariable(QName asVariableName) {
		XObject lReturn = null;
		String asName = asVariableName.toString();
		try {
			GNVESXPathExtension lExtension = (GNVESXPathExtension)mEvaluator.getExtension("com.syrorio.b2b.rt.fesibinding.GNVESXPathExtension");
			ESValue lValue = lExtension.getProperty(asName);
			if(lValue == null) {
				try {
					lValue = mEvaluator.evaluate(asName);
				} catch(EcmaScriptException eex) {
					lValue = mEvaluator.getValue(asName);
				}
			}
			Object loRet = GNVXPathFuncHandler.unWrapESValue(lValue);
			if(loRet instanceof Document) {
                // wrap the document in a node set
                loRet = new XNodeSet(getDTMHandleFromNode((Document)loRet), getDTMManager());
			} else if(loRet instanceof AttrImpl) {
				AttrImpl la = (AttrImpl)loRet;
				Element lOwnElem = la.getOwnerElement();
				// An attribute is turned into a node set by evaluating @name against its owner
				// element.
				loRet = GNVESNode.evalXPathPR(lOwnElem, "@" + la.getName(), getNamespaceContext());
			} else if(loRet instanceof Node) {                
				try {
					// fails for a node without an owner document
					(((Node)loRet).getOwnerDocument()).getDocumentElement();
					XPath lxP = new XPath(".",null,getNamespaceContext(),0);
					loRet = lxP.execute(this, (Node)loRet, getNamespaceContext());
				}catch(Exception ee) {
					throw new RuntimeException(ee.getMessage() );
				}
			}

			if(loRet instanceof XObject) {
				return (XObject)loRet;
			} else {
				// Values that are not already XObjects, such as strings or numbers, are wrapped
				// generically.
				return new XObject(loRet);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}
        
	/**
	 * Jaxen passes the namespace and prefix separately, but only the local name is used; a null
	 * name yields null.
	 */
	public Object getVariableValue(String asNamespaceURI, String asPrefix, String asName) throws UnresolvableException {
		Object lReturn = null;
		if(asName != null) {
			try {
				GNVESXPathExtension lExtension = (GNVESXPathExtension)mEvaluator.getExtension("com.syrorio.b2b.rt.fesibinding.GNVESXPathExtension");
				ESValue lValue = lExtension.getProperty(asName);
				if(lValue == null) {
					try {
						lValue = mEvaluator.evaluate(asName);
					} catch(EcmaScriptException eex) {
						lValue = mEvaluator.getValue(asName);
					}
				}
				lReturn = GNVJaxenFuncHandler.unWrapValue(lValue);
			} catch(Exception ex) {
				throw new RuntimeException(ex.getMessage());
			}
		}
		return lReturn;	
	}
}
