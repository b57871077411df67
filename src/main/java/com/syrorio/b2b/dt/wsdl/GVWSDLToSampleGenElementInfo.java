package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *  This class holds the element information along with the DOMNode.
 *	It contains get/set methods to  obtain the following element information
 *  - minOccurs , maxOccurs , minLength, maxLength, required, datatype<br>
 */
public class GVWSDLToSampleGenElementInfo
{
  /**
   * Holds the DOM node plus schema facets that describe it; defaults describe a single required
   * occurrence with no length limit.
   */
  private Node       mNode;               // The DOM node for this element.
  private int        miMinOccurs   = 1;   // default to minOccurs of 1
  private int        miMaxOccurs   = 1;   // default to maxOccurs of 1
  /**
   * A maxLength of -1 means unbounded and is printed as the shared unbounded message in toString.
   */
  private int        miMaxLength   = -1;  // default to maxLength of -1 (unbounded)
  private int        miMinLength   = 0;   // default to minLength of 0
  private boolean    mbRequired    = false;// default to false
  private String     msDataType    = ""; // default to no type
  private boolean    mbFixed       = false; 
  private boolean    mbDefault     = false; 
  private String     msInitialValue = ""; 
  private String[]   msEnumValues;    
  private String     msPattern;    
  private String     msXPathNotation;    
  /**
   * Static, so setIgnoreNS changes XPath generation for every instance at once.
   */
  private static boolean sbIgnoreNS = false;
  String msSelectedParam = null;
  private boolean    mbCanHaveChildTextNodes = false;

  /**
   * Constructor.
   */
  public GVWSDLToSampleGenElementInfo(Node aNode)
  {
    mNode = aNode;
  }
  
  /**
   * Copy constructor.
   */
  public GVWSDLToSampleGenElementInfo(GVWSDLToSampleGenElementInfo aWSDLToSampleGenElementInfo)
  {
    mNode          = aWSDLToSampleGenElementInfo.getDOMNode();
    miMinOccurs    = aWSDLToSampleGenElementInfo.getMinOccurs();
    miMaxOccurs    = aWSDLToSampleGenElementInfo.getMaxOccurs();
    miMinLength    = aWSDLToSampleGenElementInfo.getMinLength();
    miMaxLength    = aWSDLToSampleGenElementInfo.getMaxLength();
    msDataType     = aWSDLToSampleGenElementInfo.getDataType();
    mbFixed        = aWSDLToSampleGenElementInfo.isFixed();
    mbDefault      = aWSDLToSampleGenElementInfo.isDefault();
 	  msInitialValue = aWSDLToSampleGenElementInfo.getInitialValue();
    // The enum array reference is shared with the source, not copied.
    msEnumValues   = aWSDLToSampleGenElementInfo.getEnumValues();
    msPattern      = aWSDLToSampleGenElementInfo.getPattern();
    // msXPathNotation is not copied, so the copy builds its XPath from the DOM node.
    mbRequired     = aWSDLToSampleGenElementInfo.mbRequired;
    msSelectedParam = aWSDLToSampleGenElementInfo.msSelectedParam;
    mbCanHaveChildTextNodes = aWSDLToSampleGenElementInfo.mbCanHaveChildTextNodes;
  }

  /**
   * Returns the number of minOccurs.
   * @return int
   */
  public int getMinOccurs()
  {
    return miMinOccurs;
  }

  /**
   * Returns the number of maxOccurs.
   * @return int
   */
  public int getMaxOccurs()
  {
    return miMaxOccurs;
  }

  /**
   * Returns the number of maxLength.
   * @return int
   */
  public int getMaxLength()
  {
    return miMaxLength;
  }

  /**
   * Returns the number of minLength.
   * @return int
   */
  public int getMinLength()
  {
    return miMinLength;
  }

  /**
   * Returns the required status.
   * @return boolean
   */
  public boolean isRequired()
  {
    return mbRequired;
  }

  /**
   * Returns the data type name.
   * @return String
   */
  public String getDataType()
  {
    return msDataType;
  }

  /**
   * Returns the DOM node associated with this element's information.
   * @return Node
   */
  public Node getDOMNode()
  {
    return mNode;
  }
  
  /**
   * Returns the initial value.
   * @return String
   */
  public String getInitialValue()
  {
    return msInitialValue;
  }

  /**
   * Returns the array of allowed enumerated values.
   * @return String[]
   */
  public String[] getEnumValues()
  {
    return msEnumValues;
  }

  /**
   * Returns the fixed status.
   * @return boolean
   */
  public boolean isFixed()
  {
    return mbFixed;
  }

  /**
   * Returns the default status.
   * @return boolean
   */
  public boolean isDefault()
  {
    return mbDefault;
  }

  /**
   * Returns the String declaring the pattern
   * for this element.
   * @return String
   */
  public String getPattern()
  {
    return msPattern;
  }
  
  public boolean getCanHaveTextChild()
  {
    return mbCanHaveChildTextNodes;
  }
  
  /**
   * Returns the a string representation of this object.
   * @return java.lang.String
   */
  public String toString()
  {
	String lsConditionalMsg = "";
	// Data type and initial value lines are gathered here but appended after all other lines.
	if ( msDataType.length() > 0 )
	{
		lsConditionalMsg = new GVMessage("dt019601", new Object[]{msDataType}).getText();
		lsConditionalMsg += "\n";
	}
	if ( msInitialValue.length() > 0 )
	{
		lsConditionalMsg += new GVMessage("dt019602", new Object[]{msInitialValue}).getText();
		lsConditionalMsg +=  "\n";
	}
	
	StringBuffer lsEnumLength = new StringBuffer();
	if ( msEnumValues != null && msEnumValues.length > 0 )
	{
		for ( int i = 0; i < msEnumValues.length; i++)
		{
		  if ( lsEnumLength.length() > 0 )
			lsEnumLength.append(", ");
		  lsEnumLength.append(msEnumValues[i]);
		}
	} 
	  
	StringBuffer lsMsg = new StringBuffer();
	lsMsg.append(  new GVMessage("dt019603", new Object[]{mNode.getNodeName()}).getText()  );
	lsMsg.append(  "\n");
	if ( lsEnumLength.length() > 0)
	{
		lsMsg.append( new GVMessage("dt019604", new Object[]{lsEnumLength.toString()}).getText() ) ;
		lsMsg.append(  "\n");
	}
	  
	lsMsg.append( new GVMessage("dt019605", new Object[]{Integer.toString(miMinOccurs)}).getText() );
	lsMsg.append(  "\n");
	// A maxOccurs of -1 is shown with the unbounded message rather than the number.
	if ( miMaxOccurs == -1 )
	  lsMsg.append( new GVMessage("dt019606", new Object[]{new GVMessage("dt019612").getText()}).getText() );
	else
	  lsMsg.append( new GVMessage("dt019606", new Object[]{Integer.toString(miMaxOccurs)}).getText() );
	lsMsg.append(  "\n");
	
	lsMsg.append( new GVMessage("dt019607", new Object[]{Integer.toString(miMinLength)}).getText() );
	lsMsg.append(  "\n");
	if ( miMaxLength == -1 )
	  lsMsg.append( new GVMessage("dt019608", new Object[]{new GVMessage("dt019612").getText()}).getText() );
	else
	  lsMsg.append( new GVMessage("dt019608", new Object[]{Integer.toString(miMaxLength)}).getText() );
	lsMsg.append(  "\n");
	
	// Required, default and fixed are listed only for attribute nodes.
	if ( getDOMNode().getNodeType() == Node.ATTRIBUTE_NODE )
	{
	  lsMsg.append( new GVMessage("dt019609", new Object[]{Boolean.toString(mbRequired)}).getText() );
	  lsMsg.append(  "\n");
	  lsMsg.append( new GVMessage("dt019610", new Object[]{Boolean.toString(mbDefault)}).getText() );
	  lsMsg.append(  "\n");
	  lsMsg.append( new GVMessage("dt019611", new Object[]{Boolean.toString(mbFixed)}).getText() );
	  lsMsg.append(  "\n");
	}
	
	if ( lsConditionalMsg.length() > 0 )
	{
		lsMsg.append(lsConditionalMsg);
	}
	
	return lsMsg.toString();
  }
  
  /**
   * Returns the full XPath notation of the given node.
   * @param aNode the node to get tree  path of.
   * @return String of the form a/b/c, or null if the node is null.
   */
  public static String getXPathNotation(Node aNode)
  {
    Stack   lStack   = new Stack();
    Node    lCurrent = aNode;
    // A null node yields null, not an empty string.
    if (lCurrent == null)
    {
	return null;
    }
    
    // A special case must be made for the root node here since it's parent
    // is not an element (it's the document).
    while  (lCurrent != null && (lCurrent.getNodeType() == Node.ELEMENT_NODE || lCurrent.getNodeType() == Node.ATTRIBUTE_NODE))
    {
      // Each element or attribute node up to the root is pushed to the stack.
      lStack.push(lCurrent);
      if (lCurrent.getNodeType() == Node.ELEMENT_NODE)
		{
          lCurrent = lCurrent.getParentNode();
		}
      else
		{
          // Attributes have no DOM parent, so their owner element is followed instead.
          lCurrent = ((Attr)lCurrent).getOwnerElement(); 
		}
    }

    // Now the stack is traversed and the XPath notation is constructed
    StringBuffer lsb = new StringBuffer();
    // Popping reverses the walk, giving root-first order, for example root/order/@id.
    while (!lStack.isEmpty())
    {
      lCurrent = (Node) lStack.pop();
      if (lsb.length() > 0)
		lsb.append("/");

      if (lCurrent.getNodeType() == Node.ATTRIBUTE_NODE)
		lsb.append("@");
      
      // Append the namespace URI unless namespaces are ignored
      if( lCurrent.getNamespaceURI() != null && lCurrent.getNamespaceURI().length() > 0 && !sbIgnoreNS)
      {
        lsb.append(lCurrent.getNamespaceURI());
        lsb.append(":");
      }

      // Nodes created without namespace support have no local name, so the node name is used.
      if (lCurrent.getLocalName() != null)
		lsb.append(lCurrent.getLocalName());
      else
		lsb.append(lCurrent.getNodeName());
      

      // Deal with occurances.
      int liIndex = GNVFilterNodesFromDoc.getOccursOffset(lCurrent);
      // The offset is zero based and the printed index is one based; an offset of 2 gives [3]. The
      // first occurrence gets no index.
      if(liIndex > 0)
      {
        lsb.append("[").append(liIndex+1).append("]");
        GNVFilterNodesFromDoc.getOccursOffset(lCurrent);
      }
      
    }
    return lsb.toString();
  }

  public String getXPathNotation()
  {
    if ( msXPathNotation != null )
    {
      return msXPathNotation;
    }
    return getXPathNotation(mNode); 
  }
  /**
   * Sets the minOccurs.
   * @param ai The new minOccurs value
   */
  public void setMinOccurs(int ai)
  {
    miMinOccurs = ai;
  }

  /**
   * Sets the maxOccurs.
   * @param ai The new maxOccurs value
   */
  public void setMaxOccurs(int ai)
  {
    miMaxOccurs = ai;
  }

  /**
   * Sets the maxLength.
   * @param ai The new maxLength value
   */
  public void setMaxLength(int ai)
  {
    miMaxLength = ai;
  }

  /**
   * Sets the minLength.
   * @param ai The new minLength value
   */
  public void setMinLength(int ai)
  {
    miMinLength = ai;
  }

  /**
   * Sets the required setting.
   * @param ab The new boolean value.
   */
  public void setRequired(boolean ab)
  {
    mbRequired = ab;
  }

  /**
   * Sets the data type name for this element.
   * @param as The new data type value
   */
  public void setDataType(String as)
  {
    msDataType = as;
  }
  
  /**
   * Sets the value of the intial value attribute.
   * @param as The new string value
   */
  public void setInitialValue(String as)
  {
    msInitialValue = as;
  }
  public static void setIgnoreNS(boolean abFlag) {
    sbIgnoreNS = abFlag;
  }
  /**
   * Sets the values of the enum allowed values array
   * @param asValues The new value for the enum array
   */
  public void setEnumValues(String[] asValues)
  {
    // Stores a copy, so later changes to the caller's array do not affect this object; a null
    // argument throws.
    msEnumValues = new String[asValues.length];
    System.arraycopy( asValues, 0, msEnumValues, 0, asValues.length);
  }

  /**
   * Sets the dom node for this element info.
   * @param aNode The new DOM node
   */
  public void setDOMNode(Node aNode)
  {
	mNode = aNode;
  }

  /**
   * Returns true if this is an attribute.
   * @return boolean
   */
  public boolean isAttribute()
  {
    // Throws if no DOM node has been set.
    if (getDOMNode().getNodeType() == Node.ATTRIBUTE_NODE) 
    {
      return true;
    }
    return false;
  }
  /**
   * Returns true if this is an enumerated node.
   * @return boolean
   */
  public boolean isNodeWithEnumeration()
  {
  	if ( msEnumValues != null && msEnumValues.length > 0 )
    {
      return true;
    }
	return false;
  }
  /**
   * @return Returns the msSelectedParam.
   */
  public String getSelectedParam()
  {
    return msSelectedParam;
  }
  
  /**
   * @param asSelectedParam The msSelectedParam to set.
   */
  public void setSelectedParam(String asSelectedParam)
  {
    this.msSelectedParam = asSelectedParam;
  }
  
  /**
   * Sets the fixed status for this element.
   * @param abFixed true if element value is fixed.
   */
  public void setFixed(boolean abFixed)
  {
    mbFixed = abFixed;
  }

  /**
   * Sets the default status for this element.
   * @param abFlag true if element has a default value.
   */
  public void setDefault(boolean abFlag)
  {
    mbDefault = abFlag;
  }

  /**
   * Sets the String declaring the pattern
   * for this element.
   * @param aString the pattern
   */
  public void setPattern(String aString)
  {
    msPattern = aString;
  }
  
  public void setCanHaveTextChild(boolean abFlag)
  {
    mbCanHaveChildTextNodes = abFlag;
  }
  
  /**
   * Builds the XML from the enumeration of GVWSDLToSampleGenElementInfo objects.
   * @return Document - the XML built from the enumeration elements.
   * @param aSampleInfoList - an Enumeration of GVWSDLToSampleGenElementInfo objects
   */
  public static org.w3c.dom.Document buildDocumentFromXPath(Enumeration aSampleInfoList) throws GNVException
  {
	  // Create a document.
	  Document lResult = GNVXMLFactory.createDocument();
	  // The Rhino node wraps the new document so XPath creation builds any missing path nodes
	  // under it.
	  GNVRhinoNode lRhinoNode = new GNVRhinoNode(null, lResult, lResult.getClass()); 
      lRhinoNode.setObject(lResult);
      while (aSampleInfoList.hasMoreElements()) 
      {
    	  GVWSDLToSampleGenElementInfo lInfo = (GVWSDLToSampleGenElementInfo) aSampleInfoList.nextElement();
    	  if ( lInfo == null )
    	  {
    	      // A null entry ends processing; later entries in the enumeration are skipped.
    	      break;
    	  }
    	  String lsXPathExpression = GVWSDLToSampleGenElementInfo.getXPathNotation(lInfo.getDOMNode());
    	  Object lCurrent = lRhinoNode.createXPath(lsXPathExpression);
    	  Node lCurrentNode = null;
    	  if ( lCurrent instanceof GNVRhinoNode )
    	  {
    	    lCurrentNode = ((GNVRhinoNode)lCurrent).getNode();
    	  }
    	  // Nodes are created even with no selected parameter, so every listed path exists in the
    	  // result.
    	  if ( lCurrentNode != null && lInfo.getSelectedParam() != null && lInfo.getSelectedParam().length() > 0)
          {
                GNVXMLDocument.setNodeStringValue(lCurrentNode, lInfo.getSelectedParam());
          }
      }
	return lResult;  
  }
}
