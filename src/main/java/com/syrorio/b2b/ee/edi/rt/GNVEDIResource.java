package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.ee.edi.rt.converter.EntityCleaner;
import com.syrorio.b2b.ee.edi.rt.converter.GNVEDILogicalTester;
import com.syrorio.b2b.ee.edi.rt.converter.LogicalTester;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.xmlparser.GNVParser;
import org.apache.xpath.objects.XNodeSet;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base functionality that applies to all EDI resources.
 */
public abstract class GNVEDIResource extends GNVResourceBase
{	public static final String EDI_NAMESPACE = "http://novell/extendComposer/edi";

    /** Contains the metadata for this resource */
    private GNVXMLDocument mXMLDoc = null;

    /** EDI Interchange only: file being imported from or exported to */
    private File mImportExportFile = null;

    /** Constructor */
    public GNVEDIResource(GNVXObjectFactory theXObjectFactory,
                          String theLocationTypeName)
    {	this(theXObjectFactory, theLocationTypeName, "Untitled");
    }

    /** Constructor */
    public GNVEDIResource(GNVXObjectFactory theXObjectFactory,
                          String theLocationTypeName,
                          String theDefaultDocumentName)
    {	super( theXObjectFactory, theLocationTypeName);

        // Create the metadata; we'll set it later
        mXMLDoc = new GNVXMLDocument(getGNVXObjectFactory(),
                                    "Metadata",
                                    "{System}",
                                    "{ANY}",
                                    "any.xml");

        // Set an empty metadata document
	    // Be sure to define the default namespace so the metadata documents don't
	    // need to include this namespace prefix in all elements.
        mXMLDoc.setDocumentText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
	    		"<Message xmlns=\"" + this.EDI_NAMESPACE + "\"></Message>");
        // Be sure the metadata document has an implementation
        mXMLDoc.getDocument();
    }

    /**
     * Returns the XPath whose matches filterMetadata removes for the given standard attribute
     * value; an empty attribute is passed through as it stands.
     */
    protected abstract String getXPathFilterExpr(String standard);

    public void setImportExportFile(File theFile)
    {	mImportExportFile = theFile;
    }

    /** Getter for the import/export file
     *
     *@return the file being imported from or exported to
     *
     */
    public File getImportExportFile()
    {
        return mImportExportFile;
    }

    /**
     * At runtime callers share the live metadata document; otherwise they get a deep copy, so
     * edits made by a caller do not reach the stored metadata.
     */
    public Document getMetadata()
    {
		if (GNVXObjectFactory.isRuntime())
					return mXMLDoc.getDocument();
		else 		return (Document)mXMLDoc.getDocument().cloneNode(true);
    }

    public IGNVXObjectStoreDriver getXObjectStoreDriver()
    {
        return getGNVXObjectFactory().getXObjectStoreDriver();
    }

    /////////////
    // save/restore as XML nodes in containing resource

    public Element readFromDOM(Element theElem)
    {	Element anElement = super.readFromDOM(theElem);
	// A failure here is printed and swallowed, so the element is still returned and the resource
	// keeps whatever metadata it had before.
	try {
	    String aFileStr = GNVBase.getSubElementString(anElement, "IMPORTEXPORTFILE");
	    // An empty IMPORTEXPORTFILE sub-element leaves the current file unchanged instead of
	    // setting it to a file with an empty path.
	    if (aFileStr.length() > 0) setImportExportFile(new File(aFileStr));
	    // Embedded metadata goes through the full cleaning and testing path, not the filtering
	    // used for imported files.
	    setEDITransformation(GNVBase.getSubElementString(anElement, "METADATA"));

	} catch (Exception e) {
		e.printStackTrace();
	}
	return anElement;
    }

    /* (non-Javadoc)
     * @see com.syrorio.b2b.rt.GNVBase#writeToDOM(org.w3c.dom.Element)
     */
    public Element writeToDOM(Element theElem)
    {	Element anElement = super.writeToDOM(theElem);
        // Errors while writing are printed and swallowed, so the returned element may lack the
        // METADATA section.
        try {
	    // The file element is written only when a file is set, which matches readFromDOM treating
	    // an absent or empty element as no file.
	    if (getImportExportFile() != null) GNVBase.createSubElement(anElement, "IMPORTEXPORTFILE", getImportExportFile().getPath());
			// Use a CDATASection for metadata so the bytes are preserved
			GNVBase.createCDataSection(anElement, "METADATA", getMetadataAsString());

	} catch (Exception e) {
		e.printStackTrace();
	}
	return anElement;
    }

    /* (non-Javadoc)
     * @see com.syrorio.b2b.rt.IGNVResource#search(java.lang.String, boolean)
     */
    public boolean search(String theString, boolean theIsCaseSensitive) {
	// This resource never matches a search, whatever the string or case setting.
	return false;
    }

    /** Called with embedded metadata; it's a string containing the metadata */
    protected void setEDITransformation(String theMetadataString)
                    throws GNVException
    {	setEDITransformation(new StringReader(theMetadataString));
    }

    /** Setter for the metadata document
     *
     *@param theMetadataReader java.io.Reader
     *
     */
    protected void setEDITransformation(Reader theMetadataReader)
                	throws GNVException
    {
    	// Parse the document
        Document aDoc = new GNVParser(getXObjectStoreDriver()).parseXML(theMetadataReader);

	    // A root with no namespace is given the EDI namespace as the default, so the unprefixed
	    // metadata elements resolve the same way as those in the initial empty document.
	    Element e = aDoc.getDocumentElement();
		// These attribute checks/changes aren't necessary
		// when metadata is imported, but it is OK (and saves space and time)
		// to perform them then to
		if (e.getNamespaceURI() == null) {
		    e.setAttribute("xmlns", this.EDI_NAMESPACE);
		    e.setAttribute("elementFormDefault", "unqualified");
		}

		// Cleaning and choice fixup run before the logical test, so the test sees the adjusted
		// tree.
		EntityCleaner cleaner = new EntityCleaner();
		cleaner.clean(aDoc.getDocumentElement());

		GNVEDILogicalTester.fixupChoiceElements(aDoc.getDocumentElement());

		// The logical test runs only at runtime; at design time invalid metadata is still accepted
		// and stored.
		if (GNVXObjectFactory.isRuntime())
		    try {
			    LogicalTester logicalTester = new LogicalTester();
				logicalTester.performLogicalTest(aDoc.getDocumentElement());
			} catch (GNVEDIParserException e2) {
				// Parser failures from the test are wrapped under the rtEDI001601 message key, and
				// the document is then not set.
				throw new GNVEDIException("rtEDI001601", e2);
			}

	    setDocument(aDoc);
    }

    /**
     * Import metadata (.edi extension) files read from a reader.
     * The metadata is filtered before it is set.
     *
     * @param theMetadataReader	the reader to import from
     */
    public void importEDITransformation(Reader theMetadataReader)
                throws GNVException
    {	Document aDoc = new GNVParser(getXObjectStoreDriver()).parseXML(theMetadataReader);
        // Filter out unneeded parts of the metadata; must call this before setDocument!
        setDocument(filterMetadata(aDoc));
    }

    /**
     * Import metadata (.edi extension) files read from a file path.
     *
     * @param theFilePath	the file to import
     */
    public void importEDITransformation(String theFilePath)
                throws FileNotFoundException, GNVException
    {	FileReader ediReader = new FileReader(theFilePath);
    	// The FileReader is not closed here; the reader is left to the parser.
    	this.importEDITransformation(ediReader);
    }

    /**
     * Export the metadata to a file.
     *
     * @param theEDMetadataFile	the file to export to
     */
    public void exportEDITransformation(File theEDMetadataFile)
                throws GNVException, Exception
    {
        // Throws NullPointerException once reset() has dropped the metadata document.
        GNVXMLDocument aDoc = getXMLDocument();

        // Print with format; use formatted output so the file is easily hand-editable
        // Open the target stream
        FileOutputStream aStream = new FileOutputStream(theEDMetadataFile);
        // Get the default encoding for this document's very near future output stream
        String anEncoding = aDoc.getStreamEncodingValue();
        // The writer uses the document's own declared encoding, so the bytes on disk agree with
        // the XML declaration.
        BufferedWriter aWriter = new BufferedWriter(new OutputStreamWriter(aStream, anEncoding));
        // Write
        aDoc.printWithFormat( aWriter);
        // Close the stream
        aWriter.close();
        // Closing the writer already closes the underlying stream, so the second close has no
        // further effect.
        aStream.close();
    }
    
    /**
     * Serialises with the document's encoding, then decodes with the same one, so the characters
     * round-trip. The writer is never flushed or closed here, so the string holds only what
     * printWithFormat itself flushed.
     */
    public String getMetadataAsString() throws Exception {
        GNVXMLDocument aDoc = getXMLDocument();
        // Print with format
        // Open the target stream
        ByteArrayOutputStream aStream = new ByteArrayOutputStream();
        // Get the default encoding for this document's very near future output stream
        String anEncoding = aDoc.getStreamEncodingValue();
        BufferedWriter aWriter = new BufferedWriter(new OutputStreamWriter(aStream, anEncoding));
        // Write
        aDoc.printWithFormat( aWriter);
	    return new String(aStream.toByteArray(), anEncoding);
    }

    /** Getter for property mXMLDoc
     *
     * @return Value of property mXMLDoc
     *
     */
    public GNVXMLDocument getXMLDocument()
    {
        return mXMLDoc;
    }

    /** Setter for metadata Document
     *
     *@param theDOMDoc org.w3c.dom.Document
     *
     */
    public void setDocument(Document theDOMDoc)
    {
        mXMLDoc.setDocument(theDOMDoc);
    }

    /**
     * Reset this resource by dropping its metadata document.
     */
    public void reset()
    {
        // After this, every method that touches the metadata fails until a new document is
        // created.
        mXMLDoc = null;
    }

    /**
    * The current version number of this resource class.
    */
    static final private int CURRENT_EDIResource_VERSION_NUMBER = 1;
    /**
     * Returns the minor version number of this class.
     * Clients may override to track additional version numbers.
     */
    protected int getMinorVersionNumber() {
        // Returns the literal 1, which happens to match CURRENT_EDIResource_VERSION_NUMBER.
        return 1;
    }

    /**
     * Filters the metadata (by standard name) before the metadata is set.
     * <p>
     * Call before setDocument() since this changes the DOM structure
     */
    protected Document filterMetadata(Document theMetadata){	Element aMetadata;
	Node aNode, aParentNode;
	XNodeSet aNodeSet;
	NodeList aNodeList;
	int aLength = 0;

		aMetadata = theMetadata.getDocumentElement();

		String standard = aMetadata.getAttribute("standard");

		try {
			// The result is cast to XNodeSet, so an expression yielding another type throws, and
			// that is caught below with the document left unfiltered.
			aNodeSet = (XNodeSet) GNVESNode.evalXPath(aMetadata, getXPathFilterExpr(standard));
			aNodeList = aNodeSet.nodelist();
			aLength = aNodeList.getLength();
			/* Remove the selected nodes, except the root */
			for (int i = 0; i < aLength; i++) {
				aNode = aNodeList.item(i);
				// The root is skipped because it has no element parent to remove it from.
				if (aNode != aMetadata) {
					aParentNode = aNode.getParentNode();
					aParentNode.removeChild(aNode);
				}
			}
		} catch (Exception e) {
			// If an error occurs partway through, nodes already removed stay removed and the
			// partly filtered document is returned.
			e.printStackTrace();
		}
	return theMetadata;
    }
}
