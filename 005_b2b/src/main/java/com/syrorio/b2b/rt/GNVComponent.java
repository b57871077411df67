package com.syrorio.b2b.rt;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSException;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.adapters.VectorArray;
import com.objectspace.jgl.algorithms.Sorting;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.util.EncodingHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This abstract Component class defines the basic functionality and
 * data shared by all of the Components include the Action objects base class.
 * <p>
 * An XML Project xObject keeps track of input and output documents which
 * may have groups of names and XML data stored in them.
 * <p>
 * A script evaluator is also associated with this class.  It provides a way
 * for the component to execute FESI callback operations using JavaScript.
 */

public abstract class GNVComponent extends GNVXObject
                            implements IGNVXMLDocProperties
{
    /** a window layout tag representing a null window layout */
  public static String LAYOUT_NOT_SET = "NOT_SET";

    /** the document manager containing all of the input and output XML Document objects */
  protected GNVXMLDocManager mDocuments = new GNVXMLDocManager();

    /** a count of the input XML documents */
  protected int miInputDocCount = 0;

    /** a count of the XML documents available for use in this object */
  protected int miXMLDocCount = 0;
  
    /** flag to signify that the output XML structure changed when the users edited it */
  protected boolean mbOutputXMLStructureChanged = false;

    /** stored xml doc panel dimensions and location */
  protected String msXMLDocPanelLayout = LAYOUT_NOT_SET;

    /** stored action identification panel dimensions and location */
  protected String msActionModelPanelLayout = LAYOUT_NOT_SET;

    /** stored component panel dimensions and location */
  protected String msComponentPanelLayout = LAYOUT_NOT_SET;
  
    /** A Vector of XMLDoc repository names to be viewable when the operation 
        editor opens. The names present in this vector will be a subset of the 
        names of documents defined in the XML Doc Explorer of the component in 
        addition to those in the database object metadata. */
  protected Vector mvXMLDocDisplay = new Vector();
  
   /** flag to indicate if documents have been added to the evaluator */
  private boolean mbDocumentsAdded = false;
  
   /** count of names of the temporary documents */
  protected int miTempDocCount = 0;

   /** a Hashtable containing all of the exports in the script */
  protected Hashtable mExports = new Hashtable();

   /** flag to indicate that exports have been generated into the script context */
  protected boolean mbExportsPublished = false;

  /** wsdl name  **/
  private String msWsdlName = null;
  
  /**
   * Create a component for this factory.
   *
   * @param aGNVXObjectFactory   the factory creating this component
   * @param asType               the type of this object
   */
  public GNVComponent( GNVXObjectFactory aGNVXObjectFactory, String asType )
  {
    super( aGNVXObjectFactory, asType );
  }
  

  /**
   * Reads the contents of the entire model from a DOM Element
   *
   * @param aNode            a DOM node element to read the information from
   * @returns the given node
   */
  protected Element readFromDOM( Element aNode )
  {
    Element lParent = super.readFromDOM( aNode );
    int     size;
    int     i;

    // Template components skip all document information, both when reading and when writing.
    if ( isTemplateComponent() )
    {
      return aNode;
    }

    // collect the output document information

    NodeList  nl = lParent.getElementsByTagName( "XOUTPUT" );

    size = nl.getLength();
    if ( size > 0 )
    {
      for ( i = 0; i < size; i += 1 )
      {
        setOutputCategoryName( GNVBase.getSubElementString( (Element)nl.item( i ), "XMLCATEGORY" ) );
        setOutputXMLReposName( GNVBase.getSubElementString( (Element)nl.item( i ), "XMLDOCNAME" ) );
        // Each XOUTPUT overwrites the one before it, so only the last entry counts. The category
        // is set first because addPath reads it back.
        setOutputXMLFile(      addPath( getOutputCategory(), GNVBase.getSubElementString( (Element)nl.item( i ), "DEFAULT_SAMPLE" ) ) );
      }
    }
    else  // default output document
    {
      setOutputCategoryName( "{System}" );
      setOutputXMLReposName( "{ANY}" );
      setOutputXMLFile(      addPath( "{System}", "any.xml" ) );
    }

    // collect input document information

    nl       = lParent.getElementsByTagName( "XINPUT" );
    size     = nl.getLength();
    // The count is set before the per-index setters run so that it matches the number of XINPUT
    // entries read.
    setInputDocCount( size );
    if ( size > 0 )
    {
      for ( i = 0; i < size; i += 1 )
      {
        setInputCategoryName( i, GNVBase.getSubElementString( (Element)nl.item( i ), "XMLCATEGORY" ) );
        setInputXMLReposName( i, GNVBase.getSubElementString( (Element)nl.item( i ), "XMLDOCNAME" ) );
        // getInputCategory(i) reads back the category stored just above, so these three calls have
        // to keep this order.
        setInputXMLFile(      i, addPath( getInputCategory( i ), GNVBase.getSubElementString( (Element)nl.item( i ), "DEFAULT_SAMPLE" ) ) );
      }
    }
    else  // default input document
    {
      // With no XINPUT entries, a single "{System}"/"{ANY}" input document is used so that a
      // component always has at least one input.
      setInputDocCount( 1 );
      setInputCategoryName( 0, "{System}" );
      setInputXMLReposName( 0, "{ANY}" );
      setInputXMLFile(      addPath( "{System}", "any.xml" ) );
    }

    // collect temp document information

    nl       = lParent.getElementsByTagName( "XTEMP" );
    size     = nl.getLength();

    if ( size > 0 )
    {
      Element lElement;
      String  lsCat;
      
      for ( i = 0; i < size; i++ )
      {
        lElement = (Element)nl.item( i );
        lsCat    = GNVBase.getSubElementString( lElement, "XMLCATEGORY" );
        // An entry with no category gets no document and no settings, but i still advances, so
        // later entries keep their own position numbers.
        if (lsCat != null && !lsCat.equals(""))
        {
          // create temporary document if the category is defined
          String lsTempDocTemp = "";
          Attr   lAttr;
    
          lAttr = lElement.getAttributeNode( "IDENTIFIER" );
          if ( lAttr != null && lAttr.getValue() != null )
          {
            lsTempDocTemp = lAttr.getValue();
          }
    
          if ( lsTempDocTemp == null || lsTempDocTemp.equals( "" ))
          {
            // When the identifier attribute is missing or empty, the name follows the position in
            // the list: the first entry is "Temp", the one at index 2 is "Temp2".
            lsTempDocTemp = "Temp" + ( i > 0 ? Integer.toString( i ) : "" );
          }
    
          // Create a document based on the pair ("Temp",templateName)
          findOrCreateTempDocument( lsTempDocTemp, true );
        
          setTempCategoryName( i, GNVBase.getSubElementString( lElement, "XMLCATEGORY" ) );
          setTempXMLReposName( i, GNVBase.getSubElementString( lElement, "XMLDOCNAME" ) );
          // The category has to be set first because addPath builds the path from the category
          // that was just stored.
          setTempXMLFile(      i, addPath( getTempCategory( i ), GNVBase.getSubElementString( (Element)nl.item( i ), "DEFAULT_SAMPLE" )  ) );
  
        }
      }
    }

    // collect WSDL information
    String lsWSDLName = GNVBase.getSubElementString( lParent, "WSDL", "" );
    setWSDLName( lsWSDLName );

    return aNode;
  }


     /**
   * Write the contents of the entire GNVComponent to a DOM Element
   *
   * @param aParent            a DOM node element to write the information to
   * @returns the given parent element
   */
  public Element writeToDOM( Element aParent )
  {
    int            i;
    Element        lElemOutput;
    Element        lElemInput;
    Element        lElemTemp;
    Element        lXMLFileInfo;
    
    super.writeToDOM( aParent );
    if ( isTemplateComponent() )
    {
      return aParent;
    }

    lXMLFileInfo = GNVBase.createSubElement( (Element)aParent, "XMLFILEINFO" );

    // put out the output document information

    lElemOutput  = GNVBase.createSubElement( lXMLFileInfo, "XOUTPUT" );
    GNVBase.createSubElement( lElemOutput, "XMLCATEGORY",   getOutputCategory() );
    GNVBase.createSubElement( lElemOutput, "XMLDOCNAME",    getOutputXMLReposName() );
    // The sample file is checked against the repository listing, so a name that is not listed is
    // replaced by the document's default.
    GNVBase.createSubElement( lElemOutput, "DEFAULT_SAMPLE", getSampleFileName("Output",getOutputCategory(), getOutputXMLReposName(), getOutputXMLFile()) );

    // put out the input document information

    for ( i = 0; i < getInputDocCount(); i += 1 )
    {
      lElemInput = GNVBase.createSubElement( lXMLFileInfo, "XINPUT" );
      GNVBase.createSubElement( lElemInput, "XMLCATEGORY",   getInputCategory( i ) );
      GNVBase.createSubElement( lElemInput, "XMLDOCNAME",    getInputXMLReposName( i ) );
      GNVBase.createSubElement( lElemInput, "DEFAULT_SAMPLE", getSampleFileName("Input",getInputCategory( i ), getInputXMLReposName( i ), getInputXMLFile( i )) );
    }

    // put out the temp document information

    for ( i = 0; i < getTempDocCount(); i += 1 )
    {
      // Only temp documents that hold a DOM are written with their identifier and settings. The
      // others become XTEMP entries with null children, and readFromDOM skips those because they
      // have no category.
      if ( getTempDocument( i ).getDocument() != null )
      {
        lElemTemp   = GNVBase.createSubElement( lXMLFileInfo, "XTEMP" );
        lElemTemp.setAttribute( "IDENTIFIER", getTempDocument( i ).getName() );
        GNVBase.createSubElement( lElemTemp, "XMLCATEGORY",   getTempCategory( i ) );
        GNVBase.createSubElement( lElemTemp, "XMLDOCNAME",    getTempXMLReposName( i ) );
        GNVBase.createSubElement( lElemTemp, "DEFAULT_SAMPLE", getSampleFileName("Temp", getTempCategory( i ), getTempXMLReposName( i ), getTempXMLFile( i )) );
      }
      else
      {
        // a temp document without a DOM is written as an empty entry
        lElemTemp   = GNVBase.createSubElement( lXMLFileInfo, "XTEMP" );
        GNVBase.createSubElement( lElemTemp, "XMLCATEGORY",   null );
        GNVBase.createSubElement( lElemTemp, "XMLDOCNAME",    null );
        GNVBase.createSubElement( lElemTemp, "DEFAULT_SAMPLE", null );
      }
    }

    GNVBase.createSubElement( aParent, "WSDL", getWSDLName() );
    return aParent;
  }


  /**
   * Strip off the path portion of the file name
   */
  private String stripPath(String asFileName)
  {
    if ( asFileName != null )
    {
      // lastIndexOf gives -1 when there is no separator, so adding 1 makes liLastSep 0 and the
      // name is returned whole.
      int     liLastSep = asFileName.lastIndexOf( getDirectorySeparator() ) + 1;
      
      // A trailing separator gives liLastSep equal to the length, and substring then returns "".
      if ( liLastSep > 0 && liLastSep <= asFileName.length() )
      {
        return asFileName.substring( liLastSep );
      }
      return( asFileName );
    }
    // A null name falls back to "any.xml", the same default sample used for the "{System}"
    // documents.
    return ("any.xml");
  }

  /**
   * @return the directory separator of the object store driver
   */
  private String getDirectorySeparator()
  {
    return ( (GNVBase)this ).getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
  }
  
  
  /**
   * Adds the path portion of the file name, if necessary
   */
  private String addPath( String asCategory, String asFileName )
  {
    if ( asCategory != null && asFileName != null &&
       !    asCategory.equals( "" ) && !    asFileName.equals( "" ) )
    {
      // The category can name a sub project. That sub project's factory supplies the xmldoc path,
      // and this component's factory is used when the sub project is not found.
      String          lsSubProjectName = GNVXObjectFactory.getSubProjectName( asCategory );
      String          lsCategoryName   = GNVXObjectFactory.getLocalName( asCategory );
      GNVXObjectFactory lFactory = ( (GNVBase)this ).getGNVXObjectFactory().findFactory( lsSubProjectName );
      String          lsXMLDocPath;
      int             liLastSep;

      // fall back to this component's factory if the sub project is unknown
      if ( lFactory == null )
      {
        lFactory = ( (GNVBase)this ).getGNVXObjectFactory();
        System.err.println( new GNVMessage( "rt000407", new Object [] {lsSubProjectName} ).getText() );
      }

      lsXMLDocPath = lFactory.getXObjectPathByType( "xmldoc" );

      // Only prepend a path when the name has none
      liLastSep = asFileName.lastIndexOf( getDirectorySeparator() );
      // A name that already holds a separator is treated as a path and left as it is. A bare name
      // is placed under context/xmldoc path/category/imports/name.
      if ( liLastSep == -1 )
      {
        asFileName =  lFactory.getXObjectStoreDriver().getInitialContext() + getDirectorySeparator()
                    + lsXMLDocPath + getDirectorySeparator()
                    + lsCategoryName + getDirectorySeparator() + "imports"
                    + getDirectorySeparator() + asFileName;
      }
    }
    return( asFileName );
  }

  /**
   * Gets the sample file name based on the category and repository name.
   * Uses the provided file name only if it actually is listed as a sample
   * in the repository under the given category and repository name.
   */
  private String getSampleFileName( String asHandle, String asCategory, String asReposName, String asProposedSampleName )
  {
    String          lsProposedSampleName = stripPath( asProposedSampleName );
    GNVXMLDocComponent     aDocComponent;
    GNVXObjectFactory  lFactory = ( (GNVBase)this ).getGNVXObjectFactory();
          
    try 
    {
      aDocComponent = (GNVXMLDocComponent) 
                      lFactory.createXObjectByName( "xmldoc",
                      (String)(asCategory + getDirectorySeparator () + asReposName) );
    }
    catch (GNVException ex) 
    {
      // a component should always be able to create an XMLDoc -- something is wrong
      return( lsProposedSampleName );
    }
    
    if ( aDocComponent == null)
    {
      // can't load it -- keep the file name the user defined, regardless if it is
      // in the component listing
       return( lsProposedSampleName );
    }
    
    // compare the given sample name with the names in the repository for the component
    // if it matches - keep it

    for ( int i = 0; i < aDocComponent.getXMLElementCount(); i ++ )
    {
      if ( aDocComponent.getXMLNameAt( i ).equals( lsProposedSampleName ) )
      {
        return( lsProposedSampleName );
      }
    }

    // sample name isn't one of the samples defined -- choose a default
    // one based on the name of the document
    
    if ( asHandle.startsWith( "Output" ) )
    {
      return( aDocComponent.getDefaultOutput() );
    }
    else
    {
      return( aDocComponent.getDefaultInput() );
    }
  }

  /**
   * Initializes the input and output documents from XML text.
   */
  protected void initFromDatabaseInfo( String[] aasInputXML, String asOutputXML )
  {
    if ( aasInputXML != null )
    {
      setInputDocCount( aasInputXML.length );
      for ( int i = 0; i < aasInputXML.length; i++ )
      {
        String  lsDocName = "Input";

        if ( i > 0 )
        {
          lsDocName += Integer.toString( i );
        }

        mDocuments.put( new GNVXMLDocument( ( (GNVBase)this ).getGNVXObjectFactory(), lsDocName, aasInputXML[ i ] ) );
      }
    }
    else
    {
      setInputDocCount( 0 );
    }

    mDocuments.put( new GNVXMLDocument( ( (GNVBase)this ).getGNVXObjectFactory(), "Output", asOutputXML ) );
  }


  /**
   * Creates the xpath expression by substituting the indexes generated from the loops
   * for each "[]" in the expression.
   */
  public String createIndexXMLExpr( String asExpr, Vector aIndexes )
  {
    char [] lChars = asExpr.toCharArray();
    int     liOffset = 0;
    int     liCurrentIndex;
    // Text between and after the "[]" pairs is copied unchanged, and an expression with no "[]"
    // comes back as it was.
    String  lsNewExpr = "";
    int     liIndexNumber = 0;

    while ( liOffset < lChars.length )
    {
      // no symbols found - just return the expression
      if( (liCurrentIndex = asExpr.indexOf( "[]", liOffset)) < 0 )
      {
        lsNewExpr += asExpr.substring( liOffset );
        break;
      }

      if ( liCurrentIndex > liOffset )
      {
        lsNewExpr += asExpr.substring( liOffset, liCurrentIndex );
      }

      // liOffset and liCurrentIndex both move past the "[]" so the next search starts after the
      // pair just replaced.
      liOffset = liCurrentIndex += 2;   // get past the []

      // must have found a new symbol
      Integer liInt = (Integer) aIndexes.elementAt( liIndexNumber );

      lsNewExpr += '[';
      lsNewExpr += Integer.toString( liInt.intValue() );
      lsNewExpr += ']';
      liIndexNumber++;
    }
    return lsNewExpr;
  }

    /*
     * Initialize the loop index in the script context.
     */
  public void initRepeatIndex( String asName ) throws GNVException
  {
    if ( asName != null && asName.length() > 0 )
    {
      String lsIndexInit = asName + " = 0";

      // Initialize the FESI loop indexes
      try
      {
        ( (JSObject)getEvaluator() ).eval( lsIndexInit );
      }
      catch ( JSException e )
      {
        System.err.println( "Cannot initialize FESI" );
        System.err.println( "Error " + e.getMessage() );
        throw new GNVException( "rt000401", new Object [] {e.getMessage()}, e );
      }
    }
  }

    /*
     * Increment the loop index in the script context.
     */
  public void incRepeatIndex( String asName ) throws GNVException
  {
    if ( asName != null &&  asName.length() > 0 )
    {
      String lsIndexInc = asName + "++";

      // Increment the FESI loop indexes
      try
      {
        ( (JSObject)getEvaluator() ).eval( lsIndexInc );
      }
      catch ( JSException e )
      {
        System.err.println( "Cannot initialize FESI" );
        System.err.println( "Error " + e.getMessage() );
        throw new GNVException( "rt000401", new Object [] {e.getMessage()}, e );
      }
    }
  }
  
   /**
    * Returns true if the structure of the XML output document changed
    * when the users edited it.
    *
    * @returns boolean true if changed
    */
  public boolean didOutputXMLStructureChange()
  {
    return mbOutputXMLStructureChanged;
  }

   /**
    * Sets the flag that signifies that the structure of the XML output document
    * changed.
    *
    * @param abStructureChanged - the bolean value
    * @return void
    */
  public void setOutputXMLStructureChanged( boolean abStructureChanged )
  {
    mbOutputXMLStructureChanged = abStructureChanged;
  }
  
  /**
   * See documentation for setInputXMLFile( int, String ).
   * 
   * @param asInputXMLFile   a path/file name for the default input XML file
   */
  public void setInputXMLFile( String asInputXMLFile )
  {
    setInputXMLFile( 0, asInputXMLFile );
  }
  
  /**
   * Sets the default input XML source file of the indexed input document.
   *
   * The name may have directory extensions but must include the
   * extension part in its name ( name.ext ).
   *
   * @param asInputXMLFile   a path/file name for the default input XML file
   */
  public void setInputXMLFile( int aiDoc, String asInputXMLFile )
  {
    getInputDocument( aiDoc, true ).setXMLDataFile( asInputXMLFile );
  }
  
  /**
   * See documentation for getInputXMLFile( int ).
   *
   * @return the path/file name of the default input XML file
   */
  public String getInputXMLFile()
  {
    return getInputXMLFile( 0 );
  }
  
  /**
   * Gets the default input XMLFile of the indexed input document.
   *
   * @return the path/file name of the default input XML file
   */
  public String getInputXMLFile( int aiDoc )
  {
    return getInputDocument( aiDoc, true ).getXMLDataFile();
  }
  
  /**
   * Returns the name of the document in the repository associated
   * with the default Input XML Document for this component.
   * See documentation for getInputXMLReposName( int )
   * 
   * @returns the name of the input XML document in the repository
   */
  public String getInputXMLReposName()
  {
    return getInputDocument( 0, true ).getTemplateName();
  }

  /**
   * Gets the name of the document in the repository associated
   * with a specific Input XML Document for this component.
   * 
   * @returns the name of the input XML document in the repository
   */
  public String getInputXMLReposName( int aiDoc )
  {
    return getInputDocument( aiDoc, true ).getTemplateName();
  }

  /**
   * Returns the category of the document in the repository associated
   * with the default Input XML Document for this component.
   * See documentation for getInputCategory( int )
   * 
   * @returns the category of the input XML document in the repository
   */
  public String getInputCategory()
  {
    return getInputCategory( 0 );
  }

  /**
   * Gets the category of the document in the repository associated
   * with a specific Input XML Document for this component.
   * 
   * @returns the category of the input XML document in the repository
   */
  public String getInputCategory( int aiDoc )
  {
    return getInputDocument( aiDoc, true ).getXMLCategory();
  }

  /**
   * Clears the list of XMLDocs to display when opening the operation editor.
   * Each name is a repository name in the XMLDocs repository, or a concatenation of 
   * the category name followed by a slash followed by the repository name (i.e. 
   * cat1/xmldoc01.)
   */
  public void clearXMLDocDisplayInfo()
  {
    mvXMLDocDisplay.removeAllElements();
  }
  
  /**
   * Removes a name from the list of XMLDocs to display when opening the operation editor.
   * Each name is a repository name in the XMLDocs repository, or a concatenation of 
   * the category name followed by a slash followed by the repository name (i.e. 
   * cat1/xmldoc01.)
   */
  public void removeXMLDocDisplayInfo( String asDisplayName )
  {
    mvXMLDocDisplay.removeElement( asDisplayName );
  }
  
  /**
   * Adds a name to the list of XMLDocs to display as input/outputs when opening the operation editor.
   * This is a virtual list that may be different from the actual list of documents 
   * defined in this component via the XML Doc Explorer. The names are either a repository
   * name in the XMLDocs repository, or a concatenation of the category name followed
   * by a slash followed by the repository name (i.e. cat1/xmldoc01.)
   */
  public void addXMLDocDisplayInfo( String asDocName )
  {
    mvXMLDocDisplay.addElement( asDocName );
  }
  

  /**
   * Gets the list of XMLDocs to display as input/outputs when opening the operation editor.
   * This is a virtual list that may be different from the actual list of documents 
   * defined in this component via the XML Doc Explorer. The names are either a repository
   * name in the XMLDocs repository, or a concatenation of the category name followed
   * by a slash followed by the repository name (i.e. cat1/xmldoc01.)
   * 
   * @returns an enumeration of the display names
   */
  public Enumeration getXMLDocDisplayInfo()
  {
    return( mvXMLDocDisplay.elements() );
  }
  
  /**
   * See documentation for setInputXMLReposName( int, String ).
   * 
   * @param asName the name of the default input XML document in the repository
   */
  public void setInputXMLReposName( String asName )
  {
    setInputXMLReposName( 0, asName );
  }
  
  /**
   * Sets the name of the document in the repository associated
   * with a specific Input XML Document for this component.
   * 
   * @param aiDoc the index of the input document
   * @param asName the name of the input XML document in the repository
   */
  public void setInputXMLReposName( int aiDoc, String asName )
  {
    getInputDocument( aiDoc, true ).setRepositoryName( asName );
  }
  
  /**
   * See documentation for setInputCategoryName( int aiDoc, String asName ).
   * 
   * @param asName the category name of the default input XML document in the repository
   */
  public void setInputCategoryName( String asName )
  {
    setInputCategoryName( 0, asName );
  }
  
  /**
   * Sets the category name of the document in the repository associated
   * with a specific Input XML Document for this component.
   * 
   * @param aiDoc the index of the input document
   * @param asName the category of the input XML document in the repository
   */
  public void setInputCategoryName( int aiDoc, String asName )
  {
    getInputDocument( aiDoc, true ).setXMLCategory( asName );
  }
  
  
  
  /**
   * Sets the default output XMLFile.
   *
   * The name may have directory extensions but must include the
   * extension part in its name ( name.ext ).
   *
   * @param asOutputXMLFile   a path/file name for the default output XML file
   */
  public void setOutputXMLFile( String asOutputXMLFile )
  {
    getOutputDocument().setXMLDataFile( asOutputXMLFile );
  }
  
  /**
   * Gets the default output XMLFile.
   *
   * @return the path/file name of the default output XML file
   */
  public String getOutputXMLFile()
  {
    return getOutputDocument().getXMLDataFile();
  }
  
  /**
   * Returns the name of the document in the repository associated
   * with the default Output XML Document for this component.
   * 
   * @returns the name of the output XML document in the repository
   */
  public String getOutputXMLReposName()
  {
    return getOutputDocument().getTemplateName();
  }

  /**
   * Sets the name of the document in the repository associated
   * with the default Output XML Document for this component.
   * 
   * @param asName the name of the output XML document in the repository
   */
  public void setOutputXMLReposName( String asName )
  {
    getOutputDocument().setRepositoryName( asName );
  }

  /**
   * Returns the category of the document in the repository associated
   * with the default Output XML Document for this component.
   * 
   * @returns the category of the output XML document in the repository
   */
  public String getOutputCategory()
  {
    return getOutputDocument().getXMLCategory();
  }

  /**
   * Sets the category of the output document in the repository associated
   * with the Output XML Document for this component.
   * 
   * @param asName the category of the output XML document in the repository
   */
  public void setOutputCategoryName( String asName )
  {
    getOutputDocument().setXMLCategory( asName );
  }
  


  /**
   * Sets the temp XMLFile.  Null names are ignored.
   *
   * The name may have directory extensions but must include the
   * extension part in its name ( name.ext ).
   *
   * @param asTempXMLFile   a path/file name for the default temp XML file
   * @param aiDoc    the index of the temp XML doc
   */
  public void setTempXMLFile( int aiDoc, String asTempXMLFile )
  {
    if ( asTempXMLFile != null )
    {
      getTempDocument( aiDoc, true ).setXMLDataFile( asTempXMLFile );
    }
  }
  
  /**
   * Gets the temp XMLFile.
   *
   * @param  aiDoc   the index of the temp XML doc
   * @return the path/file name of the default temp XML file
   */
  private String getTempXMLFile( int aiDoc )
  {
    return getTempDocument( aiDoc, true ).getXMLDataFile();
  }

  /**
   * Returns the name of the document in the repository associated
   * with a specific Temp XML Document for this component.
   * 
   * @returns the name of the Temp XML document in the repository
   */
  public String getTempXMLReposName( int aiDoc )
  {
    return getTempDocument( aiDoc, true ).getTemplateName();
  }
  
  /**
   * Sets the name in the repository associated with the default Temporary XML Document 
   * for this component. Blank names are ignored.
   */
  private void setTempXMLReposName( String asName )
  {
    if ( asName != null && asName.trim().length() > 0 )
    {
      setTempXMLReposName( 0, asName );
    }
  }
  
  /**
   * Sets the repository name for the specified Temporary XML 
   * Document for this component. Blank names are ignored.
   */
  private void setTempXMLReposName( int aiDoc, String asName )
  {
    if ( asName != null && asName.trim().length() > 0 )
    {
      getTempDocument( aiDoc, true ).setRepositoryName( asName );
    }
  }
  
  
  /**
   * Gets the category of the document in the repository associated
   * with a specific Temp XML Document for this component.
   * 
   * @returns the category of the Temp XML document in the repository
   */
  public String getTempCategory( int aiDoc )
  {
    return getTempDocument( aiDoc, true ).getXMLCategory();
  }

   /**
    * Sets the category of the temp document in the repository associated
    * with a specific Temp XML Document for this component
    */
  
  private void setTempCategoryName( int aiDoc, String asName )
  {
    getTempDocument( aiDoc, true ).setXMLCategory( asName );
  }

  /**
   * Gets an enumeration of the names of all temporary documents for this
   * component.
   * 
   * @returns an enumeration of String objects
   */
  public Enumeration getTempDocNames()
  {
    Vector  lv = new Vector();
    int     liDocCount = getTempDocCount();
    
    for ( int i = 0; i < liDocCount; i++)
    {
      lv.addElement( getTempDocument( i ).getName() );
    }
    return lv.elements();
  }

  /**
   * Gets a count of temporary documents for this component.
   * 
   * @returns the temp doc count
   */
  public int getTempDocCount()
  {
    return( miTempDocCount );
  }

  /**
   * Forces a specific temp document count.
   * 
   * @returns void
   */
  private void setTempDocCount( int aiCount )
  {
    miTempDocCount = aiCount;
  }
  

  /**
   * Set the temporary XML documents.
   * 
   * @param aeXMLDocs    an enumeration of GNVXMLDocument objects
   */
  public void setTempXMLDocument( Enumeration aeXMLDocs )
  {
    // delete all temp documents from docManager and mDocNames
    mDocuments.removeTempDocs();
    mDocuments.clearTempDocNameTable();
    
    int liTempDocCount = 0;
    while ( aeXMLDocs != null && aeXMLDocs.hasMoreElements() )
    {
      GNVXMLDocument  lDoc = (GNVXMLDocument)aeXMLDocs.nextElement();
      String lsTemp = "Temp";

      if ( liTempDocCount != 0 )
      {
        lsTemp += String.valueOf( liTempDocCount );
      }

      // Create a unique identifier name ("Temp", name )where "Temp" <= "Temp", "Temp1", "Temp2", etc.
      if ( mDocuments.addTempDocNamePair( lsTemp, lDoc.getName() ) )
      {
        mDocuments.put( lDoc );
        liTempDocCount++;
      }
    }
    setTempDocCount( liTempDocCount );
  }

  /**
   * Sets an XML document to the default input Document node instance.
   *
   * @param aDoc          the DOM Document to use as the input document
   */
  public void setInputDoc( Document aDoc )
  {
    setInputDoc( aDoc, "" );
  }
  
  /**
   * Sets an XML document with a specific encoding value
   * to the default input Document node instance.
   *
   * @param aDoc          the DOM Document to use as the input document
   * @param asEncoding    the mode defined by the encoding attribute
   */
  public void setInputDoc( Document aDoc, String asEncoding )
  {
    // The count is raised to 1 only when it is 0, so setting the default document never lowers a
    // larger input count.
    if ( miInputDocCount == 0 )
    {
      miInputDocCount = 1;
    }
    setInputDoc( 0, aDoc, asEncoding );
  }

  /**
   * Sets an XML document to the indexed input Document instance.
   *
   * @param aiDoc            the index of the input document
   * @param aDoc             the DOM Document to use as the input document
   */
  public void setInputDoc( int aiDoc, Document aDoc )
  {
    setInputDoc( aiDoc, aDoc, "" );
  }
  
  /**
   * Sets an XML document to the indexed input Document instance with a specific 
   * encoding value.
   *
   * @param aiDoc            the index of the input document
   * @param aDoc             the DOM Document to use as the input document
   * @param asEncoding       the mode defined by the encoding attribute
   */
  public void setInputDoc( int aiDoc, Document aDoc, String asEncoding )
  {
    GNVXMLDocument lXMLDocument = getInputDocument( aiDoc, true );

    lXMLDocument.setDocument( aDoc );

    lXMLDocument.setEncoding( asEncoding );
  }

  /**
   * Gets the default input Document node instance (number 0.)
   *
   * @return a DOM Document containing the input data.
   */
  public Document getInputDoc()
  {
    GNVXMLDocument  lInputDocument = getInputDocument( 0 );

    return lInputDocument.getDocument();
  }

  /**
   * Gets the indexed input Document instance.
   *
   * @return a DOM Document containing the input data.
   */
  public Document getInputDoc( int aiDoc )
  {
    return getInputDocument( aiDoc, true ).getDocument();
  }

  /**
   * Gets the output Document instance.
   *
   * @return a DOM Document .
   */
  public Document getOutputDoc()
  {
    return getOutputDocument().getDocument();
  }

    /**
   * Sets the output Document instance.
   *
   * @param aDoc a DOM Document .
   * @return Nothing.
   */
  public void setOutputDoc(Document aDoc)
  {
    getOutputDocument().setDocument(aDoc);
  }

  /**
   * Gets the default temporary Document node instance (number 0.)
   *
   * @return a DOM Document containing the temp data.
   */
  public Document getTempDoc()
  {
    GNVXMLDocument  lTempDocument = getTempDocument( 0 );

    return lTempDocument.getDocument();
  }

  /**
   * Gets the indexed temporary document instance.
   *
   * @return a DOM Document containing the temp data.
   */
  public Document getTempDoc( int aiDoc )
  {
    return getTempDocument( aiDoc, true ).getDocument();
  }

  /**
   * Gets the default input XML document (number 0.)
   *
   * @return a GNVXMLDocument containing the input data.
   */
  public GNVXMLDocument getInputDocument()
  {
    return getInputDocument( 0, false );
  }

  /**
   * Gets the indexed input XML document instance.
   *
   * @return a GNVXMLDocument containing the input data.
   */
  public GNVXMLDocument getInputDocument( int aiDoc )
  {
    return getInputDocument( aiDoc, false );
  }

  /**
   * Gets the indexed input XML document instance, optionally creating it.
   *
   * @return a GNVXMLDocument containing the input data.
   */
  public GNVXMLDocument getInputDocument( int aiDoc, boolean abCreate )
  {
    String  lsDocName = "Input";

    // Index 0 maps to "Input" and index n to "Inputn", the same scheme used by
    // initFromDatabaseInfo and readFromDOM.
    if ( aiDoc != 0 )
    {
      lsDocName += Integer.toString( aiDoc );
    }
    return findOrCreateDocument( lsDocName, abCreate );
  }

  /**
   * Gets the output document object, creating it if necessary.
   *
   * @return the output GNVXMLDocument.
   */
  public GNVXMLDocument getOutputDocument()
  {
    GNVXMLDocument  lOutputDocument = findOrCreateDocument( "Output", true );

    return lOutputDocument;
  }
  
  /**
   * Gets the default XML temporary document object (number 0.)
   *
   * @return a GNVXMLDocument containing the temp data.
   */
  public GNVXMLDocument getTempDocument()
  {
    return getTempDocument( 0, false );
  }

  /**
   * Gets the indexed temporary document object.
   *
   * @return a GNVXMLDocument containing the temp data.
   */
  public GNVXMLDocument getTempDocument( int aiDoc )
  {
    return getTempDocument( aiDoc, false );
  }
  
  /**
   * Gets the temporary document object with the specified index,
   * optionally creating it.
   *
   * @return a GNVXMLDocument containing the temp data.
   */
  public GNVXMLDocument getTempDocument( int aiDoc, boolean abCreate )
  {
    String   lsDocName = "Temp";

    if ( aiDoc != 0 )
    {
      lsDocName = lsDocName + Integer.toString( aiDoc );
    }

    // Look for the real XML name of the pair ("Temp", name )
    String  lsAttrName = mDocuments.getIdentifierNameByTempDocName( lsDocName );

    if ( lsAttrName == null )
    {
      // When no pair exists, the empty name makes findOrCreateTempDocument, in create mode, name
      // the new document after the next free "Temp" slot.
      lsAttrName = "";
    }
    
    return findOrCreateTempDocument( lsAttrName, abCreate );
  }

  /**
   * Clears the DOM for the specified document in the document manager.
   *
   * @return Nothing.
   */
  public void clearDocumentDOM( String asDocName )
  {
    GNVXMLDocument lDoc = mDocuments.get( asDocName );
    
    // Only clear content if the document is bound to a repository template
    if ( lDoc != null && lDoc.getTemplateName() != null && 
        !lDoc.getTemplateName().equals( "" ) )
    {
      lDoc.setDocument( GNVXMLFactory.createDocument() );
    }
  }

  /**
   * Clears the DOM for the temp documents in the document manager.
   *
   * @return Nothing.
   */
  public void clearTempDocumentDOM()
  {
    String lsKey;
    Enumeration leTempAttrNames = mDocuments.getTempIdentifierNames();

    while( leTempAttrNames.hasMoreElements() )
    {
      lsKey = (String) leTempAttrNames.nextElement();
      clearDocumentDOM( lsKey );
    }
  }

  /**
   * Virtually removes the DOM for the specified document in the document manager.
   * The document still exists in the manager and will allow the user to re-load
   * its contents.
   *
   * @return the XMLDocument that is reset.
   */
  public GNVXMLDocument resetDocument( String asDocName )
  {
    GNVXMLDocument lDoc = mDocuments.get( asDocName );

    if ( lDoc != null )
    {
      lDoc.setDocument( null );
    }
    return lDoc;
  }

    /**
   * Replaces the specified document in the document manager.
   *
   * @return Nothing.
   */
  public void replaceDocument( GNVXMLDocument aDocument )
  {
     // The old entry is removed first so that the new document fully replaces anything stored
     // under the same name.
     if ( mDocuments.get( aDocument.getName() ) != null ) 
     {
         mDocuments.remove( aDocument.getName() );
     }	
     mDocuments.put( aDocument.getName(), aDocument );
  }


  /**
   * Attempts to find/create a temp document.
   *
   * @param asDocName      the name of the document to search for
   * @param abCreate       create the requested document if it is not found
   */
  public GNVXMLDocument findOrCreateTempDocument( String asDocName, 
                                                  boolean abCreate )
  {
    GNVXMLDocument  lDoc = mDocuments.get( asDocName );

    // Create a new document
    if ( lDoc == null && abCreate )
    {
      String  lsTemp = "Temp";
      
      // Create the next identifier name ("Temp", name )where "Temp" <= "Temp", "Temp1", "Temp2", etc.
      if ( mDocuments.getTempDocNameTableCount() > 0 )
      {
        lsTemp += String.valueOf( mDocuments.getTempDocNameTableCount() );
      }

      // Check if using default temp document
      if ( asDocName.equals( "" ) )
      {
        asDocName = lsTemp;
      }
      
      // When the pair is refused, no document is created, the count stays the same, and null is
      // returned.
      if ( mDocuments.addTempDocNamePair( lsTemp, asDocName ) )
      {
        lDoc = new GNVXMLDocument( ( (GNVBase)this ).getGNVXObjectFactory() );
        lDoc.setName( asDocName );
        mDocuments.put( lDoc );

        setTempDocCount( getTempDocCount() + 1 );
      }
    }
    return lDoc;
  }


  /**
   * Attempts to find/create a permanent document.
   *
   * @param asDocName      the name of the document to search for
   * @param abCreate       create the requested document if it is not found
   */
  public GNVXMLDocument findOrCreateDocument( String asDocName, boolean abCreate )
  {
    GNVXMLDocument  lDoc = mDocuments.get( asDocName );

    if ( lDoc == null && abCreate )
    {
      lDoc = new GNVXMLDocument( ( (GNVBase)this ).getGNVXObjectFactory() );
      lDoc.setName( asDocName );
      mDocuments.put( lDoc );
    }
    return lDoc;
  }


  /**
   * Returns the number of input documents.  This is not the same as asking
   * for a specific document because the document may not be set yet.
   *
   * @return int            the number of input documents desired by this action
   */
  public int getInputDocCount()
  {
    return miInputDocCount;
  }

  /**
   * Sets the number of input documents.  This is not the same as setting
   * a specific document because the document may not be set yet.
   *
   * @param aiCount            the number of input documents desired by this action
   */
  public void setInputDocCount( int aiCount )
  {
    miInputDocCount = aiCount;
  }
  
  /**
   * Sets the number of XML documents.  
   *
   * @param aiCount  the number of XML documents associates with this component
   */
  public void setXMLDocCount( int aiCount )
  {
    miXMLDocCount = aiCount;
  }
  
  /**
   * Gets the number of XML documents.  
   *
   * @return the number of XML Documents
   */
  public int getXMLDocCount()
  {
    return miXMLDocCount;
  }

  /**
   * Returns a vector of Strings of the names of all of documents
   * that have a DOM in this action.
   *
   * @return a Vector of document names
   */
  public Vector getAllDocumentNames()
  {
    Vector              lDocNames = new Vector();

       for (Iterator e = mDocuments.values().iterator(); e.hasNext(); )
    {
      GNVXMLDocument  lXMLDoc = (GNVXMLDocument)e.next();

      if ( lXMLDoc.getDocument() != null )
      {
        lDocNames.addElement( new String( lXMLDoc.getName() ) );
      }
    }
    return lDocNames;
  }

  /**
   * Executes the component with the input string
   *
   * @param asInputText         an XML Input String
   * @return the output string
   */
  public String executeComponent( String asInputText ) throws GNVException
  {
    Document  lInputDoc = setupDocString( asInputText );

    executeComponent( lInputDoc, EncodingHelper.getXMLEncoding( asInputText ) );
    return getGeneratedXML();
  }

  /**
   * Executes the component with an array of input strings.
   *
   * @param asInputTexts         an XML Input String array
   * @return the output string
   */
  public String executeComponent( String [] asInputTexts ) throws GNVException
  {
    if (asInputTexts == null )
    {
      throw new GNVException( "rt000406" );
    }

    Document []  lInputDocs = new Document[asInputTexts.length];
    String  [] lsEncVals = new String[asInputTexts.length];
    
    for ( int i = 0; i < asInputTexts.length; i++ )
    {
      lInputDocs[i] = setupDocString( asInputTexts[i], false );
      lsEncVals[i]  = EncodingHelper.getXMLEncoding( asInputTexts[i] );
    }

    executeComponent( lInputDocs, lsEncVals );
    return getGeneratedXML();
  }

  /**
   * Executes the component with the input document.
   *
   * @param aInputDoc         an XML Document
   * @param asEncoding        an encoding value
   *           
   * @return Document             the output Document object.
   */
  public Document executeComponent( Document aInputDoc, String asEncoding ) throws GNVException 
  {
    if ( aInputDoc == null )
    {
      throw new GNVException( "rt000405" );
    }
    
    // A null encoding is passed on as the empty string.
    String lsEncoding = (asEncoding != null) ? asEncoding : "";
    Document lRetDoc = executeComponent( new Document [] { aInputDoc }, 
                                         new String[] { lsEncoding } );
    
    return lRetDoc;
  }

  /**
   * Executes the component with an array of input Document objects.
   *
   * @param aInputDocs        an array of XML Documents
   * @param asEncVals         an array of encoding values
   *          
   * @return Document         the output Document object.
   */
  public Document executeComponent( Document [] aInputDocs, String [] asEncVals ) throws GNVException 
  {
    if (aInputDocs == null)
    {
      throw new GNVException( "rt000406" );
    }

    String lsEncVal = null;
    
    // Loop thru input docs and set them and encoding vals
    for ( int i = 0; i < aInputDocs.length; i++ )
    {
      // A missing or null encoding becomes "". asEncVals must be at least as long as aInputDocs.
      lsEncVal = (asEncVals  != null && asEncVals[i] != null) ? asEncVals[i] : "";  
      setInputDoc( i, aInputDocs[i], lsEncVal );
    }
    // The input count is set to the number of documents supplied after they are stored, so a
    // longer earlier count is cut down to this one.
    setInputDocCount( aInputDocs.length );
    try
    {
      // Call this components executer.
      execute();
    }
    finally
    {
      // Roll back any transaction still open after execution.
      IGNVTransactionManager lTM =
          ((GNVBase) this).getGNVXObjectFactory().getTransactionManager();
      if(lTM != null && lTM.isInTransaction())
      {
        lTM.rollback();
      }
    }

    return getOutputDoc();
  }

  /**
   * Invokes the output document encoding as the parsing
   * schema encoding string value.  This ensures a complete
   * round trip scenario.
   *
   * @return the generated output as a string.
   */
  public String getGeneratedXML() throws GNVException
  {
    try
    {
      GNVXMLDocument lOutput = getOutputDocument();
      ByteArrayOutputStream   oStream = new ByteArrayOutputStream();
      String                  strmEncoding = lOutput.getStreamEncodingValue();
      // The same encoding is used to write and to decode the bytes, so the returned string matches
      // what was printed.
      OutputStreamWriter      lWriter   = new OutputStreamWriter( oStream, strmEncoding );

      lOutput.printWithFormat( lWriter );
      String  retString = new String( oStream.toByteArray(), strmEncoding );

      return retString;
    }
    catch ( Exception e )
    {
      throw new GNVException( "rt000402", e );
    }
  }

  /**
   * Invokes the Component with the current set of input XML documents.
   *
   * <br><br>Use the method setInputDoc()
   *  prior to execute() and getOutputDoc() after
   * execute() to set the input XML document and receive the resulting
   * output document.
   * <p>
   * Each Component, being defined as an extension of the GNVComponent
   * class implements execute().
   */
  public abstract void execute() throws GNVException;
  
  /**
   * Stores an Object under a name for export into the script context.
   * The exports are published into the evaluator's global object the next
   * time the evaluator is requested.
   *
   * @param  asName    a name being exported from an action
   * @param  aObject   the value in the context of the action
   * @return void
   */
  public void exportObject( String asName, Object aObject )
  {
    mbExportsPublished = false;  // published when executing evaluator
    mExports.put( asName, aObject );
  }

  /**
   * Gets an array of the keys for the export variables stored in the action.
   *
   * @return a String array
   */
  public String[] getExportKeys()
  {
    String[]      lNames;
    Enumeration   lKeys  = mExports.keys();

    lNames  = new String[ mExports.size() ];
    // This relies on the key enumeration giving exactly size() elements, so mExports must not
    // change while the array is being filled.
    for ( int i = 0; i < mExports.size() ; i++ )
    {
      lNames[i] = (String) lKeys.nextElement();
    }
    return lNames;
  }

  /**
   * Gets the export value stored for the given name.
   *
   * @return an object
   */
  public Object getExportValue( String asName )
  {
    return mExports.get( asName );
  }

  /**
   * Clear all exports.
   *
   * @return void
   */
  public void clearExportValues()
  {
    mbExportsPublished = false;
    mExports.clear();
  }

  /**
   * Gets the evaluator for the script context for this component.
   * Component docs and any already stored in the document manager, and
   * exports are added to the evaluator from the component's collection.
   *
   * @return this components JSGlobalObject reference
   */
  public JSGlobalObject getEvaluator()
    throws GNVException
  {
    global = super.getEvaluator();
    // Document variables are set up again on every call, while the config doc is added only once
    // for each component.
    mDocuments.setupDocumentVariables( global );
    
    if ( !mbDocumentsAdded )
    {
      // add the ConfigDoc
      ( (GNVXMLDocument)( (GNVXObject)this ).getConfigDoc() ).setupScriptDocument( global );
      mbDocumentsAdded = true;
    }

    // Exports are published only when they have changed since the last call. exportObject and
    // clearExportValues reset the flag. Clearing does not remove properties that were already
    // published.
    if ( !mbExportsPublished )
    {
      try
      {
        // Establish the global exports.
        GlobalObject  go        = global.getEvaluator().getGlobalObject();
        ESWrapper     lWrapper  = null;
        String        lKey      = null;

        for ( Enumeration lEnum = mExports.keys(); lEnum.hasMoreElements(); )
        {
          lKey      = (String)lEnum.nextElement();
          lWrapper  = new ESWrapper( mExports.get( lKey ), global.getEvaluator() );
          ( (ESObject)go ).putHiddenProperty( lKey, lWrapper );
        }
        mbExportsPublished = true;
      }
      catch ( EcmaScriptException ex )
      {
        throw new GNVException( "Error", ex );
      }
    }

    return global;
  }

  /**
   * Gets an enumeration of String names of sample files for a doc,
   * based on the given document handle.
   * 
   * @return an Enumeration
   */
  public Enumeration getSampleFileNames( String asHandle )
  {
    String            lsCategory = null;
    String            lsReposName = null;
    GNVXObjectFactory   lFactory = ( (GNVBase)this ).getGNVXObjectFactory();
    GNVXMLDocComponent       aDocComponent;
    Vector            samples = new Vector();
    GNVXMLDocument       aDoc;
    
    // inventory the available XMLDOC component
    
    Enumeration lDocs = getXMLDocuments();
    while ( lDocs.hasMoreElements() )
    {
      aDoc = (GNVXMLDocument)lDocs.nextElement();
      if ( aDoc.getName().equals( asHandle ) )
      {
        lsCategory  = aDoc.getXMLCategory();
        lsReposName = aDoc.getTemplateName();
        break;
      }
    }
    
    // An empty enumeration is returned when the handle does not match a document or the document
    // has no category or repository name.
    if ( lsCategory == null || lsReposName == null )
    {
      return( samples.elements() );
    }
    
    // createXObjectByName throws an exception if the xmldoc can't be 
    // loaded...but we'll just ignore the exception and return an
    // empty element list
    try 
    {
      aDocComponent = (GNVXMLDocComponent) 
                      lFactory.createXObjectByName( "xmldoc",
                      (String)(lsCategory + getDirectorySeparator () + lsReposName) );
      if ( aDocComponent != null)
      {
        for ( int i = 0; i < aDocComponent.getXMLElementCount(); i ++ )
        {
          samples.addElement( aDocComponent.getXMLNameAt( i ) );
        }
      }
    }
    catch (GNVException ex) 
    {
    }
    return( samples.elements() );
  }

  /**
   * Gets the full path of the sample file based on the category and repository name.
   * 
   * @return the full path of the sample file
   */
  public String getSampleFullpath( String asHandle, String asFilename )
  {
    String            lsCategory = null;
    String            lsReposName = null;
    Vector                samples = new Vector();
    GNVXMLDocument       aDoc;
    
    // inventory the available XMLDOC component
    
    Enumeration lDocs = getXMLDocuments();
    while ( lDocs.hasMoreElements() )
    {
      aDoc = (GNVXMLDocument)lDocs.nextElement();
      if ( aDoc.getName().equals( asHandle ) )
      {
        lsCategory  = aDoc.getXMLCategory();
        lsReposName = aDoc.getTemplateName();
        break;
      }
    }
    // When the handle is not found, the category is null, so addPath returns the file name it was
    // given without a path.
    return( addPath( lsCategory, getSampleFileName( asHandle, lsCategory, lsReposName, asFilename ) ) );
  }

  /**
   * Gets the default filename for the given sample handle
   * @param asHandle the name of the sample handle Input, Input1, Output, etc.
   */
  public String getDefaultFile( String asHandle )
  {
    GNVXMLDocument       aDoc;
    
    // inventory the available XMLDOC component
    
    Enumeration lDocs = getXMLDocuments();
    while ( lDocs.hasMoreElements() )
    {
      aDoc = (GNVXMLDocument)lDocs.nextElement();
      if ( aDoc.getName().equals( asHandle ) )
      {
        return( stripPath( aDoc.getXMLDataFile() ) );
      }
    }
    return( null );
  }

  /**
   * Get the xml documents in this action, sorted by name.
   *
   * @param  nothing
   * @return an Enumeration of GNVXMLDocument objects
   */
  public Enumeration getXMLDocuments()
  {
	java.util.Vector aVector = new java.util.Vector();
	for (Iterator iter = mDocuments.values().iterator(); iter.hasNext();)
		aVector.addElement(iter.next());
	
	VectorArray lGroupArray = new VectorArray( aVector ); 
    
	// Documents are sorted by name using BPStringCompare.
	Sorting.sort(lGroupArray, new BPStringCompare());
	return( lGroupArray.elements() );
  }
  
  /**
   * Get the XMLDocManager for this action.
   *
   * @param  nothing
   * @return GNVXMLDocManager
   */
  public GNVXMLDocManager getXMLDocManager()
  {
    return( mDocuments );
  }

  /**
   * Set the XMLDocuments for the input and outputs in this action.
   *
   * @param  aGNVXMLDocument the documents to set
   */
  public void setXMLDocuments( GNVXMLDocument[] aGNVXMLDocument )
  {
    // Set the default documents defined in the XML Doc Explorer:
    // 1. Clear mDocumentManager and mXMLDocDisplay info of removed input docs
    // 2. Set the mDocuments with the input docs with the remaining XMLDocs
    
    Vector lvDocs = new Vector();
    
    for (int i=0; i<aGNVXMLDocument.length; i++)
    {
      lvDocs.addElement( aGNVXMLDocument[i].getName() );
    }
    
    // Filter out doc info that's not defined in XML Doc explorer
    String lsDisplayName;
    Enumeration leDisplayList = getXMLDocDisplayInfo();
    while ( leDisplayList.hasMoreElements() )
    {
      lsDisplayName = (String) leDisplayList.nextElement();
      // Only "Input" display entries that are missing from the new set are removed. Other display
      // names are kept.
      if (   lsDisplayName.startsWith( "Input" )
          && !lvDocs.contains( lsDisplayName ))
      {
        mvXMLDocDisplay.removeElement( lsDisplayName );
      }
    }

    // All input documents are removed before the new set is added, and the input count becomes the
    // number of new names that start with "Input".
    mDocuments.removeInputDocs();
    
    // Add input docs
    int liInputDocCount = 0;
    for (int i=0; i<aGNVXMLDocument.length; i++)
    {
      mDocuments.put( aGNVXMLDocument[i] );

      if ( aGNVXMLDocument[i].getName().startsWith( "Input" ))
      {
        liInputDocCount += 1;
      }
    }
    
    setInputDocCount( liInputDocCount );
  }  

  /**
   * Sets the ProjectConfig Document
   *
   * @param  aProjectConfigDoc
   */
  public void setProjectConfigDoc(GNVProjectConfig aProjectConfigDoc)
  {
    if(aProjectConfigDoc != null)
    {
      // Reset the DOM
      ((GNVXMLDocument)aProjectConfigDoc).resetProjectConfigDOM();

      mDocuments.put(aProjectConfigDoc);
    }
  }


    /**
   * Returns the window layout for the XML Document Panel
   *
   * @return the window layout for the XML Document Panel
   */
  public String getWindowLayoutForXMLDocPanel()
  {
    return msXMLDocPanelLayout;
  }


    /**
   * Returns the window layout for the XActionModel Panel
   *
   * @return the window layout for the XActionModel Panel
   */
  public String getWindowLayoutForXActionModelPanel()
  {
    return msActionModelPanelLayout;
  }


    /**
   * Returns the window layout for the XComponent Panel
   *
   * @return the window layout for the XComponent Panel
   */
  public String getWindowLayoutForXComponentPanel()
  {
    return msComponentPanelLayout;
  }


    /**
   * Sets the XMLDocPanel layout
   *
   * @param asXMLDocPanelLayout the new layout
   * @return void
   */
  public void setWindowLayoutForXMLDocPanel( String asXMLDocPanelLayout )
  {
    msXMLDocPanelLayout = asXMLDocPanelLayout;
  }


    /**
   * Sets the XActionModelPanel layout
   *
   * @param asActionModelPanelLayout the new layout
   * @return void
   */
  public void setWindowLayoutForXActionModelPanel( String asActionModelPanelLayout )
  {
    msActionModelPanelLayout = asActionModelPanelLayout;
  }


    /**
   * Sets the XComponentPanel layout
   *
   * @param asComponentPanelLayout the new layout
   * @return void
   */
  public void setWindowLayoutForXComponentPanel( String asComponentPanelLayout )
  {
    msComponentPanelLayout = asComponentPanelLayout;
  }

  /**
   * BinaryPredicate ordering XML documents by name.
   * Returns true if the left name sorts before or equal to the right name.
   */
  class BPStringCompare implements BinaryPredicate
  {
    public boolean execute( Object leftObject, Object rightObject )
    {
      if ( (leftObject instanceof GNVXMLDocument) && (rightObject instanceof GNVXMLDocument) )
      {
        GNVXMLDocument leftDoc = (GNVXMLDocument) leftObject;
        GNVXMLDocument rightDoc = (GNVXMLDocument) rightObject;
        String leftName = leftDoc.getName();
        String rightName = rightDoc.getName();
        
        // This is true when left sorts before or equal to right, and false whenever either object
        // is not a GNVXMLDocument.
        if( rightName.compareTo( leftName ) >= 0) return true;
        return false;
      }
      else
        return false;
    }
  }
  
  /**
   * Sets the wsdl name
   * @param aName wsdl name
   */
  public void setWSDLName( String aName )
  {
    msWsdlName = aName;
  }
  
  /**
   * gets the WSDL name
   * @return wsdl name
   */
  public String getWSDLName()
  {
    return msWsdlName;
  }


  /**
   * Get boolean if users are allowed to specify temporary documents.
   */
  public boolean isTempDocumentsAllowed()
  {
    // Every component allows temp documents.
    return true;
  }


}
