/*
 * Wraps a DOM Document as the script-visible "Document" object of the FESI interpreter. It can
 * optionally be backed by a GNVXMLDocument that holds the encoding, the data-file path, schema
 * setup and parse errors. Both constructors pass the DOM through setDocument, which keeps
 * mDocument, the cached root wrapper mRoot and the backing document in step; any change of DOM
 * drops mRoot so getRootElement rebuilds it. Validation prints the backing document to text,
 * reparses it with a non-tolerant error handler and reports failures through the script variable
 * ERROR. Transformations, setValue and load fill or replace the DOM from XSLT output, other DOMs,
 * strings or URLs.
 */
package com.syrorio.b2b.rt.fesibinding;

import FESI.Data.ESBoolean;
import FESI.Data.ESLoader;
import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.xmlparser.GNVErrorHandlerNontolerant;
import com.syrorio.b2b.rt.xmlparser.GNVParseErrors;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.rt.xslt.GNVXSLProcessor;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class which represents a XPath Document object. Methods match those of
 * the Document interface, with some extra added convenience methods.
 **/
public class GNVESXMLDocument extends GNVESNode {

	// This class is a thin layer over GNVXMLDocument
		
	private transient String documentFile = null;
	/**
	 * Returned to scripts by getLastError, which turns a null value into the script null.
	 */
	private transient Exception lastError = null;
	private transient boolean documentOK = false;
	/**
	 * Backing document, null when built from a bare DOM. In that case getEncoding reports UTF-8,
	 * setXPathProcessor does nothing, setEncoding throws and validate returns false.
	 */
	private GNVXMLDocument mXMLDocument = null;
	/**
	 * The DOM this wrapper reads and edits; it is assigned through setDocument so the root cache
	 * is cleared whenever it changes.
	 */
	private Document mDocument = null;
	/**
	 * Cached script wrapper for the document element, cleared when the DOM or its root changes and
	 * rebuilt lazily by getRootElement.
	 */
	private GNVESElement mRoot = null;

	/**
	 * Wraps a plain DOM with no backing document, so setDocument only records the DOM here.
	 */
	public GNVESXMLDocument(Evaluator evaluator, Document aDocument) {
		super(aDocument, evaluator, true);
		documentOK = true;
		mXMLDocument = null;
		setDocument(aDocument);
	}

	/**
	 * Uses the DOM the backing document currently holds; later setDocument calls push replacement
	 * DOMs back into it.
	 */
	public GNVESXMLDocument(Evaluator evaluator, GNVXMLDocument aXMLDocument) {
		super(aXMLDocument.getDocument(), evaluator, true);
		documentOK = true;
		mXMLDocument = aXMLDocument;
		setDocument(mXMLDocument.getDocument());
	}    
        
        public String getESClassName() {
            return "Document";
        }
        
        public GNVXMLDocument getXMLDocument() {
            return mXMLDocument;
        }
        
	/**
	 * Serializes through getXML; a script error during serialization yields an empty string
	 * instead of propagating.
	 */
	public String toString() {
		try {
			return getXML();
		} catch(EcmaScriptException e) {
			return "";
		}
	}
	
	/**
	 * Display user friendly info
	 **/
	public String toDetailString() { 
		return "Document"; 
	}

	/**
	 * Forwards the XPath processor choice to the backing document; ignored when there is none.
	 */
	public void setXPathProcessor(String asProcessor) {
		if(getXMLDocument() != null) {
			getXMLDocument().setXPathProcessor(asProcessor);
		}
	}
	
	/**
	 * Converts the stored exception to a script value through ESLoader, or returns the script null
	 * when none is stored.
	 */
	public ESValue getLastError() throws EcmaScriptException {
		if (lastError == null)
			return ESNull.theNull;
		else
			return ESLoader.normalizeValue(lastError, evaluator);
	}

	/**
	 * Lookup order is extension properties, then ordinary node properties. Only if both return
	 * null is the name taken as the root element name, so on an empty document doc.Order creates
	 * an Order root, and on a document rooted elsewhere it throws.
	 */
	public ESValue getProperty(String propertyName, int hash)
			throws EcmaScriptException {
		ESValue lReturnValue = checkExtensionProperty(propertyName, hash);
		if(lReturnValue == null)
			lReturnValue = super.getProperty(propertyName, hash);
		if(lReturnValue == null)
			lReturnValue = getRootElement(propertyName);
		return lReturnValue;
	}

	//////////////////////////////////// Convenience Methods ////////////////////////////////////
	
	// reset the document - remove any existing document element
	public void reset() {
		// Only the document element is removed, so a doctype or processing instructions before it
		// stay; the cached root wrapper is dropped with it.
		if(getDocument() != null) {
			Element lRoot = getDocument().getDocumentElement();
			if(lRoot != null) {
				getDocument().removeChild(lRoot);
				mRoot = null;
			}
		}
	}
	
	/**
	 * The factory takes the root name before the DTD file, the reverse of this method's parameter
	 * order.
	 */
	public void setDTDFile(String asDTDFileName, String asRootElementName) {
		if(getDocument() != null) {
			GNVXMLFactory.createDocumentType(getDocument(), asRootElementName, asDTDFileName);
		}
	}
	
	public String getDTD() {
		if(getDocument() != null) {
			return GNVXMLDocument.getSystemId(getDocument().getDoctype());
		}
		return null;
	}
	
	/**
	 * All three arguments must be non-null, since each is converted with toString.
	 */
	public void setDTD(Object asRootElementName, Object asPublicName, Object asURI) {
		if(getDocument() != null) {
			GNVXMLFactory.createDocumentType(getDocument(), asRootElementName.toString(), asPublicName.toString(), asURI.toString());
		}
	}

	public String getEncoding() {
		if(getXMLDocument() != null)
			return getXMLDocument().getEncoding();
		else
			return "UTF-8";
	}

	/**
	 * The encoding can only be stored on a backing document; without one this throws a script
	 * error built from GNVException rt004601.
	 */
	public void setEncoding(String asEncoding) throws EcmaScriptException {
		if(getXMLDocument() != null) 
			getXMLDocument().setEncoding(asEncoding);
		else
			throw new EcmaScriptException((new GNVException("rt004601")).getMessage());
	}
	
	/**
	 * Validates by round trip: the document is printed to a character buffer and reparsed from it,
	 * so the serialized form is what gets checked. Returns false for a null document, for any
	 * recorded parse error and for a GNVException; in the last two cases it assigns the error text
	 * to the script variable ERROR when an evaluator is given.
	 */
	public static boolean validateDocument(GNVXMLDocument aDoc, Evaluator aEval) {
		try {
			if(aDoc != null ) {
				java.io.CharArrayWriter lWriter = new CharArrayWriter();
				aDoc.printWithFormat(lWriter);

				java.io.CharArrayReader lReader = new CharArrayReader(lWriter.toCharArray());
				// The parser uses the object store driver of the document's factory when there is
				// one, otherwise null.
				IGNVXObjectStoreDriver lDriver = null;
				if(aDoc.getGNVXObjectFactory() != null)
					lDriver = aDoc.getGNVXObjectFactory().getXObjectStoreDriver();
					
				IGNVParser parser = GNVXMLFactory.createParser(lDriver);

				try {
					GNVErrorHandlerNontolerant lErrorHandler = new GNVErrorHandlerNontolerant();
					parser.setNewErrorHandler(lErrorHandler);
					// Validation is forced when the doctype has a system identifier. It is also
					// forced when the action component asks for schema-location validation and the
					// root carries a schema-location attribute.
					boolean lbForceValidation = false;
					if(aDoc.getDocument().getDoctype() != null) {
						if(GNVXMLDocument.getSystemId(aDoc.getDocument().getDoctype()) != null)		
							lbForceValidation = true; 
					}
					GNVESActionComponent lActionComp = null;
					if(aEval != null) {
						// The XPath extension must be registered with the evaluator, because the
						// action component is read from its property table under the key
						// theComponent.
						GNVESXPathExtension lExtension = (GNVESXPathExtension)aEval.getExtension("com.syrorio.b2b.rt.fesibinding.GNVESXPathExtension");
						lActionComp = (GNVESActionComponent)lExtension.mProperties.get("theComponent");
					}
					if(lActionComp != null && lActionComp.getValidationViaSchemaLocation()) {
						Element lRoot = aDoc.getDocument().getDocumentElement();
						NamedNodeMap lnm = lRoot.getAttributes();
						for (int i = 0; i < lnm.getLength(); i++) {
							Attr la = (Attr)lnm.item(i);
							String laName = la.getName();
							// The first test matches prefixed names such as xsi:schemaLocation;
							// the second is needed because noNamespaceSchemaLocation has a capital
							// S and so escapes the first.
							if(laName.indexOf("schemaLocation") >= 0 || laName.indexOf("noNamespaceSchemaLocation") >= 0) {
								lbForceValidation = true; 
								break;
							}
						}
					}
					// Schema setup must precede parsing so the parser runs with the chosen
					// validation mode.
					aDoc.setupSchemaInfo(parser, lbForceValidation);   
					parser.parseXML(lReader, aDoc.getXMLDataFile());									
					GNVParseErrors lErrors = lErrorHandler.getParseErrors();
					// Errors are stored on the document before the verdict is returned; validate
					// clears them again afterwards.
					aDoc.setParseErrors(lErrors);

					if(lErrors != null) {
						if(lErrors != null && lErrors.getParseErrors().hasMoreElements()) {
							try {
								// The formatted errors are escaped into a string literal and
								// assigned to the global ERROR; if that assignment fails, the
								// failure is ignored and false is still returned.
								if(aEval != null)
									aEval.evaluate("ERROR = " + GNVXObject.formatStringForExpr(lErrors.getFormattedErrors()));
							} catch(EcmaScriptException e) {
							}
							return false;
						}
					}
					return true;
				} catch(GNVException e) {
					try {
						if(aEval != null)
							aEval.evaluate("ERROR = " + GNVXObject.formatStringForExpr(e.toString()));
					} catch(EcmaScriptException ex) {
					}
					return false;
				}
			}
		} catch(GNVException aException) {
			aException.printStackTrace();		}
		return false;
	}
	
	/**
	 * On success the wrapper is pointed again at the backing DOM. Parse errors are cleared in
	 * every case, so after this returns only ERROR and the boolean carry the outcome.
	 */
	public ESBoolean validate() {
		boolean lb = validateDocument(getXMLDocument(), getEvaluator());
		if(lb) {
			setDocument(getXMLDocument().getDocument());
		}
		if(getXMLDocument() != null) 
			getXMLDocument().resetParseErrors();
		return ESBoolean.makeBoolean(lb);
	}
	
	// for the style sheet editor
	public void setSkipNameSpaces(boolean abFlag) {
		// Delegates to the backing document, whose flag makes GNVPrefixResolver map every prefix
		// to the wildcard namespace.
		getXMLDocument().setSkipNameSpaces(abFlag);
	}
	

	/**
	 * This is technically not a part of the DOM interface.
	 * Does nothing and always returns true.
	 **/
	public ESValue open(ESValue[] arguments) throws EcmaScriptException {
		return ESBoolean.makeBoolean(true);
	}
        
	/**
	 * This is technically not a part of the DOM interface.
	 * Does nothing and always returns true.
	 **/    
	public ESValue close() throws EcmaScriptException {
		return ESBoolean.makeBoolean(true);
	}
    
	public Document getDocument() {
		return mDocument;
	}
    
	/**
	 * Comparing references keeps the cached root when the same DOM is set again; the backing
	 * document is updated in either case.
	 */
	public void setDocument(Document aDocument) {
		if(mDocument != aDocument) {
			mRoot = null;
			mDocument = aDocument;
		}
		if(getXMLDocument() != null) {
			getXMLDocument().setDocument(aDocument);
		}
	}
    
	/**
	 * Returns the wrapper for the document element, creating the element
	 * with the given name if the document has none. Fails if the existing
	 * document element has a different name.
	 **/
	protected GNVESElement getRootElement(String lsRootName) throws EcmaScriptException {
		// The wrapper is also rebuilt when the DOM's document element changed underneath it, for
		// example after reset.
		if(mRoot == null || mRoot.getElement() != getDocument().getDocumentElement()) {
			if(getDocument().getDocumentElement() == null) {
				// On an empty document the requested name becomes the root.
				getDocument().appendChild(getDocument().createElement(lsRootName));
				mRoot = new GNVESElement(evaluator, getDocument().getDocumentElement());
			} else {
				// A name mismatch throws rt004602 with the existing and the requested names, so a
				// second root is never added.
				if(!lsRootName.equals( getDocument().getDocumentElement().getNodeName())) {
					GNVException e = new GNVException("rt004602", new Object[] { getDocument().getDocumentElement().getNodeName(), lsRootName });
					throw new EcmaScriptException(e.getMessage());
				}
				mRoot = new GNVESElement(evaluator, getDocument().getDocumentElement());
			}
		}
		return mRoot;
	}
	/**
	 * Creation methods.
	 **/
	public GNVESElement createElement(String asName) throws EcmaScriptException {
		// The element is created by this DOM but not inserted; callers must append it themselves.
		Element lDOMElement = getDocument().createElement(asName);
		GNVESElement lElement = new GNVESElement(evaluator, lDOMElement);
		return lElement;
	}
	
	/**
	 * Inserting before the document element keeps the instruction in the prolog; with no root yet
	 * it is appended, and a root added later follows it.
	 */
	public void addProcessingInstruction(String asTarget, String asInfo) {
		Node lPI = getDocument().createProcessingInstruction(asTarget, asInfo);
		if(getDocument().getDocumentElement() != null) {
			getDocument().insertBefore(lPI, getDocument().getDocumentElement());
		} else {
			getDocument().appendChild(lPI);
		}
	}
        
        /**
         * Prefers the backing document's DOM, which setDocument keeps equal to mDocument.
         */
        public Object getObject() {
            if(getXMLDocument() != null)
                return getXMLDocument().getDocument();
            else
                return getDocument();
        }
    
	/**
	 * Return a transformed version of this document.
	 * @return String representation of the new document.
	 * @exception EcmaScriptException
	 **/
	public String transformNode() throws EcmaScriptException {
		return transformNodeViaXSLURL(null);
	}
    
	/**
	 * Return a transformed version of this document.
	 * @param aDocument XML DOM representation of the xsl.
	 * @return String representation of the new document.
	 * @exception EcmaScriptException
	 **/
	public String transformNodeViaDOM(Document aDocument) throws EcmaScriptException {
		// Transforms the live DOM against a stylesheet DOM without serializing either; processor
		// errors become script errors.
		try {
			GNVXSLProcessor lXSLProcessor = new GNVXSLProcessor();
			String lsReturn =  lXSLProcessor.process(getDocument(), aDocument);
			return lsReturn;
		}catch(GNVException ex) {
			throw new EcmaScriptException(ex.getMessage());
		}
	}
    
	/**
	 * Return a transformed version of this document.
	 * @param asXSLURL URL or file name of the xsl.
	 * @return String representation of the new document.
	 * @exception EcmaScriptException
	 **/
	public String transformNodeViaXSLURL(String asXSLURL) throws EcmaScriptException {
		try {
			// The base directory is cut from the data file path at the last forward slash, else at
			// the last backslash, keeping the separator: /data/in/order.xml gives /data/in/. It
			// stays null without a backing document or a separator.
			String lsSystemPath = null;
			if(getXMLDocument() != null) {
				String lsSystemId = getXMLDocument().getXMLDataFile(); 
				if(lsSystemId.lastIndexOf("/") != -1)
					lsSystemPath = lsSystemId.substring(0, lsSystemId.lastIndexOf("/") + 1);
				else if(lsSystemId.lastIndexOf("\\") != -1)
					lsSystemPath = lsSystemId.substring(0, lsSystemId.lastIndexOf("\\") + 1);				
			}
			GNVXSLProcessor lXSLProcessor = new GNVXSLProcessor();
			// This variant serializes the document first and transforms the text.
			java.io.CharArrayReader lXMLReader = new java.io.CharArrayReader(getXML().toCharArray());
			String lsReturn =  lXSLProcessor.process(lXMLReader, lsSystemPath, asXSLURL);
			return lsReturn;
		}catch(GNVException ex) {
			throw new EcmaScriptException(ex.getMessage());
		}
	}
    
	/**
	 * A Document target gets the parsed result's root imported and appended, and an Element gets
	 * the text as its character-data value. A stream gets the text's bytes in the platform default
	 * charset, a Writer gets the characters, and any other target is rejected. Every failure,
	 * including the rejection, is rethrown with its cause.
	 */
	public void transformNodeToObject(Document aXSLDoc, Object aOut) throws EcmaScriptException {
		try {
			String lsReturn = transformNodeViaDOM(aXSLDoc);
			if(aOut instanceof Document) {
				Document lSrcDoc = (Document)aOut;
				java.io.CharArrayReader lcReader = new java.io.CharArrayReader(lsReturn.toCharArray());
				IGNVParser lp = GNVXMLFactory.createParser(null);
				Document lObjDoc = lp.parseXML(lcReader);
				// The DOM refuses a second document element, so a Document target must not already
				// have a root.
				lSrcDoc.appendChild(GNVXMLFactory.importNode(lSrcDoc, lObjDoc.getDocumentElement(), true));
			} else if(aOut instanceof Element) {
				Element lElem = (Element)aOut;
				GNVXMLDocument.setNodeStringCDValue(lElem, lsReturn);            
			} else if(aOut instanceof java.io.OutputStream) {
				java.io.OutputStream lOut = (java.io.OutputStream)aOut;
				lOut.write(lsReturn.getBytes());
			} else if(aOut instanceof java.io.Writer) {
				java.io.Writer lW = (java.io.Writer)aOut;
				lW.write(lsReturn.toCharArray());
			} else {
				throw new EcmaScriptException((new GNVException("rt004603")).getMessage());
			}
	        
		} catch(Exception ex) {
			throw new EcmaScriptException(ex.getMessage(), ex);
		}
	}
	    
	/**
	 * A node list that is not a Document stands for its first node, and an empty list clears the
	 * document. A Document has its root deep-imported into the current DOM after reset, keeping
	 * this DOM object. A String is parsed and replaces the DOM through setDocument.
	 */
	public void setValue(Object aValue) throws EcmaScriptException  {
		try {
			Object lValue = aValue;
			if(aValue instanceof NodeList && !(aValue instanceof Document)) {
				NodeList nl = (NodeList)aValue;
				if(nl.getLength() <= 0) {
					reset();
					return;
				} else {
					lValue = nl.item(0);
				}
			}
			
			if(lValue instanceof Document) {
				reset();
				Document lSrcDoc = getDocument();
				Document lObjDoc = (Document)lValue;
				lSrcDoc.appendChild(GNVXMLFactory.importNode(lSrcDoc, lObjDoc.getDocumentElement(), true));
			} else if(aValue instanceof String) {
				java.io.CharArrayReader lcReader = new java.io.CharArrayReader(((String)aValue).toCharArray());
				IGNVParser lp = GNVXMLFactory.createParser(null);
				Document ld = lp.parseXML(lcReader);
				setDocument(ld);
			} else {
				throw new EcmaScriptException("Can't handle this object type");
			}
		} catch(GNVException ex) {
			throw new EcmaScriptException(ex.getMessage());		
		}
	}
    
	public void setCDataValue(String asValue) throws EcmaScriptException {
		setValue(asValue);
	}
    
	/**
	 * The argument must be a URL string with a scheme. The text is parsed with that same string as
	 * its system id and replaces the current DOM; any failure, including a malformed URL, becomes
	 * a script error carrying the exception message.
	 */
	public void load(String asDocumentFile) throws EcmaScriptException  {
		try {
		    URL lURL = new URL(asDocumentFile);
		    java.io.InputStream lStream = lURL.openStream();
		    lURL.getFile();
		    IGNVParser parser = GNVXMLFactory.createParser(null);
		    Document doc = parser.parseXML(lStream, asDocumentFile);
		    lStream.close();
		    setDocument(doc);
		}catch(Exception ex) {
		    throw new EcmaScriptException(ex.getMessage());
		}
	}
}
