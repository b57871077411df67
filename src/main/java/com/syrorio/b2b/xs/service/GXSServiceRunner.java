package com.syrorio.b2b.xs.service;

import com.novell.xforms.xhtml.processor.Processor;
import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXSLResource;
import com.syrorio.b2b.rt.action.GNVComposerResourceAction;
import com.syrorio.b2b.rt.action.GNVXFormProcessAction;
import com.syrorio.b2b.rt.xmlparser.GNVParser;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceComponent;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.b2b.xs.IGXSXSLProcessor;
import com.syrorio.b2b.xs.bean.GXSInputConverterBean;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generic Services framework base servlet for xml-enabling CGI
 * applications.  This servlet instantiates a service class that accepts
 * an xml document and returns an xml document.  This servlet manages the
 * request and response objects and passes back and forth to the service
 * component so that the servlet itself does not need to be overridden.
 * Use this servlet together with the GXSServiceComponent class.
 */
public class GXSServiceRunner extends HttpServlet implements IGXSServiceRunner {

	protected IGXSFrameworkFactory mFrameFactory = null;

	public static final String CLASSLOADER_PROTOCOL = "classloader://";

	/**
	 * The init for this servlet.
	 * @exception javax.servlet.ServletException an initialization exception
	 */
	public void init(ServletConfig config) throws ServletException {

		super.init( config ); // Call Base Class Init

		// get framework factory
		try {
			// Without a framework factory, getJndiServiceName and processError cannot work, so
			// failure here stops the servlet from starting.
			mFrameFactory = GXSBaseFactory.getFrameworkFactory();
		}
		catch ( GXSException ex ) {
			GNVBaseMessage msg = new GXSMessage("xs000507", new Object[]{ex});
			throw new ServletException( msg.getText() );
		}
	}

	/**
	 * Handle an HTTP GET request.
	 * @param	request The request object as part of the servlet api
	 * @param	response The response object associated with the http request
	 * @exception java.io.IOException	java.io.IOException
	 * @exception javax.servlet.ServletException if an irrecoverable servlet error occurs
	 */
	public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Post is our main request/response loop.
	 * @param	request The request object as part of the servlet api
	 * @param	response The response object associated with the http request
	 * @exception java.io.IOException java.io.IOException
	 * @exception javax.servlet.ServletException if an irrecoverable servlet error occurs
	 */
	public void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Check to see if the request is being sent to the processor
		// in order to update
		String transferProtocol = request.getParameter("xformstransferprotocol");
		// A request carrying xformstransferprotocol is an update from the client-side processor.
		// It goes to the Processor kept in the session, and the service is not run. If there is no
		// controller or the update result is null, nothing is written. Exceptions are only
		// printed.
		if ( transferProtocol != null ) {
			Processor xhtmlController = (Processor)request.getSession().getAttribute( "xhtmlController" );

			if ( xhtmlController != null ) {
				try {
					// Now Call the Pilot's "Update" and send the results
					// back to the pilot to be integrated.
					Document doc = xhtmlController.update( transferProtocol );
					String res = Processor.serializeDom(doc);

					if ( res != null ) {
						FilterOutputStream out = new BufferedOutputStream( response.getOutputStream() );
						// The bytes use the encoding declared in the serialized result itself.
						out.write ( res.getBytes( EncodingHelper.getXMLEncoding( res ) ) );
						out.close();
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
		else {
			String theResponse = "";

			// We only care about all the xform client stuff if XHTML is the
			// output type selection of the service.
			String outType = getServiceProperty("output_type");
			IGXSXformPlugin xformPlugin = null;
			// When true, theResponse already holds the XML saved in the session during plugin
			// detection. The service is then skipped, and only processResponse runs.
			boolean useSavedResponse = false;
			if ( "XHTML CLIENT IF CAPABLE".equals(outType) ) {

				boolean baseForInitClientPluginCheck = false;

				if ( request.getSession().getAttribute("Novell_xFormPlugin") != null ) {
					xformPlugin = (IGXSXformPlugin)request.getSession().getAttribute("Novell_xFormPlugin");
				}

				// If we've done a check this session, then we're fine with
				// just checking that and not doing another check.
				if ( request.getSession().getAttribute("Novell_xFormClient_Checked") != null ) {
					Boolean checked = (Boolean)request.getSession().getAttribute("Novell_xFormClient_Checked");
					if ( checked != null && checked == Boolean.TRUE ) {
						baseForInitClientPluginCheck = true;
					}
				}

				// If no plugin is loaded, we must determine if a plugin
				// (perhaps we just didn't know we had one) is loaded on
				// the client.  If there is a plug-in for the client, then
				// we must send the whole and conform html.  We'll let the
				// client side processor update it.
				if ( xformPlugin == null && outType.equals("XHTML CLIENT IF CAPABLE") ) {
					// Novell_xFormClientID is present only on the follow-up from the detection
					// page that processResponse sends.
					if ( request.getParameter("Novell_xFormClientID") != null ) {
						xformPlugin = GXSServiceXformPluginManager.
						getPlugin( request.getParameter("Novell_xFormClientID"), request );

						request.getSession().setAttribute("Novell_xFormPlugin", xformPlugin);
						request.getSession().setAttribute("Novell_xFormClient_Checked", Boolean.TRUE);

						// In order to detect we require the XML to process into XHTML,
						// which we had saved off in the session in case the form came
						// through looking like a plugin form, then saved off the req
						// as HTML but didn't hear from the client if we had a plugin.
						theResponse = (String)request.getSession().getAttribute("Novell_xFormXMLForProcessing");
						// The saved XML is used only once. If it was never stored, theResponse
						// becomes null here.
						request.getSession().removeAttribute("Novell_xFormXMLForProcessing");

						useSavedResponse = true;
					}
					else {
						// Looks as if we have none
						xformPlugin = GXSServiceXformPluginManager.
						getPluginByHeadersOnly(request);

						// The plugin and the checked flag are stored only when the headers
						// identify a plugin. Otherwise detection is tried later in
						// processResponse.
						if ( xformPlugin != null ) {
							request.getSession().setAttribute("Novell_xFormPlugin", xformPlugin);
							request.getSession().setAttribute("Novell_xFormClient_Checked", Boolean.TRUE);
						}
					}
				}
			}

			if ( !useSavedResponse ) {
				IGXSServiceComponent engine = null;
				try {
					engine = initService();

					// Only a GXSServiceComponent receives the current request through its
					// framework factory; other implementations never see it.
					if ( engine instanceof GXSServiceComponent ) {
						( ( GXSServiceComponent )engine ).getFrameworkFactory().setHttpServletRequest( request );
					}
				}
				catch ( Throwable ex ) {
					// Process error with the response
					processError( request, response, ex );

					// Unable to initialize the service, return with a bang!
					return;
				}

				try {
					theResponse = performProcessRequest(request, engine);

					// A null result from the service is treated as an empty document.
					if (theResponse == null) theResponse = "";
				}
				catch ( Throwable ex ) {
					// Process error with the response
					processError( request, response, ex );
					return;
				}
			}


			try {
				// Now process the response
				processResponse(theResponse, request, response);
			}
			catch ( Throwable th ) {
				// Process error with the response
				processError( request, response, th );
				return;
			}

		}
	}


	/**
	 * Initialize the service component instance.  Returns an instance
	 * of the service component that will process this request for this CGI
	 * script.
	 * @return  IGXSServiceComponent The service component
	 * @exception com.syrorio.b2b.xs.GXSException
	 */
	private IGXSServiceComponent initService() throws GXSException {

		// Service instance
		IGXSServiceComponent engine = null;

		try {
			// Pass in the properties for this service along with
			// the property names to put the values into, using the instance
			// of the servletConfig (this class) as the source.
			engine = GXSServiceFactory.createService(this);
		}
		catch ( GXSException ex ) {
			// Handle the service initialization error
			throw new GXSException("xs000502", new Object[]{ex}, ex);
		}

		// Check to see if the component instantiated
		if (engine == null) {
			// Handle component could not be initialized error
			throw new GXSException("xs000503");
		}

		return engine;
	}


	/**
	 * Convert the CGI process response from an xml document into HTML
	 * and send the response back to the HTTP browser.
	 * @param	document The document to send back in string mode to the response object
	 * @param	request The request object for this HTTP request
	 * @param	response The response object for this HTTP request
	 * @exception com.syrorio.b2b.xs.GXSException
	 */
	public void processResponse(String document, HttpServletRequest request, HttpServletResponse response) throws GXSException {

		// use the encoding of the original document when writing the result
		String encoding = EncodingHelper.getXMLEncoding(document);
		String mime_type = null;

		try {

			// Now check if the output is meant to be HTML. If the property
			// 'transform_into_html' is true we are dealing with HTML output.
			String outputHTML;
			String whatoutput = getServiceProperty("transform_into_html");
			String outType = getServiceProperty("output_type");
			String docBack = document;


			if( whatoutput != null && Boolean.valueOf(whatoutput).booleanValue() == true ) {
                // Name of the XSL resource to apply
                String resourceName = getServiceProperty("xsl_resource_name");

                // Named-resource XSL is used only when output_type is HTML or XHTML and
                // xsl_resource_name is set. Otherwise the stylesheet comes from output_xsl_url or
                // the document's xml-stylesheet instruction.
                if(!GNVStringUtil.isEmpty(outType) && (outType.equals("HTML") ||
                        outType.equals("XHTML")) && !GNVStringUtil.isEmpty(resourceName)){
                    mime_type = "text/html";
                    Document xsldoc = null;

                    String context = GXSBaseFactory.getFrameworkFactory().getServiceContext(getServiceProperty("servicename"));

                    // get resource locale option,
                    // 0: none, 1: jvm default, 2: request locale
                    int localeType = 0;

                    try {
                        if (getServiceProperty("language_option_code") != null) {
                            // A non-numeric language_option_code falls back to 0, which means only
                            // the base resource name is used.
                            localeType = Integer.parseInt(getServiceProperty("language_option_code"));
                        }
                    }
                    catch (Exception ex) {
                        localeType = 0;
                    }

                    // no locale, just return the default service resource name that is the base name,
                    // with or without extension.
                    String [] nameList = new String[] { resourceName };

                    if (localeType == 1) {
                        nameList = GNVComposerResourceAction.getResourceNamesByLocale(resourceName, Locale.getDefault());
                    }
                    else if (localeType == 2) {
                        nameList = GNVComposerResourceAction.getResourceNamesByLocale(resourceName, request.getLocale());
                    }

                    GNVXMLResource resource = null;
                    // resID is built here but not read later in this method.
                    StringBuffer resID = new StringBuffer().append(context).append(".").append(resourceName);

                    try {
                        // Locale-specific names are tried from the end of the list back to the
                        // base name at index 0. The first resource found wins. A failure is
                        // rethrown only for index 0, so lookups for more specific names may fail
                        // silently.
                        for (int i = nameList.length - 1; i >= 0; i--) {
                          try {
                            resource = (GNVXSLResource)GXSBaseFactory.retrieveXObject("xsl",
                                new StringBuffer().append(context).append(".").append(nameList[i]).toString(),
                                Thread.currentThread().getContextClassLoader());

                            if (resource != null) break;
                          }
                          catch (Exception iex) {
                            if (i == 0) throw iex;
                          }
                        }

                        GNVXMLDocument xsldom = resource.getXMLDocument();
                        xsldoc = xsldom.getDocument();
                        String o = getXSLOutputEncoding(xsldoc);
                        if (!GNVStringUtil.isEmpty(o)) encoding = o;

                        Document docBackDoc = GXSServiceFactory.convertStringToDOM(docBack);
                        IGXSXSLProcessor processor = GXSServiceFactory.createXSLProcessor();
                        docBack = processor.process(docBackDoc,xsldoc);
                        mime_type = new StringBuffer().append("text/html; charset=").append(encoding).toString();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    outputHTML = "text/html";

                    // Get the XML Document
                    Document docBackDoc = GXSServiceFactory.convertStringToDOM(docBack);

                    String styleURLStr = getServiceProperty("output_xsl_url");

                    // Try and get the XSL from the XML document
                    if ( styleURLStr == null ) {
                        try {
                            styleURLStr = getXSLURL( docBackDoc, request );
                        }
                        catch (GXSException ex) {
                        }
                    }

                    // Check to see if we have the XSL URL, which would mean that the
                    // developer is requesting an XSL processor
                    if (styleURLStr != null) {

                        Document xsltDoc = null;
                        // Get an instance of the XSL processor
                        IGXSXSLProcessor processor = GXSServiceFactory.createXSLProcessor();

                        if (!styleURLStr.toLowerCase().startsWith(CLASSLOADER_PROTOCOL)) {
                            // Get the XSL for the transformation based on the URL
                            URL styleURL = new URL(styleURLStr);
                            xsltDoc = GXSServiceFactory.convertURLToDOM(styleURL);
                        }
                        else {
                            // Retrieve from classloader
                            String actualURL = styleURLStr.substring(CLASSLOADER_PROTOCOL.length());
                            try {
                                InputStream is = GXSBaseFactory.getFrameworkFactory().createObjectStoreDriver(this).getExtStreamObject(actualURL);
                                // A missing stream becomes xs000511, and the catch below rewraps
                                // it as an IOException. The outer catch then turns that into
                                // xs000504.
                                if (is == null) throw new GXSException("xs000511", new Object[]{"output_xsl_url", styleURLStr});
                                GNVParser parser = new GNVParser(null);
                                xsltDoc = parser.parseXML(is, "");
                            }
                            catch (Exception ex) {
                                throw new IOException(new GXSMessage("xs000510", new Object[]{ex}).getText());
                            }
                        }

                        // An encoding declared in the stylesheet's output element overrides the
                        // source document's encoding for both the bytes and the charset.
                        String o = getXSLOutputEncoding(xsltDoc);
                        if (!GNVStringUtil.isEmpty(o)) encoding = o;
                        docBack = processor.process(docBackDoc,xsltDoc);
                    }
                    else { // Provide raw response
                        docBack = decode(document);
                    }

                    mime_type = new StringBuffer().append("text/html; charset=").append(encoding).toString();
                }
            }
            else { // XML Output
				// In the XML branch, the charset is lower-cased; the HTML branches keep the
				// encoding as found.
				mime_type = new StringBuffer().append("text/xml; charset=").append(encoding.toLowerCase()).toString();
			}

			if ( "XHTML SERVER".equals(outType) ) {
				try {
					docBack = decode(processXML(docBack, request));
				}
				catch (GNVException ex) {
					// Process error with the response
					processError( request, response, ex );
					return;
				}

				response.setContentType(mime_type);
			}
			else if ( "XHTML CLIENT IF CAPABLE".equals(outType) ) {

				// Variables to track if a client has a plugin and
				// if we have done a session check
				IGXSXformPlugin xformPlugin = (IGXSXformPlugin)request.getSession().getAttribute("Novell_xFormPlugin");
				boolean client_has_plugin = xformPlugin != null;
				boolean baseForInitClientPluginCheck = false;

				// If we've done a check this session, then we're fine with
				// just checking that and not doing another check.
				if ( request.getSession().getAttribute("Novell_xFormClient_Checked") != null ) {
					Boolean checked = (Boolean)request.getSession().getAttribute("Novell_xFormClient_Checked");
					if ( checked != null && checked == Boolean.TRUE ) {
						baseForInitClientPluginCheck = true;
					}
				}

				// If no plugin is loaded, we must determine if a plugin
				// (perhaps we just didn't know we had one) is loaded on
				// the client.  If there is a plug-in for the client, then
				// we must send the whole and conform html.  We'll let the
				// client side processor update it.
				if ( !client_has_plugin && !baseForInitClientPluginCheck ) {
					request.getSession().setAttribute("Novell_xFormXMLForProcessing", docBack );
					response.setContentType(new StringBuffer().append("text/html; charset=").append(encoding).toString());

					response.getOutputStream().write( GXSServiceXformPluginManager.getDetectionHTML(request).getBytes(encoding) );
					response.getOutputStream().flush();
					return;
				}

				// The page is handed to the plugin only when a plugin is present and the session
				// check has been done. Every other case is processed on the server.
				if ( client_has_plugin && baseForInitClientPluginCheck ) {
					try {
						docBack = xformPlugin.conformOutput( docBack );
					}
					catch (GXSException ex) {
						// Process error with the response
						processError( request, response, ex );
						return;
					}

					// The plugin sets its own headers here, so setContentType is not called on
					// this path.
					xformPlugin.setResponseHeaders( response, encoding );
				}
				else {
					try {
						docBack = processXML(docBack, request);
					}
					catch (GNVException ex) {
						// Process error with the response
						processError( request, response, ex );
						return;
					}

					response.setContentType(mime_type);
				}
			} else {
				response.setContentType(mime_type);
			}

            // The same encoding is used for the bytes and for the charset named in the content
            // type.
            response.getOutputStream().write( docBack.getBytes(encoding) );
            response.getOutputStream().flush();
        }
        catch (IOException ex) {
            throw new GXSException("xs000504", ex);
        }
	}

	private String processXML(String data, HttpServletRequest httpReq) throws GXSException, GNVException {
		Document processedDoc = GNVXFormProcessAction.processXForm(GXSServiceFactory.convertStringToDOM(data), httpReq);
		return GXSServiceFactory.convertDOMToString(processedDoc);
	}

	/**
	 * Get xsl output encoding from document
	 */
	private String getXSLOutputEncoding(Document xsldoc) {
		return GNVXMLDocument.getNodeAttributeValue(
				GNVXMLDocument.findLocalDescendentNode(xsldoc.getDocumentElement(), "output"), "encoding");
	}

	/**
	 * Get the xsl url for applying the style sheet.
	 */
	private String getXSLURL( Document document, HttpServletRequest request ) throws GXSException {
		// Check if there is a PI for style sheet application
		String styleURLStr = null;

		String data = getXSLPINodeValue(document,null);
		if ( data != null ) {
			String href = parseXSLURL(data);
			if ( href != null ) {
				// The URL from the XML is most likely a relative url
				if ( isSystemURL(href) ) {
					// Does it have a "/" ...
					if ( href.startsWith("/") ) {
						// An href starting with "/" is rooted at this server, so it is built from
						// scheme, local address and port, ignoring the request path.
						StringBuffer theStr = new StringBuffer(getLocalBaseURL(request));
						theStr.append(href);

						styleURLStr = theStr.toString();
					}
					else {
						String reqURLStr = getLocalBaseURL(request) + request.getRequestURI();
						if ( reqURLStr.charAt(reqURLStr.length()-1) == '/' ) {
							reqURLStr = reqURLStr.substring(0,reqURLStr.length()-1);
						}

						// Each leading "../" moves one level up from the request URL.
						while( href.startsWith("../") ) {
							int theLoc = -1;
							// If no '/' is left, the base stays as it is, but the "../" is still
							// consumed.
							if ( (theLoc = reqURLStr.lastIndexOf("/")) >= 0 ) {
								reqURLStr = reqURLStr.substring(0,theLoc);
							}
							href = href.substring(3);
						}

						href = reqURLStr + "/" + href;
						styleURLStr = href;
					}
				}
				else {
					styleURLStr = href;
				}
			}
		}

		// Callers that can run without a stylesheet must catch this; the HTML branch of
		// processResponse catches it and then falls back to the raw response.
		if (styleURLStr == null) throw new GXSException("xs000508");

		return styleURLStr;
	}

	/**
	 * Gets the xml-stylesheet value if it exists in the XML. Otherwise
	 * a null value is returned. If not null the value of the xml-stylesheet
	 * element is returned.
	 * @param	doc A Document object
	 * @param index index starts from 1, which is same to xsl processor
	 * @return String
	 *
	 */
	public static String getXSLPINodeValue(Document doc, Integer index) {
		// The index is 1-based and counts only xml-stylesheet and xml:stylesheet instructions
		// among the document's top-level children. A null index returns the first one; an index
		// past the last match returns null.
		String outputval = null;

		NodeList childlist = doc.getChildNodes();
		int index1 = 0;

		if ( childlist != null ) {
			for(int i=0;i<childlist.getLength();i++) {
				Node topnode = childlist.item(i);
				if ( topnode.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE ) {
					String tagname = topnode.getNodeName();
					outputval = topnode.getNodeValue();
					if ( tagname.equals("xml-stylesheet") ||
						tagname.equals("xml:stylesheet") ) {
						index1++;

						if (index == null) {
							return outputval;
						}
						else {
							// return the node at the requested position
							if (index.intValue() == index1) return outputval;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Parses the xsl stylesheet for a URL.
	 * @param	data the contents of the xml-stylesheet node
	 * @return	String
	 */
	public static String parseXSLURL(String data)  {
		// Only the first "href" is looked at, and "HREF" only when no lowercase form exists. The
		// value must be in double quotes; single-quoted values give null.
		int index = data.indexOf("href");
		if ( index == -1 )
			index = data.indexOf("HREF");

		// Now that we have the href we can get the value
		if ( index != -1 ) {
			int quoteInd = data.indexOf('\"',index);
			if ( quoteInd != -1 ) {
				int nextQuote = data.indexOf('\"',quoteInd+1);
				if ( nextQuote != -1 ) {
					return data.substring(quoteInd+1,nextQuote);
				}
			}
		}

		return null;
	}

	/**
	 * Any string without "://" counts as relative to this server, including names with no path at
	 * all.
	 */
	private boolean isSystemURL(String data) {
		return(data.indexOf("://") == -1);
	}

	// Scheme, local address and local port of the connection that received the request.
	private String getLocalBaseURL(HttpServletRequest request) {
		String addr = request.getLocalAddr();
		if (addr.indexOf(':') != -1) addr = "[" + addr + "]";
		return new StringBuffer(request.getScheme()).append("://").append(addr)
			.append(":").append(request.getLocalPort()).toString();
	}


	/**
	 * Convert the CGI process response from an xml document into HTML
	 * and send the response back to the HTTP browser.
	 * @param	document The document to send back in string mode to the response object
	 * @param	response The response object for this HTTP request
	 * @exception com.syrorio.b2b.xs.GXSException
	 */
	public void processResponse(String document, HttpServletResponse response) throws GXSException {
		processResponse(document, null, response);
	}


	/**
	 * Get a service property.
	 * @param	propName the property name to get
	 * @return	String the property value
	 */
	public String getServiceProperty(String propName)
	{
		if (propName.equals("servicename")) {
			return(getServiceName());
		}
		else if (propName.equals("jndiname")) {
			return(getJndiServiceName());
		}
		else if (propName.equals("rootname")) {
			return(getRootName());
		}
		else if (propName.equals("converterclassname")) {
			return(getConverterClassName());
		}
		else if (propName.equals("xcs_paramname")) {
			return(getxcsParamName());
		}
		else if (propName.equals("xcs_servicetype")) {
			return(getServiceType());
		}
		else if (propName.equals("transform_into_html")) {
			return(getOutputHTMLIndicator());
		}
		else if (propName.equals("output_xsl_url")) {
			return(getOutputXSL());
		}
		else if (propName.equals("resource_set_context_name")) {
			return(getResourceSetContextName());
		}
		else if (propName.equals("wsdl_file")) {
			return(getWSDLFile());
		}
		else if (propName.equals("wsdl_ns")) {
			return(getWSDLNameSpace());
		}
		else if (propName.equals("soap_bind_type")) {
			return(getSoapBindType());
		}
        else if (propName.equals("resource_names")) {
            return(getResourceNames());
        }

		return(getServletConfig().getInitParameter(propName));
	}


	/**
	 * Access the class loader associated with the servlet apis
	 */
	public ClassLoader getClassLoader() {
        // The context class loader is preferred, with this class's own loader as the fallback.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
        	cl = this.getClass().getClassLoader();
        	
        // cl could still be null if we are already running in the boot classloader
		return(cl);
	}


	// Protected interfaces to get property values for this service

	// Get the name for this Service instance.
	protected String getServiceName() {
		return(getServletConfig().getInitParameter("servicename"));
	}

	protected String getJndiServiceName() {
		String jndiPrefix = mFrameFactory.getJNDIPrefix();
		String serviceName = getServletConfig().getInitParameter("jndiname");
		// The JNDI prefix is added only when the configured name does not already start with it.
		// This throws a NullPointerException if the jndiname init parameter is absent.
		if (serviceName.startsWith(jndiPrefix)) return serviceName;
		else return new StringBuffer().append(jndiPrefix).append(serviceName).toString();
	}


	// Get the rootName for XML transformations.
	protected String getRootName() {
		return(getServletConfig().getInitParameter("rootname"));
	}


	// Get the converter class for XML transformations.
	protected String getConverterClassName() {
		return(getServletConfig().getInitParameter("converterclassname"));
	}


	// Get the xcs_paramname attribute value
	protected String getxcsParamName() {
		return(getServletConfig().getInitParameter("xcs_paramname"));
	}


	// Get the service type for this instance.
	protected String getServiceType() {
		return(getServletConfig().getInitParameter("xcs_servicetype"));
	}


	// Get the is output html indicator
	protected String getOutputHTMLIndicator() {
		return(getServletConfig().getInitParameter("transform_into_html"));
	}


	// Get the output XSL that formats the response.
	protected String getOutputXSL() {
		return(getServletConfig().getInitParameter("output_xsl_url"));
	}

	// Get the default Resource Set name
	protected String getResourceSetContextName() {
		return(getServletConfig().getInitParameter("resource_set_context_name"));
	}

	// Get the WSDL filename
	protected String getWSDLFile() {
		return(getServletConfig().getInitParameter("wsdl_file"));
	}

	// Get the WSDL namespace.
	protected String getWSDLNameSpace() {
		return(getServletConfig().getInitParameter("wsdl_ns"));
	}

	// Get the Soap bind type.
	protected String getSoapBindType() {
		return(getServletConfig().getInitParameter("soap_bind_type"));
	}

    // Get the generic resource names.
    protected String getResourceNames() {
        return(getServletConfig().getInitParameter("resource_names"));
    }

	/**
	 * Use this method to examine and/or modify the incomming request.
	 * The default behavior converts the name value pairs in the request
	 * into elements that are appended to an XML document, which is in turn returned.
	 * All elements are at the same level, and there are no subelements.
	 * To specify subelement format, pass in an XML string that is fully
	 * defined to this method so that it can process through the request
	 * and add subelements to the XML document.  Note: use the default
	 * converter properties for the CGI service to control the XML output
	 * from this method call.  This is a good one to override!
	 * @param request The servlet request object
	 * @exception javax.servlet.ServletException
	 * @return	String The XML document that we wish to
	 * process by the core service engine.
	 */
	protected String processRequest(HttpServletRequest request) throws ServletException {
		// Any failure while converting the request, including Errors, becomes a ServletException
		// carrying message xs000506 and the cause.
		try {
			GXSInputConverterBean converter = new GXSInputConverterBean(this);
			converter.processRequestEx(request);

			return converter.getXMLDoc(); /* Return the XML document */
		}
		catch ( Throwable ex ) {
			GNVBaseMessage msg = new GXSMessage("xs000506", new Object[]{ex});
			throw new ServletException(msg.getText(), ex);
		}
	}


	/**
	 * Process error handler.
	 * @param request The servlet request object for this HTTP request
	 * @param response The servlet response object for this HTTP request
	 * @param th The Throwable or Error or Exception object that caused the error
	 */
	protected void processError( HttpServletRequest request, HttpServletResponse response, Throwable th) {

		// handle the processing error
		StringBuffer html = new StringBuffer();

        String outType = this.getServiceProperty("transform_into_html");

        // The error format follows transform_into_html, not output_type. It is an HTML page when
        // that is true, and XML otherwise. Both set status 500 and are written as UTF-8.
        if( outType != null && Boolean.valueOf(outType).booleanValue() == true ) {
			response.setContentType("text/html");
			response.setStatus(500); // return with HTTP server error code

			try {
				GNVBaseMessage msg = new GXSMessage("xs000513");
				mFrameFactory.log(msg.getText() + th);

				// This section can be customized so that more details are available
				// as well as including any graphics and/or server or service specific
				// error reporting information.  Add any customizations here.

				GNVBaseMessage msg1 = new GXSMessage("xs000514");
				html.append("<HTML><HEAD><TITLE>" + msg1.getText() + "</TITLE></HEAD>");

				GNVBaseMessage msg2 = new GXSMessage("xs000515");
				html.append("<BODY BGCOLOR=\"#F5DEB3\"><H1>" + msg2.getText() + "</H1>");

				GNVBaseMessage msg3 = new GXSMessage("xs000516");
				html.append("<TABLE BORDER=0 WIDTH=\"70%\"><TR><TD WIDTH=\"100%\">" + msg3.getText() + "</TR></TD></TABLE><HR>");

				GNVBaseMessage msg4 = new GXSMessage("xs000517");
				html.append("<H2>" + msg4.getText() + "</H2><TABLE BORDER=1 WIDTH=\"70%\"><TR>");
				html.append("<TD WIDTH=\"100%\"><CODE>");
				// The exception text, parameter names and values, and header names and values all
				// pass through escapeHTML before going into the page.
				html.append(escapeHTML(th));
				html.append("</CODE></TD></TR></TABLE>");

				GNVBaseMessage msg5 = new GXSMessage("xs000518");
				html.append("<H2>" + msg5.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");
				Enumeration reqParams = request.getParameterNames();
				while(reqParams!=null && reqParams.hasMoreElements()) {
					String parmName = (String)reqParams.nextElement();
					String[] parmVals = request.getParameterValues(parmName);
					boolean first = true;
					html.append("<TR><TD WIDTH=\"40%\"><B>" + escapeHTML(parmName) + ": </B></TD>");
					html.append("<TD WIDTH=\"60%\">");
					for (int i=0; i<parmVals.length; i++) {
						if (!first) html.append(", ");
						html.append("'" + escapeHTML(parmVals[i]) + "'");
						first = false;
					}
					html.append("</TD></TR>");
				}
				html.append("</TABLE><HR>");

				GNVBaseMessage msg6 = new GXSMessage("xs000519");
				html.append("<H2>" + msg6.getText() + "</H2><TABLE BORDER=0 WIDTH=\"70%\">");
				Enumeration headers = request.getHeaderNames();
				while(headers!=null && headers.hasMoreElements()) {
					String parmName = (String)headers.nextElement();
					String value = request.getHeader(parmName);
					html.append("<TR><TD WIDTH=\"40%\"><B>" + escapeHTML(parmName) + ": </B></TD>");
					html.append("<TD WIDTH=\"60%\">'" + escapeHTML(value) + "'</TD></TR>");
				}
				html.append("</TABLE>");
				html.append("</BODY></HTML>");

				response.getOutputStream().write(html.toString().getBytes("UTF-8"));  // output this data into the client browser
				response.getOutputStream().flush();           // flush the client's HTML data stream
				// Errors while building or writing the page are swallowed, so the caller always
				// just returns after calling this method.
				response.getOutputStream().close();
			} catch ( Throwable ex )
			{
			}
		}
		else { // Wrap it in XML
			response.setContentType("text/xml");
			response.setStatus(500); // return with HTTP server error code

			try {
				GNVBaseMessage msg = new GXSMessage("xs000513");
				mFrameFactory.log(msg.getText() + th);

				// This section can be customized so that more details are available
				// as well as including any graphics and/or server or service specific
				// error reporting information.  Add any customizations here.

				GNVBaseMessage msg1 = new GXSMessage("xs000515");
				html.append("<ERROR><TITLE>" + msg1.getText() + "</TITLE>");

				GNVBaseMessage msg2 = new GXSMessage("xs000516");
				html.append("<DESCRIPTION>" + msg2.getText() + "</DESCRIPTION>");
				// In the XML form, the exception text goes into CDATA without escaping.
				html.append("<EXCEPTION><![CDATA[" + th + "]]></EXCEPTION></ERROR>");

				response.getOutputStream().write(html.toString().getBytes("UTF-8"));  // output this data into the client browser
				response.getOutputStream().flush();           // flush the client's data stream
				response.getOutputStream().close();
			}
			catch ( Throwable ex )
			{
			}
		}
	}

	// Escape text for safe inclusion in the HTML error page
	private static String escapeHTML(Object value) {
		// A null value becomes the text "null".
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(ch);
			}
		}
		return escaped.toString();
	}


	/** Perform the actual request processing work. Package protected for testing. */
	String performProcessRequest( HttpServletRequest request, IGXSServiceComponent engine ) throws GXSException, ServletException {

		// Send the message to the java service component that this message is intended for.
		// In essence, we can support 1+ running services on the same server since we will
		// parse and forward the service based on this URL.  This is to enable
		// High performance servlet to java object communications.

		return(engine.execute(this.processRequest(request)));
	}


	/**
	 * Turns the entities &gt;, &lt;, &apos; and &quot; back into their characters, and copies any
	 * other '&' as it is, so &amp; stays encoded. A match needs at least one character after the
	 * entity, because the checks are i+4 < length and i+6 < length. For example, "&lt;b&gt;x"
	 * becomes "<b>x", but "a&gt;" stays unchanged because its "&gt;" ends the string.
	 */
	String decode( String base ) {
		StringBuffer result = new StringBuffer();

		int length = base.length();
		for (int i=0; i < length; i++) {
			char ch = base.charAt(i);
			if (ch == '&') {
				String tok = null;
				String tok1 = null;

				if (i+4 < length) {
					tok = base.substring(i, i+4);
				}

				if (i+6 < length) {
					tok1 = base.substring(i, i+6);
				}

				if ("&gt;".equals(tok)) {
					result.append('>');
					// Skip the rest of the 4-character entity; the loop's i++ moves past the ';'.
					i = i + 3;
				}
				else if ("&lt;".equals(tok)) {
					result.append('<');
					i = i + 3;
				}
				else if ("&apos;".equals(tok1)) {
					result.append('\'');
					// Skip the rest of the 6-character entity; the loop's i++ moves past the ';'.
					i = i + 5;
				}
				else if ("&quot;".equals(tok1)) {
					result.append('"');
					i = i + 5;
				}
				else {
					result.append('&');
				}
			}
			else {
				result.append(ch);
			}
		}

		return result.toString();
	}
}
