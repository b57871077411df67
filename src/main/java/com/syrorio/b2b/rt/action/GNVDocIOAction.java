package com.syrorio.b2b.rt.action;

import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.NVPair;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.service.GNVFilterInfo;
import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to represent a document I/O action, which is used
 * for loading an XML document from a URL and retrieving/sending
 * documents from a URL using a PUT/POST http request.
 *
 *	This class supports the following document I/O conditions:
 *
 *		Load XML data from a URL,
 *		Put a document (document or xml data) to a http URL (PUT),
 *		Send a document (document or xml data) to a http URL (POST),
 *		Send a document (document or xml data) to a http URL (POST) and
 *		read the response into a second document.
 */
public class GNVDocIOAction extends GNVHttpBaseAction {
	int         miAccessType;
	String      msDocumentURL;                        // url for xml I/O
	String      msDocumentName;                       // name of the document read or written
	String      msDocumentNameTwo;                    // name of the document receiving the response
	String      msConnectionName = null;              // http connection name
	Vector      mHeaderParams = null;                 // Vector of NVPairs
	public static final  int    DOC_TYPE_READ          = 0;		   // Document type of read doc
	public static final  int    DOC_TYPE_WRITE         = 1;		   // Document type of write doc
	public static final  int    DOC_TYPE_SEND          = 2;           // posts the document
	public static final  int    DOC_TYPE_SEND_RESPONSE = 3;           // posts the document and reads the response into the second document

	private GNVFilterInfo mFilterDocInfo = null;

/**
 * Constructs an Gem XML Action Object.
 *
 * @param	   name		name of the action/tab
 * @param      component owning gem component for the action
 * @param      msDocumentURL     url path for document I/O
 */
	public GNVDocIOAction(String name, GNVActionComponent component,
					String msDocumentURL)
	{
		super(name, component);

		this.msDocumentURL = msDocumentURL;
		this.miAccessType = GNVDocIOAction.DOC_TYPE_READ;		// init document access is read
		this.msDocumentName = component.getOutputDocument().getName();		// init the document name
		initHeaderTable(true);
	}
/**
 * Constructs an Gem XML Action Object from a DOM.
 *
 * @param	  name			name of the action/tab
 * @param     component  owning gem component for the action
 * @param     subElement DOM element for the action
 */
	public GNVDocIOAction (String name, GNVActionComponent component,
		Element subElement)
	{
		super(name, component, subElement);
		initHeaderTable(true);

		Element e = (Element)GNVXMLDocument.findDescendentNode(subElement, "XDOCIO");

		setAccessType(GNVBase.getSubElementInt(e, "XACCESSTYPE"));
		setDocumentURL(GNVBase.getSubElementString(e, "XDOCURL", null));
		setDocumentName(GNVBase.getSubElementString(e, "XDOCNAME", null));
		setDocumentNameTwo(GNVBase.getSubElementString(e, "XDOCNAMETWO", null));
		setConnectionName(GNVBase.getSubElementString(e, "XDOCCONNAME", null));
		setTimeout(GNVBase.getSubElementInt(e, "XTIMEOUT"));

		Element headersElement = GNVBase.getSubElement(e, "HTTPHEADERS");		
		if (headersElement != null) {
			GNVNodeList nodes = GNVXMLDocument.getElementsByName(headersElement, "PARAM");
			int iHdrParams = nodes.getLength();
			for (int i = 0; i < iHdrParams; i++) {
				Element param = (Element)(nodes.item(i));
				String paramName = GNVBase.getElementAttribute(param, "name");
				String paramValue = GNVBase.getElementString(param, "");
				if (paramName != null) {
					addUpdateHeader(paramName, paramValue);
				}
			}
		}
				
		Element filterElement = GNVBase.getSubElement(e, "XPERFORMFILTER");
		if (filterElement != null) {			
			String xpath = null;
			String docName = null;
			// Filters apply to the document that receives data: the first for a read, the second
			// for every other access type.
			if (getAccessType() == DOC_TYPE_READ) {
				docName = getDocumentName();
			} else {
				docName = getDocumentNameTwo();
			}
			mFilterDocInfo = new GNVFilterInfo(docName);
			NodeList nodes = filterElement.getElementsByTagName("XPERFORMXPATH");
			for (int i = 0; i < nodes.getLength(); i++) {
				xpath = GNVBase.getElementString((Element)nodes.item(i));				
				mFilterDocInfo.add(xpath);
			}			
		}		
	}

    /**
     * Copy-constructs an Gem XML Action Object.
     *
     * @param     docIOAction action to copy
     */
    public GNVDocIOAction(GNVDocIOAction docIOAction)
	{
		super(docIOAction.getActionTypeName(), docIOAction);
		msDocumentURL = docIOAction.msDocumentURL;
		msDocumentName = docIOAction.msDocumentName;
		msDocumentNameTwo = docIOAction.msDocumentNameTwo;
		miAccessType = docIOAction.miAccessType;
		msConnectionName = docIOAction.msConnectionName;
		int iSize = 1;
		// Capacity is kept at least one so an empty source still gives a valid vector.
		if (docIOAction.mHeaderParams.size() > 0) {
			iSize = docIOAction.mHeaderParams.size();
		}
		mHeaderParams = new Vector(iSize);
		for (int i = 0; i < docIOAction.mHeaderParams.size(); i++) {
			Object pair = docIOAction.mHeaderParams.elementAt(i);
			// The NVPair objects are shared with the source action, not copied; only the vector is
			// new.
			mHeaderParams.addElement(pair);
		}
                if (docIOAction.mFilterDocInfo != null) {
                    // The filter is copied through its own copy constructor so changes to one
                    // action's xpaths do not reach the other.
                    mFilterDocInfo = new GNVFilterInfo(docIOAction.mFilterDocInfo);
                }
                setTimeout(docIOAction.getTimeout());
	}

/**
 * Writes this object to the given DOM Element.
 *
 * @param   element Element to write into
 */
	public Element writeObjectToDOM(Element element) {
		super.writeObjectToDOM(element);
		Element e = GNVBase.createSubElement(element, "XDOCIO");
		GNVBase.createSubElement(e, "XACCESSTYPE",
			Integer.toString(getAccessType()));
		GNVBase.createSubElement(e, "XDOCURL", getDocumentURL());
		GNVBase.createSubElement(e, "XDOCNAME", getDocumentName());
		GNVBase.createSubElement(e, "XDOCNAMETWO", getDocumentNameTwo());
		GNVBase.createSubElement(e, "XDOCCONNAME", getConnectionName());
		GNVBase.createSubElement(e, "XTIMEOUT", Integer.toString(getTimeout()));
		Element param_element = GNVBase.createSubElement(e, "HTTPHEADERS");
		int numParams = mHeaderParams.size();
		for (int i = 0; i < numParams; i++) {
			NVPair pair = (NVPair)mHeaderParams.elementAt(i);				// get the pair
			String paramName = pair.getName();
			Element headerParam = GNVBase.createSubElement(param_element, "PARAM", pair.getValue());
			headerParam.setAttribute("name", paramName);				
		}
		Element filterParentElement = null;
		// The filter element is written only when at least one xpath exists, so an empty filter
		// does not survive a write and re-read.
		if (hasPerformanceFilterDefined()) {
			filterParentElement = GNVBase.createSubElement(e, "XPERFORMFILTER");
			Enumeration en = mFilterDocInfo.getXPathElements();
			while(en.hasMoreElements()) {
				String nextPath = en.nextElement().toString();
				GNVBase.createSubElement(filterParentElement, "XPERFORMXPATH", nextPath);
			}
		} 
		// Always returns null, so callers must use the element they passed in.
		return null;
	}

        public GNVFilterInfo getFilterInfo() {
            return mFilterDocInfo;
        }

        public void resetFilterInfo() {
            mFilterDocInfo = null;
        }

        /**
         * Does nothing when a filter already exists, so a later access type change does not
         * retarget it.
         */
        public void initFilterInfo() {
            if (mFilterDocInfo == null) {
                String docName = null;
                if (getAccessType() == DOC_TYPE_READ) {
                    docName = getDocumentName();
                } else {
                    docName = getDocumentNameTwo();
                }
                mFilterDocInfo = new GNVFilterInfo(docName);
            }
        }

	public int getAccessType() {
		return miAccessType;
	}

	public String getDocumentURL() {
		return msDocumentURL;
	}

	/**
	 * Allow access to the input document that this XML IO Action is
	 * associated with
	 *
	 */
	public String getDocumentName() {
		return msDocumentName;
	}

	public String getDocumentNameTwo() {
		return msDocumentNameTwo;
	}

	public String getConnectionName() {
		return msConnectionName;
	}

	public void setAccessType(int accessType) {
		miAccessType = accessType;
	}

	public void setDocumentURL(String documentURL) {
		msDocumentURL = documentURL;
	}

	/**
	 * Allows the storing of a document name for use by the XML i/o action.
	 *
	 */
	public void setDocumentName(String docName) {
		msDocumentName = docName;
	}

	public void setDocumentNameTwo(String docName) {
		msDocumentNameTwo = docName;
	}

	public void setConnectionName(String connectionName) {
		msConnectionName = connectionName;
	}

/**
 * To get the description of this action
 *
 * @return	   String containing description of the action
 */
	public String getDescription() {

		StringBuffer tmp = new StringBuffer();

		String connectionName = getConnectionName();

		if (getAccessType() == GNVDocIOAction.DOC_TYPE_READ){

			if (connectionName != null && connectionName.length() > 0){
				tmp.append(new GNVMessage("rt013018",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>",
							"<PROPERTY Name="+"ConnectionName" + ">"+connectionName+" </PROPERTY>"}
							).getText());
			} else {
				tmp.append(new GNVMessage("rt013014",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>"}
							).getText());
			}

		} else if (getAccessType() == GNVDocIOAction.DOC_TYPE_WRITE){
			if (connectionName != null && connectionName.length() > 0){
				tmp.append(new GNVMessage("rt013019",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>",
							"<PROPERTY Name="+"ConnectionName" + ">"+connectionName+" </PROPERTY>"}
							).getText());
			} else {
				tmp.append(new GNVMessage("rt013015",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>"}
							).getText());
			}

		} else if (getAccessType() == GNVDocIOAction.DOC_TYPE_SEND){
			if (connectionName != null && connectionName.length() > 0){
				tmp.append(new GNVMessage("rt013020",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>",
							"<PROPERTY Name="+"ConnectionName" + ">"+connectionName+" </PROPERTY>"}
							).getText());
			} else {
				tmp.append(new GNVMessage("rt013016",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>"}
							).getText());
			}

		} else {
			// send and get first name (document name into document name two)
			if (connectionName != null && connectionName.length() > 0){
				tmp.append(new GNVMessage("rt013021",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>",
							"<PROPERTY Name="+"DocumentNameTwo" + ">"+getDocumentNameTwo()+" </PROPERTY>",
							"<PROPERTY Name="+"ConnectionName" + ">"+connectionName+" </PROPERTY>"}
							).getText());
			} else {
				tmp.append(new GNVMessage("rt013017",
							new Object[] {
							"<PROPERTY Name="+"DocumentURL" + ">"+getDocumentURL()+" </PROPERTY>",
							"<PROPERTY Name="+"DocumentName" + ">"+getDocumentName()+"</PROPERTY>",
							"<PROPERTY Name="+"DocumentNameTwo" + ">"+getDocumentNameTwo()+" </PROPERTY>"}
							).getText());
			}
		}
		return tmp.toString();
	}

/**
 * To apply the xml action to the component.
 * @exception EcmaScriptException If an EcmaScript processing Exception occurs during runtime
 */
	public void execute() throws EcmaScriptException {
		// The URL is used as given here without expression evaluation, unlike apply().
		try {
			// apply the documenturl
			evaluateXMLAction(getDocumentURL());
			// Fetches the evaluator or JS context for their side effect only; the return value is
			// discarded.
			if (GNVXObject.evaluateViaRhino() == false) {
				getComponent().getEvaluator();
			} else {
				getComponent().getJSContext();
			}
		} catch(GNVException e){
			throw new EcmaScriptException(e.getMessage(), e);
		}
	}

/**
 * To apply the action to the component.
 *
 * @exception   GNVException Thrown when the document I/O fails
 */
 	public void apply() throws GNVException {
		// evaluate the documenturl
		String documentURL = getComponent().evaluateExpression(msDocumentURL);
		evaluateXMLAction(documentURL);
	}

	/**
	 * Handles every access type; a value outside the four constants only opens the first document
	 * and does nothing else.
	 */
	private void evaluateXMLAction(String documentURL) throws GNVException {
		boolean serverException = false;
		InputStream inputStream = null;
		byte response[] = null;
		try {
			IGNVXObjectStoreDriver extendedDataManager = getComponent().getGNVXObjectFactory().getXObjectStoreDriver();
			IGNVParser parser = GNVXMLFactory.createParser(extendedDataManager);
			int iDocType = getAccessType();
			GNVXMLDocument xmlDoc = null;
			// The first document is created when missing, even for a read where it is then
			// overwritten.
			xmlDoc = getComponent().findOrCreateDocument(getDocumentName(), true);

			if ( iDocType  == GNVDocIOAction.DOC_TYPE_READ ){
			    //document read
				inputStream = GNVURLReadWrite.getURL( documentURL, this, xmlDoc.getEncoding());
				byte[] buffer;
				GNVByteArrayOutputStream baos = new GNVByteArrayOutputStream(this);
				// The body is buffered into memory only when it will be split or filtered; the
				// plain parse path reads the stream directly, so the buffer would stay empty
				// there.
				if ((getComponent().getComponentHasSplitDocAction() && 
					                                           getComponent().isSplitDocOnDoc(getDocumentName()))   ||
				    hasPerformanceFilterDefined()) {
					buffer = new byte[4096];
					int len = 0;
					try {
						// The loop ends on a read of zero or less, so a stream that returns zero
						// bytes before end of data stops reading early.
						while ((len = inputStream.read(buffer)) > 0) {
							baos.write(buffer,0,len);
						}
						// The stream is closed here and again in finally; the second close is
						// guarded and any exception from it is swallowed.
						inputStream.close();
					} catch(Exception ie) {
						throw new GNVException("rt001809", ie);
					}
				}
				if (getComponent().getComponentHasSplitDocAction() && 
					                             getComponent().isSplitDocOnDoc(getDocumentName())) {
					// For a split document the raw text is handed to the component and the
					// document itself is left as a new empty DOM, with the URL kept as its data
					// file name.
					getComponent().setSplitDocContents(getDocumentName(), baos.getString());
					xmlDoc.setDocument(GNVXMLFactory.createDocument());		
					xmlDoc.setXMLDataFile(documentURL);
					if (hasPerformanceFilterDefined()) {						
						Vector xpathLocations = getPerformanceXPathLocationsForDoc();
						Enumeration en = xpathLocations.elements();
						xmlDoc.setXPathLocationsList(en);
					}		    
				} else if (hasPerformanceFilterDefined()) {
					// read in data
					xmlDoc.setDocumentText(baos.getString());
					Vector xpathLocations = getPerformanceXPathLocationsForDoc();
					Enumeration en = xpathLocations.elements();
					GNVSplitDocContentHandler sdHandler = new GNVSplitDocContentHandler(en);
					sdHandler.setXMLDataFileName(documentURL);
					sdHandler.parseStart(xmlDoc);
					sdHandler.parseChunk();
					xmlDoc.setDocumentText("");		
				} else {
					// Nested resources referenced from the document are fetched through the inner
					// producer, so they reuse this action's HTTP headers, connection and timeout.
					parser.setSourceReader(new GNVXMLInterchangeProducer(extendedDataManager));
						xmlDoc.setupSchemaInfo(parser);
					xmlDoc.setDocument(parser.parseXML(inputStream, documentURL));
				}
    			} else
		    	if ( (iDocType == GNVDocIOAction.DOC_TYPE_WRITE) || (iDocType == GNVDocIOAction.DOC_TYPE_SEND) ||
				 (iDocType == GNVDocIOAction.DOC_TYPE_SEND_RESPONSE) ){
		        //document write
			StringWriter StrWrt = new StringWriter();
			xmlDoc.printWithFormat(StrWrt);
			byte[] bytes ;

			// With no encoding on the document the platform default charset is used, otherwise the
			// named one; an unknown name fails with UnsupportedEncodingException.
			if (xmlDoc.getEncoding() == null || xmlDoc.getEncoding().length() == 0  )
				bytes = StrWrt.toString().getBytes();
			else
				bytes = StrWrt.toString().getBytes(xmlDoc.getEncoding());

			boolean postInstead = false;		// PUT is the default, the send types use POST
			if ((getAccessType() == DOC_TYPE_SEND) || (getAccessType() == DOC_TYPE_SEND_RESPONSE)) {
				postInstead = true;
			}
			if (postInstead) {
				response = GNVURLReadWrite.postURL(documentURL, bytes, this, xmlDoc.getEncoding());
			} else {
				response = GNVURLReadWrite.putURL(documentURL, bytes, this, xmlDoc.getEncoding());
			}
			// A null response skips reading for SEND_RESPONSE; PUT and plain SEND never read a
			// response.
			if ((response != null) && (getAccessType() == DOC_TYPE_SEND_RESPONSE)) {	// read the response into the second document
				// The response goes into the second document; the split check below uses the
				// second document's name too.
				xmlDoc = getComponent().findOrCreateDocument(getDocumentNameTwo(), true);
				// The response bytes are decoded with the XML encoding, as on the read path.
				GNVByteArrayOutputStream responseOut = new GNVByteArrayOutputStream(this);
				responseOut.write(response, 0, response.length);
				if (getComponent().getComponentHasSplitDocAction() && 
					                             getComponent().isSplitDocOnDoc(getDocumentNameTwo())) {
					getComponent().setSplitDocContents(getDocumentNameTwo(), responseOut.getString());
					xmlDoc.setDocument(GNVXMLFactory.createDocument());		
					xmlDoc.setXMLDataFile(documentURL);
					if (hasPerformanceFilterDefined()) {						
						Vector xpathLocations = getPerformanceXPathLocationsForDoc();
						Enumeration en = xpathLocations.elements();
						xmlDoc.setXPathLocationsList(en);
					}		    
				} else if (hasPerformanceFilterDefined()) {
					// read in data
					xmlDoc.setDocumentText(responseOut.getString());
					Vector xpathLocations = getPerformanceXPathLocationsForDoc();
					Enumeration en = xpathLocations.elements();
					GNVSplitDocContentHandler sdHandler = new GNVSplitDocContentHandler(en);
					sdHandler.setXMLDataFileName(documentURL);
					sdHandler.parseStart(xmlDoc);
					sdHandler.parseChunk();
					xmlDoc.setDocumentText("");							
				} else {
					inputStream = new ByteArrayInputStream(response);
					xmlDoc.setDocument(parser.parseXML(inputStream, documentURL));
				}			
			}
		    }
		}
		catch(Exception e){
		    e.printStackTrace();
		    serverException = true;
			throw new GNVException("rt001801", new Object[]{e.getMessage()}, e);
		}
		finally { 
			try {
				if (inputStream != null) inputStream.close(); 
			} catch(Exception except) {}
			// Rethrows the raw response body as an unchecked exception in place of the
			// GNVException from the catch block, but only when the failure happened after a
			// non-empty response was received; this takes effect because a throw in finally
			// replaces the pending one.
			if ((serverException) && (response != null) && (response.length > 0)) {
				throw(new RuntimeException(new String(response)));	
			}
		}
	}


	/**
	 * A filter with no xpath entries counts as undefined.
	 */
	public boolean hasPerformanceFilterDefined() {
		if ((mFilterDocInfo != null) && (mFilterDocInfo.getXPathElements().hasMoreElements())) {
			return true;
		}
		return false; 
	}

	/**
	 * Returns an empty vector rather than null when no filter is set.
	 */
	public Vector getPerformanceXPathLocationsForDoc() {
		if (mFilterDocInfo == null) {
			return new Vector();
		}		
		String nextPath = null;
		Vector v = new Vector();
		Enumeration en = mFilterDocInfo.getXPathElements();
		while(en.hasMoreElements()) {
			nextPath = en.nextElement().toString();
			v.addElement(nextPath);
		}
		return v;		
	}

	public String getScriptForAction() {
		return "";
	}

/**
 * Clones the action object.
 *
 * @return	   clone object for the action
 */
	public Object clone() {
		GNVDocIOAction action = new GNVDocIOAction(this);
		return action;
	}

	/**
	 * Matches only on exact, case-sensitive equality with the stored URL; a null URL never
	 * matches.
	 */
	public IGNVGemAction find(String str) {
		if ((msDocumentURL != null) && (msDocumentURL.equals(str))) {
			return this;
		} else {
			return null;
		}
	}

	private void initHeaderTable(boolean addContentType) {
		mHeaderParams = new Vector();
		if (addContentType) {			
			// Every new action starts with this content type header; a header named "Content-type"
			// in any case from the DOM replaces it rather than adding a second one.
			mHeaderParams.addElement(new NVPair("Content-type", "\"text/xml\""));
		}
	}

	private void addUpdateHeader(String headerName, String headerValue) {
		// A null name or value is ignored, so a header can never be removed or blanked through
		// here.
		if ((mHeaderParams == null) || (headerName == null) || (headerValue == null)) {
			return;
		}
		boolean updated = false;
		int size = mHeaderParams.size();
		for(int i = 0; i < size; i++) {
			NVPair pair = (NVPair)mHeaderParams.elementAt(i);
			// Names match case-insensitively, and the replacement takes the new spelling of the
			// name; only the first match is replaced.
			if (headerName.equalsIgnoreCase(pair.getName())) {
				mHeaderParams.setElementAt(new NVPair(headerName, headerValue), i);
				updated = true;
				break;
			}			
		}
		if (updated == false) {
			mHeaderParams.addElement(new NVPair(headerName, headerValue));
		}
	}

	public Vector getHTTPHeaders() {
		return mHeaderParams;
	}

	protected class GNVXMLInterchangeProducer extends GNVSystemStreamProducer {

		public GNVXMLInterchangeProducer(IGNVXObjectStoreDriver ds) {
			super(ds);
		}

		/**
		 * Get a stream to the XML interchange resource location specified
		 * @param location  Location of interchange document to resolve
		 * @return          A stream to the document to parse
		 */
		public InputStream getStream(String location) throws Exception {
			URL url = new URL(location);
			// If HTTP is the URL protocol, call httpGet.
			if (url.getProtocol().equalsIgnoreCase("http") || url.getProtocol().equalsIgnoreCase("https")){
				HTTPConnection connection = GNVDocIOAction.this.setupHTTPConnection(url);

				NVPair nvpairs[] = GNVHttpBaseAction.getParameterPairs(GNVDocIOAction.this.getComponent(),
						GNVDocIOAction.this.getConnectionName(), GNVDocIOAction.this.getHTTPHeaders(), null);
				// The headers are set as connection defaults so they go out on every request made
				// through this connection.
				connection.setDefaultHeaders(nvpairs);

				return GNVURLReadWrite.httpGet(url, connection);
			} else if (url.getProtocol().equalsIgnoreCase("ftp")) {
				return GNVURLReadWrite.ftpGet(url, GNVDocIOAction.this);
			}
			return super.getStream(location);
		}
	}

	/**
	 * This class exists to allow access to the ByteArrayOutputStream buffer so that it can converted
	 * to string using the xml encoding
	 */
	static class GNVByteArrayOutputStream extends ByteArrayOutputStream {

		private final GNVDocIOAction docIOAction;

		GNVByteArrayOutputStream(GNVDocIOAction docIOAction) {
			super();
			this.docIOAction = docIOAction;
		}

		GNVByteArrayOutputStream(GNVDocIOAction docIOAction, int size) {
			super(size);
			this.docIOAction = docIOAction;
		}

		String getString() throws UnsupportedEncodingException {
			// Decodes only the written bytes, using an encoding read from the start of the buffer
			// itself.
			return new String(buf, 0, count, EncodingHelper.getXMLEncoding(buf));
		}

	}

}
