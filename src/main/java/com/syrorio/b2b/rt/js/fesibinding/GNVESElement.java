package com.syrorio.b2b.rt.js.fesibinding;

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
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.action.GNVRepeatAction;
import com.syrorio.b2b.rt.js.IGNVJSElement;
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
import org.w3c.dom.Text;

/**
 *	Script binding for a DOM element.
 *
 */
public class GNVESElement extends GNVESNode implements IGNVJSElement
{
	transient private Exception lastError = null;
	private transient int miAggrType = -1;

	// This flag controls if we will allow expressions that use DOT syntax to
	// look up (and create) child elements.
	public static boolean mbFESIDotSyntaxForExpr = false;

	private Element mElement = null;

	private Hashtable mCacheValue = new Hashtable();

	private int miIndex;
			
	public GNVESElement(Evaluator e, Element elem) throws EcmaScriptException
	{
		super(elem, e, true);
		mElement = elem;
      miIndex = 0;
	}

	public String getESClassName()
	{
		return "Element";
	}
	
	public String toDetailString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("ES:[Object: builtin ");
		buf.append(getClass().getName());
		buf.append(":");
		buf.append(this.toString());
		buf.append("]");
		return buf.toString();
	}

	public ESValue getLastError() throws EcmaScriptException
	{
		if (lastError == null) {
			return ESUndefined.theUndefined;
		} else {
			return ESLoader.normalizeValue(lastError, evaluator);
		}
	}
	
	/**
	 * Own properties win over the enclosing scope; with no enclosing scope an unknown name is an
	 * error rather than undefined.
	 */
	public ESValue getPropertyInScope(String propertyName, ScopeChain previousScope, int hash) throws EcmaScriptException
	{
		ESValue retVal;
		
		retVal = this.getProperty(propertyName, hash);
		if (retVal == null) {		
         if (previousScope != null) {
            retVal = previousScope.getValue(propertyName, hash);
         } else {
            GNVBaseException exc = new GNVException("rt004201", new Object[] {propertyName});
            throw new EcmaScriptException(exc.getMessage());
         }
      }

      return retVal;
	}

	public ESValue getProperty(int propertyIndex) throws EcmaScriptException
	{
		String key = Integer.toString(propertyIndex);
		return getProperty(key, key.hashCode());
	}

   /**
    * Any failure in lookup or creation, including DOM errors, is rethrown as an
    * EcmaScriptException carrying only the message.
    */
   public ESValue getProperty(String property, int hash) throws EcmaScriptException
   {
      try {
         ESValue retVal = null;
         if (isXSLScope()) {
            retVal = this.checkExtensionProperty(property, hash);
            if (retVal == null) {
               retVal = super.getProperty(property, hash);
            }
         } else {
            // The local cache is consulted first, so a cached child hides an extension or
            // inherited property of the same name.
            if (GNVESElement.mbFESIDotSyntaxForExpr) {
               retVal = lookupElementFromLocalCache(property);
            }

            if (retVal == null) {
               retVal = this.checkExtensionProperty(property, hash);
               if (retVal == null) {
	               retVal = super.getProperty(property, hash);
               }
            }    

            /*
             * With DOT syntax enabled, create the missing child element
             */
            if (retVal == null && GNVESElement.mbFESIDotSyntaxForExpr) {
               retVal = createDOMElement(property);
            } 
         }

         return retVal;

      } catch (Exception ex){
         throw new EcmaScriptException(ex.getMessage());
      }
   }

   /**
    * With dot syntax on, a property that starts with a digit picks the sibling of that index among
    * same-named children of the parent; any other name is a descendant lookup. Found wrappers are
    * cached by property name until the cache is cleared.
    */
   private ESValue lookupElementFromLocalCache(String property) throws EcmaScriptException
   {
      try {
         ESValue retVal = (ESValue)mCacheValue.get(property);
         if (retVal != null) {
            return retVal;
         } else {
            boolean bIsNumber = false;
            // An empty property name never counts as a number and falls through to the descendant
            // search.
            if (property.length() > 0) {
               char ch = property.charAt(0);
               if (ch >= '0' && ch <= '9') {
                  bIsNumber = true;
               } 
            }
            if (bIsNumber) {
               try {
                  // Names like "1a" start with a digit but fail to parse; the exception is
                  // swallowed and the name is then searched as a descendant.
                  int iDocIndex = Integer.parseInt(property);

                  Node parentNode = mElement.getParentNode();
                  Vector children = new Vector();
                  GNVXMLDocument.getChildNodes(parentNode, mElement.getNodeName(), children);
                  Element newElement = null;
                  // The index is zero based. With three same-named siblings, index 2 returns the
                  // third; index 3 or higher appends exactly one new sibling, not enough to reach
                  // the index, so index 7 still yields a single new element.
                  if (children.size() > iDocIndex) {
                     newElement = (Element)children.elementAt(iDocIndex);
                  } else {
                     // The new sibling is created with this element's own name, so it joins the
                     // same-named set for later lookups.
                     newElement = mElement.getOwnerDocument().createElement(mElement.getNodeName());
                     parentNode.appendChild(newElement);
                  }
                  if (newElement != null) {
                     GNVESElement nElement = null;
                     nElement = new GNVESElement(this.getEvaluator(), newElement);
                     mCacheValue.put(property, nElement);
                     return nElement; 

                  } 
                  return null;
               } catch (NumberFormatException nfe) {}
            } 

            Element docKid = (Element)GNVXMLDocument.findDescendentNode(mElement, property);
            if (docKid != null) {
               GNVESElement nElement = null;
               nElement = new GNVESElement(this.getEvaluator(), docKid);
               mCacheValue.put(property, nElement);
               return nElement; 

            }
            return null;
         } 
      } catch (Exception ex){
         throw new EcmaScriptException(ex.getMessage());
      }

   }

   /**
    * The child is only created and appended when no aggregate is being evaluated; during an
    * aggregate this returns null and the DOM is left untouched.
    */
   private ESValue createDOMElement(String property) throws EcmaScriptException
   {
      try {
         Element newElement = null;
         /*
          * If the property has not yet been created in this document, EXCEPT
          * if we are evauating aggregates.  In that case we don't want to 
          * add properties since we shouldn't be modifying the DOM.
          */
         if (this.getEvaluator().getAggregateEvaluator() == null || 
            !this.getEvaluator().getAggregateEvaluator().isEvaluatingAggregate()) {
               newElement = mElement.getOwnerDocument().createElement(property);
               mElement.appendChild(newElement);
            }
         if (newElement != null) {
            GNVESElement nElement = null;
            nElement = new GNVESElement(this.getEvaluator(), newElement);
            mCacheValue.put(property, nElement);
            return nElement; 

         }
         return null;
      } catch (Exception ex){
         throw new EcmaScriptException(ex.getMessage());
      }
   }

	/**
	 * Unlike getProperty, this looks up and creates children whether or not dot syntax is enabled.
	 */
	public ESValue getElement(String name) throws EcmaScriptException
	{
      ESValue retVal = lookupElementFromLocalCache(name);
      if (retVal == null) {
         retVal = createDOMElement(name);
      }
		return retVal;        
	}
	
	public ESNumber countOfElement(String name)
	{
		// getElementsByTagName counts all descendants with the name, not only direct children.
		NodeList nl = mElement.getElementsByTagName(name);
		return new ESNumber((double)(nl.getLength()));
	}
	
	public ESBoolean exists(String name)
	{
		int num = (int)(countOfElement(name).doubleValue());
		return ESBoolean.makeBoolean(num != 0);
	}
			
	public void setAttribute(String attributeName, String value)
	{
		mElement.setAttribute(attributeName, value);
	}
	
	public ESValue getAttribute(String attrName)
	{
		return new ESString(mElement.getAttribute(attrName));
	}

	/**
	 * Reading an attribute node that does not exist creates and attaches an empty one, so the
	 * lookup changes the element.
	 */
	public ESValue getAttributeNode(String attrName) throws EcmaScriptException
	{
		Attr attrNode = mElement.getAttributeNode(attrName);
		
		if (attrNode == null) {
			attrNode = (mElement.getOwnerDocument()).createAttribute(attrName);
			mElement.setAttributeNode(attrNode);
		}

		return (new GNVESAttribute(getEvaluator(), attrNode));
	}
			
	public Element getParent()
	{
		// The cast fails when the parent is not an Element, for example the document node of a
		// root element.
		return ((Element)(mElement.getParentNode()));
	}
	
	/**
	 * Only the first child is updated; if that child is an element rather than text, setNodeValue
	 * does not change the text, and any later text nodes are kept.
	 */
	public void setText(String text) 
	{
		if (null == mElement.getFirstChild()) {
			Text node = mElement.getOwnerDocument().createTextNode(text);
			mElement.appendChild(node);
		} else {
			mElement.getFirstChild().setNodeValue(text);
		}
	}
	
	public String toString()
	{
		return GNVXMLDocument.getNodeStringValue(mElement);		
	}
	
	/**
	 * Blank or whitespace-only content is treated as 0, while non-numeric content becomes NaN.
	 */
	public ESNumber toNumber()
	{
		String strVal = toString();
		if (strVal.trim().length() == 0) {
			return new ESNumber(0.0);
		}
		double value;

		try {
			Double db=Double.valueOf(strVal); 
         value = db.doubleValue();
		} catch (NumberFormatException ex) {
			value = Double.NaN;
		}
		return new ESNumber(value); 	
	}
			
	public Element getElement()
	{
		return mElement;
	}
	
	/**
	 * The script-side Java object is kept in step with the wrapped element.
	 */
	public void setElement(Element elem)
	{
		mElement = elem;
		setJavaObject(mElement);
	}

	/**
	 * Get the underlying object for all the operations.
	 * @return A Java Object that this ESValue represents.
	 */
	public Object getObject()
	{
		return getElement();
	}

	/**
	 * Used to set the value of the GNVESElement.
	 * The type of the single parameter can be a String, Node, Element, NodeList, or a GNVXMLResource.
	 * 
	 * If the param object is an Element, or a NodeList whose first Node is
	 * an Element, all the child nodes of the "this" Element are replaced by
	 * imported copies of the child nodes of that Element.  If any of the
	 * copied children is an Element, the attributes are replaced too.
	 * 
	 * Otherwise the string value (the node value of a Node, the XML text of
	 * a GNVXMLResource) is used as the string value for the "this" Element;
	 * a String containing '<' or '>' is stored as CDATA.
	 */
	public void setValue(Object obj) throws EcmaScriptException 
	{

		// A null value leaves the element unchanged; it does not clear it.
		if (obj == null) {
			return;
		} else {
			Element elem = null;
			Object tmpObj = obj;
			if (tmpObj instanceof Element) {
				elem = (Element) tmpObj;
			} else if (tmpObj instanceof Node) {
				tmpObj = ((Node)tmpObj).getNodeValue();
			} else if (tmpObj instanceof NodeList) {
				NodeList nlist = (NodeList)tmpObj;
				if (nlist.getLength() >= 1) {
					Node n =  nlist.item(0);
					if (n instanceof Element) {
						elem = (Element)n;
					} else {
						tmpObj = n.getNodeValue();
					}
				} else {
					tmpObj = "";
				}
			} else if (tmpObj instanceof GNVXMLResource) {
            GNVXMLResource res = (GNVXMLResource)tmpObj;
            Node node = res.getXMLDocument().getDocument();
            tmpObj = GNVESNode.getXMLString(node);
         }

			if (elem != null) {

            // The children are about to be replaced, so cached child wrappers would point at
            // detached nodes.
            this.mCacheValue.clear();

				// remove all the old children from target <text>
				if ((getElement()).hasChildNodes()) {
					// The live child list shrinks as nodes are removed, so the nodes are copied
					// into a vector first and then removed.
					NodeList cNodes = (getElement()).getChildNodes();
					Vector removeNodes = new Vector();
					for (int i = 0; i < cNodes.getLength(); i++) {
						removeNodes.addElement(cNodes.item(i));
					}
					for (int i = 0; i < removeNodes.size(); i++) {
						Node child = (Node)(removeNodes.elementAt(i));
						(getElement()).removeChild(child);
					}
				}

				// add the child nodes of <value> into the target <text>
            boolean bFoundElement = false;
				// Children are imported into this element's document, so the source element may
				// belong to another document and is not modified.
				NodeList cnl = elem.getChildNodes();
				for (int i = 0; i < cnl.getLength(); i++) {
               Node childNode = cnl.item(i);
               if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                  bFoundElement = true;
               }
					(getElement()).appendChild(GNVXMLFactory.importNode((getElement()).getOwnerDocument(), cnl.item(i), true));
				}

            /*
             * We only replace the attributes of the target element if child
             * elements were copied to the target element.  Otherwise we leave
             * them alone.
             */
            if (bFoundElement) {
               // remove all the old attributes from target <text>
               NamedNodeMap oldAttrs = (getElement()).getAttributes();
               // The same copy-then-remove order keeps the live attribute map from shifting under
               // the loop.
               if (oldAttrs != null) {
                  Vector oldAttrsToBeRemoved = new Vector();
                  for (int i = 0; i < oldAttrs.getLength(); i++) {
                     oldAttrsToBeRemoved.addElement(oldAttrs.item(i));
                  }
                  for (int i = 0; i < oldAttrsToBeRemoved.size(); i++) {
                     Attr a = (Attr)(oldAttrsToBeRemoved.elementAt(i));
                     try {
                        (getElement()).removeAttributeNode(a);
                     } catch (Exception ex) {
                        throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
                     }
                  }
               }

				   // add all the attributes of <value> to target <text>
				   NamedNodeMap newAttrs = elem.getAttributes();
				   if (newAttrs != null) {
					   for (int i = 0; i < newAttrs.getLength(); i++) {
						   Attr origA = (Attr)newAttrs.item(i);
						   Attr newA = (Attr)(GNVXMLFactory.importNode((getElement()).getOwnerDocument(), origA, false));
						   GNVXMLFactory.setAttr(getElement(), newA);
					   }
				   }
            }
			} else { // the object is not an element
				if (tmpObj == null) {
					GNVXMLDocument.setNodeStringValue(getElement(), "");
				} else {
					String str = tmpObj.toString();
					// Text containing either angle bracket is stored as CDATA; any other text is
					// stored as plain text.
					if ((-1 == str.indexOf("<")) && (-1 == str.indexOf(">"))) {
						GNVXMLDocument.setNodeStringValue(getElement(), str);
					} else {
						setCDataValue(str);
					}
				}
			}
		}
	}

	/**
	 * Sets the value like setValue, controlled by the given options.
	 * replaceAttrs: 0 strips attributes from the copied elements, 1 replaces
	 * the attributes of this element, 2 replaces them only if elements were copied.
	 * enableCData: 0 decides by content, 1 stores plain text, 2 stores CDATA.
	 */
	public void setValueAdvanced(Object obj, 
      String defaultValue,
      boolean bReplaceChildren,
      int replaceAttrs,
      int enableCData) throws EcmaScriptException 
	{
		if (obj == null) {
			return;
		} else {
			Element elem = null;
			Object tmpObj = obj;
			if (tmpObj instanceof Element) {
				elem = (Element) tmpObj;
			} else if (tmpObj instanceof Node) {
				tmpObj = ((Node)tmpObj).getNodeValue();
			} else if (tmpObj instanceof NodeList) {
				NodeList nlist = (NodeList)tmpObj;
				if (nlist.getLength() >= 1) {
					Node n =  nlist.item(0);
					if (n instanceof Element) {
						elem = (Element)n;
					} else {
						tmpObj = n.getNodeValue();
					}
				} else {
					// An empty node list takes the default value if one is given, otherwise the
					// empty string.
					if (defaultValue != null) {
						tmpObj = defaultValue;
					} else {
						tmpObj = "";
					}
				}
			} 

			if (elem != null) {
				if (bReplaceChildren) {
	            if (GNVESElement.mbFESIDotSyntaxForExpr) {
	               this.mCacheValue.clear();
	            }
	            boolean bFoundElement = false;
					// remove all the old children from target <text>
					if ((getElement()).hasChildNodes()) {
						NodeList cNodes = (getElement()).getChildNodes();
						Vector removeNodes = new Vector();
						for (int i = 0; i < cNodes.getLength(); i++) {
							removeNodes.addElement(cNodes.item(i));
						}
						for (int i = 0; i < removeNodes.size(); i++) {
							Node child = (Node)(removeNodes.elementAt(i));
							(getElement()).removeChild(child);
						}
					}

					// add the child nodes of <value> into the target <text>
					NodeList cnl = elem.getChildNodes();
					for (int i = 0; i < cnl.getLength(); i++) {
						Node n = GNVXMLFactory.importNode((getElement()).getOwnerDocument(), cnl.item(i), true);
						if (n.getNodeType() == Node.ELEMENT_NODE) {
	                  // With option 2 the attributes are replaced only when at least one copied
	                  // child is an element.
	                  if (replaceAttrs == 2) {
	                     bFoundElement = true;
	                  }
	                  // With option 0 the attributes are stripped from the imported copy and its
	                  // descendants before it is appended, so the source keeps its own.
	                  if (replaceAttrs == 0) {
	                     //Eliminate all attributes for all the nodes
	                     removeAttributesFromNodeAndDescendants((Element)n);
	                  }
						}
						(getElement()).appendChild(GNVXMLFactory.importNode((getElement()).getOwnerDocument(), n, true));
					}

	            if (replaceAttrs == 1 || 
	               bFoundElement) {

							// remove all the old attributes from target <text>
							NamedNodeMap oldAttrs = (getElement()).getAttributes();
							if (oldAttrs != null) {
								Vector oldAttrsToBeRemoved = new Vector();
								for (int i = 0; i < oldAttrs.getLength(); i++) {
									oldAttrsToBeRemoved.addElement(oldAttrs.item(i));
								}
								for (int i = 0; i < oldAttrsToBeRemoved.size(); i++) {
									Attr a = (Attr)(oldAttrsToBeRemoved.elementAt(i));
									try {
										(getElement()).removeAttributeNode(a);
									} catch (Exception ex) {
										throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
									}
								}
							}

						   // add all the attributes of <value> to target <text>
						   NamedNodeMap newAttrs = elem.getAttributes();
						   if (newAttrs != null) {
							   for (int i = 0; i < newAttrs.getLength(); i++) {
								   Attr origA = (Attr)newAttrs.item(i);
								   // Here attributes are copied by name and value, which differs
								   // from setValue, where the attribute nodes are imported.
								   getElement().setAttribute(origA.getName(),origA.getValue());
							   }
						   }
					   }
				} else {
					// copy only the string value of the source element
					String strVal = GNVXMLDocument.getNodeStringValue(elem);
					GNVXMLDocument.setNodeStringValue(getElement(), strVal);
					// When children are not replaced only the string value is copied, and the
					// attributes change only with option 1.
					if (replaceAttrs == 1) {

						// remove all the old attributes from target <text>
						NamedNodeMap oldAttrs = (getElement()).getAttributes();
						if (oldAttrs != null) {
							Vector oldAttrsToBeRemoved = new Vector();
							for (int i = 0; i < oldAttrs.getLength(); i++) {
								oldAttrsToBeRemoved.addElement(oldAttrs.item(i));
							}
							for (int i = 0; i < oldAttrsToBeRemoved.size(); i++) {
								Attr a = (Attr)(oldAttrsToBeRemoved.elementAt(i));
								try {
									(getElement()).removeAttributeNode(a);
								} catch (Exception ex) {
									throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
								}
							}
						}

						// add all the attributes of <value> to target <text>
						NamedNodeMap newAttrs = elem.getAttributes();
						if (newAttrs != null) {
							for (int i = 0; i < newAttrs.getLength(); i++) {
								Attr origA = (Attr)newAttrs.item(i);
                        getElement().setAttribute(origA.getName(),origA.getValue());
							}
						}
					}
				}
				// CDATA handling is applied after the copy, to this element's whole subtree.
				if (enableCData != 0) {
					// Recursively convert the text and CDATA nodes of the element and its children
					this.populateCDATASection(this.getElement(), enableCData);
				}
			} else { // the object is not an element
				if (tmpObj == null) {
					GNVXMLDocument.setNodeStringValue(getElement(), "");
				} else {
					String str = tmpObj.toString();
					// An enableCData value other than 0, 1 or 2 leaves a non-element value unset.
					if (enableCData == 0) {

						// Text that looks like markup is stored as CDATA
						if ((-1 == str.indexOf("<")) && (-1 == str.indexOf(">"))) {
							GNVXMLDocument.setNodeStringValue(getElement(), str);
						} else {
							setCDataValue(str);
						}
					} else if (enableCData == 1) {
						GNVXMLDocument.setNodeStringValue(getElement(), str);
					} else if (enableCData == 2) {
						this.setCDataValue(str);
					}
				}
			}
		} // end of else where the value object  is not null

	}

	/**
	  * Removes all attributes from the element and its descendant elements.
	  */
	private void removeAttributesFromNodeAndDescendants(Element n) 
	throws EcmaScriptException
	{
		//Recursively find all child nodes and remove their attributes
		if (n.hasChildNodes()) {
			NodeList cnodes = n.getChildNodes();
			for (int j = 0; j < cnodes.getLength(); j++) {
				Node child = cnodes.item(j);
				if (child instanceof Element) {
					removeAttributesFromNodeAndDescendants((Element)child);
				}
			}
		}
		//Now remove all attributes on the node
		NamedNodeMap attrs = n.getAttributes();
		// The attributes are collected first because removing them from a live map while indexing
		// would skip entries.
		if (attrs != null) {
			Vector attrsToBeRemoved = new Vector();
			for (int j = 0; j < attrs.getLength(); j++) {
				attrsToBeRemoved.addElement(attrs.item(j));
			}
			for (int j = 0; j < attrsToBeRemoved.size(); j++) {
				Attr a = (Attr)(attrsToBeRemoved.elementAt(j));
				try {
					n.removeAttributeNode(a);
				} catch (Exception ex) {
					throw new EcmaScriptException("Error trying to remove an attribute on node. " + ex.getMessage(), ex);
				}
			}
		}
	}

	/**
	  * Walks the node and its descendant elements.  With enableCData 1 the CDATA
	  * sections are replaced by text nodes holding their escaped content; with
	  * enableCData 2 the other child nodes are turned into CDATA sections.
	  */
	private void populateCDATASection(Node node, int enableCData)
	throws EcmaScriptException
	{
		// If the Element has child nodes, call this method on each of those nodes.
		if (node.hasChildNodes()) {
			// The replacements are keyed by the CDATA node, so the child list is not changed
			// during the walk for option 1; the new text nodes then take the old positions.
			Hashtable entityReferenceHt = new Hashtable();

			NodeList cNodes = node.getChildNodes();
			for (int j = 0; j < cNodes.getLength(); j++) {
				Node child = cNodes.item(j);

				if (child instanceof Element) {
					populateCDATASection(child, enableCData);
				} else if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
					if (enableCData == 1) {
						String str = Util.backReference(child.getNodeValue(), getEncoding(node));
						entityReferenceHt.put(child, str);
					}
				} else {
					// For option 2, each converted node is replaced in place, so the live list
					// keeps its length and order while the index continues.
					if (enableCData == 2) {
						String str = child.getNodeValue();
						node.replaceChild(node.getOwnerDocument().createCDATASection(str), child);
					}
				}
			}

			// The CDATA sections are replaced after the loop, from the recorded
			// replacements, rather than while walking the child list.
			Enumeration keys = entityReferenceHt.keys();
			while (keys.hasMoreElements()) {
				Node key = (Node)keys.nextElement();

				String str = (String)entityReferenceHt.get(key);
				Node newNode = node.getOwnerDocument().createTextNode(str);
				node.replaceChild(newNode, key);
			}

		}
	}

	/**
	  * this is used to get the encoding which is being used with the particular node being processed
	  */
	private String getEncoding(Node node)
	{
		String encoding ="UTF-8";
		// The document's encoding is used only when the node itself is a document; for any other
		// node the encoding stays UTF-8.
		if (node instanceof DocumentImpl) {
			DocumentImpl xmlDoc = (DocumentImpl)node.getOwnerDocument();
			encoding = xmlDoc.getEncoding();
		} 
		return encoding;
	}

	public ESValue evaluateAggregate(EcmaScriptEvaluateVisitor visitor, String aggrName, FESI.AST.Node theTest) throws EcmaScriptException
	{
		// The aggregate runs over all same-named siblings of this element under its parent,
		// temporarily repointing this wrapper at each sibling so the test is evaluated against it.
		miAggrType = GNVRepeatAction.getAggregateType(aggrName);

		if (miAggrType == 6) { // 6 is a special case that collects the nodes for which the test is true
			Vector resultVec = new Vector();
			// A detached element has no siblings to scan, so type 6 returns null and other types
			// return the aggregate of no values.
			if (this.mElement.getParentNode() != null) {
				Node objThis = this.mElement;
				// This wrapper is pushed as the innermost scope so names in the test resolve
				// against the current sibling; the finally block pops it even when the test
				// throws.
				getEvaluator().pushScopeChain(this);
				Element parent = (Element)this.mElement.getParentNode();
				Element origElement = this.mElement;
				try {
					// As in the other branch, mElement is restored afterwards, so after type 6 this
					// wrapper points at the element it started from.
					Enumeration nodeListEnum = (GNVXMLDocument.getElementsByName(parent, this.mElement.getNodeName())).getElements();
					while (nodeListEnum.hasMoreElements()){
						objThis = (Node)nodeListEnum.nextElement();
						this.mElement = (Element)objThis;

		            if (GNVESElement.mbFESIDotSyntaxForExpr) {
		               this.mCacheValue.clear();
		            }

						ESValue[] aggregateResult = (ESValue[])theTest.jjtAccept(visitor, new Object());
						if (aggregateResult.length > 0 && aggregateResult[0] != null && 
							aggregateResult[0].toString().equals("true")) {
							// A sibling matches only when the first test result prints as "true";
							// no matches yields null rather than an empty list.
							resultVec.addElement(this.getObject());
						}
					}
				} finally {
					if (GNVESElement.mbFESIDotSyntaxForExpr) {
						this.mCacheValue.clear();
					}
					this.mElement = origElement;
					getEvaluator().popScopeChain();
				}
			}
			if (resultVec.size() > 0) {
				GNVNodeList nodeList = new GNVNodeList(resultVec);
				return new GNVESNodeList(getEvaluator(), nodeList);
			}
			return ESNull.theNull;
		} else {
			GNVAggregateValue agg = new GNVAggregateValue(miAggrType);
			String strValue = null;
			if (this.mElement.getParentNode() != null) {


				Node objThis = this.mElement;
				getEvaluator().pushScopeChain(this);
				Element origParentNode = this.mElement;
				try {
					// The test is evaluated once up front only to see whether it produces any
					// result; with no result each sibling's string value is aggregated instead.
					ESValue[] aggregateResult = (ESValue[])theTest.jjtAccept(visitor, new Object());

					Enumeration nodeListEnum = (GNVXMLDocument.getElementsByName((Element)this.mElement.getParentNode(), this.mElement.getNodeName())).getElements();
					while (nodeListEnum.hasMoreElements()){
						objThis = (Node)nodeListEnum.nextElement();
						if (aggregateResult.length == 0) {
							// no test result: aggregate the string values of the nodes
							strValue = GNVXMLDocument.getNodeStringValue(objThis);
							agg.calculateRunningValue(strValue);
						} else {
							this.mElement = (Element)objThis;

		               if (GNVESElement.mbFESIDotSyntaxForExpr) {
		                  this.mCacheValue.clear();
		               }

							aggregateResult = (ESValue[])theTest.jjtAccept(visitor, new Object());
							if (aggregateResult.length > 0) {
								ESValue firstResult = aggregateResult[0];
								if (firstResult != null) {
									if (firstResult instanceof GNVESNodeList) {
										GNVESNodeList nlst = (GNVESNodeList)firstResult;
										// A node list result contributes every item's string
										// value, so one sibling can add several values to the
										// aggregate.
										for (int j = 0; j < nlst.getLength(); j++) {
											agg.calculateRunningValue(nlst.getESItem(j).toString());
										}
									} else {
										strValue = firstResult.toString();
										agg.calculateRunningValue(strValue);
									}
								}
							} else {
								// An empty result after a first non-empty one repeats the previous
								// string value, which is still null if none was seen.
								agg.calculateRunningValue(strValue);
							}
						}
					}
				} finally {

		         // The cache is cleared and the original element restored so later lookups see the
		         // element the aggregate started from.
		         if (GNVESElement.mbFESIDotSyntaxForExpr) {
		            this.mCacheValue.clear();
		         }

					this.mElement = origParentNode;
					getEvaluator().popScopeChain();
				}
			}
			return new ESNumber(agg.getFinalAggregate());
		}
	}
	
	public ESValue doIndirectCallInScope(Evaluator evaluator, ScopeChain previousScope,
					  ESObject thisObject, String functionName, int hash, ESValue args[])
			throws EcmaScriptException {
		ESValue retVal;
		
		// A property of the same name is called as a function on this element before the inherited
		// lookup is tried.
		retVal = this.getProperty(functionName, hash);
		if (retVal == null)
			retVal = super.doIndirectCallInScope(evaluator, previousScope, thisObject,
				functionName, hash, args);
		else
			retVal = retVal.callFunction(this, args);		
		return retVal;
	}

	/**
	 * Returns the string value of the element as its default value.
	 */ 
	public ESValue getDefaultValue(int hint) throws EcmaScriptException
	{
		return new ESString(toString());
	}


	public double doubleValue()
	{
		ESValue value = ESUndefined.theUndefined;
		try {
			// The default value is always the string content, so this parses the text as a number.
			value = getDefaultValue(0x4);
			return value.doubleValue();
		} catch (EcmaScriptException e) {
			throw new ProgrammingError(e.getMessage());
		}
	}

	/**
	 * An element wrapper is truthy even when its text is empty or "false".
	 */
	public boolean booleanValue()
	{
		// True if it exists
		return true;
	}
	
	public ESValue attribute(String name) throws EcmaScriptException
	{
		return getAttributeNode(name);
	}

	public ESValue element(String name) throws EcmaScriptException
	{
		return getElement(name);
	}
   
   public int getIndex()
   {
      return miIndex;
   }
   
   public void setIndex(int inIndex)
   {
      miIndex = inIndex;
   }

	public void setCDataValue(String str) 
	{
		// Used by the value setters for text that is to be stored as a CDATA section.
		GNVXMLDocument.setNodeStringCDValue(getElement(), str);		
	}	

}
