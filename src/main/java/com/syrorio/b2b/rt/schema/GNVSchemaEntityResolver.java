/*
 * Resolves XML entities for a SAX parser by trying sources in a fixed order until one produces
 * input: the catalog by system id, then the in-memory reader table, then the system id opened as a
 * URL, then the factory's object store for .xsd and .wsdl names, then the context class loader,
 * and last the catalog by public id. Every source found gets the system id set, so relative
 * references inside it resolve against that location.
 */
package com.syrorio.b2b.rt.schema;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class GNVSchemaEntityResolver implements EntityResolver {
   /**
    * Values are cast to CharArrayReader, so an entry of any other type throws ClassCastException
    * out of resolveEntity.
    */
   private Hashtable mSchemaValues                   = null;
   protected GNVXObjectFactory mFactory              = null;

   public GNVSchemaEntityResolver(GNVXObjectFactory aFactory, Hashtable aSchemaValues) {
	  mSchemaValues = aSchemaValues;
	  mFactory = aFactory;
   }

   public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
	   
	   InputSource lSource = null;
	   lSource = checkCache(systemId);
	   if (lSource != null) {
		   lSource.setSystemId(systemId);
	   }
	   	   
	   if (lSource == null) {   
	       Document lSchemaDoc = null;
	       if (mSchemaValues != null) {
	          Object lo = mSchemaValues.get(systemId);
	          if (lo != null) {
	        	  CharArrayReader lcr = (CharArrayReader) lo;
	        	  try {
	        		  lSource = new InputSource(lcr);
	        		  lSource.setSystemId(systemId);
	        	  }
	        	  catch (java.lang.Exception ee) {
	        		  throw new IOException("error resolving entity " + systemId);
	        	  }
	          }
	       }
	   }
	   
	   if (lSource == null) {
		   try {
			     URL lURL = new URL(systemId);
	             InputStream lStream = lURL.openStream();
		         // Subclasses may rewrite or replace the opened stream; returning null skips this
		         // source and moves on to the store lookup.
		         lStream = qualifyReferences(systemId, lStream);
		         if (lStream != null) {
		            lSource = new InputSource(lStream);
		            lSource.setSystemId(systemId);
		         }
		   }
		   catch (java.lang.Exception e) {
			   
		   }
	   }   
	 
       InputStream lInput = null;
       
       // Only names ending in .xsd or .wsdl are looked up here; any other extension leaves lInput
       // null and falls through to the class loader.
       if (lSource == null && mFactory != null) {
    	   try {
	           IGNVInstallableXObjectFactory lFactory = null;
	           String lXObjectPath = null;
	              
	           if (systemId.endsWith(".xsd")) {
	              lFactory = mFactory.getXObjectFactoryByType("schema");
	              lXObjectPath = lFactory.getXObjectPath(mFactory.getXObjectStoreDriver());
	              lInput = mFactory.getXObjectStoreDriver().getStreamObject(lXObjectPath, systemId);
	           }
	           else if (systemId.endsWith(".wsdl")) {
	              lFactory = mFactory.getXObjectFactoryByType("wsdl");
	              lXObjectPath = lFactory.getXObjectPath(mFactory.getXObjectStoreDriver());	
                  lInput = mFactory.getXObjectStoreDriver().getStreamObject(lXObjectPath, systemId);
	           }

               if (lInput != null) {
                 lSource = new InputSource(lInput);
                 lSource.setSystemId(systemId);
                 // Returns at once, so the class loader and public-id steps never run for a store
                 // hit.
                 return lSource;
               }
    	   }
		   catch (Exception e) {
			  
		   }
	       
       }
       if (lSource == null) {
           // The system id is used unchanged as a class-path resource name, for example a bare
           // name like "types.xsd".
           lInput = Thread.currentThread().getContextClassLoader().getResourceAsStream(systemId);
	   }

	   if (lInput != null) {
		 lSource = new InputSource(lInput);
		 lSource.setSystemId(systemId);
	   }
       
       // If this also fails, null is returned, and SAX then opens the system id itself.
       if (lSource == null) {
    	   lSource = checkCache(publicId);
    	   if (lSource != null) {
 		       lSource.setSystemId(systemId);
    	   }   
       }
       
       return lSource;
   }
   
   /**
    * Looks up the catalog with the factory's store driver, or with no driver when there is no
    * factory; a GNVException is treated as not found.
    */
   private InputSource checkCache(String asSystemId) {
       InputSource lSource = null;
       try {
           InputStream lInput = null;
           if (mFactory != null) {
               lInput = GNVXObjectFactory.getCatalogResource(asSystemId, mFactory.getXObjectStoreDriver());
           }
           else {
               lInput = GNVXObjectFactory.getCatalogResource(asSystemId,null);
           }

           if (lInput!=null) {
             lSource = new InputSource(lInput);
           }
       }
       catch(GNVException e) {
         lSource = null;
       }  
       return lSource;
   }
    
   protected InputStream qualifyReferences(String aSystemID, InputStream aStream) {
	   // returns the stream unchanged; subclasses may override
	   InputStream lStream = aStream;
	   return lStream;
   }
  
}
