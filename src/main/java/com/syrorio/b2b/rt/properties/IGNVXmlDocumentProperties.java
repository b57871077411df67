package com.syrorio.b2b.rt.properties;

import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;

/**
 * This interface contains the methods used for setting and retrieving XML Documentation attributes.
 */

public interface IGNVXmlDocumentProperties
{
  /**
   * Default input setting used when creating a new object.
   */
  public String getDefaultInput();

  /**
   * The output counterpart of getDefaultInput.
   */
  public String getDefaultOutput();
  
  public String getCategory();
  
  public void setDefaultInput( String filename );

  public void setDefaultOutput( String filename );

  public void setCategory( String category );
  
  /**
   * The index addresses the same XML element list whose size getXMLElementCount returns.
   */
  public String getXMLNameAt( int index );

  public String getCurrentDTDAt( int index );

  public String getOriginalDTDAt( int index );

  public int getXMLElementCount();

  public String getComponentPath();

  /**
   * Adds the XML at the given path to the element list, which getXMLElementCount counts.
   */
  public void addXMLElement( String pathToXML, boolean pbCopyOnly )
  throws GNVException;

  public void resetElememtList();

  /**
   * Determines the path for displaying the current sample XML file name.
   * The path is needed for determining the target directory for copying the External XML Files into.
   * 
   * @param path
   */
  public void setCurrentDocDirectory( String path );

  public void saveAllXMLElements() throws GNVException;

  public void removeElementAt( int index );

  /**
   * Name kept as declared, since implementors must match it exactly.
   */
  public boolean IsMoreThanOneDTDIntheElementList();
  
  public void setEnforcedDTDState( boolean rb );
 
  public boolean getEnforcedDTDState();
 
  /**
   * The enforced DTD is described by name, public name and directory, each with its own setter.
   */
  public void setEnforcedDTDName( String rsName );

  public String getEnforcedDTDName();
    
  public void setEnforcedDTDPublicName( String rsPublicName );

  public String getEnforcedDTDPublicName();

  public void setEnforcedDTDDirectory( String rsDirectory );

  public String getEnforcedDTDDirectory();
    
  public String getStyleSheetName();

  public void setStyleSheetName( String stylesheetName );
  
  public void setDefaultEnforcedDTD();
  
  /**
  * returns an enumeration of the schema value paramters
  */
  public Enumeration getSchemaValidationInfo();

  /**
  * returns an enumeration of the schema namespace information
  */
  public Enumeration getSchemaNameSpacesInfo();
  
  public void setNotValidateSampleDesignTime( boolean bNotValidateSampleDesignTime);
  
  public boolean isNotValidateSampleDesignTime();
}
