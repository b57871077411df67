/*
 * Exposes a DOM Document to Rhino scripts as a JavaScript object named "Document", either around a
 * bare Document or around a GNVXMLDocument whose Document then takes precedence. Script calls
 * reach execMethod through numeric ids that mapNameToId and getIdName translate to and from method
 * names; property reads and writes go through get and put, which route a few DOM attribute names
 * to the same ids. Most ids unwrap their script arguments, delegate to the wrapped Document or to
 * GNVXMLFactory, and pass the result through GNVRhinoWrapper.normalizeValue. Beyond plain DOM
 * calls, the class validates by reparsing and publishes parse errors as an ERROR fault object,
 * runs XSL transforms, and loads or replaces the document content.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVXObject;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/** The "Document" element 
  * lets an application use the DOM 
  Object model API.
 *
 */
public class GNVRhinoXMLDocument extends GNVRhinoNode implements com.syrorio.b2b.rt.js.IGNVJSXMLDocument
{
    private transient String              documentFile = null;   // Name of current XML document
    private transient Exception            lastError = null;      // The last error on the document, if any
    private    transient boolean              documentOK = false;     // Is the document loaded and ready



    /**
     * When non-null, this wrapper is the source of truth: getDocument, getObject, encoding, XPath
     * processor and skip-namespace settings all go to it instead of mDocument.
     */
    private           com.syrorio.b2b.rt.GNVXMLDocument   mXMLDocument = null;

    /** The Document object in the XML DOM */
    private org.w3c.dom.Document					mDocument = null;   // Our Document object
	/** We also keep track of the GNVElement that represents the root Document node. */
	private GNVRhinoElement						    mRoot = null;       // Root doc node actually represented

	// Description String constants for Parser errors:
	private static final String PARSE_ERRORDOC_ROOT                    = "DOMError";
	private static final String PARSE_ERRORDOC_NODE                    = "ErrorNode";
	/**
	 * NodeType, PublicId and SystemId become attributes of each ErrorNode element, while NodeName,
	 * NodeMsg, LineNum and ColumnNum become its child elements.
	 */
	private static final String PARSE_ERRORDOC_NODE_TYPE               = "NodeType";
	private static final String PARSE_ERRORDOC_NODE_SYSTEMID           = "SystemId";
	private static final String PARSE_ERRORDOC_NODE_PUBLICID           = "PublicId";
	private static final String PARSE_ERRORDOC_NODE_DETAIL_NAME        = "NodeName";
	private static final String PARSE_ERRORDOC_NODE_DETAIL_MSG         = "NodeMsg";
	private static final String PARSE_ERRORDOC_NODE_LINENUM            = "LineNum";
	private static final String PARSE_ERRORDOC_NODE_COLNUM             = "ColumnNum";


/** Creates a script wrapper around a DOM Document.
 *
 * @param scope Script scope
 * @param aDocument Document to wrap
 */
	public GNVRhinoXMLDocument(Scriptable scope, org.w3c.dom.Document aDocument) throws ClassNotFoundException {//scope, value, xmlelementRhinoscriptclass
		// The shared class object is passed so the base node wrapper knows the script-facing
		// class; the highest prototype id is then set so ids up to Id_setvalue are dispatched by
		// this class.
		super(scope, aDocument, rhinoXMLDocumentClass());
        setMaxId(Id_setvalue);
        this.documentOK = true;
        this.mXMLDocument = null;
        // Called after mXMLDocument is cleared so setDocument only stores the document locally and
        // clears any cached root wrapper.
        setDocument(aDocument);
	}

	public GNVRhinoXMLDocument(Scriptable scope, com.syrorio.b2b.rt.GNVXMLDocument aXMLDocument) throws ClassNotFoundException {//scope, value, xmlelementRhinoscriptclass
        // The GNVXMLDocument must be non-null here since its Document is read before anything
        // else; later reads of the document go through it, so setDocument is not needed.
        super(scope, aXMLDocument.getDocument(), rhinoXMLDocumentClass());
        setMaxId(Id_setvalue);
        this.documentOK = true;
        this.mXMLDocument = aXMLDocument;
	}

	static Class documentClass = null;
    private static Class rhinoXMLDocumentClass()
    throws ClassNotFoundException {
        // Looked up once and cached in the static field; a failed lookup surfaces as
        // NoClassDefFoundError, so the declared ClassNotFoundException is not thrown from here.
        Class c = documentClass;
        if (c == null) {
            try {
                c = Class.forName("com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            documentClass = c;
        }
        return c;
    }
	public String getClassName() {
		return "Document";
	}

    public com.syrorio.b2b.rt.GNVXMLDocument getXMLDocument()
    {
        return mXMLDocument;
    }

    public String toString() {
        // Serialises the document through getXML; a GNVException during serialisation yields an
        // empty string rather than propagating out of toString.
        try{
           return getXML();
        } catch (com.syrorio.b2b.rt.GNVException ex) {
        }

        return "";
    }

    public String toDetailString()
    {
        return "Document";
    }

    public void setXPathProcessor(String asProcessor)
    {
        // Without a GNVXMLDocument wrapper there is nowhere to hold the setting, so the call does
        // nothing.
        if (getXMLDocument() != null)
            getXMLDocument().setXPathProcessor(asProcessor);
    }

   /** JS Method getLastError
     *  Return the last error, if any, returned by the parser and cache it away.
     *	@return An error object or a Document of the last error.
   */
   public Object getLastError() throws com.syrorio.b2b.rt.GNVException
   {
      // Returns null when no error is held; otherwise the stored exception is converted into a
      // script value bound to this object's scope.
      if( lastError == null )
         return null;


      return GNVRhinoWrapper.normalizeValue(lastError, mScope);
   }


    /**
      Reset a Document to empty state. <br>
      */
    public void reset()
    {
        // Every top-level child is removed, including the doctype, processing instructions and the
        // root element, leaving an empty Document.
        if (getDocument() == null)
            return;

        org.w3c.dom.NodeList lNodeList = getDocument().getChildNodes();
        // The children are copied first because a DOM NodeList is live: removing while indexing it
        // would shift the rest down, so with three children the loop would remove the first and
        // third and leave the second.
        java.util.Vector lRemoveNodeList = new java.util.Vector();
        for (int j=0; j<lNodeList.getLength(); j++)
            lRemoveNodeList.addElement(lNodeList.item(j));

        for (int j=0; j<lRemoveNodeList.size(); j++) {
            getDocument().removeChild((org.w3c.dom.Node) lRemoveNodeList.elementAt(j));
        }

        // The cached root wrapper would point at a detached element, so it is dropped and rebuilt
        // on the next getRootElement call.
        mRoot = null;
        return;
    }

     /**
       set a Document's DTD File. <br>
       */
     public void setDTDFile(String asDTDFileName, String asRootElementName)
     {
         if (getDocument() == null)
             return;
         // The factory takes the root element name before the DTD file name, the reverse of this
         // method's parameter order.
         com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createDocumentType( getDocument(), asRootElementName, asDTDFileName);
     }

     /**
       get a Document's DTD File. <br>
       */
     public String getDTD()
     {
         if (getDocument() == null)
             return null;
         // Reads the system identifier of the current doctype, so the result reflects the last
         // setDTDFile or setDTD call or the parsed input.
         return com.syrorio.b2b.rt.GNVXMLDocument.getSystemId(getDocument().getDoctype());
     }

     /**
       set a Document's DTD. <br>
       */
     public void setDTD(Object asRootElementName, Object asPublicName, Object asURI)
     {
         if (getDocument() == null)
             return;
         // Each argument is converted with toString, so a null for any of the three ends in a
         // NullPointerException before the doctype is built.
         com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createDocumentType( getDocument(), asRootElementName.toString(), asPublicName.toString(), asURI.toString() );
     }


    public String getEncoding()
    {
        if (getXMLDocument() != null)
            return getXMLDocument().getEncoding();
        // A bare Document has no stored encoding, so UTF-8 is reported as the default.
        return "UTF-8";
    }
    public void setEncoding(String asEncoding)
    {
        if (getXMLDocument() != null)
            getXMLDocument().setEncoding(asEncoding);
    }

    /**
      Reparse a Document to validate it and register the parse errors as the ERROR object.
      <br>
      @param aDoc Document to validate
      @param aComponent Component that receives the ERROR object
      @return true if no parse errors were found
    */
	public static boolean validateDocument(com.syrorio.b2b.rt.GNVXMLDocument aDoc, com.syrorio.b2b.rt.GNVActionComponent aComponent)
	{
        // Serialises the document to characters and parses it again, so validation sees the
        // current in-memory tree and not the file it was first read from.
        try{
	  	    if (aDoc != null) {
    	        CharArrayWriter lWriter = new CharArrayWriter();
                aDoc.printWithFormat(lWriter);
                CharArrayReader lReader = new CharArrayReader(lWriter.toCharArray());

                // The object-store driver from the document's factory, when there is one, lets the
                // new parser resolve resources the same way the original parse did.
                com.syrorio.b2b.rt.IGNVXObjectStoreDriver lDriver = null;
                if (aDoc.getGNVXObjectFactory() != null)
                    lDriver = aDoc.getGNVXObjectFactory().getXObjectStoreDriver();
                com.syrorio.b2b.rt.xmlparser.IGNVParser parser =  com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createParser(lDriver);

                try{
                    // Establish the error hander
                    com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant lErrorHandler = new com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant();
                    // The non-tolerant handler collects each error so they can be read back after
                    // parsing and turned into the error document.
                    parser.setNewErrorHandler(lErrorHandler);

                    // Check to see if a Doc. Type exists.  If so, we're going to do validation on this document.
                    boolean lbForceValidation = false;
                    // A doctype alone does not force validation; it must also carry a system
                    // identifier pointing to a DTD.
                    if ((aDoc.getDocument().getDoctype() != null) && (com.syrorio.b2b.rt.GNVXMLDocument.getSystemId(aDoc.getDocument().getDoctype()) != null))
                    lbForceValidation = true;

                    // Check to see if "validation" we do validation if the schemaLocation was specified, just like an action component does.
                    if ((aComponent != null) && (aComponent.getValidationViaSchemaLocation())) {
                        org.w3c.dom.Element lRoot = aDoc.getDocument().getDocumentElement();
                        org.w3c.dom.NamedNodeMap lnm = lRoot.getAttributes();
                        for(int i = 0; i < lnm.getLength(); i++) {
                            org.w3c.dom.Attr la = (org.w3c.dom.Attr)lnm.item(i);
                            String laName = la.getName();
                            // The match is case-sensitive substring search, so
                            // "xsi:schemaLocation" hits the first test, while
                            // "xsi:noNamespaceSchemaLocation" only hits the second because its
                            // capital S breaks the first.
                            if ((laName.indexOf("schemaLocation") >= 0) || (laName.indexOf("noNamespaceSchemaLocation") >= 0)) {
                                lbForceValidation = true;
                                break;
                            }
                        }
                    }

                    // Setup validation
                    aDoc.setupSchemaInfo(parser, lbForceValidation);

                    // The data file name is passed as the system id so relative DTD or schema
                    // references resolve against the original document location.
                    parser.parseXML(lReader, aDoc.getXMLDataFile());

                    com.syrorio.b2b.rt.xmlparser.GNVParseErrors lErrors = lErrorHandler.getParseErrors();

                    // Errors are stored on the document itself so callers can inspect them after
                    // this returns; validate clears them again afterwards.
                    aDoc.setParseErrors(lErrors);

                    // The branch is taken when a non-null error list has at least one entry; then
                    // the ERROR object is filled with the error document and the result is false,
                    // with any failure building it ignored.
                    if ((lErrors != null) && ((lErrors == null) || (lErrors.getParseErrors().hasMoreElements()))){
                        try{
                            setupParseErrorDoc(lErrors, aComponent);
                        } catch (com.syrorio.b2b.rt.GNVException aException) {
                        }
                        return false;
                    } else {
                        // With no errors, this still registers an ERROR fault, but its document is
                        // empty, replacing any earlier error document.
                        setupParseErrorDoc(lErrors, aComponent);
                        return true;
                    }

                } catch (com.syrorio.b2b.rt.GNVException aException) {
                    // Need to report parse errors to ERROR object
                    try{
                        // A parse that fails outright is reported by assigning the exception text
                        // as a quoted string to ERROR through a script expression; this needs
                        // aComponent to be non-null.
                        aComponent.evaluateExpression("ERROR = " + GNVXObject.formatStringForExpr(aException.toString()));
                    } catch (com.syrorio.b2b.rt.GNVException aFaultException) {
                    }
                    return false;
                }
            }
        } catch (com.syrorio.b2b.rt.GNVException aException) {
            aException.printStackTrace();
        }
        // Reached for a null document or when serialising or creating the parser fails, so those
        // cases count as invalid.
        return false;
	}

	public boolean validate()
	{
        // The running component is looked up by its registered name "theComponent" and unwrapped
        // if the scope holds it as a Java wrapper.
        Object lo = GNVXObject.getRegisteredObject( mScope, "theComponent" );
        if (lo instanceof NativeJavaObject) {
            NativeJavaObject l = (NativeJavaObject)lo;
            lo = l.unwrap();
        }
        // The cast assumes the registered object is a GNVRhinoActionComponent; anything else
        // raises ClassCastException.
        GNVRhinoActionComponent lActionComp = (GNVRhinoActionComponent) lo;
        boolean lb = validateDocument(getXMLDocument(), lActionComp.getComponent());
        if (lb) {
            // After a successful check the wrapper's document is pushed through setDocument, so
            // mDocument and the cached root are synchronised with it.
            setDocument(getXMLDocument().getDocument());
        }
        if (getXMLDocument() != null)
            getXMLDocument().resetParseErrors();
        return lb;
    }

    private static void setupParseErrorDoc(com.syrorio.b2b.rt.xmlparser.GNVParseErrors aErrors , com.syrorio.b2b.rt.GNVActionComponent aComp)
    throws com.syrorio.b2b.rt.GNVException {
        org.w3c.dom.Document lDoc = null;
        com.syrorio.b2b.rt.GNVFault lFault = null;

        // A fresh document is always created, so even with no errors an empty document replaces
        // the previous ERROR content.
        lDoc = (org.w3c.dom.Document)com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createDocument();
        if (aErrors == null || !aErrors.getParseErrors().hasMoreElements()) {
        } else {
        // Resulting shape for one error: a DOMError root holding an ErrorNode with
        // NodeType="element", PublicId and SystemId attributes, and children such as NodeName
        // "order", NodeMsg with the parser text, LineNum "12" and ColumnNum "5".
        org.w3c.dom.Element lRoot = (org.w3c.dom.Element)com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createElement(lDoc, null, PARSE_ERRORDOC_ROOT);
        lDoc.appendChild((org.w3c.dom.Node)lRoot);
        java.util.Enumeration e = aErrors.getParseErrors();
        while (e.hasMoreElements()) {
            com.syrorio.b2b.rt.xmlparser.GNVErrorMessage le = (com.syrorio.b2b.rt.xmlparser.GNVErrorMessage)e.nextElement();
            org.w3c.dom.Element lErrNode = (org.w3c.dom.Element)com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createElement(lDoc, null, PARSE_ERRORDOC_NODE);
            if (le.getErrorNode() != null) {
                // Only attribute and element nodes get a NodeType attribute; errors on other node
                // kinds leave it absent.
                if (le.getErrorNode().getNodeType() == org.w3c.dom.Node.ATTRIBUTE_NODE) {
                    lErrNode.setAttribute(PARSE_ERRORDOC_NODE_TYPE, "attr");
                } else if (le.getErrorNode().getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    lErrNode.setAttribute(PARSE_ERRORDOC_NODE_TYPE, "element");
                }
            }

            lRoot.appendChild((org.w3c.dom.Node)lErrNode);
            lErrNode.setAttribute(PARSE_ERRORDOC_NODE_PUBLICID, le.getPublicId());
            // The SystemId attribute is filled from the error's file name rather than a separate
            // system id field.
            lErrNode.setAttribute(PARSE_ERRORDOC_NODE_SYSTEMID, le.getFileName());
            org.w3c.dom.Element lErrorNodeDOMName = (org.w3c.dom.Element)com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createElement(lDoc, null, PARSE_ERRORDOC_NODE_DETAIL_NAME);
            // An error that carries no node, such as a well-formedness error, gets an empty node
            // name.
            com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lErrorNodeDOMName, (le.getErrorNode() != null) ? le.getErrorNode().getNodeName() : "");
            org.w3c.dom.Element lErrorNodeDOMMsg = (org.w3c.dom.Element) com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createElement(lDoc, null, PARSE_ERRORDOC_NODE_DETAIL_MSG);
            com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue(lErrorNodeDOMMsg, le.getMessage());
            org.w3c.dom.Element lErrorNodeDOMLineNum = (org.w3c.dom.Element)com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createElement(lDoc, null, PARSE_ERRORDOC_NODE_LINENUM);
            com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue( lErrorNodeDOMLineNum, Integer.toString(le.getLineNumber()));
            org.w3c.dom.Element lErrorNodeDOMColNum = (org.w3c.dom.Element)com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createElement(lDoc, null, PARSE_ERRORDOC_NODE_COLNUM);
            com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringValue( lErrorNodeDOMColNum, Integer.toString(le.getColumn()));
            lErrNode.appendChild((org.w3c.dom.Node)lErrorNodeDOMName);
            lErrNode.appendChild((org.w3c.dom.Node)lErrorNodeDOMMsg);
            lErrNode.appendChild((org.w3c.dom.Node)lErrorNodeDOMLineNum);
            lErrNode.appendChild((org.w3c.dom.Node)lErrorNodeDOMColNum);
        }
        }

        // The error document is wrapped as a GNVXMLDocument built with the component's object
        // factory, then inside a GNVFault, so scripts see ERROR as a fault whose content is the
        // DOM error document.
        com.syrorio.b2b.rt.GNVXMLDocument lXMLDoc = new com.syrorio.b2b.rt.GNVXMLDocument(aComp.getGNVXObjectFactory());
        lXMLDoc.setDocument(lDoc);
        lFault = new com.syrorio.b2b.rt.GNVFault("DOM Parse Errrors", "DOMParseErrorDoc", lXMLDoc);

        Scriptable rhinoScriptScope = aComp.getRhinoScriptScope();
		// The fault is wrapped with its class as the static type, obtained lazily through
		// faultClass, and registered in the component under the name ERROR.
		NativeJavaObject ln = new NativeJavaObject(rhinoScriptScope, lFault, faultClass());
		aComp.registerObject("ERROR", ln);
    }



	public void setSkipNameSpaces(boolean abFlag)
	{
		// Requires a GNVXMLDocument wrapper; on a bare Document getXMLDocument returns null and
		// this call throws NullPointerException.
		getXMLDocument().setSkipNameSpaces( abFlag );
	}

    public java.lang.Object open(Object[] arguments)
        throws com.syrorio.b2b.rt.GNVException {
        // Nothing is opened; both open and close report success unconditionally.
        return Boolean.TRUE;
    }

    public java.lang.Boolean close()
        throws com.syrorio.b2b.rt.GNVException {
        return Boolean.TRUE;
    }

    public org.w3c.dom.Document getDocument() {
        // The wrapper's document wins over mDocument, so a Document passed to the second
        // constructor is only ever read through mXMLDocument.
        if (getXMLDocument() != null)
            return getXMLDocument().getDocument();
        return mDocument;
    }

    public void setDocument(Document aDocument) {
		// The root cache is cleared only when the document actually changes; setting the same
		// document again keeps it.
		if (mDocument != aDocument)
		{
			mRoot = null;
			mDocument = aDocument;
		}
        // The new document is also pushed into the wrapper so both views agree; getDocument reads
        // the wrapper's copy first.
        if (getXMLDocument() != null)
            getXMLDocument().setDocument(aDocument);
    }

    /** retrieve the document's root element <br>
     Protected as accessed via a property get method
     * @param lsRootName expected name of the root element
     * @return root element <br>
     * @exception com.syrorio.b2b.rt.GNVException  <br>
     */
	protected GNVRhinoElement getRootElement( String lsRootName )
		throws com.syrorio.b2b.rt.GNVException
	{
		// The cached wrapper is reused only while it still wraps the document's current root
		// element; after reset, setDocument or a replaced root it is rebuilt.
		if (mRoot == null || mRoot.getElement() != getDocument().getDocumentElement() )
		{
			// If we don't have a root element set, or our root doesn't match
			// what the Document says is the real root element:

			if ( getDocument().getDocumentElement() == null )
			{
				// No Document root exists, as we DON'T have a Root already
				getDocument().appendChild( getDocument().createElement( lsRootName ) );
				// An empty document is given a new root with the requested name, so the first
				// access creates it rather than failing.
				mRoot = new GNVRhinoElement(mScope, getDocument().getDocumentElement() );
			}
			else
			{
				// The document includes a Root, so make sure it matches
				if ( ! lsRootName.equals(getDocument().getDocumentElement().getNodeName() ))
				{
				  // An existing root with another name raises rt004602 with the actual name first
				  // and the expected name second; for example root "invoice" requested as "order".
				  throw new com.syrorio.b2b.rt.GNVException("rt004602",
							new Object[]{getDocument().getDocumentElement().getNodeName(), lsRootName});
				}
				mRoot = new GNVRhinoElement(mScope, getDocument().getDocumentElement() );
			}
		}
		return mRoot;
	}

    /** Add Processing Instruction to the Document <br>
     Adds a processing instruction to the current document
     * <br>
     * @param asTarget Target Name to modify<br>
     * @param asInfo Information for the Target
     */
	public void addProcessingInstruction( String asTarget, String asInfo)
	{
        // The instruction is placed before the root element when one exists so it stays in the
        // prolog; on an empty document it is simply appended.
        org.w3c.dom.Node lPI = getDocument().createProcessingInstruction(asTarget, asInfo);
        if (getDocument().getDocumentElement() != null)
            getDocument().insertBefore(lPI, getDocument().getDocumentElement());
        else
            getDocument().appendChild(lPI);
	}

    /** retrieve the internal XML DOM object of this GNVXObject... usually a Document or Element<br>
     * <br>
     * @return javascript object <br>
     */
	public Object getObject()
	{
        // Same result as getDocument: the wrapper's Document when present, else the locally held
        // one.
        if (getXMLDocument() != null)
            return getXMLDocument().getDocument();
		return getDocument();
	}

	/** Transform the XML doc without an explicit XSL URL.
	 * <br>
	 * @return String containing the transformation result
	 */
	public String transformNode() throws com.syrorio.b2b.rt.GNVException
	{
		String lsResults = "";
		// A null XSL URL leaves the stylesheet choice to GNVXSLProcessor, presumably from the
		// document itself.
		lsResults = transformNodeViaXSLURL(null);
		return lsResults;
	}

    public String transformNodeViaDOM(org.w3c.dom.Document aDocument) throws com.syrorio.b2b.rt.GNVException {
        com.syrorio.b2b.rt.xslt.GNVXSLProcessor lXSLProcessor = new com.syrorio.b2b.rt.xslt.GNVXSLProcessor();
        // Both the source and the stylesheet are passed as DOM trees, so no serialisation or base
        // path is involved.
        return lXSLProcessor.process(getDocument(), aDocument);
    }

    public String transformNodeViaXSLURL(String asXSLURL) throws com.syrorio.b2b.rt.GNVException {
        // The base path is the data file name up to and including its last separator, "/" tried
        // before "\\"; for example "/data/in/order.xml" gives "/data/in/", while a name with no
        // separator leaves it null.
        String lsSystemPath = null;
        if (getXMLDocument() != null) {
            String lsSystemId = getXMLDocument().getXMLDataFile();
            // Requires the data file name to be non-null whenever a GNVXMLDocument wrapper exists.
            if (lsSystemId.lastIndexOf("/") != -1)
                lsSystemPath = lsSystemId.substring(0, lsSystemId.lastIndexOf("/")+1);
            else if (lsSystemId.lastIndexOf("\\") != -1)
                lsSystemPath = lsSystemId.substring(0, lsSystemId.lastIndexOf("\\")+1);
        }

        com.syrorio.b2b.rt.xslt.GNVXSLProcessor lXSLProcessor = new com.syrorio.b2b.rt.xslt.GNVXSLProcessor();

        // First, get a Reader on the XML data doc in question
        java.io.CharArrayReader lXMLReader = new java.io.CharArrayReader(getXML().toCharArray());

        return lXSLProcessor.process(lXMLReader, lsSystemPath, asXSLURL );
    }

    public void transformNodeToObject(org.w3c.dom.Document aXSLDoc, Object aOut)
    throws com.syrorio.b2b.rt.GNVException {
        try {
            // The result is produced once as a string and then delivered according to the runtime
            // type of aOut.
            String lsReturn = this.transformNodeViaDOM(aXSLDoc);

            // For a Document target the result text is parsed and its root element is
            // deep-imported and appended, so the target must not already have a root element.
            if (aOut instanceof Document) {
                Document lSrcDoc = (Document)aOut;
                CharArrayReader lcReader = new CharArrayReader(lsReturn.toCharArray());
                com.syrorio.b2b.rt.xmlparser.IGNVParser lp = com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createParser(null);
                Document lObjDoc = lp.parseXML(lcReader);
                lSrcDoc.appendChild(com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.importNode(lSrcDoc, lObjDoc.getDocumentElement(), true));
            } else if (aOut instanceof Element) {
                Element lElem = (Element)aOut;
                // For an Element target the whole result text is stored as the element's content
                // through setNodeStringCDValue.
                com.syrorio.b2b.rt.GNVXMLDocument.setNodeStringCDValue(lElem, lsReturn);
            } else if (aOut instanceof java.io.OutputStream) {
                java.io.OutputStream lOut = (java.io.OutputStream)aOut;
                // For an OutputStream the text is encoded with the platform default charset, since
                // getBytes is called with no charset.
                lOut.write(lsReturn.getBytes());
            } else if (aOut instanceof java.io.Writer) {
                java.io.Writer lW = (java.io.Writer)aOut;
                lW.write(lsReturn.toCharArray());
            } else {
                throw new com.syrorio.b2b.rt.GNVException("rt004603");
            }
        } catch (Exception ex)  {
            // Any failure is rethrown as rt008501 carrying this document's node name with the
            // original exception as cause.
            throw new com.syrorio.b2b.rt.GNVException("rt008501", new Object[] {getDocument().getNodeName()}, ex);
        }
    }

    public void setValue(Object aValue)
    throws com.syrorio.b2b.rt.GNVException {
        Object lValue = aValue;
        // A Document is also a NodeList in some DOM implementations, so it is excluded here; other
        // node lists contribute only their first item, and an empty list just empties this
        // document.
        if (aValue instanceof NodeList && !(aValue instanceof Document)) {
            NodeList nl = (NodeList) aValue;
            if (nl.getLength() <= 0) {
                reset();
                return;
            }
            lValue = nl.item(0);
        }

        // Resource objects are reduced to their DOM Document so they take the Document branch
        // below.
        if (lValue instanceof com.syrorio.b2b.rt.GNVXMLResource) {
            com.syrorio.b2b.rt.GNVXMLResource l = (com.syrorio.b2b.rt.GNVXMLResource)lValue;
            lValue = l.getXMLDocument().getDocument();
        } else if (lValue instanceof com.syrorio.b2b.rt.xwb.GNVXWBResource) {
            com.syrorio.b2b.rt.xwb.GNVXWBResource lxwbResource = (com.syrorio.b2b.rt.xwb.GNVXWBResource)lValue;
            lValue = (Object)lxwbResource.getXMLDocument();
        }
        if (lValue instanceof Document) {
            // The content is replaced, not merged: existing children are removed, then each
            // top-level child of the source is deep-imported, including its doctype and processing
            // instructions.
            reset();

            Document lSrcDoc = getDocument();
            Document lObjDoc = (Document)lValue;
            NodeList ln = lObjDoc.getChildNodes();
            for(int i = 0; i < ln.getLength(); i++)
                lSrcDoc.appendChild(com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.importNode(lSrcDoc, ln.item(i), true));
        } else if (aValue instanceof String) {
            CharArrayReader lcReader = new CharArrayReader(((String)aValue).toCharArray());
            com.syrorio.b2b.rt.xmlparser.IGNVParser lp = com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createParser(null);
            Document ld = lp.parseXML(lcReader);
            setDocument(ld);
        } else {
            String ls = "";
            if (getXMLDocument() != null)
                ls = getXMLDocument().getName();
            else
                ls = getDocument().getNodeName();

            // The message names the document (wrapper name or DOM node name) and the Java class of
            // the rejected value.
            throw new com.syrorio.b2b.rt.GNVException("rt008502", new Object[] {ls, aValue.getClass().getName()});
        }
    }


    public void setCDataValue(String asValue)
    throws com.syrorio.b2b.rt.GNVException {
        // Treated exactly like setValue, so the string is parsed as XML rather than stored as
        // character data.
        setValue(asValue);
    }

    public void load(String asDocumentFile)
    throws com.syrorio.b2b.rt.GNVException {
        try {
            // The argument must be a full URL string; the file portion is read but not used
            // further.
            java.net.URL lURL = new java.net.URL(asDocumentFile);
            java.io.InputStream lStream = lURL.openStream();
            String lsFile = lURL.getFile();

            com.syrorio.b2b.rt.xmlparser.IGNVParser parser = com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.createParser(null);
            org.w3c.dom.Document doc = parser.parseXML(lStream, asDocumentFile);

            lStream.close();
            // Replaces the current document, clearing the cached root and updating the wrapper if
            // present; any failure is rethrown with the URL as the message argument.
            setDocument(doc);
        } catch (Exception ex) {
            throw new com.syrorio.b2b.rt.GNVException("", new Object[] {asDocumentFile}, ex);
        }
    }


    // Declare Prototype Ids
    private GNVRhinoXMLDocument() {
        // Used only by init to build the prototype object that scripts share.
        setMaxId(Id_setvalue);
    }

    /**
     * These ids name the script methods this class handles; execMethod switches on them, getIdName
     * and mapNameToId translate them, and ids outside this set are passed to the superclass.
     */
    protected static final int
        Id_reset                        = 41,
        Id_constructor                  = 42,
        Id_getDoctype                   = 43,
        Id_getImplementation            = 44,
        Id_getDocumentElement           = 45,
        Id_createElement                = 46,
        Id_createDocumentFragment       = 47,
        Id_createTextNode               = 48,
        Id_createComment                = 49,
        Id_createCDATASection           = 50,
        Id_createProcessingInstruction  = 51,
        Id_createAttribute              = 52,
        Id_createEntityReference        = 53,
        Id_getElementsByTagName         = 54,
        Id_importNode                   = 55,
        Id_createElementNS              = 56,
        Id_createAttributeNS            = 57,
        Id_getElementsByTagNameNS       = 58,
        Id_getElementById               = 59,
        Id_getStandalone                = 60,
        Id_setStandalone                = 61,
        Id_getStrictErrorChecking       = 62,
        Id_setStrictErrorChecking       = 63,
        Id_getVersion                   = 64,
        Id_setVersion                   = 65,
        Id_adoptNode                    = 66,
        Id_setSkipNameSpaces            = 67,
        Id_validate                     = 68,
        Id_setdtd                       = 69,
        Id_setvalue                     = 70,
        MAX_DOC_PROTOTYPE_ID        = Id_setvalue;

    /**
     * Registers the prototype in the given scope with ids up to MAX_DOC_PROTOTYPE_ID, so "new
     * Document(...)" from script reaches jsConstructor.
     */
    static public void init(Context cx, Scriptable scope, boolean sealed) {
        (new GNVRhinoXMLDocument()).addAsPrototype(MAX_DOC_PROTOTYPE_ID, cx, scope, sealed);
    }

	private Object jsConstructor(Scriptable scope, Object[] args) {
        try {
            // With no argument, args[0] throws ArrayIndexOutOfBoundsException; an argument that is
            // neither a Document nor a GNVXMLDocument fails the cast with ClassCastException.
            if (args[0] instanceof Document) {
                return new GNVRhinoXMLDocument(scope, (Document)args[0]);
            } else {
                return new GNVRhinoXMLDocument(scope, (com.syrorio.b2b.rt.GNVXMLDocument)args[0]);
            }
        } catch (Throwable t) {
            // The checked ClassNotFoundException from the constructors is rethrown unchanged
            // without being declared by this method.
            throw sneakyThrow(t);
        }
	}

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown as is;
        // the return type lets callers write "throw sneakyThrow(t)" to satisfy the compiler.
        throw (T) thrown;
    }

    public Object execMethod(int methodId, IdFunction f,
                             Context cx, Scriptable scope,
                             Scriptable thisObj, Object[] args)
    throws JavaScriptException
        {
        try {
            // Each branch unwraps Java objects passed from script before casting; an argument of
            // the wrong type raises ClassCastException, which the outer catch turns into a
            // JavaScriptException.
            switch (methodId) {
                case Id_adoptNode                    : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    // Results are normalised so DOM nodes returned to script are wrapped into
                    // their script-facing objects bound to this document's scope.
                    return GNVRhinoWrapper.normalizeValue(adoptNode((org.w3c.dom.Node)lo), mScope);
                }
                case Id_createAttribute              : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createAttribute((String)lo),mScope);
                }
                case Id_createAttributeNS            : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    Object li = args[1]; // The second argument in here should be the object...
                    if (args[1] instanceof Wrapper) {
                        li = ((Wrapper) args[1]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createAttributeNS((String)lo, (String)li),mScope);
                }
                case Id_createCDATASection           : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createCDATASection((String)lo),mScope);
                }
                case Id_createComment                : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createComment((String)lo),mScope);
                }
                case Id_createDocumentFragment       : return GNVRhinoWrapper.normalizeValue(createDocumentFragment(),mScope);
                case Id_createElement                : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createElement((String)lo),mScope);
                }
                case Id_createElementNS              : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    Object li = args[1]; // The second argument in here should be the object...
                    if (args[1] instanceof Wrapper) {
                        li = ((Wrapper) args[1]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createElementNS((String)lo, (String)li),mScope);
                }
                case Id_createEntityReference        : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createEntityReference((String)lo),mScope);
                }
                case Id_createProcessingInstruction  : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    Object li = args[1]; // The second argument in here should be the object...
                    if (args[1] instanceof Wrapper) {
                        li = ((Wrapper) args[1]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createProcessingInstruction((String)lo, (String)li),mScope);
                }
                case Id_createTextNode               : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(createTextNode((String)lo),mScope);
                }
                case Id_getDocumentElement           : return GNVRhinoWrapper.normalizeValue(getDocumentElement(),mScope);
                case Id_getDoctype                   : return GNVRhinoWrapper.normalizeValue(getDoctype(),mScope);
                case Id_getElementById               : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    // The XPath search is taken only when a GNVXMLDocument exists and validation
                    // is off; a DOM getElementById can only find attributes typed as IDs, which a
                    // non-validating parse does not record.
                    if ((getXMLDocument() != null) && (getXMLDocument().isValidationOn() != true)) {
                        boolean l1 = getXMLDocument().getSkipNameSpaces();
                        // Namespaces are switched off for the duration of the query so the
                        // unprefixed XPath can match; the finally block restores the previous
                        // setting on every exit path.
                        getXMLDocument().setSkipNameSpaces(true);
                        try{
                            String lsStr = lo.toString();
                            Document lDoc = getXMLDocument().getDocument();
                            Object lTheComp = GNVXObject.getRegisteredObject( mScope, "theComponent" );
                            if (lTheComp instanceof NativeJavaObject) {
                                lTheComp = ((NativeJavaObject)lTheComp).unwrap();
                            }
                            GNVRhinoActionComponent tActionComp = (GNVRhinoActionComponent)lTheComp;
                            GNVActionComponent lActionComp = tActionComp.getComponent();
                            Object lNodeList = null;
                            // The id is placed inside a script expression, so quotes and backslashes are refused
                            if ((lsStr.indexOf('\'') < 0) && (lsStr.indexOf('"') < 0) && (lsStr.indexOf('\\') < 0))
                                lNodeList = lActionComp.evaluateObjectExpression("Input.XPath(\"//*[@ID = '" + lsStr + "']\")");
                            if ((lNodeList != null) && lNodeList instanceof GNVRhinoNodeList ) {
                                GNVRhinoNodeList lNL = (GNVRhinoNodeList)lNodeList;
                                // Only the first match is returned, as produced by the node list,
                                // without a further normalizeValue call.
                                return lNL.item(0);
                            }
                        } finally {
                            getXMLDocument().setSkipNameSpaces(l1); // Set skip name space back to the value it had before.
                        }
                        // Nothing found through XPath: no element carries the given id
                        return null;
                    } else {
                        return GNVRhinoWrapper.normalizeValue(getElementById((String)lo), mScope);
                    }
                }
                case Id_getElementsByTagName         : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(getElementsByTagName((String)lo), mScope);
                }
                case Id_getElementsByTagNameNS       : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    Object li = args[1]; // The second argument in here should be the object...
                    if (args[1] instanceof Wrapper) {
                        li = ((Wrapper) args[1]).unwrap();
                    }
                    return GNVRhinoWrapper.normalizeValue(getElementsByTagNameNS((String)lo, (String)li), mScope);
                }
                case Id_getImplementation            : return GNVRhinoWrapper.normalizeValue(getImplementation(), mScope);
                // Boolean results are boxed directly because they need no DOM wrapping.
                case Id_getStandalone                : return new Boolean(getStandalone());
                case Id_getStrictErrorChecking       : return new Boolean(getStrictErrorChecking());
                case Id_getVersion                   : return getVersion();
                case Id_importNode                   : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    Object li = args[1]; // The second argument in here should be the object...
                    if (args[1] instanceof Wrapper) {
                        li = ((Wrapper) args[1]).unwrap();
                    }
                    // The deep-copy flag must arrive as a Boolean; a number or string from script
                    // fails the cast.
                    Boolean lbB = (Boolean)li;
                    return GNVRhinoWrapper.normalizeValue(importNode((org.w3c.dom.Node)lo, lbB.booleanValue()), mScope);
                }
                case Id_constructor                  :
                    return jsConstructor(scope, args);
                case Id_reset                        : {
                    reset();
                    // Setter-style ids return TRUE so the script call has a defined result.
                    return Boolean.TRUE;
                }
                case Id_setStandalone                :  {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    setStandalone(((Boolean) lo).booleanValue());
                    return Boolean.TRUE;
                }
                case Id_setStrictErrorChecking       : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    setStrictErrorChecking(((Boolean) lo).booleanValue());
                    return Boolean.TRUE;
                }
                case Id_setVersion                   : {
                    Object lo = args[0]; // The first argument in here should be the object...
                    if (args[0] instanceof Wrapper) {
                        lo = ((Wrapper) args[0]).unwrap();
                    }
                    setVersion((String) lo);
                    return Boolean.TRUE;
                }
                case Id_setSkipNameSpaces :
                    Boolean lbB = null;
                    if (args[0] instanceof Boolean) {
                        lbB = (Boolean)args[0];
                    } else {
                        // A non-Boolean argument is converted through its string form, which gives
                        // true only for "true" in any letter case; "yes" or "1" gives false.
                        lbB = new Boolean(args[0].toString());
                    }
                    setSkipNameSpaces(lbB.booleanValue());
                    return Boolean.TRUE;

                case Id_validate :
                    // Validation does not throw on invalid content; it returns false and leaves
                    // the details in ERROR.
                    return new Boolean(validate());

                case Id_setdtd :
                    setDTD(args[0], args[1], args[2]);
                    return Boolean.TRUE;

                case Id_setvalue : //setValue
                    {
                        Object lo = args[0]; // The first argument in here should be the object...
                        if (args[0] instanceof Wrapper) {
                            lo = ((Wrapper) args[0]).unwrap();
                        }
                        // Unwrapping first lets setValue recognise Documents, node lists and
                        // resources passed from script as their Java objects.
                        setValue(lo);
                        return Boolean.TRUE;
                    }
                default:
					// Ids not handled here, such as generic node methods, are delegated to the
					// superclass.
					return super.execMethod(methodId, f, cx, scope, thisObj, args);
            }
        } catch (Exception e) {
            // Every Exception from the branches, including those raised through sneakyThrow,
            // surfaces to script as a JavaScriptException carrying only the message; the stack and
            // type are not kept.
            throw new JavaScriptException(e.getMessage());
        }
    }

    protected String getIdName( int id )
    {
        switch (id) {

            case Id_reset                 : return "reset";
            case Id_getDoctype            : return "getDoctype";
            case Id_getImplementation     : return "getImplementation";
            case Id_getDocumentElement    : return "getDocumentElement";
            case Id_createElement         : return "createElement";
            case Id_createDocumentFragment: return "createDocumentFragment";
            case Id_createTextNode        : return "createTextNode";
            case Id_createComment         : return "createComment";
            case Id_createCDATASection    : return "createCDATASection";
            case Id_createProcessingInstruction : return "createProcessingInstruction";
            case Id_createAttribute       : return "createAttribute";
            case Id_createEntityReference : return "createEntityReference";
            case Id_getElementsByTagName  : return "getElementsByTagName";
            case Id_importNode            : return "importNode";
            case Id_createElementNS       : return "createElementNS";
            case Id_createAttributeNS     : return "createAttributeNS";
            case Id_getElementsByTagNameNS: return "getElementsByTagNameNS";
            case Id_getElementById        : return "getElementById";
            case Id_getStandalone         : return "getStandalone";
            case Id_setStandalone         : return "setStandalone";
            case Id_getStrictErrorChecking: return "getStrictErrorChecking";
            case Id_setStrictErrorChecking: return "setStrictErrorChecking";
            case Id_getVersion            : return "getVersion";
            case Id_setVersion            : return "setVersion";
            case Id_adoptNode             : return "adoptNode";
            case Id_setSkipNameSpaces     : return "setSkipNameSpaces";
            case Id_validate              : return "validate";
            case Id_setdtd                : return "setDTD";
            case Id_setvalue              : return "setValue";
            // Ids not defined here are named by the superclass, so both lookups cover the full
            // method set.
            default                        : return super.getIdName(id);
        }
    }

    protected int mapNameToId(String s) {
        int id = 0;
        String X = null;
        char c;
        char c1;
        c='\0';
        c1='\0';
        // Candidates are narrowed by length and then by one or two characters; for example length
        // 13 with 'c' first and 'E' at index 6 selects "createElement", and the full equality
        // check below confirms it.
        switch (s.length()) {
            case 5:
                X="reset";
                id = Id_reset;
                break;
            case 6:
                c = s.charAt(0);
                     if (c=='s') {X="setDTD";id=Id_setdtd;}
                break;
            case 8:
                c = s.charAt(0);
                     if (c=='s') {X="setValue";id=Id_setvalue;}
                else if (c=='v') {X="validate"; id=Id_validate;}
                break;
            case 9:  X="adoptNode";id=Id_adoptNode; break;
            case 10: c=s.charAt(0);
                c1=s.charAt(5);
                     // Index 5 separates the four ten-letter names: 'c' in getDoctype, 'r' in
                     // getVersion and setVersion, 't' in importNode, with the first letter
                     // splitting get from set.
                     if (c=='g' && c1=='c') {X="getDoctype";id=Id_getDoctype;}
                else if (c=='g' && c1=='r') {X="getVersion";id=Id_getVersion;}
                else if (c=='s' && c1=='r') {X="setVersion";id=Id_setVersion;}
                else if (c=='i' && c1=='t') {X="importNode";id=Id_importNode;}
                break;
            case 11: X="constructor";id=Id_constructor; break;
            case 13:
                c = s.charAt(0);c1=s.charAt(6);
                     if (c=='g' && c1=='n') { { X="getStandalone";id=Id_getStandalone; }}
                else if (c=='s' && c1=='n') {X="setStandalone";id=Id_setStandalone;}
                else if (c=='c' && c1=='E') {X="createElement";id=Id_createElement;}
                else if (c=='c' && c1=='C') {X="createComment";id=Id_createComment;}
                break;
            case 14:
                c = s.charAt(0);
                if (c=='c') {X="createTextNode";id=Id_createTextNode;}
                else if (c=='g'){X="getElementById";id=Id_getElementById;}
                break;
            case 15:
                c = s.charAt(6);
                     if (c=='A') { {X="createAttribute";id=Id_createAttribute;}}
                else if (c=='E') {X="createElementNS";id=Id_createElementNS; }
                break;
            case 17:
                c = s.charAt(0);
                if (c=='g') {X="getImplementation";id=Id_getImplementation;}
                else if (c=='c') {X="createAttributeNS";id=Id_createAttributeNS;}
                else if (c=='s') {X="setSkipNameSpaces";id=Id_setSkipNameSpaces; }
                break;
            case 18:
                c = s.charAt(0);
                if (c=='g') {X="getDocumentElement";id=Id_getDocumentElement;}
                else if (c=='c') {X="createCDATASection";id=Id_createCDATASection;}
                break;
            case 20:
                X="getElementsByTagName";id=Id_getElementsByTagName;
                break;
            case 21: X="createEntityReference";id=Id_createEntityReference; break;
            case 22:
                c = s.charAt(0);
                c1=s.charAt(6);
                if (c=='c' && c1=='D') {X="createDocumentFragment";id=Id_createDocumentFragment;}
                else if (c=='g' && c1=='m') { { X="getElementsByTagNameNS";id=Id_getElementsByTagNameNS;}}
                else if (c=='g' && c1=='i') {X="getStrictErrorChecking";id=Id_getStrictErrorChecking;}
                else if (c=='s' && c1=='i') {X="setStrictErrorChecking";id=Id_setStrictErrorChecking; }
                break;
            case 27: X="createProcessingInstruction";id=Id_createProcessingInstruction;break;
        }
        // Guards against strings that only share length and the tested characters; "resex" has
        // length 5 and selects "reset", but fails equality, so id returns to 0 and the superclass
        // decides.
        if (X!=null && X!=s && !X.equals(s)) {
            id= 0;
        }
        // Zero means no method of this class matches, so inherited names such as node methods are
        // still resolved.
        if ( id == 0 )
            return super.mapNameToId(s);
        return id;
    }

    public Object get(String name, Scriptable start) {
        // Real properties and methods win; the attribute mapping is consulted only when the normal
        // lookup returns a UniqueTag such as NOT_FOUND.
        Object lo = super.get(name, start);
        if (!(lo instanceof UniqueTag)) {
            return lo;
        }

        // The exact name is tried first, then its lower-case form, so "documentElement",
        // "documentelement" and "DocumentElement" all reach the same getter.
        Integer lIDobj = (Integer) sAttributesGetterMapping.get(name);
        if (lIDobj == null)
            lIDobj = (Integer) sAttributesGetterMapping.get(name.toLowerCase());

        if (lIDobj != null) {
           try {
               // Getter ids read no arguments, so a null args array is passed; any exception is
               // swallowed and the property then reads as NOT_FOUND.
               return execMethod(lIDobj.intValue(),
                                     null,
                                     null,
                                     start,
                                     this,
                                     null);
            } catch (Exception e) {}
        }

        return NOT_FOUND;
    }

    public void put(String name, Scriptable start, Object value) {
        // Unlike get, the setter mapping is checked before the normal put, so assigning "version"
        // or "standalone" always calls the setter and never creates a plain script property.
        Integer lIDobj = (Integer) sAttributesSetterMapping.get(name);
        if (lIDobj == null)
            lIDobj = (Integer) sAttributesSetterMapping.get(name.toLowerCase());
        if (lIDobj != null) {
           try {
                execMethod(lIDobj.intValue(),
                                     null,
                                     null,
                                     start,
                                     this,
                                     new Object[] {value});
            } catch (Exception e) {
                // A failing setter is only printed, so the assignment silently has no effect from
                // the script's point of view.
                e.printStackTrace();
            }
        } else {
            // Names without a setter id are stored normally, including read-only ones such as
            // "doctype".
            super.put(name, start, value);
        }
    }

    static private Hashtable sAttributesGetterMapping = null;
    static private Hashtable sAttributesSetterMapping = null;

    static {
        // Camel-case names also have all-lower-case entries because the lookup falls back to
        // name.toLowerCase(), which could never match a key with capitals.
        if (sAttributesGetterMapping == null) {
            sAttributesGetterMapping = new Hashtable();
            sAttributesGetterMapping.put("doctype", new Integer(Id_getDoctype));
            sAttributesGetterMapping.put("documentElement", new Integer(Id_getDocumentElement));
            sAttributesGetterMapping.put("documentelement", new Integer(Id_getDocumentElement));
            sAttributesGetterMapping.put("implementation", new Integer(Id_getImplementation));
            sAttributesGetterMapping.put("standalone", new Integer(Id_getStandalone));
            sAttributesGetterMapping.put("strictErrorChecking", new Integer(Id_getStrictErrorChecking));
            sAttributesGetterMapping.put("stricterrorchecking", new Integer(Id_getStrictErrorChecking));
            sAttributesGetterMapping.put("version", new Integer(Id_getVersion));
        }

        if (sAttributesSetterMapping == null) {
            sAttributesSetterMapping = new Hashtable();
            // Only four properties are writable; doctype, documentElement and implementation have
            // getter entries only.
            sAttributesSetterMapping.put("standalone", new Integer(Id_setStandalone));
            sAttributesSetterMapping.put("strictErrorChecking", new Integer(Id_setStrictErrorChecking));
            sAttributesSetterMapping.put("stricterrorchecking", new Integer(Id_setStrictErrorChecking));
            sAttributesSetterMapping.put("version", new Integer(Id_setVersion));
        }
    }

	protected static final int
    MAX_DOC_INSTANCE_ID     = Id_setvalue,
    ConstructorId_fromCharCode        = -1,
    Id_length                         = 1;

    /* DOM Document methods, delegated to the wrapped Document: */

    public DocumentType getDoctype() {
        // Each delegating method below works on getDocument(), so it reflects the wrapper's
        // current document and throws NullPointerException when no document is held.
        return getDocument().getDoctype();
    }

    public DOMImplementation getImplementation() {
        return getDocument().getImplementation();
    }

    public Element getDocumentElement() {
        return getDocument().getDocumentElement();
    }

    public Element createElement(String asTagName) throws DOMException {
        return getDocument().createElement(asTagName);
    }

    public DocumentFragment createDocumentFragment() {
        return getDocument().createDocumentFragment();
    }

    public Text createTextNode(String asData) {
        return getDocument().createTextNode(asData);
    }

    public Comment createComment(String asData) {
        return getDocument().createComment(asData);
    }

    public CDATASection createCDATASection(String asData) throws DOMException {
        return getDocument().createCDATASection(asData);
    }

    public ProcessingInstruction createProcessingInstruction(String asTarget, String asData) throws DOMException {
        return getDocument().createProcessingInstruction(asTarget, asData);
    }

    public Attr createAttribute(String asName) throws DOMException {
        return getDocument().createAttribute(asName);
    }

    public EntityReference createEntityReference(String asName) throws DOMException {
        return getDocument().createEntityReference(asName);
    }

    public NodeList getElementsByTagName(String asTagName) {
        return getDocument().getElementsByTagName(asTagName);
    }

    public Node importNode(Node aNode, boolean abDeep) throws DOMException {
        return getDocument().importNode(aNode, abDeep);
    }

    public Element createElementNS(String asNamespaceURI, String asQualifiedName) throws DOMException {
        return getDocument().createElementNS(asNamespaceURI, asQualifiedName);
    }

    public Attr createAttributeNS(String asNamespaceURI, String asQualifiedName) throws DOMException {
        return getDocument().createAttributeNS(asNamespaceURI, asQualifiedName);
    }

    public NodeList getElementsByTagNameNS(String asNamespaceURI, String asLocalName) {
        return getDocument().getElementsByTagNameNS(asNamespaceURI, asLocalName);
    }

    public Element getElementById(String asElementId) {
        return getDocument().getElementById(asElementId);
    }

    public boolean getStandalone() throws com.syrorio.b2b.rt.GNVException {
        // Standalone, strict error checking, version and adoptNode go through GNVXMLFactory rather
        // than the Document directly, so their handling depends on the parser's DOM
        // implementation.
        return com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.getStandalone(getDocument());
    }

    public void setStandalone(boolean abStandalone) throws com.syrorio.b2b.rt.GNVException {
        com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.setStandalone(getDocument(), abStandalone);
    }

    public boolean getStrictErrorChecking() throws com.syrorio.b2b.rt.GNVException {
        return com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.getStrictErrorChecking(getDocument());
    }

    public void setStrictErrorChecking(boolean abStrict) throws com.syrorio.b2b.rt.GNVException {
        com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.setStrictErrorChecking(getDocument(), abStrict);
    }

    public String getVersion() throws com.syrorio.b2b.rt.GNVException {
        return com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.getVersion(getDocument());
    }

    public void setVersion(String asVersion) throws com.syrorio.b2b.rt.GNVException {
        com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.setVersion(getDocument(), asVersion);
    }

    public Node adoptNode(Node aSource) throws com.syrorio.b2b.rt.GNVException {
        // Unlike importNode, the source node is moved into this document rather than copied.
        return com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.adoptNode(getDocument(), aSource);
    }

	static Class faultClass = null;
    private static Class faultClass() {
        // Loaded and cached the same way as the document class, and used as the static type of the
        // ERROR fault wrapper.
        Class c = faultClass;
        if (c == null) {
            try {
                c = Class.forName("com.syrorio.b2b.rt.GNVFault");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            faultClass = c;
        }
        return c;
    }
}
