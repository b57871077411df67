package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.ESBoolean;
import FESI.Data.ESLoader;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ScopeChain;

import com.syrorio.b2b.rt.GNVAggregateValue;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVRepeatAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.print.Util;
import org.apache.xerces.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVESElement extends GNVESNode
{
  private transient Exception lastError = null;
  
  //aggregate type of the last evaluated aggregate, -1 when none
  private transient int miAggrType = -1;
  
  private Element mElement;
  
  private Hashtable mCacheValue = null;
  
  private int miIndex = 0;
  
  public static boolean mbFESIDotSyntaxForExpr = false;
  
  /**
   * constructor attached to a DOM Element
   * @param  anEvaluator for the current interpreter
   * @param  aElement : attached DOM element
   */
  public GNVESElement(Evaluator anEvaluator, Element aElement) throws EcmaScriptException {
    super(aElement, anEvaluator, true);

    mCacheValue = new Hashtable();
    
    mElement = aElement;
    miIndex = 0;
  }

  /**
   * return the FESI class name
   * @return FESI class name
   */
  public String getESClassName()
  {
    return "Element";
  }

  /**
   * return a detailed string representation
   * @return string representation
   */
  public String toDetailString()
  {
    StringBuffer stringbuffer = new StringBuffer("ES:[Object: builtin ");

    stringbuffer.append(((Object) this).getClass().getName());
    stringbuffer.append(":");
    stringbuffer.append(toString());
    stringbuffer.append("]");

    // The repeated valueOf calls return the same text as the buffer.
    return String.valueOf(String.valueOf(stringbuffer));
  }

  /**
   * return the last error where the adequate method is available to be used as string:=xxx
   * @return ESValue
   */
  public ESValue getLastError() throws EcmaScriptException
  {
    if (lastError == null)
      return ESUndefined.theUndefined;
    else
      return ESLoader.normalizeValue(lastError, evaluator);
  }

  /**
   * lookup in the property hierarchy
   * @param  string : property name
   * @param  scopechain : current scope chain
   * @param hash       The hash code for property.
   * @exception  EcmaScriptException  Description of Exception
   * @return   The value
   */
  public ESValue getPropertyInScope(String string, ScopeChain scopechain, int hash)
                             throws EcmaScriptException
  {
    ESValue esvalue = getProperty(string, hash);
    //send a message to the end user if the property name is incorrect
    if (esvalue == null)
    {
      // Without a scope chain an unknown name raises an error instead of falling back to
      // variables.
      if (scopechain == null)
      {
        GNVException lGEx = new GNVException("rt004201", new Object [] { string });
        GNVBaseException lEx = ((GNVBaseException)(lGEx));
        throw new EcmaScriptException(lEx.getMessage());
      }
      
      esvalue = scopechain.getValue(string, hash);
    }

    return esvalue;
  }
  /**
   * lookup an indexed property in the property hierarchy
   * @param  nb : property index
   * @exception  EcmaScriptException  Description of Exception
   */
  public ESValue getProperty(int nb) throws EcmaScriptException
  {
    String snb = Integer.toString(nb);
    return getProperty(snb,snb.hashCode());
  }

  /**
   * lookup in the property hierarchy
   * if not found return the default property if available.
   * @param  string : property name
   * @param hash       The hash code for property.
   */
  public ESValue getProperty(String string, int hash) throws EcmaScriptException
  {
    try
    {
      ESValue esvalue = null;

      if (isXSLScope())
      {
        //in xsl scope we should not resolve node property automatically
        esvalue = checkExtensionProperty(string, hash);
        if (esvalue == null)
          esvalue = super.getProperty(string, hash);
      }
      else
      {
        // In expressions this flag is set, elsewhere not.
        // In XSL, we dont want to create any node unless explicitly coded.
        // But in expressions the automatic node creation facility should be present.
        if (mbFESIDotSyntaxForExpr)
          esvalue = lookupElementFromLocalCache(string);
        
        if (esvalue == null)
        {
          esvalue = checkExtensionProperty(string, hash);
          if (esvalue == null)
            esvalue = super.getProperty(string, hash);
        }
        // if esvalue is null, element resolution has failed. In expression mode
        // a new node is then created in the xml document, so that its value
        // can be set directly from the script text.
        if ((esvalue == null) && mbFESIDotSyntaxForExpr)
        {
          esvalue = createDOMElement(string);
        }
      }

      return esvalue;
    }
    catch(Exception ex)
    {
      throw new EcmaScriptException(ex.getMessage());
    }
  }
  
  /**
   * find a descendant element (or, for a numeric name, a same-named sibling
   * at that index, created if missing) and cache its wrapper
   */
  private ESValue lookupElementFromLocalCache(String string) throws EcmaScriptException
  {
    try
    {
      // Cached wrappers are reused, so a lookup after the DOM changes can return a stale wrapper
      // until the cache is cleared.
      ESValue esvalue = (ESValue)mCacheValue.get(string);
      if (esvalue!=null)
      {
        return esvalue;
      }
      boolean lbArray = false;
      char lcFirstChar =0;
      if (string.length()>0)
      {
        lcFirstChar = string.charAt(0);
        // A leading digit marks an index into the same-named siblings, so "2" means the third
        // sibling named like this element, not a child called "2".
        if (lcFirstChar >= '0' && lcFirstChar <= '9')
        {
          lbArray = true;
        }
      }
      if (lbArray)
      {
        try
        {
          int liIndex = Integer.parseInt(string);
          Node lParentNode = mElement.getParentNode();
          Vector lChildNodes = new Vector();
          GNVXMLDocument.getChildNodes(lParentNode, mElement.getNodeName(), lChildNodes);
          Element lChild = null;
          // Example: with 2 siblings, index 1 reuses the second; index 5 appends exactly one new
          // sibling, not four, and caches it under "5".
          if (lChildNodes.size() > liIndex)
          {
            lChild = (Element)lChildNodes.elementAt(liIndex);
          }
          else
          {
            lChild = mElement.getOwnerDocument().createElement(mElement.getNodeName());
            lParentNode.appendChild(lChild);
          }
          if(lChild!=null)
          {
            GNVESElement lElementObject = new GNVESElement(((ESObject) this).getEvaluator(), lChild);
            mCacheValue.put(string, lElementObject);
            return (ESValue)lElementObject;
          }
          else
          {
            return null;
          }
        }
        catch(NumberFormatException ex)
        {
          //ignore
        }
      }
      Element lElement = (Element)GNVXMLDocument.findDescendentNode(mElement, string);
      if (lElement!=null)
      {
        GNVESElement lElementObject = new GNVESElement(((ESObject) this).getEvaluator(), lElement);
        mCacheValue.put(string, lElementObject);
        return (ESValue)lElementObject;
      }
      else
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      throw new EcmaScriptException(ex.getMessage());
    }
  }
  /**
   * create a DOM element and the corresponding ESElement node
   * @return ESElement Object
   */
  private ESValue createDOMElement(String aElementString) throws EcmaScriptException
  {
    try
    {
      Element lElement = null;
      // No element is created while an aggregate is being evaluated, so predicates that read
      // missing children yield null instead of adding nodes.
      if (((ESObject) this).getEvaluator().getAggregateEvaluator()==null || 
        ((ESObject) this).getEvaluator().getAggregateEvaluator().isEvaluatingAggregate()==false)
      {
        lElement = mElement.getOwnerDocument().createElement(aElementString);
        mElement.appendChild(lElement);
      }
      if(lElement != null)
      {
        GNVESElement lElementObject = new GNVESElement(((ESObject) this).getEvaluator(), lElement);
        mCacheValue.put(aElementString, lElementObject);
        return (ESValue)lElementObject;
      }
      else
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      throw new EcmaScriptException(ex.getMessage());
    }
  }

  public ESValue getElement(String aElement) throws EcmaScriptException
  {
      // A missing child is created here unless an aggregate is being evaluated, in which case null
      // is returned.
      ESValue lElement = lookupElementFromLocalCache(aElement);
      if (lElement==null)
      {
        lElement = createDOMElement(aElement);
      }
      return lElement;
  }
  /**
   * get the count of descendant elements with the given name
   * @param   aElement : element name
   * @return  ESNumber, element count
   */
  public ESNumber countOfElement(String aElement){
    // The count covers all descendants with this name at any depth, not only direct children.
    NodeList nl = mElement.getElementsByTagName(aElement);
    return new ESNumber(nl.getLength());
  }
  /**
   * check whether a descendant element with the given name exists
   * @param   aElement : element name
   * @return  boolean
   */
  public ESBoolean exists(String aElement){
    int liCount = (int)this.countOfElement(aElement).doubleValue();
    boolean lbExists = (liCount==0 ? false : true);
    return ESBoolean.makeBoolean(lbExists);
  }
  /**
   * set the attribute on the current element
   * @param   asAttrName : attribute name, asAttrValue value
   */
  public void setAttribute( String asAttrName, String asAttrValue)
  {
    mElement.setAttribute(asAttrName, asAttrValue);
  }

  /**
   * get the attribute on the current element
   * @param   asAttrName : attribute name
   */
  public ESValue getAttribute(String asAttrName)
  {
    return new ESString(mElement.getAttribute(asAttrName));
  }

  /**
   * get the attribute node on the current element, created if not found
   * @param   asAttrName : attribute name
   */
  public ESValue getAttributeNode(String asAttrName) throws EcmaScriptException
  {
    Attr lAttr = mElement.getAttributeNode(asAttrName);
    if (lAttr == null)
    {
      // Asking for a missing attribute adds an empty one to the element.
      lAttr = mElement.getOwnerDocument().createAttribute(asAttrName);
      mElement.setAttributeNode(lAttr);
    }
    return new GNVESAttribute(((ESObject) this).getEvaluator(), lAttr);
  }

  /**
   * get the parent element
   * @return   Element
   */
  public Element getParent()
  {
    return (Element) mElement.getParentNode();
  }

  /**
   * set the text on the current element, text node is created if required
   * @param   asText : the text value to set
   */
  public void setText(String asText)
  {
    // Only the first child is overwritten, so with mixed content the other children keep their
    // text.
    if (mElement.getFirstChild() == null)
    {
      mElement.appendChild(mElement.getOwnerDocument().createTextNode(asText));
    }
    else
    {
      mElement.getFirstChild().setNodeValue(asText);
    }
  }

  /**
   * get the string value of the element
   * @return String element value
   */
  public String toString()
  {
    //this is not toDetailString but just toString.
    return GNVXMLDocument.getNodeStringValue(mElement);
  }

  /**
   * convert the string value of the element to a number
   * @return ESNumber, 0 for blank text, NaN if not a number
   */
  public ESNumber toNumber()
  {
    String lsString = toString();
    // Blank or whitespace-only text counts as 0, while text that does not parse gives NaN.
    if (lsString.trim().length()==0)
    {
      return new ESNumber(0.0);
    }
    else
    {
      double ldValue;
      try
      {
        ldValue = Double.valueOf(lsString);
      }
      catch (NumberFormatException ex)
      {
        ldValue = Double.NaN;
      }
      return new ESNumber(ldValue);
    }
  }


  /**
   * get the wrapped DOM Element
   * @return   Element
   */
  public Element getElement()
  {
    return mElement;
  }

  /**
   * set the wrapped DOM Element
   * @param   aElement : the DOM element to wrap
   */
  public void setElement(Element aElement)
  {
    mElement = aElement;
  }
  
  public Object getObject()
  {
    return (Object)getElement();
  }

  /**
   * Use to import new node
   * @param aValue : Node to be imported
   */
  public void setValue(Object aValue) throws EcmaScriptException
  {
    if (aValue==null)
    {
      return ;
    }
    //An incoming element replaces the current content.
    Element lElement = null;
    Object lValue = aValue;
    if (aValue instanceof Element)
    {
      lElement = (Element)aValue;
    }
    else if (aValue instanceof Node)
    {
      //Here createTextNode or updateNodeValue
      lValue = ((Node)aValue).getNodeValue();
      lElement = null;
    }
    else if(aValue instanceof NodeList)
    {
      NodeList lNodeList = (NodeList)aValue;
      if (lNodeList.getLength()>=1)
      {
        Node lNode = lNodeList.item(0);
        if (lNode instanceof Element)
        {
          lElement = (Element)lNode;
        }
        else
        {
          lValue = lNode.getNodeValue();
          lElement = null;
        }
      }
      else
      {
        // An empty NodeList clears the text instead of leaving the old content.
        lValue = "";
        lElement = null;
      }
    }
    if (lElement!=null)
    {
      //Deep copy
      //Replace original daughters with their daughters
      //Add new attrs.
      
      if (mbFESIDotSyntaxForExpr)
        mCacheValue.clear();
      
      // Children are copied into a Vector first because the live NodeList shrinks as nodes are
      // removed, which would skip every other child.
      if (getElement().hasChildNodes())
      {
        NodeList lNodeList = getElement().getChildNodes();
        Vector lRemoveNodeList = new Vector();
        for (int j=0; j<lNodeList.getLength(); j++)
        {
          lRemoveNodeList.addElement(lNodeList.item(j));
        }
        for (int j=0; j<lRemoveNodeList.size(); j++)
        {
          getElement().removeChild((Node)lRemoveNodeList.elementAt(j));
        }
      }
      boolean lbCopyAttrs = false;
      NodeList lNodeList = lElement.getChildNodes();
      // Children are imported into this document before appending, since nodes owned by another
      // document cannot be appended directly.
      for (int j=0; j<lNodeList.getLength(); j++)
      {
        if(lNodeList.item(j).getNodeType() == Node.ELEMENT_NODE)
        {
          lbCopyAttrs = true;
        }
        getElement().appendChild(GNVXMLFactory.importNode(getElement().getOwnerDocument(), lNodeList.item(j), true));
      }
      // Attributes are replaced only when the source has at least one element child; a text-only
      // source keeps the current attributes.
      if (lbCopyAttrs)
      {//Needed only if we have one element child
        NamedNodeMap lAttrs = getElement().getAttributes();
        if(lAttrs !=null)
        {
          //Deleted all Attributes. setAttr is painful
          Vector lRemoveNodeList = new Vector();
          for(int i=0; i<lAttrs.getLength(); i++)
          {
            lRemoveNodeList.addElement(lAttrs.item(i));
          }
          for(int i=0; i<lRemoveNodeList.size(); i++)
          {
            Attr ln = (Attr)lRemoveNodeList.elementAt(i);
            try
            {
              getElement().removeAttributeNode(ln);
            }
            catch(Exception ex)
            {
              throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
            }
          }
        }
        lAttrs = lElement.getAttributes();
        if (lAttrs!=null)
        {
          for (int i=0; i<lAttrs.getLength(); i++)
          {
            Attr ln = (Attr)lAttrs.item(i);
            Attr ldAttr = (Attr)GNVXMLFactory.importNode(getElement().getOwnerDocument(), ln, false);
            GNVXMLFactory.setAttr(getElement(), ldAttr);
          }
        }
      }
    }
    else if (lValue==null)
    {//No value: clear the text
      GNVXMLDocument.setNodeStringValue(getElement(),"");
    }
    else
    {
      String lsTempStr = lValue.toString();
      // Text containing '<' or '>' is stored as CDATA rather than escaped text.
      if (lsTempStr.indexOf("<")==-1 && lsTempStr.indexOf(">")==-1)
      {
        GNVXMLDocument.setNodeStringValue(getElement(), lsTempStr);
    }
      else
      {
        setCDataValue(lsTempStr);
      }
    }
  }
  
  /**
   * Use to import new node
   * @param aValue : Node to be imported
   * @param aDefaultValue : default value
   * @param abPermitDeepCopy : boolean value
   * @param aiCopyAttrib : 0 no attributes, 1 all attributes, 2 default attributes
   * @param aiCDATAOption : 0 none, 1 escaped, 2 CDATA
   */
  public void setValueAdvanced(Object aValue, String aDefaultValue, boolean abPermitDeepCopy, int aiCopyAttrib, int aiCDATAOption) throws EcmaScriptException
  {
    if (aValue==null)
    {
      return ;
    }
    //An incoming element replaces the current content.
    Element lElement = null;
    Object lValue = aValue;
    boolean lbCopyAttrsAsInDefault = false;
    if (aValue instanceof Element)
    {
      lElement = (Element)aValue;
    }
    else if (aValue instanceof Node)
    {
      //Here createTextNode or updateNodeValue
      lValue = ((Node)aValue).getNodeValue();
      lElement = null;
    }
    else if(aValue instanceof NodeList)
    {
      NodeList lNodeList = (NodeList)aValue;
      if (lNodeList.getLength()>=1)
    {
        Node lNode = lNodeList.item(0);
        if (lNode instanceof Element)
        {
          lElement = (Element)lNode;
        }
        else
        {
          lValue = lNode.getNodeValue();
          lElement = null;
        }
      }
      else
      {
        // An empty NodeList falls back to the supplied default, or to empty text when none is
        // given.
        if (aDefaultValue != null)
        {
          lValue = aDefaultValue;
        }
        else
        {
          lValue = "";
        }
        lElement = null;
      }
    }
    if (lElement!=null)
    {
      if (abPermitDeepCopy)
      {
        //Deep copy
        //Replace original daughters with their daughters
        //Add new attrs.
        if (mbFESIDotSyntaxForExpr)
          mCacheValue.clear();
        if (getElement().hasChildNodes())
        {
          NodeList lNodeList = getElement().getChildNodes();
          Vector lRemoveNodeList = new Vector();
          for (int j=0; j<lNodeList.getLength(); j++)
        {
          lRemoveNodeList.addElement(lNodeList.item(j));
        }
          for (int j=0; j<lRemoveNodeList.size(); j++)
        {
            getElement().removeChild((Node)lRemoveNodeList.elementAt(j));
        }
        }
        NodeList lNodeList = lElement.getChildNodes();
        for (int j=0; j<lNodeList.getLength(); j++)
        {
          // Element children get their attributes stripped here when aiCopyAttrib is 0, before
          // being appended.
          Node lChildNode = GNVXMLFactory.importNode(getElement().getOwnerDocument(), lNodeList.item(j), true);
          
          if(lChildNode.getNodeType() == Node.ELEMENT_NODE)
          {
            //default attributes
            if(aiCopyAttrib == 2)
            {
              // With option 2 the target attributes are replaced only if the source has an element
              // child, as in setValue.
              lbCopyAttrsAsInDefault = true;
            }
            //no attributes
            if(aiCopyAttrib == 0)
            {
              removeAttributesFromNodeAndDescendants((Element)lChildNode);
            }
          }
          // The child is imported a second time before appending, which copies the
          // already-imported node.
          getElement().appendChild(GNVXMLFactory.importNode(getElement().getOwnerDocument(), lChildNode, true));
      }
        //all attributes
        if (aiCopyAttrib==1
          || lbCopyAttrsAsInDefault)
        {
          NamedNodeMap lAttrs = getElement().getAttributes();
          if(lAttrs !=null)
          {
            //Deleted all Attributes. setAttr is painful
            Vector lRemoveNodeList = new Vector();
            for(int i=0; i<lAttrs.getLength(); i++)
            {
              lRemoveNodeList.addElement(lAttrs.item(i));
            }
            for(int i=0; i<lRemoveNodeList.size(); i++)
            {
              Attr ln = (Attr)lRemoveNodeList.elementAt(i);
              try
              {
                getElement().removeAttributeNode(ln);
    }
              catch(Exception ex)
              {
                throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
              }
            }
          }
          lAttrs = lElement.getAttributes();
          if (lAttrs!=null)
          {
            for (int i=0; i<lAttrs.getLength(); i++)
            {
              Attr ln = (Attr)lAttrs.item(i);
              // Attributes are copied as name and value, so namespace information on the source
              // attributes is not carried over.
              getElement().setAttribute( ln.getName(), ln.getValue());
            }
          }
        }
      }
      else
      {
        // Without deep copy only the source's string value is taken, and attributes follow only
        // for option 1.
        GNVXMLDocument.setNodeStringValue(getElement(), GNVXMLDocument.getNodeStringValue(lElement));
        //all attributes
        if (aiCopyAttrib==1)
        {
          NamedNodeMap lAttrs = getElement().getAttributes();
          if(lAttrs !=null)
          {
            //Deleted all Attributes. setAttr is painful
            Vector lRemoveNodeList = new Vector();
            for(int i=0; i<lAttrs.getLength(); i++)
            {
              lRemoveNodeList.addElement(lAttrs.item(i));
            }
            for(int i=0; i<lRemoveNodeList.size(); i++)
            {
              Attr ln = (Attr)lRemoveNodeList.elementAt(i);
              try
              {
                getElement().removeAttributeNode(ln);
              }
              catch(Exception ex)
              {
                throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
              }
            }
          }
          lAttrs = lElement.getAttributes();
          if (lAttrs!=null)
          {
            for (int i=0; i<lAttrs.getLength(); i++)
            {
              Attr ln = (Attr)lAttrs.item(i);
              getElement().setAttribute( ln.getName(), ln.getValue());
            }
          }
        }
      }
      // The CDATA option is applied recursively to the copied children after they are in place.
      if(aiCDATAOption != 0)
      {
        populateCDATASection(getElement(), aiCDATAOption);
      }
    }
    else if (lValue==null)
    {//No value: clear the text
      GNVXMLDocument.setNodeStringValue(getElement(),"");
    }
    else
    {
      String lsTempStr = lValue.toString();
      //no CDATA option: use CDATA only when markup characters are present
      if(aiCDATAOption == 0)
      {
        if ((lsTempStr.indexOf("<")==-1) && (lsTempStr.indexOf(">")==-1))
        {
          GNVXMLDocument.setNodeStringValue(getElement(), lsTempStr);
        }
        else
        {
          setCDataValue(lsTempStr);
        }
      }
      //escaped
      else if(aiCDATAOption==1)
      {
        GNVXMLDocument.setNodeStringValue(getElement(), lsTempStr);
      }
      //CDATA
      else if(aiCDATAOption==2)
      {
        setCDataValue(lsTempStr);
      }
    }
  }
  
  private void removeAttributesFromNodeAndDescendants(Element aNode) throws EcmaScriptException
  {
    if(aNode.hasChildNodes())
    {
      NodeList lChilds = aNode.getChildNodes();
      for(int i=0; i<lChilds.getLength(); i++)
      {
        if(lChilds.item(i) instanceof Element)
        {
          removeAttributesFromNodeAndDescendants((Element)lChilds.item(i));
        }
      }
    }
    NamedNodeMap lAttrs = aNode.getAttributes();
    if(lAttrs !=null)
    {
      Vector lRemoveNodeList = new Vector();
            for(int i=0; i<lAttrs.getLength(); i++)
            {
              lRemoveNodeList.addElement(lAttrs.item(i));
            }
            for(int i=0; i<lRemoveNodeList.size(); i++)
            {
        Attr ln = (Attr)lRemoveNodeList.elementAt(i);
        try
        {
          aNode.removeAttributeNode(ln);
        }
              catch(Exception ex)
              {
          throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
        }
      }
    }
  }
  
  private void populateCDATASection(Node aNode, int aiCDATAOption) throws EcmaScriptException
  {
    if(aNode.hasChildNodes())
    {
      //remove a child and add new ones
      Hashtable lCdataNodes = new Hashtable();
      Vector lTextNodes = new Vector();
      NodeList lChilds = aNode.getChildNodes();
      for(int i=0; i<lChilds.getLength(); i++)
      {
        if(lChilds.item(i) instanceof Element)
        {
          populateCDATASection(lChilds.item(i), aiCDATAOption);
        }
        else if(lChilds.item(i).getNodeType() == 4) //CDATA section
        {
          //escaped
          if(aiCDATAOption==1)
          {
            String lsVal = lChilds.item(i).getNodeValue();
            lsVal = Util.backReference(lsVal, getEncoding(aNode));
            // Escaped CDATA nodes are collected and replaced after the loop, so the child list is
            // not changed while it is being walked.
            lCdataNodes.put(lChilds.item(i), lsVal);
          }
        }
        else
        {
          //CDATA
          if(aiCDATAOption==2)
          {
            // Nodes are collected and replaced with CDATA after the loop, so the child list is
            // not changed while it is being walked.
            lTextNodes.addElement(lChilds.item(i));
          }     
        }
      }
      
      //remove text nodes and add cdata nodes
      for(int i=0; i<lTextNodes.size(); i++)
      {
        Node lTextNode = (Node)lTextNodes.elementAt(i);
        String lsVal = lTextNode.getNodeValue();
        aNode.removeChild(lTextNode);
        aNode.appendChild(aNode.getOwnerDocument().createCDATASection(lsVal));
      }
      
      //remove cdata nodes and add text nodes
      Enumeration lKeys = lCdataNodes.keys();
      while(lKeys.hasMoreElements())
      {
        Node lCadataNode = (Node)lKeys.nextElement();
        aNode.removeChild(lCadataNode);
        String lsVal = (String)lCdataNodes.get(lCadataNode);
        aNode.appendChild(aNode.getOwnerDocument().createTextNode(lsVal));
      }
    }
  }
  
  private String getEncoding(Node aNode)
  {
    String lsEncoding = "UTF-8";
    // The document encoding is used only when the given node is the document itself; for any other
    // node UTF-8 is assumed.
    if(aNode instanceof DocumentImpl)
    {
      DocumentImpl lDocImpl = (DocumentImpl) aNode.getOwnerDocument();
      lsEncoding = lDocImpl.getEncoding();
    }
    return lsEncoding;
  }
  
  /**
   * invoke node aggregate such as min, max, sum, avg, deviation, count, exists, default aggreagte for unknown type
   */
  public ESValue evaluateAggregate(EcmaScriptEvaluateVisitor aVisitor, String asAggregateName, FESI.AST.Node aFuncParamNode) throws EcmaScriptException
  {
    miAggrType = GNVRepeatAction.getAggregateType(asAggregateName);

    //exists aggregate
    if (miAggrType == 6)
    {
      Vector lV = new Vector();
      if(mElement.getParentNode() != null)
      {
        ((ESObject) this).getEvaluator().pushScopeChain(this);
        Element lParent = (Element)mElement.getParentNode();
        Element lSaveElem = mElement;
        try
        {
          GNVNodeList lnodeList = GNVXMLDocument.getElementsByName(lParent, mElement.getNodeName());
          Enumeration e = lnodeList.getElements();
          while(e.hasMoreElements())
          {
            // The wrapped element is swapped to each same-named sibling so the predicate sees that
            // sibling; the finally block restores it and pops the scope chain even if evaluation
            // throws.
            mElement = (Element)e.nextElement();
            // Cached child wrappers belong to the previous sibling, so the cache must be emptied
            // before the predicate is evaluated against the new one.
            if (mbFESIDotSyntaxForExpr)
              mCacheValue.clear();

            // Only a first result whose string form is exactly "true" selects the element; other
            // truthy values such as 1 or a non-empty string do not.
            ESValue[] lValues = (ESValue[])aFuncParamNode.jjtAccept(aVisitor, new Object());
            if(lValues.length > 0 && lValues[0] != null && ((Object)lValues[0]).toString().equals("true"))
            {
              lV.addElement(getObject());
            }
          }
        }
        finally
        {
          // Clearing again on exit stops wrappers built for the last sibling from being served as
          // children of the restored element.
          if (mbFESIDotSyntaxForExpr)
            mCacheValue.clear();
          mElement = lSaveElem;
          ((ESObject) this).getEvaluator().popScopeChain();
        }
      }
      if (lV.size() > 0){
        GNVNodeList lList = new GNVNodeList(lV);
        GNVESNodeList lReturnList = new GNVESNodeList(((ESObject) this).getEvaluator(), lList);
        return lReturnList;
      }else
      {
        return ESNull.theNull;
      }
    }
    else
    {
      GNVAggregateValue lCurrentValue = new GNVAggregateValue(miAggrType);
      ESValue lNodeValue = null;
      String lsNodeValue = null;
      if (mElement.getParentNode() != null)
      {
        ((ESObject) this).getEvaluator().pushScopeChain(this);
        Element lSaveElem = mElement;
        try
        {
          // This first evaluation only decides whether the aggregate takes an argument; with no
          // argument each sibling's own text is aggregated directly.
          ESValue[] lValues = (ESValue[])aFuncParamNode.jjtAccept(aVisitor, new Object());
          Element lParent = (Element)mElement.getParentNode();
          GNVNodeList lnodeList = GNVXMLDocument.getElementsByName(lParent, mElement.getNodeName());
          Enumeration e = lnodeList.getElements();
          while (e.hasMoreElements())
          {
            Node lChild = (Node) e.nextElement();
            
            if(lValues.length == 0)
            {
              lsNodeValue = GNVXMLDocument.getNodeStringValue(lChild);
              lCurrentValue.calculateRunningValue(lsNodeValue);
            }
            else
            {
              mElement = (Element)lChild;
              if (mbFESIDotSyntaxForExpr)
                mCacheValue.clear();
              // The argument expression is re-evaluated per sibling because it may refer to
              // children of the sibling now wrapped.
              lValues = (ESValue[])aFuncParamNode.jjtAccept(aVisitor, new Object());
              if(lValues.length > 0)
              {
                lNodeValue = lValues[0];
                if(lNodeValue != null)
                {
                  // A node-list result contributes every item, so one sibling can add several
                  // values to the running aggregate.
                  if(lNodeValue instanceof GNVESNodeList)
                  {
                    GNVESNodeList lArgList = (GNVESNodeList)lNodeValue;
                    for(int liArgIndex = 0; liArgIndex < lArgList.getLength(); liArgIndex++)
                    {
                      GNVESNode lArgNode = lArgList.getESItem(liArgIndex);
                      lsNodeValue = ((GNVESWrapper)lArgNode).toString();
                      lCurrentValue.calculateRunningValue(lsNodeValue);
                    }
                  }
                  else
                  {
                    lsNodeValue = ((Object)lNodeValue).toString();
                    lCurrentValue.calculateRunningValue(lsNodeValue);
                  }
                }
              }
              else
              {
                // An empty result reuses the previous sibling's string, which is null for the
                // first sibling.
                lCurrentValue.calculateRunningValue(lsNodeValue);
              }
            }//end check param length > 0
          } //end while
        }finally
        {
          if (mbFESIDotSyntaxForExpr)
            mCacheValue.clear();
          mElement = lSaveElem;
          ((ESObject) this).getEvaluator().popScopeChain();
        }
      }//end if
  
      // With no parent the loop never runs and the aggregate is the initial value for its type.
      return new ESNumber(lCurrentValue.getFinalAggregate());
    }
  }
  /**
   * lookup in the property hierarchy
   * if not found call the default property if available.
   * @param  anEvaluator : the current fesi interpreter
   * @param  aScopeChain : current scope chain
   * @param  anObject : object to be invoked as function
   * @param  functionName : possible returned ESFesi function
   * @param  hash : hash code of the function name
   * @param  arguments : call arguments
   * @exception  EcmaScriptException  Description of Exception
   * @return   The Value
   */
  public ESValue doIndirectCallInScope(
    Evaluator anEvaluator,
    ScopeChain aScopeChain,
    ESObject anObject,
    String functionName,
    int hash,
    ESValue[] arguments)
    throws EcmaScriptException
  {
    // Element-level properties, including those created automatically in expression mode, take
    // priority over inherited functions.
    ESValue theFunction = getProperty(functionName, hash);

    if (theFunction == null)
    {
      return super.doIndirectCallInScope(anEvaluator, aScopeChain, anObject, functionName, hash, arguments);
    }

    return theFunction.callFunction(this, arguments);
  }

  /** 
   * this is called with a hint to retrieve a primitive value associated
   * with the object. The string value of the element is returned for any hint.
   * @param hint int
   */
  public ESValue getDefaultValue(int hint) throws EcmaScriptException
  {
    return new ESString(toString());
  }

  /**
   * numeric value of the element text
   * @return   double
   */
  public double doubleValue()
  {
    ESValue esvalue = ESUndefined.theUndefined;
    // convert to a primitive first

    double d = Double.NaN;
    try
    {
      // Hint 4 is passed, but getDefaultValue ignores the hint and always returns the element's
      // string value.
      esvalue = getDefaultValue(4);
      d = esvalue.doubleValue();
    }
    catch (EcmaScriptException ex)
    {
      // The checked script exception is rethrown unchecked because this method cannot declare it.
      throw new ProgrammingError(ex.getMessage());
    }
    return d;
  }

  /**
   * Stereotype node as an Element
   * @return   boolean
   */
  public boolean booleanValue()
  {
    // An element wrapper is always truthy, even when its text is empty or "false".
    return true;
  }

  /**
   * get the attribute node on the current element, created if not found
   * @param   asAttrName : attribute name
   */
  public ESValue attribute(String asAttrName) throws EcmaScriptException
  {
    return this.getAttributeNode(asAttrName);
  }

  /**
   * get the element node on the current element, create one if not found
   * @param   aElementName : element name
   */
  public ESValue element(String aElementName) throws EcmaScriptException
  {
    return this.getElement(aElementName);
  }
  
  public int getIndex()
  {
    return miIndex;
  }
  public void setIndex(int aiIndex)
  {
    miIndex = aiIndex;
  }
  
  public void setCDataValue(String asValue) throws EcmaScriptException
  {
    GNVXMLDocument.setNodeStringCDValue(getElement(), asValue);
  }
}
