/*
 * Builds SOAP 1.1 request envelopes for one WSDL operation, posts a request string over HTTP and
 * turns the reply into a GNVSoapMessage. getSOAPEnvelope stores the caller's body entries in the
 * instance and then builds the envelope through getSOAPRequestMessage and getSOAPBody. For RPC
 * binding it reparses that text so the operation element gets a prefixed namespace. postRequest
 * sends whatever string it is given and checks the status, headers and timeout of the reply. The
 * WSDL resource and the href resolver built from it are loaded on first use and cached, so later
 * changes to the resource or operation name do not reach them.
 */
package com.syrorio.b2b.rt.soap;

import com.syrorio.b2b.ee.httpclient.GNVHttpConnectionTimoutWatchdog;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.ee.httpclient.HTTPResponse;
import com.syrorio.b2b.ee.httpclient.ModuleException;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSoapHrefResolver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.rt.util.ByteBufferInputStream;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVSoapRequest
{
    private GNVActionComponent       mComponent     = null;
    private String                msResourceName            = null;
    private GNVWSDLResource           mWSDLResource      = null;
    private GNVWSDLSoapHrefResolver   mResolver          = null;
    private String                msOperationName           = null;
    /**
     * Defaults to 0, which is RPC_STYLE_BINDING; it picks both the extra namespace declaration and
     * the body layout.
     */
    private int                   miBindingStyle            = 0;
    private String                msTargetNamespace         = null;
    private String                msInputNamespace          = null;
    /**
     * Written by getSOAPEnvelope and read by getSOAPBody, so it must be set before the envelope
     * text is built.
     */
    private String                msBodyEntries             = null;

  /**********************************
  * Constants
  **********************************/
    public static final int  RPC_STYLE_BINDING     = 0;
    /**
     * A binding style other than these two constants gives an envelope whose Body has no entries
     * and skips the RPC rewrite.
     */
    public static final int  DOC_STYLE_BINDING     = 1;

  /**********************************
  * Constructor
  **********************************/
    public GNVSoapRequest( GNVActionComponent component,
                          String             resourceName,
                          String             operationName,
                          int                bindingStyle,
                          String             targetNamespace, 
                          String             inputNamespace )
    {
        // Only stores the values; the WSDL is not touched until getResolver or getWSDLDoc first
        // runs.
        mComponent       = component;
        msResourceName   = resourceName;
        msOperationName  = operationName;
        miBindingStyle   = bindingStyle;
        msTargetNamespace = targetNamespace;
        msInputNamespace = inputNamespace;
    }

  /***************************************************************
  * postRequest - sends the request to the URL passed in and returns the
  *               response.
  ***************************************************************/
    public GNVSoapMessage postRequest(HTTPConnection connection,
                                     URL url,
                                     String requestedXML)
        throws
        GNVException
    {
        Document responseDoc = null;

        try
        {
				// create a parser to parse the response.
            IGNVParser parser = 
                GNVXMLFactory.createParser(getComponent().
                                                  getGNVXObjectFactory().
                                                  getXObjectStoreDriver());

            //Send the request over HTTP
            HTTPResponse response = connection.Post(url.getFile(),
                    requestedXML);

            int statusCode = response.getStatusCode();
            String ContentType = response.getHeader("Content-Type");
            String ContentLength = response.getHeader("Content-Length");

            byte[] respData = null;

            // A timeout of 0 means the read blocks with no watchdog.
            if (connection.getTimeout() == 0) {
               // no timeout is specified. Do the normal thing.
               respData = response.getData();
            }
            else {

               // A timeout is specified. Read the data with timeout, by using the timer.

               int InterruptedIO = 0;
               // The timer comes from HTTPConnection and is not owned here; the watchdog task gets
               // the connection and fires after the timeout in milliseconds unless it is cancelled
               // first.
               Timer timer = HTTPConnection.getTimer();
               TimerTask rtask = new GNVHttpConnectionTimoutWatchdog(connection);
               timer.schedule(rtask, connection.getTimeout());
               try {
                  respData = response.getData();
               }
               catch ( IOException r_ioe ) {
                  // An InterruptedIOException is treated as the timeout. Any other IOException is
                  // also swallowed and leaves respData null, so it too ends as rt007013 rather
                  // than rt007005.
                  if (r_ioe instanceof InterruptedIOException)
                     InterruptedIO = 1;
               }
               finally {
                  // Cancelling in finally stops a read that finished in time from leaving a
                  // pending task that would later fire on the connection.
                  rtask.cancel();
               }

               if ( (respData == null) || (InterruptedIO == 1) ) {
                  // The timeout is reported in whole seconds by integer division, e.g. 1500 ms
                  // shows as 1.
                  throw new GNVException("rt007013", new Object[]{
                     response.getEffectiveURI().toString(), 
                     new Integer ( connection.getTimeout() / 1000)});
               }
              
               // A short body counts as a timeout after a partial read, e.g. Content-Length 2048
               // with 1024 bytes read. A missing or empty header skips this check.
               if ( ( (ContentLength != null) && (ContentLength.length() > 0) ) &&
                    ( Integer.parseInt (ContentLength) > respData.length )
                  ) {

                  // If the Content length is present, and the bytes read is less than the
                  // content length, then we timed out after reading some bytes. So treat
                  // that as an error.

                  throw new GNVException("rt007013", new Object[]{
                     response.getEffectiveURI().toString(), 
                     new Integer ( connection.getTimeout() / 1000)});
               }

            }
    
            // Decoded with the platform default charset; this string is used only for logging,
            // while parsing works on the raw bytes.
            String responseXML = new String(respData);
    
            // By operator precedence this throws when Content-Type is missing, or when it is not
            // text/xml and the status is outside 200-299. For example, text/html with 500 fails
            // here, but text/xml with 500 goes on so that a SOAP fault can be read.
            if (ContentType == null || !ContentType.startsWith("text/xml")
                && (statusCode < 200 || statusCode >= 300))              
            {
						throw new GNVException("rt007001", new Object[]
							{
								url.getPath(), Integer.toString(statusCode), 
								response.getReasonLine()
							});
            }        
    
            // Log levels of 3 or less echo the raw response to standard output.
            if(getComponent().getConfigDoc().getLogLevel() <= 3)
                System.out.println("Soap Response: "+responseXML);

            responseDoc = 
                parser.parseXML( new ByteBufferInputStream(respData), null);
    
            // check if the doc is null
            if(responseDoc == null)
            {
                throw new GNVException("rt007001", new Object[]
							{
								url.getPath(), Integer.toString(statusCode), 
								response.getReasonLine()
							});
            }

            // load up the soap response
            GNVSoapMessage soapResponse = new GNVSoapMessage(responseDoc);
            
            // a response code > 299 without a soap fault is considered a failure
            if(!soapResponse.hasFault() && statusCode > 299)
            {
                throw new GNVException("rt007001", new Object[]
							{
								url.getPath(), Integer.toString(statusCode), 
								response.getReasonLine()
							});
            }
            return soapResponse;
        }
		  catch(IOException ioExcp)
        {
				ioExcp.printStackTrace();
				// Transport and module failures are both wrapped as rt007005, after their stack
				// trace is printed.
				throw new GNVException("rt007005", ioExcp);
        }
		  catch(ModuleException modExcp)
        {
				modExcp.printStackTrace();
				throw new GNVException("rt007005", modExcp);
        }
    }
    
  /***************************************************************
  * getSOAPEnvelope - Creates SOAP message for the request.
  ***************************************************************/

    public String
      getSOAPEnvelope( String bodyEntries ) throws GNVException
          {
      String results = "";
      Document doc = null;
      // Must come before getSOAPRequestMessage, because getSOAPBody reads this field.
      msBodyEntries = bodyEntries;

        // create a parser
      IGNVParser parser = GNVXMLFactory.createParser
                      (this.getComponent().getGNVXObjectFactory().
                      getXObjectStoreDriver());


      String soapRequest = this.getSOAPRequestMessage();

			// Only RPC requests are reparsed; for document style the built string is returned
			// unchanged.
			if ( miBindingStyle == RPC_STYLE_BINDING )  // RPC Style binding requires this extra step
				{
				Element outputElement=null;
				Element resultChild=null;

				doc = parser.parseXML(new CharArrayReader(soapRequest.toCharArray()));
				// Looks up the Body element beneath the envelope root; its element children are
				// the RPC operation wrapper built by getSOAPBody.
				outputElement = (Element)GNVXMLDocument.findLocalDescendentNode(
                                      doc.getDocumentElement(), "Body");

				// ensure that the type elements are properly assigned namespace values.
				NodeList bodyNodes = outputElement.getChildNodes();
				for ( int x=0; x<bodyNodes.getLength();x++ )
					{
					if ( bodyNodes.item(x).getNodeType() == Node.ELEMENT_NODE )
						{
						try {
							 resultChild = (Element)bodyNodes.item(x);

                     // create interface type
                     this.getResolver().createTypesForRPC(resultChild, 
                                                 resultChild, 
			                                        outputElement, 
			                                        msTargetNamespace, 
			                                        1, 
			                                        true);

                     // set the targetNSPrefix as the prefix for the 
							// operation using the input namespace, falling back
							// to the target namespace.
                     
                     String targetNSPrefix = "m";
                     // The operation's namespace is the input namespace, or the target namespace
                     // if that is null or empty. For example, an empty input namespace with target
                     // urn:x yields element m:op in urn:x, declared with xmlns:m='urn:x'.
                     String targetNSValue = this.msInputNamespace;
                     
                     if (targetNSValue == null || targetNSValue.equals(""))
                             targetNSValue = this.msTargetNamespace;

							Element prefixedElement = 
								GNVXMLFactory.createElement( resultChild.getOwnerDocument(),
								targetNSValue, 
								targetNSPrefix+":"+GNVXMLFactory.getLocalName(resultChild) );


							// since element is prefixed, an xmlns:m attr is added to
							// the new element
         				prefixedElement.setAttribute("xmlns:"+
                                       targetNSPrefix, 
                                       targetNSValue);
         		
							// all child attr's and children are moved to the
							// new child.

		                     getResolver().copyElement( prefixedElement,
		                                               resultChild );

							// remove the xmlns attr which is no longer needed
                     prefixedElement.removeAttribute("xmlns");

         				// replaceChild keeps the new element at the same place in Body.
         				outputElement.replaceChild(prefixedElement, resultChild);
						}
					catch ( GNVException gexp )
						{
						gexp.printStackTrace();
						throw gexp;
						}
					// Only the first element child of Body is rewritten; any further element
					// children are left as they are.
					break;
					}
				}

      // serialize the modified document back into the request string
         try {
            StringBuffer sb = new StringBuffer();

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
            // The XML declaration is added by hand because only the document element is
            // serialized; any failure in this step is wrapped as rt007005.
            sb.append(GXSServiceFactory.convertNodeToString
               (doc.getDocumentElement()));

            soapRequest = sb.toString();

            if(getComponent().getConfigDoc().getLogLevel() <= 3)
            System.out.println("Soap Request: "+soapRequest);
         } 
         catch (Exception e ) {
            throw new GNVException( "rt007005", e );
         }
      }
	  else {
         // Document-style requests are logged here, since they skip the serialize step that logs
         // RPC requests.
         if(getComponent().getConfigDoc().getLogLevel() <= 3)
          System.out.println("Soap Request: "+soapRequest);
	   }

      return(soapRequest);
    }
    
    
    
   /**
   Purpose: get SOAP Request message string
  */
    private String
    getSOAPRequestMessage() throws GNVException
    {
      StringBuffer  string = new StringBuffer();
      string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
      string.append("<SOAP-ENV:Envelope");
      string.append(" xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/'");
      string.append(" xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'");
      string.append(" xmlns:xsd='http://www.w3.org/2001/XMLSchema'");
      string.append(" xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'");

      // Calling getResolver here builds the resolver and loads the WSDL if that has not happened
      // yet.
      if ( this.miBindingStyle == RPC_STYLE_BINDING )
      {
         // declare the schema target namespace as the types prefix
         String sTypeNS = getResolver().getSchemaTargetNS();
         // The types prefix is declared only when the resolver reports a non-empty schema target
         // namespace.
         if(sTypeNS != null && !"".equals(sTypeNS))    
            string.append(" xmlns:types='"+sTypeNS+"'");
      }
      
      // tns is always declared, using whatever target namespace was stored.
      string.append(" xmlns:tns='"+this.msTargetNamespace+"'");
      string.append(">\n");
      string.append(this.getSOAPBody());
      string.append("</SOAP-ENV:Envelope>\n");
      
      return(string.toString());
    }
    
   /**
   Purpose: get SOAP Request Body string
  */
    private String
    getSOAPBody() throws GNVException
    {
      String    targetNamespace;
      StringBuffer  string = new StringBuffer();
      
      targetNamespace = this.msInputNamespace;

      if (targetNamespace == null || targetNamespace.equals("")) 
          targetNamespace = this.msTargetNamespace;

      string.append("   <SOAP-ENV:Body ");
      // Both binding styles get the SOAP encoding style on Body.
      string.append(" SOAP-ENV:encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'>\n");

      if(this.miBindingStyle == DOC_STYLE_BINDING)
      {
         // Document style inserts the body entries verbatim as the only content of Body.
         string.append(msBodyEntries);
      }
      else if (this.miBindingStyle == RPC_STYLE_BINDING)
      {
          // The operation wrapper puts the schema target namespace in as the default namespace, so
          // unprefixed body entries inherit it. For example, operation Add with entries <a>1</a>
          // gives <Add xmlns='ns'><a>1</a></Add>.
          string.append("        <"+ msOperationName+ " xmlns='" + 
                  this.getResolver().getSchemaTargetNS() + "'>\n");
          string.append(msBodyEntries);
          string.append("        </"+ msOperationName + ">\n");
      }

      string.append("   </SOAP-ENV:Body>\n");
      
      return(string.toString());
    }

  /**
  * Get soap href resolver
  */
    private GNVWSDLSoapHrefResolver
    getResolver() throws GNVException
    {
		// Created once from the operation name at first use; a later setOperationName does not
		// rebuild it.
		if(mResolver == null)
		{
			mResolver = new GNVWSDLSoapHrefResolver( mComponent.getGNVXObjectFactory() ,
                getWSDLDoc() ,
                msOperationName,
                true);
		}
		return mResolver;
    }

    private Document getWSDLDoc() throws GNVException
    {

		 if ( mWSDLResource == null ) 
		 {
	        // Looked up by the type name wsdl and the resource name, then cached; setResourceName
	        // after this point has no effect on the loaded WSDL.
	        mWSDLResource = (GNVWSDLResource) 
			 getComponent().getGNVXObjectFactory().
				 createXObjectByName( "wsdl",
									  msResourceName );
    	}
    	return( mWSDLResource.getXMLDocument().getDocument() );
    }

   /*#########################################
   # Getters and setters
   #########################################*/
	
   public GNVActionComponent getComponent()
   {
       return(mComponent);
   }

   public String getResourceName()
   {
       return(msResourceName);
   }

   public void setResourceName(String resourceName)
   {
       msResourceName = resourceName;
   }
   
   public String getOperationName()
   {
       return(msOperationName);
   }

   public void setOperationName(String operationName)
   {
       msOperationName = operationName;
   }

   public int getBindingStyle()
   {
       return(miBindingStyle);
   }

   public void setBindingStyle(int bindingStyle)
   {
       // Unlike the resource and operation names, the binding style is read fresh on every
       // envelope build.
       miBindingStyle = bindingStyle;
   }

   public String getTargetNamespace()
   {
       return(msTargetNamespace);
   }

   public void setTargetNamespace(String targetNamespace)
   {
       msTargetNamespace = targetNamespace;
   }

   public String getInputNamespace()
   {
       return(msInputNamespace);
   }

   public void setInputNamespace(String inputNamespace)
   {
       msInputNamespace = inputNamespace;
   }
	   
}
