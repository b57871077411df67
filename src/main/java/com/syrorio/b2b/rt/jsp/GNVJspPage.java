package com.syrorio.b2b.rt.jsp;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVJspXObjectFactory;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;
import com.syrorio.b2b.xs.util.ServerUtils;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Element;

/**
 * This is an XObject class for JSP files.
 */
public class GNVJspPage extends GNVXWBResource
{
    private static final int CURRENT_JSP_VERSION_NUMBER = 1;
    private String msJSPTemplate = null;
    private String msJSPType = null;

    /**
     * @param factory the Object Factory
     * @param type    the type of Xobject
     */
    public GNVJspPage( GNVXObjectFactory factory, String type )
    {
        super( factory, type );
        // The type is kept because saveImportedXMLFile looks for the source file with the type as
        // its extension.
        msJSPType = type;
    }

    /**
     * Constructor used for creating GNVJspPage from an XML document
     * element.
     * 
     * @param factory the Object Factory
     * @param type    the type of Xobject
     * @param el      the Document Element.
     */
    public GNVJspPage( GNVXObjectFactory factory, String type, Element el )
    {
        this( factory, type );
        readFromDOM( el );
    }

    /**
     * Saves the JSP file, then the XML file.
     */
    @Override
	public boolean saveToXMLFile()
    {
        // The name always ends in ".jsp", whatever the type.
        String fileName = getName() + "." +
        "jsp";
        try 
        {
            // The JSP is written first. If that fails, false is returned and the XML file is not
            // saved.
            saveFile( fileName );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }
        
        return super.saveToXMLFile();
    }
    
    /**
     * Get the template used to create the JSP file
     */
    public String getJSPTemplate() {
      return msJSPTemplate;
    }

    /**
     * Set the template used to create the JSP file
     */
    public void setJSPTemplate( String value ) {
      msJSPTemplate = value;
    }
    
    /**
     * Reads the element and takes the external file name from RESOURCE_PATH.
     */
    @Override
	public Element readFromDOM( Element el )
    {
        Element jspPageElement = super.readFromDOM( el );
        String fileName = GNVBase.getSubElementString( jspPageElement, 
                                                       "RESOURCE_PATH" ); 
        // getJspPath uses this name only when it is not blank.
        setExternalFileName( fileName );
        return jspPageElement;
    }
    
    @Override
	public void refresh() throws GNVException
    {
      // TODO - Implement
    }

    @Override
	public void execute()
    { 
      // TODO - Implement
    }
    
    /**
     * Return current minor version number, 
     */
    @Override
	protected int getMinorVersionNumber()
    {
        return CURRENT_JSP_VERSION_NUMBER;
    }
    
    /**
     * Gets the full path to the JSP file
     * 
     * @return the full path to the JSP file.
     */
    public String getJspPath() throws GNVException
    {
        // The path is computed once and cached. A later change to the external file name does not
        // change it.
        if( msFullPath == null )
        {
            String rsPath = null;
            // Hit for the full path to external resource file.
            IGNVInstallableXObjectFactory factory = getGNVXObjectFactory().getXObjectFactoryByType( getTypeName() );
            // The factory registered for this type must be a GNVJspXObjectFactory, or the cast
            // throws ClassCastException.
            rsPath = ((GNVJspXObjectFactory) factory).getDefaultResourcePath( getTypeName(), getName() );
            String fileName = getExternalFileName();
            if( fileName != null && fileName.trim().length() > 0 )
            {
                // Have a new file name, if prefix present, append.
                int slashPos = rsPath.lastIndexOf( File.separatorChar );
                // This keeps the default folder and swaps in the file name. For example,
                // "res/orders/Page1.jsp" with "custom.jsp" gives "res/orders/custom.jsp". If the
                // default path has no separator, the file name is ignored.
                if( slashPos > -1 )
                {
                    StringBuffer buf = new StringBuffer();
                    buf.append( rsPath.substring( 0, slashPos + 1 ) );
                    buf.append( fileName );
                    rsPath = buf.toString();
                }
            }
            msFullPath = rsPath;
        }
        return msFullPath;
    }
    
    /** 
     * Saves a new JSP resource from an imported file
     */
    @Override
	public boolean saveImportedXMLFile( String fileName )
    {
        boolean rc = false;
        
        // This must be set before getAbsoluteResourcePath is called below.
        setResourcePath( getName() + "." + getTypeName() );
        
        File xmlObjectFile = new File( fileName );
        // For "/imp/Page1.xml" and type "jsp", this looks for "/imp/src/Page1.jsp". The imported
        // file name must contain a dot.
        File jspFile = new File( xmlObjectFile.getParentFile(), "/src/" + xmlObjectFile.getName().substring( 0, xmlObjectFile.getName().lastIndexOf( "." ) ) + "." + msJSPType );
        
        // If there is no matching source file, rc stays false and the XML is not saved.
        if ( jspFile.exists() )
        {
          // Now save the external JSP file
          try
          {
            File externalFile = new File( getAbsoluteResourcePath() );
            if ( !externalFile.getParentFile().exists() )
              externalFile.getParentFile().mkdirs();
            // Any existing external file is removed before the store driver writes the new
            // content.
            externalFile.delete();
            
            File copiedFile = File.createTempFile( "temp", "jsp" );
            
            ServerUtils.copyFile( jspFile, copiedFile );
            
            FileInputStream fileInputStream = new FileInputStream( copiedFile.getAbsolutePath() );
            getGNVXObjectFactory().getXObjectStoreDriver().putExtStreamObject( getAbsoluteResourcePath(), fileInputStream );
            
            copiedFile.delete();
            rc = true;
          }
          catch( Exception e )
          {
            // An error saving the external file fails the import.
            rc = false;
          }
        }
        
        if ( rc )
        {
          // The XML object is saved only after the JSP content has been stored.
          rc = super.saveImportedXMLFile( fileName );
        }
        
        return rc;
    }
    

}
