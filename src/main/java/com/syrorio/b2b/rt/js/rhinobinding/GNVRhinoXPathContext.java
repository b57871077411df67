package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.jaxen.GNVJaxenFuncHandler;
import com.syrorio.b2b.rt.js.GNVXPathExtensionsTable;
import com.syrorio.b2b.rt.js.IGNVXPathContext;
import org.apache.xml.utils.QName;
import org.apache.xpath.VariableStack;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import org.w3c.dom.Document;

/**
 * variableContext is used by Jaxen to allow it to use values outside
 * of the xpath expression itself.
 *
 * This is where we translate variables stored in the GNVXObject wrapper
 * so they are accessable by the EngineServer
 */
public class GNVRhinoXPathContext extends XPathContext implements VariableContext, IGNVXPathContext
{
  private Scriptable mScope = null;

  private GNVXPathExtensionsTable mExtensionsTable = new GNVXPathExtensionsTable(this);

  public GNVRhinoXPathContext(Scriptable scope) {
    mScope = scope;
    setVarStack(new VariableStack() {
      public XObject getVariableOrParam(XPathContext xctxt, QName qname) { return getXPathVariable(qname); }
    });
  }

  public GNVXPathExtensionsTable getExtensionsTable() { return mExtensionsTable; }

  // Xalan calls extension functions through the owner object of the context.
  public Object getOwnerObject() { return mExtensionsTable; }

  // Drops the DTM views of the documents, which may have changed since the last evaluation.
  public void releaseAllDTM() { reset(); }

  public void setScope( Scriptable scp ) {
    mScope = scp;
  }

  /** returns an xobject that is a result from evaluating a
   *  var
   */
  public XObject getXPathVariable( QName varQName )
  {
    XObject result;
    Object  value;

    // The lookup key is the QName's string form, so a prefixed variable is found only when it was
    // registered under that exact form.
    String key = varQName.toString();
    try {
      value = GNVXObject.getRegisteredObject(mScope, key);

      // If this is a number, the value must be returned as a Double, etc.
      if( (value instanceof Byte) || (value instanceof Integer) || (value instanceof Long)  )
        value = new Double(value.toString());
      else
        value = GNVRhinoFuncHandler.unWrapValue(value);

       // A whole document becomes a node set rooted at its DTM handle, so paths can be applied to
       // it.
       if( value instanceof org.w3c.dom.Document )
           value = new XNodeSet(this.getDTMHandleFromNode((org.w3c.dom.Document)value), getDTMManager());
       else if( value instanceof org.apache.xerces.dom.AttrImpl ) {
         org.apache.xerces.dom.AttrImpl attr = (org.apache.xerces.dom.AttrImpl)value;
         value = GNVRhinoNode.evalXPathPR(attr.getOwnerElement(), "@" + attr.getName(), getNamespaceContext());
       }
       else if( value instanceof org.w3c.dom.Node ) {
          try {
            org.w3c.dom.Node node = (org.w3c.dom.Node)value;
            Document doc = node.getOwnerDocument();
            org.w3c.dom.Element root = doc.getDocumentElement();

            // Evaluating "." against the node turns any other DOM node into an XPath result that
            // holds that node.
            org.apache.xpath.XPath path = new org.apache.xpath.XPath(".", null, getNamespaceContext(), org.apache.xpath.XPath.SELECT);
            value = path.execute(this, (org.w3c.dom.Node)value, getNamespaceContext());
          }
          catch(Exception ex) {
            throw new RuntimeException(ex.getMessage());
          }

       }

      // Wrap plain values in an XObject
      if ( !(value instanceof XObject) )
        result = new XObject(value);
      else
        result = (XObject)value;

      return result;
    } catch(Exception ex) {
      // The exception is rethrown as a RuntimeException that keeps only the message, so the
      // original type and stack trace are dropped.
      throw new RuntimeException(ex.getMessage());
    }
  }

  /** returns the value registered for a
   *  var
   */
  public Object getVariableValue(String namespace, String prefix,
                                 String varName) throws UnresolvableException
  {
    Object value = null;

    // A null variable name skips the lookup and returns null.
    if( varName!=null ) {
    try {
      value = GNVXObject.getRegisteredObject(mScope, varName);

      // If this is a number, the value must be returned as a Double, etc.
      if( (value instanceof Byte) || (value instanceof Integer) || (value instanceof Long)  )
         value = new Double(value.toString());
      else
         value = GNVJaxenFuncHandler.unWrapValue(value);

    } catch(Exception ex) {
      throw new RuntimeException(ex.getMessage());
    }
    }
    return value;
  }
}
