package com.syrorio.b2b.rt.schema;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * This class will resolve schema references and style sheet references
 */

public class GNVSchemaEntityResolver implements EntityResolver
{

    protected GNVXObjectFactory mFactory;
    private Hashtable mSchemaValues = null;

    /**
    * Gives an entity resolver
    * @param fac      the xobject factory representing the file system where
    *                 the entity resources are contained
    * @param SchemaValues a Hashtable containing Schema Entities such as
    *                 documents and system ids
    */
    public GNVSchemaEntityResolver( GNVXObjectFactory fac, Hashtable SchemaValues )
    {
        mSchemaValues = SchemaValues;
        mFactory = fac;
    }

    // EntityResolver
    // =================================================
    public InputSource resolveEntity( String publicId, String systemId ) 
    throws SAXException, IOException
    {
      InputSource src = checkCache( systemId );
      if (src !=null)
      {
        src.setSystemId(systemId);
      }

      if( src == null )
      {
          // Hit Schema values list and see if we can get one for the URL
          Document sdoc = null;
          if( mSchemaValues != null )
          {
              sdoc = ( Document )mSchemaValues.get( systemId );
              if( sdoc != null )
              {
                  try
                  {
                      src = new InputSource( new CharArrayReader( GNVRhinoNode.getXMLString( sdoc ).toCharArray() ) );
                      src.setSystemId( systemId );
                  }
                  catch( Exception e )
                  {
                      throw new IOException( "error resolving entity " + systemId );
                  }
              }
          }
      }
      
      if( src == null )
      {
        try
        {
          InputStream inStream = ( new URL( systemId ) ).openStream();
          src = new InputSource( inStream );
          src.setSystemId( systemId );
        }
        catch( Exception e )
        {
          // don't care, we are chaining, error will be raised down the line
        }
      }

      if ( src == null && mFactory != null )
      {
        try
        {
          InputStream is = null;
          String docDir = null;
          if (systemId.endsWith(".xsd"))
          {
            docDir = mFactory.getXObjectFactoryByType( "schema" ).getXObjectPath( mFactory.getXObjectStoreDriver() );
            is = mFactory.getXObjectStoreDriver().getStreamObject( docDir, systemId );
          }
          else if (systemId.endsWith(".wsdl"))
          {
            docDir = mFactory.getXObjectFactoryByType( "wsdl" ).getXObjectPath( mFactory.getXObjectStoreDriver() );
            is = mFactory.getXObjectStoreDriver().getStreamObject( docDir, systemId );
          }
          if (is != null)
          {
            src = new InputSource( is );
            src.setSystemId( systemId );
            return src;
          }
        }
        catch( Exception e )
        {
          // don't care, we are chaining, error will be raised down the line
        }
      }
      
      InputStream is = null;
      if (src == null)
      {
	      ClassLoader loader = Thread.currentThread().getContextClassLoader();
	      is = loader.getResourceAsStream(systemId);
      }
      
      if (is != null)
      {
    	  src = new InputSource(is);
    	  src.setSystemId(systemId);
      }
      
      if (src == null)
      { 
          src = checkCache( publicId );
          if ( src !=null)
          {
            src.setSystemId(systemId);
          }
      }
      return src;
    }

  /**
   * This is the actual workhorse for plugging into the chain. Looks for local 
   * cache location for entities.
   *
   * @param systemId The identifier to look up.
   * @return InputSource A new input source or null.
   */
  private InputSource checkCache(String systemId)
  {
    InputSource inputStream=null;
    try
    {
      InputStream is = null;
      if (mFactory != null)
      {
        is= GNVXObjectFactory.getCatalogResource(systemId, mFactory.getXObjectStoreDriver());
      }
      else
      {
        is= GNVXObjectFactory.getCatalogResource(systemId, null);
      }
      if ( is != null )
      {
        inputStream=new InputSource(is);
      }
    }
    catch ( GNVException ex )
    {
      inputStream=null;
    }
    return inputStream;
  }
}
