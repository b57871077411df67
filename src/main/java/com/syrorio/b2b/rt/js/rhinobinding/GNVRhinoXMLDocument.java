/*
 * Wraps a W3C DOM Document as a Rhino scriptable object, so JavaScript can call the DOM Document
 * methods and extra operations: validation, XSLT transforms, replacing the content and loading
 * from a URL. The Document comes either from a bare Document or from a GNVXMLDocument. When a
 * GNVXMLDocument is present, getDocument reads through it and setDocument pushes the new Document
 * into it; otherwise the local mDocument field holds the Document. Script calls arrive by name:
 * mapNameToId turns a method name into an id, and execMethod dispatches on that id, unwrapping
 * Rhino Wrapper arguments and normalizing results. Property reads and writes such as doctype or
 * version go through get and put, which use static name-to-id tables to reach the same execMethod
 * cases, and unknown names and ids fall back to GNVRhinoNode.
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
import java.util.Hashtable;
import java.util.Vector;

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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class GNVRhinoXMLDocument extends com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode implements IGNVJSXMLDocument {
  private transient String documentFile = null;
  
  private transient Exception lastError = null;
  
  private transient boolean documentOK = false;
  
  /**
   * Optional owning wrapper. When non-null it is the source of the Document and of the encoding,
   * XPath and validation settings; it is null for objects built from a bare Document.
   */
  private GNVXMLDocument mXMLDocument = null;
  /**
   * Document used when mXMLDocument is null. setDocument keeps it in step and forwards it to
   * mXMLDocument.
   */
  private Document mDocument = null;
  
  /**
   * Cached script wrapper of the document element. It is cleared whenever the Document is replaced
   * or emptied, and getRootElement rebuilds it lazily.
   */
  private GNVRhinoElement mRoot = null;
  
  public GNVRhinoXMLDocument (Scriptable scope, Document doc) {
    super(scope, doc, GNVRhinoXMLDocument.class);
    // Raises the highest id this object answers to MAX_DOC_PROTOTYPE_ID, which is 70, so the
    // document ids 41 to 70 are dispatched here.
    setMaxId(MAX_DOC_PROTOTYPE_ID);
    documentOK = true;
    mXMLDocument = null;
    // Builds a wrapper with no GNVXMLDocument, so every later call reaches the DOM through the
    // mDocument stored here.
    setDocument(doc);
  }
  
  public GNVRhinoXMLDocument (Scriptable scope, GNVXMLDocument doc) {
    super(scope, doc.getDocument(), GNVRhinoXMLDocument.class);
    setMaxId(MAX_DOC_PROTOTYPE_ID);
    documentOK = true;
    // The GNVXMLDocument then supplies the Document on every getDocument call, and mDocument stays
    // null until setDocument is called.
    mXMLDocument = doc;
  }
  
  // Class hook
  public String getClassName() {
      return "Document";
  }
  
  /**
  * Gets the internal XMLDocument
  */
  public GNVXMLDocument getXMLDocument () {
    return mXMLDocument;
  }
  
  /**
  * Provide access to the XML content of this document.
  */
  public String toString () {
    // Serialization errors are swallowed and give an empty string, so printing a document from
    // script does not throw.
    try {
      return getXML();
    } catch (GNVException e) {}
    return "";
  }
  
  /**
  * @return the fixed description "Document"
  */
  public String toDetailString() {
    return "Document";
  }
  
  // Methods
  
  /**
  * Set the XPath processor to use.
  */
  public void setXPathProcessor(String xpathprocessor) {
    // Ignored for objects without a GNVXMLDocument, since only that wrapper holds the setting.
    if (getXMLDocument() != null)
      getXMLDocument().setXPathProcessor(xpathprocessor);
  }
  
  /**
  * Accessor for the last error that occurred when working with
  * this document.
  *
  * @return error instance or null.
  */
  public Object getLastError() throws GNVException {
    if (lastError == null)
      return null;
    // Returns null when no error is held; otherwise the exception is wrapped for scripts in this
    // object's scope.
    return GNVRhinoWrapper.normalizeValue(lastError, mScope);
  }
  
  /**
   * Empties the document in place. The Document object itself is kept, so references to it stay
   * valid.
   */
  public void reset() {
    // We cannot create a new Document, so remove all children!
    if (getDocument() != null)
    {
      // Children are first copied into a Vector because the NodeList is live. Removing while
      // indexing it directly would shift the items: with a doctype, a comment and a root, removing
      // index 0 makes the comment index 0, and the loop at index 1 would skip it.
      NodeList nl = getDocument().getChildNodes();
      Vector children = new Vector();
      for ( int i = 0; i < nl.getLength(); ++i ) children.addElement(nl.item(i));
      
      for ( int k = 0; k < children.size(); ++k ) 
        getDocument().removeChild((Node) children.elementAt(k));
      
      // The cached wrapper points at the removed root, so it is dropped and getRootElement
      // rebuilds it.
      mRoot = null;
    }
  }
  
  public void setDTDFile (String input, String docrootname) {
    // Does nothing when no Document is reachable; otherwise GNVXMLFactory builds the doctype from
    // the root name and the input string.
    if (getDocument() != null)
      GNVXMLFactory.createDocumentType(getDocument(), docrootname, input);
  }
  
  public String getDTD () {
    // Returns the system id of the current doctype, as read by GNVXMLDocument.getSystemId, or null
    // when there is no Document.
    if (getDocument() != null)
      return GNVXMLDocument.getSystemId(getDocument().getDoctype());
    else
      return null;
  }
  
  /**
  * Sets the name, PublicId and SystemId for the doctype of this document.
  *
  * @param doctypename name of this document's doctype
  * @param pubid The PUBLIC id for the external subset of the DTD
  * @param system The SYSTEM id for the external subset of the DTD.
  */
  public void setDTD (Object doctypename, Object pubid, Object system) {
    // The arguments come straight from script through the setDTD case in execMethod and are
    // converted with toString. A null argument raises NullPointerException, which execMethod
    // rethrows as a JavaScriptException.
    if (getDocument() != null)
      GNVXMLFactory.createDocumentType(getDocument(), doctypename.toString(),
                                       pubid.toString(), system.toString());
  }
  
  public String getEncoding() {
    // Without a GNVXMLDocument the encoding cannot be stored, so UTF-8 is reported and setEncoding
    // does nothing.
    return (getXMLDocument() != null ? getXMLDocument().getEncoding() : "UTF-8");
  }
  
  public void setEncoding(String newEncoding) {
    if (getXMLDocument() != null)
      getXMLDocument().setEncoding(newEncoding);
  }
  
  /**
   * Validates by writing the document out and parsing the text again with a non-tolerant error
   * handler. Returns true only when the parse reports no errors. On parse errors or a
   * GNVException, the message is assigned to the script variable ERROR through the component and
   * false is returned. The parse errors are also stored on doc.
   */
  public static boolean validateDocument(GNVXMLDocument doc, GNVActionComponent theComponent) {
    try {
      if (doc != null) {
        // The formatted text is written to memory and read back from a char array, so no file is
        // touched.
        CharArrayWriter bo = new CharArrayWriter();
        doc.printWithFormat(bo);
        
        CharArrayReader bi = new CharArrayReader(bo.toCharArray());
        
        IGNVXObjectStoreDriver objStoredriver = null;
        // The parser gets the document's object store driver when the document has an object
        // factory, and null otherwise.
        if ( doc.getGNVXObjectFactory() != null ) objStoredriver = doc.getGNVXObjectFactory().getXObjectStoreDriver();            
        IGNVParser parser = GNVXMLFactory.createParser(objStoredriver);
        GNVErrorHandlerNontolerant errHandler;
        try {
          errHandler = new GNVErrorHandlerNontolerant();
          parser.setNewErrorHandler(errHandler);
          
          // doctypePresent starts true only when a doctype exists and carries a system id.
          boolean doctypePresent = ((doc.getDocument().getDoctype() != null) && (GNVXMLDocument.getSystemId(doc.getDocument().getDoctype())) != null);
          
          // When the component allows validation via schema location, a root attribute whose name
          // contains schemaLocation, including prefixed forms such as xsi:schemaLocation, also
          // sets the flag. noNamespaceSchemaLocation has a capital S and does not contain
          // schemaLocation, so it needs its own test.
          if ((theComponent != null) && (theComponent.getValidationViaSchemaLocation())) {
            NamedNodeMap attrs = doc.getDocument().getDocumentElement().getAttributes();
            String attName = null;
            for (int i = 0 ; i < attrs.getLength() ; i++) {
              attName = ((Attr)attrs.item(i)).getName();
              if ((attName.indexOf("schemaLocation") >= 0) || (attName.indexOf("noNamespaceSchemaLocation") >= 0)) {
                doctypePresent = true;
                break;
              }
            }
          }
          // Runs before parseXML so the parser is set up for the grammar information found above.
          doc.setupSchemaInfo(parser, doctypePresent);
          
          parser.parseXML(bi, doc.getXMLDataFile());
          
          // Errors found during the parse are collected by errHandler and read back right after
          // it.
          GNVParseErrors parseErr = errHandler.getParseErrors();
          doc.setParseErrors(parseErr);
          
          // The document is valid when the handler returned no error set or an empty one.
          boolean bOK = (parseErr == null || (parseErr != null && !parseErr.getParseErrors().hasMoreElements()));
          
          if (bOK) {
            return true;
          } else {
            try {
              // The formatted errors are quoted by formatStringForExpr and assigned to ERROR. A
              // failure to set ERROR is ignored, so false still reaches the caller.
              theComponent.evaluateExpression("ERROR = " + GNVXObject.formatStringForExpr(parseErr.getFormattedErrors()));
            } catch (GNVException ignore) {}
            return false;
          }
          
        } catch (GNVException e) {
          try {
            // A GNVException from the parser is reported the same way and falls through to return
            // false.
            theComponent.evaluateExpression("ERROR = " + GNVXObject.formatStringForExpr(e.toString()));
          } catch (GNVException ignore) {}
        }
      }
    } catch (GNVException ignore) {
      // Errors outside the parse step, such as from printWithFormat, are only printed, and the
      // method then returns false.
      ignore.printStackTrace();
    }
    return false;
  }
  
  public boolean validate () {
    // Looks up the action component registered in the scope under theComponent, unwrapping it when
    // Rhino wrapped it in a NativeJavaObject.
    Object registered = GNVXObject.getRegisteredObject(mScope, "theComponent");
    if (registered instanceof NativeJavaObject) registered = ((NativeJavaObject) registered).unwrap();
    GNVRhinoActionComponent theComponent = (GNVRhinoActionComponent) registered;
    boolean bResult = validateDocument(getXMLDocument(), theComponent.getComponent());
    if (bResult) {
      // Brings mDocument in line with the GNVXMLDocument's current Document, dropping the cached
      // root if the Document changed.
      setDocument(getXMLDocument().getDocument());
    }
    // Parse errors stored by validateDocument are cleared after the result is taken, whatever it
    // was.
    if (getXMLDocument() != null) getXMLDocument().resetParseErrors();
    return bResult;
  }
  
  public void setSkipNameSpaces(boolean skipNS) {
    getXMLDocument().setSkipNameSpaces(skipNS);
  }
  
  /**
  * Does nothing; always returns true.
  */
  public Object open (Object[] args) throws GNVException {
    return Boolean.TRUE;  
  }
  
  /**
  * Does nothing; always returns true.
  */
  public Boolean close () throws GNVException {
    return Boolean.TRUE;  
  }
  
  /**
  * Return the underlying DOM node for this GNVDocument.
  */
  public Document getDocument () { 
    // The GNVXMLDocument, when present, takes precedence over mDocument.
    if (getXMLDocument() != null)
      return getXMLDocument().getDocument();
    else
      return mDocument;
  }
  
  /**
  * Set a new Document node for this GNVXObject.
  */
  public void setDocument (Document doc) { 
    // Identity test: only a different Document object drops the root cache, so setting the same
    // one again keeps mRoot.
    if (mDocument != doc) {
      mRoot = null;
      mDocument = doc; 
    }
    // Forwarded even when unchanged, so the GNVXMLDocument ends up holding the same Document as
    // mDocument.
    if (getXMLDocument() != null) {
      getXMLDocument().setDocument(mDocument);
    }
  }
  
  protected GNVRhinoElement getRootElement (String newRootName) throws GNVException {
    // Returns the cached wrapper while it still wraps the current document element, compared by
    // identity, and rebuilds it otherwise. An empty document gets a new root named newRootName. An
    // existing root is reused only if its name matches; otherwise rt004602 is raised with both
    // names. For example, a root order with newRootName invoice throws, while newRootName order
    // wraps the existing element.
    if ((mRoot == null) || (mRoot.getElement() != this.getDocument().getDocumentElement())) {
      if (this.getDocument().getDocumentElement() == null) {
        getDocument().appendChild(getDocument().createElement(newRootName));
        mRoot = new GNVRhinoElement(mScope, (Element) getDocument().getDocumentElement());
      } else if (newRootName.equals(getDocument().getDocumentElement().getNodeName())) {
        mRoot = new GNVRhinoElement(mScope, (Element) getDocument().getDocumentElement());
      } else {
        throw new GNVException("rt004602", new Object[]{getDocument().getDocumentElement().getNodeName(), newRootName});
      }
    }
    return mRoot; 
  }
  
  /**
  * Add a processing instruction to this document.
  */
  public void addProcessingInstruction (String target, String data) {
    // The instruction goes before the root so it sits in the prolog. With no root it is appended,
    // and a root added later follows it.
    ProcessingInstruction pi = getDocument().createProcessingInstruction(target, data);
    if (getDocument().getDocumentElement() != null) 
      getDocument().insertBefore(pi, getDocument().getDocumentElement());
    else
      getDocument().appendChild(pi);
  }
  
  public Object getObject() {
    // Both branches give the same Document that getDocument returns.
    if (getXMLDocument() != null) 
      return getXMLDocument().getDocument();
    else 
      return getDocument();
  }
  
  public String transformNode() throws com.syrorio.b2b.rt.GNVException {
    return transformNodeViaXSLURL(null);
  }
  public String transformNodeViaDOM(Document stylesheet) throws com.syrorio.b2b.rt.GNVException {
    // Transforms the live DOM directly, without serializing it, and returns the result as text.
    GNVXSLProcessor processor = new GNVXSLProcessor();
    return processor.process(this.getDocument(), stylesheet);
  }
  public String transformNodeViaXSLURL(String stylesheet) throws com.syrorio.b2b.rt.GNVException {
    GNVXSLProcessor processor = new GNVXSLProcessor();
    // The document is serialized with getXML, and the directory of its data file is passed along,
    // so the processor can resolve relative paths. For example, /data/in/order.xml gives /data/in/
    // and C:\in\order.xml gives C:\in\. A name with no separator leaves the directory null.
    String docFileDir = null;
    if (getXMLDocument() != null) {
      String docFile = getXMLDocument().getXMLDataFile();
      // The forward slash is checked first, so a path holding both separators is cut after its
      // last forward slash.
      if (docFile.lastIndexOf("/") != -1) {
        //the document is on UNIX file system
        docFileDir = docFile.substring(0, (docFile.lastIndexOf("/") + 1));
      } else
      if (docFile.lastIndexOf("\\") != -1) {
        //the document is on a Windows file system
        docFileDir = docFile.substring(0, (docFile.lastIndexOf("\\") + 1));
      }
    }
    return processor.process(new CharArrayReader(getXML().toCharArray()), docFileDir, stylesheet);
  }
  public void transformNodeToObject(Document stylesheet, Object out) throws com.syrorio.b2b.rt.GNVException {
    try {
      // The output is produced as text first and then delivered according to the type of out.
      String output = transformNodeViaDOM(stylesheet);
      if (out instanceof Document) {
        Document outdoc = (Document)out;
        CharArrayReader cr = new CharArrayReader(output.toCharArray());
        // Document target: the text is parsed into a new Document, and its root is deep-imported
        // and appended. A DOM Document accepts only one element child, so a target that already
        // has a root raises a DOMException, which is wrapped below.
        outdoc.appendChild(GNVXMLFactory.importNode(outdoc, GNVXMLFactory.createParser(null).parseXML(cr).getDocumentElement(), true));
      } else if (out instanceof Element) {
        // Element target: the text is stored as the element's value by setNodeStringCDValue.
        GNVXMLDocument.setNodeStringCDValue((Element)out, output);
      } else if (out instanceof OutputStream) {
        OutputStream os = (OutputStream)out;
        // OutputStream target: getBytes is called without a charset, so the platform default
        // encoding is used, and the stream is neither flushed nor closed here.
        os.write(output.getBytes());
      } else if (out instanceof Writer) {
        Writer os = (Writer)out;
        os.write(output.toCharArray());
      } else {
        // Any other target type raises rt004603, which the catch below wraps like every other
        // failure.
        throw new GNVException("rt004603");
      }
    } catch (Exception e) {
      // All failures, including rt004603, are rethrown as rt008501 naming the document node, with
      // the cause kept.
      throw new GNVException("rt008501", new Object[] {getDocument().getNodeName()}, e);
    }
  }
  
  /**
   * Replaces this document's content from value. A NodeList contributes its first node, and an
   * empty NodeList just empties the document. GNVXMLResource and GNVXWBResource are unwrapped to
   * their documents. A Document has each top-level child imported, an Element becomes the only
   * child, and a String is parsed into a new Document. Any other type raises rt008502 naming the
   * document and the value's class.
   */
  public void setValue(Object value) throws GNVException {
    Object source = value;
    // A Document that is also a NodeList is handled as a whole document, not by its first child.
    if (value instanceof NodeList && !(value instanceof Document)) {
      NodeList nl = (NodeList)value;
      if (nl.getLength() > 0) {
        source = nl.item(0);
      } else {
        reset();
        return;
      }
    }
    // Resource wrappers are unwrapped before the type checks below.
    if (source instanceof GNVXMLResource) {
      source = ((GNVXMLResource)source).getXMLDocument().getDocument();
    } else if (source instanceof GNVXWBResource) {
      source = ((GNVXWBResource)source).getXMLDocument();
    }
    if (source instanceof Document) {
      // We cannot create a new Document, so remove all children!
      reset();
      Document doc = getDocument();
      Document nd = (Document)source;
      NodeList nl = nd.getChildNodes();
      // Each child is deep-imported because nodes owned by another Document cannot be appended
      // directly.
      for (int i = 0 ; i < nl.getLength() ; i++) doc.appendChild(GNVXMLFactory.importNode(doc, nl.item(i), true));
    } else if (source instanceof Element) {
      // An element, such as the first item of a node list, becomes the new root.
      reset();
      Document doc = getDocument();
      doc.appendChild(GNVXMLFactory.importNode(doc, (Element)source, true));
    } else if (value instanceof String) {
      CharArrayReader cr = new CharArrayReader(((String)value).toCharArray());
      setDocument(GNVXMLFactory.createParser(null).parseXML(cr));
    } else {
      String docName = "";
      // The error names the GNVXMLDocument when there is one, and otherwise the DOM node name of
      // the Document.
      if (getXMLDocument() != null) {
        docName = getXMLDocument().getName();
      } else {
        docName = getDocument().getNodeName();
      }
      throw new GNVException("rt008502", new Object[] {docName, value.getClass().getName()});
    }
  }
  public void setCDataValue(String value) throws GNVException {
    // For a document, CDATA content is treated as XML text: the String goes through setValue and
    // is parsed.
    setValue(value);
  }
  public void load(String url) throws GNVException {
    // Reads and parses the XML at url, then installs the result with setDocument, which also drops
    // the root cache. Any failure, including a malformed URL or a parse error, is rethrown as
    // GNVException with the url as its argument and the cause kept.
    try {
      URL theURL = new URL(url);
      InputStream is = theURL.openStream();
      String filePath = theURL.getFile();
      // The url text is passed to the parser along with the stream.
      Document d = GNVXMLFactory.createParser(null).parseXML(is,url);
      is.close();
      
      setDocument(d);
      
    } catch (Exception ex) {
      throw new com.syrorio.b2b.rt.GNVException("", new Object[] {url}, ex);
    }
  }
  
  /**
  * Constructor for the prototype instance.
  */
  private GNVRhinoXMLDocument () {
    // Has no scope and no Document; this instance serves only as the prototype registered by init.
    setMaxId(MAX_DOC_PROTOTYPE_ID);
  }
  
  public static void init (Context cx,Scriptable scope, boolean sealed) {
    // Registers a prototype answering ids up to MAX_DOC_PROTOTYPE_ID in scope, passing the sealed
    // flag through to addAsPrototype.
    new GNVRhinoXMLDocument ().addAsPrototype(MAX_DOC_PROTOTYPE_ID, cx, scope, sealed);
  }
  
  /**
  * GNVDocument.
  * Called by the Java layer to instantiate a new GNVXObject for JS.
  */
  private Object jsConstructor(Scriptable scope, Object[] args) {
    // No checking as this is an internal Constructor, called from
    // the main Constructor
    if (args[0] instanceof Document) 
      return new GNVRhinoXMLDocument(scope, (Document) args[0]);
    else
      return new GNVRhinoXMLDocument(scope, (GNVXMLDocument) args[0]);
  }
  
  /**
   * Dispatches a script call by id. Wrapped arguments are unwrapped before the casts, DOM results
   * go through normalizeValue, and setters return true. Any exception, including a
   * ClassCastException from a wrong argument type or an ArrayIndexOutOfBoundsException from a
   * missing argument, is rethrown as a JavaScriptException. Ids not handled here go to
   * GNVRhinoNode.
   */
  public Object execMethod (int methodId, IdFunction f,
                            Context cx, Scriptable scope,
                            Scriptable thisObj, Object[] args)
                              throws JavaScriptException                            
  {
    try {
      switch (methodId) {
        case Id_reset: {
          reset();
          return Boolean.TRUE;
        }
        
        case Id_constructor: return jsConstructor(scope, args);
        
        // Results are normalized in this object's own scope, mScope, not in the caller's scope
        // argument.
        case Id_getDoctype: return GNVRhinoWrapper.normalizeValue(getDoctype(), mScope);
        
        case Id_getImplementation: return GNVRhinoWrapper.normalizeValue(getImplementation(), mScope);
        
        case Id_getDocumentElement: return GNVRhinoWrapper.normalizeValue(getDocumentElement(), mScope);
        
        case Id_createElement: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createElement((String) arg0), mScope);
        }
        
        case Id_createDocumentFragment: return GNVRhinoWrapper.normalizeValue(createDocumentFragment(), mScope);
        
        case Id_createTextNode: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createTextNode((String) arg0), mScope);
        }
        
        case Id_createComment: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createComment((String) arg0), mScope);
        }
        
        case Id_createCDATASection: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createCDATASection((String) arg0), mScope);
        }
        
        case Id_createProcessingInstruction: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          Object arg1 = args[1];
          if (args[1] instanceof Wrapper) arg1 = ((Wrapper) args[1]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createProcessingInstruction((String) arg0, (String) arg1), mScope);
        }
        
        case Id_createAttribute: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createAttribute((String) arg0), mScope);
        }
        
        case Id_createEntityReference: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createEntityReference((String) arg0), mScope);
        }
        
        case Id_getElementsByTagName: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(getElementsByTagName((String) arg0), mScope);
        }
        
        case Id_importNode: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          Object arg1 = args[1];
          if (args[1] instanceof Wrapper) arg1 = ((Wrapper) args[1]).unwrap();
          Boolean bArg1 = null;
          // The deep flag must be a Boolean. A null flag fails when it is unboxed for importNode,
          // and the failure is reported as a JavaScriptException.
          bArg1 = (Boolean) arg1;
          return GNVRhinoWrapper.normalizeValue(importNode((Node) arg0, bArg1), mScope);
        }
        
        case Id_createElementNS: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          Object arg1 = args[1];
          if (args[1] instanceof Wrapper) arg1 = ((Wrapper) args[1]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createElementNS((String) arg0, (String) arg1), mScope);
        }
        
        case Id_createAttributeNS: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          Object arg1 = args[1];
          if (args[1] instanceof Wrapper) arg1 = ((Wrapper) args[1]).unwrap();
          return GNVRhinoWrapper.normalizeValue(createAttributeNS((String) arg0, (String) arg1), mScope);
        }
        
        case Id_getElementsByTagNameNS: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          Object arg1 = args[1];
          if (args[1] instanceof Wrapper) arg1 = ((Wrapper) args[1]).unwrap();
          return GNVRhinoWrapper.normalizeValue(getElementsByTagNameNS((String) arg0, (String) arg1), mScope);
        }
        
        case Id_getElementById: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          // DOM getElementById is used when there is no GNVXMLDocument or when its validation is
          // on.
          if ((getXMLDocument() == null) || (getXMLDocument().isValidationOn())) {
            return GNVRhinoWrapper.normalizeValue(getElementById((String) arg0), mScope);
          } else {
            // Without validation ID attributes are unknown, so search this document's tree for an
            // element whose ID attribute matches
            boolean oldSkipNS = getXMLDocument().getSkipNameSpaces();
            // Namespace skipping is forced on for the search, and the finally block restores the
            // previous setting even when the search throws.
            getXMLDocument().setSkipNameSpaces(true);
            try {
              // toString accepts any argument type here, unlike the String cast in the DOM branch.
              String elementId = arg0.toString();
              Document xmlDoc = getXMLDocument().getDocument();
              // Only the first match in document order is returned.
              return findElementByIdAttribute(xmlDoc, elementId);
            } finally {
              getXMLDocument().setSkipNameSpaces(oldSkipNS);
            }
          }
        }
        
        // Booleans are boxed for Rhino. The matching setters below cast their argument to Boolean
        // and throw for any other type.
        case Id_getStandalone: return new Boolean(getStandalone());
        
        case Id_setStandalone: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          setStandalone(((Boolean) arg0).booleanValue());
          return Boolean.TRUE;
        }
        
        case Id_getStrictErrorChecking: return new Boolean(getStrictErrorChecking());
        
        case Id_setStrictErrorChecking: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          setStrictErrorChecking(((Boolean) arg0).booleanValue());
          return Boolean.TRUE;
        }
        
        case Id_getVersion: return getVersion();
        
        case Id_setVersion: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          setVersion((String) arg0);
          return Boolean.TRUE;
        }
        
        case Id_adoptNode: {
          Object arg0 = args[0];
          if (args[0] instanceof Wrapper) arg0 = ((Wrapper) args[0]).unwrap();
          return GNVRhinoWrapper.normalizeValue(adoptNode((Node) arg0), mScope);
        }
        
        case Id_setSkipNameSpaces: {
          Object arg0 = null;
          boolean skipNS = false;
          // Accepts a Boolean, or any value whose string form is true in any letter case. Any
          // other value, such as yes or 1, gives false.
          if (args[0] instanceof Boolean) skipNS = ((Boolean)args[0]).booleanValue();
          else
            skipNS = new Boolean(args[0].toString()).booleanValue();
          
          setSkipNameSpaces(skipNS);
          return Boolean.TRUE;
        }
        
        case Id_validate: return new Boolean(validate());
        
        case Id_setdtd: {
          // The raw arguments are passed without unwrapping; setDTD calls toString on each.
          setDTD(args[0], args[1], args[2]);
          return Boolean.TRUE;
        }
        
        case Id_setvalue: {
          Object arg0 = args[0];
          // Unwrapping lets a Java DOM node or resource passed from script reach the type checks
          // in setValue.
          if (args[0] instanceof Wrapper) {
            arg0 = ((Wrapper) args[0]).unwrap();
          }
          setValue(arg0);
          return Boolean.TRUE;
        }
        
        // Ids below 41 and any id not listed here are handled by GNVRhinoNode.
        default: return super.execMethod(methodId, f, cx, scope, thisObj, args);
      }
    } catch (Exception e) {
      // Only the message survives; the original exception type and its cause are not carried into
      // the JavaScriptException.
      throw new JavaScriptException(e.getMessage());
    }
  }
  
  /**
   * Returns the first element in document order below node, node included, whose ID attribute
   * equals id, or null.
   */
  private static Element findElementByIdAttribute(Node node, String id) {
    // The null guard lets the search start from a null document and simply return null.
    if (node == null) return null;
    if (node instanceof Element) {
      Element el = (Element) node;
      // Only an attribute named exactly ID counts, compared case-sensitively. Checking
      // getAttributeNode first means an element without the attribute never matches, even for an
      // empty id.
      if (el.getAttributeNode("ID") != null && id.equals(el.getAttribute("ID"))) return el;
    }
    // Depth-first pre-order: each node is tested before its children, and children are searched
    // left to right. For <a ID="x"><b ID="x"/></a> the result is a.
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      Element found = findElementByIdAttribute(c, id);
      if (found != null) return found;
    }
    return null;
  }
  
  /**
   * Inverse of mapNameToId for ids 41 to 70. Id_constructor has no case here, so its name comes
   * from the superclass.
   */
  protected String getIdName(int id) {
    switch (id) {
      case Id_reset: return "reset";
      
      case Id_getDoctype: return "getDoctype";
      
      case Id_getImplementation: return "getImplementation";
      
      case Id_getDocumentElement: return "getDocumentElement";
      
      case Id_createElement: return "createElement";
      
      case Id_createDocumentFragment: return "createDocumentFragment";
      
      case Id_createTextNode: return "createTextNode";
      
      case Id_createComment: return "createComment";
      
      case Id_createCDATASection: return "createCDATASection";
      
      case Id_createProcessingInstruction: return "createProcessingInstruction";
      
      case Id_createAttribute: return "createAttribute";
      
      case Id_createEntityReference: return "createEntityReference";
      
      case Id_getElementsByTagName: return "getElementsByTagName";
      
      case Id_importNode: return "importNode";
      
      case Id_createElementNS: return "createElementNS";
      
      case Id_createAttributeNS: return "createAttributeNS";
      
      case Id_getElementsByTagNameNS: return "getElementsByTagNameNS";
      
      case Id_getElementById: return "getElementById";
      
      case Id_getStandalone: return "getStandalone";
      
      case Id_setStandalone: return "setStandalone";
      
      case Id_getStrictErrorChecking: return "getStrictErrorChecking";
      
      case Id_setStrictErrorChecking: return "setStrictErrorChecking";
      
      case Id_getVersion: return "getVersion";
      
      case Id_setVersion: return "setVersion";
      
      case Id_adoptNode: return "adoptNode";
      
      case Id_setSkipNameSpaces: return "setSkipNameSpaces";
      
      case Id_validate: return "validate";      
      
      case Id_setdtd: return "setDTD";
      
      case Id_setvalue: return "setValue";
      
      default: return super.getIdName(id);      
    }
  }
  
  /**
   * Picks one candidate name from the length and a few distinguishing characters, then confirms it
   * with a full comparison at the end. If no candidate applies, the id stays 0 and the superclass
   * is asked. For example, getVersion has length 10, starts with g and has r at index 5, so it
   * maps to 64; getDoctype has c at index 5 instead.
   */
  protected int mapNameToId(String s) {
    int id = 0;
    String x = null;
    switch (s.length()) {
      case 5:
        x = "reset";
        id = Id_reset;
        break;
      case 6:
        // setDTD is the only candidate of length 6, so any name of that length starting with s is
        // checked against it.
        switch (s.charAt(0)) {
          case 's':
            x = "setDTD";
            id = Id_setdtd;
            break;
        }
        break;
      case 8:
        // setValue and validate share length 8 and differ in their first letter.
        switch (s.charAt(0)) {
          case 's':
            x = "setValue";
            id = Id_setvalue;
            break;
          case 'v':
            x = "validate";
            id = Id_validate;
            break;
        }
        break;
      case 9:
        x = "adoptNode";
        id = Id_adoptNode;
        break;
      case 10:
        switch (s.charAt(0)) {
          case 'g':
            switch (s.charAt(5)) {
              case 'c':
                x = "getDoctype";
                id = Id_getDoctype;
                break;
              case 'r':
                x = "getVersion";
                id = Id_getVersion;
                break;
            }
            break;
          case 's':
            x = "setVersion";
            id = Id_setVersion;
            break;
          case 'i':
            x = "importNode";
            id = Id_importNode;
            break;
        }
        break;
      case 11:
        x = "constructor";
        id = Id_constructor;
        break;
      case 13:
        switch (s.charAt(0)) {
          case 'g':
            x = "getStandalone";
            id = Id_getStandalone;
            break;
          case 's':
            x = "setStandalone";
            id = Id_setStandalone;
            break;
          case 'c':
            // createElement and createComment share length and first letter and differ at index 6:
            // E against C.
            switch (s.charAt(6)) {
              case 'E':
                x = "createElement";
                id = Id_createElement;
                break;
              case 'C':
                x = "createComment";
                id = Id_createComment;
                break;
            }
            break;
        }
        break;
      case 14:
        switch (s.charAt(0)) {
          case 'c':
            x = "createTextNode";
            id = Id_createTextNode;
            break;
          case 'g':
            x = "getElementById";
            id = Id_getElementById;
            break;
        }
        break;
      case 15:
        // Both candidates start with create, so index 6 decides: A for createAttribute, E for
        // createElementNS.
        switch (s.charAt(6)) {
          case 'A':
            x = "createAttribute";
            id = Id_createAttribute;
            break;
          case 'E':
            x = "createElementNS";
            id = Id_createElementNS;
            break;
        }
        break;
      case 17:
        switch (s.charAt(0)) {
          case 'g':
            x = "getImplementation";
            id = Id_getImplementation;
            break;
          case 'c':
            x = "createAttributeNS";
            id = Id_createAttributeNS;
            break;
          case 's':
            x = "setSkipNameSpaces";
            id = Id_setSkipNameSpaces;
            break;
        }
        break;
      case 18:
        switch (s.charAt(0)) {
          case 'g':
            x = "getDocumentElement";
            id = Id_getDocumentElement;
            break;
          case 'c':
            x = "createCDATASection";
            id = Id_createCDATASection;
            break;
        }
        break;
      case 20:
        x = "getElementsByTagName";
        id = Id_getElementsByTagName;
        break;
      case 21:
        x = "createEntityReference";
        id = Id_createEntityReference;
        break;
      case 22:
        switch (s.charAt(0)) {
          case 'c':
            x = "createDocumentFragment";
            id = Id_createDocumentFragment;
            break;
          case 'g':
            // Index 6 is m in getElementsByTagNameNS and i in getStrictErrorChecking.
            switch (s.charAt(6)) {
              case 'm':
                x = "getElementsByTagNameNS";
                id = Id_getElementsByTagNameNS;
                break;
              case 'i':
                x = "getStrictErrorChecking";
                id = Id_getStrictErrorChecking;
                break;
            }
            break;
          case 's':
            x = "setStrictErrorChecking";
            id = Id_setStrictErrorChecking;
            break;
        }
        break;
      case 27:
        x = "createProcessingInstruction";
        id = Id_createProcessingInstruction;
        break;
    }
    // The full comparison rejects look-alike names. A name such as resex also has length 5 and
    // would otherwise map to Id_reset. The identity test is a fast path before equals.
    if (x != null && x != s && !x.equals(s)) id = 0;
    
    if (id != 0) return id;
    // Names not claimed here are resolved by GNVRhinoNode.
    return super.mapNameToId(s);    
  }
  
  // methods for Document
  
  public DocumentType getDoctype() {
    // The DOM pass-through methods act on whatever getDocument returns at call time, so they
    // follow a GNVXMLDocument's current Document when one is set.
    return getDocument().getDoctype();
  }
  public DOMImplementation getImplementation() {
    return getDocument().getImplementation();
  }
  public Element getDocumentElement() {
    return getDocument().getDocumentElement();
  }
  public Element createElement(String tagName) throws DOMException {
    return getDocument().createElement(tagName);
  }
  public DocumentFragment createDocumentFragment() {
    return getDocument().createDocumentFragment();
  }
  public Text createTextNode(String data) {
    return getDocument().createTextNode(data);
  }
  public Comment createComment(String data) {
    return getDocument().createComment(data);
  }
  public CDATASection createCDATASection(String data) throws DOMException {
    return getDocument().createCDATASection(data);
  }
  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
    return getDocument().createProcessingInstruction(target, data);
  }
  public Attr createAttribute(String name) throws DOMException {
    return getDocument().createAttribute(name);
  }
  public EntityReference createEntityReference(String name) throws DOMException {
    return getDocument().createEntityReference(name);
  }
  public NodeList getElementsByTagName(String tagname) {
    return getDocument().getElementsByTagName(tagname);
  }
  public Node importNode(Node importedNode, boolean deep) throws DOMException {
    return getDocument().importNode(importedNode, deep);
  }
  public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
    return getDocument().createElementNS(namespaceURI, qualifiedName);
  }
  public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
    return getDocument().createAttributeNS(namespaceURI, qualifiedName);
  }
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    return getDocument().getElementsByTagNameNS(namespaceURI, localName);
  }
  public Element getElementById(String elementId) {
    // execMethod calls this only when there is no GNVXMLDocument or when its validation is on.
    return getDocument().getElementById(elementId);
  }
  
  // methods for extended API
  public boolean getStandalone() throws GNVException {
    // These extended properties are read and written through GNVXMLFactory helpers, applied to the
    // current Document.
    return GNVXMLFactory.getStandalone(getDocument());
  }
  public void setStandalone(boolean standalone) throws GNVException {
    GNVXMLFactory.setStandalone(getDocument(), standalone);
  }
  public boolean getStrictErrorChecking() throws GNVException {
    return GNVXMLFactory.getStrictErrorChecking(getDocument());
  }
  public void setStrictErrorChecking(boolean checking) throws GNVException {
    GNVXMLFactory.setStrictErrorChecking(getDocument(), checking);
  }
  public String getVersion() throws GNVException {
    return GNVXMLFactory.getVersion(getDocument());
  }
  public void setVersion(String version) throws GNVException {
    GNVXMLFactory.setVersion(getDocument(), version);
  }
  public Node adoptNode(Node source) throws GNVException {
    return GNVXMLFactory.adoptNode(getDocument(), source);
  }
  
  // support JS get
  private static Hashtable sAttributesGetterMapping = null;
  /**
   * Maps property names to setter ids for put, as the getter table does for get. The static block
   * fills both tables once.
   */
  private static Hashtable sAttributesSetterMapping = null;
  
  public Object get(String name, Scriptable start){
    // Ordinary properties and prototype methods win. Only when super returns a UniqueTag is the
    // name tried in the getter table, exactly and then in lower case: documentElement matches
    // directly, and DocumentElement matches through documentelement. A failing getter gives
    // NOT_FOUND rather than an error.
    Object obj = super.get(name, start);
    if ( !(obj instanceof UniqueTag) ) return obj;
    Integer mappedId = (Integer)sAttributesGetterMapping.get(name);
    if ( mappedId == null ) mappedId = (Integer)sAttributesGetterMapping.get(name.toLowerCase());
    if ( mappedId != null ) {
      try {
        // The getter cases ignore args, f and cx, so null is passed for them; start is used as the
        // scope and this as thisObj.
        return execMethod(mappedId.intValue(), null, null, start, this, null);
      } 
      catch (Exception e){}
    }
    return Scriptable.NOT_FOUND;
  }
  
  public void put(String name, Scriptable start, Object value) {
    // Mapped names never reach super.put, so assigning version from script calls setVersion
    // instead of storing a JavaScript property. Setter failures, such as a non-Boolean value for
    // standalone, are only printed.
    Integer mappedId = (Integer)sAttributesSetterMapping.get(name);
    if ( mappedId == null ) mappedId = (Integer)sAttributesSetterMapping.get(name.toLowerCase());
    if ( mappedId != null ) {
      try {
        // The value becomes args[0], the slot the setter cases read.
        execMethod(mappedId.intValue(), null, null, start, this, new Object [] {value});
      }
      catch ( Exception e ) {
        e.printStackTrace();
      }
    }
    else {
      super.put(name, start, value);
    }
  }
  
  // Prototype method ids
  
  protected static final int
  Id_reset                         = 41,
  Id_constructor                   = 42,
  Id_getDoctype                    = 43,
  Id_getImplementation             = 44,
  Id_getDocumentElement            = 45,
  Id_createElement                 = 46,
  Id_createDocumentFragment        = 47,
  Id_createTextNode                = 48,
  Id_createComment                 = 49,
  Id_createCDATASection            = 50,
  Id_createProcessingInstruction   = 51,
  Id_createAttribute               = 52,
  Id_createEntityReference         = 53,
  Id_getElementsByTagName          = 54,
  Id_importNode                    = 55,
  Id_createElementNS               = 56,
  Id_createAttributeNS             = 57,
  Id_getElementsByTagNameNS        = 58,
  Id_getElementById                = 59,
  Id_getStandalone                 = 60,
  Id_setStandalone                 = 61,
  Id_getStrictErrorChecking        = 62,
  Id_setStrictErrorChecking        = 63,
  Id_getVersion                    = 64,
  Id_setVersion                    = 65,
  Id_adoptNode                     = 66,
  
  Id_setSkipNameSpaces             = 67,
  Id_validate                      = 68,
  Id_setdtd                        = 69,
  Id_setvalue                      = 70,
  
  MAX_DOC_PROTOTYPE_ID       = Id_setvalue;
  
  protected static final int
  ConstructorId_fromCharCode       = -1,
  Id_length                        =  1,
  MAX_DOC_INSTANCE_ID     = MAX_DOC_PROTOTYPE_ID;

  static { 
    // The tables are filled once at class load, before get or put can use them, since both read
    // the tables without a null check. The lower-case duplicates serve the lower-case retry in get
    // and put.
    if ( sAttributesGetterMapping == null )
    {
      sAttributesGetterMapping = new Hashtable();
      // doctype, documentElement and implementation have no setter entry, so assigning them from
      // script falls through to super.put.
      sAttributesGetterMapping.put("doctype", new Integer(Id_getDoctype));
      sAttributesGetterMapping.put("documentElement", new Integer(Id_getDocumentElement));
      sAttributesGetterMapping.put("documentelement", new Integer(Id_getDocumentElement));
      sAttributesGetterMapping.put("implementation", new Integer(Id_getImplementation));
      sAttributesGetterMapping.put("standalone", new Integer(Id_getStandalone));
      sAttributesGetterMapping.put("strictErrorChecking", new Integer(Id_getStrictErrorChecking));
      sAttributesGetterMapping.put("stricterrorchecking", new Integer(Id_getStrictErrorChecking));
      sAttributesGetterMapping.put("version", new Integer(Id_getVersion));
    }
    if ( sAttributesSetterMapping == null )
    {
      sAttributesSetterMapping = new Hashtable();
      // Only standalone, strictErrorChecking and version can be written through a property
      // assignment.
      sAttributesSetterMapping.put("standalone", new Integer(Id_setStandalone));
      sAttributesSetterMapping.put("strictErrorChecking", new Integer(Id_setStrictErrorChecking));
      sAttributesSetterMapping.put("stricterrorchecking", new Integer(Id_setStrictErrorChecking));
      sAttributesSetterMapping.put("version", new Integer(Id_setVersion));
    }
  }
}
