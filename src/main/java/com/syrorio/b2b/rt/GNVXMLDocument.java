/*
 * Holds one named in-memory XML DOM together with its metadata (name, category, template or
 * repository name, data file, encoding, usage) and builds the DOM lazily: getDocument calls
 * setupDoc, which parses document text, a system template string or a stream from the object store
 * driver, and falls back to an empty document if parsing fails. Before parsing, setupSchemaInfo
 * configures the parser's schema validation from the document component's schema list, which can
 * include schemas pulled out of WSDL resources. setupScriptDocument exposes the DOM to a Rhino or
 * GNVESXMLDocument script wrapper, and every DOM replacement drops that cached wrapper.
 * Namespace-prefix info is cached in a map guarded by a dirty flag, and static helpers walk, read,
 * write and print DOM trees by name or path.
 */
package com.syrorio.b2b.rt;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.action.GNVSplitDocContentHandler;
import com.syrorio.b2b.rt.js.GNVPrefixResolver;
import com.syrorio.b2b.rt.js.IGNVJSXMLDocument;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.fesibinding.GNVESXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument;
import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant;
import com.syrorio.b2b.rt.xmlparser.GNVErrorMessage;
import com.syrorio.b2b.rt.xmlparser.GNVParseErrorNullLocator;
import com.syrorio.b2b.rt.xmlparser.GNVParseErrors;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.rt.xmlparser.print.GNVDocumentPrinter;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;
import org.xml.sax.SAXParseException;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the base class of all the in-memory input/output/temporary documents
 * that are used within services and transformations/actions.
 * Each document is associated to a name and these names are passed to various
 * actions to indicate source/destination documents.
 */
public class GNVXMLDocument extends GNVBase
{

	/**
	 * Name under which setupScriptDocument registers the wrapper in the script scope; toString
	 * also returns it.
	 */
	String msName = "";
	/**
	 * Serves as both template name and repository name, since get/setRepositoryName delegate here;
	 * the value "{ANY}" (any case) selects the free-form branch of setupDoc.
	 */
	private String msTemplateName = "";
	String msCategoryName = "";
	/**
	 * A non-empty value makes getDocument parse on first access; setupDoc also passes it as the
	 * system id when parsing msDocumentText.
	 */
	String msXMLDataFile = null;
	String msXMLDoctypeFile = null;
	/**
	 * Null until getDocument builds it or setDocument sets it.
	 */
	Document mDocument = null;
	/**
	 * Loaded at most once by getDocumentComponent: once non-null it is reused and never reloaded,
	 * even if category or template change later.
	 */
	GNVXMLDocComponent          mDocComponent = null;
	/**
	 * Filled from the error handler of the last setupDoc or _setupDocString run; at design time
	 * setupDoc also appends a synthetic error when it falls back to the empty document.
	 */
	private GNVParseErrors      mParseErrors;

	/**
	 * Public and non-final. It is the starting value of msEncoding and is written into Xerces
	 * documents that declare no encoding.
	 */
	public static String DefaultEncoding = "UTF-8";
	public static String DefaultVersion = "1.0";

	/**
	 * Overwritten by setDocument with the encoding read from the new DOM, so a setEncoding call
	 * made before a document is installed does not survive.
	 */
	String msEncoding = DefaultEncoding;

	/**
	 * Template name that marks a free-form document; setupDoc's failure path also resets the
	 * template to this value.
	 */
	public static final String DefaultReposName = "{ANY}";
	public static final String DefaultXMLCategory = "{System}";
	public static final String DefaultFaultName = "{Fault}";
	public static final String DefaultFaultPartName = "_SystemFault";
	public static final String DefaultXMLFileName = "any.xml";
	public static final String DefaultFaultXMLFileName = "fault.xml";
	public static final String EC_SYSTEM_FAULT = "extendcomposersystemfault.xsd";

	// document usage
	boolean		mbXMLStructureChanged = false;
	/**
	 * Holds one of the USAGE_* codes below; the isXxxDocument methods each compare against a
	 * single code.
	 */
	int miUsage = USAGE_UNKNOWN;
	public static final int USAGE_UNKNOWN = 0;
	public static final int USAGE_INPUT = 1;
	public static final int USAGE_OUTPUT = 2;
	public static final int USAGE_TEMP = 3;
	public static final int USAGE_FAULT = 4;
	public static final int USAGE_INPUT_HDR = 5;
	public static final int USAGE_OUTPUT_HDR = 6;

	/**
	 * Cached script wrapper. setupDoc, _setupDocString, setDocument and resetProjectConfigDOM null
	 * it, so the next setupScriptDocument call builds a fresh wrapper over the current DOM.
	 */
	IGNVJSXMLDocument mScriptDocument = null;
	
	private String msVersion = DefaultVersion;
	
	// Maps each namespace prefix of the document's schemas to its schema info.
	// An empty prefix denotes the default namespace.
	private HashMap mNameSpaceInfoList = null;
	
	/**
	 * Set to true by updateSchemaNameSpaceInfo when the document has no namespace info; that
	 * method never sets it back to false.
	 */
	private boolean mbSkipNameSpaces = false;

	// prefix resolver
	private GNVPrefixResolver  lPrefixResolver = null;
    
    /**
     * While true, the next updateSchemaNameSpaceInfo call re-checks the namespace list.
     * setSchemaInfoNameSpacesList sets it; the check and setSkipNameSpaces clear it.
     */
    boolean                   mbDirtySchemaList = true;
    
    /**
     * URI of the schema info whose prefix is empty; if several have an empty prefix, the last one
     * enumerated wins.
     */
    private String			  msDefaultNameSpaceURI = null;
    
    /**
     * Reads the static sbUseJaxen declared below. Static initialisation, including the static
     * block, finishes before any instance is built, so this sees the configured value.
     */
    private boolean       mbUseJaxenXPathProcessor = sbUseJaxen;		

    /**
     * Raw XML text. When non-empty, setupDoc parses it in preference to the store stream, and
     * getDocument treats it as a reason to parse.
     */
    private String        msDocumentText = null;
    
    /**
     * Non-empty means setupDoc builds the document through GNVSplitDocContentHandler instead of a
     * plain parse.
     */
    private Vector       mPerformanceXPathLocations = new Vector();
    
    private static boolean sbUseJaxen = true;
    
    /**
     * Runs once when the class loads. Only the configured value "xalan", in any case, turns Jaxen
     * off; a null value keeps the default.
     */
    static
    {
    	try
    	{
    		GNVConfig lConfig;
    	    lConfig = new GNVConfig(false);
    	    
    	    String lsXPathProcessor;
    	    lsXPathProcessor = lConfig.getConfigXPathProcessor();
    	    
    	    if( lsXPathProcessor != null && lsXPathProcessor.equalsIgnoreCase( "xalan" ) )
    	    	sbUseJaxen = false;

    	}
    	catch( Throwable e )
    	{
    		// Throwable is caught so no configuration error, not even an Error, can make class
    		// initialisation fail; Jaxen stays selected.
    		sbUseJaxen = true;
    	}
    }
    
    
	/** XMLDocument constructor
	  */ 
    public GNVXMLDocument(GNVXObjectFactory aFactory)
	{
		// Leaves every document detail at its field default.
		super(aFactory);
	}
	/**
	  * Create a named XML Document with the given data file.
	  */
	public GNVXMLDocument(GNVXObjectFactory aFactory, String asName, String asXMLDataFile)
	{
		super(aFactory);
		// Empty category and template mean getDocumentComponent never loads a component for this
		// document, because it requires a non-blank category.
		setDocDetails(asName, "", "", asXMLDataFile);
	}

	/**
	  * copy constructor
	  */
	public GNVXMLDocument(GNVXMLDocument aXMLDocument)
	{
		// Copies only name, category, template and data file; the DOM, text, encoding and usage
		// are not copied, and the DOM is rebuilt lazily from these details.
		super(aXMLDocument.getGNVXObjectFactory());
		setDocDetails(	aXMLDocument.getName(),
						aXMLDocument.getXMLCategory(),
						aXMLDocument.getTemplateName(),
						aXMLDocument.getXMLDataFile());
	}	
	
	/**
	  * Create a new XML Document with the following details.
	  * @param aFactory XObject factory associated with the document.
	  * @param sName Name of document.
	  * @param sCategory Category of the document.
	  * @param sRepo Repository from which to load the document.
	  * @param sDatastore File name associated for this document.
	  */
	public GNVXMLDocument(	GNVXObjectFactory aFactory,
							String sName,
							String sCategory,
							String sRepo,
							String sDatastore					
							)
	{
		super(aFactory);
		setDocDetails(sName, sCategory, sRepo, sDatastore);
	}
	
	public void setDocumentText( String asText )
	{
		// Does not clear mDocument, so text set after the DOM has been built takes effect only
		// once the document is rebuilt, for example by a setupDoc call.
		msDocumentText = asText;
	}
	
	public String getDocumentText( )
	{
		return msDocumentText;
	}
	
	public void setXPathLocationsList( Enumeration anEnum )
	{
	   // Takes a fresh snapshot of the enumeration, replacing any earlier list; an empty
	   // enumeration switches setupDoc back to a plain parse.
	   mPerformanceXPathLocations = new Vector();
	   while ( anEnum.hasMoreElements()  )
	   {
		   mPerformanceXPathLocations.addElement( anEnum.nextElement( ) );
	   }
	}

	public Enumeration getXPathLocationList( )
	{
		// Returns a live enumeration over the stored vector, not a copy.
		return mPerformanceXPathLocations.elements( );
	}
	
	public void setDocDetails(	String sName,
								String sCategory,
								String sRepo,
								String sDatastore					
								)
	{
		// sRepo becomes the template name through setRepositoryName. Neither mDocument nor a
		// cached mDocComponent is reset here.
		setName(sName);
		setXMLCategory(sCategory);
		setRepositoryName(sRepo);
		setXMLDataFile(sDatastore);	
	}

	/**
	 * The wrapper is created once, using the engine chosen by GNVXObject.evaluateViaRhino, and
	 * reused until the DOM is replaced.
	 */
	public void setupScriptDocument(GNVXObject anXObject) throws GNVException
	{
		if (mScriptDocument == null)
		{
			if (!GNVXObject.evaluateViaRhino())
			{
				mScriptDocument = new GNVESXMLDocument(anXObject.getFESIEvaluator().getEvaluator(), this);
			}
			else
			{
				mScriptDocument = new GNVRhinoXMLDocument(anXObject.getRhinoScriptScope(), this);
			}
		}

		try
		{
			// This binding step runs on every call, so an existing wrapper is registered again
			// under the current getName() in the given object's scope.
			if (!GNVXObject.evaluateViaRhino())
			{	
				GNVESWrapper.setDynamicProperty(anXObject, getName(), 
																(GNVESXMLDocument)mScriptDocument);
			}
			else
			{
				Scriptable scope = anXObject.getRhinoScriptScope();
				scope.put(getName(), scope, mScriptDocument);
			}
		}
		catch (Exception e)
		{
			// Any failure while binding is rethrown as a GNVException carrying the original
			// message.
			throw new GNVException("rt000901", new Object[]{e.getMessage()}, e);
		}
	}

	/**
	  * Save the contents of this document to the file represented by sFileName.
	  * Please note that the document will be saved using the DOM specification
 	  * of the parser but with some formatting.
	  */
	public void saveDocument(String sFileName) throws GNVException
	{
		try
		{
			// The stream overload does the writing; any failure, including failure to open the
			// file, is reported as a GNVException naming the file.
			FileOutputStream lFos = new FileOutputStream(sFileName);
			saveDocument(lFos);
			lFos.close();
		}
		catch(Exception e)
		{
			throw new GNVException("rt000902", new Object[]{sFileName}, e);
		}
	}
	/**
	  * Save the contents of this document to the OutputStream represented by aStream.
	  * Please note that the document will be saved using the DOM specification
	  * of the parser but with some formatting.
	  */
	public void saveDocument(OutputStream aStream) throws GNVException
	{
		try
		{
			OutputStreamWriter lOut = null;
			// Uses the document's encoding when one is set, otherwise the platform default charset
			// of OutputStreamWriter.
			if(getEncoding() != null && getEncoding().length() != 0)
			{
			   lOut = new OutputStreamWriter(aStream, getEncoding());
			}
			else
			{
				lOut = new OutputStreamWriter(aStream);
			}
			String lsEncoding = lOut.getEncoding();
			
			BufferedWriter lBufWriter = new BufferedWriter( lOut );
			printWithFormat( lBufWriter );
		}
		catch( Exception e )
		{
			throw new GNVException("rt000903", e);
		}
	}
	
	public void printWithFormat( java.io.Writer aPrintWriter )
	throws GNVException
	{
		// getDocument may trigger the lazy parse; msVersion supplies the version written in the
		// XML declaration.
		printWithFormat( aPrintWriter, getDocument(), getEncoding(), msVersion );
	}
	
	public static void printWithFormat( java.io.Writer aPrintWriter, Node aNode, String asEncoding, String asVersion )
	throws GNVException
	{
		printWithFormat( aPrintWriter, aNode, asEncoding, asVersion, false );
	}

	public static void printWithFormat( java.io.Writer aPrintWriter, Node aNode, String asEncoding, String asVersion, boolean abHTML )
	throws GNVException
	{
		// All formatting is delegated to GNVDocumentPrinter; abHTML is passed through unchanged.
		GNVDocumentPrinter lPrinter = new GNVDocumentPrinter( aPrintWriter, aNode, asEncoding, asVersion, abHTML );
		lPrinter.print();		
	}
		
	/*
	 * Sets the output encoding of the document
	 * 
	 * @param sEncoding  encoding for stream
	 */
    public void setEncoding(String sEncoding)
	{
    	// setDocument replaces this value with the new DOM's encoding, so call this after
    	// installing the document.
    	msEncoding = sEncoding;
	}
    
    /**
     * Gets the output encoding of the document
     * 
     * @return encoding String
     */
    public String getEncoding()
    {
    	return msEncoding;
    } 

    public void setSkipNameSpaces(boolean abSkip)
    {
    	// The pending dirty-list check runs first, so it cannot later overwrite the explicit
    	// value; clearing the dirty flag afterwards keeps the value in place.
    	updateSchemaNameSpaceInfo();
    	mbSkipNameSpaces = abSkip;
    	mbDirtySchemaList = false;
    }
    
    public boolean getSkipNameSpaces()
    {
   		// The getter refreshes too, so it returns true whenever the document has no namespace
   		// info.
   		updateSchemaNameSpaceInfo();
        return mbSkipNameSpaces ;
    }

    /*
     * Gets the encoding value to be on the streams
     * @return String
     */ 
    public String getStreamEncodingValue()
    {
	    return EncodingHelper.getStreamEncodingValue(getEncoding());
    }
    
    /*
     * sets the version desired in the XML Header of document on export
     * 
     * @param asVersion	string with XML version
     */
    public void setVersion( String asVersion )
    {
    	// Used as the version in the XML declaration written by printWithFormat.
    	msVersion = asVersion;
    }
    
	/**
	  * Setup this as a document
	  * The document may be setup from scratch or from a file
	  * If the document cannot be created, a blank document will be used.
	  */
	public Document setupDoc(String sRepo)
	{
		return setupDoc(sRepo, null);
	}

	/**
	 * Chooses a source in this order: an {ANY} template parses msDocumentText or yields an empty
	 * document; a system template parses its string; otherwise msDocumentText, then the given
	 * stream or the store stream for sRepo, is parsed, with schema setup unless a design-time
	 * component opts out. Any exception falls back to an empty document with default details. The
	 * method returns mDocument.
	 */
	public Document setupDoc(String sRepo, InputStream anInputStream)
	{
		GNVErrorHandlerNontolerant			    lErrorHandler = null;
		StringBuffer							lsbError = null;
		try
		{
		    // clear the script document
		    mScriptDocument = null;

		    // {ANY} documents are parsed from the document text or left empty
		    if ( getTemplateName().equalsIgnoreCase( DefaultReposName ) )
		    {
				// The driver stays null when there is no factory, and the parser is then created
				// without one.
				IGNVXObjectStoreDriver lDBDriver = null;
				if (getGNVXObjectFactory() != null)
				lDBDriver = getGNVXObjectFactory().getXObjectStoreDriver();
			
				IGNVParser lParser = GNVXMLFactory.createParser(lDBDriver);
                // Empty or missing text gives a new empty document instead of a parse.
                if(msDocumentText != null && msDocumentText.length() > 0)
                {
                    setDocument(lParser.parseXML(new CharArrayReader(msDocumentText.toCharArray()) ));
                }
                else
                {
                    setDocument(GNVXMLFactory.createDocument ());
                }
		    }
			else if (GNVXObjectFactory.hasSystemTemplate(getXMLCategory(), getTemplateName()) )
			{	
                // Create a document
                setDocument(setupDocString(GNVXObjectFactory.getSystemTemplateString(getXMLCategory(), getTemplateName())));
			}
			else
			{
	  			
	  			// Do we check for schema validation here
				IGNVXObjectStoreDriver lDBDriver = null;
				// Same driver lookup as the {ANY} branch; the stream branch below also reads from
				// this driver.
				if (getGNVXObjectFactory() != null)
				lDBDriver = getGNVXObjectFactory().getXObjectStoreDriver();
			
				IGNVParser lParser = GNVXMLFactory.createParser(lDBDriver);

				// Loads the component once; later calls reuse the cached one.
				if (mDocComponent == null)
					mDocComponent = getDocumentComponent(getGNVXObjectFactory());

				// if not a design time or is allowed for design time
				if ( mDocComponent == null || (GNVXObjectFactory.isRuntime()) || 
				       !(mDocComponent.isNotValidateSampleDesignTime()))
				{
					// The handler collects validation errors; the finally block copies them to
					// mParseErrors even if parsing throws.
					lErrorHandler = new GNVErrorHandlerNontolerant();
					lParser.setNewErrorHandler(lErrorHandler);

					// turn ss validation on; setupSchemaInfo decides the final setting
					lParser.setSSValidation(true);			
					// setupSchemaInfo may switch validation back off, or return early when there
					// is no factory, leaving it on.
					setupSchemaInfo(lParser);				
				} 
				
	            // Text takes precedence over any stream, including a stream the caller passed in.
	            if(msDocumentText != null && msDocumentText.length() > 0)
	            {
	                // With XPath locations set, the split handler builds the document from this
	                // object instead of the parser configured above.
	                if(mPerformanceXPathLocations.elements().hasMoreElements())
	                {
	            		GNVSplitDocContentHandler   lHandler = 
	            					   new GNVSplitDocContentHandler(getXPathLocationList());
	            		// parseStart must come before parseChunk.
	            		lHandler.parseStart( this );
	            		lHandler.parseChunk();
	                }
	                else
	                {
	                    setDocument(lParser.parseXML(new StringReader(msDocumentText), msXMLDataFile));
	                }
	            }
	            else
	            {
	            	// The store stream is fetched only when the caller supplied none.
	            	if(anInputStream == null)
	            		anInputStream = lDBDriver.getExtStreamObject(sRepo);
	            	
	            	if(mPerformanceXPathLocations.elements().hasMoreElements())
	            	{
	            		BufferedInputStream lBufStream = new BufferedInputStream(anInputStream);
	            		// Encoding is sniffed from the start of the buffered stream, then the
	            		// whole stream is read into text for the split handler.
	            		InputStreamReader lReader = new InputStreamReader(lBufStream, EncodingHelper.getXMLEncoding(lBufStream));
	            		char [] lbChunkBuffer = new char[4096];
	            		int liLen = 0;
	            		StringBuffer lbuffStreamContents = new StringBuffer();
	            		// Stops at end of stream, when read returns -1.
	            		while((liLen=lReader.read(lbChunkBuffer)) > 0)
	            		{
	            			lbuffStreamContents.append(lbChunkBuffer,0,liLen);
	            		}
                		anInputStream.close();
                		// The text is placed in msDocumentText only so the handler can read it,
                		// and is emptied again afterwards.
                		msDocumentText = lbuffStreamContents.toString();
	            		GNVSplitDocContentHandler   lHandler = 
	            					   new GNVSplitDocContentHandler(getXPathLocationList());
	            		lHandler.parseStart( this );
	            		lHandler.parseChunk();
	                    msDocumentText = "";
 	            	}
	            	else
	            	{
	            		// sRepo doubles as the system id for resolving relative references.
	            		setDocument(lParser.parseXML(anInputStream, sRepo));
	            	}
	            }
			}
		}
		catch(Exception ex)
		{	
			// Builds a one-line description of the failed document, which is printed and, at
			// design time, kept as a parse error.
			lsbError = new StringBuffer("Error in parsing document for ");
			lsbError.append(getName());
			lsbError.append(", category ");
			lsbError.append(getXMLCategory());
			lsbError.append(", document ");
			lsbError.append(getTemplateName());
			lsbError.append(", file ");
			lsbError.append(sRepo);
			lsbError.append(". Error is ");
			lsbError.append(ex.getMessage());
			System.out.println(lsbError.toString());
			// Fall back to the default empty document
			setDocument(GNVXMLFactory.createDocument ());
			// Resetting the details to {System}/{ANY}/any.xml sends any later setupDoc call down
			// the {ANY} branch.
			setDocDetails(getName(), DefaultXMLCategory, DefaultReposName, DefaultXMLFileName);
		}
		finally
		{
			if (lErrorHandler != null)
			{
				// Runs for success and failure alike, replacing mParseErrors with the handler's
				// list.
				mParseErrors = lErrorHandler.getParseErrors();
			}
		  // At design time a failure is also recorded as an error, so tools can show it even when
		  // validation was not set up.
		  if (lsbError != null && !GNVXObjectFactory.isRuntime())
		  {
			  // A null locator is used because the failure has no position in the source.
			  SAXParseException lOopsExcept = new SAXParseException(lsbError.toString(), new GNVParseErrorNullLocator());
			  GNVErrorMessage     lMsg = new GNVErrorMessage(lOopsExcept, 2, null);
			  if (mParseErrors == null)
			  {
				  Vector lErrors = new Vector();
				  lErrors.addElement(lMsg);
				  // When no list exists yet, one is created whose source text is the raw store
				  // content, or a fallback notice if that cannot be read.
				  mParseErrors = new GNVParseErrors(getXMLSource(sRepo), lErrors.elements());
			  }
			  else
			  {
				  mParseErrors.addError(lMsg);
			  }
		  }			

		}
		// On failure this is the empty fallback document, never null.
		return  mDocument;
	}

	/**
	 * Returns false without a factory or at runtime; otherwise true only when the component asks
	 * for validation and at least one schema entry names something other than "--None--".
	 */
	public boolean isValidationOn()
	{
		if (getGNVXObjectFactory() == null) 
            return false;
    
		//we never validate at runtime
		if (GNVXObjectFactory.isRuntime()) 
            return false;
		
		// May load and cache the component as a side effect.
		if (mDocComponent == null)
			mDocComponent = getDocumentComponent(getGNVXObjectFactory());                                                   
    
        if (mDocComponent != null && mDocComponent.doValidation())
        {
		
			// check for real schemas
			Enumeration lSchemaList = mDocComponent.getSchemaValidationInfo();
			boolean hasRealSchemas = false;
			// An empty or null schema list means no real schema, so validation is reported off.
			if (lSchemaList != null && lSchemaList.hasMoreElements())
			{
				StringBuffer lsSchemaList = new StringBuffer();
				Hashtable   lSchemaDocs = new Hashtable();
				int liSchemaVersion=0;
				while (lSchemaList.hasMoreElements())
				{
					GNVSchemaInfo lSchemaInfo = (GNVSchemaInfo) lSchemaList.nextElement();
					String lsXSDXObjectName = lSchemaInfo.getXSDXObjectName();
					// "--None--" entries are placeholders and do not count as schemas.
					if (!lsXSDXObjectName.equals("--None--") )
					{
						hasRealSchemas = true;
					}
				}
			}
			return hasRealSchemas;
		}
        
		return false;
	}
    

    public void setupSchemaInfo(IGNVParser aParser) throws GNVException
    {
        // Leaves validation to the component's settings.
        setupSchemaInfo(aParser, false);
    }
    
	/**
	 * Builds a space-separated list of quoted URI and schema-name pairs for setExternalSchemaSet,
	 * plus a map from schema file names to schema DOMs for GNVSchemaEntityResolver. Each
	 * non-"--None--" entry takes index N, counted from 0 over real entries only. A WSDL-named
	 * entry "svc.<wsdl-ext>" at index 1 with URI urn:b adds "urn:b" "svc_1.<schema-ext>" to the
	 * list.
	 */
	public void setupSchemaInfo(IGNVParser aParser, boolean abTurnValidationOn) throws GNVException
	{
		// Without a factory the parser is left untouched, so the validation setting the caller
		// chose stays in force.
		if (getGNVXObjectFactory() == null) 
			return;
		
		// Validation starts from the caller's request and is raised below by an enforced DTD or
		// any real schema.
		boolean  lbValidationOn = abTurnValidationOn;
			
		if (mDocComponent == null)
			mDocComponent = getDocumentComponent(getGNVXObjectFactory());												
			
			if (mDocComponent != null)
			{
				//make sure validation is on 
				if (mDocComponent.doValidation())
				{
	
					// add the schema externals
					if (abTurnValidationOn || mDocComponent.getEnforcedDTDName() != null && mDocComponent.getEnforcedDTDName().length() > 0)
					{
						// An enforced DTD name forces validation even when no schema entries
						// exist.
						lbValidationOn = true;
					}
					// Entries come from the cached document component.
					Enumeration lSchemaList = mDocComponent.getSchemaValidationInfo();
					if (lSchemaList != null && lSchemaList.hasMoreElements())
					{
						StringBuffer lsSchemaList = new StringBuffer();
						Hashtable   lSchemaDocs = new Hashtable();
						int liSchemaVersion=0;
						while (lSchemaList.hasMoreElements())
						{
							GNVSchemaInfo lSchemaInfo = (GNVSchemaInfo) lSchemaList.nextElement();
                            
                            // setup the schema
                            // note that we ignore any None schemas:
							String lsXSDXObjectName = lSchemaInfo.getXSDXObjectName();
							// Skipped entries neither add to the list nor advance the index.
							if (!lsXSDXObjectName.equals("--None--"))
							{
					
								boolean lbIsWSDL = false;
								// Decided by the file extension, which is separate from the
								// isWSDLXObject flag used further down.
								String lsWSDLExt = "." + mDocComponent.getGNVXObjectFactory().getXObjectExtensionByType("wsdl");
								if (lsXSDXObjectName.endsWith(lsWSDLExt))
								{
									lbIsWSDL = true;
									// Keeps only the text before the first dot, so "a.b.wsdl"
									// becomes "a".
									lsXSDXObjectName = lsXSDXObjectName.substring(0, lsXSDXObjectName.indexOf("."));
								}
							
								// Any real schema entry turns validation on.
								lbValidationOn = true;
					
								// Update the list
								lsSchemaList.append('"');
								lsSchemaList.append(lSchemaInfo.getURIValue());
								lsSchemaList.append('"');
								lsSchemaList.append(" ");
								lsSchemaList.append('"');
								lsSchemaList.append(lsXSDXObjectName);					
								// lschemaExt stays empty for names without the WSDL extension, so
								// plain schemas are listed and keyed by their bare name.
								String lschemaExt = "";
								if (lbIsWSDL)
								{
									lschemaExt = "." + mDocComponent.getGNVXObjectFactory().getXObjectExtensionByType("schema");
									lsSchemaList.append("_");
									lsSchemaList.append(Integer.toString(liSchemaVersion));
									lsSchemaList.append(lschemaExt);
								}
								lsSchemaList.append('"');
							
								// Now add it
								if (lSchemaInfo.isSchemaViaImport())
								{
									// Use the cached schema xobject if there is one,
									// otherwise build the schema from the import URL
									StringBuffer lsbSchemaName = new StringBuffer();
									// Imported and WSDL-derived schemas are cached under name_N,
									// so the same name at another index is a separate entry.
									lsbSchemaName.append(lsXSDXObjectName);
									lsbSchemaName.append("_");
									lsbSchemaName.append(Integer.toString(liSchemaVersion));
									// Uses a cached schema when one exists, which avoids fetching
									// the import URL again.
									GNVXMLResource lSchema = mDocComponent.getGNVXObjectFactory().getSchemaResource(lsbSchemaName.toString());
									if (lSchema == null)
									{


										// Now, create the parser....
										InputStream loInStream = null;
										try
										{
											// First tries the URI recorded for the import.
											loInStream = GNVSchemaInfo.buildDOMStreamFromURL(lSchemaInfo.getURIForImport());
										}
										catch(Exception e )
										{
											// Does this Exception indicate that we possibly have a bad URL?
											if(e instanceof java.net.ConnectException ||
											   e instanceof java.net.MalformedURLException )
											{
												// Get the URI from the WSDL document
												String lsImportURL = getImportURLFromWsdlDoc( mDocComponent, lsXSDXObjectName , lSchemaInfo.getNameSpaceForImport());
												
												// now try to create the stream again using the url from the WSDL
												try
												{
													// Connection or URL errors retry with the location
													// from the WSDL's own import element; if the retry
													// also fails, the first exception is the one
													// reported.
													loInStream = GNVSchemaInfo.buildDOMStreamFromURL(lsImportURL);
												}
												catch(Exception ex )
												{
													// throw the original exception
													throw new GNVException("rt000904", e);
												}
											}
											else
											{
												// Any other fetch failure aborts schema setup.
												throw new GNVException("rt000904", e);
											}
										}
		
										IGNVParser      lWSDLParser = GNVXMLFactory.createParser(getGNVXObjectFactory().getXObjectStoreDriver());
										// The fetched content is parsed with an empty system id.
										Document lOfflineDoc = lWSDLParser.parseXML(loInStream, "");
							
										// Now, create the document and add it to the objects						
										GNVSchemaResource lWSDLSchema = (GNVSchemaResource) 
											mDocComponent.getGNVXObjectFactory().createXObjectByName("schema", 
											null);
										// The in-memory schema is named name_N to match the cache
										// key.
										lWSDLSchema.setName(lsbSchemaName.toString());
										lWSDLSchema.setDocument(lOfflineDoc);
										
										// Cached only at runtime, so at design time the import is
										// fetched again on each setup.
										if (GNVXObjectFactory.isRuntime())
										{
											mDocComponent.getGNVXObjectFactory().addSchemaResource(lsbSchemaName.toString(), lWSDLSchema);
										}
										// The resolver map key gets the schema extension, e.g.
										// name_N.<schema-ext>.
										lsbSchemaName.append(".").append(mDocComponent.getGNVXObjectFactory().getXObjectExtensionByType("schema"));
										lSchemaDocs.put(lsbSchemaName.toString(), lOfflineDoc);
									}
									else
									{
										lsbSchemaName.append(".").append(mDocComponent.getGNVXObjectFactory().getXObjectExtensionByType("schema"));								
										lSchemaDocs.put(lsbSchemaName.toString(), lSchema.getXMLDocument().getDocument());
									}
								}
								else if (!lSchemaInfo.isWSDLXObject())
								{
									// Plain schemas are looked up in the cache by their bare name.
									GNVSchemaResource lSchema = mDocComponent.getGNVXObjectFactory().getSchemaResource(lsXSDXObjectName);
									if (lSchema == null)
									{
										try
										{
											// A schema that cannot be created is left out of the
											// resolver map, but its pair is still in the schema
											// list.
											lSchema = (GNVSchemaResource) mDocComponent.getGNVXObjectFactory().createXObjectByName("schema", lsXSDXObjectName);
										}
										catch(Exception e)
										{
											lSchema = null;
										}
										if (lSchema != null)
										{
											if (GNVXObjectFactory.isRuntime())
												mDocComponent.getGNVXObjectFactory().addSchemaResource(lsXSDXObjectName, lSchema);
										}
									}
									if (lSchema != null)
									{

	
										// The key is the bare name plus lschemaExt, which is empty
										// unless the name carried the WSDL extension.
										lSchemaDocs.put(lsXSDXObjectName + lschemaExt, lSchema.getXMLDocument().getDocument());
									}
								}
								else
								{
									// Use the cached schema xobject if there is one,
									// otherwise extract the schema from the WSDL
									StringBuffer lsbSchemaName = new StringBuffer();
									lsbSchemaName.append(lsXSDXObjectName);
									lsbSchemaName.append("_");
									lsbSchemaName.append(Integer.toString(liSchemaVersion));
									// WSDL-derived schemas are looked up in the same cache under
									// name_N.
									GNVXMLResource lSchema = mDocComponent.getGNVXObjectFactory().getSchemaResource(lsbSchemaName.toString());
									if (lSchema == null)
									{
										// Pulls the schema for this entry's URI out of the WSDL;
										// null if it cannot.
										Document lOfflineDoc = extractSchemaValidationDoc(lsXSDXObjectName,lSchemaInfo,this);
										// When extraction returns null, nothing is added to the
										// map for this entry.
										if (lOfflineDoc != null)
										{
										   Element lDocElement = lOfflineDoc.getDocumentElement();
										   GNVWSDLResource lWSDL = (GNVWSDLResource) getGNVXObjectFactory().createXObjectByName("wsdl", lsXSDXObjectName);
										   Document resourceDocument = lWSDL.getXMLDocument().getDocument();									   
										   
										   // Now, create the document and add it to the objects						
										   GNVSchemaResource lWSDLSchema = (GNVSchemaResource) 
											mDocComponent.getGNVXObjectFactory().createXObjectByName("schema", 
											null);
										   // Names the schema object name_N, like the import
										   // branch.
										   lWSDLSchema.setName(lsbSchemaName.toString());
										   lWSDLSchema.setDocument(lOfflineDoc);
										
										   // As with imports, only runtime caches the extracted
										   // schema.
										   if (GNVXObjectFactory.isRuntime())
										   {
											mDocComponent.getGNVXObjectFactory().addSchemaResource(lsbSchemaName.toString(), lWSDLSchema);
										   }
									
										   lsbSchemaName.append(".").append(mDocComponent.getGNVXObjectFactory().getXObjectExtensionByType("schema"));
										   lSchemaDocs.put(lsbSchemaName.toString(), lOfflineDoc);
										}
									}
									else
									{
										lsbSchemaName.append(".").append(mDocComponent.getGNVXObjectFactory().getXObjectExtensionByType("schema"));								
										lSchemaDocs.put(lsbSchemaName.toString(), lSchema.getXMLDocument().getDocument());
									}
								}
								lsSchemaList.append(" ");
								liSchemaVersion++;
							}
						}

						// The list and resolver are installed only when the component had a
						// non-empty schema list.
						aParser.setExternalSchemaSet( lsSchemaList.toString() );
						GNVSchemaEntityResolver lSchemaResolver = new GNVSchemaEntityResolver(getGNVXObjectFactory(), lSchemaDocs);
						aParser.setSchemaEntityResolver(lSchemaResolver);
					}
				}
				else if (lbValidationOn)
				{
					// Validation forced by the caller or an enforced DTD, without schema entries,
					// still gets a resolver, with an empty map.
					GNVSchemaEntityResolver lSchemaResolver = new GNVSchemaEntityResolver(getGNVXObjectFactory(), new Hashtable());
					aParser.setSchemaEntityResolver(lSchemaResolver);					
				}
			}
			else if (abTurnValidationOn)
			{
				// A caller-requested validation with no component also gets an empty resolver.
				GNVSchemaEntityResolver lSchemaResolver = new GNVSchemaEntityResolver(getGNVXObjectFactory(), new Hashtable());
				aParser.setSchemaEntityResolver(lSchemaResolver);
			}
			// The final setting overrides the true value that setupDoc set before calling.
			aParser.setSSValidation(lbValidationOn);
	}
	
	/**
	 * Ensures aElement has direct import children for the WSDL and SOAP-encoding namespaces.
	 * Missing ones are inserted at the front, so when both are missing the order becomes SOAP
	 * import, WSDL import, then the original children.
	 */
	private void addImports( Element aElement )
	{
		Element lWsdlElement = null;
		Element lSoapElement = null;
		
		Object lWsdlNamespace = "http://schemas.xmlsoap.org/wsdl/";
		Object lSoapEncodingNamespace = "http://schemas.xmlsoap.org/soap/encoding/";
		String lImportStr;
		// The new imports reuse the parent's prefix, e.g. "xsd:import" under "xsd:schema".
		if( aElement.getPrefix() != null && aElement.getPrefix().length() > 0 )
			lImportStr = aElement.getPrefix() + ":import";
		else
			lImportStr = "import";
		
		Document lDoc = aElement.getOwnerDocument();
		// Only direct children are checked, matched by local name.
		NodeList lImportNodes = getElementsByLocalName( aElement, "import" );
		
		int liSize = lImportNodes.getLength();
		for(int i=0; i<liSize; i++)
		{
			Element lImportElement = (Element)lImportNodes.item(i);
			String lNSAttr = lImportElement.getAttribute( "namespace" );
			
			if( lWsdlNamespace.equals( lNSAttr ) )
			{
				lWsdlElement = lImportElement;
			}
			else if( lSoapEncodingNamespace.equals( lNSAttr ) )
			{
				lSoapElement = lImportElement;
			}
		}
		if( lWsdlElement == null )
		{
			// Created in the parent's namespace and inserted before the first child, or appended
			// if there is none.
			lWsdlElement = lDoc.createElementNS( aElement.getNamespaceURI(), lImportStr );
			
			aElement.insertBefore( lWsdlElement, aElement.getFirstChild() );
				
			lWsdlElement.setAttribute( "namespace", (String)lWsdlNamespace );
		}
		
		if( lSoapElement == null )
		{
			lSoapElement = lDoc.createElementNS( aElement.getNamespaceURI(), lImportStr );
			// Placed just before the WSDL import, whether that import existed already or was just
			// created.
			aElement.insertBefore( lSoapElement, lWsdlElement );

			lSoapElement.setAttribute( "namespace", (String)lSoapEncodingNamespace );
		}
				
	}
	
	/**
	 * Loads the named WSDL, copies the schema whose target namespace matches the entry's URI into
	 * a new document, adds the WSDL root's namespace declarations, then adds element declarations
	 * for typed message parts. Returns null if the WSDL cannot be created or any step throws.
	 */
	public static Document extractSchemaValidationDoc(String asWSDLName, GNVSchemaInfo aSchemaInfo, GNVXMLDocument aDoc) throws GNVException
	{

		Document lWSDL = null;
		Document lOfflineDoc = null;
		
		GNVXObjectFactory lFactory = aDoc.getGNVXObjectFactory();

		GNVXMLResource lWSDLRes =(GNVWSDLResource)lFactory.createXObjectByName("wsdl", asWSDLName);
		
		if(lWSDLRes != null)
		{
			lWSDL = lWSDLRes.getXMLDocument().getDocument();
		
			// Construct the search path info
			GNVWSDLSchemaBaseDefn lWSDLInfo = new GNVWSDLSchemaBaseDefn(lFactory, lWSDL.getDocumentElement());
			Node lValNode = null;
	
			try{
				// Finds the schema for the entry's URI inside the WSDL; null skips building.
				lValNode = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS(lWSDLInfo, lWSDL.getDocumentElement(), aSchemaInfo.getURIValue());
				if (lValNode != null)
				{
					lOfflineDoc = GNVXMLFactory.createDocument();
					// Deep import, so the copy shares no nodes with the WSDL DOM.
					Node lImported = GNVXMLFactory.importNode(lOfflineDoc, lValNode, true);
					Element lDocElement = (Element)lImported;
					lOfflineDoc.appendChild(lDocElement);

					// Copy in any other namespace declarations of the WSDL in the lDocElement
					NamedNodeMap lNamespaceAttrbs = lValNode.getOwnerDocument().getDocumentElement().getAttributes();
					for( int i = 0; i < lNamespaceAttrbs.getLength(); i++ )
					{
						Attr lNamespaceAttrb = (Attr) lNamespaceAttrbs.item( i );
						// Matches both the default declaration "xmlns" and prefixed ones such as
						// "xmlns:tns".
						if( lNamespaceAttrb.getName().startsWith("xmlns") )
						{	
							boolean lbAlreadyExists = false;
							NamedNodeMap lCurrAttrbs = lDocElement.getAttributes();
							for( int j = 0; j < lCurrAttrbs.getLength(); j++ )
							{
								Attr lCurrAttr = (Attr) lCurrAttrbs.item( j );
								// Declarations already on the schema root take precedence,
								// compared by qualified name.
								if( lNamespaceAttrb.getName().equals( lCurrAttr.getName() ) )
								{
									lbAlreadyExists = true;
									break;
								}
							}

							if( ! lbAlreadyExists )
								lDocElement.setAttribute( lNamespaceAttrb.getName(), lNamespaceAttrb.getValue() );
						}
					}
					
					// Input or output is decided by the name prefix "Input" or "Output", then by
					// matching the component's default input or output name ignoring case;
					// otherwise it stays input.
					boolean lbIsInputDoc = true;
					
					String lInputDoc = aDoc.getName();
					if(lInputDoc.startsWith("Input"))
					{
						lbIsInputDoc = true;
					}
					else if(lInputDoc.startsWith("Output"))
					{
						lbIsInputDoc = false;
					}
					else
					{
						GNVXMLDocComponent docComp = aDoc.getDocumentComponent(lFactory);
						if(docComp == null)
							lbIsInputDoc = true;
						else if (docComp.getDefaultInput().equalsIgnoreCase(lInputDoc))
						{
							lbIsInputDoc = true;
						}
						else if (docComp.getDefaultOutput().equalsIgnoreCase(lInputDoc))
						{
							lbIsInputDoc = false;
						}
					}
					
					// Gets the parts of messages used as operation input (or output) in the WSDL's
					// port types.
					Enumeration lPartList = getWSDLPartList(lFactory, lWSDL.getDocumentElement(), lbIsInputDoc);
					// Adds declarations for typed parts to the copied schema root.
					setupElementForValidation((Element)lImported, lPartList);
				}
						
			}catch(Exception e)
			{
				// Any failure from lookup onward returns null instead of a partial document.
				lOfflineDoc = null;
			}
		}
		return lOfflineDoc;
	}
	
	/**
	 * Collects the element children (parts) of every message element whose name matches a message
	 * referenced by a port-type operation. If an exception occurs, the parts collected so far are
	 * returned.
	 */
	private static Enumeration getWSDLPartList( GNVXObjectFactory aFactory, Element aWSDLElement, boolean abIsInput)
	{
		Vector lPartList = new Vector();

		try
		{
			Vector lMessageNames = new Vector();
			// Fills lMessageNames with unprefixed message names, e.g. "GetQuoteIn".
			getMessageValuesFromWSDL( aFactory, aWSDLElement, abIsInput, lMessageNames);
			
		    // Finds all message elements anywhere in the WSDL.
		    XObject lResult = GNVESNode.evalXPathNS(aWSDLElement, "//message", true);
			if (lResult instanceof XNodeSet)
			{
				NodeList lNodeSet = lResult.nodelist();
				for(int i=0;i < lNodeSet.getLength(); i++)
				{
					if (lNodeSet.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						Element lMessageElem	= (Element) lNodeSet.item(i);
						boolean lbElementMatches = false;
						
						// Linear match against the referenced names; a repeated name makes no
						// difference.
						for( int j=0; j < lMessageNames.size(); j++)
						{
							if(lMessageNames.elementAt(j).toString().equals(
									lMessageElem.getAttribute("name")))
							{
								lbElementMatches = true;
								break;
							}
						}
						
						if( lbElementMatches == true)
						{
							NodeList lPartsNodes = lMessageElem.getChildNodes();
							for(int iCount = 0; iCount < lPartsNodes.getLength(); iCount ++)
							{
								// Text and comment children between parts are skipped.
								if ( lPartsNodes.item(iCount).getNodeType() == Node.ELEMENT_NODE)														
									lPartList.addElement(lPartsNodes.item(iCount));
									
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
		}
		return lPartList.elements();
	}

	/**
	 * For each direct portType child and each of its direct operation children, takes the message
	 * attribute of the input or output child and strips its prefix, e.g. "tns:GetQuoteIn" gives
	 * "GetQuoteIn". Names are appended in document order and may repeat.
	 */
	private static void getMessageValuesFromWSDL(GNVXObjectFactory aFactory, Element aWSDLElement, boolean abIsInput,
			Vector aMessageNames)
	{

		GNVNodeList lPortElemList = getElementsByLocalName(aWSDLElement, "portType");
		GNVWSDLDefinitions lWsdDefinitions = new GNVWSDLDefinitions(aFactory, aWSDLElement);
		
		for(int iCount=0 ; iCount<lPortElemList.getLength(); iCount++)
		{		
			GNVNodeList lPortOperations = getElementsByLocalName((Element)lPortElemList.item(iCount), "operation");			
		
			for(int iOperationCount=0; iOperationCount< lPortOperations.getLength();  iOperationCount++)
			{	
				Element lMessage;
				// true limits the search to direct children; the local-name match ignores case, so
				// "Input" matches "wsdl:input".
				if(abIsInput)
	        		lMessage = (Element)findLocalDescendentNode(lPortOperations.item(iOperationCount), "Input", true);
				else
					lMessage = (Element)findLocalDescendentNode(lPortOperations.item(iOperationCount), "Output", true);
				
				String lsMessageName = null;
				lsMessageName = lMessage.getAttribute("message");
				if(lsMessageName.indexOf(":")>0)
				  {
					// Only a colon after the first character counts, so ":x" is kept as-is.
					lsMessageName = lsMessageName.substring(lsMessageName.indexOf(":")+1);
			      }
				aMessageNames.add(lsMessageName);
			}
		}	
	}
	
	
	/**
	 * For each part with a type attribute, adds an element declaration to the schema root unless
	 * some direct child already has the same type value; parts without a type are skipped.
	 */
	private static void  setupElementForValidation( Element aImportedElement, Enumeration aWSDLPartList)
	{
		while( aWSDLPartList.hasMoreElements())
		{
			Element aChildElem = (Element)aWSDLPartList.nextElement();
			String lsTypeName = aChildElem.getAttribute("type");
			if(lsTypeName.length()==0)
				continue;
			
			if(checkSiblingElementByName(aImportedElement, lsTypeName)==null)
			{
				createNewElement(aImportedElement,aChildElem.getAttribute("name"),aChildElem.getAttribute("type"));				
			}
		}
	}
		
	
	/**
	 * Builds "<prefix:element name type>" using the parent's namespace and prefix, e.g.
	 * "xsd:element" under "xsd:schema", or "element" when the parent has no prefix, and appends it
	 * as the last child.
	 */
	private static void createNewElement(Element aParentElem, String sName, String sType)
	{
		String lNamespaceUri = aParentElem.getNamespaceURI();
		String lElementName;
		String lPrefix;
		
		lPrefix = aParentElem.getPrefix();
		if(lPrefix==null)
			lElementName = "element";
		else
			lElementName = lPrefix + ":element";		
		
		Element lElement = aParentElem.getOwnerDocument().createElementNS(lNamespaceUri, lElementName);
		lElement.setAttribute("name", sName);
		lElement.setAttribute("type",sType);		
		aParentElem.appendChild(lElement);
	}
	
		
	/**
	 * Despite its name, this matches direct element children on their type attribute, e.g.
	 * "tns:Quote" matches <element type="tns:Quote">. It returns the first match or null.
	 */
	private static Element checkSiblingElementByName(Element aElem, String sTypeElem)
	{
		NodeList lNodeList = aElem.getChildNodes();
		String lsTypeElem = sTypeElem;
		
		for(int icount=0;icount < lNodeList.getLength(); icount ++)
		{	
		   if((lNodeList.item(icount)).getNodeType() == Node.ELEMENT_NODE)
		   {	  
		   	   Element lChildElem =(Element)lNodeList.item(icount);
		   	   	   	  
		   	   if(lChildElem.getAttribute("type").equals(lsTypeElem))
				  return lChildElem;
		   }
		}	
		return null;
	}
	
	/**
	 * Loads the named WSDL and returns the location of the first import element anywhere in it
	 * that has a namespace attribute, or null if none does. Any failure is rethrown as
	 * GNVException.
	 */
	private String getImportURLFromWsdlDoc( GNVXMLDocComponent aDocComp, String asName, String asNameSpaceForImport ) throws GNVException
	{
        String lImportURL = null;
		try
		{
			GNVXMLResource lWSDLRes =(GNVWSDLResource)aDocComp.getGNVXObjectFactory().createXObjectByName("wsdl", asName);
			
			Document lWSDL = lWSDLRes.getXMLDocument().getDocument();
			XObject lResult = GNVESNode.evalXPathNS(lWSDL.getDocumentElement(), "//import", true);
			
			if (lResult instanceof XNodeSet)
			{
				NodeList lNodeSet = lResult.nodelist();
				for( int i=0; i < lNodeSet.getLength(); i++ )
				{
					if (lNodeSet.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						Element lImportElement = (Element) lNodeSet.item(i);
						String lsNameSpace = getAttrValueFromElement(lImportElement, "namespace");
						if(lsNameSpace != null)
						{
							lImportURL = getAttrValueFromElement(lImportElement, "location");
							break;
						}
					}
				}
			}
		}
		catch(Exception e )
		{
			throw new GNVException("rt000904", e);
		}
		return lImportURL;
	}

	/**
	 * Compares qualified attribute names ignoring case; if several match, the last one wins, and
	 * null means no match.
	 */
	private String getAttrValueFromElement(Element aElem, String sAttrName)
	{		
		Attr lAttr = null;
		String lsValue = null;
		
		NamedNodeMap lNNMap = aElem.getAttributes();
		
		for(int iCount =0; iCount<lNNMap.getLength(); iCount++)
		{	
			if((lNNMap.item(iCount)).getNodeType()==Node.ATTRIBUTE_NODE)
			{
				lAttr = (Attr)lNNMap.item(iCount);
				if((lAttr.getName()).equalsIgnoreCase(sAttrName))
				{
					lsValue = lAttr.getValue();
				}
			}
		}
		
		return lsValue;
	}
	
	/**
	 * Strips any prefix before comparing, ignoring case, e.g. "xsi:type" matches "type"; the last
	 * matching attribute wins.
	 */
	public static String getAttrValueFromElementByLocalName(Element aElem, String asAttrName)
	{
		Attr lAttr = null;
		String lsValue = null;
		String lsLocalAttrName = null;
		int liIndex = -1;
		
		NamedNodeMap lNNMap = aElem.getAttributes();
		
		for(int iCount =0; iCount<lNNMap.getLength(); iCount++)
		{	
			if((lNNMap.item(iCount)).getNodeType()==Node.ATTRIBUTE_NODE)
			{
				lAttr = (Attr)lNNMap.item(iCount);
				lsLocalAttrName = lAttr.getName();
				liIndex = lsLocalAttrName.indexOf(':');
				if(liIndex >= 0)
					lsLocalAttrName = lsLocalAttrName.substring(liIndex+1);
				if((lsLocalAttrName).equalsIgnoreCase(asAttrName))
				{
					lsValue = lAttr.getValue();
				}
			}
		}
		
		return lsValue;
	}
	
	
	/**
	 * Takes the list from the component when there is one. The {System}/{Fault} document gets a
	 * single synthesized entry for EC_SYSTEM_FAULT, and any other document gets an empty
	 * enumeration.
	 */
	public Enumeration getSchemaInfoValidationList()
	{
		if (mDocComponent == null)
			mDocComponent = getDocumentComponent(getGNVXObjectFactory());
		
		if (mDocComponent!= null)
			return mDocComponent.getSchemaValidationInfo();
		else if (DefaultXMLCategory.equals(getXMLCategory()) &&
			 DefaultFaultName.equals(getTemplateName()))
		{
			Vector lList = new Vector();
			lList.addElement(new GNVSchemaInfo(null, "http://novell/extendComposer/SystemFault", EC_SYSTEM_FAULT));
			return lList.elements();
		}
		else
		{
			return GNVEnum.getEnum();
		}
	}
	
	/**
	 * Builds the prefix map only once, on the first call while it is null. A repeated prefix keeps
	 * the last entry, and the returned order is the HashMap's own order, not the component's
	 * order.
	 */
	public Enumeration getSchemaInfoNameSpacesList()
	{
    		
		if (mDocComponent == null)
			mDocComponent = getDocumentComponent(getGNVXObjectFactory());
		
      if (mNameSpaceInfoList == null)
      {
      	
      	// Reset before rebuilding so a default namespace from an earlier list cannot survive.
      	msDefaultNameSpaceURI = null;
      	
      	mNameSpaceInfoList = new HashMap();
		Enumeration lNameList = null;
		if (mDocComponent != null) lNameList = mDocComponent.getSchemaNameSpacesInfo();
		// No component, or a null list, yields an empty map rather than a null map.
		if (lNameList == null)
			lNameList = GNVEnum.getEnum();
			
		// Register each prefix; an empty prefix gives the default namespace
	   while (lNameList.hasMoreElements())
	   {
		GNVSchemaInfo lSchemaInfo = (GNVSchemaInfo) lNameList.nextElement();
		if ( lSchemaInfo.getXMLNSPrefix().length() == 0 )
			msDefaultNameSpaceURI = lSchemaInfo.getURIValue();
		mNameSpaceInfoList.put(lSchemaInfo.getXMLNSPrefix(), lSchemaInfo);
	   }		
      }

      // Enumerates a live view of the map's values, so a later setSchemaInfoNameSpacesList call
      // changes what it yields.
      return Collections.enumeration( mNameSpaceInfoList.values() );
	}

	/**
	 * Runs only while the list is dirty; an empty list forces mbSkipNameSpaces to true, and a
	 * non-empty list leaves it unchanged.
	 */
	private void updateSchemaNameSpaceInfo(  )
	{
		if (mbDirtySchemaList)
		{
			Enumeration lEnum = getSchemaInfoNameSpacesList();
			if ( lEnum == null || ! lEnum.hasMoreElements() )
				mbSkipNameSpaces = true;
			mbDirtySchemaList = false;
		}
	}
	
	public String getDefaultSchemaNameSpace( )
	{
		// May build the prefix map as a side effect, so the default URI is up to date before it is
		// returned.
		updateSchemaNameSpaceInfo(  );
		return msDefaultNameSpaceURI;
	}
			
	/**
	 * Does not build the map: returns null until something has built it. The empty prefix gives
	 * the default namespace URI.
	 */
	public String getSchemaInfoNameSpace(String asPrefix)
	{
	   if (mNameSpaceInfoList != null )
	   {
		   GNVSchemaInfo lSchemaInfo =  ((GNVSchemaInfo)mNameSpaceInfoList.get(asPrefix));
		   if ( lSchemaInfo != null)
		   {
		 	  return lSchemaInfo.getURIValue(); 	
		   }
	   }	
	   return null;	
	}

	public boolean hasSchemaInfoNameSpace()
	{
	   if (mNameSpaceInfoList != null)
	   {
		   // Counts prefixes only; false until the map is built.
		   return mNameSpaceInfoList.size() > 0;
	   }
	   return false;
	}
	
	public void setSchemaInfoNameSpacesList(Enumeration aList)
	{
		// A new list can drop the default namespace, so the old value is cleared first.
		msDefaultNameSpaceURI = null;
		
		if (mNameSpaceInfoList != null)
		{
			mNameSpaceInfoList.clear();
		}
		else
		{
			mNameSpaceInfoList = new HashMap();
		}
			
		while (aList.hasMoreElements())
	   {
			GNVSchemaInfo lSchemaInfo = (GNVSchemaInfo) aList.nextElement();
			if ( lSchemaInfo.getXMLNSPrefix().length() == 0 )
				msDefaultNameSpaceURI = lSchemaInfo.getURIValue();
			mNameSpaceInfoList.put(lSchemaInfo.getXMLNSPrefix(), lSchemaInfo);
	   }
	   
	   // Marks the list dirty so the next namespace query re-checks whether it is empty.
	   mbDirtySchemaList = true;
	}
	
	/**
	 * Returns the full decoded text stored under sRepo, or a fallback notice when there is no
	 * factory, no stream, or a read fails; a partly read stream also yields the notice, because
	 * the text is assigned only after the whole stream is read.
	 */
	private String getXMLSource(String sRepo)
	{
		String lsErrorMsg = "XML Source unavailable:  Error reading in " + sRepo + ".\n  Reverting to default Document {System}/{Any}";
		StringBuffer lsbBuffer = new StringBuffer();
		InputStreamReader lIn = null;
		try
		{
			InputStream lInStream = null;
			if( getGNVXObjectFactory() != null)
			   lInStream = getGNVXObjectFactory().getXObjectStoreDriver().getExtStreamObject(sRepo);
		
			if (lInStream != null)
			{
			
				// Ensure that we encode correctly
				BufferedInputStream lBufStream = new BufferedInputStream( lInStream);
				// Encoding is sniffed from the start of the stream so the text is decoded with the
				// document's declared charset.
				String lsEncodedString = EncodingHelper.getXMLEncoding(lBufStream);
				lIn = new InputStreamReader( lBufStream, lsEncodedString);
			
				char    caBuffer[] = new char[1000];
				int 				liCharCount = 0;
				// Reads in chunks of 1000 characters until end of stream.
				while ((liCharCount = lIn.read(caBuffer, 0, caBuffer.length)) != -1)
				{
					lsbBuffer.append(caBuffer, 0, liCharCount);
				}
				lsErrorMsg = lsbBuffer.toString();
			}
		}
		catch (IOException e)
		{
		}
		catch (GNVException e)
		{
		}
		finally
		{
		    try 
		    {
		        // Closing the reader also closes the wrapped store stream.
		        if ( lIn != null)
		            lIn.close();
		    }
		    catch (IOException e)
		    {
		        // ignore
		    }
		}
		return lsErrorMsg;
	}
	
  /*
	*  Sets up the document from a String
	*/
	public Document setupDocString(String sXMLDataText)
	{
	    // No system id, so relative references in the text cannot be resolved against a base.
	    return _setupDocString (sXMLDataText, null);
	}

  /*
	*  Sets up the document from a String
	*/
	public Document setupDocString(String sXMLDataText, String asSystemId)
	{
	    return _setupDocString (sXMLDataText, asSystemId);
	}

  /*
	*  Sets up the document from a String
	*/
	private Document _setupDocString(String sXMLDataText, String asSystemId)
	{	
		GNVErrorHandlerNontolerant			    lErrorHandler = null;
		try
		{
 		    // clear the script document
		    mScriptDocument = null;
		    
			IGNVXObjectStoreDriver lDBDriver = null;
			if (getGNVXObjectFactory() != null)
			lDBDriver = getGNVXObjectFactory().getXObjectStoreDriver();
			
			IGNVParser lDocParser = GNVXMLFactory.createParser(lDBDriver);
			
			// validate on create at design time
			if (!GNVXObjectFactory.isRuntime())
			{
				lErrorHandler = new GNVErrorHandlerNontolerant();
				lDocParser.setNewErrorHandler(lErrorHandler);		
				setupSchemaInfo(lDocParser);
			}				
			// A null string fails here and takes the empty-document path.
			CharArrayReader rin = new CharArrayReader(sXMLDataText.toCharArray());
			// Create a document
            setDocument(lDocParser.parseXML(rin, asSystemId));
		}
		catch(Exception ex)
		{			
			// Failures go to stderr with the full input text.
			System.err.println("Error Opening XML document: "+ sXMLDataText);
			System.err.println("Defaulting to empty document");
			ex.printStackTrace();
			//make sure that the document is set to default
			setDocument(GNVXMLFactory.createDocument ());
			
		}
		finally
		{
			if (lErrorHandler != null)
			{
				// Replaces mParseErrors only when a handler was installed, so at runtime earlier
				// errors are kept.
				mParseErrors = lErrorHandler.getParseErrors();
			}
		}
		return mDocument;
	}

  /* Check that document's root name is correct. 
  */
	public boolean checkDOMRootName(String sRootName)
	{
		// Returns true when there is no document or no root element; otherwise compares the
		// qualified root name exactly. getDocument may trigger a parse.
		boolean lbRet = true;
		if (getDocument() != null)
		{
			Node lRoot = getDocument().getDocumentElement();
			if (lRoot != null)
			{
				String lsName = lRoot.getNodeName();
				if (!lsName.equals(sRootName))
					lbRet = false;
			}
		}
		return lbRet;
	}

    /** Replace the DOM root element with a new root element named asDOMRootName
      */
    public void changeDOMRootElements(String asDOMRootName){
       //look at the child elements 
       if (getDocument() != null)
       {
           // The old root is detached and a non-namespaced root named asDOMRootName is created.
           // The old root goes back under the new one only if it had children: <a><b/></a> becomes
           // <r><a><b/></a></r>, but <a/> becomes just <r/>.
           Node oldRoot = getDocument().getDocumentElement();
           NodeList lList = oldRoot.getChildNodes();
           int liCount = lList.getLength();
           getDocument().removeChild(oldRoot);
           Node lNewRoot = getDocument().createElement(asDOMRootName);
           getDocument().appendChild(lNewRoot);
           //attach the old root below the new one
           if (oldRoot.getChildNodes().getLength() > 0 )
           {
              lNewRoot.appendChild(oldRoot);
           }
       }
    }

    /** Return the document's root name   */
	public String getDOMRootName()
	{
		// Null when there is no document or no root element.
		String lsName = null;
		if (getDocument() != null)
		{
			Node lRoot = getDocument().getDocumentElement();
			if (lRoot != null)
				lsName = lRoot.getNodeName();
		}
		return lsName;
	}

	public String getName() {
		return msName;
	}

	public void setName(String sName) {
		msName = sName;
	}
	
	public int getUsage() {
		return miUsage;
	}

	public void setUsage(int iUsage) {
		miUsage = iUsage;
	}

	public String getRepositoryName() {
		// Repository name and template name are the same field.
		return getTemplateName();
	}

	public String getTemplateName() {
		return msTemplateName;
	}

	public void setRepositoryName(String sRep) {
		setTemplateName(sRep);
	}

	public void setTemplateName(String sRepo) {
		msTemplateName = sRepo;
	}

	public String getXMLDataFile() {
		return msXMLDataFile;
	}

	public void setXMLDataFile(String sXMLDataFile) {
		msXMLDataFile = sXMLDataFile;
	}

	public String getXMLCategory() {
		return msCategoryName;
	}

	public void setXMLCategory(String sCat) {
		msCategoryName = sCat;
	}
	
	
	public Document getDocument()
	{
	    // Parses lazily when there is a data file or text, or when a system template exists for
	    // the category and template; otherwise returns null and tries again on the next call.
	    if (mDocument == null)
	    {
	     	String lsRepoData = getXMLDataFile();
			if ((lsRepoData != null && lsRepoData.length() > 0) ||
			    (msDocumentText != null && msDocumentText.length() > 0))
				setDocument(setupDoc(lsRepoData));
			else if (GNVXObjectFactory.hasSystemTemplate(getXMLCategory(), getTemplateName()))
				setDocument(setupDoc(lsRepoData));
		}
		return mDocument;
	}
	
	public void setDocument(Document aDoc) {
		// Whenever the DOM is replaced, including with null, the script wrapper is dropped.
		mDocument = aDoc;
		mScriptDocument = null;
		// A null document keeps the current encoding.
		if (mDocument == null) return;
		msEncoding = getEncoding(mDocument);
	}

	/**
	 * For Xerces DocumentImpl documents, a missing or empty encoding is written into the document
	 * as DefaultEncoding before it is read back, so this call can change the document. Any other
	 * implementation is reported as DefaultEncoding.
	 */
	public static String getEncoding(Document aDoc)
	{
		String msXMLEncoding = DefaultEncoding;
		if (aDoc instanceof DocumentImpl)
		{
			DocumentImpl loDocumentImpl = (DocumentImpl) aDoc;
			if (loDocumentImpl.getEncoding() == null || loDocumentImpl.getEncoding().equals("")){
				 loDocumentImpl.setEncoding(DefaultEncoding);
			}
			msXMLEncoding = loDocumentImpl.getEncoding();
		}		
		return msXMLEncoding;
	}

	
	public boolean didXMLStructureChange() {
		// Only stores the flag; nothing in this class sets it from DOM changes.
		return mbXMLStructureChanged;
	}
	
	public void setXMLStructureChanged(boolean abChanged) {
		mbXMLStructureChanged = abChanged;
	}

	public String toString() {
		return getName();
	}
	
	// some static functions
	public static int getElementEndOffset(String asPath)
	{
		// Returns the index of the first '@', '[' or '/', or the length if none: "Order/Item"
		// gives 5, "Order" gives 5, "@id" gives 0.
		char[] lPathChars=asPath.toCharArray();
		int i=0;
		
		for (i=0; i<lPathChars.length; i++)
		{
			if (lPathChars[i]=='@' || lPathChars[i]=='[' || lPathChars[i]=='/')
			{
				break;
			}	
		}
		
		return i;
	}
	
//	 - retrieve all the nodes in the document identified by the given path

	public static void getAllNodes(Node aNode, String asPath, Vector aVector, boolean abOneMatchOnly)
	{  
		// if we need only one match only
		if (abOneMatchOnly && aVector.size() >= 1)
		{
			// With abOneMatchOnly, a non-empty result vector stops all further recursion.
			return;
		}
		
		char[] lPathChars=asPath.toCharArray();
		// Splits off the first step; for example, "Order/Item" gives "Order" with the rest "Item"
		// after the slash.
		int liElemNameEnd = getElementEndOffset(asPath);
		
		String lsElemName=asPath.substring(0,liElemNameEnd);
		Vector lvChildNodes=new Vector();
		
		// Finds the shallowest nodes with the step name, starting at aNode itself (see
		// getChildNodes).
		getChildNodes(aNode, lsElemName, lvChildNodes);
		
		Enumeration lChildNodes = lvChildNodes.elements();
		while (lChildNodes.hasMoreElements())
		{
			Node loCurrNode = (Node)lChildNodes.nextElement();
			loCurrNode.getNodeName();
			
			// After '/' or '@' the rest is matched from each found node; a '[' ends the step, so
			// the node is added as a result and anything from '[' onward is not applied.
			if (liElemNameEnd<asPath.length() && (lPathChars[liElemNameEnd]=='@' || lPathChars[liElemNameEnd] == '/'))
			{
				getAllNodes(loCurrNode,
							String.valueOf(lPathChars,liElemNameEnd+1,lPathChars.length-(liElemNameEnd+1)),
						    aVector, abOneMatchOnly);
			}
			else
			{
				aVector.addElement(loCurrNode);
				// One match is enough, so the loop stops; the early exit above ends the recursion
				// in any callers.
				if (abOneMatchOnly && aVector.size() >= 1)
				{
					//one match is enough, return
					break;
				}
			}
		}
	}
	/*
	* return variable with payload node appended
	*/
	
  public static String getFullNodeName(String asVarName, Node aNode)
  {
   	// Builds "$var/" followed by the names of every ancestor that has a parent, top-down. For an
   	// Item under Order in a document, with var "in", the stack holds Item, Order, #document;
   	// #document is skipped, giving "$in/Order/Item".
   	Stack loNodeStack  = new Stack();
	Node	 loNode=aNode;
	StringBuffer  lsFullName = new StringBuffer();
	boolean       lbFirst  = true;
  	
	    // push the root nodes
		while( loNode != null )
		{
			loNodeStack.push(loNode);
			loNode = loNode.getParentNode( );
		}
		
		//final result
		lsFullName.append("$"); 
		lsFullName.append(asVarName);
		lsFullName.append("/");
		while (!loNodeStack.empty())
		{
		  if (!lbFirst)
		  {
		   lsFullName.append("/");
		  }
		  loNode = (Node) loNodeStack.pop();			
		  // the parentless document node adds no step
		  if( loNode.getParentNode( ) != null )
		  {
		   lsFullName.append(loNode.getNodeName()); 
		   lbFirst = false;
		  }
		}
		return lsFullName.toString(); 
  }
  
	public static String getDocumentVarName( String asXPath )
	{
		String lsDocumentVarName = null;
		if( asXPath != null )
		{
			// "$in/Order" gives "in", "in/Order" gives "in", and "in" gives "in"; "$in" with no
			// slash keeps the "$"; "/Order" gives an empty name; null gives null.
			int liIndex = asXPath.indexOf("/");
			if( liIndex > -1 )
			{
				if( asXPath.charAt(0) == '$' )
				{
					lsDocumentVarName = new String( asXPath.toCharArray(), 1, liIndex-1 );
				}
				else
				{
					lsDocumentVarName = new String( asXPath.toCharArray(), 0, liIndex );
				}
			}
			else
			{
				lsDocumentVarName = asXPath;
			}
		}
		return lsDocumentVarName;
	}

	public static Node findDescendentNode(Node aNode, String asName)
	{
	    return findDescendentNode(aNode, asName, false);
	}
           
	public static Node findDescendentNode(Node aNode, String asName, boolean abNoRecursion)
	{
	    return findDescendentNode(aNode, asName, abNoRecursion, false);
	}
	/**
	 * Checks all direct children first, then searches each child in turn the same way, so a
	 * shallow match in an earlier subtree wins over a direct child of a later subtree. Names are
	 * compared exactly, or ignoring case when asked.
	 */
	public static Node findDescendentNode(Node aNode, String asName, boolean abNoRecursion, boolean abIgnoreCase)
	{
		NodeList lChildren = aNode.getChildNodes();
		int liSize = lChildren.getLength();
		if (liSize > 0)
		{
		  // check the direct children first
		   for (int i=0; i< liSize; i++)
		   {
		    Node lNode = lChildren.item(i);
			String lsCurrName = lNode.getNodeName();
			if (lsCurrName != null)
			{
			    if (!abIgnoreCase && lsCurrName.equals(asName))
			    {
			   	 return lNode;
			    }
			    if (abIgnoreCase && lsCurrName.equalsIgnoreCase(asName))
			    {
			   	 return lNode;
			    }
			}
			
		   }
		   // With abNoRecursion only direct children are searched.
		   if (!abNoRecursion)
		   {
			  for (int i=0; i< liSize; i++)
			  {
			   Node lHNode = lChildren.item(i);
				Node children = lChildren.item(i);
				Node lNode= findDescendentNode(children, asName, abNoRecursion, abIgnoreCase);
				if (lNode != null)
				{
				   return lNode;
				}
			   }
		   
		   }
		}
		return null;
	}

 /**
  * Find a descendent based on a NCName
  */
	public static Node findLocalDescendentNode(Node aNode, String asName)
	{
	    return findLocalDescendentNode( aNode, asName, false );
	}
	
	public static Node findLocalDescendentNode(Node aNode, String asName, boolean abNoRecursion)
	{
	   // Only the part after the last colon is compared, ignoring case, so "wsdl:input" and
	   // "INPUT" both match local name "input".
	   String lsNCName = asName;
       int liIndex = asName.lastIndexOf(':');
       if (liIndex != -1)
       {
           lsNCName = asName.substring(liIndex+1);
       }
            
		NodeList lChildren = aNode.getChildNodes();
		int liSize = lChildren.getLength();
		if (liSize > 0)
		{
			Node lNode = null;
		  // check the direct children first
		   for (int i=0; i< liSize; i++)
		   {
		    lNode = lChildren.item(i);
			// Nodes with no local name fall back to their node name, e.g. "#text".
			String lsCurrName = GNVXMLFactory.getLocalName(lNode);
			if (lsCurrName == null)
				lsCurrName = lNode.getNodeName(); // may be the document
			if (lsCurrName != null)
			{
			    if (lsCurrName.equalsIgnoreCase(lsNCName))
			    {
			   	 return lNode;
			    }
			}
			
		   }
		   if (!abNoRecursion)
		   {
			  
			  for (int i=0; i< liSize; i++)
			  {
			   lNode = lChildren.item(i);
			   // The stripped name is passed on, so the prefix is removed only once.
			   lNode = findLocalDescendentNode(lNode, lsNCName, abNoRecursion);
			   if (lNode != null)
			   {
			   	return lNode;
			   }
			  }
		   
		   }
		}
		return null;
	}
	
  /** find a direct child node based on full name   */
	public static GNVNodeList getElementsByName(Node aNode, String asName)
	{
		// Exact qualified-name match on direct children only; a null node gives an empty list.
		GNVNodeList lSet = new GNVNodeList();
		if (aNode != null)
		{
		NodeList lChildren = aNode.getChildNodes();
		int liSize = lChildren.getLength();
		if (liSize > 0)
		{
		   for (int i=0; i< liSize; i++)
		   {
		       Node loNode = lChildren.item(i);
		       
		       if (loNode.getNodeName().equals(asName))
		       {
			   	lSet.addNode(loNode);
		       }
		   }
		}
		}
		return (lSet);
	}
	
  /** find a direct child node based on a NCName  */
	public static GNVNodeList getElementsByLocalName(Node aNode, String asName)
	{
		GNVNodeList lSet = new GNVNodeList();
        Node loChildNode=null;
		if (aNode != null)
		{
		NodeList lChildren = aNode.getChildNodes();
		int liSize = lChildren.getLength();
		if (liSize > 0)
		{
		   for (int i=0; i< liSize; i++)
		   {
		       loChildNode = lChildren.item(i);
		       // The local name comes from GNVWSDLResource.getLocalName, falling back to the full
		       // node name when that returns null; the comparison is case-sensitive.
		       String lsName = GNVWSDLResource.getLocalName( loChildNode.getNodeName() );
		       if (lsName == null)
		       	 lsName = loChildNode.getNodeName();		       
		       if (lsName.equals(asName))
		       {
			   	lSet.addNode(loChildNode);
		       }
		   }
		}
		}
		return (lSet);
	}
	/** find a direct child node using the full name */
	public static void getChildNodes(Node aNode, String asName, Vector aVector)
	{
		NodeList lChildren;
		// If aNode itself matches, only aNode is added. Otherwise matching direct children are
		// added, and only if there are none does the search recurse into every child. Each branch
		// therefore yields its shallowest matches.
		if(aNode == null)
			return;
		else if((aNode.getNodeName()!=null) && (aNode.getNodeName().equals(asName)))
		{
			aVector.addElement(aNode);
			return;
		}
		else
		{
		   lChildren = aNode.getChildNodes();
		   int liSize = lChildren.getLength();
		   if (liSize > 0)
		   {
			int	liFoundFirst = 0;
		   for (int i=0; i< liSize; i++)
		   {
		       Node loChildNode = lChildren.item(i);
		       
		       if (loChildNode.getNodeName()!=null && loChildNode.getNodeName().equals(asName))
		       {
 			// This is one of our matches! Add it in
			    aVector.addElement(loChildNode);
			    liFoundFirst = 1;
		       }
		   }
		   if (liFoundFirst == 0)
		   {
		      // No direct match, search the descendants
		   
		     for (int i=0; i< liSize; i++)
		     {
		       Node loChildNode = lChildren.item(i);
		       getChildNodes(loChildNode, asName, aVector);
		     }
		   
		   }

		}
		}
	}

	public static String getNodeStringValue(Node aNode)
	{
	    String lsRetValue = null;
	    if(aNode==null)
	    {
	        return null;
	    }
	    // For elements only the first child counts: <a>x<b/>y</a> gives "x", while <a><b>t</b></a>
	    // gives "" because an element's node value is null.
	    if (aNode instanceof Element)
	    {
		    // Let's get the actual document value here (i.e. the first child node, if there is one)
		    Node loChild = aNode.getFirstChild();
		    
		    if( loChild != null)
		    {
		       // An entity reference yields the value of its own first child.
		       if(loChild.getNodeType()==Node.ENTITY_REFERENCE_NODE)
		       {
		           if(loChild.getChildNodes().getLength()>0)
		           {
		               lsRetValue = loChild.getChildNodes().item(0).getNodeValue();
		           }
		       }
		       else
		           lsRetValue = loChild.getNodeValue();
		    }
	    }
		else
		{
			lsRetValue = aNode.getNodeValue();
		}
		// A missing value is returned as "", never null, for any non-null node.
		if (lsRetValue == null)
		{
			lsRetValue = "";
		}
		return lsRetValue;
	}

	public static void setNodeStringValue(Node aNode, String asValue)
	{

		// For elements, a leading text child is overwritten; otherwise a new text node is appended
		// after any existing children. Other text children are left as they are.
		if( aNode instanceof Element )
		{
			if ( aNode.getFirstChild() != null && aNode.getFirstChild().getNodeType() == Node.TEXT_NODE )
			{
				aNode.getFirstChild().setNodeValue( asValue );
			}
			else
			{
				aNode.appendChild( aNode.getOwnerDocument().createTextNode( asValue ) );
			}
		}
		else if( aNode instanceof Attr )
		{
			( (Attr) aNode).setValue( asValue );
		}
	}
	
	public static void setNodeStringCDValue(Node aNode, String asValue)
	{
		// A leading plain text child is overwritten in place and stays a text node; otherwise a
		// CDATA section holding the value is appended after any existing children.
		if ( aNode.getFirstChild() != null && aNode.getFirstChild().getNodeType() == Node.TEXT_NODE )
		{
			aNode.getFirstChild().setNodeValue( asValue );
		}
		else
		{
			aNode.appendChild( aNode.getOwnerDocument().createCDATASection( asValue ) );
		}
	}	
	
	
	public boolean isInputDocument()
	{
		// Header usages such as USAGE_INPUT_HDR do not count as input here.
		if (getUsage() == USAGE_INPUT) return true;
		return false;
	}
	
	public boolean isOutputDocument()
	{
		if (getUsage() == USAGE_OUTPUT) return true;
		return false;
	}

	public boolean isTempDocument()
	{
		if (getUsage() == USAGE_TEMP) return true;
		return false;
	}

	public boolean isFaultDocument()
	{
		if (getUsage() == USAGE_FAULT) return true;
		return false;
	}

	public GNVParseErrors getParseErrors()
	{
		return mParseErrors;
	}
	
	public void resetParseErrors()
	{
		// Clears only the stored errors; the DOM is unchanged.
		mParseErrors = null;
	}
	
  /** Reset the script document */
    public void resetProjectConfigDOM() {
	// Only the script wrapper is dropped; the DOM stays.
	mScriptDocument = null;
    }

	public void setParseErrors(GNVParseErrors aErrors)
	{
		mParseErrors = aErrors;
	}
	
	public GNVXMLDocComponent getDocumentComponent(GNVXObjectFactory aFactory)
	{
 		// Loads only when nothing is cached and the category and template are non-blank, the
 		// template is not exactly "{ANY}", and it is not "PROJECT" in any case. The object name is
 		// category + store separator + template. On failure it prints a message and stays null, so
 		// the next call tries again.
 		if (mDocComponent == null && getTemplateName() != null
			&& !getXMLCategory().trim().equals("") &&
 			!getTemplateName().trim().equals("") &&
			!getTemplateName().equals(DefaultReposName) &&
			!getTemplateName().equalsIgnoreCase("PROJECT"))
		{
			try
			{
				mDocComponent =(GNVXMLDocComponent) aFactory.createXObjectByName("xmldoc", getXMLCategory() + aFactory.getXObjectStoreDriver().getSeparator() + getTemplateName());
			}
			catch(Exception e)
			{
				System.out.println("Error loading document info for : " + getTemplateName() );
			}
		}
		return mDocComponent;
	}
	
	/**
	 * Xerces DocumentTypeImpl answers directly; otherwise a notation named "SystemId" is tried,
	 * then a reflective no-argument getSystemId(). Reflection errors are ignored and give null.
	 */
	public static String getSystemId(DocumentType aDocType){
		
		if (aDocType instanceof DocumentTypeImpl)
			return ((DocumentTypeImpl)aDocType).getSystemId();
		
		NamedNodeMap lMap = aDocType.getNotations();
		String lsSystemId = null;
		if(lMap!=null)
		{
			Attr lAttr = (Attr)lMap.getNamedItem("SystemId");
			if(lAttr!=null)
			{
				lsSystemId = lAttr.getValue();
			}
		}
		if (lsSystemId == null)
        {
            // check for xerces class
            Class lDocClass = aDocType.getClass();
            try
            {
                // A null parameter-type array selects the no-argument method.
                Method lMethod = lDocClass.getMethod("getSystemId", null);
                java.lang.Object lobj = lMethod.invoke(aDocType, null);
                if (lobj instanceof String)
                    lsSystemId = (String) lobj;
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
        }
		return lsSystemId;
	}
	
	public static String getPublicId(DocumentType aDocType){

		// Same lookup order as getSystemId, with a notation named "PublicId" and getPublicId().
		if (aDocType instanceof DocumentTypeImpl)
			return ((DocumentTypeImpl)aDocType).getPublicId();
		
		NamedNodeMap lMap = aDocType.getNotations();
		String lsPublicId = null;
		if(lMap!=null)
		{
			Attr lAttr = (Attr)lMap.getNamedItem("PublicId");
			if(lAttr!=null)
			{
				lsPublicId = lAttr.getValue();
			}
		}
		if (lsPublicId == null)
        {
			Class lDocClass = aDocType.getClass();
            try
            {
                Method lMethod = lDocClass.getMethod("getPublicId", null);
                java.lang.Object lobj = lMethod.invoke(aDocType, null);
                if (lobj instanceof String)
                    lsPublicId = (String) lobj;
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
		}
		return lsPublicId;
	}
	
    public String getXMLDocumentText(){
        String lsXMLBuffer = "";
        try{
            ByteArrayOutputStream lStream = new ByteArrayOutputStream();
            OutputStreamWriter lOut;
            // Encodes with the document encoding and decodes the bytes back with the same charset,
            // so non-ASCII text round-trips; any failure is printed and "" returned.
            if(getEncoding() != null && getEncoding().length() != 0)
            {
               lOut = new OutputStreamWriter(lStream, getEncoding());
               printWithFormat( lOut );
               lsXMLBuffer = new String(lStream.toByteArray(), getEncoding());
            }
            else
            {
                lOut = new OutputStreamWriter(lStream);
                printWithFormat( lOut );
                lsXMLBuffer = new String(lStream.toByteArray());
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return lsXMLBuffer;
    }
    
    public ByteArrayInputStream getXMLDocInputStream(){
        ByteArrayInputStream lInStream = null;
        try{
            ByteArrayOutputStream lStream = new ByteArrayOutputStream();
   
            // Uses msEncoding directly; if it is null or unsupported, the exception is printed and
            // null returned.
            BufferedWriter lBufWriter = new BufferedWriter(new OutputStreamWriter(lStream, msEncoding));
            printWithFormat( lBufWriter );
            // Closing flushes all buffered characters into the byte array before it is copied.
            lBufWriter.close();
            
            lInStream = new ByteArrayInputStream(lStream.toByteArray());
           
        }
        catch(Exception ex){
           ex.printStackTrace();
        }
        return lInStream;
    }    

    public static boolean hasChildElement( Node aNode )
    {
    	boolean lbFound = false;
    	// True only for an element with at least one element child; text-only or empty elements
    	// and non-element nodes give false.
    	if( aNode != null && aNode.getNodeType() == Node.ELEMENT_NODE )
    	{
	    	NodeList lChildren = aNode.getChildNodes();
    		for( int i=0; i < lChildren.getLength() && lbFound == false; i++ )
    		{
    			if( lChildren.item(i).getNodeType() == Node.ELEMENT_NODE )
    			{
    				lbFound = true;
    			}
    		}
    	}
    	return lbFound;    	
    }
    public static String getNodeAttributeValue( Node aNode, String asAttrName )
    {
    	String lsValue = null;
    	
    	if( aNode != null )
    	{
    		// Looks the attribute up by qualified name; a null node gives null.
    		Node lAttrNode = aNode.getAttributes().getNamedItem( asAttrName );
    		if( lAttrNode != null )
    		{
    			lsValue = lAttrNode.getNodeValue();
    		}
    	}
    	
    	return lsValue;
    }
	
	public String getNodePrefixFromSample( Node aSampleElement )
	{
		String lsPrefix = null;
		
		// Returns the prefix of a schema entry whose URI equals the sample element's namespace
		// URI, or null. If several prefixes share a URI, the one picked follows HashMap order.
		Enumeration lEnum = getSchemaInfoNameSpacesList();
		if( lEnum != null )
		{
			while( lEnum.hasMoreElements() )
			{
				GNVSchemaInfo lSchemaInfo = (GNVSchemaInfo) lEnum.nextElement();
				String lsNS = GNVXMLFactory.getNameSpaceURI( aSampleElement );
				if( lsNS != null && lSchemaInfo.getURIValue().equals( lsNS ) )
				{
					lsPrefix = lSchemaInfo.getXMLNSPrefix( );
					break;
				}
			}
		}
		return lsPrefix;
	}
	
	public boolean isMessageBased()
	{
		// Always false at this level.
		return false;
	}
	
    public GNVPrefixResolver getPrefixResolver()
    {
    	// Stored only; this class never reads it itself.
    	return lPrefixResolver;    	
    }
    
    public void setPrefixResolver( GNVPrefixResolver aResolver )
    {
    	lPrefixResolver = aResolver;
    }
    
    public boolean getUseJaxenForXPathProcessor() {
    	return mbUseJaxenXPathProcessor;
    }
    
    /**
     * Overrides the class-wide default for this document only: "xalan" in any case selects Xalan,
     * and null or any other value selects Jaxen.
     */
    public void setXPathProcessor(String asXPathProcessor) {
    	if (asXPathProcessor != null) {
    		if (asXPathProcessor.equalsIgnoreCase("xalan"))
    			mbUseJaxenXPathProcessor = false;
    		else
    			mbUseJaxenXPathProcessor	= true;
    	} else {
    		mbUseJaxenXPathProcessor = true;
    	}
    }
}
