/*
 * Turns a service's XML output string into a SOAP response and serves the service's WSDL document
 * over HTTP GET. processResponse parses the output, lets prepareOutputDoc add namespace and type
 * attributes for the rpc binding, and wraps the document in an Envelope and Body with
 * createSoapWrapper. For rpc it also asks a WSDL resolver to add type elements, then writes the
 * result as UTF-8. When the runner reports a failure, processError sends a 500 status with a SOAP
 * Fault built by createSoapFault, whose faultcode is Client for conversion errors and Server
 * otherwise.
 */
package com.syrorio.b2b.xs.soap.internal;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSoapHrefResolver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSResourceFactory;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.service.GXSServiceRunnerEx;
import com.syrorio.b2b.xs.service.conversion.GXSConversionException;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Servlet runner for SOAP services; the binding type, WSDL file and WSDL namespace come from the
 * inherited getters.
 */
public class GXSSoapServerSkeleton extends GXSServiceRunnerEx {

  /**
   * Namespace of the SOAP 1.1 envelope, used both for the DOM elements in createSoapWrapper and
   * for the fault text written by createSoapFault.
   */
  private static String SOAP_ENV_SCHEMA_URI = "http://schemas.xmlsoap.org/soap/envelope/";
  /**
   * Body element field; processResponse keeps its Body element in a local variable instead, so
   * concurrent requests on one servlet instance do not share it.
   */
  private Element mBody = null;

	
  /**
   * Gets the names of the input converter class.
   * @return java.lang.String Name of the converter class.
   */
  protected String getConverterClassName() {
    // Incoming requests are converted by this class, which reads the SOAP content of the request.
    return "com.syrorio.b2b.xs.service.conversion.GXSInputFromSoapContent";
  }
  /**
   *  Returns a string to indicate if the output of a data envelope should be encoded.
   * @return java.lang.String A String indicating if the data envelope output should be encoded.
   */
  protected String getOutputHTMLIndicator() {
    // The string "false" tells the runner not to encode the data envelope output.
    return "false";
  }
  /**
   * Overrides parents processResponse method.
   * @param message XML message.
   * @param HttpServletRequest request.
   * @param HttpServletResponse response.
   * @exception GXSException.
   */
  public void processResponse(String message, HttpServletRequest request, HttpServletResponse response ) throws GXSException {
    OutputStream resOut = null;
    try {
	  Document msgDoc = null;
	  // Any parse failure here, or in any later step, ends in the catch below and is rethrown as
	  // GXSException xs005701.
	  msgDoc = GXSServiceFactory.convertStringToDOM( message );
	  // Namespace attributes go onto the data envelope while it is still the document element,
	  // before it is moved inside the SOAP Body.
	  prepareOutputDoc( msgDoc );
      createSoapWrapper( msgDoc, getWSDLNameSpace(), getSoapBindType() );
	  // Body is found by local name, so the SOAP-ENV prefix does not matter here.
	  Element body = (Element)GNVXMLDocument.findLocalDescendentNode( msgDoc.getDocumentElement(), "Body");

	  // Soap header changes here...
	  // need to create type for complex parameters and make pamameter types references
	  // <HPRakers unpaidOutfielders="38.928493" helmetHeight="17.000000" /> becomes
	  // <HPRakers xsi:type="types:HPRakers" /> AND you need
	  // <types:HPRakers><unpaidOutfielders>38.928493</unpaidOutfielders><helmetHeight>17.000000</helmetHeight></types:HPRakers>

      if ( "rpc".equals( getSoapBindType() )) { 
		// For rpc the WSDL resource is parsed again on each response so the resolver can look up
		// the port type operation.
		String outWSDL = GXSResourceFactory.getXMLResource( this, "wsdl", getWSDLFile() );
		CharArrayReader carReader = new CharArrayReader(outWSDL.toCharArray());
		Document wsdlDoc = GNVXMLFactory.createParser( null ).parseXML(carReader);
		GNVWSDLSoapHrefResolver resolver = new GNVWSDLSoapHrefResolver( null, wsdlDoc, null, false );
		resolver.setOperationName( resolver.getPortTypeOperationName() );	
		NodeList nl = body.getChildNodes();
		// Only the first element child of Body is passed to createTypesForRPC; the break stops the
		// loop, so any later elements get no type definitions.
		for (int i=0;i<nl.getLength();i++) {
		  if (nl.item(i).getNodeType()==Node.ELEMENT_NODE) { 
                    boolean bPreProcessedAlready = true;
                    resolver.createTypesForRPC( (Element)nl.item(i), (Element)nl.item(i), body, getWSDLNameSpace(), 1, bPreProcessedAlready);
		    break;
		  }
		}	
	  }
      // The whole Envelope, not just the Body, is written out.
      String strOut = GXSServiceFactory.convertNodeToString( msgDoc.getDocumentElement() );
	  response.setContentType ( "text/xml; charset=utf-8");
      if ( strOut != null) {
        resOut = response.getOutputStream();
  		
		// Content-Length must be a byte count: a character such as "é" is one char but two UTF-8
		// bytes, so the header uses the encoded array length.
		byte[] charSet = strOut.getBytes( "UTF-8" );
		int fileLength = charSet.length;
		response.setContentLength( fileLength );
		resOut.write(charSet);
      }
      else {
        response.setContentLength(0);
      }
      // At log level 3 or lower the full SOAP response is also printed to standard output.
      if ( GXSBaseFactory.getConfig().getLogLevel() <= 3 )
        System.out.println("Soap Response: " + strOut);
     }
     catch (Exception e) {
       throw new GXSException( "xs005701", new Object[] { e } );
    }	
    finally {
      // The stream is flushed and closed whether or not writing succeeded; a failure on close is
      // ignored so it cannot hide the original exception.
      if (null != resOut) {
        try {
          resOut.flush();
          resOut.close();
        }
        catch (IOException e) {
		}
      }
	}
  }
  
  /**
   * Moves the data envelope inside a new SOAP Body, so <Out>…</Out> becomes <SOAP-ENV:Envelope
   * …><SOAP-ENV:Body><Out>…</Out></SOAP-ENV:Body></SOAP-ENV:Envelope>.
   */
  private static void createSoapWrapper(Document msgDoc, String wsdlNamespace, String bindType) {
	// Add Soap wrapper around data envelope
	Element dataEnv = msgDoc.getDocumentElement();
	Element soapEnv = GNVXMLFactory.createElement(msgDoc, SOAP_ENV_SCHEMA_URI, "SOAP-ENV:Envelope");
	soapEnv.setAttribute("xmlns:SOAP-ENV", SOAP_ENV_SCHEMA_URI);
	soapEnv.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
	soapEnv.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
	soapEnv.setAttribute("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
	// The types prefix is declared only when a WSDL namespace is configured; createTypesForRPC
	// adds elements that carry this prefix.
	if (wsdlNamespace != null && wsdlNamespace.length() > 0) {
      soapEnv.setAttribute("xmlns:types", wsdlNamespace);
    }
	Element soapBody = GNVXMLFactory.createElement(msgDoc, SOAP_ENV_SCHEMA_URI, "SOAP-ENV:Body");
    if ("rpc".equalsIgnoreCase( bindType )) {
	  soapBody.setAttribute("SOAP-ENV:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");  
    }

	soapEnv.appendChild(soapBody);
    // A DOM Document may hold only one element child, so the old root must be removed before the
    // Envelope is appended as the new root.
    msgDoc.removeChild(dataEnv);
    msgDoc.appendChild(soapEnv);

	// The detached data envelope is then placed inside the Body, which is already part of the new
	// root.
	soapBody.appendChild(dataEnv);
  }

 /**
   * Overrides the parent's processError method.
   * @param HttpServletRequest request.
   * @param HttpServletResponse response.
   * @param Throwable e
   */
  protected void processError( HttpServletRequest request, HttpServletResponse response, Throwable e ) {
    PrintWriter writer = null;  
	response.setContentType ( "text/xml; charset=utf-8");
	// Status 500 is set before the body is written so it reaches the client even if the fault text
	// cannot be produced.
	response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
    try {
      // The error is logged through the framework factory before the fault is built.
      GNVBaseMessage msg = new GXSMessage("xs005702", new Object[] { e });
      mFrameFactory.log( msg.getText() );					
      String strOut = createSoapFault( e );
      // The length is set only when fault text exists; otherwise print writes the literal "null".
      if (strOut != null) {
        // This length is the UTF-8 byte count, matching the charset the content type declares.
        response.setContentLength( strOut.getBytes( "UTF-8" ).length );
      }
      writer = response.getWriter(); 
      writer.print(strOut);
    }
    catch (Throwable ex) {
	  // Any failure while writing the fault is swallowed; the finally block still flushes and
	  // closes the writer.
	  return;
	}
    finally {      
	  if (writer != null) {
	    writer.flush();
	    writer.close();
	  }
	}
  }
  
  /**
   * Builds the Fault as a string instead of a DOM, so it needs no parser even when the failure
   * came from XML handling.
   */
  protected String createSoapFault( Throwable e ) throws Exception {
    StringBuffer soapFault = new StringBuffer();
 
    Document faultDetail = null;
    String faultcodeString = null;
    String faultstringString = null;
    // Conversion errors count as faults in the client's request; every other throwable is reported
    // as a server fault.
    if (e instanceof GXSConversionException) {
      faultcodeString = "SOAP-ENV:Client";
      faultstringString = "Client Error";
	}
    else {
      faultcodeString = "SOAP-ENV:Server";
      faultstringString = "Server Error";
	}
	
	soapFault.append("<SOAP-ENV:Envelope ");
	soapFault.append("xmlns:SOAP-ENV=\"").append(SOAP_ENV_SCHEMA_URI);
	soapFault.append("\">");
	soapFault.append("<SOAP-ENV:Body>");	
	soapFault.append("<SOAP-ENV:Fault>");
    soapFault.append("<faultcode>").append(faultcodeString).append("</faultcode>");
    soapFault.append("<faultstring>").append(faultstringString).append("</faultstring>");
	soapFault.append("<detail>");
	// For a GXSException the detail prefers the XML fault part of its nested exception; only when
	// there is none does it fall back to a text message.
	if (e instanceof GXSException) {
      GXSException gxse = (GXSException)e;
	  GNVBaseException b2bExcep = (GNVBaseException)gxse.getNestedException();
	  GNVFault gxsFault = (b2bExcep != null) ? b2bExcep.getFault() : null;
	  faultDetail = (gxsFault != null) ? gxsFault.getFaultPart() : null;
       if (faultDetail != null) {
        soapFault.append(GNVRhinoNode.getXMLString(faultDetail.getDocumentElement()));
	  }
      else {
		// The short message is the default; at log level 3 or lower the fuller getDetail text
		// replaces it.
		String err = gxse.getMessage();
        soapFault.append("<message><![CDATA[");
        if (GXSBaseFactory.getConfig().getLogLevel() <= 3) {
          err = gxse.getDetail();
	    }
        soapFault.append(err).append("]]>").append("</message>");
	 }
	}
    else {
	  // Messages are wrapped in CDATA so that characters such as < in the text do not break the
	  // XML.
	  soapFault.append("<message><![CDATA[").append(e.getMessage()).append("]]></message>");
	}
	// The exception's class name is always added to detail, whatever the branch above produced.
	soapFault.append("<errorcode>").append(e.getClass().getName());
	soapFault.append("</errorcode>");
	soapFault.append("</detail>");
    soapFault.append("</SOAP-ENV:Fault>");
	
	soapFault.append("</SOAP-ENV:Body>").append("</SOAP-ENV:Envelope>");
	
	return soapFault.toString();
  }

  /**
   * Answers GET by returning the WSDL text as XML, or an HTML message when no WSDL file is
   * configured (xs005703) or the resource cannot be loaded (xs005707).
   */
  public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
    OutputStream os = null;
    try {
    String strOut = null;
    String wsdlLoc = getWSDLFile();
    if ( wsdlLoc != null && wsdlLoc.length()>0) {
      strOut = GXSResourceFactory.getXMLResource( this, "wsdl", wsdlLoc);
      if (strOut == null) {
		strOut = new GXSMessage("xs005707",new Object[]{getWSDLFile()}, null).getText();
		response.setContentType("text/html");
	  }
      else {	
	    response.setContentType("text/xml; charset=utf-8");
      }	
	}
    else {
	  strOut = new GXSMessage("xs005703").getText();
	  response.setContentType("text/html");
	}
	// Both branches above leave strOut set, so the body is written with a UTF-8 byte-count
	// Content-Length; any throwable is only printed.
	if ( strOut != null ) {
      os = response.getOutputStream();
      byte[] charSet = strOut.getBytes("UTF-8");
      int fileLength = charSet.length;
      response.setContentLength( fileLength );
      os.write(charSet);
    }
   }
   catch (Throwable e) { e.printStackTrace();}
   finally {
    if ( null != os ) {		
	  try {
		os.flush();
		os.close();
	  }
	  catch (IOException e) {}
	}	  
   }
  }

  /**
   * Changes the output document only for the rpc binding, compared ignoring case; every other
   * binding leaves it as is.
   */
  protected void prepareOutputDoc( Document outDoc ) throws GXSException {

    if ( "rpc".equalsIgnoreCase( getSoapBindType() )) { 
       prepareAsRPC( outDoc );
    }

  }

  /**
   * Sets the WSDL namespace as the default namespace of the root element when one is configured;
   * any failure becomes GXSException xs005703.
   */
  protected void prepareAsDocument( Document outDoc ) throws GXSException {
	
	Element topElem;
	try {
      if (null != outDoc) { 
        topElem = outDoc.getDocumentElement();
        String nsuri = getWSDLNameSpace();
        if (nsuri != null && nsuri.length() > 0)  
		  topElem.setAttribute("xmlns", getWSDLNameSpace()); 	
	  }
	} catch (Throwable e) { throw new GXSException("xs005703", new Object[] { e } ); }
  }

  /**
   * Sets namespace attributes on the root element for the rpc binding; every failure, including
   * the xs005706 thrown inside, is rethrown as GXSException xs005704.
   */
  protected void prepareAsRPC( Document outDoc ) throws GXSException {

    Element topElem;
	try {
      if (null != outDoc) {
        topElem = outDoc.getDocumentElement();
	  
        // A null WSDL file name fails here with a NullPointerException, which the catch turns into
        // xs005704.
        if (getWSDLFile().length() > 0) {		


	  	  String xmlWSDL = GXSResourceFactory.getXMLResource( this, "wsdl", getWSDLFile() );
          CharArrayReader cr = new CharArrayReader(xmlWSDL.toCharArray());
          Document d = GNVXMLFactory.createParser( null ).parseXML(cr);
		  // The XPath runs namespace-aware against the parsed WSDL; the first definitions element
		  // is the one whose target namespace is read.
		  XObject xObject = GNVRhinoNode.evalXPathNS( d.getDocumentElement(), "//definitions", true );
          NodeList nodes = null;
		  Element tElem = null; 
          String uri = null;
  	      if (xObject instanceof XNodeSet) {
		    nodes = ((XNodeSet)xObject).nodelist();
            tElem = (Element)(nodes.item( 0 ));
		  } else {
			throw new GXSException("xs005706");   
		  }

		  Attr attr = GNVWSDLSchemaHelper.getTargetNSNode( tElem );
          if ( attr != null )
          uri = attr.getValue();
          // The root gets the default namespace only when the WSDL declares a target namespace.
          if (uri != null)
		    topElem.setAttribute("xmlns", getWSDLNameSpace()); 
        }
        else {
          // Without a WSDL file every part is typed as a string, because no schema exists to give
          // more exact types.
          String uri = getWSDLNameSpace();
          if (uri != null) {
		    topElem.setAttribute("SOAP-ENV:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		    topElem.setAttribute("xmlns", uri);    		  
          }
          // Only direct element children of the root get xsi:type; text nodes and deeper elements
          // are left unchanged.
          NodeList nl = topElem.getChildNodes();
  	      for (int i=0;nl!=null && i<nl.getLength();i++) {	
            if (Node.ELEMENT_NODE == nl.item(i).getNodeType()) 
              ((Element)nl.item(i)).setAttribute("xsi:type", "xsd:string");
          }	    
        }
      } 
	} catch (Throwable e) { throw new GXSException("xs005704", new Object[] { e } ); }
  }
    
}
