package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESBoolean;
import FESI.Data.ESLoader;
import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.js.IGNVJSXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant;
import com.syrorio.b2b.rt.xmlparser.GNVParseErrors;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.rt.xslt.GNVXSLProcessor;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * This is a derivation of the FESI ESWrapper class. It encapsulates the Java
 * XML DOM object for use by the ECMAScript interpreter. The object being
 * encapsulated can be a Document object, or any subclass of it. This object
 * is used for representing our external class, XMLDocument.
 */
public class GNVESXMLDocument extends GNVESNode implements IGNVJSXMLDocument
{
    /** Name of the document file */
    private transient String documentFile = null;

    /**
     * this really surprised me with Fesi, but I have to save the last error here
     */
    private transient Exception lastError = null;

    /** just in case, tell us if this is a valid Document */
    private transient boolean documentOK = false;

    /** XMLDocument object */
    private GNVXMLDocument mXMLDocument = null;

    /** Document object */
    private Document mDocument = null;

    /** Root of the document */
    private GNVESElement mRoot = null;

    /**
     * constructor
     * 
     * @param evaluator
     *            Evaluator
     * @param object
     *            Document
     */
    public GNVESXMLDocument(Evaluator evaluator, Document object)
    {
        // The document given here is kept as mDocument; there is no GNVXMLDocument, so encoding
        // and XPath settings have nowhere to go.
        super(object, evaluator, true);
        documentOK = true;

        // Since we created our own, we don't have it setup to 
        // encapsulate all of the associated processing. Just
        // set this as null.
        mXMLDocument = null;
        setDocument(object);
    }

    /**
     * Constructor.
     * 
     * @param evaluator
     * @param xmlDoc
     */
    public GNVESXMLDocument(Evaluator evaluator, GNVXMLDocument xmlDoc)
    {
        super(xmlDoc.getDocument(), evaluator, true);

        documentOK = true;
        mXMLDocument = xmlDoc;
        setDocument(mXMLDocument.getDocument());
    }


    /**
     * getESClassName
     * 
     * @return String
     */
    public String getESClassName()
    {
        return "Document";
    }

    /**
     * Get at the internal XMLDocument.
     * 
     * @return the internal XMLDocument, or null if there is none
     */
    public GNVXMLDocument getXMLDocument()
    {
        return mXMLDocument;
    }

    public String toString()
    {
        String s = "";
        try
        {
            // A serialization failure yields an empty string rather than an exception.
            s = getXML();
        } catch (EcmaScriptException e)
        {
            // Ignore, nothing to do.
        }
        return s;
    }

    public String toDetailString()
    {
        return "Document";
    }

    /**
     * setXPathProcessor
     * 
     * @param xPathProcessor
     *            String
     */
    public void setXPathProcessor(String xPathProcessor)
    {
        if (getXMLDocument() != null)
        {
            getXMLDocument().setXPathProcessor(xPathProcessor);
        }
    }

    /**
     * getLastError
     * 
     * @return ESValue
     */
    public ESValue getLastError() throws EcmaScriptException
    {
        ESValue result;
        if (lastError == null) // Try to prevent null pointer exceptions
        {
            result = ESNull.theNull;
        } else
        {
            result = ESLoader.normalizeValue(lastError, evaluator);
        }
        return result;
    }

    /**
     * Looks up a property. A name that is not otherwise found is taken as
     * the name of the root element.
     * 
     * @param propertyName
     *            property
     * @param hint
     *            AccessTypes int
     * @exception EcmaScriptException
     *                thrown by a method implementation
     * @return the property value
     */
    public ESValue getProperty(String propertyName, int hint)
            throws EcmaScriptException
    {
        ESValue result = null; 
        // Lookup order is extension properties, then the base class, and only then the root
        // element, so a root named like an existing property is hidden by that property.
        result = checkExtensionProperty (propertyName, hint);
        if (result == null) // Try base class
        {
            result = super.getProperty(propertyName, hint);
        }
        if ( result == null )
        {            
            // Any other name is treated as the root element name; on a document without a root
            // this creates one with that name.
            result = getRootElement (propertyName);
        }
        return result;
    }

    /**
     * reset
     */
    public void reset()
    {
        if (getDocument() != null)
        {
            NodeList nl = getDocument().getChildNodes();

            // Children are copied first because the live NodeList shrinks as nodes are removed,
            // which would skip every second node.
            Vector removals = new Vector();
            for (int i = 0; i < nl.getLength(); i++)
            {
                removals.addElement(nl.item(i));
            }
            for (int i = 0; i < removals.size(); i++)
            {
                getDocument().removeChild((Node) removals.elementAt(i));
            }
            // The cached root wrapper points at a removed element, so it is dropped.
            mRoot = null;
        }
    }

    /**
     * setDTDFile
     * 
     * @param fesiDTD
     *            String
     * @param systemDTD
     *            String
     */
    public void setDTDFile(String fesiDTD, String systemDTD)
    {
        if (getDocument() != null)
        {
            GNVXMLFactory.createDocumentType(getDocument(), systemDTD, fesiDTD);
        }
    }

    /**
     * Returns the systemid of the current dtd, if any.
     * 
     * @return systemid of the current dtd
     */
    public String getDTD()
    {
        if (getDocument() != null)
        {
            return GNVXMLDocument.getSystemId(getDocument().getDoctype());
        } 
        
        return null;
    }

    /**
     * Sets up the dtd for the document. The first dtd found in the document is
     * corrected. If not exisitng, the dtd is set. Parameters can be null
     * (blank, actually). All params must be strings.
     * 
     * @param name
     *            of dtd
     * @param publicID
     *            of dtd
     * @param systemID
     *            of dtd
     */
    public void setDTD(Object name, Object publicID, Object systemID)
    {
        if (getDocument() != null)
        {
            GNVXMLFactory.createDocumentType(
                    getDocument(), 
                    name.toString(),
                    publicID.toString(),
                    systemID.toString());
        }
    }

    /**
     * getEncoding
     * 
     * @return String
     */
    public String getEncoding()
    {
        if (getXMLDocument() != null)
        {
            return getXMLDocument().getEncoding();
        }
        else   // return default encoding
        {
            // Without an underlying XMLDocument the reported encoding is always UTF-8 and cannot
            // be changed.
            return "UTF-8";
        }
    }

    /**
     * setEncoding
     * 
     * @param fesiEncoding
     *            String
     */
    public void setEncoding(String fesiEncoding) throws EcmaScriptException
    {
        if (getXMLDocument() != null)
        {
            getXMLDocument().setEncoding(fesiEncoding);
        }
        else
        {
            // Can't set encoding, no underlying XMLDocument.
            GNVBaseException e = new GNVException ("rt004601");
            throw new EcmaScriptException(e.getMessage());
        }
    }

    /**
     * validateDocument 
     *
     * @param doc The document to validate.
     * @param component The calling component, used in the back up
     *        code.
     * @return boolean True on success, false otherwise.
     */
    public static boolean validateDocument (GNVXMLDocument doc, 
                                            GNVActionComponent component)
    {
        try
        {
            if ( doc != null )
            {            
                // This writer is used to print out
                // the document so that we can see
                // it in a string.
                CharArrayWriter arrayWriter =
                                 new CharArrayWriter ();
                 
                // The document is printed and reparsed, so validation runs against the serialized
                // text rather than the live DOM.
                doc.printWithFormat( arrayWriter );

                //
                // Now convert the string data back to a stream.
                CharArrayReader reader = 
                    new CharArrayReader (arrayWriter.toCharArray ());

                IGNVXObjectStoreDriver driver = null;
                if (doc.getGNVXObjectFactory() != null )
                {
                    driver = doc.getGNVXObjectFactory().getXObjectStoreDriver();
                }

                // Now, parse this thing. 
                IGNVParser parser = GNVXMLFactory.createParser( driver );
                
                try
                {
                    GNVErrorHandlerNontolerant errRec;
                    errRec = new GNVErrorHandlerNontolerant ();
                    parser.setNewErrorHandler (errRec);

                    boolean haveDTD = false;

                    // Check and see if we have a dtd file. This is either a 
                    // from web studio or from XSLT.
                    if ( doc.getDocument ().getDoctype ()!= null &&
                         GNVXMLDocument.getSystemId (
                                 doc.getDocument ().getDoctype()) != null)
                    {
                        haveDTD = true;
                    }
                    if ( component != null &&
                         component.getValidationViaSchemaLocation())
                    {
                        // Check for a schema location attribute on the root element
                        Element elem = doc.getDocument ().getDocumentElement ();
                        String schemaLoc = "";
                        NamedNodeMap map;
                        map = elem.getAttributes ();
                        for (int i = 0; i < map.getLength (); i++)
                        {
                            Attr attr = (Attr) map.item(i);
                            schemaLoc = attr.getName();
                            // Attribute names are matched by substring, so any prefix on
                            // schemaLocation is accepted.
                            if ( schemaLoc.indexOf ("schemaLocation") >= 0 ||
                                 schemaLoc.indexOf ("noNamespaceSchemaLocation") >= 0 )
                            {
                                haveDTD = true;
                                break;
                            }
                        }                    
                    }
                    doc.setupSchemaInfo(parser, haveDTD);
                    parser.parseXML ( reader, doc.getXMLDataFile() );
                    GNVParseErrors errs = errRec.getParseErrors ();
                    doc.setParseErrors (errs);
                    if ( errs != null && 
                         ( errs == null ||
                           errs.getParseErrors ().hasMoreElements ()))
                    {
                        // We have the parse errors, write 
                        // them back into web studio. This is
                        // done by setting the global ERROR 
                        // variable.
                        try
                        {
                            
                            String expr = "ERROR = " + 
                                 GNVXObject.formatStringForExpr(
                                          errs.getFormattedErrors ());
                            
                            
                            // Parse errors are reported to the script by assigning the global
                            // ERROR variable; a failure to assign is ignored and false is still
                            // returned.
                            component.evaluateExpression(expr);
                        }
                        catch (GNVException ase)
                        {
                        }
                        return false;
                    }
                    return true;
                }
                catch (GNVException ase)
                {
                    try
                    {
                        
                        String text = ase.toString();
                        String expr = "ERROR = " + 
                                GNVXObject.formatStringForExpr (text);
                        // component is not null-checked here, so a null component reaching this
                        // path throws a NullPointerException.
                        component.evaluateExpression(expr); 
                    }
                    catch (GNVException e)
                    {
                        // ignore, nothing to do.
                    }                                                    
                    return false;
                }
            }                                
        }
        catch ( GNVException xe )
        {
            // Failures before parsing are only printed, and the method returns false.
            xe.printStackTrace ();
        }
        return false;
    }

    /**
     * validate ESJ implementation of XMLDocument validate()
     * 
     * @return ESBoolean
     */
    public ESBoolean validate()
    {
        // Get the rt component, which is stored in the extension
        GNVESXPathExtension ext = (GNVESXPathExtension)
              this.getEvaluator().getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension");
        // The component is read from the extension under the key theComponent; if it is absent
        // this throws a NullPointerException.
        GNVESActionComponent theComp = (GNVESActionComponent)ext.mProperties.get ( "theComponent" );
        GNVActionComponent comp = theComp.getComponent();

        boolean success = validateDocument (getXMLDocument(), comp);
        if ( success )
        {
            // Only after successful validation is the wrapper re-pointed at the XMLDocument's
            // document, which also drops the cached root.
            setDocument (getXMLDocument().getDocument());
        }
        if ( getXMLDocument() != null )
        {
            // Parse errors are cleared on both success and failure, so they are visible only
            // through ERROR.
            getXMLDocument().resetParseErrors();
        }
        return ESBoolean.makeBoolean(success);
    }

    /**
     * Set flag that indicates whether or not namespaces are allowed.
     * 
     * @param bSkip
     *            boolean
     */
    public void setSkipNameSpaces(boolean bSkip)
    {
        getXMLDocument().setSkipNameSpaces(bSkip);
    }

    /**
     * ESJ Implementation of open().
     * 
     * @param fesiParameters
     *            Input arguments
     * @return ESBoolean indicating success
     */
    public ESValue open(ESValue[] fesiParameters) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(true);
    }

    /**
     * ESJ Implementation of close().
     * 
     * @return ESBoolean indicating success
     */
    public ESValue close() throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(true);
    }

    /**
     * Returns the Document currently associated with this object.
     * 
     * @return Document object.
     */
    public Document getDocument()
    {
        return mDocument;
    }

    /**
     * Set the document for this objecgt.
     * 
     * @param doc
     *            That document.
     */
    public void setDocument(Document doc)
    {
        // Setting the same document again keeps the cached root wrapper; a different one
        // invalidates it.
        if (mDocument != doc)
        {
            // We have a bad root, clear it.
            mRoot = null;
            mDocument = doc;
        }

        // Set it on the XMLDocumentn as well.
        if (getXMLDocument() != null)
        {
            // The XMLDocument, when present, is kept pointing at the same document as this
            // wrapper.
            getXMLDocument().setDocument(doc);
        }
    }

    // ----------------------------------------------------------------
    // Fesi wrapper methods.
    // ----------------------------------------------------------------

    /**
     * Retrieve the root element under this document.
     * 
     * @param rootName
     * @return the root element
     */
    protected GNVESElement getRootElement(String rootName) 
        throws EcmaScriptException
    {
        // The cached root is rebuilt whenever the document element changed under it, for example
        // after reset or setValue.
        if (mRoot == null || (mRoot.getElement() != getDocument().getDocumentElement()))
        {
            if (getDocument().getDocumentElement() == null)
            {
                // Create a new one
                getDocument().appendChild(getDocument().createElement(rootName));
                
                mRoot = new GNVESElement(evaluator, getDocument()
                        .getDocumentElement());
            } else if (rootName.equals(getDocument().getDocumentElement().getNodeName()))
            {
                mRoot = new GNVESElement(evaluator, getDocument()
                        .getDocumentElement());
            } 
            else
            {
                // A name other than the existing root's name fails with rt004602, giving both the
                // actual and the requested names.
                String msgId = "rt004602";
                GNVBaseException exc = new GNVException (
                                                    msgId,
                                                    new Object[] 
                                                    {
                                                        getDocument().getDocumentElement().getNodeName(),
                                                        rootName
                                                    });
                                                                                       
                throw new EcmaScriptException(exc.getMessage());
            }
        }

        return mRoot;
    }

    /**
     * Create an element associated with this one.
     * 
     * @param elemName
     *            Name of root element
     * @return Created element
     */
    public GNVESElement createElement(String elemName)
            throws EcmaScriptException
    {
        GNVESElement fesiElement;
        Element rawElem = getDocument().createElement(elemName);
        fesiElement = null;
        fesiElement = new GNVESElement(evaluator, rawElem);
        return fesiElement;
    }

    /**
     * Adds a processing instruction to the current document.
     * 
     * @param name
     *            String
     * @param value
     *            String
     */
    public void addProcessingInstruction(String name, String value)
    {
        ProcessingInstruction pi = getDocument().createProcessingInstruction(
                name, value);

        if (getDocument().getDocumentElement() != null)
        {
            // Processing instructions go before the root element when there is one, so the output
            // lists them ahead of the root.
            getDocument().insertBefore(pi, getDocument().getDocumentElement());
        } else
        {
            getDocument().appendChild(pi);
        }
    }

    /**
     * Return the object that this object encapsulates. In this case, that's
     * the DOM Document.
     * 
     * @return object under this one.
     */
    public Object getObject()
    {
        // With an XMLDocument present its document is returned, which may differ from mDocument
        // until setDocument syncs them.
        if (getXMLDocument() != null)
        {
            return getXMLDocument().getDocument();
        }
        else
        {
            return getDocument();
        }
    }

    /**
     * Transform the current document. This uses our own transformer.
     * 
     * @return  The transformed XML document.
     */
    public String transformNode() throws EcmaScriptException
    {
        return transformNodeViaXSLURL(null);
    }

    /**
     * Do the transformation on this document, via a DOM object. This uses our
     * own XSL processor.
     * 
     * @param xslDoc
     *            Doc containing xsl data.
     * @return String with the resulting sequence.
     */
    public String transformNodeViaDOM(Document xslDoc) throws EcmaScriptException
    { 
        try 
        {
            GNVXSLProcessor p = new GNVXSLProcessor ();
            String retVal = p.process (getDocument(), xslDoc);
            return retVal;
        }
        catch (GNVException e)
        {
            //In case of error, we throw an EcmaScriptException containing
            //the exception informations.
            throw new EcmaScriptException(e.getMessage());
        }
    }

    /**
     * Do the transformation on this document, using a different URL reference
     * for the XSL.
     * 
     * @param xslUrl
     *            XSL doc to use.
     * @return String with the resulting sequence.
     */
    public String transformNodeViaXSLURL(String xslUrl) 
                                                  throws EcmaScriptException
    {
        try
        {
            // Use the directory of the data file, up to and including
            // the last '/' or '\', as the base URL for the transformation.
            String url = null;
            if (getXMLDocument() != null)
            {
                String temp = null;
                String dataFile = getXMLDocument().getXMLDataFile();
                // Forward slashes are checked first; a path with none falls back to backslashes,
                // and a path with neither leaves the base URL null.
                if ((dataFile.lastIndexOf ("/")) != -1 )
                {
                    // Example: a data file of a/b/c.xml gives the base a/b/ with the trailing
                    // separator kept.
                    temp = dataFile.substring( 0,dataFile.lastIndexOf 
                        ("/") + 1 );
                }
                else if ((dataFile.lastIndexOf ("\\")) != -1 )
                {
                    temp = dataFile.substring( 0,dataFile.lastIndexOf 
                        ("\\")+ 1 );
                }
                url = temp;
            }
            GNVXSLProcessor p = new GNVXSLProcessor ();
             
            // The current document is serialized and passed as text, together with the base URL
            // and the XSL location.
            String retVal = p.process (new CharArrayReader(getXML().toCharArray()), url, xslUrl);
            return retVal;
        }
        catch (GNVException e)
        {
            //In case of error, we throw an EcmaScriptException containing
            //the exception informations.
            throw new EcmaScriptException(e.getMessage());
        }
    }
    
    /**
     * Do the transformation on this document, via a DOM object. This uses our
     * own XSL processor.
     * 
     * @param xslDoc Doc containing xsl data.
     * @param obj containing output object.
     */
    public void transformNodeToObject (Document xslDoc, Object obj) 
                                               throws EcmaScriptException
    {    
        try
        {
            String s;
            s = transformNodeViaDOM (xslDoc);
            if ( obj instanceof Document )
            {
                Document doc = (Document) obj;

                // The document may or may not have been parsed. So, we need to create
                // a reader out of it
                CharArrayReader reader = 
                         new CharArrayReader (s.toCharArray());
                
                // Get in the document, and append it to this one.
                Element de;
                IGNVXObjectStoreDriver driver =null;
                
                IGNVParser parser = GNVXMLFactory.createParser( driver );
                de = parser.parseXML ( reader ).getDocumentElement ();
                Node newNode = GNVXMLFactory.importNode( doc, de, true );

                // The result's root is imported into the target document and appended, which fails
                // if that document already has a root element.
                doc.appendChild( newNode );
            }
            else if ( obj instanceof Element )
            {
                Element el = (Element) obj;
                GNVXMLDocument.setNodeStringCDValue (el, s);
            }
            else if ( obj instanceof OutputStream )
            {
                OutputStream os = (OutputStream)obj;
                // Bytes use the platform default charset, not the document encoding.
                os.write (s.getBytes());
            }
            else if ( obj instanceof Writer )
            {
                Writer w = (Writer)obj;
                w.write (s.toCharArray ());
            }
            else
            {
                String msgid = "rt004603";
                GNVBaseException exc = new GNVException (msgid);
                throw new EcmaScriptException (exc.getMessage());
            }
        }
        catch (Exception e)
        {
            // Every failure, including the unsupported-target error rt004603, is rethrown wrapped
            // with the original as its cause.
            throw new EcmaScriptException(e.getMessage(), e);        
        }        
    }
    

    /**
     * Set the value of this object.
     * 
     * @param obj
     *            The object to set: an XML resource, a Document, a NodeList
     *            or a String of XML.
     */
    public void setValue(Object obj) throws EcmaScriptException
    {
        try
        {
            // We allow this object to take in an XML resource, Document,
            // NodeList, or String of xml.
            Document doc;
            Object value = obj;
            // A non-document NodeList is reduced to its first item; an empty list resets the
            // document and returns.
            if (value instanceof NodeList && !(value instanceof Document))
            {
                NodeList list = (NodeList) value;
                if (list.getLength() > 0)
                {
                    value = list.item(0);
                }
                else
                {
                    // We don't have anything. Zero this object out. That means 
                    // we must reset it to a new document.
                    reset();
                    return;
                }
            }

            // Make sure this value is a supported one.
            if (value instanceof GNVXMLResource)
            {
                value = ((GNVXMLResource) value).getXMLDocument().getDocument();
                
            }
            else if (value instanceof GNVXWBResource)
            {
                // Get web navigator object from WS side. Go to XMLDocument Object
                value = ((GNVXWBResource) value).getXMLDocument ();                                                                  
            }
            
            if (value instanceof Document || value instanceof Element)
            {
                // Make sure we have a clean base to work with.
                reset();
                
                // Ok we have a doc or an element, get its info
                Element aRoot = (value instanceof Document)
                        ? ((Document) value).getDocumentElement() : (Element) value;
                doc = getDocument();

                // Import the root element into this document.
                Node n = GNVXMLFactory.importNode(doc, aRoot, true);

                // The root is imported into the current document rather than the document object
                // being replaced, so existing references to it stay valid.
                doc.appendChild(n);                
            }
            else if ( value instanceof String )
            {
                
                // The document may or may not have been parsed. So, we need to create
                // a reader out of it
                CharArrayReader reader = 
                         new CharArrayReader (((String)value).toCharArray());
                
                // Parse the document.
                IGNVXObjectStoreDriver driver =null;
                IGNVParser parser = GNVXMLFactory.createParser( driver );
                doc = parser.parseXML ( reader );

                // setDocument will create the encapsulation.
                setDocument (doc); 
            }
            else
            {
                // We have a bad document name, tell them which one.
                String xmlName = "";
                if ( getXMLDocument() != null ) 
                {
                    xmlName = getXMLDocument().getName();
                }
                else
                {
                    xmlName = getDocument().getNodeName();
                }
                
                
                GNVBaseException exc = new GNVException ("rt008502", 
                                                     new Object[] { xmlName,
                                                          obj.getClass ().getName () });
                throw new EcmaScriptException (exc.getMessage ());
            } 
        }
        catch ( GNVException ase )
        {
            // Throw it up the chain.
            throw new EcmaScriptException (ase.getMessage ());
        }        
    }

    /**
     * Special case of setValue above. We don't want this.value modified, so we
     * do the set to the NodeList themselves.
     * 
     * @param strNode
     */
    public void setCDataValue(String strNode) throws EcmaScriptException
    {
        setValue (strNode);
    }

    /**
     * Load the XML Document from a URL. This calls XML Factory to do all of
     * the work for us.
     * 
     * @param urlLocation
     *            URL to load from.
     */
    public void load(String urlLocation) throws EcmaScriptException
    {  
        try
        {
            URL tmpUrl = new URL(urlLocation);
            // The stream is closed only after a successful parse; on failure it is left open.
            InputStream in = tmpUrl.openStream ();
            String file = tmpUrl.getFile ();
            IGNVXObjectStoreDriver driver = null;
            IGNVParser parser = GNVXMLFactory.createParser( driver );            
            Document doc = parser.parseXML (in, urlLocation );
            // Close the input stream
            in.close ();
            setDocument( doc );
        }
        catch (Exception e)
        {
            throw new EcmaScriptException (e.getMessage());
        }
    }
}
