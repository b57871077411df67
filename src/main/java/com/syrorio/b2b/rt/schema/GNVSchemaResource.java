package com.syrorio.b2b.rt.schema;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This object represents a Schema resource. It contains a DOM representation of a Schema Resource document
 *
 * @see GNVXMLResource
 */
public class GNVSchemaResource extends GNVXMLResource
{
   public static final String  TARGET_NS_ATTR_NAME           = "targetNamespace"; // the attribute name of the target namespace
   private static final int    CURRENT_SchemaResource_VERSION_NUMBER = 1;

   private String msTargetNameSpace = null;

   public static String SCHEMA_OBJECT_NAME = "Schema Resource Object Name: ";

   private String msResourceText = null;

   /** constructor
    * @param aGNVXObjectFactory, contains the object factory used to construct this object  
    */
   public GNVSchemaResource(GNVXObjectFactory aGNVXObjectFactory, String asType)
   {
      this(aGNVXObjectFactory, asType, GNVXObjectFactory.UNTITLED);
   }

   /** constructor
    * @param aGNVXObjectFactory, contains the object factory used to construct this object  
    */
   public GNVSchemaResource(GNVXObjectFactory aGNVXObjectFactory, String asType, String asName)
   {
      super(aGNVXObjectFactory,asType,asName);
      mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(),"Schema","{System}","{ANY}","any.xml");
   }

   /** informal constructor
    * @param asSchemaString,  a XML document representation of a Schema resource object
    */
   public GNVSchemaResource(String asSchemaString) throws GNVException
   {
      // No factory is available here, so the type and the name are fixed placeholders.
      super(null, "schema", "dummyName");

      mXMLDoc = new GNVXMLDocument((GNVXObjectFactory) null);
      mXMLDoc.setDocumentText(asSchemaString);
      mXMLDoc.getDocument();
   }

   public String getResourceText()
   {
      // The text is built once and cached, so later changes to the document are not reflected.
      // After a GNVException it stays null, and the next call tries again.
      if (msResourceText == null)
      {
         try
         {
            msResourceText = GNVRhinoNode.getXMLString(getXMLDocument().getDocument());

         }
         catch (GNVException egx)
         {
            System.out.println(egx.toString());
         }
      }

      return msResourceText;
   }

   /** this method returns the target name space for this schema 
    * @return String
    */
   public String getTargetNameSpace()
   {
      return msTargetNameSpace;
   }

   /** this method sets the target name space for this schema 
    */
   public void setTargetNameSpace(String asNameSpace)
   {
      msTargetNameSpace = asNameSpace;
   }

   protected int getMinorVersionNumber()
   {
      return CURRENT_SchemaResource_VERSION_NUMBER;
   }

   public void createEmpty()
   {
      Document lDoc = GNVXMLFactory.createDocument();
      Element lSchemaRoot  = GNVXMLFactory.createElement(
              lDoc, "http://www.w3.org/2001/XMLSchema", "schema");
      lDoc.appendChild(lSchemaRoot);
      // The default namespace is also set as an attribute so that the serialized root declares it.
      lSchemaRoot.setAttribute("xmlns","http://www.w3.org/2001/XMLSchema");

      mXMLDoc.setDocument(lDoc);
   }

   /**
    * remove the comment that shows the schema resource name, by default,
    * when a schema resource is added to a config object.
    */
   public void removeAddedObjectNameComment()
   {
            // Only direct children of the document node are searched, so comments inside the root
            // element are ignored.
            NodeList lNodes =  getXMLDocument().getDocument().getChildNodes();

            for (int i = 0; i < lNodes.getLength(); i++)
            {
               if (lNodes.item(i).getNodeType() == Node.COMMENT_NODE)
               {
                  if (lNodes.item(i).getNodeValue().
                          indexOf(GNVSchemaResource.SCHEMA_OBJECT_NAME) >= 0)
                  {
                     // The name is the text after the marker's length; for example, "Schema
                     // Resource Object Name: Orders" gives "Orders".
                     String lsName = lNodes.item(i).getNodeValue().substring(
                             GNVSchemaResource.SCHEMA_OBJECT_NAME.length());
                     setName(lsName);

                     getXMLDocument().getDocument().removeChild(lNodes.item(i));
                  }

               }
            }
   }

   public boolean initSchemaXObjectFromXMLDoc(Document aDoc)
   {
      Element lElm = aDoc.getDocumentElement();
      try
      {
         // The prefix is stripped, so "xs:schema", "xsd:schema" and "schema" all match. Any other
         // root returns false and leaves the object unchanged.
         if (lElm.getNodeName().substring(lElm.getNodeName().indexOf(':') + 1).equals("schema"))
         {
            setDocument(aDoc);
            readFromDOM(lElm);
            return true;
         }
      } catch (Exception e)
      {
         e.printStackTrace();

         // setDocument may already have run when readFromDOM throws.
         return false;
      }
      return false;
   }
}
