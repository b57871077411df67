/*
 * Static helpers that build and inspect W3C DOM objects, using the Xerces implementation classes
 * whenever the given object is one of them. The creation and namespace calls check at run time for
 * DocumentImpl, NodeImpl, ElementImpl or AttrNSImpl. Otherwise, depending on the method, they fall
 * back to the plain DOM call, return null, or throw GNVException. The XML declaration and
 * error-checking accessors accept only a DocumentImpl. Any other document class is reported
 * through GNVException code rt008901, which carries the method name and the document's runtime
 * class. No state is kept, so the methods can be called in any order.
 */
package com.syrorio.b2b.rt.xmlparser;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import org.apache.xerces.dom.AttrNSImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.dom.NodeImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GNVXMLFactory
   {
    /**
     * Builds a GNVParser around the given object store driver; a GNVException from its constructor
     * reaches the caller unchanged.
     */
    public static IGNVParser createParser (IGNVXObjectStoreDriver pOSD)
          throws GNVException
      {
       IGNVParser lResult;
       try
         {
          lResult = new GNVParser (pOSD);
         }
       catch (GNVException pEx)
        {
         throw pEx;
        }
       return (lResult);
      }
    public static Document createDocument ()
      {
       return new DocumentImpl();
      }

    /**
     * Replaces the DOCTYPE. Any existing one is removed first, so the document ends up with just
     * this one. The new node goes directly before the root element, or last among the children
     * when there is no root yet; for example, a document holding only <a/> ends up with children
     * [doctype, a]. A non-Xerces document fails the cast with ClassCastException.
     */
    public static DocumentType createDocumentType (Document pDocument, String pDoctypeQName, String pPublicID, String pSystemID)
      {
       DocumentImpl lDict = (DocumentImpl) pDocument;
       if (lDict.getDoctype () != null)
         lDict.removeChild (lDict.getDoctype ());
       DocumentType lDocType = lDict.createDocumentType (pDoctypeQName, pPublicID, pSystemID);
       DocumentTypeImpl lDTI = (DocumentTypeImpl) lDocType;
       Element lDocRoot = lDict.getDocumentElement ();
       if (lDocRoot != null)
          lDict.insertBefore(lDocType, lDocRoot);
       else
          lDict.appendChild (lDocType);
       return lDocType;
      }
    /**
     * Same as the four-argument form with a null public ID, so only the system identifier is set.
     */
    public static DocumentType createDocumentType (Document pDocument, String pDoctypeQName, String pSystemID)
      {
       return createDocumentType (pDocument, pDoctypeQName, null, pSystemID);
      }

    /**
     * A Xerces document gets a namespace-aware element even when pNSUri is null. Any other
     * document gets a DOM Level 1 element, and pNSUri is ignored.
     */
    public static Element createElement (Document pDocument, String pNSUri, String pElemQName)
      {
       Element lResult = null;
       if (pDocument instanceof DocumentImpl)
         {
          lResult = ((DocumentImpl)pDocument).createElementNS(pNSUri, pElemQName);
         }
       else
         {
          lResult = pDocument.createElement (pElemQName);
         }
       return (lResult);
      }
    /**
     * The namespace path needs both a non-null URI and a Xerces document. In every other case a
     * non-namespace attribute is made, whose DOM local name is null, which is why getAttribute
     * below can fall back to splitting the qualified name.
     */
    public static Attr createAttribute (Document pDocument, String pNSUri, String pAttrQName)
      {
       Attr lResult = null;
       if ((pNSUri != null) && (pDocument instanceof DocumentImpl))
         {
          lResult = ((DocumentImpl)pDocument).createAttributeNS (pNSUri, pAttrQName);
         }
       else
         {
          lResult = pDocument.createAttribute (pAttrQName);
         }
       return (lResult);
      }
    /**
     * An AttrNSImpl is stored under its namespace URI and local name; any other attribute is
     * stored under its node name. Per DOM, either call replaces an attribute already held under
     * the same key.
     */
    public static void setAttr (Element pElem, Attr pAttr)
      {
       if ( (pElem instanceof ElementImpl)  && (pAttr instanceof AttrNSImpl))
         {
          ( (ElementImpl) pElem).setAttributeNodeNS (pAttr);
         }
       else
         {
          pElem.setAttributeNode (pAttr);
         }
      }
    /**
     * Returns null for any node that is not a Xerces NodeImpl, even if that node has a namespace,
     * as well as for Xerces nodes without one.
     */
    public static String getNameSpaceURI (org.w3c.dom.Node pNode)
      {
       String lNS = null;
       if (pNode instanceof NodeImpl)
         {
          NodeImpl lImpl = (NodeImpl) pNode;
          lNS = lImpl.getNamespaceURI ();
         }
      return (lNS);
     }

    /**
     * Same rule as getNameSpaceURI: the prefix is read only from a Xerces NodeImpl, and every
     * other node yields null.
     */
    public static String getPrefix (org.w3c.dom.Node pNode)
      {
       String lNS = null;
       if (pNode instanceof NodeImpl)
         {
          NodeImpl lImpl = (NodeImpl) pNode;
          lNS = lImpl.getPrefix ();
         }
      return (lNS);
     }
    /**
     * Unlike the two methods above, non-Xerces nodes fall back to the plain DOM getLocalName. If
     * that call throws, the error text goes to standard output and null is returned.
     */
    public static String getLocalName (org.w3c.dom.Node pNode)
      {
       String lLocalName = null;
       if (pNode instanceof NodeImpl)
         {
          NodeImpl lImpl = (NodeImpl) pNode;
          lLocalName = lImpl.getLocalName ();
         }
       else
         {
         try
           {
            lLocalName = pNode.getLocalName ();
          }
         catch (Throwable pE)
           {
            System.out.println (pE.toString ());
           }
         }
      return (lLocalName);
     }
     /**
      * Copies pNode, with its descendants when pbDeep is true, into the Xerces document pExist and
      * returns the copy, leaving the source tree as it was. Null is returned when pExist is not a
      * DocumentImpl, so callers must check.
      */
     public static Node importNode (Document pExist, Node pNode, boolean pbDeep)
       {
        org.w3c.dom.Node lNew = null;
        if (pExist instanceof DocumentImpl)
          {
           lNew = ((DocumentImpl)pExist).importNode (pNode, pbDeep);
          }
        return (lNew);
       }
     /**
      * Moves pNode itself into pExist rather than copying it, so it leaves its former parent. A
      * non-Xerces target raises GNVException instead of returning null as importNode does.
      */
     public static Node adoptNode (Document pExist, Node pNode)
           throws GNVException
       {
        org.w3c.dom.Node lNew = null;
        if (pExist instanceof DocumentImpl)
          {
           lNew = ((DocumentImpl)pExist).adoptNode (pNode);
          }
        else
          {
           throw new GNVException ("msg_id");
          }
        return (lNew);
       }
     public static String getEncoding (Document pDocument)
           throws GNVException
       {
        String lResult = null;
        if (pDocument instanceof DocumentImpl)
          {
           lResult = ((DocumentImpl)pDocument).getEncoding ();
          }
        else
          {
           // A null document fails the instanceof test and reaches getClass, which throws
           // NullPointerException instead of GNVException; the same holds for every accessor
           // below.
           throw new GNVException ("rt008901",
                                    new Object[] {"getEncoding()", pDocument.getClass ().toString () });
          }
        return (lResult);
       }

   public static String getVersion (Document pDocument)
          throws GNVException
      {
       String lResult = null;
       if (pDocument instanceof DocumentImpl)
         {
          lResult = ((DocumentImpl)pDocument).getVersion ();
         }
       else
         {
          throw new GNVException ("rt008901",
                                    new Object[] {"getVersion()", pDocument.getClass ().toString () });
         }
       return (lResult);
      }
   public static void setEncoding (Document pDocument, String pEncoding)
          throws GNVException
      {
       if (pDocument instanceof DocumentImpl)
         {
          ((DocumentImpl)pDocument).setEncoding (pEncoding);
         }
       else
         {
          throw new GNVException ("rt008901",
                                    new Object[] {"setEncoding(.)", pDocument.getClass ().toString () });
         }
      }

   public static void setVersion (Document pDocument, String pVersion)
          throws GNVException
      {
       if (pDocument instanceof DocumentImpl)
         {
          ((DocumentImpl)pDocument).setVersion (pVersion);
         }
       else
         {
          throw new GNVException ("rt008901",
                                    new Object[] {"setVersion(.)", pDocument.getClass ().toString () });
         }
      }
   public static boolean getStandalone (Document pDocument)
          throws GNVException
      {
       boolean lbResult = false;
       if (pDocument instanceof DocumentImpl)
         {
          lbResult = ((DocumentImpl)pDocument).getStandalone ();
         }
       else
         {
          throw new GNVException ("rt008901",
                                    new Object[] {"getStandalone()", pDocument.getClass ().toString () });
         }
       return (lbResult);
      }

  public static void setStandalone (Document pDocument, boolean pbStandalone)
       throws GNVException
   {
    if (pDocument instanceof DocumentImpl)
      {
       ((DocumentImpl)pDocument).setStandalone (pbStandalone);
      }
    else
      {
       throw new GNVException ("rt008901",
                                 new Object[] {"setStandalone(.)", pDocument.getClass ().toString () });
      }
   }
  /**
   * Maps the DOM strict error checking flag onto Xerces getErrorChecking; setStrictErrorChecking
   * below writes the same flag.
   */
  public static boolean getStrictErrorChecking (Document pDocument)
        throws GNVException
    {
     boolean lbResult = false;
     if (pDocument instanceof DocumentImpl)
       {
        lbResult = ((DocumentImpl)pDocument).getErrorChecking ();
       }
     else
       {
        throw new GNVException ("rt008901",
                                  new Object[] {"getStrictErrorChecking()", pDocument.getClass ().toString () });
       }
     return (lbResult);
    }

  public static void setStrictErrorChecking (Document pDocument, boolean pbStrict)
        throws GNVException
    {
     if (pDocument instanceof DocumentImpl)
       {
     ((DocumentImpl)pDocument).setErrorChecking (pbStrict);
       }
     else
       {
        throw new GNVException ("rt008901",
                                  new Object[] {"setStrictErrorChecking(.)", pDocument.getClass ().toString () });
       }
    }
   /**
    * Scans the element's attributes in map order and returns the first whose name equals pName. It
    * returns null when none match, including when the element has no attributes.
    */
   static public Attr getAttribute (Element pElem, String pName, boolean pbCheckUsingQName)
     {
      NamedNodeMap lAttrs = pElem.getAttributes ();
      Attr lFound = null;
      for (int i=0; i<lAttrs.getLength (); i++)
        { String lMatch = null;
          // With pbCheckUsingQName the full node name is compared, so "x:id" matches only "x:id";
          // otherwise only the local part is compared.
          if (pbCheckUsingQName)
              lMatch = lAttrs.item (i).getNodeName ();
          else
            {
             lMatch = lAttrs.item (i).getLocalName ();
             // Attributes made without a namespace have no local name, so it is taken from the
             // node name after the first colon. For "x:id", indexOf gives 1 and the result is
             // "id"; for "id", indexOf gives -1 and substring(0) keeps the whole name.
             if (GNVStringUtil.isEmpty (lMatch))
               {
                String lTmp = lAttrs.item (i).getNodeName ();
                int lPos = lTmp.indexOf (':');
                lMatch = lTmp.substring (lPos+1);
               }
            }
          if (lMatch.equals (pName))
            {
             lFound = ( (Attr) lAttrs.item (i));
             break;
            }
        }
      return lFound;
     }
  } // end of GNVXMLFactory
