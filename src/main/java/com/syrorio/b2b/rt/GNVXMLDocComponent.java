/*
 * Keeps the design-time description of an XML document component: its sample XML files with their
 * DTD names, its enforced DTD settings, schema validation and namespace entries, and window layout
 * and display info. It saves all of this to a DOM element and reads it back. Sample files go
 * through addXMLElement, which parses them with the inner GNVDTDStreamProducer as the parser's
 * source reader. In parsing-only mode that reader collects chained DTD and XSD names; in copy mode
 * it stores referenced DTDs in the component's imports sub context. mCurrentDocDir is shared
 * state: callers set it with setCurrentDocDirectory before addXMLElement, which clears it again,
 * and saveAllXMLElements sets it from each stored entry. Validation listeners receive event code 1
 * when a sample is parsed and code 2 when one is removed. Loaded GNVXMLDocument objects live in
 * the inherited mDocuments map, looked up by sample file name.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.factory.GNVXMLDocXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVXmlDocumentProperties;
import com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant;
import com.syrorio.b2b.rt.xmlparser.GNVErrorMessage;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <code>GNVXMLDocComponent</code> provides information about an XML document.
 * <p>
 * A <code>GNVXMLDocComponent</code> represents an XML document. It holds the
 * following information:
 * <ol>
 * <li>Category</li>
 * <li>Default Input File Full Name</li>
 * <li>Default Output File Full Name</li>
 * <li>Enforced DTD Name</li>
 * <li>Enforced DTD vector of elements</li>
 * <li>Associated Style Sheet File Full Name</li>
 * </ol>
 * In addition, <code>GNVXMLDocComponent</code> contains a list of sample
 * documents, that is, XML documents which all share the GNVXMLDocComponent name.
 * <p>
 */
public class GNVXMLDocComponent
	extends GNVActionComponent
	implements IGNVGeneralProperties, IGNVXmlDocumentProperties

{
	/**
	 * One GNVXMLComponentElememt per sample file, in insertion order. Index 0 matters:
	 * addXMLElement and setDefaultEnforcedDTD both treat the first entry as the sample that
	 * carries the enforced DTD.
	 */
	private Vector 	  		mElementList= new Vector();
	/**
	 * Set only by backupSampleInfo and read only by restoreSampleInfo; holds null until a backup
	 * has been taken.
	 */
	private Vector   		mElementListBackup = null;

	private String 			msCategory = "";			// Category
	private String 			msDefaultInput = "";		// Default Input File Full Name
	private String 			msDefaultOutput = "";		// Default Output File Full Name
	/**
	 * Concatenated directly in front of the file name, so it must be empty or end with a
	 * separator; addXMLElement resets it to "" once it has handled a file.
	 */
	private String 			mCurrentDocDir = "";
	/**
	 * When true, addXMLElement in copy mode parses only the sample whose name matches entry 0 (so
	 * its DTDs get copied). Other samples are just copied as files.
	 */
	private boolean 		mbEnforced = false;
	private String 			msEnforcedDTDName = "";			// Name of encorced DTD etc ...	  		
	private String 			msEnforcedDTDPublicName = "";  	// Public name of the DTD,if any		
	/**
	 * readFromDOM rebuilds this as the quoted enforced DTD name for data that has no
	 * ENFORCEDDTDPUBLICNAME element.
	 */
	private String 			msEnforcedDTDURI   = "";        // URI of encorced DTD file
	private String          msStyleSheetFullName = "";		// Associated Style Sheet File Full Name

	/**
	 * GNVSchemaInfo entries carrying URI, XSD or WSDL xobject name and import details; written
	 * under XML_SCHEMA_V.
	 */
	private Vector    mSchemaValidationInfo = new Vector(); 
	/**
	 * GNVSchemaInfo entries holding only a namespace prefix and URI; written under XML_SCHEMA_NS.
	 */
	private Vector    mSchemaNameSpacesInfo = new Vector(); 


	private boolean mbDoValidation = false; //Designtime 
	
	/**
	 * Notified in the order they were added, through updateValidationListeners.
	 */
	private Vector		mXMLValidationListeners 		= new Vector();
	private static final String DEFAULTSAMPLE			= "defaultsample";	
	/**
	 * Placed at the start of every generated default sample file, ahead of its single empty root
	 * element.
	 */
	private static final String DEFAULT_SAMPLE_HEADER   = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	/**
	 * Persisted as NOT_VALIDATE_DESIGNTIME and kept separate from mbDoValidation.
	 */
	private boolean mbNotDTValidateSample = false;
	
	/**
	 * Initialize a newly created <code>GNVXMLDocComponent</code> object
	 * 
	 * @param factory
	 *	            the GNVXObjectFactory used to store this
	 *          <code>GNVXMLDocComponent</code>.
	 * @param dir
	 *              the string handed on to the super class constructor.
	 */
	public GNVXMLDocComponent(GNVXObjectFactory factory,String dir)
		{
		super(factory,dir);
		}

	/**
	 * Keeps only the text after the first store separator. For example, with separator "/",
	 * "xml/orders" gives "orders" and "a/b/c" gives "b/c"; a value without the separator is kept
	 * as is.
	 */
	public void setName(String value)
		{
		int index = value.indexOf(getGNVXObjectFactory().getXObjectStoreDriver().getSeparator());

		if (index != -1)
			msName = value.substring(index + 1);
		else
			msName = value;
		}	
	/**
	 * This method is to set the validation on/off  at design-time.
	 * @param bValidation boolean
	 */
	public void setDoValidation(boolean bValidation)
		{
		mbDoValidation=bValidation;
		}

	/**
	 * This method gets the validation flag defined for XML Document for design-time.
	 * @return boolean
	 */
	public boolean doValidation()
		{
		return mbDoValidation;
		}
		

		
	public String getDefaultInput()

		{
		return msDefaultInput;
		}

	public String getDefaultOutput()

		{
		return msDefaultOutput;
		}

	public String getCategory()

		{
		return msCategory;
		}
		

	public void setDefaultInput(String defaultInput)

		{
		msDefaultInput = getFileNameWithoutPath(defaultInput);
		}

	public void setDefaultOutput(String defaultOutput)

		{
		msDefaultOutput = getFileNameWithoutPath(defaultOutput);
		}

		

	public void setCategory(String category)

		{
		msCategory = category;
		}



	/**
	 * An index at or past the end yields "" instead of an exception, so callers can probe entry 0
	 * of an empty list.
	 */
	public String getXMLNameAt(int idx)

		{
		if (idx< mElementList.size())
			return ((GNVXMLComponentElememt) mElementList.elementAt(idx)).getXMLName();
		else
			return "";
		}

	
	public String getOriginalDTDAt(int idx)
		{
		if (mElementList.size()>idx)
			return ((GNVXMLComponentElememt)mElementList.elementAt(idx)).getOriginalDTDName();
		else
			return "";
		}

	/**
	 * Returns the DTD file name without path taken from the sample's DOCTYPE, or "" when the
	 * sample had none or the index is out of range.
	 */
	public String getCurrentDTDAt(int idx)
		{
		if (mElementList.size()>idx)
			return ((GNVXMLComponentElememt)mElementList.elementAt(idx)).getCurrentDTDName();
		else
			return "";
		}

	public int getXMLElementCount()

		{
		return mElementList.size();
		}




	/**
	 * Parses the given XML sample file and registers it with this component.
	 *
	 * @param element the name of the XML source file.
	 * @param XMLParsingOnly if true, the sole purpose of this method is to get the XML document
	 * and perform parsing only. if false, in addition to parsing, this XML source file is
	 * copied to the imports directory of this comoponent.
	 */
	public void addXMLElement(String element,boolean XMLParsingOnly)

			throws GNVException

		{
		// The new entry is flagged as new, so saveAllXMLElements later copies its file into the
		// imports.
		GNVXMLComponentElememt newElement = new GNVXMLComponentElememt(true);
		Document tempDocument = null;
	
		// Default sample names (defaultsample*.xml, any case) return at once: nothing is parsed,
		// copied or added, and mCurrentDocDir is left unchanged.
		if(isDefaultSampleFile(element))
			return;
			
		// A missing file, or a path that is a directory, fails with rt000801 carrying the bare
		// file name.
		if (!isFile(mCurrentDocDir+element))
			throw new GNVException("rt000801", new Object[] { element });

		newElement.setXMLName(element);
	    // Parsing runs in parsing-only mode, when no DTD is enforced, or for the first listed
	    // sample when one is. In copy mode, other samples skip straight to the file copy below.
	    if (!mbEnforced || XMLParsingOnly|| (mbEnforced&&getXMLNameAt(0).equalsIgnoreCase(element)))
		{
	     
		try
			{
			IGNVXObjectStoreDriver storeDriver = getGNVXObjectFactory().getXObjectStoreDriver();
			// Its mode follows XMLParsingOnly: chained DTD and XSD names are collected when only
			// parsing, and referenced DTDs are stored in the imports otherwise.
			GNVDTDStreamProducer defResolver = new GNVDTDStreamProducer(XMLParsingOnly,storeDriver);
			
			IGNVParser parser = GNVXMLFactory.createParser(null);
			

			//Set some validation specific things
			GNVErrorHandlerNontolerant err = new GNVErrorHandlerNontolerant();
			parser.setNewErrorHandler (err );
			parser.setSSValidation(true);

			parser.setSourceReader (defResolver);

			tempDocument  = parser.parseXML(new FileInputStream(mCurrentDocDir+element), mCurrentDocDir+element);


			// The producer clears its valid flag whenever it fails to read or store a DTD, so such
			// a failure is reported even if the parser itself succeeded.
			if (!defResolver.isValidDTD())
				throw new Exception("Invalid DTD file");
				
			if (err!=null&&err.getParseErrors()!=null&&err.hasErrors())
				{
			    StringBuffer buffer = new StringBuffer();
			        
			    Enumeration e1 = err.getParseErrors().getParseErrors();
			    while(e1.hasMoreElements())
					{
					GNVErrorMessage em = (GNVErrorMessage)e1.nextElement();
				    buffer.append("   "+em.getFileName()+"\n"+"      Line "+em.getLineNumber()+": "+em.getMessage()+"\n");				
				}
				
				throw new GNVException("rt000806", new Object[] { (buffer.toString())});
				}
				 	

			// Add Chained DTDs, if any
			if (XMLParsingOnly)
				newElement.setChainedDTDs(defResolver.getChainedDTDList());

			}
		catch (Exception e)
			{
			// Only a sample named exactly any.xml survives a parse failure: it gets an empty
			// document instead, and every other name fails with rt000802 wrapping the cause.
			if (!element.equals("any.xml"))
				throw new GNVException("rt000802",e);
			else
				tempDocument = GNVXMLFactory.createDocument();
			}


		// No document could be read
		if (tempDocument == null)
			throw new GNVException("rt000801", new Object[] { newElement.getOriginalDTDName() });


		// Re-adding a name first drops the older entry, which fires a code 2 event, and then fires
		// a code 1 event carrying the parsed document.
		if (XMLParsingOnly)
		   {
		   	removeXMLElement(element);
			updateValidationListeners(new GNVXMLValidationEvent(tempDocument,element,1));	
			}
			
		
		// Stays "" when there is no DOCTYPE or reading the system id fails, and then both DTD
		// names of the entry remain "".
		String lysDTD = "";

		try
			{
			DocumentType dt = tempDocument.getDoctype();
			if(dt != null)
				lysDTD = GNVXMLDocument.getSystemId(dt);
			}
		catch (Exception e)
			{
			lysDTD = "";
			}

		// The original name keeps the full system id; the current name keeps only the file part.
		// For example, "C:\dtds\order.dtd" gives "order.dtd" as the current name.
		if (lysDTD != null && !lysDTD.equals(""))
			{
			newElement.setOriginalDTDName(lysDTD);
			newElement.setCurrentDTDName(getFileNameWithoutPath(lysDTD));
			}

		// Recorded so saveAllXMLElements can find the source file again when it copies new entries
		// into the imports.
		newElement.setCurrentDocDir(mCurrentDocDir);
		}


	// Only parsing-only mode adds the entry to the list; copy mode copies the file and leaves the
	// list unchanged. Both paths clear mCurrentDocDir.
	if (XMLParsingOnly)
		{
		mCurrentDocDir = "";
		mElementList.addElement(newElement);
		}
	else
		{
		try
			{
			copyFileIntoImportDir(mCurrentDocDir+element);
			}
		catch (GNVException ir)
			{
			throw ir;
			}
			
		mCurrentDocDir = "";
		}
	}

	public void removeXMLElement(String fName)
		throws GNVException
	{
		// Entry names are compared case-sensitively.
		for(int i = 0; i< mElementList.size();i++)
		  {
		  	if (((GNVXMLComponentElememt) mElementList.elementAt(i)).getXMLName().equals(fName))
		  	removeElementAt(i);
		  }
		
		// Listeners get a code 2 event with a null document even when no entry matched.
		updateValidationListeners(new GNVXMLValidationEvent(null,fName,2));
				
	}
	
	public void addXMLValidationListener(IGNVXMLValidationListener val)
	{
		mXMLValidationListeners.addElement(val);
	}
	
	public void clearXMLValidationListener()
	{
		mXMLValidationListeners.clear();
	}
	
	public void removeXMLValidationListener(IGNVXMLValidationListener val)
	{
		 IGNVXMLValidationListener an;
                                
         // Listeners are compared by identity, and only the first matching registration is
         // removed.
         for (int i = 0; i < mXMLValidationListeners.size();i++)
         	{
         	an = (IGNVXMLValidationListener) mXMLValidationListeners.elementAt(i);
            
            if (an==val)
            {
                mXMLValidationListeners.remove(an); // Remove the listener,
                break;  
			 }
                               
         	}
	
	}
	
    /**
     * Listeners run one after another on the caller's thread; an exception from one stops the rest
     * and reaches the caller.
     */
    public void updateValidationListeners(GNVXMLValidationEvent event) throws GNVException
    {                         
                                
         for (int i = 0; i < mXMLValidationListeners.size();i++)
         	{
   		       ((IGNVXMLValidationListener)mXMLValidationListeners.elementAt(i)).actionPerformed(event);
         	} 
    }

 
	/**
	 * Falls back to a backslash when the factory has no store driver.
	 */
	private String getDirectorySeparator() 
	{
		String separator = "\\"; //default
		
		if (getGNVXObjectFactory().getXObjectStoreDriver() != null)
			separator = getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
			
		return  separator;
		}

	/**
	 * This method copies the specified file into the "import" directory
	 * of this component . 
	 *  This Filename parameter can 
	 * be an absolute name, for example: c:\..\..\xyz.txt, or a relative name
	 * which is relative to the current working directory.
	 * 
	 * @param szFileName contains the absolute Name of the file
	 */
	public void copyFileIntoImportDir(String szFileName)

			throws GNVException

		{
		
		// Target path is the store's initial context, a separator, the imports path (which ends
		// with a separator) and the bare file name.
		String lysImportFullName = getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext() + getDirectorySeparator()+ getImportsPath() + getFileNameWithoutPath(szFileName);
		StringBuffer buffer = new StringBuffer(szFileName);
  
	
		// Only the source path has its backslashes turned into forward slashes before a
		// case-insensitive comparison. When it equals the target, the file already lives in the
		// imports and nothing is stored.
		if(new String(GNVStringUtil.replaceText(buffer,"\\","/")).equalsIgnoreCase(lysImportFullName))
			return; //No need to copy in this case

		try
			{

			File f= new File(szFileName);
			// The file is stored under the imports sub context with its own name, read from a
			// fresh stream on the source path.
			getGNVXObjectFactory().getXObjectStoreDriver().putStreamObject(getImportsSubContext(),f.getName(), new FileInputStream(szFileName), true);

			}
		catch (FileNotFoundException e)
			{
			// Only a missing source file is turned into rt000803; other failures from the store
			// driver are not caught here.
			throw new GNVException("rt000803",new Object[] { szFileName});
			}
			
		}

	/**
	 * Writes the GNVXMLDocComponent information to the given element.
	 * 
	 * @param elem the parent Element
	 *             
	 * @return the <code>Element</code> that was created to contain the
	 *         <code>GNVXMLDocComponent</code> information.
	 */
	public Element writeToDOM(Element elem)

		{
		// Collects the sample names written below, so display entries can be checked against them
		// later.
		Vector SavedXMLFileList = new Vector();
		
		super.writeToDOM(elem);


		// All component data goes under this XMLXOBJECT child, which is the return value; the
		// layout block is added beside it under elem.
		Element xmlDocElement = GNVBase.createSubElement(elem, "XMLXOBJECT");

		GNVBase.createSubElement(xmlDocElement, "CATEGORY", msCategory);
		GNVBase.createSubElement(xmlDocElement, "DEFAULTINPUT", msDefaultInput);
		GNVBase.createSubElement(xmlDocElement, "DEFAULTOUTPUT", msDefaultOutput);
		
		GNVBase.createSubElement(xmlDocElement,"ENFORCEDDTDNAME",msEnforcedDTDName);
		GNVBase.createSubElement(xmlDocElement,"ENFORCEDDTDPUBLICNAME",msEnforcedDTDPublicName); 
		
		GNVBase.createSubElement(xmlDocElement,"ENFORCEDDTDDIRECTORY",msEnforcedDTDURI);
		GNVBase.createSubElement(xmlDocElement,"STYLESHEET",msStyleSheetFullName);

		// Each sample becomes an XMLDOCUMENT with XMLFILE and a DTDINFO holding ORIGINALDTD,
		// CURRENTDTD and one CHAINED_DTD per chained name. readFromDOM reads this same structure
		// back.
		for(int i = 0; i< mElementList.size();i++)
		   {
			 GNVXMLComponentElememt quickElement = (GNVXMLComponentElememt) mElementList.elementAt(i);
			 Element file  = GNVBase.createSubElement(xmlDocElement, "XMLDOCUMENT");
		   	 GNVBase.createSubElement(file, "XMLFILE", quickElement.getXMLName());
		   	 		   	 
		   	SavedXMLFileList.addElement(quickElement.getXMLName()); 

		   	Element DTDINFO = GNVBase.createSubElement(file,"DTDINFO");
		   	
		   	GNVBase.createSubElement(DTDINFO,"ORIGINALDTD",quickElement.getOriginalDTDName());
		   	GNVBase.createSubElement(DTDINFO,"CURRENTDTD",quickElement.getCurrentDTDName());
		   			
			Enumeration chainedDTDs = quickElement.getChainedDTDs();
		   	
		   	if (chainedDTDs != null)
		   		{
				while (chainedDTDs.hasMoreElements())
					GNVBase.createSubElement(DTDINFO,"CHAINED_DTD",(String)chainedDTDs.nextElement());
		       	}		   	
			}

		// The block is written only when there are entries. Each entry adds eight sibling elements
		// in a fixed order, and readFromDOM pairs them back by their position within each tag
		// name.
		int lNumElemsSchemaVInfo = mSchemaValidationInfo.size();
		int lNumElemsSchemaNSInfo = mSchemaNameSpacesInfo.size();
		if(lNumElemsSchemaVInfo > 0)
		{
			Element xmlNSSchema = GNVBase.createSubElement(xmlDocElement, "XML_SCHEMA_V");
			for (int i=0; i < lNumElemsSchemaVInfo; i++)
			{
				GNVSchemaInfo ssi = (GNVSchemaInfo) mSchemaValidationInfo.elementAt(i);
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_URI", ssi.getURIValue());				
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_XSDNAME", ssi.getXSDXObjectName());
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_IS_WSDL_XOBJECT", ssi.isWSDLXObject()?"true":"false");
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_FULL_ELEM_NAME", ssi.getFullElementName());
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_IS_VIA_IMPORT", ssi.isSchemaViaImport()?"true":"false");
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_IMPORT_NS", ssi.getNameSpaceForImport());
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_IMPORT_LOCATION", ssi.getURIForImport());
				GNVBase.createSubElement(xmlNSSchema, "XMLNS_URI_IS_XOBJECT", ssi.getURIIsXObject()?"true":"false");
				
			}
		}

		if(lNumElemsSchemaNSInfo > 0)
		{
			Element xmlNSNSchema = GNVBase.createSubElement(xmlDocElement, "XML_SCHEMA_NS");
			for (int i=0; i < lNumElemsSchemaNSInfo; i++)
			{
				GNVSchemaInfo ssi = (GNVSchemaInfo)mSchemaNameSpacesInfo.elementAt(i);

				GNVBase.createSubElement(xmlNSNSchema, "XMLNS_ELEM", ssi.getXMLNSPrefix());
				GNVBase.createSubElement(xmlNSNSchema, "XMLNS_URI", ssi.getURIValue());				

				
			}
		}
		
		// Both flags are written as the literal strings "true" or "false", the form readFromDOM
		// compares against.
		GNVBase.createSubElement(xmlDocElement, "VALIDATION", doValidation()?"true":"false");
		GNVBase.createSubElement(xmlDocElement, "NOT_VALIDATE_DESIGNTIME", isNotValidateSampleDesignTime()?"true":"false");
		
		Element winLayout = GNVBase.createSubElement(elem,"XWINDOWLAYOUT");		
		GNVBase.createSubElement(winLayout,"XMLDOCUMENTPANEL",getWindowLayoutForXMLDocPanel());
		
		Element xmldocDisplay = GNVBase.createSubElement(winLayout,"XMLDOCDISPLAY",null);
		
						
        // Writing has a side effect: display entries naming a file that is no longer a sample are
        // left out of the output and then deleted from the display info.
        Enumeration en = getXMLDocDisplayInfo();
		
		Vector dummyList = new Vector();
		
		while (en.hasMoreElements())
			{
				String display = (String) en.nextElement();
				
				if (SavedXMLFileList.indexOf(display)>=0)				
					GNVBase.createSubElement(xmldocDisplay,"XMLDISPLAY",display);
				else
					dummyList.addElement(display);  // Keep display info in a temp list
				
			   }

		// Now, we are going to remove the xml display if we have disply info for
		// non-exist sample file.
			
		Enumeration e = dummyList.elements();
		// Removal waits until the enumeration of display entries has finished.
		while (e.hasMoreElements())
		   {
			removeXMLDocDisplayInfo((String)e.nextElement());
			}
			

		GNVBase.createSubElement(winLayout,"XCOMPONENTPANEL",getWindowLayoutForXComponentPanel());		
		return xmlDocElement;
		}

	/**
	 * Reads the GNVXMLDocComponent information from the given element.
	 * 
	 * @param elem the parent Element
	 *             
	 * @return the <code>XMLXOBJECT</code> element holding the
	 *         <code>GNVXMLDocComponent</code> information, or null.
	 */
	public Element readFromDOM(Element elem)

		{
		// The superclass returns the element in which XMLXOBJECT and XWINDOWLAYOUT are looked up.
		Element baseElement = super.readFromDOM(elem);

		NodeList nodes;
		
		Element xmlDocElement = GNVBase.getSubElement(baseElement, "XMLXOBJECT");
        if (xmlDocElement!=null)
        	{
			msCategory = GNVBase.getSubElementString(xmlDocElement, "CATEGORY");
			msDefaultInput = GNVBase.getSubElementString(xmlDocElement, "DEFAULTINPUT");
			msDefaultOutput = GNVBase.getSubElementString(xmlDocElement, "DEFAULTOUTPUT");
		
			msEnforcedDTDName = GNVBase.getSubElementString(xmlDocElement,"ENFORCEDDTDNAME");
			msEnforcedDTDURI   = GNVBase.getSubElementString(xmlDocElement,"ENFORCEDDTDDIRECTORY");
		
			msStyleSheetFullName = GNVBase.getSubElementString(xmlDocElement,"STYLESHEET");
		 
			Element ele = GNVBase.getSubElement(xmlDocElement,"ENFORCEDDTDPUBLICNAME"); 

			if ( ele== null)
			{
				msEnforcedDTDPublicName = "";
            
				// Older data has an enforced DTD name but no public name.
				// In that case the DTD URI is built from the enforced DTD
				// name with quotation marks around it.
				
				if (!msEnforcedDTDName.equals(""))
				{
					msEnforcedDTDURI = "\"" + msEnforcedDTDName +"\"";
				}				
            
			}
			else
			{
				msEnforcedDTDPublicName = GNVBase.getElementString(ele);
				
			}
			
			 // Only the sample list is reset here; the schema validation and namespace lists below
			 // are appended to.
			 this.resetElememtList();

			//Read the XMLDOCUMENT elements
			nodes = xmlDocElement.getChildNodes();
   

			int nodeCount = nodes.getLength();
			for (int i = 0; i< nodeCount; i++)
				{
				String lysNodeName = nodes.item(i).getNodeName();

				// Only element children named XMLDOCUMENT count. Entries read this way are not
				// flagged as new, so saveAllXMLElements does not copy them again.
				if ((nodes.item(i).getNodeType() == Node.ELEMENT_NODE) && lysNodeName.equals("XMLDOCUMENT"))
					{
					GNVXMLComponentElememt quickElement = new GNVXMLComponentElememt(false);
					quickElement.setXMLName(GNVBase.getSubElementString((Element)nodes.item(i),"XMLFILE"));
					quickElement.setOriginalDTDName(GNVBase.getSubElementString((Element)nodes.item(i),"ORIGINALDTD"));
					quickElement.setCurrentDTDName(GNVBase.getSubElementString((Element)nodes.item(i),"CURRENTDTD"));


					// Chained DTD names are added in document order, the order writeToDOM wrote
					// them.
					NodeList d = GNVBase.getSubElement((Element)nodes.item(i),"DTDINFO").getChildNodes();

					int nodeLength = d.getLength();

					for (int k = 0; k< nodeLength; k++)
						{
						String name = d.item(k).getNodeName();

						if ((d.item(k).getNodeType() == Node.ELEMENT_NODE) && name.equals("CHAINED_DTD"))
							quickElement.addChainedDTD(GNVBase.getElementString((Element) d.item(k)));
					   }
				  

					mElementList.addElement(quickElement);
					}
				}

        // writeToDOM never writes XML_SCHEMA. When it is present, each XMLNS_URI position yields a
        // namespace entry (prefix and URI) and a validation entry (URI and XSD name). The XSD name
        // is the stored name plus "." and the schema extension.
        Element xmlNS_Element = GNVBase.getSubElement(xmlDocElement, "XML_SCHEMA");
        if (xmlNS_Element != null)
        {
            NodeList elemNSNodeList = xmlNS_Element.getElementsByTagName("XMLNS_ELEM"); 
            NodeList elemNSNodeList2 = xmlNS_Element.getElementsByTagName("XMLNS_URI"); 
            NodeList elemNSNodeList3 = xmlNS_Element.getElementsByTagName("XMLNS_XSDNAME"); 

            
            for (int j=0; j < elemNSNodeList2.getLength() ;j++)
            {
                Node elemNSNode = elemNSNodeList.item(j);
                Node elemListNode2 = elemNSNodeList2.item(j);
                Node elemListNode3 = elemNSNodeList3.item(j);
                mSchemaNameSpacesInfo.addElement(new GNVSchemaInfo(GNVXMLDocument.getNodeStringValue(elemNSNode),GNVXMLDocument.getNodeStringValue( (Node)elemListNode2),null));
                String uriVal = GNVXMLDocument.getNodeStringValue((Node)elemListNode2);
                String xsdName = GNVXMLDocument.getNodeStringValue((Node)elemListNode3) + "." + this.getGNVXObjectFactory().getXObjectExtensionByType("schema");
                GNVSchemaInfo ssi = new GNVSchemaInfo(null,uriVal,xsdName);
                mSchemaValidationInfo.addElement(ssi);
            }
        }			

        
        // Tag lists are paired by index. An optional tag list that is shorter than the XMLNS_URI
        // list leaves that entry's value at its default: not via import, not WSDL, and URI is an
        // xobject.
        Element xmlNSS_Element = GNVBase.getSubElement(xmlDocElement, "XML_SCHEMA_V");
        if (xmlNSS_Element != null)
        {
			NodeList elemNSSNodeList2 = xmlNSS_Element.getElementsByTagName("XMLNS_URI"); 
            NodeList elemNSSNodeList3 = xmlNSS_Element.getElementsByTagName("XMLNS_XSDNAME"); 
            NodeList wsdlNodeList = xmlNSS_Element.getElementsByTagName("XMLNS_IS_WSDL_XOBJECT"); 
			NodeList elemNSSNodeList6 = xmlNSS_Element.getElementsByTagName("XMLNS_FULL_ELEM_NAME"); 
			NodeList elemNSSNodeList7 = xmlNSS_Element.getElementsByTagName("XMLNS_IS_VIA_IMPORT"); 
			NodeList importNSNodeList = xmlNSS_Element.getElementsByTagName("XMLNS_IMPORT_NS"); 
			NodeList importLocationNodeList = xmlNSS_Element.getElementsByTagName("XMLNS_IMPORT_LOCATION"); 
			NodeList nodeListXSDURIIsXObject = xmlNSS_Element.getElementsByTagName("XMLNS_URI_IS_XOBJECT"); 
			
            
            for (int j=0; j < elemNSSNodeList2.getLength() ;j++)
            {
                Node elemNSSNode2 = elemNSSNodeList2.item(j);
                Node elemNSSNode3 = elemNSSNodeList3.item(j);
                Node elemNSSNodeSOLoop = null;
                Node elemNSSNodeEndPoint = null;
                Node elemNSSNodeISVIA = null;
                Node elemNSSNode7Final = null;
                Node elemNSSNode6Final = null;
                Node nodeXSDNameIsXObjectURIFinal = null;
                
                if (elemNSSNodeList7.getLength() > j)
                	elemNSSNodeISVIA = elemNSSNodeList7.item(j);

                if (importNSNodeList.getLength() > j)
                	elemNSSNodeEndPoint = importNSNodeList.item(j);

	            if (importLocationNodeList.getLength() > j)
	            	elemNSSNode7Final = importLocationNodeList.item(j);

                if (wsdlNodeList.getLength() > j)
                	elemNSSNodeSOLoop = wsdlNodeList.item(j);
	            		  
	            if (elemNSSNodeList6.getLength() > j)
	            	elemNSSNode6Final = elemNSSNodeList6.item(j);

	            if (nodeListXSDURIIsXObject.getLength() > j)
	            	nodeXSDNameIsXObjectURIFinal = nodeListXSDURIIsXObject.item(j);

	            
				boolean bIsViaImport = false;
	            	if (elemNSSNodeISVIA != null && GNVXMLDocument.getNodeStringValue(elemNSSNodeISVIA).equals("true"))
	            		bIsViaImport = true;
	            boolean bIsWSDLXObject = false;
	            	if (elemNSSNodeSOLoop != null && GNVXMLDocument.getNodeStringValue(elemNSSNodeSOLoop).equals("true"))
	            		bIsWSDLXObject = true;	            
	            boolean bValidURIIsXObject = true;
	            	if (nodeXSDNameIsXObjectURIFinal != null)
	            		bValidURIIsXObject = GNVXMLDocument.getNodeStringValue(nodeXSDNameIsXObjectURIFinal).equals("true");

	            String elemNSSString3 = GNVXMLDocument.getNodeStringValue(elemNSSNode3);	            
	            // An extension is added only when the URI is an xobject, the name does not start
	            // with "--None--" and it contains no dot. For example, "order" gets "." plus the
	            // WSDL or schema extension, while "order.xsd" is kept unchanged.
	            if (bValidURIIsXObject && !elemNSSString3.startsWith("--None--") && elemNSSString3.indexOf(".") < 0)
	            {
		            if (bIsWSDLXObject)
			            elemNSSString3 = elemNSSString3 + "." + this.getGNVXObjectFactory().getXObjectExtensionByType("wsdl");
		            else
			            elemNSSString3 = elemNSSString3 + "." + this.getGNVXObjectFactory().getXObjectExtensionByType("schema");
			    }
			    
                GNVSchemaInfo ssi = new GNVSchemaInfo(null,GNVXMLDocument.getNodeStringValue(elemNSSNode2),elemNSSString3);
                ssi.setURIIsXObject(bValidURIIsXObject);
                ssi.setSchemaViaImport(bIsViaImport);
                if (elemNSSNodeEndPoint != null)
	                ssi.setNameSpaceForImport(GNVXMLDocument.getNodeStringValue(elemNSSNodeEndPoint));
                if (elemNSSNode7Final != null)
	                ssi.setURIForImport(GNVXMLDocument.getNodeStringValue(elemNSSNode7Final));
                if (elemNSSNode6Final != null)
	                ssi.setFullElementName(GNVXMLDocument.getNodeStringValue(elemNSSNode6Final));

                mSchemaValidationInfo.addElement(ssi);
                // Setting the WSDL flag after adding still takes effect, because the vector holds
                // the same object.
                ssi.setWSDLXObject(bIsWSDLXObject);
            }
        }			
			
		// Schema namespace mappings
        Element xmlNSNS_Element = GNVBase.getSubElement(xmlDocElement, "XML_SCHEMA_NS");

        if (xmlNSNS_Element != null)
        {
            NodeList elemNSNSNodeList = xmlNSNS_Element.getElementsByTagName("XMLNS_ELEM"); 
            NodeList elemNSNSNodeList2 = xmlNSNS_Element.getElementsByTagName("XMLNS_URI"); 
            // The loop count follows XMLNS_ELEM, and each prefix is paired with the XMLNS_URI at
            // the same position.
            for (int k=0; k < elemNSNSNodeList.getLength() ;k++)
            {
                    Node elemNSNSNode = elemNSNSNodeList.item(k);
                    Node elemNSNSListNode2 = elemNSNSNodeList2.item(k);
                    mSchemaNameSpacesInfo.addElement(new GNVSchemaInfo(GNVXMLDocument.getNodeStringValue(elemNSNSNode),GNVXMLDocument.getNodeStringValue(elemNSNSListNode2),null));

            }
        }
		
		// Backward compatible.
		// Older data has no validate flag. In that case validation is
		// enabled if there is an enforced DTD or one or more
		// schema validation entries.
		String stringVal = GNVBase.getSubElementString(xmlDocElement,"VALIDATION", null);
		// Data without a VALIDATION element turns validation on if there is an enforced DTD name
		// or at least one schema validation entry, and off otherwise.
		if (stringVal==null)
			{
			if ((getEnforcedDTDName()!= null && getEnforcedDTDName().length()!=0) || mSchemaValidationInfo.size()!=0)
				{
				stringVal = "true";
				}
			else
				{
				stringVal = "false";
				}
			
			}


		String notValidateVal = GNVBase.getSubElementString(xmlDocElement,"NOT_VALIDATE_DESIGNTIME", null);
		
		// Only a case-insensitive "TRUE" sets the flag; a missing element or any other text clears
		// it.
		setNotValidateSampleDesignTime((notValidateVal!=null && notValidateVal.equalsIgnoreCase("TRUE"))?true:false);


		// This comparison is case-sensitive, unlike the design-time flag above.
		if (stringVal.equals("true"))
		    setDoValidation(true);
		else
		    setDoValidation(false);   
				
	
		}
	// Layout is read from baseElement even when XMLXOBJECT is missing; only the first
	// XWINDOWLAYOUT found among all descendants is used.
	nodes = baseElement.getElementsByTagName("XWINDOWLAYOUT");
	if (nodes.getLength() > 0)
		{
		setWindowLayoutForXMLDocPanel(GNVBase.getSubElementString((Element)nodes.item(0),"XMLDOCUMENTPANEL"));
		// The display count and list are replaced only when an XMLDOCDISPLAY element exists;
		// otherwise the current display info stays.
		if (baseElement.getElementsByTagName("XMLDOCDISPLAY").getLength()>0)
		{
			NodeList xmlDisplays = baseElement.getElementsByTagName("XMLDISPLAY"); 
			int Count = xmlDisplays.getLength();
			setXMLDocCount(Count);				
			clearXMLDocDisplayInfo();
   
			for(int i = 0;i<Count;i++)
				{
				addXMLDocDisplayInfo(GNVBase.getElementString((Element)xmlDisplays.item(i)));
			   }
		   }
	
		setWindowLayoutForXComponentPanel(GNVBase.getSubElementString((Element)nodes.item(0),"XCOMPONENTPANEL"));
		}
	// Null when the data had no XMLXOBJECT element.
	return xmlDocElement;
	}


	/**
	 * copy the link list 'en' into the schema information list vector
	 * 
	 * @param en needs to be a link list that is enumerated
	 *             
	 */
	 
	public void setSchemaValidationInfo(Enumeration en)
		{
 		// Replaces the contents, storing the enumerated objects themselves.
 		mSchemaValidationInfo.clear();
        while(en.hasMoreElements())
            mSchemaValidationInfo.addElement(en.nextElement());
		}


	/** get the schema validation information of this component
	 * 
	 * @return Enumeration
	 *             
	 */
	public Enumeration getSchemaValidationInfo()
		{   
		// Enumerates the live vector, so later changes to the list can show up in an enumeration
		// still in use.
		return mSchemaValidationInfo.elements();
		}


	/**
	 * copy the link list 'en' into the schema namespace information list vector
	 * 
	 * @param en needs to be a link list that is enumerated
	 *             
	 */
	 
	public void setSchemaNameSpacesInfo(Enumeration en)
		{
 		mSchemaNameSpacesInfo.clear();
        while(en.hasMoreElements())
           mSchemaNameSpacesInfo.addElement(en.nextElement());
        
		}


	/** get the schema namespace information of this component
	 * 
	 * @return Enumeration
	 *             
	 */
	public Enumeration getSchemaNameSpacesInfo()
		{
		return mSchemaNameSpacesInfo.elements();
		}


	
	/**
	 * Appends the category as one more path level. For example, base path "xml/orders" with
	 * separator "/" and category "in" gives "xml/orders/in". A failure in the superclass is
	 * printed and yields "".
	 */
	public String getComponentPath()
		{

		   String componentPath;
   
			try
				{
				componentPath = super.getComponentPath();
				}
			catch (Exception e)
				{
				e.printStackTrace();
				return "";
				}
		
		return componentPath+getDirectorySeparator()+msCategory;
		}


	/**
	 * A local directory path built by the store driver, with a trailing separator.
	 * createDefaultSampleName lists it, and default samples use it as their document directory.
	 */
	private String getImportDir()
		{
		return getGNVXObjectFactory().getXObjectStoreDriver().buildContext(getImportsSubContext())+ getDirectorySeparator();
		}



	/**
	 * Returns the type of this <code>GNVXMLDocComponent</code>.
	 * <p>
	 * 
	 * @return int The <code>GNVXMLDocComponent</code> type.
	 */
	public int getType()
		{
		return 16;
		}


	/**
	 * True only for an existing regular file; directories are rejected.
	 */
	private boolean isFile(String szFileName)
		{
		File f= new File(szFileName);
		return (f.isFile() && f.exists());
		}


/** reset the element list vector
 * 
 */

	public void  resetElememtList()
		{ 
		mElementList.removeAllElements();
		}

	public void setCurrentDocDirectory(String dir)
		{
		mCurrentDocDir = dir;
		}
		

	public static String  getFileNameWithoutPath(String fullfilename)
		{
		String fname = "";
		
		if (fullfilename == null )
			return fname;

		fullfilename = fullfilename.trim();

		if (fullfilename.toLowerCase().startsWith("http://") ||	fullfilename.toLowerCase().startsWith("ftp://"))
			return fullfilename.substring(fullfilename.lastIndexOf("/")+1);
		else
			if (fullfilename.lastIndexOf("\\")>-1)
				return fullfilename.substring(fullfilename.lastIndexOf("\\")+1);
			else if (fullfilename.lastIndexOf("/")>-1)
				return fullfilename.substring(fullfilename.lastIndexOf("/")+1);
			else 
				return fullfilename;

		
		}

	public void saveAllXMLElements()
		throws GNVException
		{
		// An empty sample list fails with rt000804 before anything is copied.
		if (mElementList.size()<1)
			throw new GNVException("rt000804");
			
		// we should check if there are new XML sample file added yet
		
		int i = 0;
		// Copy mode leaves the list unchanged, so indexes stay stable through the loop. Entries
		// keep their new flag afterwards, and the first failure stops the loop with rt000805
		// naming that sample.
		for(i = 0; i< mElementList.size();i++)
			{
			if (IsNewElementAt(i))
				{
				mCurrentDocDir = getCurrentXMLDirectoryAt(i);
				try 
					{
					addXMLElement(getXMLNameAt(i),false);
				
					}
				catch (Exception ir)
					{
					throw new GNVException("rt000805",new Object[] { getXMLNameAt(i)}, ir);
					}
					
			   }
			
			}
		
		
		}


    
	public void removeElementAt(int i)
	
		{
		mElementList.removeElementAt(i);
		}
		
	public void setEnforcedDTDState(boolean state)
		{
		mbEnforced = state;
		}
		
	public boolean getEnforcedDTDState()
		{
		return mbEnforced;
		}


	public void setEnforcedDTDName(String name)
		{
		msEnforcedDTDName = name;
		}

	public String getEnforcedDTDName()
		{
		return msEnforcedDTDName;
		}

	public void setEnforcedDTDPublicName(String msEnforcedDTDPublicName)
		{
		this.msEnforcedDTDPublicName = msEnforcedDTDPublicName;
		}

	public String getEnforcedDTDPublicName()
		{
		return msEnforcedDTDPublicName;
		}

		
	public void setEnforcedDTDDirectory(String dir)
		{
		msEnforcedDTDURI = dir;
		}


	public String getEnforcedDTDDirectory()
		{
		return msEnforcedDTDURI;
		}
		
		
	/**
	 * Compares each current DTD name with its predecessor, ignoring case, and stops at the first
	 * difference. An empty name counts as a name, and lists of zero or one entry give false.
	 */
	public boolean IsMoreThanOneDTDIntheElementList()
		{		
		boolean isMoreThanOne = false;
		for (int i = 1; i< mElementList.size();i++)
			{
			if (! getCurrentDTDAt(i).equalsIgnoreCase(getCurrentDTDAt(i-1)))
				{
				isMoreThanOne = true;
				break;
				}
			}
		return isMoreThanOne;
		}
		
		
	public String getStyleSheetName()
		{
		return msStyleSheetFullName;
		}

	public void setStyleSheetName(String styleSheet)
		{
		msStyleSheetFullName = styleSheet;
		}
		
	String 	getCurrentXMLDirectoryAt(int i)
		{
		if (mElementList.size()>i)
			return ((GNVXMLComponentElememt) mElementList.elementAt(i)).getCurrentDocDir();
		else
			return "";
		}
		
		
	public void setCurrentXMLDirectoryAt(int i,String dir)
		{
		if (mElementList.size()>i)
		 	((GNVXMLComponentElememt)mElementList.elementAt(i)).setCurrentDocDir(dir);
		}


	/**
	 * Package-private; an out-of-range index counts as not new.
	 */
	boolean  IsNewElementAt(int i)
		{
		if (mElementList.size()>i)
			return ((GNVXMLComponentElememt)mElementList.elementAt(i)).isNewElement();
		else
			return false;
		}	
	
	public void setNewElementTagAt(int i,boolean state)
		{
		if (mElementList.size()>i)
		 	((GNVXMLComponentElememt)mElementList.elementAt(i)).setNewElement(state);
		}


	/**
	 * Uses the first sample's current DTD. For example, "order.dtd" gives directory
	 * "\"order.dtd\"", while an empty list or a sample without a DTD sets both values to "".
	 */
	public void setDefaultEnforcedDTD()
		{
		String dtd = getCurrentDTDAt(0);
		setEnforcedDTDName(dtd);
		if (dtd.equals(""))
			setEnforcedDTDDirectory("");
		else
			setEnforcedDTDDirectory("\""+dtd+"\"");
		}


	/**
	 * Null, rather than an empty enumeration, when the index is out of range.
	 */
	public Enumeration getChainedDTDsAt(int i)
		{
		if (mElementList.size()>i)
			return ((GNVXMLComponentElememt)mElementList.elementAt(i)).getChainedDTDs();
		else
			return null;
		}

	
	// Return all file-names that will need to imported
	// into this XML component
	public Enumeration getSampleFileList()
		{
		// Collects sample names, non-empty current DTD names and chained DTD names without
		// duplicates, in first-seen order, comparing names case-sensitively.
		Vector vList = new Vector();
		
		for (int i = 0; i<mElementList.size(); i++)
			{
			GNVXMLComponentElememt e =  (GNVXMLComponentElememt) mElementList.elementAt(i);
			
			if (!vList.contains(e.getXMLName()))
				vList.addElement(e.getXMLName());

			if (! e.getCurrentDTDName().equals("") &&
				!vList.contains(e.getCurrentDTDName()))
				vList.addElement(e.getCurrentDTDName());
				
			Enumeration en = e.getChainedDTDs();

			if (en != null)	
			while (en.hasMoreElements())
				{
				String dtd = (String)en.nextElement();
				if (!vList.contains(dtd))
					vList.addElement(dtd);				
				}
			}

			return vList.elements();
		}


	public String getImportsSubContext()
	{
		// For example, component path "xml/orders/in" with separator "/" gives
		// "xml/orders/in/imports".
		return   getComponentPath()+getDirectorySeparator()+"imports";
	}

	public String getImportsPath()
	{
		return   getImportsSubContext()+getDirectorySeparator();
	}

	// Checks whether a sample file with the given name exists
	public boolean isSampleElementExist(String nm)
	{
		for(int i = 0; i< mElementList.size();i++)
		  {
		  	if (((GNVXMLComponentElememt) mElementList.elementAt(i)).getXMLName().equals(nm))
				return true;
		  }
		return false;
	}
	
	public String getWindowLayoutForXActionModelPanel()
	{
		return GNVComponent.LAYOUT_NOT_SET;
	}
	
	/**
	 * The value is ignored; the getter above reports LAYOUT_NOT_SET whatever is passed.
	 */
	public void setWindowLayoutForXActionModelPanel(String s)
	{
	
	}
	/**
	 * Adds a document for every sample without clearing the map first; each location is built by
	 * the store driver inside the imports sub context.
	 */
	public void loadSampleDocuments()
		{
			for (int i = 0; i < getXMLElementCount(); i ++)
				{
				String szLocation = getGNVXObjectFactory().getXObjectStoreDriver().buildXObjectLocation(getImportsSubContext(), getXMLNameAt(i), true);				
				mDocuments.put(new GNVXMLDocument(getGNVXObjectFactory(), getXMLNameAt(i), getCategory() ,getName(),szLocation));
				}
		
		}


	/**
	 * Documents already loaded for names still in the list are moved to the new map; missing ones
	 * are created. Documents of samples no longer listed are dropped with the old map.
	 */
	public void updateLoadedSampleDocuments()
		{
		
		GNVXMLDocManager mapnew = new GNVXMLDocManager();

		
			for (int i = 0; i < getXMLElementCount(); i ++)
				{
				GNVXMLDocument doc = mDocuments.get(getXMLNameAt(i));
				
				if (doc != null) //Ok, sample file has been loaded before, so keep the current one.
					{
					mapnew.put(doc);
					mDocuments.remove(doc);
					}
				else //create it
					{
					String szLocation = getGNVXObjectFactory().getXObjectStoreDriver().buildXObjectLocation(getImportsSubContext(), getXMLNameAt(i), true);				
					mapnew.put(new GNVXMLDocument(getGNVXObjectFactory(), getXMLNameAt(i), getCategory() ,getName(),szLocation));
					}				
				}

			// Now replace the document map
			mDocuments = mapnew;
		}

	/**
	 * Null when that sample has not been loaded into the map.
	 */
	public GNVXMLDocument getDocument(int i)
		{
		return mDocuments.get(getXMLNameAt(i));
		}
		
	public GNVXMLDocument getDocument(String szXMLName)
		{
		return mDocuments.get(szXMLName);
		}
	
	public void execute()
		{
		}
		
	protected int getMinorVersionNumber()
		{
		return 0;
		}
		
	


	public void backupSampleInfo()
	{
		// Vector.clone is shallow: the backup shares the entry objects, so later field changes on
		// an entry appear in both lists, while additions and removals do not.
		this.mElementListBackup = (Vector)mElementList.clone();
	}
	
	public void restoreSampleInfo()
	{
		// After this, the live list and the backup are the same vector until the next
		// backupSampleInfo.
		mElementList = this.mElementListBackup;
	}
	
	public String createDefaultSampleName()
		{
		File defaultSampleDir = new File (getImportDir());
		// list returns null when the directory does not exist; the loop guard below treats that as
		// no files.
		String[] files =  defaultSampleDir.list(new GNVDefaultSampleFilter());
		
		int igNumOfSamples = -1;
		int igMaxNumOfSamples = -1;

		for (int i = 0; files !=null && i < files.length; i ++)
			{
			// Cuts the prefix and the last four characters (".xml") to get the number. For
			// example, "defaultsample12.xml" gives "12", and "defaultsample.xml" gives "", which
			// counts as 0.
			String szIndexOfSample = files[i].substring(DEFAULTSAMPLE.length(), files[i].length() - 4);
			if (szIndexOfSample.equals(""))
				igNumOfSamples = 0;
			else
				{
				try
					{
					igNumOfSamples = Integer.valueOf(szIndexOfSample).intValue();
					}
				catch(NumberFormatException e)
					{
					// Files whose middle part is not a number are ignored when choosing the next
					// index.
					continue;
					}
				}
	
			if (igMaxNumOfSamples <  igNumOfSamples)
				igMaxNumOfSamples  =  igNumOfSamples;
			}
		
		// One past the highest index found; with no files the maximum stays -1, so the result is
		// 0. For example, defaultsample.xml and defaultsample2.xml lead to defaultsample3.xml.
		igNumOfSamples = igMaxNumOfSamples + 1;

		String newName = null;

		// Index 0 gets no number, so the first default sample is defaultsample.xml.
		if (igNumOfSamples > 0)
			newName = DEFAULTSAMPLE + igNumOfSamples + ".xml";
		else
			newName = DEFAULTSAMPLE + ".xml";
		
		return newName;
		}
	
	public void addDefaultSampleElement(String newName, boolean bReset)
	{
		try
		{
			// The new file holds a single empty root element named after
			// the file name without extension.
			//
			// For example, newName defaultsample3.xml gives <defaultsample3/>
		   	
			int dotIndex = newName.indexOf(mGNVXObjectFactory.getXObjectStoreDriver().getExtSeparator());
			String szElementName = newName;
			if (dotIndex>0)
				szElementName = newName.substring(0,dotIndex);
			
			StringBuffer strFileContent = new StringBuffer(DEFAULT_SAMPLE_HEADER);
		   	strFileContent.append("<");
		   	strFileContent.append(szElementName);
		   	strFileContent.append("/>");
			getGNVXObjectFactory().getXObjectStoreDriver().putStreamObject(getImportsSubContext(),newName, new ByteArrayInputStream(strFileContent.toString().getBytes("UTF-8")), true);
		}
		catch (Exception e)
		{
			// A failure to store the file is only printed; the entry below is still added to the
			// list.
			e.printStackTrace();
		}
		
		// With bReset, the default input and output point at the new sample, the enforced DTD and
		// style sheet are cleared, and the sample list and display info are emptied.
		if (bReset)
		 {
		 setDefaultInput(newName);
		 setDefaultOutput(newName);
		 setEnforcedDTDDirectory("");
		 setEnforcedDTDName("");
		 setEnforcedDTDPublicName("");
		 setStyleSheetName("");
			
		 resetElememtList();
		 clearXMLDocDisplayInfo();
		 }

		//Clear schema information
		mSchemaValidationInfo.clear();
		//Clear NameSpace Information
		mSchemaNameSpacesInfo.clear();
		// Schema information and DTD enforcement are cleared even when bReset is false.
		setEnforcedDTDState(false);

		// The entry is flagged as new only when bReset is true, so only then does
		// saveAllXMLElements copy it.
		GNVXMLComponentElememt quickElement = new GNVXMLComponentElememt(bReset);

		quickElement.setXMLName(newName);
		quickElement.setCurrentDocDir(getImportDir());		

		mElementList.addElement(quickElement);

		// The last list entry is the one just added, so its name becomes a display entry.
		addXMLDocDisplayInfo(getXMLNameAt(mElementList.size()-1));
		
	}

		
    public static boolean isDefaultSampleFile(String fileName)
    {
        // Case-insensitive on both ends. For example, "DefaultSample7.XML" matches, and so does
        // "defaultsampleX.xml", which createDefaultSampleName then skips as non-numeric.
        if (fileName.toLowerCase().startsWith(DEFAULTSAMPLE) && fileName.toLowerCase().endsWith(".xml"))
            return true;
        else
            return false;
    }
    
    class GNVDefaultSampleFilter implements FilenameFilter
        {
        public boolean accept(File dir, String name)
            {
            if (GNVXMLDocComponent.isDefaultSampleFile(name))
                return true;
            else
                return false;
            }
        }

 	/**
 	 * Build the context to the imports directory of a component with the given 
 	 * parameters.
 	 * <P>The resulting sub context is the XML xobject path name, the
 	 * component name and <code>imports</code>, joined by the separator.</P>
 	 *  
 	 * @param sComponentName
 	 * @param driver
 	 * @return the imports sub context
 	 */
 	 public static String buildImportsSubContext(String sComponentName,
 	 	IGNVXObjectStoreDriver driver) 
 	 	{
 		// Falls back to a backslash when no driver is given, the same default
 		// getDirectorySeparator uses.
 		String sep = "\\";
 		if (driver != null)
 			sep = driver.getSeparator();
 		 		return GNVXMLDocXObjectFactory.GL_XML_XOBJECT_PATH_NAME
 			+ sep + sComponentName + sep + "imports";
 	 	}
 	 	
	/**
	 * Per-sample record: file name, DTD names as found and as stored, source directory, new flag
	 * and chained DTD names.
	 */
	class GNVXMLComponentElememt
		{
		private String 			msXMLName = "";			// Name of the XML source file
		private String 			msOriginalDTDName = "";		// name of DTD file at time of export
		private String 			msCurrentDTDName  = "";		// name of DTD file at import time
		private String 			mCurrentDocDir = "";	
		/**
		 * True for samples added through addXMLElement, and for default samples added with bReset.
		 * saveAllXMLElements copies only entries with this flag.
		 */
		private boolean    	   mbNewElement = false;
		
		/**
		 * Filled from the stream producer when a sample is parsed, or from CHAINED_DTD elements
		 * when data is read.
		 */
		private Vector		   mvChainedDTDs = new Vector();
	
		public GNVXMLComponentElememt(boolean NewElement)
			{
			mbNewElement = NewElement;
			}
			
		public String getXMLName ()
			{
			return msXMLName;
			}

		public String getOriginalDTDName ()
			{
			return msOriginalDTDName;
			}

		public String getCurrentDTDName ()
			{
			return msCurrentDTDName;
			}

		public String getCurrentDocDir ()
			{
			return mCurrentDocDir;
			}

		public boolean isNewElement()
			{
			return mbNewElement;
			}

		public Enumeration getChainedDTDs ()
			{
			return mvChainedDTDs.elements();
			}

		public void setXMLName (String name)
			{
			msXMLName = name;
			}

		public void setOriginalDTDName (String name)
			{
			msOriginalDTDName = name;
			}

		public void setCurrentDTDName (String name)
			{
			msCurrentDTDName = name;
			}
		public void setCurrentDocDir(String dir)
			{
			mCurrentDocDir =dir;		
			}

		public void setNewElement(boolean ele)
			{
			mbNewElement = ele;
			}
			

		public void setChainedDTDs(Enumeration en)
			{
			
			// A null enumeration keeps the current list; any other input replaces it completely.
			if (en == null)
				return;
				
			mvChainedDTDs.removeAllElements();
			
			while(en.hasMoreElements())
				mvChainedDTDs.addElement(en.nextElement());
			
			// Remove the file self because this vector (mvChainedDTDs)
			// will be used in getting sample file list.
			if (mvChainedDTDs.size() > 0)
				mvChainedDTDs.removeElementAt(0);
			}
			
		public void addChainedDTD (String dtd)
			{
			mvChainedDTDs.addElement(dtd);
			}
		} // End Of The inner class GNVXMLComponentElememt

	class GNVDTDStreamProducer extends GNVSystemStreamProducer
		{
		/**
		 * Cleared when opening, cloning or storing a DTD fails; addXMLElement checks it after
		 * parsing.
		 */
		boolean mIsDTDValid = true;
		boolean mbParsingOnly = false;
		Vector  mChainedDTDs = new Vector();
		
		public GNVDTDStreamProducer(boolean bParsingOnly,IGNVXObjectStoreDriver sd)
			{
			super(sd);
			mbParsingOnly = bParsingOnly;
			}
			
		/**
		 * Return an input stream for the specified DTD. 
		 * Unless only parsing, the stream is opened and, if the file is not
		 * already in the component imports, a copy is stored there and the
		 * cloned stream is returned for parsing. If the stream cannot be
		 * opened, an exception is thrown.
		 * When only parsing, the names of DTD and XSD files are collected
		 * as chained DTDs.
		 */

		public InputStream getInputStream(InputSource in, String def) throws Exception
			{
			InputStream is = null;
			InputStream is2 = null;
 
 
			try 
				{
 				if( !mbParsingOnly )
					{
					is2 = openInputStream(in,def);
					if (is2 == null)
						throw new GNVRuntimeException("rt000807", new Object[] {def });


					String szImportsPath = GNVXMLDocComponent.this.getImportsSubContext();

					String absFile = GNVXMLDocComponent.this.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext()+
									 GNVXMLDocComponent.this.getDirectorySeparator()+
									 szImportsPath+
									 GNVXMLDocComponent.this.getDirectorySeparator();

					// The DTD is already in the imports when its lower-cased path ends with the
					// absolute imports path plus its file name; only otherwise is a copy stored.
					if (!def.toLowerCase().endsWith((absFile.toLowerCase()+GNVXMLDocComponent.getFileNameWithoutPath(def).toLowerCase())))
						{
						is = GNVSystemStreamProducer.cloneInputStream(is2);
						GNVXMLDocComponent.this.getGNVXObjectFactory().getXObjectStoreDriver().putStreamObject(szImportsPath, GNVXMLDocComponent.getFileNameWithoutPath(def), is, true);
						// Rewinds the clone after the store has read from it, so the parser reads
						// the DTD from the beginning.
						is.reset();
						}
					else
						is = openInputStream(in,def);
						
					}		
				else
					is = openInputStream(in,def);

				// Chained names are collected only when parsing, in the order the parser asks for
				// them, as file names without path and possibly repeated.
				String sDef = def.toLowerCase();
 

				// We have to resolve chain enforced DTDs
				
				if (mbParsingOnly && (sDef.endsWith(".dtd") || sDef.endsWith(".xsd")))
					{
					String tmpDTDFileName = GNVXMLDocComponent.getFileNameWithoutPath(def);
					mChainedDTDs.addElement(tmpDTDFileName);
					}
				} 
			catch (Exception ex) 
				{
				// The flag is cleared before the exception is rethrown, so addXMLElement learns of
				// the failure from the exception and from isValidDTD.
				System.err.print("\nFailed to Read/Write DTD ");
				mIsDTDValid = false;
				throw ex;
				} 
   
			return is;
			}
   
		boolean isValidDTD()
			{
			return mIsDTDValid;
			}
			

		Enumeration  getChainedDTDList()
			{
			return mChainedDTDs.elements();
			}	
		}
		
		
	public void setNotValidateSampleDesignTime(boolean bValidationFlag)
	{
		mbNotDTValidateSample = bValidationFlag;
	}
	
	public boolean isNotValidateSampleDesignTime()
	{
		return mbNotDTValidateSample;
	}


	/* Checks if resource defined in schemal information
	 * @param GNVSearchCriteria resToCheck resource to check
	 */
	public boolean searchForResource(GNVSearchCriteria resToCheck)
	{
		// "schema" checks only non-WSDL entries and "wsdl" only WSDL entries; any other resource
		// type yields false.
		if (resToCheck.msResourceType.equals("schema"))
		{
			Enumeration en = this.getSchemaValidationInfo();
			while (en.hasMoreElements()) 
			{
				GNVSchemaInfo ssi = (GNVSchemaInfo)en.nextElement();
				if (!ssi.isWSDLXObject())
				{//retrieve name of associated xsd
					String szXSDName = ssi.getXSDXObjectName();
					//strip out extension
					if (szXSDName != null)
					{
						// Cuts at the first dot, so "order.v2.xsd" becomes "order"; a leading dot
						// at position 0 leaves the name whole.
						int iDotPos = szXSDName.indexOf(".");
						if (iDotPos > 0)
							{
							szXSDName = szXSDName.substring(0, iDotPos);
							}
						if (isResourceNameMatched(szXSDName, resToCheck))
							return true;
					}
				}
			}
		}
		else if (resToCheck.msResourceType.equals("wsdl"))
		{
			Enumeration en = this.getSchemaValidationInfo();
			while (en.hasMoreElements()) 
			{
				GNVSchemaInfo ssi = (GNVSchemaInfo)en.nextElement();
				if (ssi.isWSDLXObject())
				{
					String szXSDName = ssi.getXSDXObjectName();
					//strip out extension
					if (szXSDName != null)
					{
						// The same cut as for schemas, applied to WSDL xobject names.
						int iDotPos = szXSDName.indexOf(".");
						if (iDotPos > 0)
							{
							szXSDName = szXSDName.substring(0, iDotPos);
							}
						if (isResourceNameMatched(szXSDName, resToCheck))
							return true;
					}				
				}
			}
		}
		return false;
	} 
	
}
