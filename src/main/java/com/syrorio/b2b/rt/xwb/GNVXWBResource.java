/*
 * A stored resource whose handling depends on whether its type's factory reports it as XML-based.
 * If it is, the content is kept as a DOM in a GNVXMLDocument. If not, reading, writing, saving and
 * path lookup go to GNVResourceBase. On save, "xhtml" resources are also serialized and put into
 * the object store. A top-level name comment can be moved from the document into the resource
 * name. Most methods use mXWBFactory directly, so they need the factory lookup in the constructor
 * to have succeeded.
 */
package com.syrorio.b2b.rt.xwb;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.GNVXWBXObjectFactory;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVXWBResource extends GNVResourceBase
{
   private GNVXMLDocument mXMLDoc     = null;
   private boolean        mbXMLBased  = false;
   private GNVXWBXObjectFactory   mXWBFactory = null;

   /**
    * Prefix of a top-level comment; the text after it is read as the resource name.
    */
   public static String XFORM_OBJECT_NAME = "XFORM Resource Object Name: ";


   public GNVXWBResource(GNVXObjectFactory pxOF, String szTypeName)
   {
       super(pxOF, szTypeName);
       
       try
       {
          // If the lookup fails, the error is only printed and mXWBFactory stays null, so the
          // resource is not XML-based.
          mXWBFactory = (GNVXWBXObjectFactory)pxOF.getXObjectFactoryByType(szTypeName);
       }
       catch (GNVException pxGNV)
       {
          pxGNV.printStackTrace();
       }

       if (mXWBFactory != null)
       {
          mbXMLBased = mXWBFactory.isResourceXMLBased();
          // mXMLDoc exists only for XML-based types, and setDocument relies on that.
          if (mbXMLBased)
             mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(), szTypeName, "{System}", "{ANY}", "any.xml");
       }
   }

   public GNVXWBResource(GNVXObjectFactory pxOF, String sType, Element elemResource)
   {
      this(pxOF, sType);

      readFromDOM(elemResource);
   }

   public Element readFromDOM(Element elemResource)
   {
      if(mXWBFactory.isResourceXMLBased())
      {
         // The whole owner document is stored, not just this element. The element passed in is
         // returned unchanged.
         Document d = (Document) elemResource.getOwnerDocument();
         setDocument(d);
      }
      else
         super.readFromDOM(elemResource);

      return elemResource;
   }

   public Element writeToDOM(Element elemResource)
   {
      if (!mXWBFactory.isResourceXMLBased())
         return super.writeToDOM(elemResource);

      // XML-based resources write nothing into the element and return null.
      return null;
   }

   public boolean saveToXMLFile()
   {
		if (this.getTypeName().equals("xhtml")){
			try{
				String fileSeparator = this.getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
				String resourcePath = this.getAbsoluteResourcePath();
				String mName = this.getName();
				// Example: path "store/forms/order.xhtml" with separator "/" gives subResourceDir
				// "store/forms" and subResName "forms", which is the store folder the UTF-8 text
				// goes under.
				String subResourceDir = resourcePath.substring(0,resourcePath.lastIndexOf(fileSeparator));
				String subResName = subResourceDir.substring(subResourceDir.lastIndexOf(fileSeparator)+1);
				IGNVXObjectStoreDriver objStoreDrv = this.getGNVXObjectFactory().getXObjectStoreDriver();
				// store the XForm in the object store
				ByteArrayInputStream in = new ByteArrayInputStream(this.getComponentString().getBytes("UTF-8"));
				objStoreDrv.putStreamObject(subResName,mName,in);
				in.close();
			}catch(Exception  xx){
				xx.printStackTrace();
			}
		}   

      if (!mXWBFactory.isResourceXMLBased())
          return super.saveToXMLFile();
      // XML-based resources then write the component into the DOM and report success.
      writeComponentToDOM();
      return true;
   }

   public File saveFile(String pszName) throws Exception
   {
      try
      {
         String mszSubResPath = this.getAbsoluteResourcePath();
         // The text after the last store separator, e.g. "order.xhtml" from
         // "store/forms/order.xhtml".
         String mszResourceName = mszSubResPath.substring(mszSubResPath.lastIndexOf(this.getGNVXObjectFactory().getXObjectStoreDriver().getSeparator())+1, mszSubResPath.length());

         // The file is copied only when the name changes or the resource still has the untitled
         // default name. Otherwise nothing is written and null is returned.
         if (!mszResourceName.equals(pszName) || mszResourceName.equals(GNVXObjectFactory.UNTITLED + "." + this.getTypeName()))
         {
            // This cuts at the store's separator, as the resource name above was cut.
            String      mszFilePath = mszSubResPath.substring(0, mszSubResPath.lastIndexOf(this.getGNVXObjectFactory().getXObjectStoreDriver().getSeparator()));
            // The new file goes beside the current one, joined with the platform separator, e.g.
            // "store/forms" plus "b.xhtml".
            File        mxNewFile = new File(mszFilePath + File.separatorChar +  pszName);
            ServerUtils.copyFile(new File(this.getAbsoluteResourcePath()), mxNewFile);

            if(this.getTypeName().equals("image"))
            {
               setResourcePath(pszName);
            }
            else
               setResourcePath(null);

            return mxNewFile;
         }
         else
            return null;
      }
      catch(Exception e)
      {
         e.printStackTrace();
         // The error is printed and then rethrown unchanged.
         throw e;
      }
   }


   public void refresh() throws GNVException
   {
   }

   public boolean isXMLBased()
   {
      return mbXMLBased;
   }

   public void execute()
   {
      return;
   }

   public String getAbsoluteResourcePath() throws GNVException
   {
      // computed once and cached
      if (msFullPath == null)
      {
         if (mXWBFactory.isResourceXMLBased())
            msFullPath = mXWBFactory.getPathForXObject(getGNVXObjectFactory().getXObjectPathByType(getTypeName()), getName());
         else
            msFullPath = super.getAbsoluteResourcePath();
      }

      return msFullPath;
   }

   protected int getMinorVersionNumber()
   {
      return 1;
   }

   public org.w3c.dom.Document getXMLDocument() throws GNVException
   {
      // Falls back to the stored resource when there is no in-memory document (non-XML-based
      // types) or that document has no root yet.
      if (mXMLDoc == null || mXMLDoc.getDocument().getDocumentElement() == null)
      {
         return getResourceAsDocument();
      }

      return mXMLDoc.getDocument();
   }

   protected void setDocument(org.w3c.dom.Document dXhtml)
   {
      mXMLDoc.setDocument(dXhtml);
   }

   public GNVXWBXObjectFactory getXObjectFactory() {
      return mXWBFactory;
   }

   public String getComponentString() throws GNVException 
   {
      if (getTypeName().equals("xhtml"))
      {
         // Serializes the root's owner document, so top-level comments are included, and uses the
         // document's own encoding.
         Document xmlDoc = this.getXMLDocument().getDocumentElement().getOwnerDocument();
         Document filteredXMLDoc = null;
         // return as string
         CharArrayWriter writer = new CharArrayWriter();
         try {
            GNVXMLDocument.printWithFormat(writer, xmlDoc,
                                          GNVXMLDocument.getEncoding(xmlDoc),
                                          GNVXMLDocument.DefaultVersion);
         } catch (Exception e) {
            throw new GNVException("rt001003", e);
         }
         return writer.toString();
      }
      return super.getComponentString();
   }

   public boolean initXWBXObjectFromXMLDoc(Document xmlDoc)
   {
      // If the document has no root, the call below fails inside the try and the method returns
      // false. Non-XML-based types also return false.
      Node xmlNode = xmlDoc.getDocumentElement();

      try
      {
         if (mXWBFactory.isResourceXMLBased())
         {
            setDocument(xmlNode.getOwnerDocument());
            return true;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return false;
   }
   public void removeAddedObjectNameComment()
	{
	 try{
		NodeList nodeList = getXMLDocument().getChildNodes();

			 for (int i = 0; i < nodeList.getLength(); i++) {
				 if (nodeList.item(i).getNodeType() == Node.COMMENT_NODE &&
				 nodeList.item(i).getNodeValue().indexOf(XFORM_OBJECT_NAME) >= 0)
				 {
				 // Example: the comment "XFORM Resource Object Name: Order" sets the name to
				 // "Order". The cut assumes the prefix starts the comment.
				 this.setName(nodeList.item(i).getNodeValue().substring((XFORM_OBJECT_NAME).length()));

				 this.getXMLDocument().removeChild(nodeList.item(i));
				 }
			 }
		}catch(Exception e)
		{
		 // Errors are only printed, so the name and document keep whatever changes were made
		 // before the failure.
		 e.printStackTrace();
		}
	}

}
